/*
 * Connects the activity's view fields to the views with matching ids under a root view, and clears
 * those fields again on unbind. The one-argument constructor uses the window's decor view as the
 * root. findRequiredViewAsType fails when an id is missing or has the wrong type, naming the field
 * in its message. The base binding is set up first and released last.
 */
package com.solvoto.devel.activity.assessment;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class AssessmentQuestionNavigatorActivity_ViewBinding extends AbstractActivity_ViewBinding {
    private AssessmentQuestionNavigatorActivity target;

    @UiThread
    public AssessmentQuestionNavigatorActivity_ViewBinding(AssessmentQuestionNavigatorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssessmentQuestionNavigatorActivity_ViewBinding(AssessmentQuestionNavigatorActivity target, View source) {
        super(target, source);

        this.target = target;

        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar_layout, "field 'appBarLayout'", LinearLayout.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
        target.assessmentProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'assessmentProgressText'", TextView.class);
        target.assessmentProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_horizontal_bar, "field 'assessmentProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        AssessmentQuestionNavigatorActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws because target is already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each bound field so the activity no longer refers to its views after unbinding.
        target.appBar = null;
        target.appBarLayout = null;
        target.progressLayout = null;
        target.assessmentProgressText = null;
        target.assessmentProgressBar = null;

        super.unbind();
    }
}
