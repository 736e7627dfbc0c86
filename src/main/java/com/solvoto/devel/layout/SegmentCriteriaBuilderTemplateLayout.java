/*
 * Shows a card with a criteria spinner and an options spinner, and reports each user choice to a
 * CriteriaTemplateListener. Each spinner's list starts with an inserted header entry. The
 * constructor inflates and binds the views. setupView then builds whichever sections have
 * non-empty lists, and shows the "or" text only when both do. setSpinnerDefaultSelection can
 * afterwards preselect a lone real entry. Both spinner callbacks share hasChanged, so picking a
 * header reports a clear only after a real item was chosen in either spinner. Selections made
 * while no listener is set are ignored entirely.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SegmentCriteriaAdapter;
import com.solvoto.devel.adapter.SegmentCriteriaOptionAdapter;
import com.solvoto.devel.model.segment.CriterionEntityOptionModel;
import com.solvoto.devel.model.segment.CriterionTemplateListModel;
import com.solvoto.devel.model.segment.CriterionTemplateModel;

import java.util.List;

public class SegmentCriteriaBuilderTemplateLayout extends CardView {

    private Context context;
    /**
     * Position last handled in the criteria spinner, passed to the listener with the next real
     * selection. It starts at 0, the header.
     */
    private int previousCriteriaPosition;
    private int previousOptionPosition;
    private CriterionTemplateListModel listModel;
    @BindView(R.id.criteria_layout)
    RelativeLayout criteriaLayout;
    @BindView(R.id.criteria_forward_arrow)
    ImageView criteriaArrowImage;
    @BindView(R.id.criteria_spinner)
    Spinner criteriaSpinner;
    @BindView(R.id.or_text)
    TextView orText;
    @BindView(R.id.options_layout)
    RelativeLayout optionsLayout;
    @BindView(R.id.options_forward_arrow)
    ImageView optionsArrowImage;
    @BindView(R.id.options_spinner)
    Spinner optionsSpinner;
    private CriteriaTemplateListener listener;
    /**
     * Set by a real choice in either spinner and never reset here. It keeps header selections from
     * firing cleared callbacks before anything was chosen.
     */
    private boolean hasChanged;

    public SegmentCriteriaBuilderTemplateLayout(Context context, CriterionTemplateListModel listModel) {
        super(context);
        this.context = context;
        this.listModel = listModel;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this card and binding
        // against view finds them.
        View view = inflater.inflate(R.layout.criteria_builder_template_item, this, true);
        ButterKnife.bind(this, view);
    }

    public void setListener(CriteriaTemplateListener listener) {
        this.listener = listener;
    }

    /**
     * When both lists are null or empty, no branch runs: nothing is built, hidden or given an
     * adapter.
     */
    public void setupView() {
        if (listModel.getCriteria() != null && listModel.getCriteria().size() > 0 &&
                listModel.getOptions() != null && listModel.getOptions().size() > 0) {
            buildCriteriaSection();
            buildOptionSection();
            orText.setVisibility(VISIBLE);

        } else if(listModel.getCriteria() != null && listModel.getCriteria().size() > 0 &&
                (listModel.getOptions() == null || listModel.getOptions().size() == 0)){
            buildCriteriaSection();
            optionsLayout.setVisibility(GONE);
            orText.setVisibility(GONE);
        } else if(listModel.getOptions() != null &&
                listModel.getOptions().size() > 0 && (listModel.getCriteria() == null || listModel.getCriteria().size() == 0)){
            buildOptionSection();
            criteriaLayout.setVisibility(GONE);
            orText.setVisibility(GONE);
        }
    }

    private void buildCriteriaSection() {
        // The header sits at index 0, so adapter position n holds the (n-1)th real criterion.
        SegmentCriteriaAdapter criteriaAdapter = new SegmentCriteriaAdapter(context, addCriteriaHeader(listModel.getCriteria()));
        criteriaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                if(listener != null){
                    // Position 0 is the header. If that is selected while hasChanged is still
                    // false, as when a spinner first reports its default selection, no clear is
                    // sent.
                    if (position == 0 ) {
                        if(hasChanged){
                            listener.onCriteriaCleared();
                        }
                    } else {
                        hasChanged = true;
                        CriterionTemplateModel criterionTemplateModel = criteriaAdapter.getItem(position);
                        // The stored position is passed before it is updated: moving from item 2
                        // to item 3 reports 2.
                        listener.onCriteriaSelected(criterionTemplateModel, previousCriteriaPosition);
                    }
                    // Updated only while a listener is set, since it sits inside the null check.
                    previousCriteriaPosition = position;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        criteriaSpinner.setAdapter(criteriaAdapter);
    }

    private void buildOptionSection() {
        // Same header offset as the criteria adapter: position n holds the (n-1)th real option.
        final SegmentCriteriaOptionAdapter optionsAdapter = new SegmentCriteriaOptionAdapter(context, addOptionHeader(listModel.getOptions()));
        optionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                if(listener != null){
                    if (position == 0 ) {
                        if(hasChanged){
                            listener.onCriteriaOptionCleared();
                        }
                    } else {
                        hasChanged = true;
                        CriterionEntityOptionModel criterionEntityOptionModel = optionsAdapter.getItem(position);
                        listener.onCriteriaOptionSelected(criterionEntityOptionModel, previousOptionPosition);
                    }
                    previousOptionPosition = position;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        optionsSpinner.setAdapter(optionsAdapter);
    }

    /**
     * The size of 2 counts the header inserted by setupView, so this must run after it. For
     * example, criteria [header, A] with no options selects A, which reports onCriteriaSelected(A,
     * 0) once the spinner delivers the selection.
     */
    public void setSpinnerDefaultSelection() {
        if(listModel.getCriteria() != null && listModel.getCriteria().size() == 2
                && (listModel.getOptions() == null || listModel.getOptions().size() == 0)){
            criteriaSpinner.setSelection(1);
        }

        if(listModel.getOptions() != null && listModel.getOptions().size() == 2
                && (listModel.getCriteria() == null || listModel.getCriteria().size() == 0)){
            optionsSpinner.setSelection(1);
        }
    }

    /**
     * Only the arrow is hidden; the options spinner stays visible and selectable.
     */
    public void setOptionsLayoutInActive(){
        optionsArrowImage.setVisibility(GONE);
    }

    public void setCriteriaLayoutInActive(){
        criteriaArrowImage.setVisibility(GONE);
    }

    /**
     * The "or" text goes with it, because only one section remains.
     */
    public void hideOptionsLayout(){
        orText.setVisibility(GONE);
        optionsLayout.setVisibility(GONE);
    }

    public void hideCriteriaLayout(){
        orText.setVisibility(GONE);
        criteriaLayout.setVisibility(GONE);
    }

    /**
     * Inserts into the given list itself, shifting every entry up by one. The list must accept
     * add, or it throws UnsupportedOperationException. The header carries only a label.
     */
    private List<CriterionEntityOptionModel> addOptionHeader(List<CriterionEntityOptionModel> models){
        CriterionEntityOptionModel model = new CriterionEntityOptionModel();
        model.setLabel(context.getString(R.string.queries_criteria_select_option));
        models.add(0, model);
        return models;
    }

    /**
     * Same in-place insert as addOptionHeader, with the header carrying only a title.
     */
    private List<CriterionTemplateModel> addCriteriaHeader(List<CriterionTemplateModel> models){
        CriterionTemplateModel model = new CriterionTemplateModel();
        model.setTitle(context.getString(R.string.queries_criteria_select_criteria));
        models.add(0, model);
        return models;
    }

    /**
     * previousPosition is a spinner position, counting the header at 0, not an index into the
     * model's list.
     */
    public interface CriteriaTemplateListener {
        void onCriteriaSelected(CriterionTemplateModel model, int previousPosition);
        void onCriteriaCleared();
        void onCriteriaOptionSelected(CriterionEntityOptionModel model, int previousPosition);
        void onCriteriaOptionCleared();
    }
}
