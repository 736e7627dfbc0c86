/*
 * Connects PermissionActivity's layout views to its fields and routes taps on the grant and deny
 * buttons to onClickGrant and onClickDeny. It keeps the clicked views so that unbind can detach
 * their listeners and drop every reference.
 */
package com.solvoto.devel.activity.permission;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;

public class PermissionActivity_ViewBinding extends AbstractActivity_ViewBinding {
    private PermissionActivity target;

    /**
     * These are kept only so unbind can remove the click listeners set in the constructor.
     */
    private View grantButtonClickView;
    private View denyButtonClickView;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        super(target, source);

        this.target = target;

        target.containerLayout = Utils.findRequiredViewAsType(source, R.id.permission_container, "field 'containerLayout'", RelativeLayout.class);
        target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
        target.securityImage = Utils.findRequiredViewAsType(source, R.id.security_image, "field 'securityImage'", ImageView.class);

        // The view is fetched once and used both as the field and as the click source. The
        // description string names both uses in any error that is thrown.
        View grantButtonView = Utils.findRequiredView(source, R.id.grant_button, "field 'grantButton' and method 'onClickGrant'");
        target.grantButton = Utils.castView(grantButtonView, R.id.grant_button, "field 'grantButton'", Button.class);
        grantButtonClickView = grantButtonView;
        // The debouncing listener drops rapid repeat taps, so one double tap does not run
        // onClickGrant twice.
        grantButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickGrant();
            }
        });

        View denyButtonView = Utils.findRequiredView(source, R.id.deny_button, "field 'denyButton' and method 'onClickDeny'");
        target.denyButton = Utils.castView(denyButtonView, R.id.deny_button, "field 'denyButton'", Button.class);
        denyButtonClickView = denyButtonView;
        denyButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClickDeny();
            }
        });
    }

    @Override
    public void unbind() {
        PermissionActivity target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerLayout = null;
        target.descriptionText = null;
        target.securityImage = null;
        target.grantButton = null;
        target.denyButton = null;

        // Removing the listeners keeps the views from holding on to the activity after unbind.
        grantButtonClickView.setOnClickListener(null);
        grantButtonClickView = null;
        denyButtonClickView.setOnClickListener(null);
        denyButtonClickView = null;

        super.unbind();
    }
}
