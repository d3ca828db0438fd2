package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for html-textview's HtmlTextView, written for this project: a TextView that renders
 * HTML with Html.fromHtml and an image getter. When a ClickableTableSpan is set, each top-level
 * table is shown as the DrawTableLinkSpan's link text, clickable through a fresh copy of the
 * ClickableTableSpan that carries the table's HTML.
 */
public class HtmlTextView extends TextView {

    private static final Pattern TABLE_TAG =
            Pattern.compile("<(/?)table\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final String MARK = "HTMLTEXTVIEWTABLE";

    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        if (html == null) {
            html = "";
        }
        List<String> tables = new ArrayList<>();
        if (clickableTableSpan != null) {
            html = cutTables(html, tables);
        }
        Spanned rendered = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        SpannableStringBuilder text = new SpannableStringBuilder(rendered);
        for (int i = 0; i < tables.size(); i++) {
            String mark = MARK + i + "END";
            int start = text.toString().indexOf(mark);
            if (start < 0) {
                continue;
            }
            String linkText = drawTableLinkSpan.getTableLinkText();
            text.replace(start, start + mark.length(), linkText);
            int end = start + linkText.length();
            ClickableTableSpan span = clickableTableSpan.newInstance();
            span.setTableHtml(tables.get(i));
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(drawTableLinkSpan.getTextColor()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces each outermost table (nested tables stay inside it) by a marker on its own line,
     * adding the table's HTML to tables. An unclosed table is left as it is.
     */
    private static String cutTables(String html, List<String> tables) {
        StringBuilder out = new StringBuilder();
        Matcher m = TABLE_TAG.matcher(html);
        int depth = 0;
        int tableStart = 0;
        int copied = 0;
        while (m.find()) {
            boolean closing = m.group(1).length() > 0;
            if (!closing) {
                if (depth == 0) {
                    tableStart = m.start();
                }
                depth++;
            } else if (depth > 0) {
                depth--;
                if (depth == 0) {
                    out.append(html, copied, tableStart);
                    out.append("<br>").append(MARK).append(tables.size()).append("END<br>");
                    tables.add(html.substring(tableStart, m.end()));
                    copied = m.end();
                }
            }
        }
        out.append(html.substring(copied));
        return out.toString();
    }
}
