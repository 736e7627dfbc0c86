/*
 * Shows the details of one assessment in a book and lets the user start or resume it. The activity
 * reads bookId and assessmentId from its intent, titles its toolbar from the stored assessment
 * config, and adds the nested fragment only on first creation. The fragment loads the config and
 * progress from the local database and fills its layout from them. Its action button opens the
 * next unanswered question, opens the completion screen, or asks the site service to start the
 * assessment. Returning from the questions with RESULT_OK reloads both models, and a
 * REFRESH_ASSESSMENT bus event closes the activity.
 */
package com.solvoto.devel.activity.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.assessment.AssessmentStartRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentResponseModel;
import com.solvoto.devel.model.assessment.AssessmentTypeEnum;
import com.solvoto.devel.model.assessment.ExamStateEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AssessmentDetailActivity extends AbstractActivity {

    private final static String LOG_TAG = AssessmentDetailActivity.class.getName();

    /**
     * Both ids travel as int extras under the keys that onCreate and setupToolbar read back. If an
     * extra is missing, it is read as 0.
     */
    public static Intent makeIntent(final Context context, final int bookId, final int assessmentId) {
        Intent intent = new Intent(context, AssessmentDetailActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("assessmentId", assessmentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);

        setupToolbar();

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing fragment, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            AssessmentDetailFragment fragment = AssessmentDetailFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("assessmentId", 0));
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller, rather than the canceled result a plain finish leaves,
        // so the caller learns the user has left this screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setupToolbar() {
        final int bookId = getIntent().getIntExtra("bookId", 0);
        final AssessmentConfigModel assessmentConfig = AssessmentDatabaseService.getAssessmentConfig(this, bookId,
                getIntent().getIntExtra("assessmentId", 0));
        // The config may be missing from the database. In that case the title stays unchanged, but
        // the back button and book colors are still applied.
        if (assessmentConfig != null) {
            this.setTitle(assessmentConfig.getTitle());
        }
        showBackButton();
        setColorsForBook(bookId);
    }


    public static class AssessmentDetailFragment extends AbstractFragment {

        /**
         * Matched in onActivityResult to pick out the result of the question navigator.
         */
        private final int RC_ASSESSMENT_QUESTIONS = 10;

        private int bookId;
        private int assessmentId;
        private Unbinder unbinder;
        /**
         * Loaded in onCreate and reloaded in onActivityResult. setupView and actionButtonListener
         * use both models directly, so the database must hold them for these ids.
         */
        private AssessmentConfigModel assessmentConfigModel;
        private AssessmentProgressModel assessmentProgressModel;

        @BindView(R.id.scroll_view) CustomScrollBarScrollView scrollView;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.number_questions) TextView numberOfQuestionsText;
        @BindView(R.id.retake) TextView retakeAvailableText;
        @BindView(R.id.status) TextView statusText;
        @BindView(R.id.certificate) TextView certificateAvailableText;
        @BindView(R.id.action) Button actionButton;
        @BindView(R.id.requirements_layout) CardView requirementsLayout;
        @BindView(R.id.watch_video_content) TextView watchVideoContentText;
        @BindView(R.id.minimum_score) TextView minimumScoreText;
        @BindView(R.id.description_layout) CardView descriptionLayout;
        @BindView(R.id.description) TextView descriptionText;

        public static AssessmentDetailFragment newInstance(final int bookId, final int assessmentId) {
            AssessmentDetailFragment fragment = new AssessmentDetailFragment();
            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            args.putInt("assessmentId", assessmentId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The keys match those written by newInstance.
            bookId = getArguments().getInt("bookId");
            assessmentId = getArguments().getInt("assessmentId");
            assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(getContext(), bookId, assessmentId);
            assessmentProgressModel = AssessmentDatabaseService.getAssessmentProgress(getContext(), bookId, assessmentId);

            // EventBus rejects a second registration of the same subscriber with an exception, so
            // registration is checked first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.assessment_detail_layout, container, false);
            // Binding has to come before setupView, which writes to the bound fields. The unbinder
            // is kept for onDestroyView.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Any other result, such as a canceled return, leaves the models and the screen as
            // they were.
            if (requestCode == RC_ASSESSMENT_QUESTIONS && resultCode == Activity.RESULT_OK) {
                //we came back from the assessment questions, reload
                LogUtils.d(LOG_TAG, "RC_ASSESSMENT_QUESTIONS received");
                assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(getContext(), bookId, assessmentId);
                assessmentProgressModel = AssessmentDatabaseService.getAssessmentProgress(getContext(), bookId, assessmentId);
                setupView();
            }
        }

        /**
         * When we have destroyed view, unbind and unregister from bus
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Clears the bound fields and the button listener, so setupView must not run after
            // this point.
            unbinder.unbind();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * Runs on the main thread because it finishes the host activity.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventBusActionType eventBusActionType) {
            if (EventBusActionType.REFRESH_ASSESSMENT == eventBusActionType) {
                //close this activity if we get refresh
                getActivity().finish();
            }
        }


        @OnClick(R.id.action)
        public void actionButtonListener() {
            // An IN_PROGRESS exam resumes at the next unanswered question, and the result comes
            // back for a reload. If no unanswered question is left, the completion screen opens
            // and this activity finishes, so back does not return here. Every other state goes to
            // startAssessment.
            if (ExamStateEnum.IN_PROGRESS == assessmentProgressModel.getExamState()) {
                AssessmentQuestionModel assessmentQuestionModel = AssessmentDatabaseService.getNextUnansweredAssessmentQuestion(getContext(), bookId, assessmentId);
                if (assessmentQuestionModel != null) {
                    Intent intent = AssessmentQuestionNavigatorActivity.makeIntent(getContext(), bookId, assessmentId, assessmentQuestionModel.getId());
                    startActivityForResult(intent, RC_ASSESSMENT_QUESTIONS);
                } else {
                    Intent intent = AssessmentCompleteActivity.makeIntent(getContext(), bookId, assessmentId);
                    startActivity(intent);
                    getActivity().finish();
                }
            } else  {
                startAssessment();
            }
        }


        private void setupView() {

            // The scroll bar, spinner, status text and button all take the book color, which
            // setupToolbar set on the host before the fragment was added.
            scrollView.setScrollBarColor(activity.getBookColor());
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.GONE);

            // The question count both picks the plural form and fills the format argument. For
            // example, 1 question uses the singular wording and 5 questions the plural.
            numberOfQuestionsText.setText(getActivity().getResources().getQuantityString(R.plurals.assessment_questions,
                    assessmentConfigModel.getQuestions().size(), assessmentConfigModel.getQuestions().size()));

            // This text is only ever hidden here and never shown, so when retakes are allowed its
            // visibility comes from the layout.
            if (!assessmentConfigModel.isAllowRetake()) {
                retakeAvailableText.setVisibility(View.GONE);
            }

            statusText.setTextColor(activity.getBookColor());
            actionButton.setBackgroundColor(activity.getBookColor());

            // Every state other than IN_PROGRESS is shown as not taken with a start label,
            // matching the else branch in actionButtonListener.
            if (ExamStateEnum.IN_PROGRESS == assessmentProgressModel.getExamState()) {
                statusText.setText(getString(R.string.assessment_in_progress));
                actionButton.setText(getString(R.string.assessment_resume));
            } else {
                statusText.setText(getString(R.string.assessment_not_taken));
                actionButton.setText(getString(R.string.assessment_start));
            }

            // The certificate note needs both the config flag and an assessment type id equal to
            // the CERTIFICATION id. A certificate flag on any other type stays hidden.
            if (assessmentConfigModel.isHasCertificate() && AssessmentTypeEnum.CERTIFICATION.getId()
                    == assessmentConfigModel.getAssessmentTypeId()) {
                certificateAvailableText.setVisibility(View.VISIBLE);
            } else {
                certificateAvailableText.setVisibility(View.GONE);
            }

            // The requirements card is shown when either requirement is positive. Neither branch
            // hides it, so with both values at zero it keeps the layout's visibility.
            if (assessmentConfigModel.getVideoMinutesRequired() > 0) {
                watchVideoContentText.setText(getActivity().getResources().getQuantityString(R.plurals.assessment_requirements_watch_video,
                        assessmentConfigModel.getVideoMinutesRequired(), assessmentConfigModel.getVideoMinutesRequired()));
                watchVideoContentText.setVisibility(View.VISIBLE);
                requirementsLayout.setVisibility(View.VISIBLE);
            }

            if (assessmentConfigModel.getMinimumPassingScore () > 0) {
                minimumScoreText.setText(getString(R.string.assessment_requirements_min_score, assessmentConfigModel.getMinimumPassingScore()));
                minimumScoreText.setVisibility(View.VISIBLE);
                requirementsLayout.setVisibility(View.VISIBLE);
            }

            // TextUtils.isEmpty treats a null description and an empty one alike, and leaves the
            // description card untouched in both cases.
            if (!TextUtils.isEmpty(assessmentConfigModel.getDescription())) {
                descriptionText.setText(assessmentConfigModel.getDescription());
                descriptionLayout.setVisibility(View.VISIBLE);

            }

        }


        private void startAssessment() {
            // The spinner stays visible until one of the two callbacks hides it on the UI thread.
            progressBar.setVisibility(View.VISIBLE);
            AssessmentStartRequest request = new AssessmentStartRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setSiteId(AppUtils.getSiteId());
            request.setAssessmentId(assessmentId);
            request.setBookId(bookId);
            // Both callbacks move to the UI thread with runOnUiThread before they touch any views
            // or start activities.
            V3SiteService.getInstance(getContext()).startAssessment(request, new V3SiteService.AssessentStartListener() {

                @Override
                public void onAssessmentStarted(final AssessmentResponseModel assessmentResponse) {
                    // If the fragment is detached, getActivity returns null and the response is
                    // dropped. The isAdded check inside run covers a detach that happens between
                    // posting and running.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);

                                // Once the start succeeds, the same routing as the in-progress
                                // branch of actionButtonListener runs, using the next unanswered
                                // question from the local database.
                                AssessmentQuestionModel assessmentQuestionModel = AssessmentDatabaseService.getNextUnansweredAssessmentQuestion(getContext(), bookId,
                                        assessmentId);
                                if (assessmentQuestionModel != null) {
                                    Intent intent = AssessmentQuestionNavigatorActivity.makeIntent(getContext(), bookId,
                                            assessmentId, assessmentQuestionModel.getId());
                                    startActivityForResult(intent, RC_ASSESSMENT_QUESTIONS);
                                } else {
                                    Intent intent = AssessmentCompleteActivity.makeIntent(getContext(), bookId, assessmentId);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onAssessmentError() {
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                //todo add error handler
                            }
                        }
                    });
                }
            });
        }

    }



}
