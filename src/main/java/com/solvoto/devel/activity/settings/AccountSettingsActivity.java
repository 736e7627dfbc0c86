/*
 * Hosts account and playback settings. The activity sets up its toolbar and, on first creation
 * only, adds a single settings fragment to its container. The fragment binds its layout views with
 * ButterKnife, fills them from the current session and stored preferences, and writes each change
 * back at once. The HD and autoplay switches save their state, the captions row opens a
 * single-choice language list, the password row opens a dialog fragment whose OK result triggers a
 * confirmation, and the profile row opens the profile screen. Three quick taps on the version text
 * open a dialog with site, user and session details.
 */
package com.solvoto.devel.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.profile.YourProfileActivity;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.dialog.ChangePasswordDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.model.captions.CaptionLanguage;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountSettingsActivity extends AbstractActivity {

    private static final String LOG_TAG = AccountSettingsActivity.class.getName();

    public static Intent makeIntent(Context context) {
        return new Intent(context, AccountSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();
        // A restored state means the fragment manager has already re-added the previous fragment,
        // so adding one here would stack a second copy in the container.
        if (savedState == null) {
            LibrarySettingsFragment fragment = LibrarySettingsFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.account_settings_title));
        showBackButton();
        setColorsForSite();
    }

    public static class LibrarySettingsFragment extends AbstractFragment {

        /**
         * Request code given to the password dialog through setTargetFragment; onActivityResult
         * matches on it.
         */
        private final int RC_CHANGE_PASSWORD = 15;

        @BindView(R.id.scrollView)
        CustomNestedScrollBarView scrollView;
        @BindView(R.id.user_header)
        TextView userHeaderText;
        @BindView(R.id.user_email)
        TextView userEmailText;
        @BindView(R.id.change_password_layout)
        RelativeLayout changePasswordLayout;
        @BindView(R.id.edit_profile_layout)
        RelativeLayout editProfileLayout;
        @BindView(R.id.library_header)
        TextView libraryHeaderText;
        @BindView(R.id.hd_switch)
        SwitchCompat hdSwitch;
        @BindView(R.id.autoplay_switch)
        SwitchCompat autoplaySwitch;
        @BindView(R.id.video_captions_layout)
        RelativeLayout videoCaptionsLayout;
        @BindView(R.id.video_captions)
        TextView videoCaptionsText;
        @BindView(R.id.app_version)
        TextView appVersionText;

        /**
         * Set by bind in onCreateView and used in onDestroyView; unbinding the same binder twice
         * throws.
         */
        private Unbinder unbinder;

        public static LibrarySettingsFragment newInstance() {
            return new LibrarySettingsFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            // Inflated with attachToRoot false because the fragment manager attaches the returned
            // view to the container itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.account_settings_layout, container, false);
            // Views must be bound before setupView runs, since it dereferences every bound field.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result carrying the password request code shows the success dialog; other
            // codes and cancelled results go straight to the superclass.
            if (requestCode == RC_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .content(R.string.profile_data_field_update_successful)
                                .positiveText(android.R.string.ok)
                                .build();
                        dialog.show();
                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clears the bound fields once the view is gone, while the fragment object itself may
            // stay alive.
            unbinder.unbind();
        }

        @OnClick(R.id.change_password_layout)
        public void changePasswordListener() {
            ChangePasswordDialogFragment fragment = ChangePasswordDialogFragment.newInstance();
            // Links the dialog back to this fragment with RC_CHANGE_PASSWORD so its result can
            // reach onActivityResult.
            fragment.setTargetFragment(this, RC_CHANGE_PASSWORD);
            fragment.show(getFragmentManager(), ChangePasswordDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.edit_profile_layout)
        public void editProfileListener() {
            startActivity(YourProfileActivity.makeIntent(getActivity(), 0));
        }

        @OnClick(R.id.video_captions_layout)
        public void videoCaptionsListener() {
            // The list shown is the same array that getLanguage searches, so a position found
            // there is also the preselected index here.
            ArrayList<String> languages = new ArrayList<>(Arrays.asList(CaptionLanguage.getStringArray()));
            String languageValue = RetrievePreferences.getCaptions(getActivity());
            // Example: no stored value gives index 0, which preselects the first language; a
            // stored value found at position 2 preselects the third; a value absent from the list
            // gives -1 from getLanguage.
            int languageIndex = TextUtils.isEmpty(languageValue) ? 0 : getLanguage(languageValue);
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.account_settings_video_captions)
                    .items(languages)
                    .itemsCallbackSingleChoice(languageIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Guards against a negative position, which has no entry to read from
                            // the list.
                            if (which < 0) {
                                return false;
                            }
                            // The chosen display string is mapped back to its language value for
                            // storage, while the row text shows the display string itself.
                            String selected = languages.get(which);
                            CaptionLanguage language = CaptionLanguage.findByLanguage(selected);
                            RetrievePreferences.saveCaptions(getActivity(), language.getLanguage());
                            videoCaptionsText.setText(selected);
                            return false;
                        }
                    })
                    .positiveText(android.R.string.ok)
                    .show();
        }

        private void setupView() {
            // Reads the current session without a null check; its email fills the user row.
            UserSession session = SessionManager.getInstance().getSession();
            userEmailText.setText(session.getEmail());
            scrollView.setScrollBarColor(activity.getBookColor());
            userHeaderText.setTextColor(activity.getBookColor());
            libraryHeaderText.setTextColor(activity.getBookColor());
            // Each of the three rows gets its own drawable from a separate call rather than
            // sharing one instance.
            changePasswordLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            editProfileLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            videoCaptionsLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            // Listeners are attached before the switches are set from preferences. Setting a
            // switch to true therefore runs the listener, which tints it and saves the same value
            // again. A stored false leaves the default unchecked state unchanged, so the listener
            // is not called.
            hdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked uses the book colour and its light tint for thumb and track, and
                    // unchecked uses two gray resource colours. The new state is saved on every
                    // change, and the autoplay switch below follows the same pattern.
                    if (isChecked) {
                        hdSwitch.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                        hdSwitch.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        hdSwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                        hdSwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                    }
                    RetrievePreferences.saveQualityHd(getActivity(), isChecked);
                }
            });
            autoplaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        autoplaySwitch.getTrackDrawable().setColorFilter(activity.getBookColorLightTint(), PorterDuff.Mode.SRC_IN);
                        autoplaySwitch.getThumbDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        autoplaySwitch.getTrackDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
                        autoplaySwitch.getThumbDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                    }
                    RetrievePreferences.saveAutoPlay(getActivity(), isChecked);
                }
            });

            hdSwitch.setChecked(RetrievePreferences.isQualityHd(getActivity()));
            autoplaySwitch.setChecked(RetrievePreferences.isAutoPlay(getActivity()));
            String captionsLanguage = RetrievePreferences.getCaptions(getActivity());
            // Shows the stored captions value directly, whereas a choice made in the captions
            // dialog shows the chosen display string.
            videoCaptionsText.setText(captionsLanguage);
            handleAppVersionTouch();
        }

        private void handleAppVersionTouch() {
            appVersionText.setText(getString(R.string.account_settings_version, "9.24"));
            // The anonymous listener keeps its own tap state across events, so the count lives
            // only as long as this listener on the version text.
            appVersionText.setOnTouchListener(new View.OnTouchListener() {
                Handler handler = new Handler();
                // Counts consecutive quick taps; it restarts when a press lasts too long or the
                // gap since the previous tap is too long.
                int numberOfTaps = 0;
                long lastTapTimeMs = 0;
                long touchDownMs = 0;
                
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownMs = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeCallbacksAndMessages(null);
                            // A press held longer than the tap timeout is not a tap, so it clears
                            // the count and the last tap time.
                            if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()){
                                //it was not a tap
                                numberOfTaps = 0;
                                lastTapTimeMs = 0;
                                break;
                            }

                            // Example with a 300 ms double-tap timeout: taps released at 0, 200
                            // and 450 ms count 1, 2 and 3 and open the details. If the third came
                            // at 550 ms instead, the 350 ms gap would restart the count at 1.
                            if (numberOfTaps > 0
                                    && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                                numberOfTaps += 1;
                            } else {
                                numberOfTaps = 1;
                            }

                            lastTapTimeMs = System.currentTimeMillis();
                            // The count is not reset after the dialog shows, so a further quick
                            // tap brings up another dialog.
                            if (numberOfTaps >= 3) {
                                showAppDetail();
                            }
                            break;
                    }
                    // Returning true consumes every touch event on the version text, including
                    // moves and cancels.
                    return true;
                }
            });
        }

        private void showAppDetail() {
            // Inflated with a null parent because the dialog hosts the view; the true flag passed
            // to customView wraps it in a scroll view.
            View customView = getActivity().getLayoutInflater().inflate(R.layout.account_settings_account_information, null);
            TextView siteIdText = (TextView) customView.findViewById(R.id.site_id);
            TextView userIdText = (TextView) customView.findViewById(R.id.user_id);
            TextView emailText = (TextView) customView.findViewById(R.id.email);
            TextView sessionIdText = (TextView) customView.findViewById(R.id.session_id);
            // Numeric ids are turned into strings before being formatted into their labels; the
            // session id is set without a label.
            siteIdText.setText(getString(R.string.account_settings_site_id, Integer.toString(AppUtils.getSiteId())));
            userIdText.setText(getString(R.string.account_settings_user_id, Integer.toString(AppUtils.getSessionUserId())));
            emailText.setText(getString(R.string.account_settings_user_email, SessionManager.getInstance().getSession().getEmail()));
            sessionIdText.setText(AppUtils.getSessionId());
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .customView(customView, true)
                    .canceledOnTouchOutside(false)
                    .positiveText(android.R.string.ok)
                    .build();
            dialog.show();
        }

        /**
         * Linear search using exact, case-sensitive equality; it returns the first matching
         * position, or -1 when the value is not in the list.
         */
        private int getLanguage(String language) {
            ArrayList<String> languages = new ArrayList<>(Arrays.asList(CaptionLanguage.getStringArray()));
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).equals(language)) {
                    return i;
                }
            }

            return -1;
        }
    }
}
