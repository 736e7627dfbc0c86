/*
 * Binds the survey fragment's view fields to views in an inflated layout and sends clicks on the
 * complete button to the fragment's completeListener. The constructor looks up each required view
 * by id and casts it to the expected widget type. It also keeps the complete button view so that
 * unbind can remove its listener later. unbind clears every field, and it may run only once: the
 * target reference is nulled first, so a second call throws.
 */
package com.solvoto.devel.activity.startup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

public class LoginSignupSurveyActivity$LoginSignupSurveyFragment_ViewBinding implements Unbinder
{
    private LoginSignupSurveyActivity.LoginSignupSurveyFragment target;

    /**
     * Kept apart from target.completeButton so that unbind can still detach the click listener
     * after it has nulled the fragment's fields.
     */
    private View completeButtonView;

    @UiThread
    public LoginSignupSurveyActivity$LoginSignupSurveyFragment_ViewBinding(final LoginSignupSurveyActivity.LoginSignupSurveyFragment target, View source)
    {
        this.target = target;

        View view;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.logoImage = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logoImage'", ImageView.class);
        target.signupSurveyFieldLayout = Utils.findRequiredViewAsType(source, R.id.signup_survey_field_layout, "field 'signupSurveyFieldLayout'", LinearLayout.class);
        // Looked up untyped first because the same view feeds both the field and the click
        // binding. The description names both, for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.complete, "field 'completeButton' and method 'completeListener'");
        target.completeButton = Utils.castView(view, R.id.complete, "field 'completeButton'", Button.class);
        completeButtonView = view;
        // A debouncing listener drops a second click that arrives in the same frame, so a quick
        // double tap calls completeListener once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.completeListener();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind()
    {
        LoginSignupSurveyActivity.LoginSignupSurveyFragment target = this.target;
        // A null target means unbind already ran, and failing loudly keeps a double unbind from
        // passing unnoticed.
        if (target == null)
        {throw new IllegalStateException("Bindings already cleared.");}
        this.target = null;

        target.scrollView = null;
        target.progressBar = null;
        target.logoImage = null;
        target.signupSurveyFieldLayout = null;
        target.completeButton = null;

        completeButtonView.setOnClickListener(null);
        completeButtonView = null;
    }
}
