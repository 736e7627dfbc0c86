/*
 * Binds the subclass's own grantButton field after the parent binding has set the inherited fields
 * and the grant and deny click handlers.
 */
package com.solvoto.devel.activity.permission;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class LocationPermissionActivity_ViewBinding extends PermissionActivity_ViewBinding {
    private LocationPermissionActivity target;

    @UiThread
    public LocationPermissionActivity_ViewBinding(LocationPermissionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationPermissionActivity_ViewBinding(LocationPermissionActivity target, View source) {
        // The parent binding also assigns PermissionActivity's grantButton. This line fills the
        // separate field that this subclass declares under the same name.
        super(target, source);

        this.target = target;

        target.grantButton = Utils.findRequiredViewAsType(source, R.id.grant_button, "field 'grantButton'", Button.class);
    }

    @Override
    public void unbind() {
        LocationPermissionActivity target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.grantButton = null;

        // The subclass field is nulled before the parent binding removes listeners and clears its
        // fields.
        super.unbind();
    }
}
