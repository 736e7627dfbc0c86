/*
 * Renders one profile section as a vertical list of field rows. The constructor inflates the
 * section view, binds its container and header text, and fills the container with one
 * UserProfileFieldLayout per field config, in config order. Callers then look rows up by field id
 * or take all of them, and finally call destroyFieldLayouts to unbind each row and the section.
 * The header text is set from the config, but the constructor hides it afterwards in every case.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.model.book.UserProfileSectionConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileSectionLayout extends LinearLayout {

    @BindView(R.id.section_layout)
    LinearLayout sectionLayout;

    @BindView(R.id.section_name)
    TextView sectionNameText;

    private Unbinder unbinder;

    /**
     * Kept as an AppCompatActivity because each field row is constructed with it.
     */
    private AppCompatActivity context;

    private UserProfileSectionConfigModel sectionConfigModel;

    /**
     * When true, fields not marked required are still built but set to GONE, so the lookup methods
     * still return them.
     */
    private boolean showRequiredFieldsOnly;

    public UserProfileSectionLayout(AppCompatActivity context, UserProfileSectionConfigModel sectionConfigModel, boolean showRequiredFieldsOnly) {
        super(context);
        this.context = context;
        this.sectionConfigModel = sectionConfigModel;
        this.showRequiredFieldsOnly = showRequiredFieldsOnly;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated content directly to this layout, so the bound views are its
        // descendants.
        View contentView = layoutInflater.inflate(R.layout.user_data_profile_section, this, true);
        // Binding must come before buildLayout, which writes to sectionLayout and sectionNameText;
        // the Unbinder is kept for destroyFieldLayouts.
        unbinder = ButterKnife.bind(this, contentView);

        buildLayout();

        // Always hide the section name
        sectionNameText.setVisibility(View.GONE);
    }

    public void destroyFieldLayouts() {
        // Iterating a copied list means removing views does not shift the child indices being
        // walked. After the final unbind both bound views are null, so this runs once and no other
        // method of the section should follow it.
        List<UserProfileFieldLayout> fieldLayouts = getFieldLayouts();
        for (UserProfileFieldLayout fieldLayout : fieldLayouts) {
            fieldLayout.unbind();
            sectionLayout.removeView(fieldLayout);
        }
        unbinder.unbind();
    }

    /**
     * Linear scan returning the first row whose config id matches, hidden rows included, or null
     * when none matches.
     */
    public UserProfileFieldLayout getFieldlayout(int fieldId) {
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            View view = sectionLayout.getChildAt(i);
            if (view instanceof UserProfileFieldLayout) {
                UserProfileFieldLayout fieldLayout = (UserProfileFieldLayout) view;
                if (fieldLayout.getFieldConfigModel().getId() == fieldId) {
                    return fieldLayout;
                }
            }
        }

        return null;
    }

    /**
     * Returns a new list in display order that holds only field rows, including rows set to GONE.
     */
    public List<UserProfileFieldLayout> getFieldLayouts() {
        List<UserProfileFieldLayout> fieldLayouts = new ArrayList<>();
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            View view = sectionLayout.getChildAt(i);
            if (view instanceof UserProfileFieldLayout) {
                fieldLayouts.add((UserProfileFieldLayout) view);
            }
        }

        return fieldLayouts;
    }

    private void buildLayout() {
        // With a null config or a null field list, the section stays empty.
        if (sectionConfigModel != null && sectionConfigModel.getFields() != null) {
            if (!TextUtils.isEmpty(sectionConfigModel.getHeader())) {
                sectionNameText.setText(sectionConfigModel.getHeader().toUpperCase());
            }

            if (TextUtils.isEmpty(sectionNameText.getText())) {
                sectionNameText.setVisibility(View.GONE);
            }

            if (showRequiredFieldsOnly) {
                if (sectionConfigModel.getFields() != null) {
                    for (int i = 0; i < sectionConfigModel.getFields().size(); i++) {
                        UserProfileFieldConfigModel fieldConfigModel = sectionConfigModel.getFields().get(i);
                        UserProfileFieldLayout fieldLayout = new UserProfileFieldLayout(context, fieldConfigModel);
                        if (!fieldConfigModel.isRequired()) {
                            fieldLayout.setVisibility(View.GONE);
                        }
                        // Appending at the current child count keeps rows in config order.
                        sectionLayout.addView(fieldLayout, sectionLayout.getChildCount());
                        // No separator after the last field
                        if (i + 1 >= sectionConfigModel.getFields().size()) {
                            fieldLayout.setSeparatorVisibility(View.GONE);
                        }
                    }
                }
            } else {
                if (sectionConfigModel.getFields() != null) {
                    for (int i = 0; i < sectionConfigModel.getFields().size(); i++) {
                        UserProfileFieldConfigModel fieldConfigModel = sectionConfigModel.getFields().get(i);
                        UserProfileFieldLayout fieldLayout = new UserProfileFieldLayout(context, fieldConfigModel);
                        sectionLayout.addView(fieldLayout, sectionLayout.getChildCount());
                        if (i + 1 >= sectionConfigModel.getFields().size()) {
                            fieldLayout.setSeparatorVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
