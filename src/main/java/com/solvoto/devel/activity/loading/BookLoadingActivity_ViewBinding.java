/*
 * Connects BookLoadingActivity's progressBar and loadingText fields to the views in its layout,
 * and clears them again on unbind. The base binding handles the parent class's views first.
 */
package com.solvoto.devel.activity.loading;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class BookLoadingActivity_ViewBinding extends AbstractActivity_ViewBinding {
    private BookLoadingActivity target;

    @UiThread
    public BookLoadingActivity_ViewBinding(BookLoadingActivity target) {
        // Without an explicit root view, the views are searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BookLoadingActivity_ViewBinding(BookLoadingActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of another type, so
        // layout changes fail here instead of later.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    }

    @Override
    public void unbind() {
        BookLoadingActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.loadingText = null;

        // The subclass fields are cleared before the base binding releases its own.
        super.unbind();
    }
}
