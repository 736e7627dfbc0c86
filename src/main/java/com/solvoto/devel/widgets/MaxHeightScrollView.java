/*
 * A ScrollView whose measured height is capped at maxHeight pixels. That value comes from the
 * first attribute of the MaxHeightScrollView styleable, or falls back to 200. Each constructor
 * that takes attributes calls init only outside the layout editor, and onMeasure applies the cap
 * on every pass.
 */
package com.solvoto.devel.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.solvoto.devel.R;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Used both as the one-argument constructor's height and as the fallback pixel size when the
     * attribute is absent.
     */
    private final int defaultHeight = 200;

    private int maxHeight;

    public MaxHeightScrollView (Context context) {
        super(context);
        maxHeight = defaultHeight;
    }

    public MaxHeightScrollView (Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor init is skipped, so maxHeight keeps its field default of zero.
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public MaxHeightScrollView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // With null attrs maxHeight also stays at zero in these constructors.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = a.getDimensionPixelSize(0, defaultHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is discarded and replaced by AT_MOST maxHeight. For
        // example, a parent spec of EXACTLY 800 with maxHeight 300 becomes AT_MOST 300, so the
        // view is measured at most 300 pixels tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
