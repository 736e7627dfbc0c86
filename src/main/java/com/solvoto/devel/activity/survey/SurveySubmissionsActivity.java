/*
 * Lists the answers users submitted to one survey question, page by page. The activity takes its
 * title from the local survey config and adds a fragment carrying the book, survey and question
 * ids. The fragment builds an adapter for the question with no answers and requests a first page
 * from the book service. It appends each page on the UI thread. A scroll listener asks for the
 * next page when the end of the list comes near. While more pages remain, a loading row stays at
 * the end of the list. limit and the scroll position are saved, so a recreated view asks for as
 * many rows as were held before and scrolls back.
 */
package com.solvoto.devel.activity.survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.solvoto.devel.adapter.SurveyQuestionSubmissionRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.SurveyResultsRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.model.survey.SurveyResultUserAnswerListModel;
import com.solvoto.devel.service.SurveyDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import java.util.ArrayList;

public class SurveySubmissionsActivity extends AbstractActivity {
    private static final String LOG_TAG = SurveySubmissionsActivity.class.getCanonicalName();

    /**
     * All three ids are read back with 0 as the default when absent.
     */
    public static Intent makeIntent(Context context, int bookId, int surveyId, int questionId) {
        Intent intent = new Intent(context, SurveySubmissionsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("surveyId", surveyId );
        intent.putExtra("questionId", questionId );

        return intent;
    }

    /**
     * The fragment is added only on a fresh start. After recreation the fragment manager restores
     * it, and adding another would stack a second list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        if(savedInstanceState == null) {
            SurveySubmissionsFragment fragment = SurveySubmissionsFragment.newInstance(
                    getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("surveyId", 0),
                    getIntent().getIntExtra("questionId", 0)
            );

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * If no survey config is found locally, the title is left unchanged. The book colors are
     * applied either way.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        SurveyConfigModel surveyConfig = SurveyDatabaseService.getSurveyConfig(this, bookId, getIntent().getIntExtra("surveyId", 0));

        if( surveyConfig != null ) {
            setTitle(surveyConfig.getTitle());
        }

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setColorsForBook(bookId);
    }

    public static class SurveySubmissionsFragment extends AbstractFragment {
        /**
         * Page size for every request the scroll listener makes. It is also the size of the first
         * request on a fresh view.
         */
        private final int DEFAULT_PAGING_COUNT = 50;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;

        private Unbinder unbinder;

        private SurveyQuestionSubmissionRecyclerAdapter adapter;

        /**
         * Updated on each scroll, reapplied after each page arrives, and saved across recreation.
         */
        private int firstVisiblePosition;
        /**
         * Set once a reply reports no more answers. From then on the scroll listener makes no
         * further requests.
         */
        private boolean isEndReached;

        /**
         * Starts true so the scroll listener waits until the first page raises the item count
         * above previousTotal.
         */
        private boolean loading = true;
        private int previousTotal = 0; // The total number of items in the dataset after the last load
        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

        private int bookId;
        private int surveyId;
        private int questionId;

        /**
         * Size of the request made when the view is built. After each page it becomes the number
         * of answer rows held, so a restored view fetches them all again in one request.
         */
        private int limit = DEFAULT_PAGING_COUNT;


        public static SurveySubmissionsFragment newInstance(int bookId, int surveyId, int questionId) {
            SurveySubmissionsFragment fragment = new SurveySubmissionsFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("bookId", bookId);
            arguments.putInt("surveyId", surveyId);
            arguments.putInt("questionId", questionId);

            fragment.setArguments(arguments);

            return fragment;
        }

        /**
         * The adapter is built once per fragment instance, before any view exists, from the
         * question read from the local store and an empty list.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            surveyId = getArguments().getInt("surveyId");
            questionId = getArguments().getInt("questionId");

            SurveyQuestionModel question = SurveyDatabaseService.getSurveyQuestionModel(getContext(), bookId, surveyId, questionId);
            adapter = new SurveyQuestionSubmissionRecyclerAdapter(getContext(), question, new ArrayList<>() );
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = getActivity().getLayoutInflater().inflate(R.layout.recycler_view_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // Restores the row count and scroll position saved in onSaveInstanceState, so the
            // first request below covers every row shown before.
            if( savedInstanceState != null ) {
                limit = savedInstanceState.getInt("limit");
                firstVisiblePosition = savedInstanceState.getInt("scrollPosition");
            }

            setupView();
            // Always starts at offset 0. The restored limit decides how many rows come back.
            loadResults(0, limit);

            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            outState.putInt("limit", limit );
            outState.putBoolean("endReached", isEndReached );
            outState.putInt( "scrollPosition", firstVisiblePosition );
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();

            unbinder.unbind();
        }

        private void setupView() {
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressLayout.setVisibility(View.VISIBLE);
            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_survey_title, R.string.survey_submission_empty);
            emptyText.setVisibility(View.GONE);

            listView.setScrollBarColor(activity.getBookColor());

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            listView.setLayoutManager( layoutManager );
            listView.setAdapter( adapter );
            // Example: with 51 items, 10 children on screen and first visible row 37, 51 - 10 = 41
            // is at most 37 + 5 = 42. When no load is pending and the end is not reached, this
            // requests the next page.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = listView.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // A pending load counts as finished only when the item count has grown past
                    // the count recorded at the last load.
                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if (!loading && !isEndReached && totalItemCount - visibleItemCount <= (firstVisiblePosition + visibleThreshold)) {
                        // The offset is one less than the adapter count so the trailing loading
                        // row is not counted. With 51 items, the next request starts at offset 50.
                        loadResults(adapter.getItemCount() - 1, DEFAULT_PAGING_COUNT);

                        // Marks the request as pending so further scroll events do not request the
                        // same page again.
                        loading = true;
                    }
                }
            });
        }

        /**
         * When more pages remain, the loading row is moved behind the new answers. limit then
         * becomes the count minus that row; for example, 51 items give a limit of 50. On the last
         * page the loading row is dropped, and limit is the full count.
         */
        private void appendResults(SurveyResultUserAnswerListModel resultsModel) {
            if( resultsModel.isHasMore() ) {
                adapter.removeLoadingItem();
                adapter.addLineItems( resultsModel.getUserAnswers() );
                adapter.addLoadingItem();
                adapter.notifyDataSetChanged();

                limit = adapter.getItemCount()-1;
            } else {
                isEndReached = true;

                // The empty state appears only when the adapter holds nothing and the reply
                // carries a non-null, empty answer list. Any other last page is appended.
                if( adapter.getItemCount() == 0 && resultsModel.getUserAnswers() != null && resultsModel.getUserAnswers().size() == 0 ) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    adapter.removeLoadingItem();
                    adapter.addLineItems( resultsModel.getUserAnswers() );
                    adapter.notifyDataSetChanged();
                }

                limit = adapter.getItemCount();
            }

            // Scrolls back to the last recorded first row. On a restored view this is the saved
            // position.
            listView.scrollToPosition(firstVisiblePosition);
        }

        /**
         * Hides the empty state before each request. Both replies are handled on the UI thread and
         * only while the fragment is still added.
         */
        private void loadResults(int offset, int pageCount) {
            emptyText.setVisibility(View.GONE);

            SurveyResultsRequest resultsRequest = new SurveyResultsRequest();
            resultsRequest.setSessionId(AppUtils.getSessionId());
            resultsRequest.setBookId(bookId);
            resultsRequest.setSurveyId(surveyId);
            resultsRequest.setQuestionId(questionId);

            resultsRequest.setOffset(offset);
            resultsRequest.setLimit(pageCount);

            V3BookService.getInstance(getContext()).getSurveyQuestionResults(resultsRequest, new V3BookService.SurveyQuestionResultsListener() {
                @Override
                public void onSurveyResults(final SurveyResultUserAnswerListModel resultsModel) {
                    if( getActivity() == null ) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if( isAdded() ) {
                                progressLayout.setVisibility(View.GONE);
                                appendResults( resultsModel );
                            }
                        }
                    });

                }

                @Override
                public void onSurveyResultsError() {
                    if( getActivity() == null ) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if( isAdded() ) {
                                progressLayout.setVisibility(View.GONE);
                                // previousTotal above 0 means at least one page has arrived, so
                                // releasing loading lets scrolling retry. Before the first page it
                                // stays true, and scrolling sends no more requests.
                                if( previousTotal > 0 ) {
                                    loading = false;
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
