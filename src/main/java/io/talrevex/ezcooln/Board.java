/*
 * Lists every forum board the app can open. Each has a numeric menu id, a display name, a page url
 * and, optionally, the post categories a writer can choose from. Menu ids are grouped by hundreds:
 * 200s for events, 300s for reviews and guides, 400s for hardware, 500 for games, 620s for hobby
 * groups and 700s for community boards. Lookups by menu id or by the board id taken from the url
 * return the first match in declaration order and fall back to FREEBOARD. The webzine check and
 * the whole-board check pick out specific constants by identity.
 */
package io.talrevex.ezcooln;

public enum Board {

    /**
     * Boards declared without categories get an empty array from the varargs parameter, so
     * hasWriteBoardCategory is false for them.
     */
    EVENT(200, "이벤트", "https://coolenjoy.net/bbs/daybook"),
    SPECIALPRICE(201, "예.특가존", "https://coolenjoy.net/bbs/29"),
    POINTEVENT(202, "포인트 이벤트", "https://coolenjoy.net/bbs/point"),

    REVIEW_EQUIP(300, "사용기", "https://coolenjoy.net/bbs/review"),
    COPY_PREVIEW(301, "필드테스트", "https://coolenjoy.net/bbs/copy_preview"),
    NEWSNDEVICES(302, "뉴스/신제품", "https://coolenjoy.net/bbs/38"),
    TIP(303, "팁/강좌", "https://coolenjoy.net/bbs/37"),
    SELFGALLERY(304, "개조/자작 갤러리", "https://coolenjoy.net/bbs/36"),
    HARDWAREMEMORIES(305, "추억의하드웨어", "https://coolenjoy.net/bbs/46"),
    SYSTEMENJOY(306, "시스템감상", "https://coolenjoy.net/bbs/system"),
    PDS(307, "자료실", "https://coolenjoy.net/bbs/pds"),
    BEGINNER(308, "초심자가이드", "https://coolenjoy.net/bbs/39"),
    HWVS(309, "하드웨어대결", "https://coolenjoy.net/bbs/hwvs"),
    MARK11(310, "3DMARK11", "https://coolenjoy.net/bbs/3dmark?sca=3DMARK11"),
    MARKFS(311, "3DMARKF.S", "https://coolenjoy.net/bbs/3dmark?sca=3DMARKF.S"),

    /**
     * Most hardware boards share the same six categories. CASE_TUNIONG, VR, JORIP, NETWORK and
     * NEWS each have their own set instead.
     */
    COOLING(400, "공랭쿨링", "https://coolenjoy.net/bbs/cooling", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    WARTER_COOLING(401, "수랭쿨링", "https://coolenjoy.net/bbs/water_cooling", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    HARDCORE_COOLING(402, "하드코어쿨링", "https://coolenjoy.net/bbs/hardcore_cooling", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    CASE_TUNIONG(403, "튜닝,케이스", "https://coolenjoy.net/bbs/case_tuning", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION
            , BoardCategory.NEWS_NEWDEVICE, BoardCategory.TIP_LECTURE
            , BoardCategory.INTRODUCE_INFO, BoardCategory.REVIEW_EQUIP),

    OVERCLOCK(404, "오버클럭", "https://coolenjoy.net/bbs/overclock", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),

    CPU_MB_RAM(405, "CPU,MB,RAM", "https://coolenjoy.net/bbs/27", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    GRAPHICCARD(406, "그래픽카드", "https://coolenjoy.net/bbs/28", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    HDD_SSD(407, "HDD,SSD", "https://coolenjoy.net/bbs/hdd", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    SOUND(408, "사운드장치", "https://coolenjoy.net/bbs/35", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    DISPLAY(409, "디스플레이장치", "https://coolenjoy.net/bbs/31", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    VR(410, "VR기기", "https://coolenjoy.net/bbs/40", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.INTRODUCE_INFO, BoardCategory.REVIEW, BoardCategory.NEWDEVICE, BoardCategory.ETC),
    KEYBOARD_MOUSE(411, "키보드,마우스", "https://coolenjoy.net/bbs/34", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    POWER(412, "파워서플라이", "https://coolenjoy.net/bbs/tip", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    JORIP(413, "조립/견적", "https://coolenjoy.net/bbs/30", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.INTRODUCE_INFO),
    NETWORK(414, "네트워크", "https://coolenjoy.net/bbs/45", BoardCategory.QUESTION, BoardCategory.CHAT),
    NOTEBOOK(415, "노트북", "https://coolenjoy.net/bbs/diy", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    SMARTPHONE_TABLET(416, "스마트폰,테블릿", "https://coolenjoy.net/bbs/42", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    NEWS(417, "업계 동향(AS)", "https://coolenjoy.net/bbs/25", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSS_OPINION, BoardCategory.INTRODUCE_INFO, BoardCategory.NEWS_WORD, BoardCategory.TIP_KNOWHOW, BoardCategory.REVIEW_AS),
    ETC_HARDWARE(418, "기타 HW", "https://coolenjoy.net/bbs/qa", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),
    OS_SOFTWARE(419, "OS 및 소프트웨어", "https://coolenjoy.net/bbs/32", BoardCategory.QUESTION, BoardCategory.CHAT, BoardCategory.DISCUSSION, BoardCategory.REVIEW_EQUIP, BoardCategory.NEWDEVICE_NEWS, BoardCategory.INTRODUCE_INFO),

    GAMEALL(500, "게임 게시판", "https://coolenjoy.net/bbs/33"),

    /**
     * The hobby-group boards share one path and differ only in a query parameter, so getBoardId
     * gives SMALLGROUPALL just the segment "group". For the other group boards the result also
     * carries the query.
     */
    SMALLGROUPALL(620, "소모임전체", "https://coolenjoy.net/bbs/group"),
    PET(621, "애완동물", "https://coolenjoy.net/bbs/group?sga=애완"),
    ANI(622, "애니메이션", "https://coolenjoy.net/bbs/group?sga=애니"),
    CAMERA(623, "카메라", "https://coolenjoy.net/bbs/group?sga=카메라"),
    PRAMODEL(624, "프라모델", "https://coolenjoy.net/bbs/group?sga=프라모델"),
    BIKE(625, "자전거", "https://coolenjoy.net/bbs/group?sga=자전거"),
    COOK(626, "맛집/요리", "https://coolenjoy.net/bbs/group?sga=맛집/요리"),
    CAR(627, "자동차", "https://coolenjoy.net/bbs/group?sga=자동차"),
    SPORTS(628, "운동", "https://coolenjoy.net/bbs/group?sga=운동"),
    MOVIE(629, "영화", "https://coolenjoy.net/bbs/group?sga=영화"),


    /**
     * FREEBOARD is also the fallback that both finders return when nothing matches.
     */
    FREEBOARD(700, "자유 게시판", "https://coolenjoy.net/bbs/freeboard2",
            BoardCategory.CHAT, BoardCategory.QUESTION, BoardCategory.DISCUSSION
            , BoardCategory.INTRODUCTION, BoardCategory.INFO, BoardCategory.MEETING),
    BACKGROUND(702, "배경화면", "https://coolenjoy.net/bbs/26"),

    JIRUM(704, "지름, 알뜰 정보", "https://coolenjoy.net/bbs/jirum"),
    GIBU(705, "드립니다.", "https://coolenjoy.net/bbs/give"),
    MARKET(706, "회원 장터", "https://coolenjoy.net/bbs/mart2"),
    WHOLEBOARD(708, "통합게시판", "https://coolenjoy.net/new?all=1");

    /**
     * Should be unique across constants, because findByMenuId returns the first board with a
     * matching id.
     */
    private int menuId;
    private String name;
    private String url;
    private String boardId;
    /**
     * The varargs array as passed in, shared by every getBoardCategoryList caller, so changing it
     * changes the constant for the whole app.
     */
    private BoardCategory[] boardCategoryList;

    /**
     * The category arguments are optional. With none, the array is empty, not null, so the length
     * check in hasWriteBoardCategory is safe.
     */
    Board(int menuId, String name, String url, BoardCategory... boardCategory) {
        this.menuId = menuId;
        this.name = name;
        this.url = url;
        this.boardCategoryList = boardCategory;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public BoardCategory[] getBoardCategoryList() {
        return boardCategoryList;
    }

    /**
     * Tells whether posting here needs a category choice; it is true only for constants declared
     * with at least one category.
     */
    public boolean hasWriteBoardCategory() {
        return boardCategoryList.length > 0;
    }

    /**
     * Returns everything after the last slash in the url, query included. For example, HDD_SSD
     * gives "hdd" and MARK11 gives "3dmark?sca=3DMARK11". Every url contains a slash, so the
     * empty-string branch does not run for the shown constants.
     */
    public String getBoardId() {
        if (url.lastIndexOf("/") >= 0) {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        return "";
    }

    /**
     * Returns the display name, so adapters and string joins show the board's label rather than
     * the constant name.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * These six boards are the ones treated as webzine boards; every other board returns false.
     */
    public boolean isWebzineType() {
        switch (this) {
            case REVIEW_EQUIP:
            case COPY_PREVIEW:
            case SELFGALLERY:
            case HARDWAREMEMORIES:
            case SYSTEMENJOY:
            case BEGINNER:
                return true;
            default:
                return false;
        }
    }


    /**
     * A linear scan over all constants. An id that no board uses, such as 703, gives FREEBOARD,
     * not null.
     */
    public static Board findByMenuId(int menuId) {
        for (Board board : Board.values()) {
            if (board.getMenuId() == menuId) {
                return board;
            }
        }
        // default board
        return FREEBOARD;
    }

    /**
     * Compares the derived board id exactly, query text included. An unknown id, or null, gives
     * FREEBOARD, because equals on a non-null string returns false for null.
     */
    public static Board findByBoardId(String boardId){
        for (Board board : Board.values()) {
            if (board.getBoardId().equals(boardId)) {
                return board;
            }
        }
        // default board
        return FREEBOARD;
    }

    /**
     * True only for WHOLEBOARD, the board built from the site-wide new-posts url.
     */
    public boolean isWholeBoard() {
        return this == WHOLEBOARD;
    }

    /**
     * True for the same single constant as isWholeBoard; the two checks can be kept apart if the
     * set of fixed menus ever grows.
     */
    public boolean isFixedMenu(){
        return this == WHOLEBOARD;
    }
}
