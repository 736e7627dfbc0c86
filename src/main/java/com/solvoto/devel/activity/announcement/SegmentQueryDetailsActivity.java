/*
 * Shows the conditions of one saved user query for the last viewed book, and lets the user rename
 * it, delete it or turn it into a segment. The activity only sets the toolbar and hosts a fragment
 * that receives the query id through its arguments. Every screen action builds a request with the
 * session id, query id and book id. It sends the request through V3GlobalService and handles the
 * callback on the UI thread. A successful load rebuilds the list adapter, whose edit and delete
 * callbacks lead back into the fragment's rename and delete requests. Creating a segment opens
 * that segment's details screen.
 */
package com.solvoto.devel.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.SegmentQueryDetailsListAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.AddUserSegmentRequest;
import com.solvoto.devel.communication.book.EditUserQueryRequest;
import com.solvoto.devel.communication.book.RemoveUserQueryRequest;
import com.solvoto.devel.communication.book.UserSegmentQueryDetailsRequest;
import com.solvoto.devel.dialog.EditQueryDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.segment.CreateUserSegmentResponse;
import com.solvoto.devel.model.segment.UserQueryModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

/**
 * Activity showing query details for announcement.
 */
public class SegmentQueryDetailsActivity extends AbstractActivity {
    // region Member Variables
    public static final String LOG_TAG = SegmentQueryDetailsActivity.class.getName();
    // endregion

    // region Creation (Static Factory)
    public static Intent makeIntent(Context packageContext, int queryId) {
        // The id travels under the fragment's key, so onCreate can pass it straight to
        // newInstance.
        Intent intent = new Intent(packageContext, SegmentQueryDetailsActivity.class);
        intent.putExtra(SegmentQueryDetailsFragment.KEY_QUERY_ID, queryId);
        return intent;
    }
    // endregion

    // region Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so a new one is built
        // only on the first creation.
        if (savedInstanceState == null) {
            // A launch without the extra falls back to query id 0.
            SegmentQueryDetailsFragment fragment = SegmentQueryDetailsFragment.newInstance(getIntent().getIntExtra(SegmentQueryDetailsFragment.KEY_QUERY_ID, 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
    // endregion

    // region Private Methods
    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        // Sets the book colors that the fragment later reads through getBookColor for its bottom
        // bar and spinner.
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }
    // endregion

    public static class SegmentQueryDetailsFragment extends AbstractFragment {
        // region Constants
        public static final String KEY_QUERY_ID = "queryId";
        // endregion

        // region Member Variables
        private final int RC_EDIT_QUERY = 1;

        /**
         * Both ids are read once in onCreate and sent with every request this fragment makes.
         */
        private int bookId;
        private int queryId;
        /**
         * Stays null until the first successful load.
         */
        private UserQueryModel userQueryModel;
        /**
         * Created with a null model in onCreate and replaced on each successful load; only the
         * replacement is attached to the list.
         */
        private SegmentQueryDetailsListAdapter adapter;

        /**
         * Released in onDestroyView, which nulls the bound view fields.
         */
        private Unbinder unbinder;

        // region View Injects
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        ExpandableListView listView;

        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;
        // endregion

        // endregion

        // region Creation
        public static SegmentQueryDetailsFragment newInstance(int queryId) {
            // Passing the id through arguments lets it survive fragment recreation, unlike a
            // constructor parameter.
            SegmentQueryDetailsFragment fragment = new SegmentQueryDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_QUERY_ID, queryId);
            fragment.setArguments(bundle);
            return fragment;
        }
        // endregion

        // region Override Methods
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The book comes from preferences, not from the intent, so it matches the book chosen
            // for the toolbar colors.
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            queryId = getArguments().getInt(KEY_QUERY_ID);
            adapter = new SegmentQueryDetailsListAdapter(getContext(), null);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.segment_details_layout, container, false);
            // The bound views must exist before setupView and loadDetails touch them.
            unbinder = ButterKnife.bind(this, rootView);

            setupView();
            // Runs on every view creation, so the details are fetched again whenever the view is
            // rebuilt.
            loadDetails();

            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // RC_EDIT_QUERY is the request code given to the edit dialog as its target request
            // code; other results go to the superclass.
            if (requestCode == RC_EDIT_QUERY && resultCode == Activity.RESULT_OK) {
                // The new title is read from the "queryName" extra and sent to the server.
                processUpdateQuery(data.getStringExtra("queryName"));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // Unbinding after super clears the view fields; UI callbacks that arrive later check
            // isAdded and getView before touching them.
            unbinder.unbind();
        }
        // endregion

        // region Events
        @OnClick(R.id.previous)
        public void previousListener() {
            // Going back simply closes this screen.
            getActivity().finish();
        }

        @OnClick(R.id.next)
        public void nextListener() {
            // With autoDismiss off, the dialog stays open on button presses, so each callback
            // dismisses it itself after starting the request.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.segment_details_create_from_query)
                    .content(R.string.segment_details_create_from_query_subheader)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    .autoDismiss(false)
                    .negativeText(R.string.button_skip)
                    .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Skip sends no name, so processAddSegment leaves the title unset.
                            processAddSegment(null);
                            dialog.dismiss();
                        }
                    })
                    .input(getString(R.string.segment_details_segment_name), null, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Typed text is passed as is; an empty entry behaves like Skip because
                            // processAddSegment ignores empty names.
                            processAddSegment(input.toString());
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // endregion

        // region Private Methods
        private void setupView() {
            bottomBarLayout.setBackgroundColor(activity.getBookColor());
            // SRC_IN keeps the spinner's shape but replaces its color with the book color.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), android.graphics.PorterDuff.Mode.SRC_IN);

            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Load details of query from server
         */
        private void loadDetails() {
            // The progress overlay stays visible until one of the callbacks hides it.
            progressLayout.setVisibility(View.VISIBLE);

            // Setup request parameters
            UserSegmentQueryDetailsRequest request = new UserSegmentQueryDetailsRequest();

            request.setSessionId(AppUtils.getSessionId());
            request.setUserQueryId(queryId);
            request.setBookId(bookId);

            V3GlobalService.getInstance(getContext()).getUserQuery(request, new V3GlobalService.UserSegmentQueryDetailsListener() {
                @Override
                public void onUserSegmentQuery(final UserQueryModel model) {
                    // The callback may arrive after the fragment left its activity; without one
                    // there is no UI thread handle to post to.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view can be destroyed between posting and running, so the bound
                            // fields would be null here.
                            if (!isAdded() || getView() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            // The model is stored before initializeAdapter, which builds the
                            // adapter from this field.
                            userQueryModel = model;
                            initializeAdapter();
                        }
                    });
                }

                @Override
                public void onUserSegmentQueryFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // On failure only the overlay is hidden; the list keeps whatever
                                // adapter it already had.
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Update the query title on the server
         * @param queryName new name of the query
         */
        private void processUpdateQuery(final String queryName) {
            progressLayout.setVisibility(View.VISIBLE);

            // Setup request parameters
            EditUserQueryRequest request = new EditUserQueryRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserQueryId(queryId);
            request.setBookId(bookId);
            // Only the title changes; the query id and book id identify which query to rename.
            request.setTitle(queryName);

            V3GlobalService.getInstance(getContext()).editUserQuery(request, new V3GlobalService.EditUserQueryListener() {
                @Override
                public void onUserQueryUpdated() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loadDetails shows the overlay again and refetches the query, so the
                            // list shows the new title from the server.
                            progressLayout.setVisibility(View.GONE);
                            // Reload data
                            loadDetails();
                        }
                    });
                }

                @Override
                public void onUserQueryFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Delete the query on the server
         * @param queryId id of the query
         */
        private void processDeleteQuery(int queryId) {
            // The parameter shadows the field; callers pass the id of the model from the adapter.
            progressLayout.setVisibility(View.VISIBLE);

            // Setup request parameters
            RemoveUserQueryRequest request = new RemoveUserQueryRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserQueryId(queryId);
            request.setBookId(bookId);

            V3GlobalService.getInstance(getContext()).removeUserQuery(request, new V3GlobalService.RemoveUserQueryListener() {
                @Override
                public void onUserQueryRemoved() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After deletion this query no longer exists, so the user is sent to
                            // start a new announcement.
                            progressLayout.setVisibility(View.GONE);
                            // Open the new announcement screen
                            Intent intent = NewAnnouncementActivity.makeIntent(getContext());
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onUserQueryRemoveFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Add new segment to list of segments
         * @param segmentName segment name to be added, use null for default segment name
         */
        private void processAddSegment(String segmentName) {
            // Setup request parameters
            AddUserSegmentRequest request = new AddUserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserQueryId(queryId);
            request.setBookId(bookId);

            // A null or empty name both leave the title unset. For example, Skip passes null and
            // an empty input passes "", so neither sets a title.
            if (!TextUtils.isEmpty(segmentName)) {
                request.setTitle(segmentName);
            }

            // Add segment
            V3GlobalService.getInstance(getContext()).addUserSegment(request, new V3GlobalService.AddUserSegmentListener() {
                @Override
                public void onUserSegmentAdded(final CreateUserSegmentResponse model) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same guard as in loadDetails: the success may land after the view is
                            // gone.
                            if (!isAdded() || getView() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            // Open details of the created segment
                            Intent intent = SegmentDetailsActivity.makeIntent(getContext(), model.getUserSegmentId());
                            // The response's user segment id picks which segment the next screen
                            // shows.
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onUserSegmentAddedFailed() {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Initialize and set up the adapter with the loaded query
         */
        private void initializeAdapter() {
            // A fresh adapter is built on every load, so listeners are attached again each time.
            adapter = new SegmentQueryDetailsListAdapter(getContext(), userQueryModel);
            adapter.setListener(new SegmentQueryDetailsListAdapter.SegmentDetailsListener() {
                @Override
                public void onEditQuery(UserQueryModel model) {
                    EditQueryDialogFragment fragment = EditQueryDialogFragment.newInstance(model.getTitle());
                    // Setting this fragment as the target with RC_EDIT_QUERY routes the dialog's
                    // result to onActivityResult, which starts the rename.
                    fragment.setTargetFragment(SegmentQueryDetailsFragment.this, RC_EDIT_QUERY);
                    fragment.show(getFragmentManager(), EditQueryDialogFragment.DIALOG_TAG);
                }

                @Override
                public void onDeleteQuery(final UserQueryModel model) {
                    // The delete confirmation names the query with its title; Cancel only
                    // dismisses.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.segment_details_query_delete_title)
                            .content(getString(R.string.segment_details_delete_message, model.getTitle()))
                            .negativeText(android.R.string.cancel)
                            .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .positiveText(android.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The id comes from the clicked model rather than the
                                    // fragment's queryId field.
                                    processDeleteQuery(model.getId());
                                }
                            })
                            .show();
                }

                @Override
                public void onGroupClicked(int groupIndex) {
                    // Toggles the clicked group: an expanded group collapses, a collapsed one
                    // expands.
                    if (listView.isGroupExpanded(groupIndex)) {
                        listView.collapseGroup(groupIndex);
                    } else {
                        listView.expandGroup(groupIndex);
                    }
                }
            });

            // Returning true consumes the click and skips the list's own expand and collapse. For
            // example, a group with viewType 1 returns false and the list toggles it itself, while
            // any other viewType returns true.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Only groups of view type 1 expand on click
                    return adapter.getGroup(groupPosition).viewType != 1;
                }
            });

            // The adapter is attached only after its listener and the group click handler are in
            // place.
            listView.setAdapter(adapter);
        }
        // endregion
    }
}
