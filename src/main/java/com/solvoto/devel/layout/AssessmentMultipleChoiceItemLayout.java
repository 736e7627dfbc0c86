/*
 * Shows one answer of a multiple-choice question as a row with a radio button and answer text,
 * tinted in the colours of the book given by bookId. The constructor stores the data, inflates and
 * binds the row, then runs setupView, which applies the colours, the initial checked state, the
 * text and the separator visibility, and disables both clickable views when no listener is given.
 * A click on the row or on the radio button goes through answerLayoutListener, which flips
 * isSelected, sets the button to match and reports answerId to the listener. To change the
 * selection from outside, call setAnswerSelected and then refreshSelectedState, because the first
 * only updates the field.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;

public class AssessmentMultipleChoiceItemLayout extends LinearLayout {

    // bindView
    @BindView(R.id.answer_layout)
    RelativeLayout answerLayout;
    @BindView(R.id.answer_text)
    TextView answerText;
    @BindView(R.id.answer_choice)
    AppCompatRadioButton answerChoiceButton;

    @BindView(R.id.separator)
    View separator;

    /**
     * Notified when an answer is chosen; when null the item is disabled
     */
    public AssessmentMultipleChoiceListener listener;

    /**
     * Receives the id of the tapped answer on every click, whether that click selected the answer
     * or cleared it.
     */
    public interface AssessmentMultipleChoiceListener {
        void onAnswerChosen(int answerId);
    }

    // view data to be set
    private int bookId;
    private int answerId;
    private String answer;
    private boolean isSelected;
    private boolean hideSeparator;

    private Context context;

    public AssessmentMultipleChoiceItemLayout(Context context, int bookId,
                                              int answerId,
                                              String answer,
                                              boolean isSelected,
                                              boolean hideSeparator,
                                              AssessmentMultipleChoiceListener listener) {
        super(context);

        this.context = context;
        this.bookId = bookId;
        this.answerId = answerId;
        this.answer = answer;
        this.isSelected = isSelected;
        this.hideSeparator = hideSeparator;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true so the row's views become children of this layout, and
        // binds fields and click handlers from that tree; setupView must come after because it
        // uses the bound views.
        ButterKnife.bind(this, inflater.inflate(R.layout.assessment_multiple_choice_item, this, true));

        setupView();
    }

    @OnClick(R.id.answer_layout)
    public void answerLayoutListener() {
        // Toggles from the stored flag, not from the button: starting unselected, a tap sets
        // isSelected true and checks the button, and a second tap clears both. setChecked is
        // called explicitly so the button ends up matching the field whatever its own click did.
        if (isSelected) {
            isSelected = false;
            answerChoiceButton.setChecked(false);
        }
        else {
            isSelected = true;
            answerChoiceButton.setChecked(true);
        }

        listener.onAnswerChosen(answerId);
    }

    @OnClick(R.id.answer_choice)
    public void answerChosenListener() {
        // Tapping the radio button takes the same path as tapping the row, so both toggle the same
        // flag and report the same answerId.
        answerLayoutListener();
    }

    /**
     * Pushes isSelected to the button; it pairs with setAnswerSelected, which changes only the
     * field.
     */
    public void refreshSelectedState() {
        answerChoiceButton.setChecked(isSelected);
    }

    /**
     * Private method to set all view attributes
     */
    private void setupView() {
        int bookColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        // The book colour and its darker shade feed both the ripple background and the radio
        // button tint.
        int bookDarkerColor = UiUtils.darker(bookColor);

        // Set button
        answerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(bookColor, bookDarkerColor));
        CompoundButtonCompat.setButtonTintList(answerChoiceButton, ColorHelper.getColorStateList(bookColor, bookDarkerColor));
        // Only checks the button here; an unselected item keeps the button's inflated default.
        if (isSelected) {
            answerChoiceButton.setChecked(true);
        }

        // Set answer text
        answerText.setText(answer);

        // Show or hide separator
        if (hideSeparator) {
            separator.setVisibility(GONE);
        }

        // Disable if listener is not set
        if (listener == null) {
            answerLayout.setEnabled(false);
            answerChoiceButton.setEnabled(false);
        }
    }

    public int getAnswerId() {
        return answerId;
    }

    /**
     * Changes only the flag, so the button keeps its old state until refreshSelectedState runs,
     * and the next tap toggles from this new value.
     */
    public void setAnswerSelected(boolean selected) {
        isSelected = selected;
    }
}
