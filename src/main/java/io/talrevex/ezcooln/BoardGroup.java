/*
 * Groups the app's Board constants into named sections, each pairing a display name with its
 * boards in the order they are listed. Code that builds grouped board menus can walk values() for
 * the sections and getBoards() for each section's entries. The enum holds no other state.
 */
package io.talrevex.ezcooln;

public enum BoardGroup {
    EVENT("이벤트",
            Board.EVENT,
            Board.SPECIALPRICE,
            Board.POINTEVENT
    ),
    INFOSQUARE("정보광장",
            Board.REVIEW_EQUIP,
            Board.COPY_PREVIEW,
            Board.NEWSNDEVICES,
            Board.TIP,
            Board.SELFGALLERY,
            Board.HARDWAREMEMORIES,
            Board.SYSTEMENJOY,
            Board.PDS,
            Board.BEGINNER,
            Board.HWVS,
            Board.MARK11,
            Board.MARKFS),
    INFO("정보포럼",
            Board.COOLING,
            Board.WARTER_COOLING,
            Board.HARDCORE_COOLING,
            Board.CASE_TUNIONG,
            Board.OVERCLOCK,
            Board.CPU_MB_RAM,
            Board.GRAPHICCARD,
            Board.HDD_SSD,
            Board.SOUND,
            Board.DISPLAY,
            Board.VR,
            Board.KEYBOARD_MOUSE,
            Board.POWER,
            Board.JORIP,
            Board.NETWORK,
            Board.NOTEBOOK,
            Board.SMARTPHONE_TABLET,
            Board.NEWS,
            Board.ETC_HARDWARE,
            Board.OS_SOFTWARE),
    GAME("게임",
            Board.GAMEALL),
    SMALLGROUP("소모임",
            Board.SMALLGROUPALL,
            Board.PET,
            Board.ANI,
            Board.CAMERA,
            Board.PRAMODEL,
            Board.BIKE,
            Board.COOK,
            Board.CAR,
            Board.SPORTS,
            Board.MOVIE),
    COMMUNITY("커뮤니티",
            Board.FREEBOARD,
            Board.JIRUM,
            Board.GIBU,
            Board.MARKET,
            Board.WHOLEBOARD);

    private String groupName;
    /**
     * Holds the varargs array passed to the constructor as is. getBoards hands out this same
     * array, so a caller that writes into it changes the group for every later reader.
     */
    private Board[] boards;

    BoardGroup(String groupName, Board... boards) {
        this.groupName = groupName;
        this.boards = boards;
    }

    public String getGroupName() {
        return groupName;
    }

    public Board[] getBoards() {
        return boards;
    }
}
