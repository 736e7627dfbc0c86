/*
 * Shows a text-entry dialog whose layout depends on dialogType, prefilled with a value and an
 * optional tip. newInstance packs the settings into arguments. onCreate unpacks them and resolves
 * a colour for the book id. onCreateDialog inflates and binds the views, styles the field, forces
 * the soft keyboard open and builds a non-cancelable dialog. OK trims the text and passes it to
 * the listener given through setListener, and both buttons hide the keyboard before dismissing.
 */
package com.solvoto.devel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.widgets.RetrieveEditText;

/**
 * A dialog to get a text input from the user.
 */
public class TextInputDialogFragment extends DialogFragment {

    /**
     * Receives the trimmed text when OK is pressed.
     */
    public interface TextInputListener {
        void onTextInputSubmit(String newValue);
    }

    public static final String DIALOG_TAG = TextInputDialogFragment.class.getCanonicalName();
    /**
     * These values pick the inflated layout; any other value falls back to the short-text layout.
     */
    public static int DIALOG_TYPE_SHORT_TEXT = 0;
    public static int DIALOG_TYPE_LONG_TEXT = 1;
    public static int DIALOG_TYPE_NUMBER = 2;

    /**
     * Assigned by ButterKnife.bind in onCreateDialog and null before that call.
     */
    @BindView(R.id.field_text_wrapper) TextInputLayout fieldWrapperLayout;
    @BindView(R.id.field_text) RetrieveEditText fieldEditText;
    @BindView(R.id.field_tip_text) TextView fieldTipText;
    /**
     * Not kept in the arguments, so a fragment recreated by the system starts with no listener and
     * OK then only closes the dialog.
     */
    private TextInputListener listener;
    private String title;
    private String toolTip;
    private String value;
    private int dialogType;
    private int bookId;
    /**
     * Background colour of the book's colour set, used to style the field and the OK button.
     */
    private int lightColor;

    /**
     * The keys must match those read in onCreate; bookId only selects the colour.
     */
    public static TextInputDialogFragment newInstance(String title, String value, String tooltip, int dialogType, int bookId) {
        TextInputDialogFragment fragment = new TextInputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tooltip", tooltip);
        args.putString("value", value);
        args.putInt("dialogType", dialogType);
        args.putInt("bookId", bookId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so these fields are ready when the views are built.
        title = getArguments().getString("title");
        toolTip = getArguments().getString("tooltip");
        value = getArguments().getString("value");
        dialogType = getArguments().getInt("dialogType");
        bookId = getArguments().getInt("bookId");

        // The book's colour is looked up by id, and only its background colour is kept.
        RetrieveColor retrieveColor = ColorHelper.getColor(getContext(), bookId,
                RetrieveColor.RetrieveColorType.BOOK);
        lightColor = retrieveColor.getBackgroundColor();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so both button callbacks can take its window token to hide the keyboard.
        final View capturedView;
        if (DIALOG_TYPE_SHORT_TEXT == dialogType) {
            capturedView = LayoutInflater.from(getActivity()).inflate(R.layout.short_text_dialog_layout, null);
        } else if (DIALOG_TYPE_LONG_TEXT == dialogType ) {
            capturedView = LayoutInflater.from(getActivity()).inflate(R.layout.long_text_dialog_layout, null);
        } else if (DIALOG_TYPE_NUMBER == dialogType) {
            capturedView = LayoutInflater.from(getActivity()).inflate(R.layout.number_dialog_layout, null);
        } else {
            // default value
            capturedView = LayoutInflater.from(getActivity()).inflate(R.layout.short_text_dialog_layout, null);
        }
        // Must come before any use of the three bound fields, which are null until this runs.
        ButterKnife.bind(this, capturedView);
        fieldEditText.setupView(getActivity(), fieldWrapperLayout, lightColor);

        // A null or empty tip hides the tip view entirely instead of leaving a blank line.
        if (!TextUtils.isEmpty(toolTip)) {
            fieldTipText.setText(toolTip);
        } else {
            fieldTipText.setVisibility(View.GONE);
        }
        // A null or empty value leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(value)) {
            fieldEditText.setText(value);
        }

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Because the keyboard was forced open above and back-press and outside touches are
        // disabled, the two buttons are the only exits and each must close the keyboard itself.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(title)
                .customView(capturedView, false)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.button_cancel)
                .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(capturedView.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.button_ok)
                .positiveColor(lightColor)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Surrounding spaces are dropped, so "  Dune " arrives as "Dune", and
                        // blank input arrives as "" since nothing is validated here.
                        String newValue = fieldEditText.getText().toString().trim();
                        // With no listener set, the entered text is discarded.
                        if (listener != null) {
                            listener.onTextInputSubmit(newValue);
                        }

                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(capturedView.getWindowToken(), 0);

                        dialog.dismiss();
                    }
                })
                .build();

        return dialog;
    }

    /**
     * Call this before the user can press OK; the listener is not restored after recreation.
     */
    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }
}
