/*
 * Shows a card with a spinner of criterion categories and passes the user's choice to a
 * CriteriaCategoryListener. The constructor inflates and binds the views and hides the forward
 * arrow. setupView then builds the adapter, attaches the selection callback and sets the adapter
 * last. Position 0 acts as the empty choice: picking it after a real selection reports a clear,
 * and any other position reports the category at that position.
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
import com.solvoto.devel.adapter.SegmentCriteriaCategoryAdapter;
import com.solvoto.devel.model.segment.CriterionCategoryModel;

import java.util.List;

public class SegmentCriteriaBuilderCategoryLayout extends CardView {

    public interface CriteriaCategoryListener {
        void onCriteriaCategorySelected(CriterionCategoryModel category);
        void onCriteriaCategoryCleared();
    }

    private CriteriaCategoryListener listener;
    private Context context;
    private List<CriterionCategoryModel> values;
    /**
     * Becomes true on the first selection above position 0. Until then a report of position 0,
     * such as the spinner's first one, is ignored rather than sent as a clear.
     */
    private boolean hasChanged;

    @BindView(R.id.spinner)
    Spinner spinner;

    @BindView(R.id.forward_arrow)
    ImageView activeImage;

    public SegmentCriteriaBuilderCategoryLayout(Context c, List<CriterionCategoryModel> values) {
        super(c);
        this.context = c;
        this.values = values;
        LayoutInflater li =
                (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.criteria_builder_item, this, true);
        ButterKnife.bind(this);
        // The arrow stays hidden, since no method in this class makes it visible again.
        activeImage.setVisibility(View.GONE);
    }

    public void setListener(CriteriaCategoryListener listener) {
        this.listener = listener;
    }

    public void setupView() {
        final SegmentCriteriaCategoryAdapter adapter = new SegmentCriteriaCategoryAdapter(context, values);
        // When no listener is set, each selection is dropped and hasChanged is not updated either,
        // so setListener should come before any user choice.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    if (i == 0) {
                        if (hasChanged) {
                            listener.onCriteriaCategoryCleared();
                        }
                    } else {
                        // Example: picking position 2 sets this flag and passes adapter.getItem(2)
                        // on. Picking position 0 afterwards then calls onCriteriaCategoryCleared
                        // instead.
                        hasChanged = true;
                        CriterionCategoryModel category = adapter.getItem(i);
                        listener.onCriteriaCategorySelected(category);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        spinner.setAdapter(adapter);
    }
}
