package io.talrevex.ezcooln;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import io.talrevex.ezcooln.utils.Utils;

/**
 * Shows a table's HTML, passed in through EXTRA_TABLE_HTML, inside a WebView.
 */
public class TableDataWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_TABLE_HTML = "EXTRA_TABLE_HTML";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.setupSlidr(this);

        setContentView(R.layout.activity_table_data_web_view);

        Intent intent = getIntent();
        String tableDataHtml = intent.getStringExtra(EXTRA_TABLE_HTML);

        WebView webView = findViewById(R.id.webView);
        // A missing extra gives null here; the content is loaded as UTF-8 HTML with no base URL, so
        // '%' and '#' in it are text, not URL escapes.
        webView.loadDataWithBaseURL(null, tableDataHtml, "text/html", "UTF-8", null);
    }
}
