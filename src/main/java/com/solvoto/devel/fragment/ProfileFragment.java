/*
 * Shows and edits the signed-in user's profile: first and last name, a profile picture and, when
 * the site offers them, extra site profile fields. Loading starts from the view model's site
 * features. These lead either to fetching the field list and then the user details, or to fetching
 * the user details alone, after which setupFormData fills the views and rebuilds the field rows.
 * Name edits and a new picture are sent through updateProfile. Field edits arrive as EventBus
 * events and updateFields sends every field's current row value. A picture comes from the camera
 * or a picker through onActivityResult, is copied or captured to a file, shrunk to a 200 by 200
 * PNG and uploaded, and the pending capture path and URI survive recreation through the saved
 * state.
 */
package com.solvoto.devel.fragment;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.permission.PermissionActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.apiv3Services.V3UserService;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.communication.site.GetSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.PutSiteUserProfileFieldsRequest;
import com.solvoto.devel.communication.site.UserSiteProfileFieldListChangeRequestModel;
import com.solvoto.devel.communication.user.GetUserDetailRequest;
import com.solvoto.devel.communication.user.UpdateUserProfileRequest;
import com.solvoto.devel.database.model.SiteFeatures;
import com.solvoto.devel.dialog.TextInputDialogFragment;
import com.solvoto.devel.layout.SiteUserDataFieldLayout;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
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
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.MediaUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.ProfileViewModel;
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment
{

    public static final String LOG_TAG = ProfileFragment.class.getCanonicalName();

    /**
     * ButterKnife fills these views in onCreateView and the unbinder releases them in
     * onDestroyView, so they can only be used while the view exists.
     */
    @BindView(R.id.first_name) TextView firstNameText;

    @BindView(R.id.last_name) TextView lastNameText;

    @BindView(R.id.profile_image) CircularImageView profileImage;

    @BindView(R.id.progress_bar_layout) RelativeLayout progressLayout;

    @BindView(R.id.progress_bar) ProgressBar progressBar;

    @BindView(R.id.scrollview) CustomScrollBarScrollView scrollView;

    @BindView(R.id.site_profile_field_layout) LinearLayout siteUserProfileFieldLayout;

    @BindView(R.id.picture_layout) RelativeLayout pictureLayout;

    @BindView(R.id.first_name_layout) RelativeLayout firstNameLayout;

    @BindView(R.id.last_name_layout) RelativeLayout lastNameLayout;

    /**
     * Path of the picture being prepared. It is reset to "" when a pick or capture starts, then
     * set to the copied file's path or, for a capture, to "file:" plus the target file's absolute
     * path. It is saved in onSaveInstanceState so a capture result can still be handled after the
     * fragment is recreated.
     */
    private String attachmentPath;

    /**
     * Read with attachmentPath, fileUri and mimeType by sendMessageToPreview to build the
     * Attachment.
     */
    private AttachmentTypeEnum attachmentTypeEnum;

    private Uri fileUri;

    /**
     * Comes from the content resolver for picks, and from the path for captures with "image/jpeg"
     * as fallback.
     */
    private String mimeType;

    private long timestamp;

    /**
     * Request code of the camera intent, and also the type value that getOutputMediaFile checks
     * before building a .jpg name.
     */
    private final int CAPTURE_IMAGE = 2;

    /**
     * Request code of the image picker; its result goes to processIntentData.
     */
    private final int SELECT_IMAGE = 4;

    /**
     * Field definitions from the last successful fetch, null until then. setupFormData builds a
     * row for each field, and updateFields sends a value for each field by looking up its row by
     * id.
     */
    private UserSiteProfileFieldListModel fieldListModel;

    private Unbinder unbinder;

    private ProfileViewModel viewModel;

    /**
     * onActivityResult shows the update-successful dialog when a result with this code comes back
     * as RESULT_OK.
     */
    private final int RC_CHANGE_PASSWORD = 15;
    /**
     * Request code of PermissionActivity. onActivityResult takes no action for it, so after
     * granting the user has to choose the menu item again.
     */
    private final int RC_PERMISSIONS = 99;

    public static ProfileFragment newInstance()
    {
        ProfileFragment profileFragment = new ProfileFragment();

        return profileFragment;
    }

    @Override public void setupUi()
    {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the pending capture state so that onImageCaptured can still find the file if
        // the fragment was recreated while the camera ran.
        if (savedInstanceState != null)
        {
            attachmentPath = savedInstanceState.getString("attachmentPath");
            fileUri = savedInstanceState.getParcelable("fileUri");
        }

        // Guarded because onCreateView registers too, and EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("attachmentPath", attachmentPath);
        outState.putParcelable("fileUri", fileUri);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.d(LOG_TAG, "onCreateView called");

        View rootView = inflater.inflate(R.layout.profile_layout, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // Registers again when the view is rebuilt for a fragment instance that still exists,
        // since onDestroyView unregistered it and onCreate does not run again.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are acted on. A cancelled pick or capture leaves the pending
        // fields as they were set when it started.
        if (requestCode == RC_CHANGE_PASSWORD && resultCode == Activity.RESULT_OK)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override public void run()
                {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                    builder.content(R.string.profile_data_field_update_successful)
                            .positiveText(android.R.string.ok)
                            .show();
                }
            });
        } else if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK)
        {
            // data carries the content URI chosen in the picker.
            processIntentData(getContext(), data, AttachmentTypeEnum.IMAGE);
        } else if (requestCode == CAPTURE_IMAGE && resultCode == Activity.RESULT_OK)
        {
            // The image was written to fileUri because EXTRA_OUTPUT was set, so the returned
            // intent is not needed.
            onImageCaptured();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override public void showLoading()
    {

    }

    @Override public void hideLoading()
    {

    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        LogUtils.d(LOG_TAG, "onDestroyView called");
        // Unregistering along with unbinding keeps events from reaching views that have been
        // released.
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Replaces the picture with a 200 by 200 centre-cropped copy saved as a PNG, shows it and
     * uploads it through updateProfile. For example, a 1200 by 800 photo is scaled to 300 by 200
     * and the middle 200 by 200 is kept. If reading the image throws IOException, the original URI
     * and path are kept and uploaded as they are.
     */
    public void handleMediaAttachment(Attachment attachment)
    {
        try
        {
            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), attachment.getUri());
            thumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 200, 200);
            if (thumbnail != null)
            {
                // Points the attachment at the saved PNG so that the upload sends the small file
                // instead of the original.
                Uri newUri = Uri.fromFile(saveBitmapImage(thumbnail));
                attachment.setUri(newUri);
                attachment.setPath(newUri.getPath());
            }
        } catch (IOException e)
        {
            LogUtils.d(LOG_TAG, e.getMessage());
        }
        // Shows whichever URI the attachment holds at this point: the thumbnail, or the original
        // if resizing failed.
        Picasso.with(getContext()).load(attachment.getUri()).into(profileImage);

        updateProfile(attachment);
    }

    /**
     * Writes into Pictures/Retrieve, creating that directory if needed. The name uses the same
     * second-resolution timestamp as captures. The quality value 100 is ignored for lossless PNG.
     * The File is returned even when writing failed, so the path may point at a file that doesn't
     * exist.
     */
    private java.io.File saveBitmapImage(Bitmap bitmap)
    {
        java.io.File pictureFile;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        java.io.File directory = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Retrieve");
        directory.mkdirs();
        pictureFile = new java.io.File(directory.getPath() + java.io.File.separator + "IMG_" + timeStamp + ".png");

        try
        {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e)
        {
            LogUtils.d(LOG_TAG, "File not found: " + e.getMessage());
        }
        catch (IOException e)
        {
            LogUtils.d(LOG_TAG, "Error accessing file: " + e.getMessage());
        }

        return pictureFile;
    }


    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusAction action)
    {
        if (EventBusActionType.SITE_FIELD_UPDATED.equals(action.getType()))
        {
            LogUtils.d(LOG_TAG, "received event SITE_FIELD_UPDATED");
            // The event bundle carries "fieldId", "fieldType" and, for text-like types,
            // "fieldValue".
            int id = action.getBundle().getInt("fieldId");
            int type = action.getBundle().getInt("fieldType");
            // Boolean, combo and multi-combo rows are not rewritten here. For every other type the
            // new text is put into the row with the matching id, if there is one. Either way
            // updateFields then sends what each row currently shows.
            if (UserProfileConfigInputTypeEnum.BOOLEAN.getId() != type &&
                    UserProfileConfigInputTypeEnum.COMBO.getId() != type &&
                    UserProfileConfigInputTypeEnum.MULTI_COMBO.getId() != type)
            {
                String value = action.getBundle().getString("fieldValue");

                SiteUserDataFieldLayout fieldLayout = getFieldLayout(id);
                if (fieldLayout != null)
                {
                    fieldLayout.setFieldValueText(value);
                }
                siteUserProfileFieldLayout.refreshDrawableState();
            }
            // Save changes
            updateFields();
        }
    }

    @OnClick(R.id.picture_layout) public void pictureLayoutListener()
    {
        // The popup is anchored to the picture row. Its two items start either a camera capture or
        // an image pick.
        PopupMenu popupMenu = new PopupMenu(getActivity(), pictureLayout);
        popupMenu.setGravity(Gravity.RIGHT);
        popupMenu.getMenuInflater().inflate(R.menu.popup_your_profile_options, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId())
                {
                    case R.id.take_photo:
                        cameraIntentPhoto();
                        break;
                    case R.id.choose_photo:
                        photoChooserIntent();
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.first_name_layout) public void firstNameListener()
    {
        // The dialog opens with the current first name. On submit the TextView is updated before
        // updateProfile, because updateProfile reads both names from the TextViews.
        TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment.newInstance(getString(R.string.profile_first_name),
                firstNameText.getText().toString(),
                null,
                TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT,
                0);
        textInputDialogFragment.setListener(new TextInputDialogFragment.TextInputListener()
        {
            @Override public void onTextInputSubmit(String text)
            {
                // Update the profile
                firstNameText.setText(text);
                // Passing null sends only the names, without the picture fields.
                updateProfile(null);
            }
        });

        textInputDialogFragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);
    }

    @OnClick(R.id.last_name_layout) public void lastNameListener()
    {
        // Works like the first-name dialog: the TextView is set first so that updateProfile reads
        // the new last name.
        TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment.newInstance(getString(R.string.profile_last_name),
                lastNameText.getText().toString(),
                null,
                TextInputDialogFragment.DIALOG_TYPE_SHORT_TEXT,
                0);
        textInputDialogFragment.setListener(new TextInputDialogFragment.TextInputListener()
        {
            @Override public void onTextInputSubmit(String text)
            {
                // Update the profile
                lastNameText.setText(text);
                updateProfile(null);
            }
        });

        textInputDialogFragment.show(getFragmentManager(), TextInputDialogFragment.DIALOG_TAG);

    }

    /**
     * Clears the container and adds one row per field on each call. When model is null, only the
     * colours and field rows are set up.
     */
    private void setupFormData(UserDetailsModel model)
    {
        // Site colour from preferences. A darker shade of it is the ripple colour over white for
        // the three tappable rows.
        int color = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());

        firstNameLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(),
                R.color.color_white),
                UiUtils.darker(color)));

        lastNameLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(),
                R.color.color_white),
                UiUtils.darker(color)));

        pictureLayout.setBackground(UiUtils.getAdaptiveRippleDrawable(ContextCompat.getColor(getActivity(),
                R.color.color_white),
                UiUtils.darker(color)));

        // Getting the scrollview color from preferences
        scrollView.setScrollBarColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));

        // Getting the progressbar color from preferences
        progressBar.getIndeterminateDrawable()
                .setColorFilter(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()), PorterDuff.Mode.SRC_IN);

        // Without a model, the names and picture keep whatever they already show.
        if (model != null)
        {
            firstNameText.setText(model.getFirstName());
            lastNameText.setText(model.getLastName());

            // Picasso loads the thumbnail URL into the round image view.
            Picasso.with(getContext()).load(model.getProfilePicThumbnail().getUrl()).into(profileImage);
        }
        siteUserProfileFieldLayout.removeAllViews();
        if (fieldListModel != null && fieldListModel.getFields() != null)
        {
            for (int i = 0; i < fieldListModel.getFields().size(); i++)
            {
                UserSiteProfileFieldModel fieldModel = fieldListModel.getFields().get(i);
                // Each row needs the activity as an AppCompatActivity, so the cast fails under any
                // other activity type.
                SiteUserDataFieldLayout userDataFieldLayout = new SiteUserDataFieldLayout((AppCompatActivity) getActivity(), fieldModel, false);
                siteUserProfileFieldLayout.addView(userDataFieldLayout);
                // Only the last row hides its separator. With 3 fields, i = 2 gives i + 1 = 3,
                // which is >= 3.
                if (i + 1 >= fieldListModel.getFields().size())
                {
                    userDataFieldLayout.setSeparatorVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scans the container's children for the row whose model id matches, and returns null when
     * none does. Every child is cast, so the container must hold only SiteUserDataFieldLayout
     * rows.
     */
    public SiteUserDataFieldLayout getFieldLayout(int fieldId)
    {
        SiteUserDataFieldLayout siteUserDataFieldLayout = null;

        for (int i = 0; i < siteUserProfileFieldLayout.getChildCount(); i++)
        {
            siteUserDataFieldLayout = (SiteUserDataFieldLayout) siteUserProfileFieldLayout.getChildAt(i);

            if (siteUserDataFieldLayout.getModel().getId() == fieldId)
            {
                break;
            }
            // Reset on each miss so that, when no row matches, null is returned instead of the
            // last child.
            siteUserDataFieldLayout = null;
        }

        return siteUserDataFieldLayout;
    }

    /**
     * Fetches the session user's details and handles the callbacks on the UI thread. On success
     * the form is filled only while the fragment is visible and not detached; otherwise the result
     * is dropped. On failure only the progress overlay is hidden.
     */
    private void fetchUserData()
    {
        GetUserDetailRequest getUserDetailRequest = new GetUserDetailRequest();
        getUserDetailRequest.setSessionId(AppUtils.getSessionId());
        getUserDetailRequest.setSiteId(AppUtils.getSiteId());
        getUserDetailRequest.setUserId(AppUtils.getSessionUserId());

        V3UserService.getInstance(getContext()).getUserDetails(getUserDetailRequest, new V3UserService.GetUserDetailsListener()
        {
            @Override public void onUserDetails(UserDetailsModel model)
            {
                // A null activity means the fragment is no longer attached, so there is nothing to
                // update.
                if (getActivity() == null)
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        // When this check fails, the progress overlay keeps its current
                        // visibility.
                        if (isVisible() && !isDetached())
                        {
                            progressLayout.setVisibility(View.GONE);
                            setupFormData(model);
                        }
                    }
                });
            }

            @Override public void onUserDetailsFailed()
            {
                if (getActivity() == null)
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (isAdded())
                        {
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the field list and only then fetches the user details, so setupFormData finds
     * fieldListModel set when it builds the rows. On failure the user details are not fetched and
     * only the progress overlay is hidden.
     */
    private void fetchSiteUserProfileFields()
    {
        GetSiteUserProfileFieldsRequest getSiteUserProfileFieldsRequest = new GetSiteUserProfileFieldsRequest();
        getSiteUserProfileFieldsRequest.setSessionId(AppUtils.getSessionId());
        getSiteUserProfileFieldsRequest.setSiteId(AppUtils.getSiteId());
        getSiteUserProfileFieldsRequest.setUserId(AppUtils.getSessionUserId());

        V3SiteService.getInstance(getContext()).getSiteUserProfileFields(getSiteUserProfileFieldsRequest, new V3SiteService.SiteUserProfileFieldsListener()
        {
            @Override public void onSiteUserProfileFieldsFailed()
            {
                if (getActivity() == null)
                {
                    return;
                }
                getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (isAdded())
                        {
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override public void onSiteUserProfileFields(UserSiteProfileFieldListModel model)
            {
                // No thread switch happens here. The only UI work on this path runs in
                // fetchUserData's callback.
                fieldListModel = model;
                fetchUserData();
            }
        });
    }

    /**
     * Sends the current value of every field, read from its row, so each field in fieldListModel
     * needs a row in the container. Success is not reported to the user; on failure the rows are
     * rebuilt from the server's values.
     */
    private void updateFields()
    {
        PutSiteUserProfileFieldsRequest putSiteUserProfileFieldsRequest = new PutSiteUserProfileFieldsRequest();
        putSiteUserProfileFieldsRequest.setSessionId(AppUtils.getSessionId());
        putSiteUserProfileFieldsRequest.setSiteId(AppUtils.getSiteId());
        putSiteUserProfileFieldsRequest.setUserId(AppUtils.getSessionUserId());

        UserSiteProfileFieldListChangeRequestModel requestModel = new UserSiteProfileFieldListChangeRequestModel();

        List<UserProfileSimpleField> modelList = new ArrayList<>();

        // The sent list follows the order of fieldListModel, not the order of the rows.
        for (UserSiteProfileFieldModel model : fieldListModel.getFields())
        {
            SiteUserDataFieldLayout dataFieldLayout = getFieldLayout(model.getId());
            String value = dataFieldLayout.getFieldValueText();
            UserProfileSimpleField field = new UserProfileSimpleField();
            field.setId(model.getId());
            field.setValue(value);
            modelList.add(field);
        }
        requestModel.setFields(modelList);

        putSiteUserProfileFieldsRequest.setChangeRequestModel(requestModel);

        V3SiteService.getInstance(getContext()).updateSiteUserProfileFields(putSiteUserProfileFieldsRequest, new V3SiteService.SiteUserProfileFieldsUpdatedListener()
        {
            // The returned list is not used, so the rows keep their local values.
            @Override public void onSiteUserProfileFieldsUpdated(UserSiteProfileFieldListModel model)
            {

            }

            @Override public void onSiteUserProfileFieldsUpdateFailed()
            {
                // The rows are rebuilt from the values the server holds.
                if (getActivity() != null)
                {
                    // Refetching the fields also refetches the user details, so setupFormData
                    // resets the names and picture as well as the rows.
                    fetchSiteUserProfileFields();
                }
            }
        });
    }

    /**
     * Sends the trimmed names from the TextViews and, when an attachment is given, its path with a
     * 200 by 200 crop from the origin, the size handleMediaAttachment produces. The progress
     * overlay is shown and the keyboard closed before the call. Success shows a dialog; failure
     * only hides the overlay.
     */
    private void updateProfile(Attachment attachment)
    {
        UpdateUserProfileRequest updateUserProfileRequest = new UpdateUserProfileRequest();
        updateUserProfileRequest.setSiteId(AppUtils.getSiteId());
        updateUserProfileRequest.setUserId(AppUtils.getSessionUserId());
        updateUserProfileRequest.setSessionId(AppUtils.getSessionId());
        updateUserProfileRequest.setFirstName(firstNameText.getText().toString().trim());
        updateUserProfileRequest.setLastName(lastNameText.getText().toString().trim());
        if (attachment != null)
        {
            updateUserProfileRequest.setProfilePicPath(attachment.getPath());
            updateUserProfileRequest.setProfilePicCropHeight(200);
            updateUserProfileRequest.setProfilePicCropWidth(200);
            updateUserProfileRequest.setProfilePicCropX(0);
            updateUserProfileRequest.setProfilePicCropY(0);
        }
        progressLayout.setVisibility(View.VISIBLE);

        KeyboardUtils.closeKeyboardIfShown(getActivity());

        V3UserService.getInstance(getActivity()).updateUserProfile(updateUserProfileRequest,
                new V3UserService.UpdateProfileListener()
                {
                    @Override public void onProfileUpdated(UserModel model)
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // A null view means the bound views have been released, so
                                // progressLayout must not be touched.
                                if (getView() == null)
                                {
                                    return;
                                }
                                progressLayout.setVisibility(View.GONE);

                                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                                builder.content(R.string.profile_data_field_update_successful)
                                        .positiveText(android.R.string.ok)
                                        .show();
                            }
                        });

                    }

                    @Override public void onProfileUpdateFailed()
                    {
                        if (getActivity() == null)
                        {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // Skips the UI change when the fragment has been removed in the
                                // meantime.
                                if (isAdded())
                                {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    @Override public void setupViewModel()
    {
        // Observing with the fragment as lifecycle owner means onSiteFeatures runs while the
        // fragment is at least started, and again for each new value.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);

        viewModel.getSiteFeatures().observe(this, this::onSiteFeatures);
    }

    /**
     * Can run again whenever the LiveData emits; each run refetches and rebuilds the field rows.
     */
    private void onSiteFeatures(SiteFeatures siteFeatures)
    {
        // Log-out clears the tables while Home still observes them; signed out, there is no profile to fetch.
        if (siteFeatures == null) return;
        // With the profile-fields feature, the field list is fetched before the user details.
        // Otherwise only the details are fetched, and fieldListModel keeps any earlier value, null
        // at first, when rows are built.
        if (viewModel.isFeatureAvailable(siteFeatures, SiteFeatureTypeEnum.LIBRARY_PROFILE_FIELDS.getId()))
        {
            fetchSiteUserProfileFields();
        }
        else
        {
            fetchUserData();
        }
    }


    /**
     * Copies the picked content into the app's files directory under the provider's display name,
     * then fills the pending-picture fields and passes them on to sendMessageToPreview. Nothing
     * happens when data, its URI or the cursor is null. A failed copy shows a toast.
     */
    private void processIntentData(Context context, Intent data, AttachmentTypeEnum attachmentType)
    {
        attachmentPath = "";

        if (data != null && data.getData() != null)
        {
            // A null projection returns all columns, including DISPLAY_NAME.
            Cursor cursor = getActivity().getContentResolver().query(data.getData(), null, null, null, null);
            if (cursor != null)
            {
                try
                {
                    cursor.moveToFirst();

                    // Only the part after the last separator is used as the name, so the copy
                    // lands directly in the files directory.
                    String fileName = new java.io.File(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))).getName();

                    Uri uri = data.getData();

                    boolean isSaved = false;

                    java.io.File newFile = new java.io.File(getActivity().getFilesDir().getAbsolutePath(), fileName);
                    // Virtual documents have no direct byte stream, so they are exported in a MIME
                    // type taken from the file name.
                    if (MediaUtils.isVirtualFile(getContext(), uri))
                    {
                        String mimeType = MediaUtils.getMimeType(fileName);
                        isSaved = MediaUtils.saveVirtualDocument(context, uri, newFile, mimeType);
                    }
                    else
                    {
                        isSaved = MediaUtils.saveUri(getContext(), uri, newFile);
                    }
                    if (isSaved)
                    {
                        fileUri = Uri.fromFile(newFile);
                        this.attachmentPath = fileUri.getPath();

                        // The MIME type is asked for the original content URI, not for the local
                        // copy.
                        mimeType = getActivity().getContentResolver().getType(uri);

                        this.attachmentTypeEnum = attachmentType;

                        sendMessageToPreview();
                    }
                    else
                    {
                        Toast.makeText(getContext(), getString(R.string.media_footer_attachment_not_supported), Toast.LENGTH_LONG).show();
                    }
                }
                finally
                {
                    // The cursor is closed even if copying throws.
                    cursor.close();

                }
            }
        }
    }


    /**
     * Resets attachmentPath and launches the camera only when all three permissions are already
     * granted. Otherwise the permission screen starts instead. getOutputMediaFileUri sets
     * attachmentPath as a side effect, and fileUri becomes the camera's output target;
     * onImageCaptured reads both.
     */
    private void cameraIntentPhoto()
    {
        attachmentPath = "";

        if (!checkCameraPermission(getActivity(), CAPTURE_IMAGE))
        {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            fileUri = getOutputMediaFileUri(CAPTURE_IMAGE, null);
            if (fileUri == null)
            {
                // No target file could be made, so the camera is not started.
                return;
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            startActivityForResult(intent, CAPTURE_IMAGE);
        }
    }

    private void photoChooserIntent()
    {
        // The picker path asks only for the storage permission.
        if (!checkStoragePermission(getActivity(), SELECT_IMAGE))
        {

            Intent intent = new Intent();

            intent.setType("image/*");

            intent.setAction(Intent.ACTION_PICK);

            startActivityForResult(intent, SELECT_IMAGE);
        }
    }

    /**
     * Returns true when at least one of storage, camera or audio permission is missing and a
     * request was started, which tells the caller to stop. For example, with storage granted but
     * camera denied, the list holds CAMERA, plus RECORD_AUDIO if that is also missing, and true is
     * returned. The original request code goes to PermissionActivity, but its result returns under
     * RC_PERMISSIONS.
     */
    private boolean checkCameraPermission(Activity activity, int requestCode)
    {
        boolean needPermissions = false;

        ArrayList<String> permissions = new ArrayList<>();

        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPermission(permissions, Manifest.permission.CAMERA);
        addPermission(permissions, Manifest.permission.RECORD_AUDIO);

        if (permissions.size() > 0)
        {
            Intent intent = PermissionActivity.makeIntent(activity, 0, permissions, R.string.permissions_message_camera, requestCode);
            startActivityForResult(intent, RC_PERMISSIONS);
            needPermissions = true;
        }

        return needPermissions;
    }

    /**
     * Same as checkCameraPermission but checks write storage only, with the storage message.
     */
    private boolean checkStoragePermission(Activity activity, int requestCode)
    {
        boolean needPermissions = false;

        ArrayList<String> permissions = new ArrayList<>();

        addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissions.size() > 0)
        {
            Intent intent = PermissionActivity.makeIntent(activity, 0, permissions, R.string.permissions_message_storage, requestCode);
            startActivityForResult(intent, RC_PERMISSIONS);
            needPermissions = true;
        }

        return needPermissions;
    }

    private void addPermission(List<String> permissionList, String permission)
    {
        // Adds only permissions that are not granted, so an empty list means everything needed is
        // granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionList.add(permission);
        }
    }

    /**
     * Returns null when no file could be made.
     */
    private Uri getOutputMediaFileUri(int type, String fileName)
    {
        java.io.File mediaFile = getOutputMediaFile(type, fileName);
        if (mediaFile == null)
        {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            // if the SDK version is lower than Nougat (7)
            return Uri.fromFile(mediaFile);
        } else
        {
            // if we're using Android N or more we need to use a content:// URI instead of a file:// URI for Android >=7

            // get the Uri for the file using the proper authority name to avoid FileUriExposedException
            return FileProvider.getUriForFile(getContext(), "com.solvoto.site_123.provider", mediaFile);
        }
    }

    /**
     * Returns null when the Pictures/Retrieve directory cannot be created, and for any type other
     * than CAPTURE_IMAGE. The name is IMG_ plus a second-resolution timestamp plus .jpg, so two
     * captures in the same second get the same name.
     */
    private java.io.File getOutputMediaFile(int type, String fileName)
    {
        java.io.File directory = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Retrieve");

        if (!directory.exists())
        {
            if (!directory.mkdirs())
            {
                LogUtils.d(getClass().getSimpleName(), "Oops! Failed create "
                        + "Retrieve" + " directory");
                return null;
            }
        }

        // Create a media file name from timestamp
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        java.io.File newFile = null;

        if (type == CAPTURE_IMAGE)
        {
            newFile = new java.io.File(directory.getPath() + java.io.File.separator + "IMG_" + timeStamp + ".jpg");

            // The "file:" prefix stays in attachmentPath, so it is part of the Attachment's path,
            // while the name taken after the last slash is unaffected.
            attachmentPath = "file:" + newFile.getAbsolutePath();
        }

        return newFile;
    }

    /**
     * Takes the MIME type from the capture path and falls back to "image/jpeg" when it is empty.
     * Any exception is logged and the picture is then not passed on.
     */
    private void onImageCaptured()
    {
        try
        {
            mimeType = MediaUtils.getMimeType(attachmentPath);
            if (mimeType.equalsIgnoreCase(""))
            {
                mimeType = "image/jpeg";
            }

            attachmentTypeEnum = AttachmentTypeEnum.IMAGE;

            sendMessageToPreview();

        } catch (Exception e)
        {
            LogUtils.e(LOG_TAG, "exception occurred in onImageCaptured", e);
        }
    }

    private void sendMessageToPreview()
    {
        // Builds the Attachment from the pending fields and passes it straight to
        // handleMediaAttachment, which resizes, shows and uploads it.
        Attachment attachment = new Attachment();

        attachment.setPath(attachmentPath);

        attachment.setContentType(mimeType);

        attachment.setType(attachmentTypeEnum);

        attachment.setUri(fileUri);

        // The name is the text after the last slash: "/files/photo.jpg" gives "photo.jpg". With no
        // slash, lastIndexOf is -1, so the whole path is kept.
        attachment.setName(attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1));

        timestamp = System.currentTimeMillis();

        handleMediaAttachment(attachment);
    }
}
