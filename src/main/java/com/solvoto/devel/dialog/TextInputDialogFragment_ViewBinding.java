/*
 * Wires TextInputDialogFragment's three view fields to views found by id in the given root view,
 * and clears them again in unbind.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.RetrieveEditText;

public class TextInputDialogFragment_ViewBinding implements Unbinder {
    private TextInputDialogFragment target;

    @UiThread
    public TextInputDialogFragment_ViewBinding(TextInputDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or of another type, and the quoted
        // text names the field in that error.
        target.fieldWrapperLayout = Utils.findRequiredViewAsType(source, R.id.field_text_wrapper, "field 'fieldWrapperLayout'", TextInputLayout.class);
        target.fieldEditText = Utils.findRequiredViewAsType(source, R.id.field_text, "field 'fieldEditText'", RetrieveEditText.class);
        target.fieldTipText = Utils.findRequiredViewAsType(source, R.id.field_tip_text, "field 'fieldTipText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextInputDialogFragment target = this.target;
        // A second unbind fails here because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so this binding no longer holds
        // the fragment.
        this.target = null;

        target.fieldWrapperLayout = null;
        target.fieldEditText = null;
        target.fieldTipText = null;
    }
}
