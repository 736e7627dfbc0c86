/*
 * Builds one read-only row of a survey answer: the choice text beside a checkmark icon. When the
 * answer's chosen id equals this choice's id, the row shows the selected checkmark tinted with
 * `filledColor`. Otherwise it shows the empty checkmark tinted with `unfilledColor`.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.survey.SurveyAnswerChoiceModel;
import com.solvoto.devel.model.survey.SurveyAnswerModel;

public class SurveyAnswerItemLayout extends RelativeLayout
{
	@BindView(R.id.answer_chosen) ImageView answerChosenImage;
	@BindView(R.id.answer_text) TextView answerText;

	public SurveyAnswerItemLayout(Context context, SurveyAnswerModel answer, SurveyAnswerChoiceModel answerChoice, int unfilledColor, int filledColor)
	{
		super(context);
		
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View root = inflater.inflate(R.layout.survey_complete_answer_item, this, true);
		// Binding must happen before `answerText` and `answerChosenImage` are used below, since
		// both stay null until then.
		ButterKnife.bind(this, root);
		
		answerText.setText(answerChoice.getText());
		
		if (answer.getAnswerChoiceId() == answerChoice.getId()) {
			answerChosenImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_checkmark_selected_16dp));
			// `SRC_IN` keeps the icon's shape but paints all of its visible pixels in the given
			// colour. The filter is applied to the drawable just set as the background.
			answerChosenImage.getBackground().setColorFilter(filledColor, PorterDuff.Mode.SRC_IN);
		} else {
			answerChosenImage.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_checkmark_empty_16dp));
			answerChosenImage.getBackground().setColorFilter(unfilledColor, PorterDuff.Mode.SRC_IN);
		}
	}
}
