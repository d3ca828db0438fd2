package io.talrevex.ezcooln.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.r0adkll.slidr.Slidr;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * A rightward swipe from the left edge finishes the activity.
     */
    public static void setupSlidr(Activity activity) {
        Slidr.attach(activity);
    }

    /**
     * Must run before the activity's super.onCreate to apply to its views.
     */
    public static void setTheme(Activity activity, int themeResId) {
        activity.setTheme(themeResId);
    }

    public static void toggleView(List<View> hideViews, List<View> showViews) {
        for (View view : hideViews) {
            view.setVisibility(View.GONE);
        }
        for (View view : showViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static List<View> makeViewArrayList(View... views) {
        return new ArrayList<>(Arrays.asList(views));
    }

    /**
     * The decoded query parameters of the URL, e.g. "?bo_table=jirum&wr_id=7" gives
     * {bo_table=jirum, wr_id=7}.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return queryPairs;
        }
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                queryPairs.put(URLDecoder.decode(pair, "UTF-8"), "");
            } else {
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return queryPairs;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }
}
