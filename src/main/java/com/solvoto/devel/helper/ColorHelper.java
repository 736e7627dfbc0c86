/*
 * Builds colors and touch-feedback drawables for views, and resolves the background colors for a
 * book or a site. The drawable helpers return a RippleDrawable on Lollipop and later, and a
 * StateListDrawable before it. getColor reads a stored book configuration or the stored site color
 * and turns the hex strings into color ints by prefixing "#". When neither source yields a value,
 * it falls back to the app's primary color. All methods are static and share no mutable state.
 */
package com.solvoto.devel.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.solvoto.devel.R;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.model.book.BookConfigHashModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;

import java.util.Arrays;
import java.util.Locale;

public class ColorHelper {
    private static final String LOG_TAG = ColorHelper.class.getName();

    /**
     * Changes the status bar color
     */
    public static void changeStatusBarColor(AppCompatActivity activity, int color) {
        // Below Lollipop the window has no status bar color call, so the method does nothing
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect once the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Returns a ripple effect for button touches on Lollipop, and a state list drawable on
     * previous versions
     * @return Drawable
     */
    public static Drawable getAdaptiveRippleDrawable(int maskColor, int rippleColor) {
        // The null content layer leaves the ripple drawn only inside the mask's rounded rectangle.
        // Before Lollipop the result is transparent at rest and rippleColor while touched, and
        // maskColor is not used on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), null, getRippleMask(maskColor));
        } else {
            return getStateListDrawable(Color.TRANSPARENT, rippleColor);
        }
    }

    private static Drawable getRippleMask(int color) {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners in
        // turn.
        float[] outerRadii = new float[8];
        // 3 is radius of final ripple,
        // instead of 3 you can give required final radius
        Arrays.fill(outerRadii, 3);

        // With no inset and no inner radii, the shape is a solid rounded rectangle filling the
        // drawable's bounds.
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * Used for creating a state list drawable
     */
    public static StateListDrawable getStateListDrawable(int defaultColor, int touchedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Pressed, focused, activated and selected each get their own ColorDrawable in
        // touchedColor.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(touchedColor));
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(touchedColor));
        stateListDrawable.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(touchedColor));
        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(touchedColor));
        // A StateListDrawable uses the first entry whose states match, and an empty state set
        // matches anything, so this entry must stay last. Added earlier, it would hide every
        // touched color above.
        stateListDrawable.addState(new int[0], new ColorDrawable(defaultColor));

        return stateListDrawable;
    }

    /**
     * Used for colored checkboxes
     */
    public static ColorStateList getColorStateList(int from, int to) {
        // A minus sign on a state attribute means the state is absent. The first row therefore
        // matches unchecked views and takes from, and the second matches checked views and takes
        // to; with from gray and to blue, a box is gray until ticked.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{from, to}
        );

        return colorStateList;
    }

    public static int getColorResForLetter(Context context, String letter) {
        // Locale.ROOT keeps "i" mapping to "I" even under locales such as Turkish, where the
        // default locale would give a dotted capital that matches no case. Only a one-letter
        // string from A to Z matches here. "ab", "7" and "" fall through to white, and a null
        // letter throws NullPointerException.
        switch (letter.toUpperCase(Locale.ROOT)) {
            case "A":
                return ContextCompat.getColor(context, R.color.material_a);
            case "B":
                return ContextCompat.getColor(context, R.color.material_b);
            case "C":
                return ContextCompat.getColor(context, R.color.material_c);
            case "D":
                return ContextCompat.getColor(context, R.color.material_d);
            case "E":
                return ContextCompat.getColor(context, R.color.material_e);
            case "F":
                return ContextCompat.getColor(context, R.color.material_f);
            case "G":
                return ContextCompat.getColor(context, R.color.material_g);
            case "H":
                return ContextCompat.getColor(context, R.color.material_h);
            case "I":
                return ContextCompat.getColor(context, R.color.material_i);
            case "J":
                return ContextCompat.getColor(context, R.color.material_j);
            case "K":
                return ContextCompat.getColor(context, R.color.material_k);
            case "L":
                return ContextCompat.getColor(context, R.color.material_l);
            case "M":
                return ContextCompat.getColor(context, R.color.material_m);
            case "N":
                return ContextCompat.getColor(context, R.color.material_n);
            case "O":
                return ContextCompat.getColor(context, R.color.material_o);
            case "P":
                return ContextCompat.getColor(context, R.color.material_p);
            case "Q":
                return ContextCompat.getColor(context, R.color.material_q);
            case "R":
                return ContextCompat.getColor(context, R.color.material_r);
            case "S":
                return ContextCompat.getColor(context, R.color.material_s);
            case "T":
                return ContextCompat.getColor(context, R.color.material_t);
            case "U":
                return ContextCompat.getColor(context, R.color.material_u);
            case "V":
                return ContextCompat.getColor(context, R.color.material_v);
            case "W":
                return ContextCompat.getColor(context, R.color.material_w);
            case "X":
                return ContextCompat.getColor(context, R.color.material_x);
            case "Y":
                return ContextCompat.getColor(context, R.color.material_y);
            case "Z":
                return ContextCompat.getColor(context, R.color.material_z);
        }

        // Returned for any input outside the 26 single letters.
        return Color.WHITE;
    }

    /**
     * The BOOK type reads the stored config for bookId; any other type reads the site color from
     * shared preferences. Stored colors carry no leading "#", so "336699" is parsed as "#336699".
     * The returned type is always fallbackType, including on the default path at the end.
     */
    public static RetrieveColor getColor(Context context, int bookId, RetrieveColor.RetrieveColorType fallbackType) {
        if (RetrieveColor.RetrieveColorType.BOOK == fallbackType) {
            BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(context);
            BookConfigHashModel hashModel = bookAllModelDataManager.selectBookConfigById(bookId);

            // A missing config row, or a row without data, skips to the default below.
            if (hashModel != null && hashModel.getData() != null) {
                BookConfigModel model = hashModel.getData();
                // addColor parses the same strings first, so a malformed hex string throws
                // IllegalArgumentException from Color.parseColor before any result is built here.
                ColorHelper.addColor(model.getBackgroundColor(), model.getLightBackgroundColor(), RetrieveColor.RetrieveColorType.BOOK);

                RetrieveColor retrieveColor = new RetrieveColor();
                retrieveColor.setBackgroundColor(Color.parseColor("#" + model.getBackgroundColor()));
                retrieveColor.setLightBackgroundColor(Color.parseColor("#" + model.getLightBackgroundColor()));
                retrieveColor.setType(fallbackType);

                return retrieveColor;
            }
        } else {
            String siteColor = SharedPrefsHelper.getSiteBackgroundColor();
            // A null or empty stored color skips to the default below.
            if (!TextUtils.isEmpty(siteColor)) {
                ColorHelper.addColor(siteColor, null, RetrieveColor.RetrieveColorType.SITE);

                RetrieveColor retrieveColor = new RetrieveColor();
                retrieveColor.setBackgroundColor(Color.parseColor("#" + siteColor));
                // The site stores a single color, so its light variant is derived from it with
                // UiUtils.lighter.
                retrieveColor.setLightBackgroundColor(UiUtils.lighter(UiUtils.getColorForHexString(siteColor)));
                retrieveColor.setType(fallbackType);

                return retrieveColor;
            }
        }

        // The default path sets only the background, taken from the colorPrimary resource; the
        // light background is left unset.
        RetrieveColor retrieveColor = new RetrieveColor();
        retrieveColor.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        retrieveColor.setType(fallbackType);

        return retrieveColor;
    }

    /**
     * Builds a RetrieveColor by the same rules as getColor. The light background comes from the
     * second hex string when it is non-empty; when it is null or empty, it is derived from the
     * background by UiUtils.lighter.
     */
    public static void addColor(String backgroundColor, String lightBackgroundColor, RetrieveColor.RetrieveColorType type) {
        RetrieveColor retrieveColor = new RetrieveColor();
        retrieveColor.setBackgroundColor(Color.parseColor("#" + backgroundColor));

        if (!TextUtils.isEmpty(lightBackgroundColor)) {
            retrieveColor.setLightBackgroundColor(Color.parseColor("#" + lightBackgroundColor));
        } else {
            retrieveColor.setLightBackgroundColor(UiUtils.lighter(UiUtils.getColorForHexString(backgroundColor)));
        }

        retrieveColor.setType(type);
    }
}
