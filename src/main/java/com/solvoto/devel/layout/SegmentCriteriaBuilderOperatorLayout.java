/*
 * Shows a card with a spinner of criterion operators, reports choices to a
 * CriteriaOperatorListener and can show a forward arrow to mark the card as active. The
 * constructor inflates and binds the views. setupView builds the adapter, attaches the selection
 * callback and then sets the adapter. setListener should come before setupView so that early
 * selections reach the listener. Unlike the category card, the constructor leaves the arrow's
 * visibility as inflated until setActive is called.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.adapter.SegmentCriteriaOperatorAdapter;
import com.solvoto.devel.model.segment.CriterionOperatorModel;

import java.util.List;

public class SegmentCriteriaBuilderOperatorLayout extends CardView {

    public static final String LAYOUT_TAG = SegmentCriteriaBuilderOperatorLayout.class.getName();

    public interface CriteriaOperatorListener {
        void onCriteriaOperatorSelected(CriterionOperatorModel operator);
        void onCriteriaOperatorCleared();
    }

    private CriteriaOperatorListener listener;
    private Context context;
    private List<CriterionOperatorModel> values;
    /**
     * Set by every selection that reaches the else branch. Position 0 is reported as a clear only
     * once this is true.
     */
    private boolean hasChanged;

    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.forward_arrow)
    ImageView activeImage;

    public SegmentCriteriaBuilderOperatorLayout(Context c, List<CriterionOperatorModel> values) {
        super(c);
        this.context = c;
        this.values = values;
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_item, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(CriteriaOperatorListener listener) {
        this.listener = listener;
    }

    public void setupView() {
        final SegmentCriteriaOperatorAdapter adapter = new SegmentCriteriaOperatorAdapter(context, values);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // Position 0 before any change falls through to the else branch, which sets
                    // hasChanged and reports adapter.getItem(0) as selected. Example: a first
                    // report of position 0 gives a selection of item 0, picking 3 then reports
                    // item 3, and picking 0 again reports a clear.
                    if (i == 0 && hasChanged) {
                        listener.onCriteriaOperatorCleared();
                    } else {
                        hasChanged = true;
                        CriterionOperatorModel operator = adapter.getItem(i);
                        listener.onCriteriaOperatorSelected(operator);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        spinner.setAdapter(adapter);
    }

    public void setActive(boolean active) {
        // When inactive, GONE removes the arrow from the layout as well as hiding it, so it takes
        // up no space.
        if (active) {
            activeImage.setVisibility(View.VISIBLE);
        } else {
            activeImage.setVisibility(View.GONE);
        }
    }
}
