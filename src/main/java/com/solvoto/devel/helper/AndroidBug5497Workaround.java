package com.solvoto.devel.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen windows ignore adjustResize, so the soft keyboard covers the bottom of the content.
 * This sizes the content view to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final FrameLayout.LayoutParams layoutParams;
    private int previousHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        content = contentFrame.getChildAt(0);
        layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeToVisibleFrame);
    }

    private void resizeToVisibleFrame() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom;
        if (height != previousHeight) {
            int fullHeight = content.getRootView().getHeight();
            // A gap of more than a quarter of the screen means the keyboard is up.
            layoutParams.height = fullHeight - height > fullHeight / 4 ? height : FrameLayout.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            previousHeight = height;
        }
    }
}
