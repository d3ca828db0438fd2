package io.talrevex.ezcooln;

/**
 * One row of a board list or of a home page group, as parsed from the site's HTML.
 */
public class Article {
    private String category;
    private String link;
    private String title;
    private String id;
    private String boardId;
    private String thumbnail;
    private String nickname;
    private String writeDate;
    private String price;
    private int commentCount;
    private int readCount;
    private int recommendCount;
    private String webzineInfos;
    private String webzineRatingImageUrl;
    private String webzineSummary;
    private ItemViewType itemViewType = ItemViewType.Article;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    /**
     * The counts as text, "0" when the count is missing.
     */
    public String getCommentCountLabel() {
        return String.valueOf(commentCount);
    }

    public String getReadCountLabel() {
        return String.valueOf(readCount);
    }

    public String getRecommendCountLabel() {
        return String.valueOf(recommendCount);
    }

    public String getWebzineInfos() {
        return webzineInfos;
    }

    public void setWebzineInfos(String webzineInfos) {
        this.webzineInfos = webzineInfos;
    }

    public void setWebzineRatingImageUrl(String webzineRatingImageUrl) {
        this.webzineRatingImageUrl = webzineRatingImageUrl;
    }

    public String getWebzineSummary() {
        return webzineSummary;
    }

    public void setWebzineSummary(String webzineSummary) {
        this.webzineSummary = webzineSummary;
    }

    public ItemViewType getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(ItemViewType itemViewType) {
        this.itemViewType = itemViewType;
    }
}
