package io.talrevex.ezcooln.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class BrowsingUtils {

    /**
     * Opens the URL in whatever browser the system picks.
     */
    public static void callOSBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the URL in a custom tab over the app.
     */
    public static void showUrlInCustomWebView(Activity activity, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
    }
}
