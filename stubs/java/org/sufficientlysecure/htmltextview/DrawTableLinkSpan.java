package org.sufficientlysecure.htmltextview;

/**
 * Stand-in for html-textview's DrawTableLinkSpan, written for this project: holds the text that
 * HtmlTextView shows in place of each table, and the colour it is shown in.
 */
public class DrawTableLinkSpan {

    private String tableLinkText;
    private int textColor;

    public void setTableLinkText(String tableLinkText) {
        this.tableLinkText = tableLinkText;
    }

    public String getTableLinkText() {
        return tableLinkText;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
