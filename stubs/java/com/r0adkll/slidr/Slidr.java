package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Slidr library, written for this project: attach(activity) wraps the window's
 * content in a layout that watches touches, and a rightward swipe that starts at the left edge
 * (within 10% of the width) and travels more than a third of the width finishes the activity.
 * Nothing slides on screen. Works before or after setContentView: the window's content frame stays
 * in the tree, one level lower.
 */
public final class Slidr {

    private Slidr() {
    }

    public static void attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        decor.removeView(content);
        SwipeBackLayout layout = new SwipeBackLayout(activity);
        layout.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, 0, params);
    }

    private static class SwipeBackLayout extends FrameLayout {
        private final Activity activity;
        private boolean tracking;
        private float downX;
        private float downY;

        SwipeBackLayout(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            int width = getWidth();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    tracking = downX < width * 0.1f;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    float dx = event.getX() - downX;
                    float dy = Math.abs(event.getY() - downY);
                    if (tracking && dx > width / 3f && dx > dy) {
                        tracking = false;
                        activity.finish();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(event) || tracking;
        }
    }
}
