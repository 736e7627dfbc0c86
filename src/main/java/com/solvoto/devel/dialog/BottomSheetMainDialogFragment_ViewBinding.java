/*
 * Connects BottomSheetMainDialogFragment's layout to its code. The constructor looks up
 * accounts_layout and stores it in the fragment's userAccounts field. It also attaches a click
 * listener to each of seven action views, and each listener calls the matching fragment method.
 * The binding keeps its own reference to every clicked view so that unbind can detach the
 * listeners and then drop both the views and the fragment. The fragment gets this object back as
 * the Unbinder from ButterKnife.bind and calls unbind from onDestroyView.
 */
package com.solvoto.devel.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;

public class BottomSheetMainDialogFragment_ViewBinding implements Unbinder {
  private BottomSheetMainDialogFragment target;
  private View logoutView;
  private View addAccountView;
  private View librarySettingsView;
  private View scanQrCodeView;
  private View eulaView;
  private View organizeLibraryView;
  private View technicalAssistanceView;
  @UiThread
  public BottomSheetMainDialogFragment_ViewBinding(final BottomSheetMainDialogFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails with an exception whose message contains the quoted
    // description, instead of leaving the field null.
    target.userAccounts = Utils.findRequiredViewAsType(source, R.id.accounts_layout, "field 'userAccounts'", LinearLayout.class);
    View view;
    // The view is kept in a field so that unbind can clear its listener. The local variable is
    // reused for each of the seven action views.
    view = Utils.findRequiredView(source, R.id.logout, "method 'logoutListener'");
    logoutView = view;
    // DebouncingOnClickListener ignores extra taps that arrive in quick succession, so a double
    // tap does not open two dialogs or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_account, "method 'addAccountListener'");
    addAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAccountListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.library_settings, "method 'librarySettingsListener'");
    librarySettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.librarySettingsListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_qr_code, "method 'scanQrCodeListener'");
    scanQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanQrCodeListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.eula, "method 'eulaListener'");
    eulaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eulaListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.organize_library, "method 'organizeLibraryListener'");
    organizeLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.organizeLibraryListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.technical_assistance, "method 'technicalAssistanceListener'");
    technicalAssistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.technicalAssistanceListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetMainDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the field stops the fragment from holding the destroyed view hierarchy.
    target.userAccounts = null;

    // Removing each listener breaks the link from the views back to this binding and the fragment.
    // The views are then dropped as well.
    logoutView.setOnClickListener(null);
    logoutView = null;
    addAccountView.setOnClickListener(null);
    addAccountView = null;
    librarySettingsView.setOnClickListener(null);
    librarySettingsView = null;
    scanQrCodeView.setOnClickListener(null);
    scanQrCodeView = null;
    eulaView.setOnClickListener(null);
    eulaView = null;
    organizeLibraryView.setOnClickListener(null);
    organizeLibraryView = null;
    technicalAssistanceView.setOnClickListener(null);
    technicalAssistanceView = null;
  }
}
