/*
 * An AppCompatEditText that, once setupView is called, restyles itself and its TextInputLayout on
 * every focus change. Gaining focus applies the focus colour, restores the saved underline
 * background and tints the compound drawables. Losing focus colours the layout black or medium
 * gray depending on whether there is text, removes the underline and tints the drawables grey. The
 * underline flag, focus title and placeholder are read when focus changes, so their setters may
 * run before or after setupView. The exception is the initial underline removal, which uses the
 * flag as it stands at setup time.
 */
package com.solvoto.devel.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solvoto.devel.R;
import com.solvoto.devel.utils.UiUtils;

public class RetrieveEditText extends AppCompatEditText {

    private Drawable background;
    private String wrapperTitleInFocus;
    private String placeHolderText;

    /**
     * True by default, so the underline is hidden unless setUnderlineHidden(false) is called.
     */
    private boolean isUnderlineHidden = true;

    public RetrieveEditText(Context context) {
        super(context);
    }

    public RetrieveEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RetrieveEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupView(final Context context, final TextInputLayout textInputLayout, final int colorInFocus) {

        this.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                UiUtils.setInputTextLayoutColor(textInputLayout, RetrieveEditText.this, colorInFocus);
                if (isUnderlineHidden) {
                    RetrieveEditText.this.setBackground(background);
                }
                if (!TextUtils.isEmpty(wrapperTitleInFocus)) {
                    textInputLayout.setHint(wrapperTitleInFocus);
                    // The placeholder is inserted as real text, not as a hint, so after losing
                    // focus the field counts as non-empty and takes the black colour.
                    if (TextUtils.isEmpty(RetrieveEditText.this.getText())) {
                        RetrieveEditText.this.setText(placeHolderText);
                    }
                }

                for (Drawable draw : RetrieveEditText.this.getCompoundDrawables()) {
                    if (draw != null) {
                        // mutate keeps the filter from reaching other drawables that share this
                        // one's state.
                        draw.mutate().setColorFilter(new PorterDuffColorFilter(colorInFocus, PorterDuff.Mode.SRC_IN));
                    }
                }
            } else {
                if(!TextUtils.isEmpty(RetrieveEditText.this.getText().toString())) {
                    UiUtils.setInputTextLayoutColor(textInputLayout, RetrieveEditText.this, UiUtils.getColor(context, R.color.color_black));
                } else {
                    UiUtils.setInputTextLayoutColor(textInputLayout, RetrieveEditText.this, UiUtils.getColor(context, R.color.color_medium_gray));
                }
                if (isUnderlineHidden) {
                    RetrieveEditText.this.setBackground(null);
                }

                for (Drawable draw : RetrieveEditText.this.getCompoundDrawables()) {
                    if (draw != null) {
                        draw.mutate().setColorFilter(new PorterDuffColorFilter(
                                ContextCompat.getColor(context, R.color.grey_600), PorterDuff.Mode.SRC_IN));
                    }
                }
            }
        });
        // Applies the unfocused colours up front so the layout matches the text before the first
        // focus change.
        if(!TextUtils.isEmpty(this.getText().toString())) {
            UiUtils.setInputTextLayoutColor(textInputLayout, RetrieveEditText.this, UiUtils.getColor(context, R.color.color_black));
        } else {
            UiUtils.setInputTextLayoutColor(textInputLayout, RetrieveEditText.this, UiUtils.getColor(context, R.color.color_medium_gray));
        }
        // Must run before setBackground(null); otherwise the saved background would be null and
        // gaining focus could not restore the underline.
        background = this.getBackground();
        if (isUnderlineHidden) {
            this.setBackground(null);
        }
        for (Drawable draw : this.getCompoundDrawables()) {
            if (draw != null) {
                draw.mutate().setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context, R.color.grey_600), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void setUnderlineHidden(boolean isUnderlineHidden) {
        this.isUnderlineHidden = isUnderlineHidden;
    }

    public void setWrapperTitleInFocus(String title) {
        this.wrapperTitleInFocus = title;
    }

    public void setPlaceHolderText(String hint) {
        this.placeHolderText = hint;
    }
}
