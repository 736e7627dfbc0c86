/*
 * Shows a bottom sheet that lists the user's signed-in site sessions and offers account actions:
 * log out, add an account, library settings, QR scan, EULA, organize library and technical
 * assistance. setupDialog inflates the layout, binds the views, registers with the default
 * EventBus and starts observing the view model's session list, which onUserSessions draws into
 * rows and keeps in userSessions. onDestroyView undoes the EventBus registration and the view
 * binding. Logging out runs from the confirmation dialog to logout(), which sends the request and,
 * on success, posts a SessionLogoutEvent. This fragment handles that event by wiping all local
 * data or by switching the stored session to another one. A SiteSelectionEvent stores the chosen
 * session and site and relaunches LauncherActivity.
 */
package com.solvoto.devel.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.launcher.LauncherActivity;
import com.solvoto.devel.activity.library.OrganizeLibraryActivity;
import com.solvoto.devel.activity.qr.QRCaptureActivity;
import com.solvoto.devel.activity.settings.AccountSettingsActivity;
import com.solvoto.devel.activity.startup.LoginSiteActivity;
import com.solvoto.devel.activity.startup.TechnicalAssistanceActivity;
import com.solvoto.devel.apiv3Services.V3AccountService;
import com.solvoto.devel.communication.account.LogoutRequest;
import com.solvoto.devel.database.RetrieveDb;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.events.SessionLogoutEvent;
import com.solvoto.devel.events.SiteSelectionEvent;
import com.solvoto.devel.layout.SiteItemLayout;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.socket.client.WebSocketClient;
import com.solvoto.devel.utils.AppExecutors;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.utils.Utils;
import com.solvoto.devel.viewmodel.BottomSheetMainViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomSheetMainDialogFragment extends BottomSheetDialogFragment {
  /**
   * Arguments key under which newInstance stores the site title shown in the logout confirmation
   * text.
   */
  private static final String SITE_TITLE = "SITE_TITLE";
  /**
   * Request code passed with the QR scan intent and matched in onActivityResult, so results from
   * other requests are ignored.
   */
  private int CAPTURE_QR_CODE = 10001;
  private Unbinder unbinder;
  @BindView(R.id.accounts_layout)
  LinearLayout userAccounts;
  private BottomSheetMainViewModel viewModel;
  /**
   * Most recent list delivered by the view model. It stays null until the first delivery, and the
   * SessionLogoutEvent handler calls size() on it, so a list must have arrived before that event
   * does.
   */
  private List<UserSession> userSessions;
  /**
   * Optional host callback. It is null-checked before use, so leaving it unset is allowed.
   */
  private LogoutCompleteListener listener;

  /**
   * The title goes into the fragment arguments rather than a field, so it is still there when
   * logoutListener reads it after the fragment is recreated.
   */
  public static BottomSheetMainDialogFragment newInstance(String siteTitle) {
    BottomSheetMainDialogFragment fragment = new BottomSheetMainDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(SITE_TITLE, siteTitle);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setListener(LogoutCompleteListener listener) {
    this.listener = listener;
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    // Registered here and unregistered in onDestroyView. Both onMessageEvent overloads depend on
    // this registration.
    EventBus.getDefault().register(this);
    View contentView = View.inflate(getContext(), R.layout.bottom_sheet_main, null);
    dialog.setContentView(contentView);
    unbinder = ButterKnife.bind(this, contentView);

    viewModel = ViewModelProviders.of(this).get(BottomSheetMainViewModel.class);
    // The fragment is the lifecycle owner, so session updates are delivered only while it is
    // active.
    viewModel.getUserSessionsLiveData().observe(this, this::onUserSessions);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
    super.onActivityResult(requestCode, resultCode, mIntent);

    // Only the QR request is handled. RESULT_OK shows the "returnIntentData" string in an alert
    // and leaves the sheet open. RESULT_CANCELED closes the sheet. Any other result code does
    // nothing.
    if (requestCode == CAPTURE_QR_CODE) {
      if (resultCode == Activity.RESULT_OK) {

        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setCancelable(true);
        adb.setMessage(mIntent.getStringExtra("returnIntentData"));
        adb.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

        adb.create().show();
      }

      if (resultCode == Activity.RESULT_CANCELED) {
        dismiss();
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
    unbinder.unbind();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(SessionLogoutEvent event) {
    // If user is logged out when there is only one user session
    // Then app should log out completely
    if (userSessions.size() == 1) {
      // Runs when the last session is being logged out. It clears preferences, resets the last
      // viewed book to 0, removes table data, disconnects the socket, clears the database off the
      // main thread and signs out.
      SharedPrefsHelper.clear();
      RetrievePreferences.saveLastBookViewed(getActivity(), 0);
      Utils.removeAllTableData(getActivity());
      WebSocketClient.getInstance().disconnect();
      // The application context is captured on the main thread before the background task runs, so
      // the task does not keep a reference to the fragment's activity.
      final Context appContext = requireContext().getApplicationContext();
      AppExecutors.getInstance().diskIo().execute(new Runnable() {
        @Override
        public void run() {
          RetrieveDb.getInstance(appContext).clearAllTables();
        }
      });
      Utils.signOut(getContext());
    } else {
      // Every session other than the one being logged out is written in turn, so the last one in
      // list order is the one left stored. Example: with sessions A, B, C and B logged out, A is
      // saved and then C, and C remains.
      for (UserSession session : userSessions) {
        if (!session.getSessionId().equals(event.getSessionId())) {
          SharedPrefsHelper.saveSessionId(session.getSessionId());
          SharedPrefsHelper.saveSiteId(String.valueOf(session.getSiteId()));
        }
      }

      viewModel.removeUserSession(event.getSessionId());
    }

    // Reached in both branches, so the host is told about every logout handled here.
    if (listener != null) {
      listener.onLogoutSuccess();
    }
  }

  /**
   * Rebuilds the list from scratch on every update, one SiteItemLayout per session. An empty list
   * leaves the container empty.
   */
  private void onUserSessions(List<UserSession> userSessions) {
    this.userSessions = userSessions;
    userAccounts.removeAllViews();

    for (UserSession userSession : userSessions) {

      SiteItemLayout siteItemLayout = new SiteItemLayout(getActivity(), userSession.getSessionId(),
          userSession.getSiteId(), userSession.getEmail());
      userAccounts.addView(siteItemLayout);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(SiteSelectionEvent event) {
    // The chosen session and site are stored before the launcher starts, so the relaunched screen
    // reads the new selection.
    SharedPrefsHelper.saveSessionId(String.valueOf(event.getSessionId()));
    SharedPrefsHelper.saveSiteId(String.valueOf(event.getSiteId()));

    LauncherActivity.launch(requireActivity(), true);
    dismiss();
  }

  @OnClick(R.id.logout)
  public void logoutListener() {
    // getArguments() is expected to be non-null here, which holds when the fragment was created
    // through newInstance.
    String logoutWarningMessage =
        getString(R.string.logout_message, getArguments().getString(SITE_TITLE));
    // autoDismiss(false) means tapping a button does not close the dialog by itself, so each
    // button callback calls dismiss itself.
    new MaterialDialog.Builder(requireActivity()).title(getString(R.string.logout_title))
        .content(logoutWarningMessage)
        .autoDismiss(false)
        .negativeText(R.string.logout_cancel)
        .negativeColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
        .onNegative(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
          }
        })
        .positiveText(R.string.logout_btn)
        .positiveColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // logout() only starts the request. The confirmation dialog closes right away, while
            // the sheet stays open until the success callback.
            logout();
            dialog.dismiss();
          }
        })
        .show();
  }

  @OnClick(R.id.add_account)
  public void addAccountListener() {
    LoginSiteActivity.launch(requireActivity());
    dismiss();
  }

  @OnClick(R.id.library_settings)
  public void librarySettingsListener() {
    startActivity(AccountSettingsActivity.makeIntent(getActivity()));
    dismiss();
  }

  @OnClick(R.id.scan_qr_code)
  public void scanQrCodeListener() {
    Intent QrIntent = new Intent(getActivity(), QRCaptureActivity.class);
    QrIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Started from the fragment rather than the activity, so the result comes back to this
    // fragment's onActivityResult with CAPTURE_QR_CODE.
    startActivityForResult(QrIntent, CAPTURE_QR_CODE);
  }

  @OnClick(R.id.eula)
  public void eulaListener() {
    // Opens the EULA link in any app that handles ACTION_VIEW. Unlike most actions here, the sheet
    // is not dismissed.
    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.login_eula_url))));
  }

  @OnClick(R.id.organize_library)
  public void organizeLibraryListener() {
    startActivity(OrganizeLibraryActivity.makeIntent(getActivity()));
    dismiss();
  }

  @OnClick(R.id.technical_assistance)
  public void technicalAssistanceListener() {
    startActivity(TechnicalAssistanceActivity.makeIntent(getActivity(), 0, 0));
    dismiss();
  }

  private void logout() {
    LogoutRequest logoutRequest = new LogoutRequest();

    // The request carries the session ID from AppUtils. The success callback instead reads the
    // current session from SessionManager to build the event.
    logoutRequest.setSessionId(AppUtils.getSessionId());

    V3AccountService.getInstance(getActivity()).logout(logoutRequest, new V3AccountService.LogoutListener() {
      @Override
      public void onLogout() {
        // Skips the work if the fragment is no longer attached when the callback arrives. If
        // SessionManager has no session, nothing is posted and the sheet stays open.
        if (getActivity() != null) {
          UserSession userSession = SessionManager.getInstance().getSession();
          if (userSession != null) {
            EventBus.getDefault().post(new SessionLogoutEvent(userSession.getSessionId()));
            dismiss();
          }
        }
      }
    });
  }

  /**
   * Implemented by the host and called after a SessionLogoutEvent has been handled, in both the
   * full sign-out and the session-switch branches.
   */
  public interface LogoutCompleteListener {

    void onLogoutSuccess();
  }
}
