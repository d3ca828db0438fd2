package io.talrevex.ezcooln.utils;

import android.app.Activity;

/**
 * Decides what the back key does on a screen that closes the app.
 */
public class BackPressCloseHandler {

    protected final Activity activity;

    public BackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        activity.finish();
    }
}
