package com.solvoto.devel.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * Text field whose suggestions leave the text alone when picked: the item click listener puts the
 * chosen suggestion in itself, e.g. a user name after an '@' in the middle of a message.
 */
public class CustomAutocompleteTextView extends AppCompatAutoCompleteTextView {

    public CustomAutocompleteTextView(Context context) {
        super(context);
    }

    public CustomAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void replaceText(CharSequence text) {
        // The item click listener edits the text.
    }
}
