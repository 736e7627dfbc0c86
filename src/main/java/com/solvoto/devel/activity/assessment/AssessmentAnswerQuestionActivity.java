/*
 * Shows one assessment question and collects the user's answer, which is a multiple-choice pick, a
 * long text, or an attached or recorded video, then sends it to the server and moves on. The
 * activity reads book, assessment and question ids from its intent, titles itself from the stored
 * assessment config, and adds the fragment only on first creation. The fragment loads the config,
 * the question and any earlier saved answer from local storage, then builds a layout from the
 * orientation and answer type. On Next it either submits or, if a saved answer is unchanged, just
 * navigates. Navigation uses the navigator activity's pager when it hosts the fragment, otherwise
 * it starts a fresh instance of this activity.
 */
package com.solvoto.devel.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.SimpleListRecyclerAdapter;
import com.solvoto.devel.api.request.CountingFileRequestBody;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.assessment.AssessmentAnswerRequest;
import com.solvoto.devel.fragment.MediaUploadFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.layout.AssessmentMultipleChoiceItemLayout;
import com.solvoto.devel.layout.MediaItemLayout;
import com.solvoto.devel.model.assessment.AssessmentAnswerModel;
import com.solvoto.devel.model.assessment.AssessmentAnswerTypeEnum;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentUserAnswerModel;
import com.solvoto.devel.model.book.AttachmentModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.model.media.Attachment;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.MediaPlayerViewEventsListener;
import com.solvoto.devel.widgets.SeekBarEventMediaController;
import com.solvoto.devel.widgets.SeekBarEventVideoView;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class AssessmentAnswerQuestionActivity extends AbstractActivity {
    
    private static final String LOG_TAG = AssessmentAnswerQuestionActivity.class.getName();
    
    /**
     * Packs the three ids under the keys that onCreate and setupToolbar read back; any missing key
     * reads as 0.
     */
    public static Intent makeIntent(Context context, int bookId, int assessmentId, int assessmentQuestionId) {
        Intent intent = new Intent(context, AssessmentAnswerQuestionActivity.class);

        intent.putExtra("bookId", bookId);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("assessmentQuestionId", assessmentQuestionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);

        setupToolbar();

        // After a configuration change the fragment manager restores the existing fragment, so
        // adding one again would stack a second copy.
        if (savedInstanceState == null) {
            AssessmentAnswerQuestionFragment fragment = AssessmentAnswerQuestionFragment.newInstance(
                    getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("assessmentId", 0),
                    getIntent().getIntExtra("assessmentQuestionId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * Sets up the toolbar.
     */
    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        // The config lookup can return null; the title is then left as it was, while the back
        // button and book colours are still applied.
        AssessmentConfigModel assessmentConfig = AssessmentDatabaseService.getAssessmentConfig(
                this, bookId, getIntent().getIntExtra("assessmentId", 0));
        if (assessmentConfig != null) {
            setTitle(assessmentConfig.getTitle());
        }
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Shares its state across the build, click and network paths. selectedAnswerId is 0 while no
     * choice is picked. attachment is a newly chosen video not yet sent. assessmentAnswerModel is
     * the earlier saved answer, or null. pendingRequest blocks a second submission while one is
     * running.
     */
    public static class AssessmentAnswerQuestionFragment extends MediaUploadFragment implements MediaPlayerViewEventsListener {

        @BindView(R.id.scroll_view)
        CustomScrollBarScrollView scrollView;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.question_number)
        TextView questionNumberText;
        @BindView(R.id.question_text)
        TextView questionText;
        @BindView(R.id.question_image)
        ImageView questionImage;
        @BindView(R.id.question_video)
        RelativeLayout questionVideoLayout;
        @BindView(R.id.video_view)
        SeekBarEventVideoView videoView;
        @BindView(R.id.video_controller)
        SeekBarEventMediaController videoController;
        @BindView(R.id.video_toolbar)
        RelativeLayout videoToolbarLayout;
        @BindView(R.id.video_fullscreen)
        ImageView videoFullscreenImage;
        @BindView(R.id.multiple_choice_answer_layout)
        LinearLayout multipleChoiceAnswerLayout;
        @BindView(R.id.video_answer_layout)
        LinearLayout videoAnswerLayout;
        @BindView(R.id.answer_with_media)
        TextView answerWithMediaButton;
        @BindView(R.id.answer_text)
        AppCompatEditText answerText;
        @BindView(R.id.previous)
        TextView previousButton;
        @BindView(R.id.next)
        Button nextButton;

        private int bookId;
        private int assessmentId;
        private int questionId;
        private AssessmentConfigModel assessmentConfigModel;
        private AssessmentQuestionModel assessmentQuestionModel;
        /**
         * Null is treated everywhere as "this question has not been answered before"; otherwise it
         * feeds the preselection, the prefilled text and the change checks in nextButtonListener.
         */
        private AssessmentUserAnswerModel assessmentAnswerModel;
        /**
         * Set by handleMediaAttachment and cleared by the chooser's remove option; its presence
         * alone counts as an answer and as a change.
         */
        private Attachment attachment;
        /**
         * 0 means nothing is chosen. It is set when the user taps a choice, or when
         * buildMultipleChoiceLayout finds the saved answer and preselects it.
         */
        private int selectedAnswerId;
        /**
         * Set true when a submission starts and reset only by the failure callback, so after a
         * success further taps on Next do nothing until a new fragment is created.
         */
        private boolean pendingRequest;

        /**
         * The argument keys must match the ones onCreate reads; the ids travel in the arguments so
         * they survive recreation of the fragment.
         */
        public static AssessmentAnswerQuestionFragment newInstance(int bookId, int assessmentId, int assessmentQuestionId) {
            AssessmentAnswerQuestionFragment fragment = new AssessmentAnswerQuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("assessmentId", assessmentId);
            bundle.putInt("assessmentQuestionId", assessmentQuestionId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = getArguments().getInt("bookId");
            assessmentId = getArguments().getInt("assessmentId");
            questionId = getArguments().getInt("assessmentQuestionId");
            // All three models are read once per fragment creation, so rebuilding the view reuses
            // them and any answer state kept in fields.
            assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(getContext(), bookId, assessmentId);
            assessmentQuestionModel = AssessmentDatabaseService.getAssessmentQuestionModel(getContext(), bookId, assessmentId, questionId);
            assessmentAnswerModel = AssessmentDatabaseService.getAssessmentAnswerModel(getContext(), bookId, assessmentId, questionId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View rootView = inflater.inflate(R.layout.assessment_answer_question_layout, container, false);
            // The unbinder field comes from the parent fragment; setupView has to run after
            // binding because it touches the bound views at once.
            unbinder = ButterKnife.bind(this, rootView);
            setupView();
            return rootView;
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the screen stops playback so the video does not keep running in the
            // background.
            stopVideoPlayback();
        }

        @Override
        public void handleMediaAttachment(Attachment attachment) {
            this.attachment = attachment;
            buildVideoAnswerLayout(AppHelper.convertAttachmentToAttachmentModel(attachment));
        }

        /**
         * Toggles between portrait and landscape orientation
         */
        @OnClick(R.id.video_fullscreen)
        public void videoFullscreenListener() {
            // Forces the opposite orientation from the current one. setupView uses the
            // landscape-only layout just when the device is landscape and the question has a
            // video.
            if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                // Set Landscape Orientation
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                // Set Portrait Orientation
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Playback is stopped because the orientation change ends the current presentation of
            // the video.
            stopVideoPlayback();
        }

        /**
         * Answer with Media Listener
         */
        @OnClick(R.id.answer_with_media)
        public void answerWithMediaListener() {
            // Dialog rows map to positions in the order they are added below: 0 attaches a video,
            // 1 records one, 2 removes it. Row 2 exists only while an attachment is set.
            SimpleListRecyclerAdapter simpleListAdapter =
                    new SimpleListRecyclerAdapter(getContext(), bookId, new SimpleListRecyclerAdapter.ItemSelectedListener() {
                        @Override
                        public void onItemPressed(MaterialDialog dialog, int position) {
                            // Both camera flags are passed as false; their meaning lies in the
                            // parent fragment, so this only passes them through.
                            if (0 == position) {
                                // Attach Video
                                videoChooserIntent();
                            }
                            else if (1 == position) {
                                // Take Video
                                cameraIntentVideo(false, false);
                            }
                            else {
                                // Remove Video
                                attachment = null;
                                // Removing by tag takes out the item that buildVideoAnswerLayout
                                // added, and the next two lines restore the button and tint that
                                // buildVideoLayout set. An earlier saved answer is not cleared, so
                                // Next still sees assessmentAnswerModel.
                                View currentView = videoAnswerLayout.findViewWithTag(MediaItemLayout.TAG);
                                if (currentView != null) {
                                    videoAnswerLayout.removeView(currentView);
                                    videoAnswerLayout.refreshDrawableState();
                                }
                                answerWithMediaButton.setVisibility(View.VISIBLE);
                                videoAnswerLayout.setBackgroundColor(activity.getBookColorSelected());
                            }
                            // The dialog is dismissed after every choice, including remove.
                            dialog.dismiss();
                        }
            });
            simpleListAdapter.add(getString(R.string.media_chooser_attach_video), R.mipmap.ic_choose_video_32dp);
            simpleListAdapter.add(getString(R.string.media_chooser_record_video), R.mipmap.ic_take_video_32dp);
            // The remove row is only offered when there is something to remove, which keeps
            // position 2 meaningful.
            if (attachment != null) {
                simpleListAdapter.add(getString(R.string.media_chooser_remove_video), R.mipmap.ic_bottomsheet_delete_24dp);
            }

            new MaterialDialog.Builder(getContext())
                    .adapter(simpleListAdapter, null)
                    .show();
        }

        @OnClick(R.id.previous)
        public void previousButtonListener() {
            // Stop any video that is currently playing.
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // A null previous question does nothing, which matches setupView hiding this button on
            // the first question.
            AssessmentQuestionModel previousQuestion = AssessmentDatabaseService.getPreviousAssessmentQuestion(getContext(), bookId, assessmentId, questionId);
            // Inside the navigator the pager switches pages. Any other host gets a new activity
            // stacked on top of the current one.
            if (previousQuestion != null) {
                // If the activity is an instance of AssessmentQuestionNavigatorActivity, then we want to use the ViewPager from that
                // activity to navigate to the previous question.
                if (getActivity() instanceof AssessmentQuestionNavigatorActivity) {
                    ((AssessmentQuestionNavigatorActivity)getActivity()).navigate(previousQuestion.getId());
                }
                else {
                    // We are in some other context.
                    startActivity(makeIntent(getContext(), bookId, assessmentId, previousQuestion.getId()));
                }
            }
        }

        /**
         * Decides between warning, submitting and navigating. Any change against a saved answer is
         * submitted: a different choice id, a new attachment, or edited text in the text layout. A
         * saved answer left untouched just navigates. For example, with a saved choice of 7,
         * tapping 9 submits, while leaving 7 selected calls loadNextScreen.
         */
        @OnClick(R.id.next)
        public void nextButtonListener() {
            // The warning appears only when nothing is picked, attached or typed and there is no
            // saved answer. Text is compared only while answerText is visible, so in the choice
            // and video layouts the hidden empty field never counts as an edit.
            if (selectedAnswerId == 0 && attachment == null && TextUtils.isEmpty(answerText.getText().toString()) && assessmentAnswerModel == null) {
                // If the user has not answered or re-answered, alert them
                new MaterialDialog.Builder(getActivity())
                        .content(R.string.assessment_answer_not_selected)
                        .positiveText(android.R.string.ok)
                        .show();
            }
            else {
                // Navigate if the answer was reviewed and not changed, or answer if new/changed
                if (assessmentAnswerModel != null) {
                    // Handling edits/previous answered questions
                    if (selectedAnswerId > 0 && selectedAnswerId != assessmentAnswerModel.getId()) {
                        // Clicked a new multiple choice
                        submitAnswer();
                    }
                    else if (attachment != null) {
                        // Added a new attachment
                        submitAnswer();
                    }
                    else if (answerText.getVisibility() == View.VISIBLE &&
                             !answerText.getText().toString().equals(assessmentAnswerModel.getTextAnswer())) {
                        // Edited a text block
                        submitAnswer();
                    }
                    else {
                        // No changes, just navigate
                        loadNextScreen();
                    }
                }
                else {
                    // Handling new questions
                    submitAnswer();
                }
            }
        }

        /**
         * Safe to call before binding or after unbinding, because of the null check.
         */
        public void stopVideoPlayback() {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        }

        private void setupView() {
            // Book colours come from the host activity, which has to provide them before views are
            // built.
            scrollView.setScrollBarColor(activity.getBookColor());
            nextButton.setBackgroundColor(activity.getBookColor());

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The spinner stays hidden until submitAnswer starts a request.
            progressBar.setVisibility(View.GONE);

            // Show or hide the previous button if there is a previous question
            AssessmentQuestionModel previous = AssessmentDatabaseService.getPreviousAssessmentQuestion(getContext(), bookId, assessmentId, questionId);
            // The same lookup drives previousButtonListener, so the button is visible exactly when
            // that listener has somewhere to go.
            if (previous == null) {
                previousButton.setVisibility(View.GONE);
            }

            // In landscape a question without a video still gets the full portrait layout; only
            // video questions switch to the video-only header.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && assessmentQuestionModel.getVideo() != null) {
                buildLandscapeLayout();
            }
            else {
                buildPortraitLayout();
            }
        }

        /**
         * Sets up the landscape layout, which is always just the video question.
         */
        private void buildLandscapeLayout() {
            // Only the video header is built here, so no question text or answer views are filled
            // in this orientation.
            buildVideoHeader();
        }

        private void buildPortraitLayout() {
            // Set question number
            int questionNumber = getPagePositionForAssessmentQuestion() + 1;
            // The 0-based page position is shown 1-based: the third question in the config, index
            // 2, shows as 3. An id missing from the config also shows as 1.
            questionNumberText.setText(getString(R.string.assessment_question_number, questionNumber));
            previousButton.setTextColor(activity.getBookColor());

            // Answer types other than these three build no answer area, leaving the inflated
            // layout as it is.
            if (AssessmentAnswerTypeEnum.MULTIPLE_CHOICE == assessmentQuestionModel.getAnswerType()) {
                buildMultipleChoiceLayout();
            }
            else if (AssessmentAnswerTypeEnum.LONG_TEXT == assessmentQuestionModel.getAnswerType()) {
                buildTextLayout();
            }
            else if (AssessmentAnswerTypeEnum.VIDEO == assessmentQuestionModel.getAnswerType()) {
                buildVideoLayout();
            }
        }

        private void buildImageHeader() {
            // Picasso loads asynchronously; the view shows black until the image arrives.
            Picasso.with(getContext()).
                    load(assessmentQuestionModel.getImage().getUrl()).
                    placeholder(R.color.color_black).
                    into(questionImage);
            // Made visible at once, so the placeholder occupies the space while the image loads.
            questionImage.setVisibility(View.VISIBLE);
        }

        private void buildVideoHeader() {
            // The header appears only if the video has at least one variation; otherwise the video
            // area stays hidden and nothing is prepared.
            if (assessmentQuestionModel.getVideo() != null &&
                assessmentQuestionModel.getVideo().getVariations() != null &&
                assessmentQuestionModel.getVideo().getVariations().size() > 0) {
                questionVideoLayout.setVisibility(View.VISIBLE);

                String videoPath = AppHelper.getVideoURI(getActivity(), assessmentQuestionModel.getVideo());
                videoView.setVideo(Uri.parse(videoPath).toString());
                // The controller, listener and prepared callback all attach to the same view, so
                // playback events reach the analytics hooks below.
                videoView.setMediaController(videoController);
                videoView.setEventsListener(this);

                // Lay out the content behind the system bars
                View decorView = getActivity().getWindow().getDecorView();
                // These layout flags only let content extend under the system bars. They do not
                // hide the bars, so the stable layout avoids jumps when the bars change.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                // System UI Visibility Listener - this shows the controller controls
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The controller is shown whenever the low-profile flag is cleared, for
                        // example when the system bars come back.
                        if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                            if (videoController != null) {
                                videoController.show();
                            }
                        }
                    }
                });

                // Sizing waits for preparation because the video's own dimensions are unknown
                // until then, and playback starts automatically afterwards.
                videoView.setOnPreparedListener (new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // We want to maintain the proper ratio based on screen dimensions
                        float videoWidth = mp.getVideoWidth();
                        float videoHeight = mp.getVideoHeight();
                        // The height comes from the container width and the video's aspect ratio.
                        // A 1280x720 video gives 1.777..., so a 1080-pixel-wide container gets a
                        // height of 1080 / 1.777 = 607.
                        float videoProportion = videoWidth / videoHeight;
                        int screenWidth = questionVideoLayout.getWidth();
                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        layoutParams.width = questionVideoLayout.getWidth();
                        layoutParams.height = (int) (screenWidth/videoProportion);
                        videoView.setLayoutParams(layoutParams);
                        // The controller shares the same params object, so it ends up with exactly
                        // the video's size.
                        videoController.setLayoutParams(layoutParams);
                        videoView.start();
                    }
                });
            }
        }

        private void buildMultipleChoiceLayout() {
            videoAnswerLayout.setVisibility(View.GONE);
            answerText.setVisibility(View.GONE);
            // The text is set before the visibility check, so an empty question hides the label
            // instead of leaving an empty gap.
            questionText.setText(assessmentQuestionModel.getText());
            if (TextUtils.isEmpty(assessmentQuestionModel.getText())) {
                questionText.setVisibility(View.GONE);
            }

            // Show image/video, if exists
            if (assessmentQuestionModel.getImage() != null) {
                buildImageHeader();
            }
            if (assessmentQuestionModel.getVideo() != null) {
                buildVideoHeader();
            }

            // Add answers
            if (assessmentQuestionModel.getAnswers() != null) {
                for (int i=0; i<assessmentQuestionModel.getAnswers().size(); i++) {
                    // Add each answer
                    final AssessmentAnswerModel answer = assessmentQuestionModel.getAnswers().get(i);
                    // A choice counts as selected if it matches the current pick or the saved
                    // answer. Copying the saved id into selectedAnswerId is what lets
                    // nextButtonListener see an unchanged saved choice as no change.
                    boolean isSelected = false;

                    if ((selectedAnswerId == answer.getId()) ||
                        (assessmentAnswerModel != null && assessmentAnswerModel.getId() == answer.getId())) {
                        isSelected = true;
                        selectedAnswerId = answer.getId();
                    }
                    // Only the final choice gets true; with four answers that is index 3.
                    boolean isLastItem = i+1 >=assessmentQuestionModel.getAnswers().size();
                    AssessmentMultipleChoiceItemLayout choiceItemLayout = new AssessmentMultipleChoiceItemLayout(
                            getContext(), bookId, answer.getId(), answer.getText(), isSelected, isLastItem,
                            new AssessmentMultipleChoiceItemLayout.AssessmentMultipleChoiceListener() {
                                @Override
                                public void onAnswerChosen(int answerId) {
                                    // A tap records the id for submission and then refreshes every
                                    // row, so only one row shows as selected.
                                    selectedAnswerId = answerId;
                                    setSelectedLayout(answerId);
                                }
                            });
                    // Rows are added in the order of the model's list, and setSelectedLayout
                    // relies on this container holding only these rows.
                    multipleChoiceAnswerLayout.addView(choiceItemLayout);
                }
            }
        }

        private void buildVideoLayout() {
            multipleChoiceAnswerLayout.setVisibility(View.GONE);
            answerText.setVisibility(View.GONE);
            // The tint marks an empty answer area; buildVideoAnswerLayout switches it to white
            // once a video is shown.
            videoAnswerLayout.setBackgroundColor(activity.getBookColorSelected());
            answerWithMediaButton.setTextColor(activity.getBookColor());

            questionText.setText(assessmentQuestionModel.getText());
            if (TextUtils.isEmpty(assessmentQuestionModel.getText())) {
                questionText.setVisibility(View.GONE);
            }

            // Show image/video, if exists
            if (assessmentQuestionModel.getImage() != null) {
                buildImageHeader();
            }
            if (assessmentQuestionModel.getVideo() != null) {
                buildVideoHeader();
            }

            // Either build a previous answer, or build the current attachment
            if (attachment != null) {
                // A newly chosen attachment takes precedence over the saved answer's attachment,
                // so a pick not yet sent survives a rebuild of the view.
                buildVideoAnswerLayout(AppHelper.convertAttachmentToAttachmentModel(attachment));
            }
            else if (assessmentAnswerModel != null) {
                buildVideoAnswerLayout(assessmentAnswerModel.getAttachment());
            }
        }

        private void buildTextLayout() {
            videoAnswerLayout.setVisibility(View.GONE);
            multipleChoiceAnswerLayout.setVisibility(View.GONE);
            // Only the text layout leaves answerText visible, and nextButtonListener relies on
            // that.
            answerText.setSupportBackgroundTintList(ColorStateList.valueOf(activity.getBookColor()));

            questionText.setText(assessmentQuestionModel.getText());
            if (TextUtils.isEmpty(assessmentQuestionModel.getText())) {
                questionText.setVisibility(View.GONE);
            }

            // Set text answer if previously answered
            if (assessmentAnswerModel != null) {
                // Prefilling the saved text lets nextButtonListener detect an edit by comparing
                // the field with the saved text.
                answerText.setText(assessmentAnswerModel.getTextAnswer());
            }

            // Show image/video, if exists
            if (assessmentQuestionModel.getImage() != null) {
                buildImageHeader();
            }
            if (assessmentQuestionModel.getVideo() != null) {
                buildVideoHeader();
            }
        }

        /**
         * Replaces any earlier media item found by the shared tag, so the answer area holds at
         * most one video. It is also called from handleMediaAttachment and from both branches of
         * buildVideoLayout.
         */
        private void buildVideoAnswerLayout(AttachmentModel attachment) {
            // Add video
            answerWithMediaButton.setVisibility(View.GONE);
            // White replaces the selected-colour tint that marks an empty answer area; the
            // chooser's remove option restores that tint.
            videoAnswerLayout.setBackgroundColor(Color.WHITE);

            MediaItemLayout videoItemLayout = new MediaItemLayout(
                    getContext(), BookFeatureTypeEnum.ASSESSMENTS.getId(), bookId, attachment);
            videoItemLayout.setTag(MediaItemLayout.TAG);
            videoItemLayout.setThumbnailSize(0);
            videoItemLayout.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press reopens the chooser, where the video can be replaced or
                    // removed. Returning false leaves the event unconsumed.
                    answerWithMediaListener();
                    return false;
                }
            });
            videoItemLayout.setupLayout();

            // Remove existing layout if there is one
            View currentView = videoAnswerLayout.findViewWithTag(MediaItemLayout.TAG);
            // The old item is removed after the new one is fully set up, so the area changes in a
            // single step.
            if (currentView != null) {
                videoAnswerLayout.removeView(currentView);
            }
            videoAnswerLayout.addView(videoItemLayout);
            videoAnswerLayout.refreshDrawableState();
        }

        /**
         * Called after a successful submission or when a saved answer is unchanged. Either way it
         * posts a refresh event, so the progress shown elsewhere is updated.
         */
        private void loadNextScreen() {
            // Stop any video that is currently playing.
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // A null next question means this was the last one, which leads to the completion
            // screen.
            AssessmentQuestionModel nextQuestion = AssessmentDatabaseService.getNextAssessmentQuestion(getContext(), bookId, assessmentId, questionId);
            if (nextQuestion != null) {
                // Progress has been updated after submitting an answer.
                EventBus.getDefault().post(EventBusActionType.REFRESH_ASSESSMENT);
                // If the activity is an instance of AssessmentQuestionNavigatorActivity, then we want to use the ViewPager from that
                // activity to navigate to the next question.
                if (getActivity() instanceof AssessmentQuestionNavigatorActivity) {
                    ((AssessmentQuestionNavigatorActivity)getActivity()).navigate(nextQuestion.getId());
                }
                else {
                    // We are in some other context.
                    startActivity(makeIntent(getContext(), bookId, assessmentId, nextQuestion.getId()));
                }
            }
            else {
                // The completion screen starts before the host activity finishes. This happens
                // even when the host is the navigator, so the whole pager closes.
                startActivity(AssessmentCompleteActivity.makeIntent(getContext(), bookId, assessmentId));
                // Refresh as progress has been updated after submitting the last answer.
                EventBus.getDefault().post(EventBusActionType.REFRESH_ASSESSMENT);
                getActivity().finish();
            }
        }

        /**
         * Get the page position of a question in an assessment based on the questionId
         */
        private int getPagePositionForAssessmentQuestion() {
            // This is a linear search over the config's questions. An id that is not found returns
            // 0, the same as the first question.
            int index = 0;
            for (int i=0; i<assessmentConfigModel.getQuestions().size(); i++) {
                AssessmentQuestionModel questionModel = assessmentConfigModel.getQuestions().get(i);
                if (questionModel.getId() == questionId) {
                    index = i;
                    break;
                }
            }
            // This assumes assessmentConfigModel is non-null and has questions; it is only called
            // from buildPortraitLayout.
            return index;
        }

        private void setSelectedLayout(int answerId) {
            for (int i=0; i<multipleChoiceAnswerLayout.getChildCount(); i++) {
                // The unchecked cast depends on the container holding only choice rows, as built
                // in buildMultipleChoiceLayout.
                AssessmentMultipleChoiceItemLayout choiceItemLayout = (AssessmentMultipleChoiceItemLayout)multipleChoiceAnswerLayout.getChildAt(i);
                if (choiceItemLayout.getAnswerId() != answerId) {
                    choiceItemLayout.setAnswerSelected(false);
                }
                else {
                    choiceItemLayout.setAnswerSelected(true);
                }
                // Each row redraws its own state after the flag changes, both the one turned on
                // and the ones turned off.
                choiceItemLayout.refreshSelectedState();
            }
        }

        /**
         * Submits the answer to the server
         */
        private void submitAnswer() {
            // While a request is in flight, extra taps on Next are ignored rather than sending
            // duplicates.
            if (!pendingRequest) {
                progressBar.setVisibility(View.VISIBLE);
                pendingRequest = true;
                // The current attachment is captured because the progress callback runs later and
                // needs its type even if the field has changed by then.
                final Attachment uploadAttachment = attachment;

                AssessmentAnswerRequest answerRequest = new AssessmentAnswerRequest();
                // Session, user and site come from app-wide session state; the ids come from this
                // fragment's arguments.
                answerRequest.setSessionId(AppUtils.getSessionId());
                answerRequest.setUserId(AppUtils.getSessionUserId());
                answerRequest.setSiteId(AppUtils.getSiteId());
                answerRequest.setAssessmentId(assessmentId);
                answerRequest.setQuestionId(questionId);
                answerRequest.setBookId(bookId);

                // Add the proper answer
                if (selectedAnswerId > 0) {
                    // Only one kind of answer is sent, in this priority: a picked choice, then an
                    // attachment's path, then non-empty text. A choice question with id 9 selected
                    // sends just answerId 9.
                    answerRequest.setAnswerId(selectedAnswerId);
                }
                else if (attachment != null) {
                    answerRequest.setAttachmentVideoPath(attachment.getPath());
                }
                else if (!TextUtils.isEmpty(answerText.getText().toString())) {
                    answerRequest.setAnswerText(answerText.getText().toString());
                }

                // The server call reports back through three callbacks: success, failure and
                // upload progress. Each one moves onto the UI thread before touching any view.
                V3SiteService.getInstance(getContext()).answerAssessmentQuestion(
                        answerRequest,
                        new V3SiteService.AssessmentAnswerQuestionListener() {
                            @Override
                            public void onAssessmentQuestionAnswered(AssessmentProgressModel assessmentProgressModel) {
                                // The callback may arrive after the fragment has detached; the
                                // null host check and isAdded stop it from touching views that are
                                // gone.
                                if (getActivity() == null) return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            progressBar.setVisibility(View.GONE);
                                            // Navigation happens only once the server has accepted
                                            // the answer; pendingRequest stays true, so the answer
                                            // cannot be sent again.
                                            loadNextScreen();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onAssessmentQuestionFailed() {
                                if (getActivity() == null) return;

                                // Failure only hides the spinner and reopens submission; the user
                                // stays on the question and can tap Next again.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            progressBar.setVisibility(View.GONE);
                                            // Allow the answer to be submitted again
                                            pendingRequest = false;
                                        }
                                    }
                                });
                            }
                        }, new CountingFileRequestBody.ProgressListener() {

                            @Override
                            public void transferred(final String fileName, final long numBytes, final long totalBytes) {
                                if (getActivity() == null) return;

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            // File progress hides the spinner and hands detailed
                                            // progress to the parent's updateMediaProgress.
                                            // pendingRequest stays true for the whole upload.
                                            progressBar.setVisibility(View.GONE);
                                            pendingRequest = true;

                                            CountingFileData countingFileData = new CountingFileData();
                                            countingFileData.setFilename(fileName);
                                            countingFileData.setProgress(numBytes);
                                            countingFileData.setTotal(totalBytes);
                                            countingFileData.setType(uploadAttachment.getType());
                                            // The type comes from the captured attachment, so it
                                            // matches the file being uploaded.
                                            updateMediaProgress(countingFileData);
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        }

        /**
         * Stop or Pause Video Playback
         */
        @Override
        public void onPaused(MediaPlayer mediaPlayer) {
            // A pause ends the current analytics segment at the player position, and the next play
            // opens a new one.
            LogUtils.d(LOG_TAG, "MediaPlayer PAUSED (" + Integer.toString(mediaPlayer.getCurrentPosition()) + ")");
            completeAnalyticsEvent(mediaPlayer.getCurrentPosition());
        }

        /**
         * Play Video action
         */
        @Override
        public void onPlaying(MediaPlayer mp) {
            LogUtils.d(LOG_TAG, "MediaPlayer PLAYING (" + Integer.toString(mp.getCurrentPosition()) + ")");
            initializeAnalyticsEvent(mp.getCurrentPosition());
        }

        /**
         * FastForward started: if playing, completes the current analytics event
         */
        @Override
        public void onFastForwardStart(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer FF_START (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // If video is playing, a fastforward should generate a complete and start event.
            if (isPlaying) {
                // A seek interrupts playback, so it ends the open segment here; the matching stop
                // opens a new one. If playback is paused, no segment is open.
                completeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        @Override
        public void onFastForwardStop(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer FF_STOP (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // If video is playing, a fastforward should generate a complete and start event.
            if (isPlaying) {
                // Pairs with onFastForwardStart and reopens a segment at the new position, but
                // only while playing.
                initializeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        @Override
        public void onFastReverseStart(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer FR_START (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // If video is playing, a rewind should generate a complete and start event.
            if (isPlaying) {
                // Rewind handling mirrors fast-forward: the segment ends here and reopens in
                // onFastReverseStop.
                completeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        @Override
        public void onFastReverseStop(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer FR_STOP (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // If video is playing, a rewind should generate a complete and start event.
            if (isPlaying) {
                // A new segment starts from the position the rewind reached.
                initializeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        /**
         * Handle Seekbar Scrub starting.
         */
        @Override
        public void onScrubStart(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer SCRUB_START (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // video is playing, a stop should generate a complete event.
            if (isPlaying) {
                // Scrubbing ends the open segment only if the player was playing when the scrub
                // began.
                completeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        @Override
        public void onScrubStop(MediaPlayer mp, boolean isPlaying) {
            LogUtils.d(LOG_TAG, "MediaPlayer SCRUB_STOP (" + Integer.toString(mp.getCurrentPosition()) +  ")   Playing is: " + Boolean.toString(isPlaying));
            // If video is playing, a scrub stop should generate a new start event.
            if (isPlaying) {
                // A new segment opens at the scrubbed-to position, but only if the player is still
                // playing.
                initializeAnalyticsEvent(mp.getCurrentPosition());
            }
        }

        /**
         * Handle Video Completion
         */
        @Override
        public void onCompleted(MediaPlayer mp) {
            // The duration is used as the end position, so a finished video closes its segment at
            // the full length.
            int position = mp.getDuration();
            completeAnalyticsEvent(position);
        }

        /**
         * Analytics hooks; currently no-ops
         */
        private void completeAnalyticsEvent(int position) {

        }

        /**
         * Pairs with completeAnalyticsEvent; both are called with player positions from the media
         * callbacks above.
         */
        private void initializeAnalyticsEvent(int position) {

        }
   }
}
