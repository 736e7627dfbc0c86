/*
 * Lets the user name a new community topic, describe it, pick one of the community's folders (or
 * create one), and choose whether members may invite others. The activity reads the community and
 * book ids from its intent, installs the fragment once, and forwards the toolbar save action to
 * that fragment. The fragment loads folders through the community service when a cached hash
 * exists, and keeps the spinner choice in selectedFolderPosition across rotation. After a topic is
 * posted it broadcasts a refresh event and moves on to the invite-members screen. Network
 * callbacks switch back to the UI thread and return early if the activity or fragment is gone.
 */
package com.solvoto.devel.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.solvoto.devel.adapter.CommunityFolderAdapter;
import com.solvoto.devel.apiv3Services.V3CommunityService;
import com.solvoto.devel.communication.community.GetUserTopicsRequest;
import com.solvoto.devel.communication.community.PostAddFolderRequest;
import com.solvoto.devel.communication.community.PostAddTopicRequest;
import com.solvoto.devel.dataManagers.community.CommunityFoldersDataManager;
import com.solvoto.devel.dialog.CreateOrEditFolderDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.community.CommunityFolderModel;
import com.solvoto.devel.model.community.CommunityFoldersHashModel;
import com.solvoto.devel.model.community.CommunityFoldersModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.user.UserFolderTypeEnum;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.solvoto.devel.widgets.CustomSpinner;
import com.solvoto.devel.widgets.RetrieveEditText;

import java.util.ArrayList;
import java.util.List;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

import org.greenrobot.eventbus.EventBus;

public class CommunityCreateTopicActivity extends AbstractActivity {
    private static String LOG_TAG = CommunityCreateTopicActivity.class.getSimpleName();

    /**
     * Both ids come from the intent extras and default to 0 when an extra is absent.
     */
    private int bookId;
    private int communityId;

    /**
     * The extra keys written here must match the ones read back in onCreate.
     */
    public static Intent makeIntent(Context context, int communityId, int bookId) {
        Intent intent = new Intent(context, CommunityCreateTopicActivity.class);
        intent.putExtra("communityId", communityId);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bookId = getIntent().getIntExtra("bookId", 0);
        communityId = getIntent().getIntExtra("communityId", 0);

        setupToolbar();

        // The fragment is added only on first creation; after a configuration change the fragment
        // manager restores the existing one, so adding it here again would stack a second copy in
        // the container.
        if (savedInstanceState == null) {
            Fragment fragment = CommunityCreateTopicFragment.newInstance(bookId, communityId);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cab_save, menu);
        // Save is delegated to whichever fragment sits in the container; the cast assumes only
        // this fragment type is ever placed there.
        menu.findItem(R.id.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.container);

                if (fragment !=null) {
                    ((CommunityCreateTopicFragment) fragment).createTopic();
                }

                // Returning false leaves the click unconsumed, so the normal onOptionsItemSelected
                // dispatch still runs after createTopic.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void setupToolbar() {
        showBackButton();

        getToolbar().setTitle(R.string.community_create_topic_button);

        // Colors come from the last book viewed, as stored in preferences, not from the bookId
        // extra.
        setColorsForBook(RetrievePreferences.getLastBookViewed(CommunityCreateTopicActivity.this));
    }

    public static class CommunityCreateTopicFragment extends AbstractFragment {
        /**
         * Request code that routes the folder dialog's result back to onActivityResult.
         */
        public static int RC_ADD_FOLDER = 20;

        @BindView(R.id.topic_select_folder_label) TextView folderSpinnerLabel;
        @BindView(R.id.folder_spinner) CustomSpinner foldersSpinner;
        @BindView(R.id.topic_name_wrapper) TextInputLayout topicNameWrapper;
        @BindView(R.id.topic_name) RetrieveEditText topicNameText;
        @BindView(R.id.topic_description_wrapper) TextInputLayout topicDescriptionWrapper;
        @BindView(R.id.topic_description) RetrieveEditText description;
        @BindView(R.id.invitable) SwitchCompat invitable;
        @BindView(R.id.create_new_folder) ImageView createFolderImage;
        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollBarView;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.progress_bar_layout) RelativeLayout progressBarLayout;

        /**
         * Set in onCreateView and used in onDestroyView to release the bound views.
         */
        private Unbinder unbinder;
        private int bookId;
        private int communityId;
        private CommunityFolderAdapter foldersAdapter;
        /**
         * Starts empty in onCreate and is replaced as a whole by updateFoldersList.
         */
        private List<CommunityFolderModel> folders;
        /**
         * -1 means no choice yet. queryCommunityFolders turns it into 0, while a value restored
         * from saved state is left as it is.
         */
        private int selectedFolderPosition = -1;
        /**
         * Mirrors the invitable switch. Only toggleInvitable writes it, and createTopic reads it
         * when building the request.
         */
        private boolean mIsInvitable;

        /**
         * The bundle keys must match those read in onCreate.
         */
        public static CommunityCreateTopicFragment newInstance(int bookId, int communityId) {
            CommunityCreateTopicFragment fragment = new CommunityCreateTopicFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("communityId", communityId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // getArguments is only set when the fragment was built through newInstance.
            bookId = getArguments().getInt("bookId");
            communityId = getArguments().getInt("communityId");

            folders = new ArrayList<>();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.community_create_topic_layout, container, false);

            // Binding has to come before setupView, which uses every bound view.
            unbinder = ButterKnife.bind(this, view);

            // Restored before setupView, so queryCommunityFolders keeps the earlier choice instead
            // of resetting it to 0.
            if (savedInstanceState != null) {
                selectedFolderPosition = savedInstanceState.getInt("communitySelectedFolderPosition");
            }

            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            // From here until the next onCreateView the bound views are null, which is why the
            // async callbacks check isAdded and getView before touching them.
            unbinder.unbind();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Written under the same key that onCreateView reads back.
            outState.putInt("communitySelectedFolderPosition", selectedFolderPosition);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only the folder dialog's OK result is handled; the new folder's title is expected in
            // data under "folder".
            if (requestCode == RC_ADD_FOLDER && resultCode == Activity.RESULT_OK) {
                LogUtils.d(LOG_TAG, "inside RC_ADD_FOLDER result");

                // The loading overlay stays visible until one of the add-folder callbacks hides
                // it.
                progressBarLayout.setVisibility(View.VISIBLE);

                PostAddFolderRequest request = new PostAddFolderRequest();

                request.setCommunityId(communityId);
                request.setSessionId(AppUtils.getSessionId());
                request.setUserId(AppUtils.getSessionUserId());
                request.setTitle(data.getStringExtra("folder"));

                // retrieve the new folder added id.
                V3CommunityService.getInstance(getActivity()).addNewFolder(request, new V3CommunityService.CommunityAddFolderListener() {
                    @Override
                    public void onAddFolderSucceeded(final int newFolderId, final CommunityFoldersModel model) {
                        // The service may call back off the UI thread, and the activity is null if
                        // the user has already left.
                        Activity activity = getActivity();

                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may have been detached, or its view destroyed,
                                    // while the request was running; the bound views would then be
                                    // null.
                                    if (!isAdded() || getView() == null) {
                                        return;
                                    }

                                    // hide the loading view
                                    progressBarLayout.setVisibility(View.GONE);

                                    // Passing the new id makes the rebuilt spinner select the
                                    // folder that was just created.
                                    updateFoldersList(model, newFolderId);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAddFolderFailed() {
                        Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only attachment is checked here, so the overlay is hidden only
                                // while the fragment is still added.
                                if (isAdded()) {
                                    // hide the loading view
                                    progressBarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }

        @OnClick(R.id.create_new_folder)
        void onCreateNewFolder() {
            CreateOrEditFolderDialogFragment dialog = CreateOrEditFolderDialogFragment.newInstance(bookId, null);
            // The target fragment and request code let the dialog send its result to
            // onActivityResult here.
            dialog.setTargetFragment(this, RC_ADD_FOLDER);
            dialog.show(getFragmentManager(), CreateOrEditFolderDialogFragment.DIALOG_TAG);
        }

        /**
         * Called from the activity's save menu item. If validation passes, it shows the overlay
         * and posts the topic with the selected folder's id, the entered text and mIsInvitable. On
         * success it hands off to the invite screen; on failure it only hides the overlay.
         */
        private void createTopic() {
            if (validate()) {
                progressBarLayout.setVisibility(View.VISIBLE);

                // Safe to read only after validate, which rejects a null adapter and a folder id
                // of 0 at this position.
                int selectedFolder = foldersAdapter.getItem(selectedFolderPosition).getId();

                PostAddTopicRequest request = new PostAddTopicRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setCommunityId(communityId);
                request.setFolderId(selectedFolder);
                request.setDescription(description.getText().toString());
                request.setTitle(topicNameText.getText().toString());
                request.setUsersCanInvite(mIsInvitable);

                V3CommunityService.getInstance(getActivity()).addNewTopic(request, new V3CommunityService.CommunityAddTopicListener() {
                    @Override
                    public void onAddTopicSucceeded(final int topicId, CommunityFoldersModel model) {
                        Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted before the attachment check, so listeners refresh their
                                // topic lists even if this fragment is already detached.
                                EventBus.getDefault().post(EventBusActionType.REFRESH_TOPIC);

                                if (!isAdded() || getView() == null) {
                                    return;
                                }

                                progressBarLayout.setVisibility(View.GONE);

                                // Opens the invite screen for the new topic id, then finishes this
                                // activity so Back does not return to the filled-in form.
                                Intent intent = CommunityTopicInviteMemberPagingActivity.makeIntent(
                                        getActivity(), communityId, topicId);

                                startActivity(intent);

                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onAddTopicFailed() {
                        Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    // hide the loading view
                                    progressBarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Rebuilds the spinner from a folder model. It keeps only folders whose type is null or
         * UNDEFINED and always leaves at least one entry. When addedFolder is not -1, it moves the
         * selection to the folder with that id. For example, with filtered folders [id 5, id 9]
         * and addedFolder 9, selectedFolderPosition becomes 1. With -1, the current position is
         * reapplied unchanged.
         */
        void updateFoldersList(CommunityFoldersModel model, final int addedFolder) {
            FragmentActivity activity = getActivity();
            folders = Func.<CommunityFolderModel>filter(model.getFolders(),
                    new Predicate<CommunityFolderModel>() {
                        @Override
                        public boolean apply(CommunityFolderModel model) {
                            return model.getType() == null ||
                                    model.getType() != null && model.getType() == UserFolderTypeEnum.UNDEFINED;
                        }
                    });

            // add an empty placeholder entry when there are no folders.
            if (folders.size() == 0) {
                folders.add(new CommunityFolderModel());
            }

            foldersAdapter = new CommunityFolderAdapter(activity, folders);
            foldersSpinner.setAdapter(foldersAdapter);

            // select a new folder
            if (-1 != addedFolder) {
                CommunityFolderModel selectedFolder = Func.first(folders, new Predicate<CommunityFolderModel>() {
                    @Override
                    public boolean apply(CommunityFolderModel model) {
                        return model.getId() == addedFolder;
                    }
                });

                // If the new id is not among the filtered folders, for example because its type
                // was filtered out, the previous position is kept.
                if (selectedFolder != null) {
                    selectedFolderPosition = foldersAdapter.getPosition(selectedFolder);
                }
            }

            // Passing false applies the selection without animation. It is reapplied on every
            // rebuild, so a restored position carries over.
            foldersSpinner.setSelection(selectedFolderPosition, false);
            foldersSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gaining focus, the spinner and its label take the book color, the
                    // keyboard is hidden, and performClick opens the dropdown, so moving focus
                    // onto the spinner opens its list directly.
                    if (hasFocus) {
                        foldersSpinner.getBackground().setColorFilter(CommunityCreateTopicFragment.this.activity.getBookColor(), PorterDuff.Mode.SRC_IN);
                        folderSpinnerLabel.setTextColor(CommunityCreateTopicFragment.this.activity.getBookColor());

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(foldersSpinner.getWindowToken(), 0);

                        foldersSpinner.performClick();
                    } else {
                        foldersSpinner.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.color_black),
                                PorterDuff.Mode.SRC_IN);
                        folderSpinnerLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_90));
                    }
                }
            });
            // Selecting an item and dismissing the list both clear focus, which runs the else
            // branch above and restores the black colors; only selection records the new position.
            foldersSpinner.setListener(new CustomSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    foldersSpinner.clearFocus();
                    selectedFolderPosition = position;
                }

                @Override
                public void onDismissed() {
                    foldersSpinner.clearFocus();
                }
            });
        }

        private void setupView() {
            // Set the progress bar color
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            createFolderImage.getBackground()
                    .setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            topicNameText.setUnderlineHidden(false);
            topicNameText.setupView(getContext(), topicNameWrapper, activity.getBookColor());

            description.setUnderlineHidden(false);
            description.setupView(getContext(), topicDescriptionWrapper, activity.getBookColor());

            scrollBarView.setScrollBarColor(activity.getBookColor());

            // One listener instance handles both click and checked-change events, and both routes
            // end in toggleInvitable.
            MenuDialogOnClickListener menuDialogOnClickListener = new MenuDialogOnClickListener();
            invitable.setOnCheckedChangeListener(menuDialogOnClickListener);
            invitable.setOnClickListener(menuDialogOnClickListener);

            // Runs last, so the folder spinner is filled only after the other views are
            // configured.
            queryCommunityFolders();
        }

        /**
         * Requests folders only when the local data manager holds a hash model with data for this
         * community. Otherwise no request is made, foldersAdapter stays null, and validate shows
         * the folder error until a folder is created through the dialog.
         */
        private void queryCommunityFolders() {
            final AbstractActivity abstractActivity = (AbstractActivity) getActivity();

            CommunityFoldersDataManager dataManager = new CommunityFoldersDataManager(abstractActivity);

            // keep a position restored after rotation, otherwise select the first folder.
            if (-1 == selectedFolderPosition) {
                selectedFolderPosition = 0;
            }

            final CommunityFoldersHashModel hashModel = dataManager.selectById(communityId);

            if (hashModel != null && hashModel.getData() != null) {
                GetUserTopicsRequest request = new GetUserTopicsRequest();
                request.setSessionId(AppUtils.getSessionId());
                request.setUserId(AppUtils.getSessionUserId());
                request.setCommunityId(communityId);
                request.setHash(hashModel.getHash());

                V3CommunityService.getInstance(abstractActivity).getTopics(request, new V3CommunityService.CommunityTopicsListener() {
                    @Override
                    public void onTopicsReceived(final CommunityFoldersModel model) {
                        Activity activity = getActivity();

                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passing -1 keeps the current or restored selection instead of
                                // jumping to a particular folder.
                                updateFoldersList(model, -1);
                            }
                        });
                    }

                    @Override
                    public void onTopicsError() {
                        // Do nothing
                    }
                });
            }
        }

        /**
         * Returns true only when the trimmed topic name is not empty and the folder at
         * selectedFolderPosition has a non-zero id. For example, a name of "  " trims to empty, so
         * focus moves to the name field and it shows an error. The name is checked first, so only
         * one error appears at a time.
         */
        private boolean validate() {
            // check to see that the topic name is there.
            if (TextUtils.isEmpty(topicNameText.getText().toString().trim())) {
                topicNameText.requestFocus();
                topicNameText.setError(getString(R.string.community_create_topic_name_error));
                return false;
            }

            // check to see that a folder has been selected
            if (foldersAdapter == null || foldersAdapter.getItem(selectedFolderPosition).getId() == 0) {
                new MaterialDialog.Builder(getContext())
                        .content(R.string.community_create_topic_folder_error)
                        .positiveText(android.R.string.ok)
                        .build()
                        .show();
                return false;
            }

            return true;
        }

        /**
         * Routes both click and checked-change events for the invitable switch to toggleInvitable;
         * views with any other id are ignored.
         */
        private class MenuDialogOnClickListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.invitable: {
                        toggleInvitable(((SwitchCompat) v).isChecked());
                        break;
                    }
                }
            }

            /**
             * Stores the state, then tints the thumb with the book color when on and the disabled
             * color when off; the track stays medium gray in both states.
             */
            private void toggleInvitable(boolean isChecked) {
                mIsInvitable = isChecked;
                invitable.getThumbDrawable().setColorFilter(isChecked ? activity.getBookColor() : ContextCompat.getColor(getActivity(), R.color.switch_disable_color), PorterDuff.Mode.SRC_IN);
                invitable.getTrackDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_medium_gray), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.invitable: {
                        toggleInvitable(isChecked);
                        break;
                    }
                }
            }
        }
    }
}
