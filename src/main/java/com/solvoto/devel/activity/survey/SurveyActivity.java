/*
 * Shows a book's surveys in a list. The activity loads the book data and then adds a fragment.
 * That fragment reads the book's surveys, grouped by state, from the local survey store. It shows
 * any cached grouping at once and then asks the book service for fresh surveys. When the reply
 * arrives it re-reads the local store, so the list is always filled from the store and never from
 * the reply. Each REFRESH_SURVEYS event on the default event bus triggers the same re-read.
 * Tapping a survey opens either its results or its next unanswered question.
 */
package com.solvoto.devel.activity.survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.solvoto.devel.adapter.BookSurveyRecyclerAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.communication.book.BookSurveyRequest;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookSurveysModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.service.SurveyDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SurveyActivity extends AbstractActivity {
    private static final String LOG_TAG = SurveyActivity.class.getCanonicalName();

    /**
     * The book id is the only extra. Every reader below uses 0 as the default when it is absent.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, SurveyActivity.class);
        intent.putExtra("bookId", bookId);

        return intent;
    }

    /**
     * setupToolbar runs on every creation, but the load and progress bar run only on a fresh
     * start, when savedInstanceState is null. After recreation the fragment manager restores the
     * fragment that was already added, so adding it again is not needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);

        setupToolbar();

        if (savedInstanceState == null) {
            showProgressBar();

            getBookAllData( getIntent().getIntExtra("bookId", 0) );
        }
    }

    /**
     * The given model is not used, because the fragment reads its data by book id.
     * commitAllowingStateLoss lets the add go through even if the activity state has already been
     * saved.
     */
    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();

        SurveyFragment fragment = SurveyFragment.newInstance( getIntent().getIntExtra("bookId", 0) );
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * If no book config is found locally, the title is left unchanged. The book colors are applied
     * either way.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        BookConfigModel bookConfig = new BookAllModelDataManager(this).selectBookConfigById( bookId ).getData();

        if( bookConfig != null ) {
            setTitle(bookConfig.getTitle());
        }

        if( getSupportActionBar() != null ) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setColorsForBook(bookId);
    }


    public static class SurveyFragment extends AbstractFragment {
        private Unbinder unbinder;

        /**
         * Holds the grouping from the last store read. If it is non-null when the view is built,
         * the list is filled at once and the progress layout stays hidden.
         */
        private SurveyDatabaseService.SurveyGroup cachedModel;

        private BookSurveyRecyclerAdapter adapter;

        /**
         * Copied from the arguments in onCreate so that it survives recreation of the fragment.
         */
        private int bookId;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.list)
        CustomScrollBarRecyclerView listView;
        @BindView(R.id.list_empty)
        EmptyDataLayout emptyText;


        /**
         * The id goes into the arguments, not a field, because the framework keeps the arguments
         * when it recreates the fragment.
         */
        public static SurveyFragment newInstance(int bookId) {
            SurveyFragment fragment = new SurveyFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("bookId", bookId);

            fragment.setArguments( arguments );
            return fragment;
        }

        /**
         * Reads the store before any view exists, so onCreateView can fill the list without
         * waiting for the network.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");

            cachedModel = SurveyDatabaseService.getSurveysByState( getContext(), bookId );

            EventBus.getDefault().register(this);
        }

        /**
         * setupView must run before updateAdapter because it creates the adapter that
         * updateAdapter fills. loadSurveys runs on every view creation, so each new view requests
         * fresh surveys.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            setupView();

            if( cachedModel != null ) {
                updateAdapter();
            }

            loadSurveys();

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

            LogUtils.d(LOG_TAG, "onDestroyView called");

            unbinder.unbind();
            EventBus.getDefault().unregister(this);
        }

        /**
         * Delivered on the main thread, so updateAdapter may touch views. Other action types are
         * ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType actionType) {
            if( EventBusActionType.REFRESH_SURVEYS == actionType ) {
                updateAdapter();
            }
        }

        /**
         * Requests this book's surveys for the current session. On success it hides the progress
         * layout and re-reads the store; the received model is never read. On failure it only
         * hides the progress layout and leaves the list as it was.
         */
        private void loadSurveys() {
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_survey_title, R.string.empty_survey);
            emptyText.setVisibility(View.GONE);

            BookSurveyRequest surveyRequest = new BookSurveyRequest();
            surveyRequest.setBookId(bookId);
            surveyRequest.setSessionId(AppUtils.getSessionId());

            V3BookService.getInstance(getContext()).getSurveys(surveyRequest, new V3BookService.BookSurveyListener() {
                @Override
                public void onBookSurveys(BookSurveysModel model) {
                    // The reply can arrive after the fragment has left its activity. In that case
                    // nothing is posted.
                    if( getActivity() == null || !isAdded() || isDetached() ) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because the fragment can be removed
                            // between posting and running.
                            if( isAdded() ) {
                                progressLayout.setVisibility(View.GONE);
                                updateAdapter();
                            }
                        }
                    });
                }

                @Override
                public void onBookSurveyError() {
                    if( getActivity() == null ) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if( isAdded() ) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Sets the book color and empty-state texts, builds a vertical list, and creates the
         * adapter with its tap handler. The progress layout shows only when nothing has been
         * cached yet.
         */
        private void setupView() {
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            listView.setScrollBarColor(activity.getBookColor());
            emptyText.setWidgetIds(R.mipmap.clipboard_256dp, R.string.empty_survey_title, R.string.empty_survey);
            emptyText.setVisibility(View.GONE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listView.setLayoutManager( layoutManager );

            adapter = new BookSurveyRecyclerAdapter( getContext(), bookId );
            // Example taps: a submitted survey opens its results. An unsubmitted survey opens its
            // results for the book's author, and otherwise its next unanswered question.
            adapter.setListener(new BookSurveyRecyclerAdapter.SurveyListener() {
                @Override
                public void onSurveyPressed(int position) {
                    SurveyConfigModel surveyConfig = adapter.getSurveyConfigModel(position);
                    SurveyProgressModel surveyProgress = adapter.getSurveyProgressModel(position);

                    // A survey whose question list is null or empty ignores the tap.
                    if( surveyConfig.getQuestions() != null && surveyConfig.getQuestions().size() > 0 ) {
                        if( surveyProgress != null && surveyProgress.isSubmitted() ) {
                            Intent intent = SurveyResultsActivity.makeIntent(getContext(), bookId, surveyConfig.getId());
                            startActivity( intent );
                        } else {
                            if( DatabaseService.isBookAuthor(getContext(), bookId) ) {
                                // Author, just open the results
                                Intent intent = SurveyResultsActivity.makeIntent(getContext(), bookId, surveyConfig.getId());
                                startActivity( intent );
                            } else {
                                SurveyQuestionModel question = SurveyDatabaseService.getNextUnansweredSurveyQuestion( getContext(), bookId, surveyConfig.getId() );

                                // If no unanswered question comes back, the tap does nothing.
                                if( question != null ) {
                                    Intent intent = SurveyAnswerActivity.makeIntent(getContext(), bookId, surveyConfig.getId(), question.getId() );
                                    startActivity( intent );
                                }
                            }
                        }
                    }
                }
            });

            listView.setAdapter( adapter );

            if( cachedModel == null ) {
                progressLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces cachedModel with a fresh store read. It then clears and refills the adapter in
         * full, so notifyDataSetChanged redraws every row. It needs the views and adapter set up
         * by setupView.
         */
        private void updateAdapter() {
            cachedModel = SurveyDatabaseService.getSurveysByState(getContext(), bookId );

            // The empty state shows only when all three groups are empty, and is hidden
            // otherwise.
            if( cachedModel.getSurveysInProgress().size() == 0 && cachedModel.getSurveysTaken().size() == 0 && cachedModel.getSurveysNotTaken().size() == 0 ) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            adapter.clear();
            adapter.addItems( cachedModel );
            adapter.notifyDataSetChanged();
        }
    }
}
