/*
 * Shows one signup survey question as a row. A spinner lists a blank placeholder followed by the
 * question's answers. The constructor reads the site color, inflates and binds the views, then
 * calls buildLayout once. Choosing a real answer stores its id, which getSelectedAnswerId returns;
 * -1 means none is chosen. Tapping anywhere in the container hides the keyboard and opens the
 * spinner.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SignupSurveyArrayAdapter;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.signup.SignupSurveyAnswerModel;
import com.solvoto.devel.model.signup.SignupSurveyQuestionModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.widgets.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class SignupSurveyDataFieldLayout extends LinearLayout {
    @BindView(R.id.user_data_profile_container)
    LinearLayout containerLayout;

    @BindView(R.id.user_data_field_title)
    TextView fieldTitleText;

    @BindView(R.id.optional_text)
    TextView optionalText;

    @BindView(R.id.user_data_field_combo)
    CustomSpinner spinner;

    @BindView(R.id.down_arrow)
    ImageView spinnerArrow;

    @BindView(R.id.user_data_field_tip_text)
    TextView fieldTipText;

    @BindView(R.id.separator)
    View separator;

    private SignupSurveyQuestionModel model;
    /**
     * -1 until a real answer is chosen, and set back to -1 when the placeholder is picked again.
     */
    private int selectedAnswerId = -1;
    private int siteColor;
    private Context context;

    public SignupSurveyDataFieldLayout(Context context, SignupSurveyQuestionModel model) {
        super(context);
        this.model = model;
        this.context = context;
        // Fetched before buildLayout runs, because it tints the arrow with this color.
        RetrieveColor color = ColorHelper.getColor(context, AppUtils.getSiteId(), RetrieveColor.RetrieveColorType.SITE);
        siteColor = color.getBackgroundColor();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_data_field_combo_item, this, true);
        ButterKnife.bind(this, view);
        // Must follow the bind, since buildLayout uses every bound view.
        buildLayout();
    }

    private void buildLayout() {
        fieldTitleText.setFocusable(true);
        fieldTitleText.setFocusableInTouchMode(true);
        optionalText.setVisibility(GONE);
        if(!TextUtils.isEmpty(model.getTitle())){
            fieldTitleText.setText(model.getTitle());
        } else {
            fieldTitleText.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(model.getHelp())){
            fieldTipText.setText(model.getHelp());
        } else {
            fieldTipText.setVisibility(GONE);
        }

        // This overrides the tip visibility set just above. The help text shows, and the spinner
        // hides, only when there is help and no title. With title "Age" and some help, the tip
        // stays hidden and the spinner shows.
        if(!TextUtils.isEmpty(model.getHelp()) && TextUtils.isEmpty(model.getTitle())){
            fieldTipText.setVisibility(VISIBLE);
            spinner.setVisibility(GONE);
        } else {
            fieldTipText.setVisibility(GONE);
            spinner.setVisibility(VISIBLE);
        }

        // SRC_IN draws the arrow's shape entirely in the site color.
        spinnerArrow.getBackground().setColorFilter(siteColor, PorterDuff.Mode.SRC_IN);

        // An empty answer goes at index 0 as the placeholder, so spinner position n holds answer
        // n-1 of the model.
        SignupSurveyAnswerModel hintModel = new SignupSurveyAnswerModel();
        List<SignupSurveyAnswerModel> answers = new ArrayList<>();
        answers.add(hintModel);

        // model.getAnswers() must not be null, or this loop throws.
        for (SignupSurveyAnswerModel answer : model.getAnswers()) {
            answers.add(answer);
        }

        final SignupSurveyArrayAdapter adapter = new SignupSurveyArrayAdapter(getContext(), answers);
        spinner.setAdapter(adapter);

        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides any open keyboard before performClick opens the dropdown.
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinner.getWindowToken(), 0);
                spinner.performClick();
            }
        });

        spinner.setListener(new CustomSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // A real answer makes the spinner visible and hides the tip, even in the help-only
                // case.
                if(position > 0) {
                    spinner.setVisibility(VISIBLE);
                    fieldTipText.setVisibility(GONE);
                    SignupSurveyAnswerModel selectedModel = adapter.getItem(position);
                    selectedAnswerId = selectedModel.getId();
                    spinner.clearFocus();
                } else {
                    selectedAnswerId = -1;
                }
            }

            @Override
            public void onDismissed() {
                spinner.clearFocus();
            }
        });
    }

    public void setSeparatorVisibility(int visibility){
        separator.setVisibility(visibility);
    }

    public int getSelectedAnswerId(){
        return selectedAnswerId;
    }

    public SignupSurveyQuestionModel getModel() {
        return model;
    }
}
