package io.talrevex.ezcooln;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The article shown by ArticleReadActivity. It starts empty: an empty content means nothing has
 * been loaded yet.
 */
public class ArticleContent {
    private String userId = "";
    private String nickname = "";
    private String title = "";
    private String writeDate = "";
    private String content = "";
    private List<RefLink> refLinkList = new ArrayList<>();
    private List<ArticleComment> commentList = new ArrayList<>();

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The category of a title of the form "[category] subject", or "" when there is none.
     */
    public String getCategory() {
        if (title.startsWith("[") && title.indexOf("]") > 0) {
            return title.substring(1, title.indexOf("]")).trim();
        }
        return "";
    }

    /**
     * The title without its "[category]" prefix; a title without one is returned whole.
     */
    public String getTitleExcludeCategoryText() {
        if (title.startsWith("[") && title.indexOf("]") > 0) {
            return title.substring(title.indexOf("]") + 1).trim();
        }
        return title;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RefLink> getRefLinkList() {
        return refLinkList;
    }

    public void setRefLinkList(List<RefLink> refLinkList) {
        this.refLinkList = refLinkList;
    }

    public List<ArticleComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ArticleComment> commentList) {
        this.commentList = commentList;
    }

    /**
     * Only the logged-in writer may modify or delete the article.
     */
    public boolean isDeletable(String loginUserId) {
        return !TextUtils.isEmpty(loginUserId) && loginUserId.equals(userId);
    }
}
