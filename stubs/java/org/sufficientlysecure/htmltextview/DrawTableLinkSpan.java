package org.sufficientlysecure.htmltextview;

/**
 * Stand-in for html-textview's DrawTableLinkSpan, written for this project: holds the text that
 * HtmlTextView shows in place of each table, and the colour it is shown in.
 */
public class DrawTableLinkSpan {

    private String tableLinkText = "[table]";
    private Integer textColor;

    public DrawTableLinkSpan() {
    }

    public void setTableLinkText(String tableLinkText) {
        this.tableLinkText = tableLinkText;
    }

    public String getTableLinkText() {
        return tableLinkText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The colour set, or null to keep the text view's link colour. */
    public Integer getTextColor() {
        return textColor;
    }
}
