/*
 * Shows one survey question on a screen and records the user's answer to it. The activity reads
 * book, survey and question ids from its intent, sets its title and colours, and hosts a fragment
 * created from the same ids. The fragment loads the survey config, the question and any stored
 * answer from the survey database. It then builds either a portrait layout or a landscape layout.
 * The portrait layout shows progress, the question text, an optional video and answer controls
 * suited to the answer type. The landscape layout shows only the video. Next, Skip and Previous
 * each start a new instance of this activity, or the results screen, and finish the current one,
 * so every question starts with fresh state. Video player events are passed to analytics hooks.
 */
package com.solvoto.devel.activity.survey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.activity.book.MediaViewerActivity;
import com.solvoto.devel.apiv3Services.V3BookService;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.book.BookSurveyRequest;
import com.solvoto.devel.communication.site.SurveyAnswerRequest;
import com.solvoto.devel.fragment.MediaFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.layout.AnswerItemLayout;
import com.solvoto.devel.layout.AttachmentLayout;
import com.solvoto.devel.model.book.AttachmentTypeEnum;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.book.BookSurveysModel;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.survey.SurveyAnswerChoiceModel;
import com.solvoto.devel.model.survey.SurveyAnswerModel;
import com.solvoto.devel.model.survey.SurveyAnswerTypeEnum;
import com.solvoto.devel.model.survey.SurveyConfigModel;
import com.solvoto.devel.model.survey.SurveyProgressModel;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.service.SurveyDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.MediaPlayerViewEventsListener;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;

import org.greenrobot.eventbus.EventBus;

public class SurveyAnswerActivity extends AbstractActivity{
    /**Private Variables**/
    private static final String LOG_TAG = SurveyAnswerActivity.class.getName();

    /**
     * lockOrientation is cleared before the base onCreate runs. The fragment's fullscreen button
     * changes the requested orientation, and the video-only layout is chosen from the current
     * orientation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lockOrientation = false;
        super.onCreate(savedInstanceState);

        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The fragment is added only on first creation. On re-creation the fragment manager
        // restores the existing one, and adding another would stack two fragments in the
        // container. Any missing extra defaults to 0.
        if(savedInstanceState == null){
            SurveyAnswerFragment fragment = SurveyAnswerFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("surveyId", 0),
                    getIntent().getIntExtra("questionId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * The refresh event is posted before finish, so listeners such as the survey list can reload
     * the answers this screen may have changed.
     */
    @Override
    public void onBackPressed(){
        /* Notify listeners that the survey data has changed... */
        EventBus.getDefault().post(EventBusActionType.REFRESH_SURVEYS);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar Up arrow goes through onBackPressed, so it posts the same refresh event and
        // then finishes.
        if(id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Skip is shown only when the question is optional and another unanswered question exists.
     * Example: an optional question with one question still unanswered shows Skip, while a
     * required question hides it. If the question cannot be found, Skip stays visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        boolean showSkip = false;

        int bookId = getIntent().getIntExtra("bookId", 0);
        int surveyId =  getIntent().getIntExtra("surveyId", 0);
        int questionId = getIntent().getIntExtra("questionId", 0);

        getMenuInflater().inflate(R.menu.cab_skip, menu);

        MenuItem skip = menu.findItem(R.id.skip);

        // Returning false from this listener lets normal option-item handling go ahead. The actual
        // skip happens only when the dialog's positive button is pressed.
        skip.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new MaterialDialog.Builder(SurveyAnswerActivity.this)
                        .title(R.string.survey_answer_skip_title)
                        .content(R.string.survey_answer_skip_message)
                        .positiveText(android.R.string.ok)
                        .negativeText(android.R.string.cancel)
                        .negativeColor(ContextCompat.getColor(SurveyAnswerActivity.this, R.color.color_black_alpha_55))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The cast assumes that the container holds a
                                // SurveyAnswerFragment, which is the only fragment this activity
                                // adds.
                                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                                if(fragment != null){
                                    SurveyAnswerFragment answerFragment = (SurveyAnswerFragment) fragment;
                                    answerFragment.skipQuestion();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                return false;
            }
        });

        /** Determine if the Skip option should appear based on the SurveyQuestion::required field and whether there are any other unanswered questions **/
        SurveyQuestionModel question = SurveyDatabaseService.getSurveyQuestionModel(this, bookId, surveyId, questionId);
        SurveyQuestionModel nextQuestion = SurveyDatabaseService.getNextUnansweredSurveyQuestion(this, bookId, surveyId);
        if(nextQuestion != null) showSkip = true;

        /** Hide the Skip option for required questions, or if no other unanswered question remains.. **/
        if(question != null && (question.isRequired() || !showSkip)) skip.setVisible(false);
        else skip.setVisible(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        /* Drain the analytics event queue whenever the window loses focus */
        if(hasFocus == false) {
            // The fragment is found the same way as in the skip dialog, and the same container
            // assumption applies.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) {
                SurveyAnswerFragment answerFragment = (SurveyAnswerFragment) fragment;
                answerFragment.drainEventQueue();
            }
        }
    }

    /**
     * Uses the same intent extras as onCreate. If no survey config exists for them, the activity
     * keeps its default title.
     */
    private void setupToolbar(){
        /** Setup Dynamic Environment and Interface **/
        int bookId = getIntent().getIntExtra("bookId", 0);
        int surveyId= getIntent().getIntExtra("surveyId", 0);

        /* Set the toolbar title based on the survey title from the survey config.. */
        SurveyConfigModel surveyConfig = SurveyDatabaseService.getSurveyConfig(this, bookId, surveyId);
        if(surveyConfig != null) setTitle(surveyConfig.getTitle());

        /* Enable the toolbar back button.. */
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /* Recolor the new Toolbar if set.. */
        setColorsForBook(bookId);
    }

    /**
     * Hosts one question's answer UI. It relies on the inherited activity field, which is set in
     * onAttach, and on inherited camera, chooser and attachment-removal helpers. It also receives
     * the player callbacks from the seek-bar video view.
     */
    public static class SurveyAnswerFragment extends MediaFragment implements MediaPlayerViewEventsListener {
        @BindView(R.id.scrollview)
        CustomScrollBarScrollView scrollview;

        @BindView(R.id.progress_layout)
        CardView progressLayout;

        @BindView(R.id.survey_question_number)
        TextView questionNumberText;

        @BindView(R.id.survey_progress)
        ProgressBar surveyProgressBar;

        @BindView(R.id.video_container)
        RelativeLayout videoContainer;

        @BindView(R.id.pr_video_view_sb)
        SeekBarEventVideoView sbVideoPreview;

        @BindView(R.id.play_video_controller)
        SeekBarEventMediaController sbMediaController;

        @BindView(R.id.question_layout)
        CardView questionLayout;

        @BindView(R.id.attachment_container)
        LinearLayout attachmentContainer;

        @BindView(R.id.survey_question)
        TextView questionText;

        @BindView(R.id.survey_questions_layout)
        LinearLayout questionsLayout;

        @BindView(R.id.select_answer_layout)
        CardView selectAnswerLayout;

        @BindView(R.id.bottom_bar_layout)
        LinearLayout bottombarLayout;

        @BindView(R.id.progress_bar_layout)
        RelativeLayout progressBarLayout;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.fab_image)
        FloatingActionMenu fabImageMenu;

        @BindView(R.id.fab_select_image)
        FloatingActionButton fabSelectImage;

        @BindView(R.id.fab_add_image)
        FloatingActionButton fabAddImage;

        @BindView(R.id.fab_video)
        FloatingActionMenu fabVideoMenu;

        @BindView(R.id.fab_select_video)
        FloatingActionButton fabSelectVideo;

        @BindView(R.id.fab_add_video)
        FloatingActionButton fabAddVideo;

        @BindView(R.id.fab_file)
        FloatingActionButton fabFile;

        @BindView(R.id.text_answer_layout)
        LinearLayout textAnswerLayout;

        @BindView(R.id.text_answer)
        EditText answerText;

        @BindView(R.id.text_characters_left)
        TextView charactersLeftText;

        @BindView(R.id.next)
        TextView nextButton;

        @BindView(R.id.previous)
        TextView previousButton;

        /**
         * These tags let an attachment view's close callback find and remove that same view inside
         * attachmentContainer.
         */
        private final String VIDEO_ATTACHMENT_TAG = "VideoAttachmentTag";
        private final String FILE_ATTACHMENT_TAG = "FileAttachmentTag";
        private final String IMAGE_ATTACHMENT_TAG = "ImageAttachmentTag";

        /* Whether the question has been answered, checked when draining the event queue.. */
        private boolean isQuestionAnswered = false;

        /**Private Variables**/
        //set the unbinder when you bind a view in a fragment
        private Unbinder unbinder;

        /**Fragment's local variable **/
        private int bookId;
        private int surveyId;
        private int questionId;
        /**
         * Holds the id of the chosen answer. Zero means no choice has been made: Next rejects zero
         * when there is also no attachment or text, and the portrait layout only highlights a
         * choice when this is non-zero.
         */
        private int selectedAnswer;
        private SurveyConfigModel configModel;
        private SurveyQuestionModel questionModel;
        private SurveyAnswerModel answerModel;
        /**
         * At most one attachment is allowed for each question. A null value means there is none,
         * and every attachment button refuses to add a second one while this is set.
         */
        private Attachment attachment;

        /**
         * The ids go into the fragment's argument bundle rather than constructor fields, so they
         * survive when the system re-creates the fragment and are read back in onCreate.
         */
        public static SurveyAnswerFragment newInstance(int bookId, int surveyId, int questionId) {
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("surveyId", surveyId);
            args.putInt("questionId", questionId);
            SurveyAnswerFragment fragment = new SurveyAnswerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The host context must be an AbstractActivity, because the layouts read the book colours
         * and the toolbar through the activity field.
         */
        @Override
        public void onAttach(Context context){
            super.onAttach(context);
            activity = (AbstractActivity)context;
        }

        /**
         * All three models are loaded once for each fragment instance. answerModel is null for an
         * unanswered question, and the later code checks for that. configModel and questionModel
         * are used later without null checks, so both must exist for the given ids.
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            bookId = getArguments().getInt("bookId");
            surveyId = getArguments().getInt("surveyId");
            questionId = getArguments().getInt("questionId");

            configModel = SurveyDatabaseService.getSurveyConfig(getContext(), bookId, surveyId);
            questionModel = SurveyDatabaseService.getSurveyQuestionModel(getContext(), bookId, surveyId, questionId);
            answerModel = SurveyDatabaseService.getSurveyAnswerModel(getContext(), bookId, surveyId, questionId);
        }

        /**
         * setupPreviousAnswer must run before setupView. The portrait layout reads selectedAnswer
         * and attachment to highlight the earlier choice and rebuild the attachment view.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View rootView = getActivity().getLayoutInflater().inflate(R.layout.survey_answer_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);

            /* Handle setting up pre-loaded data into the view.. */
            setupPreviousAnswer();
            setupView();
            return rootView;
        }

        /**
         * The views are released after super.onDestroyView. Any callback that arrives later must
         * not touch the bound fields.
         */
        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            unbinder.unbind();
        }

        /**
         * Called with a newly picked or captured attachment, which is stored as the single
         * attachment. Any type other than image or video is shown with the file layout.
         */
        @Override
        public void handleMediaAttachment(Attachment attachment){
            this.attachment = attachment;

            if(AttachmentTypeEnum.IMAGE == attachment.getType()) buildImageAttachmentLayout();
            else if(AttachmentTypeEnum.VIDEO == attachment.getType()) buildVideoAttachmentLayout();
            else buildFileAttachmentLayout();
        }

        /**
         * Flips the requested orientation between portrait and landscape. When the question has a
         * video, a landscape configuration makes setupView pick the video-only layout.
         */
        @OnClick(R.id.video_fullscreen)
        public void videoFullscreenListener(){
            if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @OnClick(R.id.fab_add_video)
        public void fabAddVideoListener(){
            /* Only allow a single attachment for this question .. */
            if(attachment == null) cameraIntentVideo(false, false);
            else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_video_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        @OnClick(R.id.fab_select_video)
        public void fabSelectVideoListener(){
            /* Only allow a single attachment for this question .. */
            if(attachment == null) videoChooserIntent();
            else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_video_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        /**
         * The image buttons follow the same single-attachment rule as the video buttons, using the
         * image error message.
         */
        @OnClick(R.id.fab_add_image)
        public void fabAddImageListener(){
            if(attachment == null) cameraIntentPhoto();
            else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_image_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        @OnClick(R.id.fab_select_image)
        public void fabSelectImageListener(){
            if(attachment == null) photoChooserIntent();
            else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_image_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        @OnClick(R.id.fab_file)
        public void fabFileListener(){
            if(attachment == null) attachmentChooserIntent();
            else {
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_file_error)
                        .positiveText(android.R.string.ok)
                        .show();
            }
        }

        /**
         * If there is no previous question, no new screen starts and the activity simply finishes,
         * returning to whatever launched it.
         */
        @OnClick(R.id.previous)
        public void previousListener(){
            /** Find the previous question.. **/
            SurveyQuestionModel previousQuestion = SurveyDatabaseService.getPreviousSurveyQuestion(getContext(), bookId, surveyId, questionId);
            if(previousQuestion != null) startActivity(SurveyAnswerActivity.makeIntent(getContext(), bookId, surveyId, previousQuestion.getId()));
            getActivity().finish();
        }

        /**
         * An answer is rejected only when all three inputs are empty: no choice, no attachment and
         * no text. Text is not trimmed, so spaces alone count as an answer. Every accepted answer
         * is sent as a request tagged with the session, book, survey and question ids.
         */
        @OnClick(R.id.next)
        public void nextListener(){
            /* handle validation before submitting any answer .. */
            if((selectedAnswer == 0) && (attachment == null) && (answerText.getText().toString().isEmpty())) {
                isQuestionAnswered = false;
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.survey_answer_not_selected)
                        .positiveText(android.R.string.ok)
                        .show();
            } else {
                isQuestionAnswered = true;

                SurveyAnswerRequest answerRequest = new SurveyAnswerRequest();
                answerRequest.setSiteId(AppUtils.getSiteId());
                answerRequest.setUserId(AppUtils.getSessionUserId());
                answerRequest.setSessionId(AppUtils.getSessionId());
                answerRequest.setBookId(bookId);
                answerRequest.setSurveyId(surveyId);
                answerRequest.setQuestionId(questionId);

                // An attachment restored from a stored answer has a URI but no path. An empty path
                // therefore means the file is already on the server, so it is not uploaded again
                // and the screen moves straight on.
                if(SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType()){
                    if(TextUtils.isEmpty(attachment.getPath()) == false){
                        answerRequest.setType(SurveyAnswerTypeEnum.VIDEO);
                        answerRequest.setAnswerAttachment(attachment.getPath());
                        submitAnswer(answerRequest);
                    } else {
                        /* This must already have an attachment ID, so simply process the next page.. */
                        goToNextPage();
                    }
                } else if(SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType()){
                    if(TextUtils.isEmpty(attachment.getPath()) == false) {
                        answerRequest.setType(SurveyAnswerTypeEnum.IMAGE);
                        answerRequest.setAnswerAttachment(attachment.getPath());
                        submitAnswer(answerRequest);
                    } else {
                        /* This must already have an attachment ID, so simply process the next page.. */
                        goToNextPage();
                    }
                } else if(SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()){
                    if(TextUtils.isEmpty(attachment.getPath()) == false) {
                        answerRequest.setType(SurveyAnswerTypeEnum.FILE);
                        answerRequest.setAnswerAttachment(attachment.getPath());
                        submitAnswer(answerRequest);
                    } else {
                        /* This must already have an attachment ID, so simply process the next page.. */
                        goToNextPage();
                    }
                } else if(SurveyAnswerTypeEnum.TEXT == questionModel.getAnswerType()){
                    answerRequest.setType(SurveyAnswerTypeEnum.TEXT);
                    answerRequest.setText(answerText.getText().toString());
                    submitAnswer(answerRequest);
                } else if((SurveyAnswerTypeEnum.MULTIPLE_CHOICE == questionModel.getAnswerType()) ||
                        (SurveyAnswerTypeEnum.COMBO == questionModel.getAnswerType())){
                    answerRequest.setType(SurveyAnswerTypeEnum.MULTIPLE_CHOICE);
                    answerRequest.setAnswerChoiceId(selectedAnswer);
                    submitAnswer(answerRequest);
                }
            }
        }

        public void drainEventQueue(){
            /* Drain the event queue of any answered questions that may have been interrupted when leaving this Activity */
            if(isQuestionAnswered){
                sbVideoPreview.getCurrentPosition();
            }
        }

        /**
         * Rebuilds the earlier answer from the stored model. The restored attachment gets a name,
         * an id and a URI but no local path, and nextListener depends on that missing path to skip
         * the upload. Video answers use the highest-resolution variant.
         */
        private void setupPreviousAnswer(){
            /** Hydrate any previous answer from the stored answer model.. **/
            if(answerModel != null) {
                /** Get any selected answer choice IDs.. **/
                selectedAnswer = answerModel.getAnswerChoiceId();

                if(answerModel.getAttachment() != null) {
                    /* Inflate the Attachment model wrapper.. */
                    attachment = new Attachment();
                    attachment.setName(answerModel.getAttachment().getTitle());
                    attachment.setId(answerModel.getAttachment().getId());

                    if((SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()) ||
                            (SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType())) attachment.setUri(Uri.parse(answerModel.getAttachment().getUrl()));
                    else if (SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType()) attachment.setUri(Uri.parse(AppHelper.getHighestResolutionVideoFromAttachment(answerModel.getAttachment())));
                }
            }
        }

        /**
         * The video-only layout is used only when the device is in landscape and the question has
         * a video. Otherwise the portrait layout is built, even in landscape.
         */
        private void setupView() {
            if((Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) && (questionModel.getVideo() != null)) {
                buildLandscapeLayout();
            } else {
                buildPortraitLayout();
            }

            /* Tint the survey progress bar and the loading indicator with the theme book color */
            surveyProgressBar.getProgressDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The loading overlay starts hidden. submitAnswer and skipQuestion show it while a
            // request is running.
            progressBarLayout.setVisibility(View.GONE);
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
        }

        /**
         * The request carries no answer type, text, choice or attachment, which marks the question
         * as skipped. Because it goes through submitAnswer, a successful skip also refreshes the
         * surveys and moves to the next page.
         */
        public void skipQuestion(){
            progressBarLayout.setVisibility(View.VISIBLE);

            /* Send a request without any answer to skip the question.. */
            SurveyAnswerRequest answerRequest = new SurveyAnswerRequest();
            answerRequest.setSiteId(AppUtils.getSiteId());
            answerRequest.setUserId(AppUtils.getSessionUserId());
            answerRequest.setSessionId(AppUtils.getSessionId());
            answerRequest.setBookId(bookId);
            answerRequest.setSurveyId(surveyId);
            answerRequest.setQuestionId(questionId);

            submitAnswer(answerRequest);
        }

        /**
         * Fills the portrait screen. It computes the position and progress, shows the question
         * text and video, and then shows only the controls for the answer type.
         */
        private void buildPortraitLayout(){
            activity.getToolbar().setVisibility(View.VISIBLE);
            setupFabLayouts();

            float totalQuestions = configModel.getQuestions().size();
            float questionPosition = getPagePositionForSurveyQuestion();
            float questionNumber = questionPosition + 1;

            questionNumberText.setText(getString(R.string.survey_question_title, Integer.toString((int)questionNumber), Integer.toString((int)totalQuestions)));
            // Progress counts only the questions before this one. Example: with 5 questions and
            // this one at index 2, the label reads 3 of 5 and the bar shows (3 - 1) / 5 × 100 =
            // 40.
            int progressValue = (int)(((questionNumber -1)/totalQuestions)*100);
            surveyProgressBar.setProgress(progressValue);
            surveyProgressBar.refreshDrawableState();

            if(!TextUtils.isEmpty(questionModel.getText())){
                questionLayout.setVisibility(View.VISIBLE);
                questionText.setText(questionModel.getText());
            } else questionLayout.setVisibility(View.GONE);

            if(questionModel.getVideo() != null){
                 buildVideoLayout();
            } else {
                videoContainer.setVisibility(View.GONE);
                sbMediaController.setVisibility(View.GONE);
                sbVideoPreview.setVisibility(View.GONE);
            }

            if(SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType()) {
                selectAnswerLayout.setVisibility(View.GONE);
                textAnswerLayout.setVisibility(View.GONE);
                if(attachment != null) buildVideoAttachmentLayout();
            }

            else if(SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()) {
                selectAnswerLayout.setVisibility(View.GONE);
                textAnswerLayout.setVisibility(View.GONE);
                if(attachment != null) buildFileAttachmentLayout();
            }

            else if(SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType()) {
                selectAnswerLayout.setVisibility(View.GONE);
                textAnswerLayout.setVisibility(View.GONE);
                if(attachment != null) buildImageAttachmentLayout();
            }

            else if(SurveyAnswerTypeEnum.TEXT == questionModel.getAnswerType()) {
                selectAnswerLayout.setVisibility(View.GONE);
                textAnswerLayout.setVisibility(View.VISIBLE);

                /* Pre-load any previous answer that may have been supplied by the user previously.. */
                if((answerModel != null) && (!TextUtils.isEmpty(answerModel.getText()))) answerText.setText(answerModel.getText());
                answerText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The counter appears only after 1500 characters and counts down from
                        // 2000. Example: at 1800 characters it shows 200. Below that, the counter
                        // is hidden.
                        if(charSequence.length() > 1500){
                            charactersLeftText.setVisibility(View.VISIBLE);
                            int charsLeft = 2000 - charSequence.length();
                            charactersLeftText.setText(String.valueOf(charsLeft));
                        } else charactersLeftText.setVisibility(View.GONE);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) { }
                });
            }

            else if((SurveyAnswerTypeEnum.MULTIPLE_CHOICE == questionModel.getAnswerType()) ||
                    (SurveyAnswerTypeEnum.COMBO == questionModel.getAnswerType())) {
                selectAnswerLayout.setVisibility(View.VISIBLE);
                textAnswerLayout.setVisibility(View.GONE);

                // Each choice view is tagged with its choice id, and setSelectedLayout reads that
                // tag back as an int to decide which view is highlighted.
                for(SurveyAnswerChoiceModel answerChoice : questionModel.getAnswerChoices()){
                    AnswerItemLayout layout = new AnswerItemLayout(getActivity());
                    layout.setTag(answerChoice.getId());
                    layout.bindData(answerChoice.getText());
                    if(answerChoice.getId() == selectedAnswer) layout.setSelected(true);

                    layout.setListener(new AnswerItemLayout.AnswerSelectedListener() {
                        @Override
                        public void onSelected() {
                            // The chosen id is stored first, and then every choice view is
                            // refreshed. This keeps exactly one choice highlighted when another is
                            // tapped.
                            selectedAnswer = answerChoice.getId();
                            setSelectedLayout();
                        }
                    });

                    questionsLayout.addView(layout);
                }

                //call the method so when it's by default, it will be highlighted
                if(selectedAnswer != 0) setSelectedLayout();
            }

            /** Recolor various parts of the Survey UI **/
            bottombarLayout.setBackgroundColor(activity.getBookColor());
            // Both navigation buttons get ripples built from the book's light and dark tints, so
            // they match the bottom bar's book colour.
            nextButton.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            previousButton.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(), activity.getBookColorDarkTint()));
            scrollview.setScrollBarColor(activity.getBookColor());
            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the toolbar, the progress, the question and answer controls and all attachment
         * buttons, leaving the video player. It also sets the window's fullscreen flag while the
         * device is in landscape.
         */
        private void buildLandscapeLayout(){
            /** If a video is present, then display just the video player **/
            activity.getToolbar().setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            questionLayout.setVisibility(View.GONE);
            selectAnswerLayout.setVisibility(View.GONE);
            attachmentContainer.setVisibility(View.GONE);
            textAnswerLayout.setVisibility(View.GONE);

            /* Hide the attachment menus */
            fabVideoMenu.setVisibility(View.GONE);
            fabImageMenu.setVisibility(View.GONE);
            fabFile.setVisibility(View.GONE);

            /* Hide the status bar with a window flag */
            if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // A restored attachment view is still built here, even though its container is hidden
            // in this layout.
            if(attachment != null) buildVideoAttachmentLayout();

            buildVideoLayout();
        }

        /**
         * Colours every button with the book colour and its dark tint. Only the button group for
         * the question's attachment type stays visible, and text and choice questions hide them
         * all.
         */
        private void setupFabLayouts(){
            /** Recolor constituent components of the Floating Action Buttons **/
            fabImageMenu.setMenuButtonColorNormal(activity.getBookColor());
            fabImageMenu.setMenuButtonColorPressed(activity.getBookColorDarkTint());
            fabSelectImage.setColorNormal(activity.getBookColor());
            fabSelectImage.setColorPressed(activity.getBookColorDarkTint());
            fabSelectImage.setLabelColors(activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorDarkTint());
            fabAddImage.setColorNormal(activity.getBookColor());
            fabAddImage.setColorPressed(activity.getBookColorDarkTint());
            fabAddImage.setLabelColors(activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorDarkTint());

            fabVideoMenu.setMenuButtonColorNormal(activity.getBookColor());
            fabVideoMenu.setMenuButtonColorPressed(activity.getBookColorDarkTint());
            fabSelectVideo.setColorNormal(activity.getBookColor());
            fabSelectVideo.setColorPressed(activity.getBookColorDarkTint());
            fabSelectVideo.setLabelColors(activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorDarkTint());
            fabAddVideo.setColorNormal(activity.getBookColor());
            fabAddVideo.setColorPressed(activity.getBookColorDarkTint());
            fabAddVideo.setLabelColors(activity.getBookColor(), activity.getBookColorDarkTint(), activity.getBookColorDarkTint());

            fabFile.setColorNormal(activity.getBookColor());
            fabFile.setColorPressed(activity.getBookColorDarkTint());

            /* Display the applicable Fab menu based on the answer type.. */
            if(SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType()) {
                fabVideoMenu.setVisibility(View.VISIBLE);
                fabImageMenu.setVisibility(View.GONE);
                fabFile.setVisibility(View.GONE);
            }

            else if(SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType()) {
                fabVideoMenu.setVisibility(View.GONE);
                fabImageMenu.setVisibility(View.VISIBLE);
                fabFile.setVisibility(View.GONE);
            }

            else if(SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()) {
                fabVideoMenu.setVisibility(View.GONE);
                fabImageMenu.setVisibility(View.GONE);
                fabFile.setVisibility(View.VISIBLE);
            }

            else hideAllFabs();
        }

        private void hideAllFabs(){
            fabVideoMenu.setVisibility(View.GONE);
            fabImageMenu.setVisibility(View.GONE);
            fabFile.setVisibility(View.GONE);
        }

        /**
         * Each call adds a new attachment view to the container. Its close callback finds the view
         * by tag, removes it and clears the attachment, which lets the user pick a new one.
         */
        private void buildVideoAttachmentLayout(){
            /* Close the FAB video menu to accommodate the attachment layout.. */
            fabVideoMenu.close(true);

            AttachmentLayout attachmentLayout = new AttachmentLayout(getActivity(), attachment, activity.getBookColorLightTint(), activity.getBookColorDarkTint());
            attachmentLayout.setTag(VIDEO_ATTACHMENT_TAG);
            attachmentLayout.setListener(new AttachmentLayout.AttachmentListener() {
                @Override
                public void onAttachmentSelected() {
                    /* Launch an Intent to view the attached file... */
                    Intent intent = MediaViewerActivity.makeIntent(getContext(), AttachmentTypeEnum.VIDEO.name(), attachment.getUri().toString(), attachment.getId(), BookFeatureTypeEnum.SURVEY.getId());
                    startActivity(intent);
                }

                @Override
                public void onAttachmentDownload() {}

                @Override
                public void onAttachmentClosed() {
                    View layout = attachmentContainer.findViewWithTag(VIDEO_ATTACHMENT_TAG);
                    if(layout != null){
                        attachmentContainer.removeView(layout);
                        removeAttachment();
                    }
                }
            });
            attachmentLayout.bindData();
            attachmentLayout.showCloseIcon();
            attachmentContainer.addView(attachmentLayout);
        }

        /**
         * Tapping a file attachment does nothing. Its layout only supports closing, which removes
         * the view and clears the attachment.
         */
        private void buildFileAttachmentLayout(){
            AttachmentLayout attachmentLayout = new AttachmentLayout(getActivity(), attachment, activity.getBookColorLightTint(), activity.getBookColorDarkTint());
            attachmentLayout.setTag(FILE_ATTACHMENT_TAG);
            attachmentLayout.setListener(new AttachmentLayout.AttachmentListener() {
                @Override
                public void onAttachmentSelected() {}

                @Override
                public void onAttachmentDownload() {}

                @Override
                public void onAttachmentClosed() {
                    View layout = attachmentContainer.findViewWithTag(FILE_ATTACHMENT_TAG);
                    if(layout != null){
                        attachmentContainer.removeView(layout);
                        removeAttachment();
                    }
                }
            });
            attachmentLayout.bindData();
            attachmentLayout.showCloseIcon();
            attachmentContainer.addView(attachmentLayout);
        }

        private void buildImageAttachmentLayout(){
            /* Close the FAB selection menu to accommodate the attachment layout.. */
            fabImageMenu.close(true);

            AttachmentLayout attachmentLayout = new AttachmentLayout(getActivity(), attachment, activity.getBookColorLightTint(), activity.getBookColorDarkTint());
            attachmentLayout.setTag(IMAGE_ATTACHMENT_TAG);
            attachmentLayout.setListener(new AttachmentLayout.AttachmentListener() {
                @Override
                public void onAttachmentSelected() {
                    /* Launch an Intent to view the attached file... */
                    Intent intent = MediaViewerActivity.makeIntent(getContext(), AttachmentTypeEnum.IMAGE.name(), attachment.getUri().toString(), attachment.getId(), BookFeatureTypeEnum.SURVEY.getId());
                    startActivity(intent);
                }
                @Override
                public void onAttachmentDownload() {}

                @Override
                public void onAttachmentClosed() {
                    View layout = attachmentContainer.findViewWithTag(IMAGE_ATTACHMENT_TAG);
                    if(layout != null){
                        attachmentContainer.removeView(layout);
                        removeAttachment();
                    }
                }
            });
            attachmentLayout.bindData();
            attachmentLayout.showCloseIcon();
            attachmentContainer.addView(attachmentLayout);
        }

        /**
         * Does nothing unless the question's video has at least one variation. In that case the
         * video views keep whatever visibility they had before.
         */
        private void buildVideoLayout() {
            if((questionModel.getVideo() != null) && questionModel.getVideo().getVariations() != null && questionModel.getVideo().getVariations().size() > 0) {
                videoContainer.setVisibility(View.VISIBLE);
                sbVideoPreview.setVisibility(View.VISIBLE);
                sbMediaController.setVisibility(View.VISIBLE);

                /** Setup the SeekbarVideoView and explicitly set the video source location prior to binding the Controller **/
                String videoPath = AppHelper.getVideoURI(getActivity(), questionModel.getVideo());
                sbVideoPreview.setVideo(Uri.parse(videoPath).toString());

                /* bind the video to the seekbar controller to display the timer and seekbar progress */
                sbVideoPreview.setMediaController(sbMediaController);
                sbVideoPreview.setEventsListener(this);

                /** Lay the content out behind the system bars and show the controller when the system UI changes **/
                View decorView = getActivity().getWindow().getDecorView();
                // These flags lay the content out behind the status and navigation bars without
                // hiding them. The listener shows the player controller again whenever the
                // low-profile flag is not set.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int flags) {
                        if ((flags & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                            sbMediaController.show();
                        }
                    }
                });

                /** Setup the Video dimensions based on the width of the video container, scaling the height by the video's aspect ratio **/
                sbVideoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The player's height is scaled so the video keeps its aspect ratio at the
                        // container's width. Example: a 1920×1080 video in a 720-pixel container
                        // gives a ratio of about 1.78 and a height of 405. The controller gets the
                        // same layout params.
                        float videoRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                        int width = videoContainer.getWidth();
                        ViewGroup.LayoutParams videoLayoutParams = sbVideoPreview.getLayoutParams();
                        videoLayoutParams.width = width;
                        videoLayoutParams.height = (int) ((float) width / videoRatio);
                        sbVideoPreview.setLayoutParams(videoLayoutParams);
                        sbMediaController.setLayoutParams(videoLayoutParams);

                        /** Begin playing the video immediately **/
                        sbVideoPreview.start();
                    }
                });
            }
        }

        /**
         * Shows the loading overlay and sends the answer. Both callbacks switch to the UI thread
         * and do nothing once the fragment has lost its activity. On success the attachment is
         * cleared and the screen moves on only after the surveys refresh. On failure the overlay
         * is hidden and the user stays on this question.
         */
        private void submitAnswer(SurveyAnswerRequest request){
            progressBarLayout.setVisibility(View.VISIBLE);
            V3SiteService.getInstance(getContext()).answerSurveyQuestion(request, new V3SiteService.SurveyAnswerQuestionListener() {
                @Override
                public void onSurveyQuestionAnswered(SurveyProgressModel progress) {
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                /* Clear the attachment and refresh the survey data.. */
                                removeAttachment();
                                refreshSurveys();
                            }
                        });
                    }
                }

                @Override
                public void onSurveyQuestionFailed() {
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBarLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }

        /**
         * Reloads the book's survey list before advancing, so the next screen works from refreshed
         * data. On error the overlay is hidden and the screen does not advance.
         */
        private void refreshSurveys(){
            /** Submit a request to retrieve the book's survey listings. **/
            BookSurveyRequest request = new BookSurveyRequest();
            request.setBookId(bookId);
            request.setSessionId(AppUtils.getSessionId());
            V3BookService.getInstance(getContext()).getSurveys(request, new V3BookService.BookSurveyListener() {
                @Override
                public void onBookSurveys(BookSurveysModel surveys) {
                    if(getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarLayout.setVisibility(View.GONE);
                            /** Once the surveys have been refreshed, process the next question.. **/
                            goToNextPage();
                        }
                    });
                }

                @Override
                public void onBookSurveyError() {
                    if(getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) progressBarLayout.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }

        /**
         * Opens the next question, or the results screen when there is none, and then finishes
         * this activity, so back navigation does not return to an answered question.
         */
        private void goToNextPage(){
            /** Find the next question to answer.. **/
            SurveyQuestionModel nextQuestion = SurveyDatabaseService.getNextSurveyQuestion(getContext(), bookId, surveyId, questionId);
            if(nextQuestion != null) startActivity(SurveyAnswerActivity.makeIntent(getContext(), bookId, configModel.getId(), nextQuestion.getId()));
            else startActivity(SurveyResultsActivity.makeIntent(getContext(), bookId, surveyId));
            getActivity().finish();
        }

        /**
         * Marks only the child whose tag equals selectedAnswer as selected. Example: with choices
         * 4, 7 and 9 and selectedAnswer 7, only the middle one is highlighted. This assumes every
         * child of questionsLayout is an AnswerItemLayout.
         */
        private void setSelectedLayout(){
            for (int i = 0; i < questionsLayout.getChildCount(); i++) {
                AnswerItemLayout childLayout = (AnswerItemLayout) questionsLayout.getChildAt(i);
                int id = (int) childLayout.getTag();
                if(id != selectedAnswer) childLayout.setSelected(false);
                else childLayout.setSelected(true);
                childLayout.refreshSelectedState();
            }
        }

        /**
         * The inherited helper receives the attachment before the field is cleared. Once the field
         * is null, the attachment buttons accept a new pick.
         */
        private void removeAttachment() {
            removeAttachment(attachment);
            attachment = null;
        }

        /**
         * Returns the question's index in the config's list. A question that is not in the list
         * also returns 0, so it is shown as the first question.
         */
        private int getPagePositionForSurveyQuestion(){
            int position = 0;
            for(int i=0; i < configModel.getQuestions().size(); i++){
                SurveyQuestionModel questionModel = configModel.getQuestions().get(i);
                if(questionModel.getId() == questionId){
                    position = i;
                    break;
                }
            }
            return position;
        }

        /**
         * Pausing closes the current analytics event and playing opens a new one. Fast-forward,
         * reverse and scrub events split the event only when the video was playing.
         */
        @Override
        public void onPaused(MediaPlayer mediaPlayer) {
            LogUtils.i(LOG_TAG, "MediaPlayer PAUSED (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")");
            completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onPlaying(MediaPlayer mediaPlayer) {
            LogUtils.i(LOG_TAG, "MediaPlayer PLAYING (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")");
            initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onFastForwardStart(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer FF_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** Complete the analytics event during FF START if the video was playing when the action was initiated **/
            if(isPlaying) completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onFastForwardStop(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer FF_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** If the video was playing, start a new analytics event after FF STOP **/
            if(isPlaying) initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onFastReverseStart(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer FR_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** Complete the analytics event during FR START if the video was playing when the action was initiated **/
            if(isPlaying) completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onFastReverseStop(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer FR_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** If the video was playing, start a new analytics event after FR STOP **/
            if(isPlaying) initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onScrubStart(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer SCRUB_START (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** Complete the analytics event during SCRUB START if the video was playing when the action was initiated **/
            if(isPlaying) completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        @Override
        public void onScrubStop(MediaPlayer mediaPlayer, boolean isPlaying) {
            LogUtils.i(LOG_TAG, "MediaPlayer SCRUB_STOP (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")   Playing is: " + Boolean.toString(isPlaying));
            /** If the video was playing, start a new analytics event after SCRUB STOP **/
            if(isPlaying) initializeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        /**
         * On completion, the event is closed at the video's duration instead of the current
         * position.
         */
        @Override
        public void onCompleted(MediaPlayer mediaPlayer) {
            completeAnalyticsEvent(mediaPlayer.getDuration());
        }

        private void initializeAnalyticsEvent(int position){}

        private void completeAnalyticsEvent(int position){}
    }

    /**
     * Builds the intent this screen is started with. Its extra keys must match those read in
     * onCreate, setupToolbar and onCreateOptionsMenu, or the ids fall back to 0.
     */
    public static Intent makeIntent(Context context, int bookId, int surveyId, int questionId){
        Intent intent = new Intent(context, SurveyAnswerActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("surveyId", surveyId);
        intent.putExtra("questionId", questionId);
        return intent;
    }
}
