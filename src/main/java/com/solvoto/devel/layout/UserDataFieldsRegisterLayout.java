/*
 * Inflates a row holding the back and register controls into this linear layout, binds them and
 * colors the register button. Callers attach their own click handling through the two getters.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;

public class UserDataFieldsRegisterLayout extends LinearLayout {
    private Context context;
    @BindView(R.id.back)
    TextView backButton;
    @BindView(R.id.register_button)
    Button registerButton;

    public UserDataFieldsRegisterLayout(final Context context, int buttonColor) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_data_profile_registration_buttons_layout, this, true);
        ButterKnife.bind(this, view);

        // Replaces the button's existing background drawable with a flat color.
        registerButton.setBackgroundColor(buttonColor);
    }

    /**
     * Returns the bound view, which is set by the constructor's bind call.
     */
    public Button getRegisterButton() {
        return this.registerButton;
    }

    public TextView getBackButton() {
        return this.backButton;
    }
}
