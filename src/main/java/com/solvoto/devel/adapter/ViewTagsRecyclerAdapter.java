package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.solvoto.devel.model.tags.EntityTagDetailsModel;
import com.solvoto.devel.model.tags.EntityTagOptionDetailsModel;
import com.solvoto.devel.model.tags.TagTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter for the list of tags applied to an entity.
 */

public class ViewTagsRecyclerAdapter extends RecyclerView.Adapter<ViewTagsRecyclerAdapter.ViewHolder> {

    private List<LineItem> lineItems;
    private Context context;
    private TagSelectedListener listener;
    private int lightColor;
    private int darkColor;
    private int bookId;

    /**
     * Rows are built once here from the given tags. Only tags with at least one tagged option
     * become rows, so getItemCount() can be lower than tags.size().
     */
    public ViewTagsRecyclerAdapter(Context context, int bookId, List<EntityTagDetailsModel> tags) {
        this.context = context;
        this.bookId = bookId;
        // Both colors must be set before any holder is created, because each ViewHolder reads them
        // in its constructor for the ripple backgrounds.
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);

        createLineItems(tags);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every branch below sets the label, image and remove-button visibility itself, because a
        // recycled holder still carries the state of the row it last showed.
        LineItem lineItem = getItem(position);

        // check the type of tag and set up UI. If the tag is type date or location, assume there is only
        // one tag
        if (TagTypeEnum.DATE.getId() == lineItem.model.getTypeId()) {
            holder.nameText.setText(DateUtils.getDateInUTC(lineItem.model.getOptions().get(0).getDate(), "MMM d, yyyy"));
            holder.usernameText.setText(lineItem.model.getOptions().get(0).getTaggedByUserDisplayName());
            holder.image.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_calendar_24dp));
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same icon resource.
            holder.image.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            holder.image.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.GONE); // no label for date or location


            // show the remove button if the user can untag
            if (lineItem.model.getOptions().get(0).isCanUntag()) {
                holder.removeLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the remove area's space in the layout, unlike GONE.
                holder.removeLayout.setVisibility(View.INVISIBLE);
            }

        } else if (TagTypeEnum.LOCATION.getId() == lineItem.model.getTypeId()) {
            // format the latitude and longitude for display
            EntityTagOptionDetailsModel model = lineItem.model.getOptions().get(0);
            // Always two decimals and no grouping; for example 45.678 and -122.4 display as
            // "45.68, -122.40".
            DecimalFormat decimalFormat = new DecimalFormat("##.00");
            holder.nameText.setText(decimalFormat.format(model.getLatitude()) + ", " + decimalFormat.format(model.getLongitude()));
            holder.usernameText.setText(lineItem.model.getOptions().get(0).getTaggedByUserDisplayName());
            holder.image.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_location_24dp));
            holder.image.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
            holder.image.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.GONE); // no label for date or location


            // show the remove button if the user can untag
            if (lineItem.model.getOptions().get(0).isCanUntag()) {
                holder.removeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.removeLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // if there is a label for this tag and show the label in the UI
            if (!TextUtils.isEmpty(lineItem.model.getLabel())) {
                holder.labelText.setText(context.getString(R.string.community_topic_message_tag_label, lineItem.model.getLabel()));
                holder.labelText.setVisibility(View.VISIBLE);
            } else {
                holder.labelText.setVisibility(View.GONE);
            }


            // if there is only one item in the options, use that one selection in the UI
            if (lineItem.model.getOptions().size() == 1) {
                // A single-option tag reaches this branch only through createLineItems, so that
                // one option is the tagged one.
                holder.nameText.setText(lineItem.model.getOptions().get(0).getValue());
                holder.usernameText.setText(lineItem.model.getOptions().get(0).getTaggedByUserDisplayName());

                // show the remove button if the user can untag
                if (lineItem.model.getOptions().get(0).isCanUntag()) {
                    holder.removeLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.removeLayout.setVisibility(View.INVISIBLE);
                }
            } else { // otherwise, there are multiple selections to be shown in the UI

                // investigate each option and if it is tagged, add it to the UI
                StringBuilder sb = new StringBuilder();
                // Only tagged options are listed; with options A (tagged), B (untagged) and C
                // (tagged) the text is "A, C". Each tagged option overwrites the remove button's
                // visibility, so the last tagged option decides it.
                for (int i = 0; i < lineItem.model.getOptions().size(); i++) {
                    EntityTagOptionDetailsModel model = lineItem.model.getOptions().get(i);
                    if (model.isTagged()) {
                        sb.append(model.getValue());

                        // if there are additional tagged options, add a comma after adding the
                        // value to the UI for a visual separation
                        int nextIndexOfTag = i + 1;
                        if (nextIndexOfTag < lineItem.model.getOptions().size()) {
                            // The look-ahead skips untagged options, so no trailing separator
                            // follows the last tagged value.
                            if (getIndexOfNextTaggedOption(lineItem.model.getOptions(), nextIndexOfTag) > -1) {
                                sb.append(", ");
                            }
                        }

                        // show the remove button if the user can untag
                        if (model.isCanUntag()) {
                            holder.removeLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.removeLayout.setVisibility(View.INVISIBLE);
                        }

                    }
                }

                // set the UI
                holder.nameText.setText(sb.toString());
                holder.usernameText.setText(getLatestTaggedUser(lineItem.model.getOptions()));
            }

            // no image or calendar/location icon
            holder.image.setVisibility(View.GONE);
        }


        // if there are more entries, show the separator to visually
        // show differentiation between selections.
        if (position < (lineItems.size() - 1)) {
            // The separator is hidden only on the last row.
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    public EntityTagDetailsModel getTagItem(int position) {
        return lineItems.get(position).model;
    }

    /**
     * Remove a tag from this adapter.
     * @param index The index of the tag to remove from the UI.
     */
    public void removeItem(int index) {
        // Only the backing list changes. Every later row shifts down one index, so positions held
        // elsewhere no longer match.
        lineItems.remove(index);
    }

    public void setListener(TagSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The break adds each tag once, however many of its options are tagged.
     */
    private void createLineItems(List<EntityTagDetailsModel> tags) {
        lineItems = new ArrayList<>();

        // loop through each tag entry and check if it is tagged. Add to the UI
        // if it is tagged.
        for (EntityTagDetailsModel tag : tags) {
            for (EntityTagOptionDetailsModel option : tag.getOptions()) {
                if (option.isTagged()) {
                    lineItems.add(new LineItem(tag));
                    break;
                }
            }
        }
    }

    /**
     * Retrieve the display name of the user who last tagged the entity.
     *
     * @param options The list of options for this tag item.
     * @return The display name of the user who last tagged the item.
     */
    private String getLatestTaggedUser(List<EntityTagOptionDetailsModel> options) {

        // Starting at the smallest long lets the first tagged option set the user. after() is
        // strict, so on equal dates the earlier option in the list wins. With no tagged option the
        // result is the empty string.
        long latestDate = Long.MIN_VALUE;
        String username = "";

        for (EntityTagOptionDetailsModel model : options) {

            if (model.isTagged()) {
                Calendar newDate = Calendar.getInstance();
                newDate.setTimeInMillis(model.getDate());

                Calendar currentLatestDate = Calendar.getInstance();
                currentLatestDate.setTimeInMillis(latestDate);

                // if the new date is after the current latest date. Take this date, set the user
                if (newDate.after(currentLatestDate)) {
                    latestDate = model.getDate();
                    username = model.getTaggedByUserDisplayName();
                }
            }
        }

        return username;
    }

    /**
     * Retrieve the index of the next tagged option in the list of options starting at the index
     * specified as a parameter. Return -1 if there were no more tagged options.
     *
     * @param options The list of options to check whether they are tagged.
     * @param start The index to start searching from.
     * @return The index of the next tagged item or -1 if there are no more tagged items.
     */
    private int getIndexOfNextTaggedOption(List<EntityTagOptionDetailsModel> options, int start) {
        for (int i = start; i < options.size(); i++) {
            if (options.get(i).isTagged()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Positions come from getAdapterPosition() and index the rows built from tagged tags, not the
     * list passed to the constructor. They can be RecyclerView.NO_POSITION while a layout update
     * is pending.
     */
    public interface TagSelectedListener {
        public void onTagPressed(int position);

        public void onTagRemovePressed(int position);
    }

    public class LineItem {
        public LineItem(EntityTagDetailsModel model) {
            this.model = model;
        }

        EntityTagDetailsModel model;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        RelativeLayout containerLayout;
        @BindView(R.id.label)
        TextView labelText;
        @BindView(R.id.name)
        TextView nameText;
        @BindView(R.id.username)
        TextView usernameText;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.remove_tag_layout)
        RelativeLayout removeLayout;
        @BindView(R.id.separator)
        View separator;

        /**
         * As an inner class the holder reads the adapter's colors and listener. The listener is
         * looked up at click time, so setListener can run after holders exist.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            // Binding must happen first, because the lines below use the bound views.
            ButterKnife.bind(this, itemView);

            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTagPressed(getAdapterPosition());
                }
            });

            removeLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTagRemovePressed(getAdapterPosition());
                }
            });
        }
    }
}
