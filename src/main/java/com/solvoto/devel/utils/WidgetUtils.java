package com.solvoto.devel.utils;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text helpers for widgets.
 */
public class WidgetUtils {

    /**
     * Once the text view is laid out, text longer than maxLines is cut at the end of line maxLines
     * and followed by "... " and suffix in the given color, e.g. "... Read more". Shorter text is
     * left as it is.
     */
    public static void setupTextAfterEllipsize(Context context, final TextView textView, final String suffix,
                                               final int maxLines, final int color) {
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (layout == null || layout.getLineCount() <= maxLines) {
                return;
            }
            CharSequence text = textView.getText();
            String ending = "... " + suffix;
            int end = Math.max(0, layout.getLineEnd(maxLines - 1) - ending.length());
            SpannableStringBuilder builder = new SpannableStringBuilder(text.subSequence(0, end).toString().trim());
            builder.append("... ");
            int start = builder.length();
            builder.append(suffix);
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        });
    }
}
