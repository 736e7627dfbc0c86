/*
 * Collects a query name and a segment name in a custom-view dialog whose text fields are tinted
 * with the color of the last book viewed. OK sends both entries, even empty ones, to the target
 * fragment in a new intent under "queryName" and "segmentName". Skip also reports RESULT_OK, but
 * with an empty intent. The target can therefore tell the two buttons apart only by whether those
 * extras are present, not by the result code.
 */
package com.solvoto.devel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.preferences.RetrievePreferences;

public class CreateQueryAndSegmentDialogFragment extends DialogFragment {

    public static final String DIALOG_TAG = CreateQueryAndSegmentDialogFragment.class.getName();

    @BindView(R.id.query_name)
    TextInputEditText queryNameText;
    @BindView(R.id.segment_name)
    TextInputEditText segmentNameText;

    private int bookColor;

    public static CreateQueryAndSegmentDialogFragment newInstance() {
        CreateQueryAndSegmentDialogFragment fragment = new CreateQueryAndSegmentDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed in onCreate, which runs before onCreateDialog, so the color is ready when the
        // fields are tinted. It is looked up again from preferences each time the fragment is
        // created.
        bookColor = ColorHelper.getColor(getContext(), RetrievePreferences.getLastBookViewed(getActivity()), RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.create_query_and_segment_layout, null);
        ButterKnife.bind(this, view);
        // Each field's background drawable is filtered with SRC_IN, so it keeps its shape and
        // takes the book color.
        queryNameText.getBackground().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        segmentNameText.getBackground().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.queries_criteria_create_query_and_segment)
                .customView(view, false)
                .autoDismiss(false)
                .negativeText(R.string.button_skip)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.putExtra("queryName", queryNameText.getText().toString());
                        intent.putExtra("segmentName", segmentNameText.getText().toString());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Skip still uses RESULT_OK; the intent it passes has no extras.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
                        dialog.dismiss();
                    }
                })
                .build();
    }

}
