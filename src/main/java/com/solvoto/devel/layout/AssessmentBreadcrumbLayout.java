/*
 * A horizontal, scrollable row of numbered question breadcrumbs for one assessment, built from the
 * stored config and progress. setHighlightedQuestionId reloads both from the database and rebuilds
 * the row. It also rebuilds a list of AssessmentBreadcrumb models kept in the same order as the
 * child views, so list positions and child indices match. Taps arrive in onItemPressed, which this
 * class registers on each crumb. A tap on the highlighted crumb passes its view and the reachable
 * crumbs to the listener. Until setHighlightedQuestionId runs, breadcrumbs is null.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.assessment.AssessmentConfigModel;
import com.solvoto.devel.model.assessment.AssessmentProgressModel;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentUserAnswerModel;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import java.util.ArrayList;
import java.util.List;

public class AssessmentBreadcrumbLayout extends CustomScrollBarScrollView implements BreadcrumbItemLayout.BreadcrumbItemListener {

    private Context context;
    private AssessmentBreadcrumbListener listener;
    /**
     * Index i of this list matches child i of breadcrumbLayout; the list is replaced on each
     * rebuild.
     */
    private List<AssessmentBreadcrumb> breadcrumbs;

    private int bookId;
    private int assessmentId;
    /**
     * A value of 0 means no question is highlighted yet, and the first crumb is then coloured as
     * highlighted.
     */
    private int highlightedQuestionId;
    private AssessmentConfigModel configModel;
    private AssessmentProgressModel progressModel;
    /**
     * Kept so that a rebuild can remove the previous scroll listener before adding a new one.
     */
    private View.OnLayoutChangeListener scrollLayoutListener;

    @BindView(R.id.scrollview)
    HorizontalScrollView scrollView;

    @BindView(R.id.breadcrumb_layout)
    LinearLayout breadcrumbLayout;

    /**
     * Holds one crumb's book id, question id, label and full text; lists of these go to
     * onHighlightedBreadCrumbPressed.
     */
    public class AssessmentBreadcrumb {
        private int bookId;
        private int questionId;
        private String questionName;
        private String breadcrumb;

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public String getQuestionName() {
            return questionName;
        }

        public void setQuestionName(String questionName) {
            this.questionName = questionName;
        }

        public String getBreadcrumb() {
            return breadcrumb;
        }

        public void setBreadcrumb(String breadcrumb) {
            this.breadcrumb = breadcrumb;
        }
    }

    public AssessmentBreadcrumbLayout(Context context, int bookId, int assessmentId) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.assessmentId = assessmentId;

        // These are loaded at construction, but the row is built only once
        // setHighlightedQuestionId is called.
        configModel = AssessmentDatabaseService.getAssessmentConfig(context, bookId, assessmentId);
        progressModel = AssessmentDatabaseService.getAssessmentProgress(context, bookId, assessmentId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, inflater.inflate(R.layout.breadcrumb_layout, this, true));
    }

    @Override
    public void onItemPressed(int questionId) {
        if (listener != null){
            // The tapped question id is mapped to its index in breadcrumbs, which is also its
            // child index.
            int position = findBreadcrumbPosition(questionId);
            AssessmentBreadcrumb breadcrumb = breadcrumbs.get(position);
            // Click highlighted breadcrumb
            if (breadcrumb.getQuestionId() == highlightedQuestionId) {
                View highlightedView = null;
                // The item view is found by its tag, which buildBreadcrumbs sets to the question
                // id; highlightedView stays null if no tag matches.
                for (int i = 0; i < breadcrumbLayout.getChildCount(); i++) {
                    View view = breadcrumbLayout.getChildAt(i);
                    int tag = (int)view.getTag();
                    if (tag == highlightedQuestionId) {
                        highlightedView = view;
                        break;
                    }
                }
                listener.onHighlightedBreadCrumbPressed(highlightedView, getAnsweredBreadcrumbs());
                return;
            }

            // Click current, next, and before current breadcrumbs
            if (position <= progressModel.getAnswers().size())
                listener.onAssessmentBreadCrumbPressed(breadcrumb.questionId);
        }
    }

    public void setHighlightedQuestionId(final int questionId){
        // Config and progress are reloaded so the rebuilt row reflects answers saved since the
        // last build.
        configModel = AssessmentDatabaseService.getAssessmentConfig(context, bookId, assessmentId);
        progressModel = AssessmentDatabaseService.getAssessmentProgress(context, bookId, assessmentId);
        highlightedQuestionId = questionId;
        // Old items are cleared first because buildBreadcrumbs only appends.
        breadcrumbLayout.removeAllViews();
        buildBreadcrumbs();
    }

    /**
     * Searches linearly and returns -1 when no crumb has the given question id.
     */
    public int findBreadcrumbPosition(int questionId){
        for (int i = 0; i < breadcrumbs.size(); i++) {
            AssessmentBreadcrumb breadcrumb = breadcrumbs.get(i);
            if (breadcrumb.getQuestionId() == questionId)
                return i;
        }
        return -1;
    }

    public void setListener(AssessmentBreadcrumbListener listener) {
        this.listener = listener;
    }

    private void buildBreadcrumbs(){
        breadcrumbs = new ArrayList<>();
        for (int i = 0; i < configModel.getQuestions().size(); i++) {
            AssessmentQuestionModel model = configModel.getQuestions().get(i);
            BreadcrumbItemLayout breadcrumbItem = new BreadcrumbItemLayout(context, model.getId());
            breadcrumbItem.setTag(model.getId());
            breadcrumbItem.setListener(this);

            String breadcrumbString = "";
            // This is the 1-based number shown to the user. With five questions, the last one,
            // numbered 5, takes the first branch below.
            int questionNumber = i + 1;

            // Last question
            if (questionNumber >= configModel.getQuestions().size())
                breadcrumbString = context.getString(R.string.assessment_question_number, questionNumber) + " ▼";
                // Current question
            else if (model.getId() == highlightedQuestionId || questionNumber >= configModel.getQuestions().size())
                breadcrumbString = context.getString(R.string.assessment_question_number, questionNumber) + " ▼" + " > ";
                // Other questions
            else
                breadcrumbString = context.getString(R.string.assessment_question_number, questionNumber) + " > ";

            // Highlighted question in white, others in the selected color
            Spannable spannableString;
            // The highlighted crumb is coloured white, or the first crumb when the id is still 0.
            // All other crumbs get the selected colour across their whole text.
            if (model.getId() == highlightedQuestionId || (highlightedQuestionId == 0 && i == 0)){
                spannableString = new SpannableString(breadcrumbString);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_white)), 0, breadcrumbString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                spannableString = new SpannableString(breadcrumbString);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_selected)), 0, breadcrumbString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The item shows the coloured text, while the model keeps the plain string.
            breadcrumbItem.setBreadcrumbName(spannableString);

            // build model
            AssessmentBreadcrumb breadcrumb = new AssessmentBreadcrumb();
            breadcrumb.setBookId(bookId);
            breadcrumb.setQuestionId(model.getId());
            // questionName is the number label without the arrow or the separator.
            breadcrumb.setQuestionName(context.getString(R.string.assessment_question_number, questionNumber));
            breadcrumb.setBreadcrumb(breadcrumbString);

            // The child view and its model are added together so their indices stay aligned.
            breadcrumbLayout.addView(breadcrumbItem);
            breadcrumbs.add(breadcrumb);
        }

        // After layout, scrolls to the highlighted item using its left edge.
        if (scrollLayoutListener != null)
            scrollView.removeOnLayoutChangeListener(scrollLayoutListener);
        // On each layout pass of the scroll view, this scrolls the highlighted item's left edge to
        // the start. The cast needs every child to carry an Integer tag, as set above.
        scrollLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                for (int j = 0; j < breadcrumbLayout.getChildCount(); j++) {
                    View view1 = breadcrumbLayout.getChildAt(j);
                    int tag = (int)view1.getTag();
                    if (tag == highlightedQuestionId) {
                        scrollView.scrollTo(view1.getLeft(), 0);
                    }
                }
            }
        };
        scrollView.addOnLayoutChangeListener(scrollLayoutListener);


    }

    /**
     * Builds the crumbs the user may jump to. These are the crumbs whose saved answer has an
     * attachment, a positive id or non-empty text, plus the one after the last saved answer when
     * that answer is filled. For example, with three filled answers and five questions, the result
     * is crumbs 0, 1, 2 and 3. Answer i is paired with crumb i, so the saved answers are taken to
     * be in question order.
     */
    private List<AssessmentBreadcrumb> getAnsweredBreadcrumbs(){
        List<AssessmentBreadcrumb> answeredBreadcrumbs = new ArrayList<>();
        List<AssessmentUserAnswerModel> answerModels = progressModel.getAnswers();

        // No answers yet, only the first question is available
        if (answerModels == null || progressModel.getAnswers().size() <= 0){
            // With no saved answers, only the first crumb is offered.
            answeredBreadcrumbs.add(breadcrumbs.get(0));
            return answeredBreadcrumbs;
        }

        for (int i = 0; i < progressModel.getAnswers().size(); i++) {
            AssessmentUserAnswerModel answerModel = progressModel.getAnswers().get(i);

            if (answerModel.getAttachment() != null || answerModel.getId() > 0 || !TextUtils.isEmpty(answerModel.getTextAnswer())){

                // Add current answered question
                answeredBreadcrumbs.add(breadcrumbs.get(i));

                // After the last answer, add the next question
                int nextIndex = i + 1;
                // Only the last saved answer can add the following crumb, and nothing is added
                // when that answer belongs to the final question.
                if (nextIndex >= progressModel.getAnswers().size() && nextIndex < breadcrumbs.size())
                    answeredBreadcrumbs.add(breadcrumbs.get(nextIndex));
            }
        }

        return answeredBreadcrumbs;
    }

    /**
     * The callbacks give either a question id to open or the highlighted crumb's view with the
     * list from getAnsweredBreadcrumbs.
     */
    public interface AssessmentBreadcrumbListener {
        void onAssessmentBreadCrumbPressed(int questionId);
        void onHighlightedBreadCrumbPressed(View highlightedView, List<AssessmentBreadcrumb> answeredBreadcrumbs);
    }
}
