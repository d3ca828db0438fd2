package io.talrevex.ezcooln.utils;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * Asks before closing: the activity finishes only when the user confirms.
 */
public class DialogBackPressCloseHandler extends BackPressCloseHandler {

    public DialogBackPressCloseHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(activity)
                .theme(Theme.DARK)
                .title("앱을 종료하시겠습니까?")
                .positiveText("종료")
                .negativeText("취소")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DialogBackPressCloseHandler.super.onBackPressed();
                    }
                })
                .show();
    }
}
