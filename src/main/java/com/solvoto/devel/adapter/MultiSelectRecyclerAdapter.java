/*
 * Shows a list of profile fields as rows that can be toggled, and reports which ones are selected.
 * createLineItems wraps each field in a LineItem holding its selected flag and whether its
 * separator is hidden. Tapping a row flips that flag and rebinds the row. onBindViewHolder then
 * tints the selection image with the site color when selected, or light gray when not.
 * getSelectedFields reads the flags back in list order.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.UserProfileSimpleField;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to handle the presentation logic for a recycled scrolling list of multiselect options
 * <p>
 * Each option has a line item object that is used to present the view to the screen and a
 * view holder.
 */
public class MultiSelectRecyclerAdapter extends RecyclerView.Adapter<MultiSelectRecyclerAdapter.ViewHolder> {
    private Context context;

    /**
     * Selection state lives only in these items, so it lasts as long as this adapter instance.
     */
    private List<LineItem> lineItems;

    private int lightColor;
    private int darkColor;

    /**
     * selectedFieldIds decides which fields start selected. The site background color for siteId
     * becomes both the selected tint and the ripple color.
     */
    public MultiSelectRecyclerAdapter(Context context, int siteId, List<UserProfileSimpleField> fields, List<Integer> selectedFieldIds) {
        this.context = context;

        // Both colors come from the site identified by siteId. The light one tints selected rows;
        // the light and dark ones together make each row's ripple.
        lightColor = ColorHelper.getColor(context, siteId, RetrieveColor.RetrieveColorType.SITE).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        createLineItems(fields, selectedFieldIds);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate a row for the list
        View view = LayoutInflater.from(context).inflate(R.layout.multi_select_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LineItem item = getItem(position);

        holder.nameText.setText(item.model.getValue());

        if (item.isSelected) {
            // mutate gives this row's drawable its own state, so the color filter does not spread
            // to other rows that share the same background resource.
            holder.selectedImage.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
        } else {
            holder.selectedImage.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_light_gray), PorterDuff.Mode.SRC_IN);
        }

        // Do we hide the separator. Used on the last item.
        if (item.hideSeparator) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    /**
     * Returns the selected fields in their original list order; an empty list means nothing is
     * selected.
     */
    public List<UserProfileSimpleField> getSelectedFields() {
        List<UserProfileSimpleField> selectedList = new ArrayList<>();

        for (LineItem item : lineItems) {
            if (item.isSelected) {
                selectedList.add(item.model);
            }
        }

        return selectedList;
    }

    /**
     * Only flips the flag; the row is rebound by the click handler's notifyItemChanged call, not
     * here.
     */
    public void toggleSelectedField(int position) {
        lineItems.get(position).isSelected = !lineItems.get(position).isSelected;
    }

    private void createLineItems(List<UserProfileSimpleField> fields, List<Integer> selectedFieldIds) {
        // Build the line items from the given fields
        lineItems = new ArrayList<>();

        for (int i = 0; i < fields.size(); i++) {
            UserProfileSimpleField field = fields.get(i);

            LineItem lineItem;
            // A field starts selected when its id appears anywhere in selectedFieldIds; repeated
            // ids make no difference.
            if (selectedFieldIds.contains(field.getId())) {
                lineItem = new LineItem(field, true);
            } else {
                lineItem = new LineItem(field, false);
            }

            // Only the last index passes this check. With three fields, i = 2 gives 3 >= 3, so
            // only the final row hides its separator, and an empty list creates no rows.
            if (i + 1 >= fields.size()) {
                lineItem.hideSeparator = true;
            }

            lineItems.add(lineItem);
        }
    }

    /**
     * Pairs a field with its row state; hideSeparator is set by createLineItems after
     * construction.
     */
    public class LineItem {
        UserProfileSimpleField model;
        boolean isSelected;
        boolean hideSeparator;

        public LineItem(UserProfileSimpleField model, boolean isSelected) {
            this.model = model;
            this.isSelected = isSelected;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.selection_layout)
        RelativeLayout selectionLayout;
        @BindView(R.id.selected)
        ImageView selectedImage;
        @BindView(R.id.name)
        TextView nameText;
        @BindView(R.id.separator)
        View separator;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            // Clear any color filter on the selection drawable
            selectedImage.getBackground().setColorFilter(null);
            // The ripple is set once per holder from the adapter's colors, so recycled rows keep
            // it without any work at bind time.
            selectionLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            selectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling before notifying means the rebind sees the new flag and redraws the
                    // tint.
                    toggleSelectedField(getAdapterPosition());
                    notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
