/*
 * Shows one assessment question at a time inside a host screen that has a breadcrumb strip and a
 * progress bar, taking the book, assessment and question ids from the launching intent. onCreate
 * loads the assessment config and progress, builds the toolbar, breadcrumb and progress display,
 * then adds a navigator fragment that nests the answer-question fragment for the current question.
 * Breadcrumb taps, popup-menu picks and back presses all go through navigate. navigate writes the
 * new question id back into the intent, refreshes the highlight and progress, picks the
 * orientation lock and swaps in a fresh navigator fragment. The intent extras serve as the current
 * state that every helper reads.
 */
package com.solvoto.devel.activity.assessment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.layout.AssessmentBreadcrumbLayout;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;

import java.util.List;

public class AssessmentQuestionNavigatorActivity extends AbstractActivity {
    private static final String LOG_TAG = AssessmentQuestionNavigatorActivity.class.getName();

    /**
     * These view fields are filled by AssessmentQuestionNavigatorActivity_ViewBinding and set back
     * to null by its unbind.
     */
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.appBar_layout)
    LinearLayout appBarLayout;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;
    @BindView(R.id.progress_text)
    TextView assessmentProgressText;
    @BindView(R.id.progress_horizontal_bar)
    ProgressBar assessmentProgressBar;

    /**
     * Loaded once in setupToolbar and may be null; then the title is left unset and the question
     * count is taken as 0.
     */
    private AssessmentConfigModel assessmentConfigModel;
    /**
     * Reloaded from the database every time the progress bar is refreshed.
     */
    private AssessmentProgressModel assessmentProgressModel;

    /**
     * Created in setupToolbar, so setHighlighterBreadcrumb and navigate only work after
     * setupToolbar has run.
     */
    private AssessmentBreadcrumbLayout breadcrumbLayout;

    /**
     * Every reader of these extras falls back to 0 when a key is absent.
     */
    public static Intent makeIntent(Context context, int bookId, int assessmentId, int assessmentQuestionId) {
        Intent intent = new Intent(context, AssessmentQuestionNavigatorActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("assessmentQuestionId", assessmentQuestionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate; onConfigurationChanged forwards to super only while this
        // flag is false.
        lockOrientation = false;
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        // Builds the breadcrumb and progress display before any fragment exists, so the first
        // question already shows the stored answer count.
        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            AssessmentQuestionNavigatorFragment fragment = AssessmentQuestionNavigatorFragment.newInstance(getIntent().getIntExtra("bookId", 0),
                    getIntent().getIntExtra("assessmentId", 0), getIntent().getIntExtra("assessmentQuestionId", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous question instead of leaving. The screen closes with RESULT_OK
        // only when no previous question is found (null), for example on the first question.
        AssessmentQuestionModel assessmentQuestionModel = AssessmentDatabaseService.getPreviousAssessmentQuestion(this,
                getIntent().getIntExtra("bookId", 0),
                getIntent().getIntExtra("assessmentId", 0),
                getIntent().getIntExtra("assessmentQuestionId", 0));

        if(assessmentQuestionModel == null){
            setResult(RESULT_OK);
            finish();
        } else {
            navigate(assessmentQuestionModel.getId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like back: it hides the keyboard, then steps back one question. The
        // method returns false for every item, including home.
        if(item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(this);
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // While lockOrientation is true, configuration changes are swallowed and never reach the
        // base class.
        if (!lockOrientation) {
            super.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void setView() {
        setContentView(R.layout.assessment_navigator_layout);
    }

    public void setHighlighterBreadcrumb(int questionId) {
        breadcrumbLayout.setHighlightedQuestionId(questionId);
    }

    /**
     * Progress is the number of stored answers over the number of questions in the config. For
     * example, 3 answers out of 12 questions formats 3 and 12 into the progress string and sets
     * the bar to (3/12)*100 = 25.
     */
    public void setAssessmentProgressBar() {
        assessmentProgressModel = AssessmentDatabaseService.getAssessmentProgress(this,
                getIntent().getIntExtra("bookId", 0), getIntent().getIntExtra("assessmentId", 0));
        int currentProgress = assessmentProgressModel.getAnswers().size();
        int questionCount = assessmentConfigModel != null ? assessmentConfigModel.getQuestions().size() : 0;
        assessmentProgressText.setText(getString(R.string.assessment_progress, currentProgress, questionCount));
        assessmentProgressBar.setProgress((int) (((float) currentProgress / questionCount) * 100));

        // bookColor comes from setColorsForBook, called in setupToolbar before this first refresh.
        assessmentProgressBar.getProgressDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);

        // Portrait shows the app bar, progress row and toolbar and leaves fullscreen. Any other
        // orientation hides all three and goes fullscreen to give the question the whole screen.
        if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            appBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            getToolbar().setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // hide all of the layout
            appBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            getToolbar().setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The order matters: the id is stored in the intent before determineOrientationLock, because
     * that method and onBackPressed read the current question from the intent.
     */
    public void navigate(int assessmentQuestionId) {
        setHighlighterBreadcrumb(assessmentQuestionId);
        setAssessmentProgressBar();
        int bookId = getIntent().getIntExtra("bookId", 0);
        int assessmentId = getIntent().getIntExtra("assessmentId", 0);
        getIntent().putExtra("assessmentQuestionId", assessmentQuestionId);
        determineOrientationLock();
        AssessmentQuestionNavigatorFragment fragment = AssessmentQuestionNavigatorFragment.newInstance(bookId, assessmentId, assessmentQuestionId);
        // commitAllowingStateLoss lets navigation from a breadcrumb or popup run after state has
        // been saved without throwing. The replacement may then be lost if the activity is
        // restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        int assessmentId = getIntent().getIntExtra("assessmentId", 0);
        int assessmentQuestionId = getIntent().getIntExtra("assessmentQuestionId", 0);
        // Config and progress are loaded here because the title, breadcrumb and progress display
        // below all depend on them.
        assessmentConfigModel = AssessmentDatabaseService.getAssessmentConfig(this, bookId, assessmentId);
        assessmentProgressModel = AssessmentDatabaseService.getAssessmentProgress(this, bookId, assessmentId);

        if (assessmentConfigModel != null) {
            setTitle(assessmentConfigModel.getTitle());
        }

        showBackButton();

        setColorsForBook(bookId);

        breadcrumbLayout = new AssessmentBreadcrumbLayout(this, bookId, assessmentId);
        breadcrumbLayout.setHighlightedQuestionId(assessmentQuestionId);
        // A breadcrumb tap navigates directly. A tap on the highlighted crumb opens a popup
        // listing the crumbs so that any of them can be picked.
        breadcrumbLayout.setListener(new AssessmentBreadcrumbLayout.AssessmentBreadcrumbListener() {
            @Override
            public void onAssessmentBreadCrumbPressed(int assessmentQuestionId) {
                navigate(assessmentQuestionId);
            }

            @Override
            public void onHighlightedBreadCrumbPressed(View view, List<AssessmentBreadcrumbLayout.AssessmentBreadcrumb> breadcrumbs) {
                PopupMenu popupMenu = new PopupMenu(AssessmentQuestionNavigatorActivity.this, view);
                for (int index = 0; index < breadcrumbs.size(); index++) {
                    // Each menu item's id is the question id and its order is the list index. The
                    // click handler reads that id back and routes it through the same path as a
                    // breadcrumb tap.
                    popupMenu.getMenu().add(Menu.NONE, breadcrumbs.get(index).getQuestionId(), index, breadcrumbs.get(index).getQuestionName())
                            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    int id = item.getItemId();
                                    onAssessmentBreadCrumbPressed(id);
                                    return false;
                                }
                            });
                }
                popupMenu.show();
            }
        });
        // setAssessmentProgressBar runs last, after the config, bookColor and app bar are ready.
        appBarLayout.addView(breadcrumbLayout);
        appBar.setBackgroundColor(bookColor);
        setAssessmentProgressBar();
    }

    /**
     * Reads the current question from the intent. Questions with a video may rotate with the
     * sensor; all others, including a question not found, are held in portrait.
     */
    private void determineOrientationLock() {
        AssessmentQuestionModel model = AssessmentDatabaseService.getAssessmentQuestionModel(this, getIntent().getIntExtra("bookId", 0),
                getIntent().getIntExtra("assessmentId", 0), getIntent().getIntExtra("assessmentQuestionId", 0));
        if (model != null && model.getVideo() != null) {
            // Don't lock orientation when this question has a video
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            // Lock orientation to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Holds the three ids from its arguments and, each time its view is created, fills its child
     * container with the answer-question fragment for questionId.
     */
    public static class AssessmentQuestionNavigatorFragment extends AbstractFragment {
        private Unbinder unbinder;

        private int bookId;
        private int assessmentId;
        private int questionId;

        /**
         * The ids travel in the arguments bundle, which the fragment manager restores on
         * recreation, unlike constructor fields.
         */
        public static AssessmentQuestionNavigatorFragment newInstance(int bookId, int assessmentId, int assessmentQuestionId) {
            AssessmentQuestionNavigatorFragment fragment = new AssessmentQuestionNavigatorFragment();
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
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View fragmentMainView = inflater.inflate(R.layout.child_fragment_layout, container, false);
            unbinder = ButterKnife.bind(this, fragmentMainView);
            // Runs on every view creation, so the nested answer fragment is replaced whenever the
            // view is rebuilt.
            loadChildFragment(questionId);

            return fragmentMainView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Bindings are released together with the view, after super.onDestroyView.
            unbinder.unbind();
        }

        private void loadChildFragment(int assessmentQuestionId) {
            AssessmentAnswerQuestionActivity.AssessmentAnswerQuestionFragment fragment = AssessmentAnswerQuestionActivity.AssessmentAnswerQuestionFragment.newInstance(bookId, assessmentId, assessmentQuestionId);
            // The child fragment manager ties the answer fragment's lifetime to this fragment, so
            // replacing this fragment in navigate also removes it.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.child_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
