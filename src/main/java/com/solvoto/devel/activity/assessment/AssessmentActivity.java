/*
 * Shows the assessments of one book, identified by the "bookId" extra. The activity titles and
 * colors its toolbar from the stored book config, asks its base class to load the book data on a
 * fresh start, and adds the fragment once that data arrives. The fragment first shows the
 * assessment groups stored in the local database, then requests the list from the book service
 * with any stored hashes, and rebuilds the list from the database when the reply arrives. It also
 * rebuilds the list when a detail screen returns OK and on each REFRESH_ASSESSMENT event from
 * EventBus.
 */
package com.solvoto.devel.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.AssessmentRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.assessment.BookAssessmentRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.assessment.AssessmentConfigListHashModel;
import com.solvoto.devel.model.assessment.AssessmentListResponseModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.ExamStateEnum;
import com.solvoto.devel.model.assessment.UserAssessmentProgressListHashModel;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssessmentActivity extends AbstractActivity {

    private static final String LOG_TAG = AssessmentActivity.class.getName();
    /**
     * Puts the book id under the key "bookId", which onCreate, onGetBookAll and setupToolbar read
     * back with 0 as the default when it is missing.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, AssessmentActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        setupToolbar();

        // Loading runs only on a fresh start; after recreation the fragment manager restores the
        // fragment that onGetBookAll added earlier, so adding it again here would stack a second
        // copy.
        if (savedInstanceState == null) {
            showProgressBar();
            getBookAllData(getIntent().getIntExtra("bookId", 0));
        }
    }

    /**
     * The book model is not read here; its arrival only means loading has ended, so the spinner is
     * hidden and the fragment is created with the same book id.
     */
    @Override
    protected void onGetBookAll(BookAllModel bookModel) {
        hideProgressBar();
        AssessmentFragment fragment = AssessmentFragment.newInstance(getIntent().getIntExtra("bookId", 0));
        // commitAllowingStateLoss lets the transaction go through even if the callback arrives
        // after the activity saved its state, where a plain commit would throw; the added fragment
        // can then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);

        BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(this);
        // The title is set only when a config is stored for the book, otherwise the default title
        // stays; the back button and book colors are applied either way.
        BookConfigModel bookConfig = bookAllModelDataManager.selectBookConfigById(bookId).getData();
        if (bookConfig != null) {
            setTitle(bookConfig.getTitle());
        }
        showBackButton();
        setColorsForBook(bookId);
    }

    public static class AssessmentFragment extends AbstractFragment {

        /**
         * Request code for the detail screen; onActivityResult refreshes the list only for this
         * code together with RESULT_OK.
         */
        private final int RC_ASSESSMENT_DETAIL = 50;

        @BindView(R.id.parent_layout)
        RelativeLayout parentLayout;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;

        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;


        private AssessmentRecyclerAdapter adapter;
        private int bookId;

        private Unbinder unbinder;

        /**
         * Last assessment groups read from the database; a non-null value means there is data to
         * show before the network reply, and it decides whether the spinner appears.
         */
        private AssessmentDatabaseService.AssessmentGroup cachedModel;


        public static AssessmentFragment newInstance(int bookId) {
            AssessmentFragment fragment = new AssessmentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.bookId = getArguments().getInt("bookId");

            // Read here, before any view exists, so onCreateView can fill the list right away.
            cachedModel = AssessmentDatabaseService.getAssessmentsByState(getContext(), bookId);

            // Registration is guarded because EventBus throws if the same subscriber is registered
            // twice.
            if ( !EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.recycler_view_layout, container, false);

            unbinder = ButterKnife.bind(this, view);
            setupView();

            // Cached groups fill the list before the network request so stored data is visible
            // while loadAssessments runs; setupView must come first because updateAdapter uses the
            // adapter it creates.
            if (cachedModel != null) {
                //Add cached data
                updateAdapter();
            }

            loadAssessments();

            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only the detail screen is started for a result; the complete screen, opened with
            // startActivity, never reaches here.
            if (requestCode == RC_ASSESSMENT_DETAIL) {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    updateAdapter();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType message) {
            // The subscription delivers on the main thread, so the adapter can be changed
            // directly.
            if (EventBusActionType.REFRESH_ASSESSMENT == message) {
                updateAdapter();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // After unbind the bound view fields are null, so nothing may touch them until the
            // next onCreateView binds again.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Styles the views with the book color, where SRC_IN tints the spinner's indeterminate
         * drawable while keeping its shape, then builds the list and shows the spinner only when
         * there is no cached data.
         */
        private void setupView() {
            //Set the background color
            parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_background));

            //Set the progress bar color
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            listView.setScrollBarColor(activity.getBookColor());

            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_assessments_title, R.string.empty_assessment);
            // The empty view starts hidden and is shown only by a successful network reply that
            // leaves the adapter with zero items.
            emptyText.setVisibility(View.GONE);


            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager(layoutManager);

            adapter = new AssessmentRecyclerAdapter(getContext(), bookId);
            adapter.setListener(new AssessmentRecyclerAdapter.AssessmentListener() {
                @Override
                public void onAssessmentPressed(int position) {
                    //Open the detail screen for unfinished assessments, the complete screen otherwise
                    AssessmentProgressModel assessmentProgressModel = adapter.getAssessmentProgress(position);
                    // Assessments in state NONE or IN_PROGRESS open the detail screen for a
                    // result; every other state opens the complete screen.
                    if (ExamStateEnum.NONE == assessmentProgressModel.getExamState() ||
                            ExamStateEnum.IN_PROGRESS == assessmentProgressModel.getExamState()  ) {
                        Intent intent = AssessmentDetailActivity.makeIntent(getContext(), bookId, assessmentProgressModel.getAssessmentId());
                        startActivityForResult(intent, RC_ASSESSMENT_DETAIL);
                    } else {
                        Intent intent = AssessmentCompleteActivity.makeIntent(getContext(), bookId, assessmentProgressModel.getAssessmentId());
                        startActivity(intent);

                    }
                }
            });

            listView.setAdapter(adapter);

            //If no cached model then show the spinner
            if (cachedModel == null) {
                // Either network callback hides it again once the request ends.
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the whole list each time: the cache is replaced from the database, the adapter
         * cleared and refilled, then redrawn, so callers only need the database to be current; it
         * requires the adapter created in setupView.
         */
        private void updateAdapter() {
            cachedModel = AssessmentDatabaseService.getAssessmentsByState(getContext(), bookId);
            adapter.clear();
            adapter.addItems(cachedModel);
            adapter.notifyDataSetChanged();
        }

        private void loadAssessments() {

            //Build the request
            BookAssessmentRequest request = new BookAssessmentRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setBookId(bookId);

            //Add the stored hashes if they exist
            BookAllModelDataManager dataManager = new BookAllModelDataManager(getContext());
            AssessmentConfigListHashModel assessmentConfigListHashModel = dataManager.selectAssessmentConfig(bookId);
            UserAssessmentProgressListHashModel userAssessmentProgressListHashModel = dataManager.selectAssessmentProgress(bookId);

            // A stored hash is sent only when its model exists and its string is non-empty; with
            // no stored record, or an empty hash, that field stays unset in the request.
            if (assessmentConfigListHashModel != null && !TextUtils.isEmpty(assessmentConfigListHashModel.getHash())) {
                request.setAssessmentConfigListHash(assessmentConfigListHashModel.getHash());
            }

            if (userAssessmentProgressListHashModel != null && !TextUtils.isEmpty(userAssessmentProgressListHashModel.getHash())) {
                request.setAssessmentProgressListHash(userAssessmentProgressListHashModel.getHash());
            }


            V3BookService.getInstance(getContext()).getAssessments(request, new V3BookService.BookAssessmentListener() {
                @Override
                public void onBookAssessments(final AssessmentListResponseModel responseModel) {
                    // The reply may arrive after the fragment has left its activity; with no
                    // activity there is nothing to post to, so the reply is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    // Views are changed only on the UI thread, so the work is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the fragment can be
                            // removed between posting and running.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                updateAdapter();

                                //If there are no assessments then show the empty view.
                                if (adapter.getItemCount() == 0) {
                                    // For example, a book with no assessments leaves getItemCount
                                    // at 0, so the empty layout appears in place of the list; any
                                    // item hides it again.
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onBookAssessmentError() {
                    if (getActivity() == null) {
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
    }
}
