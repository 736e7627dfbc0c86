/*
 * Shows a bottom sheet of settings and help actions for one book. newInstance puts the book id
 * into the fragment arguments, and setupDialog reads it back, inflates the layout, binds the click
 * methods through ButterKnife and hooks a hide callback onto the sheet's behavior. Each action
 * starts an activity, and every action except the EULA link then dismisses the sheet. The Unbinder
 * from setupDialog lives until onDestroyView.
 */
package com.solvoto.devel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.book.BookSettingsActivity;
import com.solvoto.devel.activity.settings.AccountSettingsActivity;
import com.solvoto.devel.activity.startup.TechnicalAssistanceActivity;
import com.solvoto.devel.preferences.RetrievePreferences;

public class BottomSheetBooksDialogFragment extends BottomSheetDialogFragment {

    /**
     * Shared argument key; newInstance and setupDialog must agree on it for the id to come back.
     */
    private static final String BOOK_ID = "BOOK_ID";

    private Unbinder unbinder;
    /**
     * Taken from the arguments in setupDialog; only the book settings action reads it.
     */
    private int bookId;

    public static BottomSheetBooksDialogFragment newInstance(int bookId) {
        BottomSheetBooksDialogFragment fragment = new BottomSheetBooksDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * setupDialog is restricted in the support library, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // getArguments() is null unless the fragment came from newInstance; a missing key falls
        // back to 0.
        bookId = getArguments().getInt(BOOK_ID, 0);

        View contentView = View.inflate(getContext(), R.layout.bottom_sheet_books, null);
        dialog.setContentView(contentView);

        unbinder = ButterKnife.bind(this, contentView);

        // The parent of the inflated view is the sheet container in a CoordinatorLayout, so its
        // layout params carry the sheet behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) behavior;
            bottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            // The peek height is given in pixels, so the sheet's starting height varies across
            // screen densities.
            bottomSheetBehavior.setPeekHeight(1800);
        }
    }

    /**
     * Turns a swipe to STATE_HIDDEN into a dismiss, so the dialog fragment does not stay shown
     * after its sheet is hidden.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                BottomSheetBooksDialogFragment.this.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After super; the unbinder throws if it is asked to unbind twice.
        unbinder.unbind();
    }

    @OnClick(R.id.title_settings)
    public void titleSettingsListener() {
        startActivity(BookSettingsActivity.makeIntent(getActivity(), bookId));
        dismiss();
    }

    @OnClick(R.id.library_settings)
    public void librarySettingsListener() {
        startActivity(AccountSettingsActivity.makeIntent(getActivity()));
        dismiss();
    }

    @OnClick(R.id.eula)
    public void eulaListener() {
        // Sends the EULA address to any handler of ACTION_VIEW, and leaves the sheet open.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.login_eula_url))));
    }

    @OnClick(R.id.technical_assistance)
    public void technicalAssistanceListener() {
        // Sends 0 and the last book viewed from preferences, not bookId.
        startActivity(TechnicalAssistanceActivity.makeIntent(getActivity(), 0, RetrievePreferences.getLastBookViewed(getActivity())));
        dismiss();
    }
}
