/*
 * A read-only view of one assessment question and the user's saved answer, both loaded from the
 * assessment database in the constructor. The header shows the question number, with optional
 * text, image and video. The answer area shows one section chosen by the question's answer type:
 * multiple-choice rows with the saved choice marked, the saved long text, or the saved video
 * attachment. The sections that don't apply are hidden. For an answer type outside these three,
 * every section stays as inflated.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.assessment.AssessmentAnswerModel;
import com.solvoto.devel.model.assessment.AssessmentAnswerTypeEnum;
import com.solvoto.devel.model.assessment.AssessmentQuestionModel;
import com.solvoto.devel.model.assessment.AssessmentUserAnswerModel;
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.service.AssessmentDatabaseService;
import com.squareup.picasso.Picasso;

public class AssessmentAnswerItemLayout extends LinearLayout {

    @BindView(R.id.question_number)
    TextView questionNumberText;

    @BindView(R.id.question_text)
    TextView questionText;

    @BindView(R.id.question_image)
    ImageView questionImage;

    @BindView(R.id.video_question_layout)
    LinearLayout videoQuestionLayout;

    @BindView(R.id.multiple_choice_answer_layout)
    LinearLayout multipleChoiceLayout;

    @BindView(R.id.video_answer_layout)
    LinearLayout videoAnswerLayout;

    @BindView(R.id.answer_text)
    TextView answerText;

    private Context context;

    private int assessmentId;
    private int bookId;
    private int questionId;
    private int bookColor;
    private int questionNumber;

    private AssessmentQuestionModel questionModel;
    /**
     * This is null when no answer is saved, and each answer builder checks for that.
     */
    private AssessmentUserAnswerModel answerModel;

    public AssessmentAnswerItemLayout(Context context, int bookId, int assessmentId, int questionId, int questionNumber) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.assessmentId = assessmentId;
        this.questionId = questionId;
        this.questionNumber = questionNumber;

        bookColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        // Both models are loaded before inflation. setupView reads questionModel without a null
        // check, so a question must exist for these ids.
        questionModel = AssessmentDatabaseService.getAssessmentQuestionModel(context, bookId, assessmentId, questionId);
        answerModel = AssessmentDatabaseService.getAssessmentAnswerModel(context, bookId, assessmentId, questionId);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, inflater.inflate(R.layout.assessment_answer_item, this, true));

        setupView();

    }

    private void setupView(){
        // The number is formatted into the assessment_question_number string, for example 3 for
        // the third question.
        questionNumberText.setText(context.getString(R.string.assessment_question_number, questionNumber));
        questionText.setText(questionModel.getText());

        // Hide text if there's none
        if (TextUtils.isEmpty(questionModel.getText()))
            questionText.setVisibility(GONE);

        // The image view stays as inflated unless the question has an image.
        if (questionModel.getImage() != null)
            buildImageHeader();

        if (questionModel.getVideo() != null)
            buildVideoHeader();

        if (AssessmentAnswerTypeEnum.MULTIPLE_CHOICE == questionModel.getAnswerType())
            buildMultipleChoiceLayout();
        else if (AssessmentAnswerTypeEnum.LONG_TEXT == questionModel.getAnswerType())
            buildTextLayout();
        else if (AssessmentAnswerTypeEnum.VIDEO == questionModel.getAnswerType())
            buildVideoLayout();
    }

    /* Header */
    private void buildImageHeader(){
        // Picasso shows black in the view until the image has loaded.
        Picasso.with(getContext())
                .load(questionModel.getImage().getUrl())
                .placeholder(R.color.color_black)
                .into(questionImage);
        questionImage.setVisibility(VISIBLE);
    }

    private void buildVideoHeader(){
        MediaItemLayout mediaItem = new MediaItemLayout(getContext(), BookFeatureTypeEnum.ASSESSMENTS.getId(), bookId, questionModel.getVideo());
        mediaItem.setTag(MediaItemLayout.TAG);
        mediaItem.setThumbnailSize(0);
        mediaItem.setupLayout();

        // Removes a video item left by an earlier build, found by its tag, so repeated builds
        // don't stack media items.
        View view = videoQuestionLayout.findViewWithTag(MediaItemLayout.TAG);
        if (view != null)
            videoQuestionLayout.removeView(view);
        videoQuestionLayout.addView(mediaItem);
        videoQuestionLayout.refreshDrawableState();
    }

    /* Types */
    private void buildMultipleChoiceLayout(){
        videoAnswerLayout.setVisibility(GONE);
        answerText.setVisibility(GONE);

        // answerIndex counts the rows built so far and equals i + 1 after its increment. isLast is
        // therefore true only for the final answer, for example the third of three.
        int answerIndex = 0;
        for (int i = 0; i < questionModel.getAnswers().size(); i++){
            AssessmentAnswerModel answerModel = questionModel.getAnswers().get(i);
            // Marks the choice whose id matches the saved answer's id; with no saved answer, no
            // choice is marked.
            boolean isSelected = this.answerModel != null && this.answerModel.getId() == answerModel.getId();
            boolean isLast = ++answerIndex >= questionModel.getAnswers().size();
            AssessmentMultipleChoiceItemLayout multipleChoiceItem = new AssessmentMultipleChoiceItemLayout(getContext(), bookId, answerModel.getId(), answerModel.getText(), isSelected, isLast, null);
            // Rows are appended in the order of the question's answer list.
            multipleChoiceLayout.addView(multipleChoiceItem);
        }
    }

    private void buildTextLayout(){
        videoAnswerLayout.setVisibility(GONE);
        multipleChoiceLayout.setVisibility(GONE);
        // With no saved answer the text is set to null, so the field shows empty.
        answerText.setText(answerModel != null ? answerModel.getTextAnswer() : null);
    }

    private void buildVideoLayout(){
        multipleChoiceLayout.setVisibility(GONE);
        answerText.setVisibility(GONE);

        // With no saved answer, the video section is left without a media item.
        if (answerModel == null)
            return;

        MediaItemLayout mediaItem = new MediaItemLayout(getContext(), BookFeatureTypeEnum.ASSESSMENTS.getId(), bookId, answerModel.getAttachment());
        mediaItem.setTag(MediaItemLayout.TAG);
        mediaItem.setThumbnailSize(0);
        mediaItem.setupLayout();

        // As in the header, any earlier media item is removed by its tag before the new one is
        // added.
        View view = videoAnswerLayout.findViewWithTag(MediaItemLayout.TAG);
        if (view != null)
            videoAnswerLayout.removeView(view);
        videoAnswerLayout.addView(mediaItem);
        videoAnswerLayout.refreshDrawableState();
    }

}
