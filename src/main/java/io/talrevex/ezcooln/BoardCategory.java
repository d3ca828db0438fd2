/*
 * Lists the post categories a writer can pick on a board. Each constant holds the label shown to
 * users, and Board lists which categories each board offers.
 */
package io.talrevex.ezcooln;

public enum BoardCategory {
    CHAT("잡담"),
    QUESTION("질문"),
    DISCUSSION("토론"),
    INTRODUCTION("인사"),
    INFO("정보"),
    MEETING("모임"),
    REVIEW("평가"), REVIEW_EQUIP("평가/장착기"), NEWDEVICE_NEWS("신제품소식"), INTRODUCE_INFO("소개/정보"),
    NEWDEVICE("신제품"), NEWS_NEWDEVICE("뉴스/신제품"), TIP_LECTURE("팁/강좌"), REMODEL_OWN("개조/자작기"),
    NEWS("새소식"), DISCUSS_OPINION("토론/의견"), NEWS_WORD("뉴스/소식"), TIP_KNOWHOW("팁/노하우"), REVIEW_AS("AS평가"),
    ETC("기타");

    private String name;

    BoardCategory(String name) {
        this.name = name;
    }

    /**
     * Returns the label, so a category shown in a list or dropdown appears as its label.
     */
    @Override
    public String toString() {
        return name;
    }


}
