/*
 * Shows the results of one survey in one book, either to a participant viewing their own answers
 * or to the book's author, who can filter by participant. The activity reads the book and survey
 * ids from its intent, titles the toolbar from the stored survey config, and adds the nested
 * fragment on first creation. The fragment loads config and progress from the local database,
 * picks a layout in setupView, then does one of three things: it polls the server while an answer
 * attachment is still pending transcoding, fetches aggregate results, or draws answers at once.
 * Network replies are posted to the UI thread, and their view changes are guarded by isAdded.
 * buildAnswersLayout reads resultModel and progressModel, so the branch that calls it must have
 * set what it needs.
 */
package com.solvoto.devel.activity.survey;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.RecipientListAdapter;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.book.BookSurveyRequest;
import com.solvoto.devel.communication.book.SurveyResultsRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.SurveyQuestionResultLayout;
import com.solvoto.devel.model.book.BookSurveysModel;
import com.solvoto.devel.model.book.TranscodingStateEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.model.survey.SurveyAnswerModel;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.model.survey.SurveyResultModel;
import com.solvoto.devel.model.survey.SurveyResultQuestionModel;
import com.solvoto.devel.model.survey.SurveyUserListResponseModel;
import com.solvoto.devel.service.DatabaseService;
import com.solvoto.devel.service.SurveyDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SurveyResultsActivity extends AbstractActivity {

    private static final String LOG_TAG = SurveyResultsActivity.class.getName();

    /**
     * The extras use the keys that onCreate and setupToolbar read back. A missing extra reads as 0
     * there.
     */
    public static Intent makeIntent(Context context, int bookId, int surveyId) {
        Intent intent = new Intent(context, SurveyResultsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("surveyId", surveyId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");
        setupToolbar();

        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // itself, so adding it again would put a second fragment in the container.
        if (savedInstanceState == null) {

            int bookId = getIntent().getIntExtra("bookId", 0);
            int surveyId = getIntent().getIntExtra("surveyId", 0);

            DatabaseService.isBookAuthor(this, bookId);

            SurveyResultsFragment fragment = SurveyResultsFragment.newInstance(bookId, surveyId);

            // onWindowFocusChanged finds the fragment again through this same container id.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Posts REFRESH_SURVEYS on the default EventBus so subscribers can reload their survey
        // lists, then finishes without calling the superclass method.
        EventBus.getDefault().post(EventBusActionType.REFRESH_SURVEYS);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so the refresh event is posted on
        // this path as well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus){
            // The cast assumes the container holds a SurveyResultsFragment. The result is null if
            // no fragment is attached yet.
            SurveyResultsFragment surveyResultsFragment = (SurveyResultsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (surveyResultsFragment != null) {
                surveyResultsFragment.drainEventQueue();
            }
        }
    }

    /**
     * Called on every onCreate, before the fragment is added. If no survey config is stored
     * locally, the title is left unchanged.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        int surveyId = getIntent().getIntExtra("surveyId", 0);
        SurveyConfigModel surveyModel = SurveyDatabaseService.getSurveyConfig(this, bookId, surveyId);

        if (surveyModel != null) {
            setTitle(surveyModel.getTitle());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setColorsForBook(bookId);
    }

    /**
     * Static nested, with a public no-argument constructor, so the system can recreate it. The ids
     * travel in its arguments.
     */
    public static class SurveyResultsFragment extends AbstractFragment {

        private Unbinder unbinder;

        private int bookId;
        private int surveyId;

        // Whether the current user is the author of this book, which decides the layout shown
        private boolean isBookAuthor;

        // Used to track whether this fragment is retrieving survey results for a selected user
        // so the progress bar stays visible while filter results arrive
        private boolean isLoadingUser;

        // Used to track the collapsed state of the view answers option when the activity is recreated
        private boolean isAnswersExpanded;

        // Used to track the requested user id while book author is filtering on one and the activity is
        // recreated
        private int requestedUserId;

        /**
         * Read from the local database in onCreate. setupView and buildAnswersLayout dereference
         * it without a null check.
         */
        private SurveyConfigModel configModel;
        /**
         * Starts as the stored progress. It is replaced by each progress reply, whether from
         * polling the signed-in user or from a filtered user's lookup.
         */
        private SurveyProgressModel progressModel;
        /**
         * Set only by a successful loadResults reply, and read only through
         * getSurveyAggregateModel.
         */
        private SurveyResultModel resultModel;

        /**
         * Created in setupFilterAdapter. clearTextListener and the filter callbacks dereference
         * it, so they depend on that method having run.
         */
        private RecipientListAdapter recipientAdapter;

        /**
         * Created only by pollForSurveyProgress and null otherwise. onResume and
         * tearDownResultsPollingHandler test that null to tell whether polling was ever started.
         */
        private Handler pollForResultsHandler;
        /**
         * Delay in milliseconds between progress polls, applied after each successful poll that
         * still finds answers pending (5000 = 5 seconds).
         */
        private final int POLL_TIME = 5000;

        /**
         * Bound views below are filled by ButterKnife in onCreateView and nulled by unbind in
         * onDestroyView, so they are valid only between those calls.
         */
        @BindView(R.id.scrollView)
        NestedScrollView scrollView;

        @BindView(R.id.dummy)
        View dummyView;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.filter_layout)
        CardView filterLayout;

        @BindView(R.id.recipients)
        AutoCompleteTextView recipientsText;

        @BindView(R.id.clear_text)
        ImageView clearTextImage;

        @BindView(R.id.progress_layout)
        CardView completeLayout;

        @BindView(R.id.survey_completion)
        TextView completeText;

        @BindView(R.id.generating_results_container)
        CardView generatingResultsContainer;

        @BindView(R.id.generating_results_layout)
        RelativeLayout generatingResultsLayout;

        @BindView(R.id.retake_layout)
        CardView retakeLayout;

        @BindView(R.id.view_answers)
        Button viewAnswersButton;

        @BindView(R.id.results_layout)
        LinearLayout resultsLayout;

        public SurveyResultsFragment() {
        }

        /**
         * Stores both ids in the arguments Bundle, so they survive recreation. onCreate reads them
         * back from there.
         */
        public static SurveyResultsFragment newInstance(int bookId, int surveyId) {
            SurveyResultsFragment fragment = new SurveyResultsFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("surveyId", surveyId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments is dereferenced directly, so the fragment must be built with
            // newInstance.
            bookId = getArguments().getInt("bookId");
            surveyId = getArguments().getInt("surveyId");
            configModel = SurveyDatabaseService.getSurveyConfig(getContext(), bookId, surveyId);
            progressModel = SurveyDatabaseService.getSurveyProgress(getContext(), bookId, surveyId);
            // Read once per fragment instance. It decides every layout branch below.
            isBookAuthor = DatabaseService.isBookAuthor(getContext(),bookId);
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // Uses the activity's inflater rather than the one passed in. attachToRoot is false
            // because the fragment manager attaches the returned view.
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.survey_results_layout, container, false);
            // Must come before setupView or loadResultsForUser, since both touch the bound views.
            unbinder = ButterKnife.bind(this, rootView);

            if (savedInstanceState != null){

                isAnswersExpanded = savedInstanceState.getBoolean("isExpanded");
                requestedUserId = savedInstanceState.getInt("requestedUserId");

                // Try restore the current state of filtering if recreated
                if (requestedUserId > 0){

                    // The restore path skips setupView. The recipient box gets its watcher and
                    // adapter here, and loadResultsForUser sets the card visibilities itself.
                    setupFilterAdapter();

                    // Get the results for this user ID
                    loadResultsForUser(requestedUserId);
                }
                else{
                    setupView();
                }
            }
            else{
                // On first creation, or when no user filter was saved, the normal layout is chosen
                // from isBookAuthor and the config.
                setupView();
            }

            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            LogUtils.d(LOG_TAG, "onPause called");
            // Stops the progress poll while paused. removeCallbacks drops any queued run, and
            // onResume starts it again while answers are still pending.
            tearDownResultsPollingHandler();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Restarts the poll that onPause stopped. removeCallbacks first drops the poll that
            // setupView queued on first creation, so only one runs.
            if (pollForResultsHandler != null && isProgressPending(progressModel.getAnswers())) {
                pollForResultsHandler.removeCallbacks(resultsRunnable);
                pollForResultsHandler.post(resultsRunnable);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Track the current collapsed state of the answers view
            outState.putBoolean("isExpanded", isAnswersExpanded);

            // Track the current filtered user ID in case we get recreated
            outState.putInt("requestedUserId", requestedUserId);
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            // After this the bound view fields are null. Callbacks that arrive later rely on their
            // isAdded checks.
            unbinder.unbind();
        }

        @OnClick(R.id.view_answers)
        public void viewAnswersListener(){
            // For authors the flag is stored but has no visible effect, because setupAnswersLayout
            // ignores it for them.
            isAnswersExpanded = !isAnswersExpanded;
            setupAnswersLayout();
        }

        @OnClick(R.id.clear_text)
        public void clearTextListener(){

            clearTextImage.setVisibility(View.GONE);
            // Setting empty text fires the filter TextWatcher. If the old text was not empty, that
            // watcher resets to the unfiltered view through loadResults. The adapter clearing and
            // the requestedUserId reset below then repeat what the watcher did.
            recipientsText.setText("");

            // Focus moves to the dummy view first, so the keyboard can be hidden below without the
            // recipients box keeping focus.
            dummyView.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(recipientsText.getWindowToken(),0);

            // Empties the suggestion list so no stale matches stay in the dropdown.
            recipientAdapter.setUsers(new ArrayList<UserModel>());
            recipientAdapter.notifyDataSetChanged();

            requestedUserId = 0;
        }

        /**
         * Called from viewAnswersListener and from each buildAnswersLayout pass, so the toggle
         * state is reapplied after every redraw.
         */
        private void setupAnswersLayout(){
            if (!isBookAuthor) {
                // Show or hide results depending on current state (if user is not book author)
                if (isAnswersExpanded) {
                    resultsLayout.setVisibility(View.VISIBLE);
                    viewAnswersButton.setText(getString(R.string.survey_hide_answers));
                } else {
                    resultsLayout.setVisibility(View.GONE);
                    viewAnswersButton.setText(getString(R.string.survey_view_answers));
                }
            }
            else{

                // Always show results if viewing as book author
                resultsLayout.setVisibility(View.VISIBLE);

                // Always hide view answers button as book author
                viewAnswersButton.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.retake_container)
        public void retakeContainerListener(){
            // The spinner stays visible until the reset reply arrives. On success it is hidden,
            // and refreshSurveys may then move on to the survey's next unanswered question.
            progressLayout.setVisibility(View.VISIBLE);

            // The reset is for the signed-in user, identified by the session user id, not by any
            // filtered user.
            SurveyResultsRequest surveyResultsRequest =new SurveyResultsRequest();
            surveyResultsRequest.setSiteId(AppUtils.getSiteId());
            surveyResultsRequest.setUserId(AppUtils.getSessionUserId());
            surveyResultsRequest.setSessionId(AppUtils.getSessionId());
            surveyResultsRequest.setSurveyId(surveyId);
            surveyResultsRequest.setBookId(bookId);

            V3SiteService.getInstance(getContext()).resetSurvey(surveyResultsRequest, new V3SiteService.SurveyResetListener() {
                @Override
                public void onSurveyResetFailed() {

                    // A reply after the fragment has left its activity is dropped, since there is
                    // no activity to post to.
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because the fragment may be removed
                            // between posting and running.
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onSurveyReset(SurveyProgressModel surveyProgressModel) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                                refreshSurveys();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Fetches aggregate results for the whole survey. Success stores resultModel and redraws.
         * Failure only hides the spinner and leaves resultModel as it was, possibly still null.
         */
        private void loadResults(){

            progressLayout.setVisibility(View.VISIBLE);

            // Tints the indeterminate spinner with the book colour from the host activity.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            SurveyResultsRequest surveyResultsRequest = new SurveyResultsRequest();
            surveyResultsRequest.setSessionId(AppUtils.getSessionId());
            surveyResultsRequest.setSurveyId(surveyId);
            surveyResultsRequest.setBookId(bookId);

            V3BookService.getInstance(getContext()).getSurveyResults(surveyResultsRequest, new V3BookService.SurveyResultsListener() {
                @Override
                public void onSurveyResultsError() {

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

                @Override
                public void onSurveyResults(final SurveyResultModel surveyResultModel) {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stored even when the fragment is no longer added. Only the redraw is
                            // skipped then.
                            resultModel = surveyResultModel;
                            if (isAdded()) {
                                buildAnswersLayout();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Switches to one participant's answers. It hides the participant-only cards and shows the
         * filter, then fetches that user's progress, which replaces progressModel.
         */
        private void loadResultsForUser(int userId){
            completeLayout.setVisibility(View.GONE);
            generatingResultsContainer.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.VISIBLE);

            // Stored before the request, so the id is saved on recreation even if no reply comes.
            // A non-zero id also makes buildAnswersLayout skip aggregates and draw this user's
            // answers.
            requestedUserId = userId;

            SurveyResultsRequest surveyResultsRequest = new SurveyResultsRequest();
            surveyResultsRequest.setSiteId(AppUtils.getSiteId());
            surveyResultsRequest.setSessionId(AppUtils.getSessionId());
            surveyResultsRequest.setUserId(userId);
            surveyResultsRequest.setBookId(bookId);
            surveyResultsRequest.setSurveyId(surveyId);

            V3SiteService.getInstance(getActivity()).getSurveyProgress(surveyResultsRequest, new V3SiteService.SurveyProgressListener() {
                @Override
                public void onSurveyProgressFailed() {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                // On failure only the spinner is hidden. The previous rows stay on
                                // screen.
                                progressLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                }

                @Override
                public void onSurveyProgress(final SurveyProgressModel surveyProgressModel) {

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the progress used for drawing rows. requestedUserId is
                            // non-zero here, so no aggregate is looked up and resultModel is not
                            // needed.
                            progressModel = surveyProgressModel;
                            if (isAdded()) {
                                buildAnswersLayout();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Chooses the first layout. For example, a participant whose retake is allowed and who has
         * one attachment still pending sees the completion card and the retake card. They also see
         * the generating-results view, and polling starts. An author instead sees the filter box
         * and a spinner while loadResults runs.
         */
        private void setupView(){

            // If book author, show filter layout and remove complete layout
            if (isBookAuthor){
                completeLayout.setVisibility(View.GONE);
                generatingResultsContainer.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                setupFilterAdapter();
            }
            else {
                completeLayout.setVisibility(View.VISIBLE);
                // Non-authors see the configured completion text in place of the filter box.
                completeText.setText(configModel.getCompletionText());
                progressLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }

            // Decide whether to be able to retake survey if participant
            if (configModel.isAllowRetake() && !isBookAuthor){
                retakeLayout.setVisibility(View.VISIBLE);
            }
            else{
                retakeLayout.setVisibility(View.GONE);
            }

            // If you still have pending analysis, show that
            if (!isBookAuthor && isProgressPending(progressModel.getAnswers())){
                generatingResultsLayout.setVisibility(View.VISIBLE);
                resultsLayout.setVisibility(View.GONE);
                viewAnswersButton.setVisibility(View.GONE);
                // Polling replaces the answers view until no attachment is pending, then loads
                // results or draws answers.
                pollForSurveyProgress();
            }
            else {

                // Without permission to view results, show only your own answers
                if (!configModel.isAllowResultsToBeViewed() && !isBookAuthor) {
                    // Draws straight from the stored progress with no network call. Here
                    // aggregates are not requested, so resultModel may stay null without harm.
                    buildAnswersLayout();
                } else {

                    // If allowed and your progress is complete then get results
                    loadResults();
                }
            }

        }

        /**
         * Fetches the book's survey list from the server after a retake reset. Both outcomes hide
         * the spinner, and the success path then looks for the next question to answer.
         */
        private void refreshSurveys(){

            BookSurveyRequest bookSurveyRequest = new BookSurveyRequest();
            bookSurveyRequest.setBookId(bookId);
            bookSurveyRequest.setSessionId(AppUtils.getSessionId());

            V3BookService.getInstance(getContext()).getSurveys(bookSurveyRequest, new V3BookService.BookSurveyListener() {
                @Override
                public void onBookSurveyError() {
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

                @Override
                public void onBookSurveys(BookSurveysModel bookSurveysModel) {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressLayout.setVisibility(View.GONE);
                            }
                                // Refresh adapter
                                EventBus.getDefault().post(EventBusActionType.REFRESH_SURVEYS);
                            // The list is refreshed even after this screen has gone, but only a
                            // screen still shown moves on to the next question.
                            if (!isAdded()) {
                                return;
                            }

                            // After a reset the survey has unanswered questions again. If one is
                            // found, the answer screen opens for it and this screen finishes. If
                            // none is found, this screen stays as it is.
                            SurveyQuestionModel nextQuestion = SurveyDatabaseService.getNextUnansweredSurveyQuestion(getContext(), bookId, configModel.getId());
                            if (nextQuestion != null) {
                                Intent intent = SurveyAnswerActivity.makeIntent(getContext(), bookId, configModel.getId(), nextQuestion.getId());
                                startActivity(intent);
                                getActivity().finish();
                            }

                        }
                    });
                }
            });

        }

        /**
         * Rebuilds every question row from the config. Callers run on the UI thread, where
         * Activity.runOnUiThread runs the body at once. getActivity() is used without a null
         * check, so the fragment must be attached.
         */
        private void buildAnswersLayout(){

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remove all previously drawn questions
                    resultsLayout.removeAllViews();

                    // If view answers button is hidden because of poll for results then resurface it
                    viewAnswersButton.setVisibility(View.VISIBLE);

                    // Reset to results container
                    generatingResultsContainer.setVisibility(View.VISIBLE);
                    generatingResultsLayout.setVisibility(View.GONE);

                    // Apply the expanded or collapsed state of the answers layout
                    setupAnswersLayout();

                    // Re-reads the question list on each pass. A null list draws no rows, and the
                    // loop still falls through to hide the spinner.
                    for (int i = 0; configModel.getQuestions() != null && i < configModel.getQuestions().size(); i++) {

                        SurveyQuestionModel questionModel = configModel.getQuestions().get(i);

                        // Aggregate results are only shown in the unfiltered view, when results may be viewed
                        // or the user is the book author
                        SurveyResultQuestionModel aggregateModel = null;
                        // requestedUserId == 0 means the unfiltered view. Once a participant is
                        // selected, rows carry that user's answer but no aggregate.
                        if ((configModel.isAllowResultsToBeViewed() || isBookAuthor) &&  requestedUserId == 0) {
                            aggregateModel = getSurveyAggregateModel(questionModel.getId());
                        }

                        SurveyQuestionResultLayout surveyQuestionResultLayout = null;

                        // If viewing as a book author with no user filter
                        if (isBookAuthor && requestedUserId <= 0){
                            surveyQuestionResultLayout = new SurveyQuestionResultLayout(getContext(), scrollView, i+1, questionModel, null, aggregateModel, activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorSelected(), isBookAuthor);
                            surveyQuestionResultLayout.setListener(new SurveyQuestionResultLayout.SurveyQuestionListener() {
                                @Override
                                public void onQuestionPressed(int position) {
                                    Intent intent = SurveySubmissionsActivity.makeIntent(getContext(), bookId, surveyId, position);
                                    startActivity(intent);
                                }
                            });
                        }
                        else {

                            // Either viewing as a book author with a user filter or just viewing as a participant and check progress
                            if (progressModel.getAnswers().size() > i) {
                                SurveyAnswerModel answerModel = progressModel.getAnswers().get(i);
                                surveyQuestionResultLayout = new SurveyQuestionResultLayout(getContext(), scrollView, i + 1, questionModel, answerModel, aggregateModel, activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorSelected(), isBookAuthor);
                            }
                            else{

                                // No answer recorded for this question
                                surveyQuestionResultLayout = new SurveyQuestionResultLayout(getContext(), scrollView, i+1, questionModel, null, aggregateModel, activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorSelected(), isBookAuthor);
                            }
                        }

                        // Rows are added in config order, numbered from 1 by i+1.
                        resultsLayout.addView(surveyQuestionResultLayout);
                    }

                    // User responses are no longer loading
                    isLoadingUser = false;

                    progressLayout.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Returns the first aggregate whose question id matches, or null if none does.
         * Dereferences resultModel, so callers reach it only after a results reply has set it.
         */
        private SurveyResultQuestionModel getSurveyAggregateModel(int questionId){
            SurveyResultQuestionModel aggregateModel = null;

            for (SurveyResultQuestionModel questionModel : resultModel.getQuestions()) {
                if (questionModel.getQuestionId() == questionId) {
                    aggregateModel = questionModel;
                    break;
                }
            }

            return aggregateModel;
        }

        /**
         * The Handler is created on the calling thread, the UI thread here, so polls run there.
         * The first poll is posted at once.
         */
        private void pollForSurveyProgress(){
            generatingResultsLayout.setVisibility(View.VISIBLE);
            viewAnswersButton.setVisibility(View.GONE);

            pollForResultsHandler = new Handler();
            pollForResultsHandler.post(resultsRunnable);
        }

        /**
         * Polls the signed-in user's own progress. A failed request, a missing activity, a reply
         * with nothing pending or one arriving while paused queues no further poll, so polling
         * stops there.
         */
        final Runnable resultsRunnable = new Runnable() {
            @Override
            public void run() {
                SurveyResultsRequest surveyResultsRequest =new SurveyResultsRequest();
                surveyResultsRequest.setSiteId(AppUtils.getSiteId());
                // Polls the signed-in user's own progress, whatever user the filter holds.
                surveyResultsRequest.setUserId(AppUtils.getSessionUserId());
                surveyResultsRequest.setSessionId(AppUtils.getSessionId());
                surveyResultsRequest.setBookId(bookId);
                surveyResultsRequest.setSurveyId(surveyId);

                V3SiteService.getInstance(getActivity()).getSurveyProgress(surveyResultsRequest, new V3SiteService.SurveyProgressListener() {
                    @Override
                    public void onSurveyProgressFailed() {
                    }

                    @Override
                    public void onSurveyProgress(final SurveyProgressModel surveyProgressModel) {

                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    progressModel = surveyProgressModel;
                                    // Once nothing is pending, polling stops. Then aggregates are
                                    // fetched if the config allows viewing results, and otherwise
                                    // only the user's own answers are drawn.
                                    if (isAdded() && !isProgressPending(progressModel.getAnswers())){
                                        tearDownResultsPollingHandler();

                                        if (configModel.isAllowResultsToBeViewed()) {
                                            loadResults();
                                        }
                                        else{
                                            buildAnswersLayout();
                                        }
                                    }
                                    // Queues the next poll POLL_TIME later while answers are still
                                    // pending, unless onPause has stopped polling meanwhile. If a
                                    // reply from before a pause comes after onResume restarted
                                    // polling, removeCallbacks keeps a single poll queued.
                                    else if (isResumed()) {
                                        pollForResultsHandler.removeCallbacks(resultsRunnable);
                                        pollForResultsHandler.postDelayed(resultsRunnable, POLL_TIME);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };

        /**
         * Safe to call before polling ever started, because the handler is null until
         * pollForSurveyProgress runs.
         */
        private void tearDownResultsPollingHandler() {
            if (pollForResultsHandler != null) {
                LogUtils.d(LOG_TAG, "removing resultsRunnable callback");
                pollForResultsHandler.removeCallbacks(resultsRunnable);
            }
        }

        /**
         * Returns true as soon as any answer has an attachment in the PENDING transcoding state.
         * Answers without attachments are skipped, so an empty list or text-only answers give
         * false.
         */
        private boolean isProgressPending(List<SurveyAnswerModel> answerModels){
            for (SurveyAnswerModel answerModel : answerModels){

                // If at least one question is still pending then wait until all questions are done processing
                if (answerModel.getAttachment() != null){
                    if (TranscodingStateEnum.PENDING == answerModel.getAttachment().getTranscodingState()){
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Adds a new TextWatcher on each call. It is reached from setupView for authors and from
         * the restore path in onCreateView.
         */
        private void setupFilterAdapter(){
            recipientsText.addTextChangedListener(new TextWatcher() {
                // Holds the last text acted on, so callbacks that leave the text unchanged send no
                // new request.
                String oldString = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    final String newString = editable.toString();
                    if (!newString.equals(oldString)) {
                        oldString = newString;

                        // Any non-empty text starts a user search, including text set by picking a
                        // suggestion. For example, choosing a user named Ann Lee sets the text to
                        // that name, which starts a search for it while loadResultsForUser is also
                        // running.
                        if (newString.length() > 0) {

                            progressLayout.setVisibility(View.VISIBLE);
                            clearTextImage.setVisibility(View.VISIBLE);

                            SurveyResultsRequest surveyResultsRequest = new SurveyResultsRequest();
                            surveyResultsRequest.setSessionId(AppUtils.getSessionId());
                            surveyResultsRequest.setBookId(bookId);
                            surveyResultsRequest.setSurveyId(surveyId);
                            // Asks for the first 50 matching users only, starting at offset 0.
                            surveyResultsRequest.setLimit(50);
                            surveyResultsRequest.setOffset(0);
                            surveyResultsRequest.setFilter(newString);

                            V3BookService.getInstance(getContext()).getSurveyUsersWithProgress(surveyResultsRequest, new V3BookService.SurveyUserResultsListener() {
                                @Override
                                public void onSurveyResultsError() {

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

                                @Override
                                public void onSurveyResults(final SurveyUserListResponseModel surveyUserListResponseModel) {

                                    if (getActivity() == null) {
                                        return;
                                    }

                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        if (!isAdded()) {
                                            return;
                                        }

                                        // Set by a suggestion pick. It keeps the spinner up when
                                        // the search started by that pick replies before the
                                        // user's answers are drawn.
                                        if (isLoadingUser){

                                            // Keep the progress bar while the selected user's responses are still loading
                                            progressLayout.setVisibility(View.VISIBLE);

                                        }
                                        else {
                                            progressLayout.setVisibility(View.GONE);
                                        }

                                        // Replaces the dropdown contents with the latest reply.
                                        // When several searches overlap, the reply that arrives
                                        // last wins.
                                        recipientAdapter.setUsers(surveyUserListResponseModel.getUsers());
                                        recipientAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            });
                        } else {

                            // Empty text returns to the unfiltered view and reloads aggregate
                            // results.
                            clearTextImage.setVisibility(View.GONE);

                            recipientAdapter.setUsers(new ArrayList<UserModel>());
                            recipientAdapter.notifyDataSetChanged();

                            requestedUserId = 0;
                            loadResults();
                        }
                    }
                }
            });

            recipientsText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Set before setText below, because that call starts a search whose reply
                    // checks this flag.
                    isLoadingUser = true;

                    dummyView.requestFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(recipientsText.getWindowToken(),0);

                    UserModel userModel = recipientAdapter.getItem(position);
                    String userName;
                    // Users without a first name are shown by a formatted string built from their
                    // id.
                    if (TextUtils.isEmpty(userModel.getFirstName())){
                        userName = getString(R.string.survey_user_no_name, Integer.toString(userModel.getId()));
                    }
                    else{
                        userName = userModel.getFirstName() + " " + userModel.getLastName();
                    }

                    recipientsText.setText(userName);
                    // setText above runs the watcher first, then this call replaces the answers
                    // view with the chosen user's answers.
                    loadResultsForUser(userModel.getId());
                }
            });

            // Starts empty. Suggestions appear only after a search reply fills it.
            recipientAdapter = new RecipientListAdapter(getContext(), new ArrayList<UserModel>());
            recipientsText.setAdapter(recipientAdapter);
        }

        /**
         * Called by the activity's onWindowFocusChanged when the window loses focus.
         */
        public void drainEventQueue(){
        }
    }

}
