/*
 * A card view that shows one answer's text and marks it as selected by tinting the text
 * background. A click on the container flips a stored flag, applies it to the text view and then
 * notifies the listener. setSelected only stores the flag, so callers must follow it with
 * refreshSelectedState to show the change.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;

public class AnswerItemLayout extends CardView {

    private Context context;
    private AnswerSelectedListener listener;
    /**
     * This selection flag is separate from the card's own selected state; only
     * refreshSelectedState copies it onto answerText.
     */
    private boolean isSelected;

    @BindView(R.id.answer_text)
    TextView answerText;

    public AnswerItemLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this card before binding so that the answer_text and
        // answer_container lookups can find their views.
        View view =  inflater.inflate(R.layout.answer_item, this, true);
        ButterKnife.bind(this, view);

        // This must run after binding because it sets the background of answerText.
        setupColor();
    }

    public void bindData(String text){
        answerText.setText(text);
    }

    public void refreshSelectedState(){
        if (isSelected)
            answerText.setSelected(true);
        else
            answerText.setSelected(false);
    }

    /**
     * Overrides the view method without calling super, so the card itself never takes the selected
     * state and the value waits for refreshSelectedState.
     */
    @Override
    public void setSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public void setListener(AnswerSelectedListener listener) {
        this.listener = listener;
    }

    private void setupColor(){
        int color = ContextCompat.getColor(context, R.color.color_white);
        int selectedColor = ContextCompat.getColor(context, R.color.color_selected);
        // The drawable shows white normally and the selected colour while answerText is in its
        // selected state.
        answerText.setBackground(ColorHelper.getStateListDrawable(color, selectedColor));
    }

    @OnClick(R.id.answer_container)
    public void answerSelectedClickListener(){
        // With no listener set, a click changes nothing, including the selection.
        if (listener != null) {
            isSelected = !isSelected;
            refreshSelectedState();
            listener.onSelected();
        }
    }

    public interface AnswerSelectedListener{
        void onSelected();
    }
}
