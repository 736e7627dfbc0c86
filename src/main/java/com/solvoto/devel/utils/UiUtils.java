package com.solvoto.devel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solvoto.devel.contract.SystemMessageListener;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.session.SystemMessageModel;

/**
 * Static helpers for colors, sizes, the status bar, snackbars and small dialogs.
 */
public class UiUtils {

    /**
     * Each RGB channel scaled to 80%, alpha kept.
     */
    public static int darker(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f));
    }

    /**
     * Each RGB channel moved 40% of the way to white, alpha kept.
     */
    public static int lighter(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) + (255 - Color.red(color)) * 0.4f),
                (int) (Color.green(color) + (255 - Color.green(color)) * 0.4f),
                (int) (Color.blue(color) + (255 - Color.blue(color)) * 0.4f));
    }

    /**
     * Stored colors are hex without '#', e.g. "3366CC"; a leading '#' is accepted too. Null or
     * empty gives black.
     */
    public static int getColorForHexString(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return Color.BLACK;
        }
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getAdaptiveRippleDrawable(int maskColor, int rippleColor) {
        return ColorHelper.getAdaptiveRippleDrawable(maskColor, rippleColor);
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Height of the theme's action bar, 0 when the theme defines none.
     */
    public static int getAppBarHeightInPx(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static int getStatusBarHeightInPx(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void changeStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Colors the activity's entry in the recent apps list. The color is made opaque, as the
     * platform requires.
     */
    public static void setUpTaskDescription(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, color | 0xFF000000));
        }
    }

    public static void showSnackbar(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.closeKeyboardIfShown(activity);
    }

    /**
     * Shows the message in a dialog that must be acknowledged. Its button calls the listener,
     * when there is one.
     */
    public static void showSystemMessageDialog(Activity activity, SystemMessageModel model, final SystemMessageListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(model.getTitle())
                .setMessage(model.getMessage())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSystemMessageContinue();
                    }
                })
                .show();
    }

    public static void setViewColor(Context context, View view, int colorRes) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(getColor(context, colorRes)));
    }

    /**
     * Colors the floating hint of the layout and the underline of its field.
     */
    public static void setInputTextLayoutColor(TextInputLayout textInputLayout, EditText editText, int color) {
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(color));
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
