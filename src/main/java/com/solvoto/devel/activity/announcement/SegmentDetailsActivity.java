/*
 * Shows one user segment: the activity reads a segment id from its intent and hosts
 * SegmentDetailsFragment, which fetches the segment and pages through its users into an expandable
 * list. onCreateView binds the views, setupView styles them and installs a scroll listener, and
 * loadDetails fetches the segment model, whose success calls loadUsers; each page of users goes to
 * appendResults, which rebuilds the adapter through initializeAdapter. The loading flag keeps
 * scrolling from requesting a page while another is outstanding. Editing the title returns through
 * onActivityResult to processUpdateSegment, which clears the list and reloads; deleting goes
 * through a confirmation dialog to processDeleteSegment. Next either posts the segment id on the
 * EventBus or opens NewAnnouncementActivity.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.SegmentDetailsListAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.EditUserSegmentRequest;
import com.solvoto.devel.communication.book.RemoveUserSegmentRequest;
import com.solvoto.devel.communication.book.UserSegmentDetailsRequest;
import com.solvoto.devel.communication.book.UserSegmentUsersRequest;
import com.solvoto.devel.dialog.EditSegmentDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.event.EventBusAction;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.segment.UserSegmentModel;
import com.solvoto.devel.model.segment.UserSemiAnonymousSummaryListModel;
import com.solvoto.devel.model.segment.UserSemiAnonymousSummaryModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.singleton.SegmentSingleton;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Segment Details Activity Screen
 * <p>
 * This activity will show the details of a segment.
 */
public class SegmentDetailsActivity extends AbstractActivity {
    public static final String LOG_TAG = SegmentDetailsActivity.class.getName();

    /**
     * The "segmentId" extra key must match the one read back in onCreate.
     */
    public static Intent makeIntent(final Context inContext, final int inSegmentId) {
        Intent intent = new Intent(inContext, SegmentDetailsActivity.class);
        intent.putExtra("segmentId", inSegmentId);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        SegmentDetailsFragment segmentDetails;

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and replacing it here would discard its state and refetch everything.
        if (inSavedInstanceState == null) {
            // A missing extra yields segment id 0.
            int segmentId = getIntent().getIntExtra("segmentId", 0);

            segmentDetails = SegmentDetailsFragment.newInstance(segmentId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, segmentDetails)
                    .commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));

        showBackButton();

        // Toolbar colors follow the book last viewed, as stored in preferences.
        int bookId = RetrievePreferences.getLastBookViewed(this);
        setColorsForBook(bookId);
    }

    public static class SegmentDetailsFragment extends AbstractFragment {
        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        ExpandableListView listView;
        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;
        @BindView(R.id.next)
        TextView nextText;
        private Unbinder unbinder;

        /**
         * bookId comes from preferences and segmentId from the fragment arguments; both are sent
         * with every request below.
         */
        private int bookId;
        private int segmentId;
        /**
         * Set by a successful loadDetails and handed to every adapter built afterwards, so it is
         * null only in the placeholder adapter made in onCreate.
         */
        private UserSegmentModel userSegmentModel;

        /**
         * Page size for scroll-triggered loads and the value limit returns to in resetAdapter.
         */
        private final int DEFAULT_PAGING_COUNT = 50;

        /**
         * Request code given to the edit dialog and matched in onActivityResult.
         */
        private final int RC_EDIT_SEGMENT = 1;
        /**
         * Replaced by a new instance on every appendResults, so hold no reference to an older
         * adapter.
         */
        private SegmentDetailsListAdapter adapter;
        /**
         * Starts true so that onScroll cannot ask for more rows before the first page has arrived.
         * appendResults clears it, and resetAdapter sets it again until the reload arrives.
         */
        private boolean loading = true;
        private int previousTotal;
        /**
         * Row count for the offset-0 request made by loadDetails; appendResults sets it to the
         * number of rows held, e.g. 50 then 70 after a 20-row page, so a later loadDetails asks
         * for all of them at once, until resetAdapter puts it back to 50.
         */
        private int limit = DEFAULT_PAGING_COUNT;
        /**
         * A next page is requested once the last visible row is within this many rows of the end.
         */
        private int visibleThreshold = 5;
        /**
         * Copied from each users response before the adapter is rebuilt; scroll loading stops
         * while it is false.
         */
        private boolean hasMore;
        /**
         * Passed to every loadUsers call, which adds it to the request only when it is non-empty.
         */
        private String flexFilter;
        /**
         * Updated on each scroll event and restored by appendResults, because setting a new
         * adapter moves the list back to the top.
         */
        private int firstVisiblePosition;

        /**
         * Get a new instance of this fragment.
         *
         * @return Newly created instance of {@link SegmentDetailsFragment} after properly initializing
         * object properties.
         */
        public static SegmentDetailsFragment newInstance(final int inSegmentId) {
            SegmentDetailsFragment segmentDetailsFragment = new SegmentDetailsFragment();
            Bundle args = new Bundle();
            // The "segmentId" key is read back in onCreate through getArguments.
            args.putInt("segmentId", inSegmentId);
            segmentDetailsFragment.setArguments(args);
            return segmentDetailsFragment;
        }

        @Override
        public void onCreate(@Nullable final Bundle inSavedInstanceState) {
            super.onCreate(inSavedInstanceState);

            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            segmentId = getArguments().getInt("segmentId");

            // Placeholder with an empty list and no segment model, so adapter.getUserList() is
            // usable by appendResults and the scroll listener before the first response arrives.
            adapter = new SegmentDetailsListAdapter(getContext(), null, new ArrayList<UserSemiAnonymousSummaryModel>(), false);
        }

        @Override
        public View onCreateView(final LayoutInflater inInflater, final ViewGroup inContainer, final Bundle inSavedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // Not attached here, since the fragment manager adds the returned view to the
            // container itself.
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.segment_details_layout, inContainer, false);
            // Binding must happen before setupView, which uses the bound views; the unbinder is
            // kept for onDestroyView.
            unbinder = ButterKnife.bind(this, rootView);

            setupView();

            // Runs on every view creation, so the segment and its first page are fetched again
            // when the view is recreated.
            loadDetails();

            return rootView;
        }

        @Override
        public void onActivityResult(final int inRequestCode, final int inResultCode, final Intent inData) {
            // Only a confirmed edit from the dialog started in initializeAdapter is handled here;
            // every other result goes to the superclass.
            if (inRequestCode == RC_EDIT_SEGMENT && inResultCode == Activity.RESULT_OK) {
                String segmentName = inData.getStringExtra("segmentName");

                processUpdateSegment(segmentName);

            } else {
                super.onActivityResult(inRequestCode, inResultCode, inData);
            }
        }


        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");

            super.onDestroyView();

            // After this the bound view fields are null, which is why the asynchronous callbacks
            // check isAdded before touching views.
            unbinder.unbind();
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            // Previous closes the whole activity rather than only this fragment.
            getActivity().finish();
        }

        @OnClick(R.id.next)
        public void nextListener() {

            SegmentSingleton segmentSingleton = SegmentSingleton.getInstance();
            // When the shared singleton's flag is set, the segment id is posted as a
            // CREATE_SEGMENT event instead of opening a new screen.
            if (segmentSingleton.isReturnSegmentId()) {
                //Return the segment id to the New Announcement screen
                Bundle data = new Bundle();
                data.putInt("segmentId", segmentId);

                EventBusAction eventBusAction = new EventBusAction();
                eventBusAction.setType(EventBusActionType.CREATE_SEGMENT);
                eventBusAction.setBundle(data);

                EventBus.getDefault().post(eventBusAction);

                // Clearing the flag makes it apply to a single Next press; later presses take the
                // else branch.
                segmentSingleton.setReturnSegmentId(false);
            } else {
                //This will mean user clicked on Next to Create Announcement
                startActivity(NewAnnouncementActivity.makeIntent(getContext(), segmentId));
            }
        }

        private void setupView() {
            bottomBarLayout.setBackgroundColor(activity.getBookColor());
            nextText.setText(getString(R.string.segment_details_finish));

            // SRC_IN tints the spinner's drawable with the book color while keeping its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The spinner stays visible until a users response or any failure callback hides it.
            progressLayout.setVisibility(View.VISIBLE);

            // Load the next page when the list is scrolled near its end
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView absListView, final int i) {
                    // Nothing needed in here for now
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    firstVisiblePosition = firstVisibleItem;

                    // if the amount of items minus how many we can visibly see plus how many have already been scrolled is larger than whole list plus buffer that determines when we should load more
                    if (!loading && hasMore && (firstVisibleItem + visibleItemCount) >= (totalItemCount - visibleThreshold)) {
                        // The offset is the number of users already held, not totalItemCount, so
                        // the request picks up right after the last row received.
                        loadUsers(adapter.getUserList().size(), DEFAULT_PAGING_COUNT, flexFilter);
                        // Blocks further page requests from later scroll events until
                        // appendResults, or a failed request, clears the flag.
                        loading = true;
                    }
                }
            });
        }

        private void loadDetails() {
            // Shown again here because loadDetails also runs after an edit, when the spinner was
            // hidden.
            progressLayout.setVisibility(View.VISIBLE);

            final UserSegmentDetailsRequest request = new UserSegmentDetailsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserSegmentId(segmentId);
            request.setBookId(bookId);

            V3GlobalService service = V3GlobalService.getInstance(getContext());
            service.getUserSegment(request, new V3GlobalService.UserSegmentDetailsListener() {
                @Override
                public void onUserSegment(final UserSegmentModel inUserSegmentModel) {
                    // Fragments detached from their activity ignore the response; the same check
                    // guards every callback below.
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    // The results are applied through runOnUiThread because they touch fields and
                    // views that the UI thread also uses.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored before loadUsers so the adapter built in appendResults
                            // receives the fresh model, including an edited title.
                            userSegmentModel = inUserSegmentModel;

                            // Always starts at offset 0, with limit rows: one page on first load,
                            // or every row held before a reload.
                            loadUsers(0, limit, flexFilter);
                        }
                    });
                }

                @Override
                public void onUserSegmentFailed() {
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been destroyed between posting and running,
                            // leaving the bound fields null.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        private void loadUsers(final int inOffset, final int inLimit, final String inFlexFilter) {
            final UserSegmentUsersRequest request = new UserSegmentUsersRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserSegmentId(segmentId);
            request.setBookId(bookId);
            request.setOffset(inOffset);
            request.setLimit(inLimit);
            // A null or empty filter is simply left off the request.
            if (!TextUtils.isEmpty(inFlexFilter)) {
                request.setFlexFilter(inFlexFilter);
            }

            V3GlobalService service = V3GlobalService.getInstance(getContext());
            service.getUserSegmentUsers(request, new V3GlobalService.UserSegmentUsersListener() {
                @Override
                public void onUserSegmentsUsers(final UserSemiAnonymousSummaryListModel inModel) {

                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Returns before touching progressLayout, which is null once the view
                            // has been unbound.
                            if (!isAdded()) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            // Set before appendResults so the new adapter and the scroll listener
                            // see the value from this page.
                            hasMore = inModel.isHasMore();
                            // A null or empty user list still goes through appendResults so the
                            // adapter picks up hasMore and loading is cleared.
                            if (inModel.getUsers() != null
                                    && inModel.getUsers().size() > 0) {
                                appendResults(inModel.getUsers());
                            } else {
                                appendResults(new ArrayList<UserSemiAnonymousSummaryModel>());
                            }
                        }
                    });
                }

                @Override
                public void onUserSegmentsUsersFailed() {

                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                // Clearing the flag on failure lets the next scroll near the end
                                // try the same page again.
                                loading = false;
                            }
                        }
                    });
                }
            });
        }

        private void processUpdateSegment(final String inSegmentName) {
            final EditUserSegmentRequest request = new EditUserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserSegmentId(segmentId);
            request.setBookId(bookId);
            request.setTitle(inSegmentName);

            V3GlobalService service = V3GlobalService.getInstance(getContext());
            service.editUserSegment(request, new V3GlobalService.EditUserSegmentListener() {
                @Override
                public void onUserSegmentUpdated() {
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first means the reload starts from an empty list at offset
                            // 0 with a full page, and loading stays set so scrolling cannot
                            // request a page meanwhile.
                            resetAdapter();
                            loadDetails();
                        }
                    });
                }

                @Override
                public void onUserSegmentFailed() {
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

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
         * Uses the id of the model passed from the adapter rather than the segmentId field.
         */
        private void processDeleteSegment(final int inUserSegmentId) {
            final RemoveUserSegmentRequest request = new RemoveUserSegmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserSegmentId(inUserSegmentId);
            request.setBookId(bookId);

            V3GlobalService service = V3GlobalService.getInstance(getContext());
            service.removeUserSegment(request, new V3GlobalService.RemoveUserSegmentListener() {
                @Override
                public void onUserSegmentRemoved() {
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    // After deleting the segment, go back to the New Announcement screen
                    Intent intent = NewAnnouncementActivity.makeIntent(getContext());
                    // On success the user is sent to the New Announcement screen through its
                    // single-argument intent.
                    startActivity(intent);
                }

                @Override
                public void onUserSegmentRemoveFailed() {
                    if (SegmentDetailsFragment.this.getActivity() == null) {
                        // This is the case where the Fragment has been removed from the running
                        // Activity.
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // Hides the spinner on failure; the segment and list stay as they
                                // were.
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        private void appendResults(final List<UserSemiAnonymousSummaryModel> inUsers) {
            // Existing rows are prepended into the new page's list, so old rows come first; e.g.
            // 50 held plus 20 received gives 70 rows in order.
            inUsers.addAll(0, adapter.getUserList());
            // The adapter is rebuilt from the merged list instead of being extended in place.
            initializeAdapter(inUsers);

            // Equals the merged row count, 70 in the example above.
            limit = adapter.getUserList().size();
            // Puts the list back where the user was scrolled, since the new adapter resets the
            // position.
            listView.setSelection(firstVisiblePosition);

            // Reopens scroll paging now that this page has been applied.
            loading = false;
        }

        private void initializeAdapter(final List<UserSemiAnonymousSummaryModel> inUsers) {
            // Each rebuild passes the current userSegmentModel and hasMore, so both must be set
            // before this runs.
            adapter = new SegmentDetailsListAdapter(getContext(), userSegmentModel, inUsers, hasMore);
            adapter.setListener(new SegmentDetailsListAdapter.SegmentDetailsListener() {
                @Override
                public void onEditSegment(final UserSegmentModel inUserSegmentModel) {
                    EditSegmentDialogFragment dialogFragment = EditSegmentDialogFragment.newInstance(inUserSegmentModel.getTitle());
                    // Targeting this fragment with RC_EDIT_SEGMENT routes the dialog's result back
                    // to onActivityResult.
                    dialogFragment.setTargetFragment(SegmentDetailsFragment.this, RC_EDIT_SEGMENT);
                    dialogFragment.show(getFragmentManager(), EditSegmentDialogFragment.DIALOG_TAG);
                }

                @Override
                public void onDeleteSegment(final UserSegmentModel inUserSegmentModel) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.segment_details_delete_title)
                            .content(getString(R.string.segment_details_delete_message, inUserSegmentModel.getTitle()))
                            .negativeText(android.R.string.cancel)
                            .negativeColor(ContextCompat.getColor(getContext(), R.color.color_black_alpha_55))
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog inDialog, @NonNull final DialogAction inWhich) {
                                    inDialog.dismiss();
                                }
                            })
                            .positiveText(android.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull final MaterialDialog inDialog, @NonNull final DialogAction inWhich) {

                                    // Only the positive button deletes; the negative one just
                                    // dismisses the dialog.
                                    processDeleteSegment(inUserSegmentModel.getId());
                                }
                            })
                            .show();
                }

                @Override
                public void onGroupClicked(final int inGroupPosition) {
                    // Toggles the group that the adapter reports as clicked.
                    if (listView.isGroupExpanded(inGroupPosition)) {
                        listView.collapseGroup(inGroupPosition);

                    } else {
                        listView.expandGroup(inGroupPosition);
                    }
                }
            });

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(final ExpandableListView inExpandableListView, final View inView, final int inGroupPosition, final long inId) {
                    // Returning true consumes the click and skips the list's own expand or
                    // collapse; groups with viewType 1 return false and keep the default handling.
                    return adapter.getGroup(inGroupPosition).viewType != 1;
                }
            });

            // Setting a new adapter redraws the whole list, which is why appendResults restores
            // the scroll position afterwards.
            listView.setAdapter(adapter);
        }

        private void resetAdapter() {
            // A reset starts paging over from a single page.
            limit = DEFAULT_PAGING_COUNT;
            // Emptying the current adapter's list means the next appendResults has no old rows to
            // prepend.
            adapter.getUserList().clear();

            // Blocks scroll-triggered loads until the reload reaches appendResults.
            loading = true;
        }
    }
}
