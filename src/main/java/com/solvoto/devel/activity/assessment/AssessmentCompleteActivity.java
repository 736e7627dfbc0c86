/*
 * Shows the result of one finished assessment in a book and lets the user retake it. The activity
 * reads bookId and assessmentId from its intent and sets the toolbar title from the stored
 * assessment config. On first creation only, it adds a fragment that carries the same two ids. In
 * onCreate the fragment loads the config and the user's progress from AssessmentDatabaseService.
 * Once its views are bound, it fills in the score, the correct count, the status, the expiry line
 * and one answer row per question. Retake sends a reset request and then a start request, opens
 * the next unanswered question or this screen again, and finishes the current activity.
 */
package com.solvoto.devel.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.assessment.AssessmentResetRequest;
import com.solvoto.devel.communication.assessment.AssessmentStartRequest;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.layout.AssessmentAnswerItemLayout;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentResponseModel;
import com.solvoto.devel.model.assessment.AssessmentTypeEnum;
import com.solvoto.devel.model.assessment.ExamStateEnum;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AssessmentCompleteActivity extends AbstractActivity {

    private static final String LOG_TAG = AssessmentCompleteActivity.class.getName();

    /**
     * onCreate and setupToolbar read the ids back under these exact keys, with 0 as the default,
     * so callers must use this method.
     */
    public static Intent makeIntent(Context context, int bookId, int assessmentId) {
        Intent intent = new Intent(context, AssessmentCompleteActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("assessmentId", assessmentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);
        setupToolbar();
        // On recreation the fragment manager restores the existing fragment. Adding another here
        // would stack a second copy.
        if (savedInstanceState == null) {
            AssessmentCompleteFragment fragment = AssessmentCompleteFragment.newInstance(
                    getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("assessmentId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        // A null config leaves the default title in place, but the back button and book colours
        // are still applied.
        AssessmentConfigModel assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(this, bookId, getIntent().getIntExtra("assessmentId", 0));
        if (assessmentConfigModel != null) {
            setTitle(assessmentConfigModel.getTitle());
        }
        showBackButton();
        setColorsForBook(bookId);
    }

    /**
     * Declared public static so the framework can recreate it. The ids travel in its arguments, so
     * they survive that recreation.
     */
    public static class AssessmentCompleteFragment extends AbstractFragment {

        @BindView(R.id.scroll_view)
        CustomScrollBarScrollView scrollView;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.score)
        TextView scoreText;

        @BindView(R.id.number_correct)
        TextView numberCorrectText;

        @BindView(R.id.status)
        TextView statusText;

        @BindView(R.id.certificate)
        TextView certificateText;

        @BindView(R.id.retake)
        TextView retakeButton;

        @BindView(R.id.download_certificate)
        Button downloadCertificate;

        @BindView(R.id.answer_layout)
        LinearLayout answerLayout;

        /**
         * Both are loaded once in onCreate. setupView and the click handlers use them directly, so
         * both must be present for the view to build.
         */
        private AssessmentConfigModel assessmentConfigModel;
        private AssessmentProgressModel assessmentProgressModel;
        private int bookId, assessmentId;
        /**
         * Set in onCreateView and released in onDestroyView.
         */
        private Unbinder unbinder;

        public static AssessmentCompleteFragment newInstance(int bookId, int assessmentId) {
            AssessmentCompleteFragment assessmentCompleteFragment = new AssessmentCompleteFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("bookId", bookId);
            bundle.putInt("assessmentId", assessmentId);
            assessmentCompleteFragment.setArguments(bundle);
            return assessmentCompleteFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Relies on newInstance having supplied these arguments.
            bookId = getArguments().getInt("bookId");
            assessmentId = getArguments().getInt("assessmentId");
            assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(getContext(), bookId, assessmentId);
            assessmentProgressModel = AssessmentDatabaseService.getAssessmentProgress(getContext(), bookId, assessmentId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = inflater.inflate(R.layout.assessment_complete_layout, container, false);
            // Binding must come before setupView, because setupView reads the bound fields.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // The fragment can outlive its view, so the bound views are released here rather than
            // when the fragment is destroyed.
            unbinder.unbind();
        }

        @OnClick(R.id.retake)
        public void retakeListener() {
            retakeAssessment();
        }

        @OnClick(R.id.download_certificate)
        public void downloadCertificationListener() {
            AppHelper.downloadMedia(getContext(), assessmentProgressModel.getCertificateUrl(), getString(R.string.assessment_certificate_title, assessmentConfigModel.getTitle()));
        }

        private void setupView() {

            scrollView.setScrollBarColor(activity.getBookColor());

            // Posted each time the view is built, so any subscriber can reload its assessment data
            // after a result is shown.
            EventBus.getDefault().post(EventBusActionType.REFRESH_ASSESSMENT);

            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // Hidden until a retake request is in flight.
            progressBar.setVisibility(View.GONE);

            downloadCertificate.setBackgroundColor(activity.getBookColor());

            // Show the score
            Float score = assessmentProgressModel.getScore();
            // intValue truncates, so a score of 66.7 shows as 66.
            scoreText.setText(getString(R.string.assessment_score, score.intValue()));

            // If there are questions then we will show the number correct
            if (assessmentConfigModel.getQuestions().size() > 0) {
                // Each question is worth an equal share of 100 points. For example, with 3
                // questions each is worth about 33.3, so a score of 66 gives 2 correct.
                float rawPointsPerQuestion = 100f / assessmentConfigModel.getQuestions().size();
                // Math.round goes to the nearest whole answer. For example, 4 questions are worth
                // 25 each, and a score of 62 gives 2.48, which shows as 2 correct.
                int numberCorrect = Math.round(assessmentProgressModel.getScore() / rawPointsPerQuestion);
                numberCorrectText.setText(getString(R.string.assessment_correct, numberCorrect, assessmentConfigModel.getQuestions().size()));
            } else {
                // With no questions there is nothing to count, so the line is hidden.
                numberCorrectText.setVisibility(View.GONE);
            }

            // Display the status of the assessment
            if (ExamStateEnum.SUCCEEDED == assessmentProgressModel.getExamState()) {
                statusText.setText(getString(R.string.assessment_completed_passed));
                // if there is a certificate associated with the assessment then show the button
                if (assessmentConfigModel.isHasCertificate() &&
                        AssessmentTypeEnum.CERTIFICATION.getId() == assessmentConfigModel.getAssessmentTypeId()) {
                    downloadCertificate.setVisibility(View.VISIBLE);
                } else {
                    downloadCertificate.setVisibility(View.GONE);
                }
            } else if (ExamStateEnum.FAILED == assessmentProgressModel.getExamState()) {
                statusText.setText(getString(R.string.assessment_completed_failed));
                downloadCertificate.setVisibility(View.GONE);
            } else {
                // Any exam state other than SUCCEEDED or FAILED is shown as still being graded,
                // with no certificate button.
                statusText.setText(getString(R.string.assessment_completed_grading));
                downloadCertificate.setVisibility(View.GONE);
            }

            // The retake button keeps its layout visibility when retakes are allowed. This branch
            // only hides it.
            if (!assessmentConfigModel.isAllowRetake()) {
                retakeButton.setVisibility(View.GONE);
            }

            // Show whether the result has expired or when it expires
            if (assessmentProgressModel.getExpirationDate() > 0) {
                Calendar today = Calendar.getInstance();
                Calendar expiration = Calendar.getInstance();
                expiration.setTimeInMillis(assessmentProgressModel.getExpirationDate());

                // Checked against the current time. A date already passed reads as expired, and a
                // later one reads as expires.
                if (today.after(expiration)) {
                    certificateText.setText(getString(R.string.assessment_expired_date, DateUtils.getDate(assessmentProgressModel.getExpirationDate(), "MMM d, yyyy")));
                } else {
                    certificateText.setText(getString(R.string.assessment_expires_date, DateUtils.getDate(assessmentProgressModel.getExpirationDate(), "MMM d, yyyy")));
                }
                certificateText.setVisibility(View.VISIBLE);
            } else {
                certificateText.setVisibility(View.GONE);
            }

            retakeButton.setTextColor(activity.getBookColor());
            // Index 0 of getCompoundDrawables is the left drawable, so the layout must give the
            // retake view one.
            retakeButton.getCompoundDrawables()[0].setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);

            // Now loop through the questions and build up a list of their answers
            for (int i = 0; i < assessmentConfigModel.getQuestions().size(); i++) {
                AssessmentQuestionModel assessmentQuestionModel = assessmentConfigModel.getQuestions().get(i);
                // The row number is 1-based for display, so the first question shows as 1.
                AssessmentAnswerItemLayout itemLayout = new AssessmentAnswerItemLayout(getContext(), bookId, assessmentId, assessmentQuestionModel.getId(), i + 1);
                // Each newly inflated view starts with an empty answerLayout, so rebuilding the
                // view does not duplicate rows.
                answerLayout.addView(itemLayout);
            }
        }

        private void retakeAssessment() {
            // Stays visible through both the reset and the start requests. Each failure callback
            // hides it again.
            progressBar.setVisibility(View.VISIBLE);

            AssessmentResetRequest request = new AssessmentResetRequest();
            // Session, site and user come from AppUtils; the assessment and book ids come from
            // this fragment's arguments.
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setAssessmentId(assessmentId);
            request.setBookId(bookId);
            // startAssessment is called only from the success callback, so a failed reset never
            // leads to a start request.
            V3SiteService.getInstance(getContext()).resetAssessment(request, new V3SiteService.AssessmentResetListener() {
                @Override
                public void onAssessmentResetFailed() {

                   // The callback can arrive after the fragment has left its activity. With no
                   // activity there is no UI to update.
                   if (getActivity() == null) return;

                   // runOnUiThread makes sure the progress bar changes on the UI thread, whichever
                   // thread delivers the callback.
                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Checked again inside the runnable, because the fragment can be
                           // removed between posting the runnable and running it.
                           if (isAdded()) {
                               progressBar.setVisibility(View.GONE);
                           }
                       }
                   });
                }

                @Override
                public void onAssessmentReset(AssessmentResponseModel assessmentResponseModel) {
                    // Calls straight on without touching views; startAssessment posts its own UI
                    // work.
                    startAssessment();
                }

            });
        }

        private void startAssessment() {
            AssessmentStartRequest request = new AssessmentStartRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setSiteId(AppUtils.getSiteId());
            request.setAssessmentId(assessmentId);
            request.setBookId(bookId);
            V3SiteService.getInstance(getContext()).startAssessment(request, new V3SiteService.AssessentStartListener() {
                @Override
                public void onAssessmentError() {
                    // Same guard as the reset failure path: with no activity the error is dropped.
                    if (getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onAssessmentStarted(AssessmentResponseModel assessmentResponseModel) {

                    if (getActivity() == null) return;

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again for the same reason as above: navigating or finishing
                            // a removed fragment's activity is skipped.
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);

                                // Reads the local database. If a question is still unanswered, the
                                // user goes straight to it; otherwise this result screen opens
                                // again with fresh data.
                                AssessmentQuestionModel nextAssessmentQuestionModel =
                                        AssessmentDatabaseService.getNextUnansweredAssessmentQuestion(getContext(), bookId, assessmentId);
                                Intent intent;
                                if (nextAssessmentQuestionModel != null) {
                                    intent = AssessmentQuestionNavigatorActivity.makeIntent(getContext(), bookId, assessmentId, nextAssessmentQuestionModel.getId());
                                } else {
                                    intent = AssessmentCompleteActivity.makeIntent(getContext(), bookId, assessmentId);
                                }
                                startActivity(intent);

                                // Posted again so that subscribers reload after the attempt has
                                // restarted.
                                EventBus.getDefault().post(EventBusActionType.REFRESH_ASSESSMENT);

                                // Finishing removes the old result screen, so pressing back does
                                // not return to the previous result.
                                getActivity().finish();
                            }
                        }
                    });
                }
            });
        }
    }
}
