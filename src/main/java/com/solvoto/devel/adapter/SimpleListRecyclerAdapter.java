/*
 * Supplies the rows of a MaterialDialog list. Each row shows a label and an icon tinted with a
 * color taken from the book id, over a ripple background, and reports taps to an
 * ItemSelectedListener. Rows are appended with add, which also notifies the RecyclerView of the
 * insert. The light and dark colors are computed once in the constructor and read by every
 * ViewHolder when it is built. The dialog stored by setDialog is handed back to the listener on
 * each tap.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleListRecyclerAdapter extends
        RecyclerView.Adapter<SimpleListRecyclerAdapter.ViewHolder> implements
        MDAdapter {

    public interface ItemSelectedListener {
        void onItemPressed(MaterialDialog dialog, int position);
    }

    private int lightColor;
    private int darkColor;
    /**
     * Null until setDialog is called; whatever it holds at tap time is passed to the listener.
     */
    private MaterialDialog dialog;
    private ItemSelectedListener listener;

    private List<LineItem> lineItems;

    public SimpleListRecyclerAdapter(Context context, int bookId, ItemSelectedListener listener) {

        // lightColor tints the icons and is the ripple's first color; darkColor is whatever
        // UiUtils.darker returns for it, used as the ripple's second color.
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);

        this.listener = listener;

        lineItems = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SimpleListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SimpleListRecyclerAdapter.ViewHolder holder, int position) {

        LineItem item = getItem(position);
        holder.labelText.setText(item.name);
        holder.image.setBackgroundResource(item.iconRes);
        // mutate() gives this view its own drawable state, so the color filter does not carry over
        // to other views that use the same icon resource.
        holder.image.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);

        // Hides the separator under the last row only. With 3 items, position 2 gives 3 >= 3 and
        // hides it, while positions 0 and 1 show it. Both branches set visibility because a
        // recycled holder keeps the value from its previous row.
        if (position+1 >= lineItems.size()) {
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void add(String s, int iconRes) {
        lineItems.add(new LineItem(s, iconRes));
        // The new row sits at index size minus one, so only that single position is reported as
        // inserted.
        notifyItemInserted(lineItems.size()-1);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
     */
    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
     public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        RelativeLayout containerLayout;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.label)
        TextView labelText;

         @BindView(R.id.separator)
         View separator;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, itemView);

            // ViewHolder is an inner class, so it reads the adapter's colors, listener and dialog
            // directly.
            containerLayout.setBackground(
                    ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));

            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called with no null check, so the constructor's listener
                    // must not be null. The position is passed as returned and may be
                    // RecyclerView.NO_POSITION.
                    listener.onItemPressed(dialog, getAdapterPosition());
                }
            });
        }

    }

    /**
     * One row's label and drawable resource id, read in onBindViewHolder.
     */
    public class LineItem {
        String name;
        int iconRes;

        public LineItem(String name, int iconRes) {
            this.name = name;
            this.iconRes = iconRes;
        }
    }
}
