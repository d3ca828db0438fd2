package io.talrevex.ezcooln;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One comment of an article. A blank comment, with commentId "", stands for "no comment selected".
 */
public class ArticleComment {
    private String userId = "";
    private String nickname = "";
    private String name = "";
    private String content = "";
    private String writeDate = "";
    private String profileImageUrl = "";
    private Integer recommendCount = 0;
    private boolean articleWriter;
    private String commentId = "";
    private int leftMargin;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The content as the edit box takes it: line breaks back as newlines, as commentPost turns
     * them into "<br/>". The app adds no footer of its own, so nothing else is cut.
     */
    public String getContentWithoutAppFooter() {
        return content.replaceAll("<br\\s*/?>", "\n");
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    /**
     * The ISO-8601 datetime attribute in a short form, e.g. "2026-12-18T09:05:00+09:00" gives
     * "26.12.18 09:05". Anything unparsable is shown as it came.
     */
    public String getFormattedWriteDate() {
        try {
            return new SimpleDateFormat("yy.MM.dd HH:mm", Locale.KOREA)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.KOREA).parse(writeDate));
        } catch (ParseException e) {
            return writeDate;
        }
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setRecommendCount(Integer recommendCount) {
        this.recommendCount = recommendCount;
    }

    public boolean isArticleWriter() {
        return articleWriter;
    }

    public void setArticleWriter(boolean articleWriter) {
        this.articleWriter = articleWriter;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public boolean isModifiable(String loginUserId) {
        return isWrittenBy(loginUserId);
    }

    public boolean isDeletable(String loginUserId) {
        return isWrittenBy(loginUserId);
    }

    private boolean isWrittenBy(String loginUserId) {
        return !TextUtils.isEmpty(loginUserId) && loginUserId.equals(userId);
    }
}
