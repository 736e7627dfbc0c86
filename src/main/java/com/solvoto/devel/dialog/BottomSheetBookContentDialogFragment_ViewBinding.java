/*
 * Connects the five clickable views in the book content sheet to the fragment's click methods and
 * later disconnects them. The constructor finds each view by id, keeps it in a field and sets a
 * listener that forwards clicks to the target's matching method. unbind nulls the target and
 * removes each listener, so no view keeps the fragment alive. The fragment binds in setupDialog
 * and unbinds in onDestroyView.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BottomSheetBookContentDialogFragment_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; null means the bindings were already cleared.
     */
    private BottomSheetBookContentDialogFragment target;

    /**
     * The view fields are kept only so that unbind can detach their listeners.
     */
    private View view2131296481;
    private View view2131297154;
    private View view2131296687;
    private View view2131296553;
    private View view2131297115;

    @UiThread
    public BottomSheetBookContentDialogFragment_ViewBinding(final BottomSheetBookContentDialogFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is not in the layout; the description string names the method that the
        // failed binding was meant for.
        view = Utils.findRequiredView(source, R.id.create_page, "method 'createPageListener'");
        view2131296481 = view;
        // The debouncing listener ignores a second click that comes too soon after the first, so a
        // double tap posts the event only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createPageListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.title_settings, "method 'titleSettingsListener'");
        view2131297154 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.titleSettingsListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.library_settings, "method 'librarySettingsListener'");
        view2131296687 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.librarySettingsListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.eula, "method 'eulaListener'");
        view2131296553 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eulaListener();
            }
        });
        view = Utils.findRequiredView(source, R.id.technical_assistance, "method 'technicalAssistanceListener'");
        view2131297115 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.technicalAssistanceListener();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws instead of doing nothing, because the target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Detaching each listener releases the captured fragment reference held by each anonymous
        // listener.
        view2131296481.setOnClickListener(null);
        view2131296481 = null;
        view2131297154.setOnClickListener(null);
        view2131297154 = null;
        view2131296687.setOnClickListener(null);
        view2131296687 = null;
        view2131296553.setOnClickListener(null);
        view2131296553 = null;
        view2131297115.setOnClickListener(null);
        view2131297115 = null;
    }
}
