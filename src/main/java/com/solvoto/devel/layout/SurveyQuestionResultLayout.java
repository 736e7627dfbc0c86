/*
 * Renders one survey question on a results screen: its number, its text, an optional question
 * video, and an answer area chosen by answer type. Multiple-choice, text and every other type (the
 * attachment path) each have their own builder. Each builder shows some of the prebuilt sections
 * and hides the rest. What appears depends on three inputs: `resultQuestionModel` (aggregate
 * results, may be null), `answerModel` (this user's answer, may be null) and `isBookAuthor`.
 * Authors get totals or per-choice bars and can tap the question to notify the listener. Other
 * users see their own answer, or a skipped or not-answered message.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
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
import com.solvoto.devel.model.book.BookFeatureTypeEnum;
import com.solvoto.devel.model.survey.SurveyAnswerChoiceModel;
import com.solvoto.devel.model.survey.SurveyAnswerModel;
import com.solvoto.devel.model.survey.SurveyAnswerTypeEnum;
import com.solvoto.devel.model.survey.SurveyQuestionModel;
import com.solvoto.devel.model.survey.SurveyResultAggregateAnswerModel;
import com.solvoto.devel.model.survey.SurveyResultQuestionModel;
import com.solvoto.devel.widgets.CustomSurveyProgressLayout;

public class SurveyQuestionResultLayout extends LinearLayout
{
	private Context context;
	private SurveyQuestionListener listener;
	private SurveyQuestionModel questionModel;
	private SurveyAnswerModel answerModel;
	private SurveyResultQuestionModel resultQuestionModel;
	private int lightColor;
	private int darkColor;
	private int selectedColor;
	private boolean isBookAuthor;

	@BindView(R.id.question_layout) LinearLayout questionLayout;
	@BindView(R.id.result_layout) LinearLayout resultLayout;
	@BindView(R.id.question_text_answers_layout) LinearLayout textAnswersLayout;
	@BindView(R.id.aggregate_answer_layout) LinearLayout aggregateMultipleChoiceResults;
	@BindView(R.id.survey_text_answer) TextView textAnswerText;
	@BindView(R.id.survey_question_number) TextView questionNumberText;
	@BindView(R.id.survey_question) TextView questionText;
	@BindView(R.id.video_question_layout) LinearLayout videoQuestionLayout;
	@BindView(R.id.video_answer_layout) LinearLayout videoAnswerLayout;
	@BindView(R.id.submissions_layout) LinearLayout submissionsLayout;
	@BindView(R.id.submissions) TextView submissionsText;
	@BindView(R.id.submission_image) ImageView submissionImage;

	public SurveyQuestionResultLayout(Context context, NestedScrollView scrollView, int questionNumber,
									  SurveyQuestionModel question, SurveyAnswerModel answer, SurveyResultQuestionModel resultQuestionModel,
									  int lightColor, int darkColor, int selectedColor, boolean isBookAuthor)
	{
		super(context);
		this.context = context;
		this.questionModel = question;
		this.answerModel = answer;
		this.resultQuestionModel = resultQuestionModel;
		this.lightColor = lightColor;
		this.darkColor = darkColor;
		this.selectedColor = selectedColor;
		this.isBookAuthor = isBookAuthor;

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = inflater.inflate(R.layout.survey_question_result, this, true);
		ButterKnife.bind(this, root);

		// Hidden by default; only the multiple-choice builder with results makes it visible again.
		aggregateMultipleChoiceResults.setVisibility(GONE);
		questionNumberText.setText(context.getString(R.string.survey_question_number, Integer.toString(questionNumber)));
		questionText.setText(question.getText());

		// `TextUtils.isEmpty` treats null and "" alike, so a question with no text leaves no empty
		// line.
		if (TextUtils.isEmpty(question.getText())) {
			questionText.setVisibility(GONE);
		} else {
			questionText.setVisibility(VISIBLE);
		}

		if (question.getVideo() != null) {
			setupVideoQuestion();
		} else {
			videoQuestionLayout.setVisibility(GONE);
		}

		// Any type other than `MULTIPLE_CHOICE` or `TEXT`, such as `FILE`, `VIDEO` or `IMAGE`,
		// takes the attachment path.
		if (SurveyAnswerTypeEnum.MULTIPLE_CHOICE == question.getAnswerType()) {
			buildMultipleChoiceLayout();
		} else if (SurveyAnswerTypeEnum.TEXT == question.getAnswerType()) {
			buildTextLayout();
		} else {
			setupAttachmentAnswer();
		}
	}

	/**
	 * May be called after construction. The click handler set up in the constructor reads this
	 * field only when a click happens.
	 */
	public void setListener(SurveyQuestionListener listener)
	{
		this.listener = listener;
	}

	private void setupVideoQuestion()
	{
		videoQuestionLayout.setVisibility(VISIBLE);
		AttachmentNoThumbnailLayout attachmentNoThumbnailLayout = new AttachmentNoThumbnailLayout(context, videoQuestionLayout, questionModel.getVideo(), BookFeatureTypeEnum.SURVEY.getId());
		videoQuestionLayout.addView(attachmentNoThumbnailLayout);
	}

	/**
	 * The branches are tested in order: an author with results sees a submission count; otherwise
	 * a skipped answer, then a missing answer, shows a message; otherwise the user's own
	 * attachment is shown.
	 */
	private void setupAttachmentAnswer()
	{
		setupListener();

		textAnswersLayout.setVisibility(GONE);
		textAnswerText.setVisibility(GONE);
		videoAnswerLayout.setVisibility(GONE);
		submissionsLayout.setVisibility(GONE);

		// Both conditions are needed. A non-author who has results still falls through to the
		// branches about their own answer.
		if (resultQuestionModel != null && isBookAuthor) {
			submissionsLayout.setVisibility(VISIBLE);
			if (SurveyAnswerTypeEnum.FILE == questionModel.getAnswerType()) {
				submissionImage.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_document_16dp));
			} else if (SurveyAnswerTypeEnum.VIDEO == questionModel.getAnswerType()) {
				submissionImage.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_movie_16dp));
			} else if (SurveyAnswerTypeEnum.IMAGE == questionModel.getAnswerType()) {
				submissionImage.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_image_16dp));
			}
			// Skipped responses count as submissions. Example: 7 answered and 3 skipped gives 10,
			// which also picks the plural form.
			int count = resultQuestionModel.getCount();
			count += resultQuestionModel.getSkippedCount();
			submissionsText.setText(getResources().getQuantityString(R.plurals.surveys_submissions, count, count));
		} else if (answerModel != null && answerModel.isSkipped()) {
			videoAnswerLayout.setVisibility(GONE);
			textAnswersLayout.setVisibility(GONE);
			textAnswerText.setVisibility(VISIBLE);
			textAnswerText.setText(context.getString(R.string.survey_skipped));
		} else if (answerModel == null) {
			videoAnswerLayout.setVisibility(GONE);
			textAnswersLayout.setVisibility(GONE);
			textAnswerText.setVisibility(VISIBLE);
			textAnswerText.setText(context.getString(R.string.survey_not_answered));
			} else {
			videoAnswerLayout.setVisibility(VISIBLE);
			AttachmentNoThumbnailLayout attachmentNoThumbnailLayout = new AttachmentNoThumbnailLayout(context, videoAnswerLayout, answerModel.getAttachment(), BookFeatureTypeEnum.SURVEY.getId());
			videoAnswerLayout.addView(attachmentNoThumbnailLayout);
		}
	}

	/**
	 * With results, every viewer gets one progress bar per choice plus an optional skipped bar.
	 * Without results, the viewer sees their own answer as checkmark rows, or a skipped or
	 * not-answered message.
	 */
	private void buildMultipleChoiceLayout()
	{
		setupListener();

		videoAnswerLayout.setVisibility(GONE);
		textAnswerText.setVisibility(GONE);
		submissionsLayout.setVisibility(GONE);

		if (resultQuestionModel != null) {
			aggregateMultipleChoiceResults.setVisibility(VISIBLE);
			textAnswersLayout.setVisibility(GONE);

			// Shared denominator for every bar. Example: 8 answered and 2 skipped gives 10, so a
			// choice with an aggregate count of 4 is drawn as 4 of 10.
			int count = resultQuestionModel.getCount();
			count += resultQuestionModel.getSkippedCount();

			for (SurveyAnswerChoiceModel choice : questionModel.getAnswerChoices()) {
				// A choice absent from the aggregates is drawn with a count of 0 rather than being
				// left out.
				SurveyResultAggregateAnswerModel aggregate = getAggregateAnswerModel(choice.getId());
				CustomSurveyProgressLayout customSurveyProgressLayout;
				// Author bars are never marked selected, since they show totals rather than one
				// user's pick.
				if (isBookAuthor) {
					if (aggregate == null) {
						customSurveyProgressLayout = new CustomSurveyProgressLayout(context, 0, count, lightColor, darkColor, isBookAuthor, false, choice.getText());
					} else {
						customSurveyProgressLayout = new CustomSurveyProgressLayout(context, aggregate.getCount(), count, lightColor, darkColor, isBookAuthor, false, choice.getText());
					}
				} else {
					// A non-author with no answer sees every choice unselected.
					boolean isSelected = answerModel != null && answerModel.getAnswerChoiceId() == choice.getId();
					if (aggregate != null) {
						customSurveyProgressLayout = new CustomSurveyProgressLayout(context, aggregate.getCount(), count, lightColor, darkColor, isBookAuthor, isSelected, choice.getText());
					} else {
						customSurveyProgressLayout = new CustomSurveyProgressLayout(context, 0, count, lightColor, darkColor, isBookAuthor, isSelected, choice.getText());
					}
				}
				aggregateMultipleChoiceResults.addView(customSurveyProgressLayout);
			}

			// The skipped bar appears only for optional questions. It uses the same total as the
			// choice bars and is marked selected only when this user's own answer was skipped.
			if (!questionModel.isRequired()) {
				if (answerModel == null) {
					CustomSurveyProgressLayout customSurveyProgressLayout = new CustomSurveyProgressLayout(context, resultQuestionModel.getSkippedCount(), count, lightColor, darkColor, isBookAuthor, false, context.getString(R.string.survey_skipped));
					aggregateMultipleChoiceResults.addView(customSurveyProgressLayout);
				} else {
					CustomSurveyProgressLayout customSurveyProgressLayout = new CustomSurveyProgressLayout(context, resultQuestionModel.getSkippedCount(), count, lightColor, darkColor, isBookAuthor, answerModel.isSkipped(), context.getString(R.string.survey_skipped));
					aggregateMultipleChoiceResults.addView(customSurveyProgressLayout);
				}
			}

		} else {
			// No aggregate results, so this branch only shows what this user answered.
			submissionsLayout.setVisibility(GONE);

			if (answerModel != null && answerModel.isSkipped()) {
				videoAnswerLayout.setVisibility(GONE);
				textAnswersLayout.setVisibility(GONE);
				textAnswerText.setVisibility(VISIBLE);
				textAnswerText.setText(context.getString(R.string.survey_skipped));
			} else if (answerModel == null) {
				videoAnswerLayout.setVisibility(GONE);
				textAnswersLayout.setVisibility(GONE);
				textAnswerText.setVisibility(VISIBLE);
				textAnswerText.setText(context.getString(R.string.survey_not_answered));
			} else {
				aggregateMultipleChoiceResults.setVisibility(GONE);
				textAnswersLayout.setVisibility(VISIBLE);
				for (SurveyAnswerChoiceModel answerChoiceModel : questionModel.getAnswerChoices()) {
					// `lightColor` is passed as the unfilled tint and `darkColor` as the filled
					// tint.
					SurveyAnswerItemLayout surveyAnswerItemLayout = new SurveyAnswerItemLayout(context, answerModel, answerChoiceModel, lightColor, darkColor);
					textAnswersLayout.addView(surveyAnswerItemLayout);
				}
			}
		}
	}

	/**
	 * Authors with results see only a submission count, skipped ones included. Everyone else sees
	 * their own text, or a skipped or not-answered message, in `textAnswerText`.
	 */
	private void buildTextLayout()
	{
		setupListener();

		if (resultQuestionModel != null && isBookAuthor) {
			videoAnswerLayout.setVisibility(GONE);
			textAnswersLayout.setVisibility(GONE);
			textAnswerText.setVisibility(GONE);
			submissionsLayout.setVisibility(VISIBLE);
			submissionImage.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.ic_text_16dp));
			int count = resultQuestionModel.getCount();
			count += resultQuestionModel.getSkippedCount();
			submissionsText.setText(getResources().getQuantityString(R.plurals.surveys_submissions, count, count));
		} else {
			submissionsLayout.setVisibility(GONE);
			videoAnswerLayout.setVisibility(GONE);
			textAnswersLayout.setVisibility(GONE);
			textAnswerText.setVisibility(VISIBLE);

			if (answerModel != null && answerModel.isSkipped()) {
				textAnswerText.setText(context.getString(R.string.survey_skipped));
			} else if (answerModel == null) {
				textAnswerText.setText(context.getString(R.string.survey_not_answered));
			} else {
				textAnswerText.setText(answerModel.getText());
			}
		}
	}

	/**
	 * Scans the aggregates in order and returns the first match. Returns null when there are no
	 * results, no aggregate list or no entry for this choice.
	 */
	private SurveyResultAggregateAnswerModel getAggregateAnswerModel(int answerChoiceId)
	{
		if (resultQuestionModel != null && resultQuestionModel.getAggregateAnswers() != null) {
			for (SurveyResultAggregateAnswerModel resultModel : resultQuestionModel.getAggregateAnswers()) {
				if (resultModel.getAnswerChoiceId() == answerChoiceId) {
					return resultModel;
				}
			}
		}
		return null;
	}

	/**
	 * Only authors get the ripple background and click handling; non-authors keep the layout's own
	 * background. Each builder calls this once, and the constructor runs exactly one builder, so
	 * it runs once per view.
	 */
	private void setupListener()
	{
		if (isBookAuthor) {
			questionLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(selectedColor, lightColor));
			questionLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is optional, so a tap with none set is ignored.
					if (listener != null) {
						listener.onQuestionPressed(questionModel.getId());
					}
				}
			});
		}
	}

	/**
	 * Reports the id of the tapped question; only authors' question views send it.
	 */
	public interface SurveyQuestionListener
	{
		void onQuestionPressed(int questionId);
	}
}
