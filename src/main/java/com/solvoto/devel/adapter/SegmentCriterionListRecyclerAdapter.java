/*
 * Lists a segment's user query criteria, one row per criterion, showing the category title and an
 * example text built by the model, and can convert the whole list into CriterionModel objects.
 * Each row's remove area reports its position to SegmentCriterionListener, but the adapter never
 * removes items itself. setItems swaps the list without notifying the RecyclerView, so a refresh
 * is needed after the list changes.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.model.segment.CriterionModel;
import com.solvoto.devel.model.segment.UserQueryCriterionModel;

import java.util.ArrayList;

public class SegmentCriterionListRecyclerAdapter extends RecyclerView.Adapter<SegmentCriterionListRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference: getItems returns this same list, so a change made through either the
     * caller or the adapter shows up in both.
     */
    private ArrayList<UserQueryCriterionModel> items;

    private SegmentCriterionListener listener;

    public SegmentCriterionListRecyclerAdapter(Context context, ArrayList<UserQueryCriterionModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.segment_criteria_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UserQueryCriterionModel item = getItem(position);

        // Every item needs a category here, because its title is read without a null check.
        holder.categoryText.setText(item.getCategory().getTitle());
        holder.exampleText.setText(item.generateExample());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public UserQueryCriterionModel getItem(int position) {
        return items.get(position);
    }

    public ArrayList<UserQueryCriterionModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserQueryCriterionModel> items) {
        this.items = items;
    }

    public void setListener(SegmentCriterionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one CriterionModel per item, in list order. The id comes from the criterion type id.
     * The entity ids are copied only when they are positive, and the operator id only when an
     * operator is set; otherwise those fields keep CriterionModel's defaults. Example: entityId 0,
     * entityTypeId 3 and no operator give a model with its id and entity type 3, but no entity id
     * and no operator id.
     */
    public ArrayList<CriterionModel> getConvertedCriterionModels() {

        ArrayList<CriterionModel> models = new ArrayList<>();

        for (UserQueryCriterionModel item : items) {

            CriterionModel model = new CriterionModel();

            model.setId(item.getCriterionTypeId());

            if (item.getEntityId() > 0) {
                model.setEntityId(item.getEntityId());
            }

            if (item.getEntityTypeId() > 0) {
                model.setEntityTypeId(item.getEntityTypeId());
            }

            if (item.getOperator() != null) {
                model.setOperatorId(item.getOperator().getId());
            }

            // The left and right values are passed through as they are, with no check.
            model.setLeftValues(item.getLeftValues());
            model.setRightValues(item.getRightValues());

            models.add(model);
        }

        return models;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.segment_category)
        TextView categoryText;
        @BindView(R.id.segment_example)
        TextView exampleText;
        @BindView(R.id.segment_remove)
        LinearLayout removeLayout;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            removeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        // The position can be RecyclerView.NO_POSITION (-1) during a pending
                        // update, and the listener receives it unchanged.
                        listener.onCriterionDelete(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface SegmentCriterionListener {
        void onCriterionDelete(int index);
    }
}
