package com.solvoto.devel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard of the activity's window, whichever view has the focus, if any.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        hide(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * Hides the keyboard if a view of the activity holds the focus. Does nothing otherwise.
     */
    public static void closeKeyboardIfShown(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hide(activity, activity.getCurrentFocus());
        }
    }

    private static void hide(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
