package org.sufficientlysecure.htmltextview;

import android.text.style.ClickableSpan;

/**
 * Stand-in for html-textview's ClickableTableSpan, written for this project: the clickable span
 * that HtmlTextView puts on each table's link text. The app subclasses it (onClick, newInstance);
 * HtmlTextView gives every table a fresh copy carrying that table's HTML.
 */
public abstract class ClickableTableSpan extends ClickableSpan {

    private String tableHtml;

    public abstract ClickableTableSpan newInstance();

    public String getTableHtml() {
        return tableHtml;
    }

    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }
}
