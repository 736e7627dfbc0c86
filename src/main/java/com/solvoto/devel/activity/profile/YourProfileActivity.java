/*
 * Shows a screen where the signed-in user edits their first name, last name and profile picture,
 * plus site-defined profile fields when the site enables that feature. The activity sets up the
 * toolbar and adds the fragment only on a fresh start. When the feature is on, the fragment
 * fetches the field definitions first and then the user details, and it builds one row per field.
 * Otherwise it fetches only the user details. Name and picture edits send a full profile update,
 * and site-field edits arrive as an EventBus event that resends every field value. Network
 * callbacks post back to the UI thread and check that the fragment is still added before they
 * touch views.
 */
package com.solvoto.devel.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.apiv3Services.V3UserService;
import com.solvoto.devel.communication.site.GetSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.PutSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.UserSiteProfileFieldListChangeRequestModel;
import com.solvoto.devel.communication.user.GetUserDetailRequest;
import com.solvoto.devel.communication.user.UpdateUserProfileRequest;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.fragment.MediaFragment;
import com.solvoto.devel.layout.SiteUserDataFieldLayout;
import com.solvoto.devel.model.event.EventBusAction;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.site.SiteFeatureTypeEnum;
import com.solvoto.devel.model.site.UserSiteProfileFieldListModel;
import com.solvoto.devel.model.site.UserSiteProfileFieldModel;
import com.solvoto.devel.model.user.UserDetailsModel;
import com.solvoto.devel.model.user.UserProfileConfigInputTypeEnum;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YourProfileActivity extends AbstractActivity {

    private final static String LOG_TAG = YourProfileActivity.class.getCanonicalName();

    /**
     * Builds the launch intent and stores the given id under the extra key "bookId".
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, YourProfileActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // On recreation the fragment manager restores the existing fragment. Adding a new one here
        // as well would stack a second copy in the container.
        if (savedInstanceState == null) {
            YourProfileFragment fragment = YourProfileFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Uses the helpers from AbstractActivity to set the title, show the back arrow and apply the
     * site colours.
     */
    private void setupToolbar() {
        setTitle(getString(R.string.your_profile_title));
        showBackButton();
        setColorsForSite();
    }

    /**
     * Relies on MediaFragment for photoChooserIntent, cameraIntentPhoto and saveBitmapImage. It
     * overrides the handleMediaAttachment hook to receive a chosen image.
     */
    public static class YourProfileFragment extends MediaFragment {

        /**
         * Request code checked in onActivityResult; a RESULT_OK result with this code shows the
         * success dialog.
         */
        private final int RC_CHANGE_PASSWORD = 15;
        private Unbinder unbinder;

        /**
         * Set from the site-field fetch and stays null when the profile-fields feature is off.
         * setupFormData builds rows from it, and updateFields walks its field list to send values.
         */
        private UserSiteProfileFieldListModel fieldListModel;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.scrollview)
        CustomScrollBarScrollView scrollView;
        @BindView(R.id.picture_layout)
        RelativeLayout pictureLayout;
        @BindView(R.id.profile_image)
        CircularImageView profileImage;
        @BindView(R.id.first_name_layout)
        RelativeLayout firstNameLayout;
        @BindView(R.id.first_name)
        TextView firstNameText;
        @BindView(R.id.last_name_layout)
        RelativeLayout lastNameLayout;
        @BindView(R.id.last_name)
        TextView lastNameText;
        @BindView(R.id.site_profile_field_layout)
        LinearLayout siteUserProfileFieldLayout;

        public static YourProfileFragment newInstance() {
            return new YourProfileFragment();
        }

        public YourProfileFragment() {

        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // EventBus throws if the same subscriber is registered twice, so the check comes
            // first.
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            final View view = inflater.inflate(R.layout.profile_layout, container, false);
            // The unbinder is kept so onDestroyView can clear these view references again.
            this.unbinder = ButterKnife.bind(this, view);
            setupUi();

            // With site fields enabled, the field fetch runs first and then chains into
            // fetchUserData. Either way, the user details are loaded exactly once per created
            // view.
            if(DatabaseService.isSiteFeatureEnabled(getContext(), SiteFeatureTypeEnum.LIBRARY_PROFILE_FIELDS.getId())){
                fetchSiteUserProfileFields();
            }else{
                fetchUserData();
            }

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                // This case has no break, so control falls into default, which does nothing more.
                // Any other request code only reaches the super call.
                case RC_CHANGE_PASSWORD:
                    if (resultCode == Activity.RESULT_OK) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MaterialDialog.Builder(getActivity()).content(
                                        R.string.profile_data_field_update_successful)
                                        .positiveText(android.R.string.ok).show();
                            }
                        });
                    }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // After unbinding, the view fields are null. The async callbacks below therefore check
            // isAdded and progressLayout before they use views.
            unbinder.unbind();

            if(EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }

        /**
         * Decodes the picked image, cuts a centred 200x200 thumbnail and saves it to a file. The
         * attachment's uri and path then point at that file, so the upload sends the thumbnail. If
         * decoding throws IOException, or the thumbnail comes back null, the attachment keeps its
         * original uri and path. Either way the image is shown in the round view and a profile
         * update is sent with the attachment.
         */
        @Override
        public void handleMediaAttachment(Attachment attachment){

            try {
                Bitmap bitmap;
                bitmap = MediaStore.Images.Media.getBitmap(this.getContext().getContentResolver(), attachment.getUri());
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
                if (bitmap != null) {
                    Uri thumpnailUri = Uri.fromFile(saveBitmapImage(bitmap));
                    attachment.setUri(thumpnailUri);
                    attachment.setPath(thumpnailUri.getPath());
                }
            } catch (IOException e) {
                LogUtils.d(LOG_TAG, e.getMessage());
            }

            // Shows the new picture right away, before the profile update completes.
            Picasso.with(this.getContext()).load(attachment.getUri()).into(profileImage);
            updateProfile(attachment);
        }

        /**
         * Runs on the main thread, so it may touch views directly. Only SITE_FIELD_UPDATED events
         * are handled, and any other type is ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusAction message) {

            if (EventBusActionType.SITE_FIELD_UPDATED.equals(message.getType())) {
                LogUtils.d(LOG_TAG, "received event SITE_FIELD_UPDATED");
                int fieldId = message.getBundle().getInt("fieldId");
                int fieldType = message.getBundle().getInt("fieldType");

                // Boolean, combo and multi-combo fields skip this step, so their row text is not
                // set here. Every other type copies fieldValue from the event bundle into the
                // matching row, if one exists.
                if (UserProfileConfigInputTypeEnum.BOOLEAN.getId() != fieldType
                    && UserProfileConfigInputTypeEnum.COMBO.getId() != fieldType
                    && UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() != fieldType) {

                    String fieldValue = message.getBundle().getString("fieldValue");
                    SiteUserDataFieldLayout fieldLayout = getFieldLayout(fieldId);
                    if (fieldLayout != null) {
                        fieldLayout.setFieldValueText(fieldValue);
                    }
                    siteUserProfileFieldLayout.refreshDrawableState();
                }
                // Sends every field's current row value, not just the one that changed, and this
                // runs for all field types.
                updateFields();
            }
        }

        @OnClick(R.id.picture_layout)
        public void pictureLayoutListener() {
            // Anchors the menu to the picture row and aligns it to the right. Choosing a photo or
            // taking one goes through MediaFragment, which ends in handleMediaAttachment.
            PopupMenu popup = new PopupMenu(this.getActivity(), pictureLayout);
            popup.setGravity(Gravity.RIGHT);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_your_profile_options, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch(item.getItemId()){
                        case R.id.choose_photo:
                            photoChooserIntent();
                            break;
                        case R.id.take_photo:
                            cameraIntentPhoto();
                            break;
                    }

                    return false;
                }
            });
            popup.show();
        }

        @OnClick(R.id.first_name_layout)
        public void firstNameListener() {
            // Opens a short-text dialog prefilled with the current first name. On submit the new
            // text is shown and a profile update is sent without a picture, so the request carries
            // both names as they now appear on screen.
            TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(getString(R.string.profile_first_name),
                    firstNameText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, 0);
            fragment.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String inputText) {
                    firstNameText.setText(inputText);
                    updateProfile(null);
                }
            });
            fragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        @OnClick(R.id.last_name_layout)
        public void lastNameListener() {
            // Works the same way as the first-name listener, but for the last name. The submitted
            // text replaces lastNameText before updateProfile reads both name views.
            TextInputDialogFragment fragment = TextInputDialogFragment.newInstance(getString(R.string.profile_last_name),
                    lastNameText.getText().toString(), null, TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT, 0);
            fragment.setListener(new TextInputDialogFragment.TextInputListener() {
                @Override
                public void onTextInputSubmit(String inputText) {
                    lastNameText.setText(inputText);
                    updateProfile(null);
                }
            });
            fragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
        }

        //Function used to setup the ui. This is called from onCreateView.
        private void setupUi() {
            // Parses the stored site background colour once. Each clickable row gets a ripple from
            // white to a darker shade of that colour, and the scroll bar and progress spinner are
            // tinted with it as well.
            int colorCode = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            firstNameLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(), R.color.color_white), UiUtils.darker(colorCode)));
            lastNameLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(), R.color.color_white), UiUtils.darker(colorCode)));
            pictureLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(), R.color.color_white), UiUtils.darker(colorCode)));
            scrollView.setScrollBarColor(colorCode);
            progressBar.getIndeterminateDrawable().setColorFilter(colorCode, PorterDuff.Mode.SRC_IN);
        }

        /**
         * Fills the name fields and loads the thumbnail URL when details are present. Field rows
         * are appended without clearing the container, so any caller that runs this again must
         * empty siteUserProfileFieldLayout first, as the update-failure path does.
         */
        private void setupFormData(UserDetailsModel userDetailsModel){

            if(userDetailsModel != null){
                firstNameText.setText(userDetailsModel.getFirstName());
                lastNameText.setText(userDetailsModel.getLastName());
                Picasso.with(this.getContext()).load(userDetailsModel.getProfilePicThumbnail().getUrl()).into(profileImage);
            }

            if(fieldListModel != null && fieldListModel.getFields() != null){
                for(int i = 0; i < fieldListModel.getFields().size(); i++){
                    UserSiteProfileFieldModel fieldModel = fieldListModel.getFields().get(i);

                    SiteUserDataFieldLayout fieldLayout = new SiteUserDataFieldLayout((AppCompatActivity)getActivity(), fieldModel, false);
                    siteUserProfileFieldLayout.addView(fieldLayout);

                    // Hides the separator only on the last row. For example, with 3 fields, i = 2
                    // gives 3 >= 3, so that row shows no separator.
                    if(i+1 >= fieldListModel.getFields().size())
                        fieldLayout.setSeparatorVisibility(View.GONE);
                }
            }
        }

        /**
         * Searches the rows linearly and returns the first one whose model id equals fieldId, or
         * null when none matches. Every child is cast, so the container must hold only
         * SiteUserDataFieldLayout views.
         */
        public SiteUserDataFieldLayout getFieldLayout(int fieldId) {
            for (int i = 0; i < siteUserProfileFieldLayout.getChildCount(); i++) {
                SiteUserDataFieldLayout fieldLayout = (SiteUserDataFieldLayout) siteUserProfileFieldLayout.getChildAt(i);
                if (fieldLayout.getModel().getId() == fieldId) {
                    return fieldLayout;
                }
            }
            return null;
        }

        private void fetchUserData(){

            // Shows the spinner until one of the callbacks hides it.
            progressLayout.setVisibility(View.VISIBLE);

            // The request identifies the signed-in user by the session id, site id and user id
            // taken from AppUtils.
            GetUserDetailRequest request = new GetUserDetailRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());

            V3UserService.getInstance(getContext()).getUserDetails(request, new V3UserService.GetUserDetailsListener() {
                @Override
                public void onUserDetails(final UserDetailsModel userDetailsModel) {
                    // A null activity means the fragment is detached, so the result is dropped.
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been destroyed while the request ran. In that case
                            // the unbound progressLayout is null and the form is not filled.
                            if(!isAdded() || progressLayout == null)
                                return;
                            progressLayout.setVisibility(View.GONE);
                            setupFormData(userDetailsModel);
                        }
                    });
                }

                @Override
                public void onUserDetailsFailed() {
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded())
                                progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        private void fetchSiteUserProfileFields(){

            // The spinner stays visible through both requests, because the success path hands off
            // to fetchUserData, and only that method's callbacks hide it.
            progressLayout.setVisibility(View.VISIBLE);

            GetSiteUserProfileFieldsRequest request = new GetSiteUserProfileFieldsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());

            V3SiteService.getInstance(getContext()).getSiteUserProfileFields(request, new V3SiteService.SiteUserProfileFieldsListener() {

                @Override
                public void onSiteUserProfileFieldsFailed() {
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded())
                                progressLayout.setVisibility(View.GONE);
                        }
                    });

                }

                @Override
                public void onSiteUserProfileFields(UserSiteProfileFieldListModel siteUserProfileFields) {
                    // The model is stored before the activity check, so a detached fragment still
                    // keeps the fetched definitions.
                    fieldListModel = siteUserProfileFields;
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isAdded() || progressLayout == null)
                                return;
                            // Rows are built only after the user details arrive, inside
                            // setupFormData, so names and fields appear together.
                            fetchUserData();
                        }
                    });
                }
            });
        }

        /**
         * Builds one id/value pair per field in fieldListModel, reading each value from its row.
         * There is no null check on that lookup, so every field must already have its row built.
         */
        private void updateFields(){

            PutSiteUserProfileFieldsRequest request = new PutSiteUserProfileFieldsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());

            UserSiteProfileFieldListChangeRequestModel changeRequestModel = new UserSiteProfileFieldListChangeRequestModel();

            List<UserProfileSimpleField> fieldList = new ArrayList<>();
            for(UserSiteProfileFieldModel field :  fieldListModel.getFields()){
                SiteUserDataFieldLayout siteUserDataFieldLayout = getFieldLayout(field.getId());
                String fieldValueText = siteUserDataFieldLayout.getFieldValueText();

                UserProfileSimpleField simpleField = new UserProfileSimpleField();
                simpleField.setId(field.getId());
                simpleField.setValue(fieldValueText);
                fieldList.add(simpleField);
            }

            changeRequestModel.setFields(fieldList);
            request.setChangeRequestModel(changeRequestModel);

            // Success is ignored, so the rows keep the value the user entered. On failure the rows
            // are rebuilt from the values the server holds.
            V3SiteService.getInstance(getContext()).updateSiteUserProfileFields(request, new V3SiteService.SiteUserProfileFieldsUpdatedListener() {
                @Override
                public void onSiteUserProfileFieldsUpdated(UserSiteProfileFieldListModel siteUserProfileFields) {
                }

                @Override
                public void onSiteUserProfileFieldsUpdateFailed() {
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isAdded() || siteUserProfileFieldLayout == null)
                                return;
                            // Clears the rows before refetching, because setupFormData only
                            // appends. Without this step, each failure would duplicate every field
                            // row.
                            siteUserProfileFieldLayout.removeAllViews();
                            fetchSiteUserProfileFields();
                        }
                    });
                }

            });
        }

        /**
         * Always sends both names trimmed from the text views. The picture fields are set only
         * when an attachment is given. The 200x200 crop at the origin covers the whole thumbnail
         * made in handleMediaAttachment.
         */
        private void updateProfile(@Nullable Attachment attachment) {

            UpdateUserProfileRequest request = new UpdateUserProfileRequest();
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setSessionId(AppUtils.getSessionId());

            request.setFirstName(firstNameText.getText().toString().trim());
            request.setLastName(lastNameText.getText().toString().trim());

            if(attachment!=null){
                request.setProfilePicPath(attachment.getPath());
                request.setProfilePicCropHeight(200);
                request.setProfilePicCropWidth(200);
                request.setProfilePicCropX(0);
                request.setProfilePicCropY(0);
            }

            // The spinner is shown and the keyboard is closed before the request starts. Both
            // callbacks hide the spinner, and success also shows a confirmation dialog.
            progressLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.closeKeyboardIfShown(getActivity());

            V3UserService.getInstance(getActivity()).updateUserProfile(request, new V3UserService.UpdateProfileListener() {

                @Override
                public void onProfileUpdated(UserModel userModel) {
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread because the view may have been unbound
                            // between the response and this runnable.
                            if(!isAdded() || progressLayout == null)
                                return;
                            progressLayout.setVisibility(View.GONE);
                            new MaterialDialog.Builder(getActivity()).content(R.string.profile_data_field_update_successful)
                                    .positiveText(android.R.string.ok).show();
                        }
                    });
                }

                @Override
                public void onProfileUpdateFailed() {
                    if(getActivity() == null)
                        return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded())
                                progressLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }
}
