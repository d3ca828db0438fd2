package io.talrevex.ezcooln;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the site's home page: its name, the link of its board and its recent articles.
 */
public class HomeArticleGroup {
    private String groupName;
    private String groupLink;
    private List<Article> articleList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupLink() {
        return groupLink;
    }

    public void setGroupLink(String groupLink) {
        this.groupLink = groupLink;
    }

    public void addArticle(Article article) {
        articleList.add(article);
    }

    public List<Article> getArticleList() {
        return articleList;
    }
}
