/*
 * Hosts a fragment where the user builds a list of segment criteria and then creates a user query
 * and a segment from it. Criteria are added through a builder screen, loaded from an existing
 * query or deleted in the list, and each of these changes goes through onActivityResult or the
 * adapter's delete callback. The adapter owns the live list, which is saved under
 * "criterionModels" and restored when the fragment is recreated. Next opens a naming dialog. Its
 * result starts processAddQuery, whose success chains into processAddSegmentRequest, which then
 * opens the segment's details screen. Each service callback returns early when the fragment has no
 * activity and then moves its work to the UI thread.
 */
package com.solvoto.devel.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.solvoto.devel.adapter.SegmentCriterionListRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3GlobalService;
import com.solvoto.devel.communication.book.AddUserSegmentRequest;
import com.solvoto.devel.communication.book.UserSegmentQueryDetailsRequest;
import com.solvoto.devel.dialog.CreateQueryAndSegmentDialogFragment;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.segment.CreateUserQueryRequestModel;
import com.solvoto.devel.model.segment.CreateUserQueryResponseModel;
import com.solvoto.devel.model.segment.CreateUserSegmentResponse;
import com.solvoto.devel.model.segment.UserQueryCriterionModel;
import com.solvoto.devel.model.segment.UserQueryModel;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.DividerItemDecoration;

import java.util.ArrayList;

public class SegmentCriteriaListActivity extends AbstractActivity {

    public static final String LOG_TAG = SegmentCriteriaListActivity.class.getName();

    /**
     * The intent carries no extras. The fragment reads the book id from preferences on its own.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, SegmentCriteriaListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it here would discard its saved criteria.
        if (savedInstanceState == null) {
            SegmentCriteriaListFragment fragment = SegmentCriteriaListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    /**
     * Collects criteria in a RecyclerView and submits them to the service as a query and then a
     * segment. The progress overlay covers each pending request.
     */
    public static class SegmentCriteriaListFragment extends AbstractFragment {

        private Unbinder unbinder;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.criteria_label)
        TextView criteriaText;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.list_empty_layout)
        LinearLayout emptyLayout;

        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottomBarLayout;

        /**
         * The three request codes must differ, because onActivityResult tells the returning
         * builder, naming dialog and query picker apart only by these values.
         */
        private final int RC_CRITERIA_BUILDER = 10;
        private final int RC_CREATE_QUERY_AND_SEGMENT = 11;
        private final int RC_QUERIES = 12;
        /**
         * Holds only the list restored from saved state until setupView hands it to the adapter.
         * Afterwards the adapter's own list is the one that changes.
         */
        private ArrayList<UserQueryCriterionModel> listItems;
        private SegmentCriterionListRecyclerAdapter adapter;
        private LinearLayoutManager layoutManager;
        /**
         * Read once in onCreate and sent with the query, load and segment requests.
         */
        private int bookId;

        public static SegmentCriteriaListFragment newInstance() {
            return new SegmentCriteriaListFragment();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            // The adapter is created in onCreate, not per view, so it and its items outlive
            // onDestroyView. setupView attaches the same adapter to each new RecyclerView.
            adapter = new SegmentCriterionListRecyclerAdapter(getContext(), new ArrayList<UserQueryCriterionModel>());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View v = getActivity().getLayoutInflater().inflate(R.layout.criteria_list_layout, container, false);
            unbinder = ButterKnife.bind(this, v);

            // Restored criteria are applied in setupView only after the views are bound.
            if (savedInstanceState != null) {
                listItems = savedInstanceState.getParcelableArrayList("criterionModels");
            }
            setupView();
            return v;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // The new criterion is added at the end of the adapter's list, so items stay in the
            // order the user added them.
            if (requestCode == RC_CRITERIA_BUILDER && resultCode == Activity.RESULT_OK) {
                UserQueryCriterionModel criterion = data.getParcelableExtra("criterionModel");
                ArrayList<UserQueryCriterionModel> listItems = adapter.getItems();
                listItems.add(criterion);
                adapter.setItems(listItems);
                adapter.notifyDataSetChanged();
                setEmptyView();
            } else if (requestCode == RC_CREATE_QUERY_AND_SEGMENT && resultCode == Activity.RESULT_OK) {
                // A missing extra gives null. processAddQuery and processAddSegmentRequest treat
                // null and "" alike and then leave the title unset.
                final String queryName = data.hasExtra("queryName") ? data.getStringExtra("queryName") : null;
                final String segmentName = data.hasExtra("segmentName") ? data.getStringExtra("segmentName") : null;
                processAddQuery(queryName, segmentName);
            } else if (requestCode == RC_QUERIES && resultCode == Activity.RESULT_OK) {
                // A missing extra falls back to 0, and that id is still sent to the service.
                int queryId = data.getIntExtra("queryId",0);
                processLoadQuery(queryId);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The adapter's live list is saved, not the listItems field, so criteria added or
            // deleted after a restore are kept as well.
            outState.putParcelableArrayList("criterionModels", adapter.getItems());
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // After unbind the view fields are null. That is why the late callbacks below check
            // isAdded or getView before they touch views.
            unbinder.unbind();
        }

        @OnClick(R.id.select_existing_query)
        public void selectExistingQueryListener() {
            Intent intent = SegmentQueriesActivity.makeIntent(getContext(), true);
            startActivityForResult(intent, RC_QUERIES);
        }

        @OnClick(R.id.add_criteria_layout)
        public void addCriteriaListener() {
            Intent intent = SegmentCriteriaBuilderActivity.makeIntent(getContext());
            startActivityForResult(intent, RC_CRITERIA_BUILDER);
        }

        @OnClick(R.id.next)
        public void nextListener() {
            // An empty list blocks submission with an error dialog, so no query is created without
            // criteria.
            if (adapter.getItemCount() == 0) {
                new MaterialDialog.Builder(getContext())
                        .content(R.string.queries_criteria_list_submit_error)
                        .positiveText(android.R.string.ok)
                        .show();
            } else {
                CreateQueryAndSegmentDialogFragment fragment = CreateQueryAndSegmentDialogFragment.newInstance();
                // Setting the target fragment routes the dialog's result to this fragment's
                // onActivityResult under RC_CREATE_QUERY_AND_SEGMENT.
                fragment.setTargetFragment(this, RC_CREATE_QUERY_AND_SEGMENT);
                fragment.show(getFragmentManager(), CreateQueryAndSegmentDialogFragment.DIALOG_TAG);
            }
        }

        @OnClick(R.id.previous)
        public void previousListener() {
            // Going back finishes the activity and drops the criteria, because nothing is saved
            // outside the instance state.
            getActivity().finish();
        }

        private void setupView() {
            // SRC_IN replaces the spinner's color with the book color but keeps its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(),
                    PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.GONE);
            listView.setScrollBarColor(activity.getBookColor());
            bottomBarLayout.setBackgroundColor(activity.getBookColor());
            listView.addItemDecoration(new DividerItemDecoration(getContext()));
            criteriaText.setTextColor(activity.getBookColor());
            // A delete removes the first item in the live list that equals the item at that
            // position. The list is then refreshed and the empty view is updated.
            adapter.setListener(new SegmentCriterionListRecyclerAdapter.SegmentCriterionListener() {
                @Override
                public void onCriterionDelete(int position) {
                    UserQueryCriterionModel criterion = adapter.getItem(position);
                    adapter.getItems().remove(criterion);
                    adapter.notifyDataSetChanged();
                    setEmptyView();
                }
            });
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setAdapter(adapter);
            // This branch runs only when state was restored. A fresh view shows whatever the
            // adapter already holds.
            if (listItems != null) {
                adapter.setItems(listItems);
                adapter.notifyDataSetChanged();
                setEmptyView();
            }
        }

        private void processAddQuery(final String queryName, final String segmentName) {
            // The overlay stays visible across both requests. It is hidden only when the segment
            // is created or when either request fails.
            progressLayout.setVisibility(View.VISIBLE);
            CreateUserQueryRequestModel requestModel = new CreateUserQueryRequestModel();
            if (!TextUtils.isEmpty(queryName)) {
                requestModel.setTitle(queryName);
            }
            // The adapter converts its criteria into the form the create request expects.
            requestModel.setCriteria(adapter.getConvertedCriterionModels());
            requestModel.setBookId(bookId);

            V3GlobalService.getInstance(getContext()).addUserQuery(requestModel,
                    new V3GlobalService.AddUserQueryListener() {
                @Override
                public void onUserQueryAdded(final CreateUserQueryResponseModel response) {
                    // With no activity, the fragment has been detached, so the result is dropped
                    // and the segment is never created.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The query id from the first response is needed for the segment
                            // request, which is why the two calls must run in this order.
                            processAddSegmentRequest(response.getUserQueryId(), segmentName);
                        }
                    });
                }

                @Override
                public void onUserQueryAddedFailed() {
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

        private void processLoadQuery(int queryId) {
            progressLayout.setVisibility(View.VISIBLE);
            UserSegmentQueryDetailsRequest request = new UserSegmentQueryDetailsRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserQueryId(queryId);
            request.setBookId(bookId);
            // The response's criteria are added to the current list instead of replacing it, so
            // picking a query after adding criteria by hand gives both sets.
            V3GlobalService.getInstance(getContext()).getUserQuery(request,
                    new V3GlobalService.UserSegmentQueryDetailsListener() {
                        @Override
                        public void onUserSegmentQuery(final UserQueryModel model) {
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing view means the bindings were cleared, so
                                    // progressLayout and the list would be null.
                                    if (!isAdded() || getView() == null) return;
                                    progressLayout.setVisibility(View.GONE);
                                    adapter.getItems().addAll(model.getCriteria());
                                    adapter.notifyDataSetChanged();
                                    setEmptyView();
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
                                        progressLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
        }

        /**
         * Second step of submission: it links the new segment to the query created just before it.
         */
        private void processAddSegmentRequest(final int queryId, String segmentName) {
            AddUserSegmentRequest requestModel = new AddUserSegmentRequest();
            requestModel.setSessionId(AppUtils.getSessionId());
            requestModel.setBookId(bookId);
            requestModel.setUserQueryId(queryId);
            if (!TextUtils.isEmpty(segmentName)) {
                requestModel.setTitle(segmentName);
            }
            V3GlobalService.getInstance(getContext()).addUserSegment(requestModel,
                    new V3GlobalService.AddUserSegmentListener() {
                @Override
                public void onUserSegmentAdded(final CreateUserSegmentResponse response) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded() || getView() == null) return;
                            progressLayout.setVisibility(View.GONE);
                            // This activity is not finished, so Back from the details screen
                            // returns to the criteria list as it was.
                            Intent intent = SegmentDetailsActivity.makeIntent(getContext(), response.getUserSegmentId());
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
         * Shows the empty placeholder only when the adapter holds no criteria. It is called after
         * every add, delete, load and restore.
         */
        private void setEmptyView() {
            if (adapter.getItems().size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
