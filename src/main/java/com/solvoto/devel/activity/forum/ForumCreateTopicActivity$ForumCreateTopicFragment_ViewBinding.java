/*
 * Connects the views of a ForumCreateTopicFragment to its annotated fields and clears them again.
 * The constructor looks up each view id in the inflated source view and assigns it to the matching
 * field after a type check. unbind nulls the same eight fields so the fragment holds no references
 * to a destroyed view. The fragment creates this through ButterKnife.bind in onCreateView and
 * calls unbind in onDestroyView.
 */
package com.solvoto.devel.activity.forum;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.RetrieveEditText;

public class ForumCreateTopicActivity$ForumCreateTopicFragment_ViewBinding implements Unbinder {
    private ForumCreateTopicActivity.ForumCreateTopicFragment target;

    @UiThread
    public ForumCreateTopicActivity$ForumCreateTopicFragment_ViewBinding(ForumCreateTopicActivity.ForumCreateTopicFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is of
        // another class; the quoted field name goes into that error message.
        target.scrollBarView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollBarView'", CustomNestedScrollBarView.class);
        target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.topicNameWrapper = Utils.findRequiredViewAsType(source, R.id.topic_name_wrapper, "field 'topicNameWrapper'", TextInputLayout.class);
        target.topicNameText = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicNameText'", RetrieveEditText.class);
        target.topicDescriptionWrapper = Utils.findRequiredViewAsType(source, R.id.topic_description_wrapper, "field 'topicDescriptionWrapper'", TextInputLayout.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.topic_description, "field 'description'", RetrieveEditText.class);
        target.whitelistSwitch = Utils.findRequiredViewAsType(source, R.id.whitelist, "field 'whitelistSwitch'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ForumCreateTopicActivity.ForumCreateTopicFragment target = this.target;
        // target is nulled on the first unbind, so a second call fails here; each binding can be
        // unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference to the fragment is dropped before its fields are cleared, so this binder
        // no longer keeps the fragment reachable.
        this.target = null;

        target.scrollBarView = null;
        target.progressBarLayout = null;
        target.progressBar = null;
        target.topicNameWrapper = null;
        target.topicNameText = null;
        target.topicDescriptionWrapper = null;
        target.description = null;
        target.whitelistSwitch = null;
    }
}
