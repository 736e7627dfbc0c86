// Stand-in for the streaming SDK's PercentFrameLayout (not served by any registry): a plain FrameLayout.
package com.norvanix.fpwcsapi.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PercentFrameLayout extends FrameLayout {

    public PercentFrameLayout(Context context) {
        super(context);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
