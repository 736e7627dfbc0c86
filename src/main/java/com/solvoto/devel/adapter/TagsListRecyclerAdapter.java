/*
 * Turns one entity's tag details into a flat list of rows and shows them in a RecyclerView.
 * createLineItems walks the tags once and emits one LineItem per simple text, date or location
 * tag, and one per option of a single or multi select tag. It also adds one header before the
 * first tag of each of the last four kinds. getItemViewType reads each row's viewType to pick the
 * layout and holder, and onBindViewHolder fills the holder from the tag or option model. Row
 * clicks go to the AddTagListener with the row position and option index, and updateTag or
 * updateTags change the rows in place.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatRadioButton;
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
import com.solvoto.devel.model.tags.EntityTagInfoDetailsModel;
import com.solvoto.devel.model.tags.EntityTagOptionDetailsModel;
import com.solvoto.devel.model.tags.TagTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.UiUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TagsListRecyclerAdapter extends RecyclerView.Adapter<TagsListRecyclerAdapter.BaseViewHolder> {

    /**
     * Receives every row and remove-button click. Holders read this field at click time, so
     * setListener may be called after holders exist.
     */
    private AddTagListener listener;

    /**
     * Row kinds as stored in LineItem.viewType and returned by getItemViewType; onCreateViewHolder
     * maps each one to a single layout and holder class.
     */
    private int VIEW_TYPE_HEADER =0;
    private int VIEW_TYPE_SIMPLE_TEXT = 1;
    private int VIEW_TYPE_SINGLE_SELECT = 2;
    private int VIEW_TYPE_MULTI_SELECT = 3;
    private int VIEW_TYPE_DATE = 4;
    private int VIEW_TYPE_LOCATION = 5;

    private Context context;
    /**
     * Rows in display order. Header rows have a null model, and option rows also carry an
     * optionModel and its index.
     */
    private List<LineItem> lineItems;

    /**
     * Derived from the book's background color. lightColor tints selected marks and header text,
     * and both colors feed the ripple and radio button tints of each holder.
     */
    private int lightColor, darkColor;
    
    public TagsListRecyclerAdapter(Context context, int bookId, EntityTagInfoDetailsModel model) {
        this.context = context;
        // Both colors are computed here, before any holder is created, because every holder
        // constructor reads them to build its ripple backgrounds.
        this.lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        createLineItems(model);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout, and the chosen holder's view binding requires the
        // IDs that layout provides.
        if (VIEW_TYPE_HEADER == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tag_header_item, parent, false);
            return new HeaderViewHolder(v);

        } else if (VIEW_TYPE_SIMPLE_TEXT == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tag_list_item, parent, false);
            return new SimpleTextViewHolder(v);

        } else if (VIEW_TYPE_SINGLE_SELECT == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.radio_button_tag_item, parent, false);
            return new SingleSelectViewHolder(v);

        } else if (VIEW_TYPE_MULTI_SELECT == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                   .inflate(R.layout.checkbox_tag_item, parent, false);
           return new MultiSelectViewHolder(v);

        } else if (VIEW_TYPE_DATE == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.date_tag_item, parent, false);
            return new DateViewHolder(v);

        } else if (VIEW_TYPE_LOCATION == viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_tag_item, parent, false);
            return new LocationViewHolder(v);
        }
        
        return null;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {

        // The holder class and the row data come from the same position, so the row's viewType
        // decides which branch below runs and which fields it reads.
        final LineItem item = getItem(position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleText.setText(item.groupTitle);
            ((HeaderViewHolder) holder).titleText.setTextColor(lightColor);

        } else if (holder instanceof SimpleTextViewHolder) {
            ((SimpleTextViewHolder) holder).nameText.setText(item.model.getOptions().get(0).getValue());

            // Simple text rows read only the first option of the tag. The row counts as selected
            // when that option's tagged-by display name is non-empty, the same test
            // getSelectedTagCount uses. mutate() gives this view its own drawable state, so
            // tinting it does not recolor other views that share the background resource.
            if (!TextUtils.isEmpty(item.model.getOptions().get(0).getTaggedByUserDisplayName())) {
                ((SimpleTextViewHolder) holder).checkmarkImage.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
                // The remove button is made INVISIBLE rather than GONE when untagging is not
                // allowed, so its space in the row is kept either way.
                if (item.model.getOptions().get(0).isCanUntag()) {
                    ((SimpleTextViewHolder) holder).removeTagLayout.setVisibility(View.VISIBLE);
                } else {
                    ((SimpleTextViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                ((SimpleTextViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                ((SimpleTextViewHolder) holder).checkmarkImage.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_light_gray), PorterDuff.Mode.SRC_IN);
            }

            // The separator shows only when the next row is of the same kind, and the last row
            // never has one. For example, with rows simple, simple, header, the first simple row
            // shows a separator and the second hides it.
            if (position < lineItems.size() - 1 ) {
                if (getItem(position + 1).viewType == VIEW_TYPE_SIMPLE_TEXT) {
                    ((SimpleTextViewHolder) holder).separator.setVisibility(View.VISIBLE);
                } else {
                    ((SimpleTextViewHolder) holder).separator.setVisibility(View.GONE);
                }
            } else {
                ((SimpleTextViewHolder) holder).separator.setVisibility(View.GONE);
            }

        } else if (holder instanceof SingleSelectViewHolder) {
            ((SingleSelectViewHolder) holder).optionPosition = item.optionPosition;
            ((SingleSelectViewHolder) holder).nameText.setText(item.optionModel.getValue());

            // optionPosition was copied onto the holder just above because its click listeners
            // read it at click time. The radio button reflects only this option's tagged state;
            // sibling options are set when their own rows bind.
            if (!TextUtils.isEmpty(item.optionModel.getTaggedByUserDisplayName())) {
                ((SingleSelectViewHolder) holder).selectedButton.setChecked(true);
                if (item.optionModel.isCanUntag()) {
                    ((SingleSelectViewHolder) holder).removeTagLayout.setVisibility(View.VISIBLE);
                } else {
                    ((SingleSelectViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                ((SingleSelectViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                ((SingleSelectViewHolder) holder).selectedButton.setChecked(false);
            }

            // Same separator rule as the simple text rows, with single select as the matching
            // kind; a header or any other kind after this row hides it.
            if (position < lineItems.size() - 1 ) {
                if (getItem(position + 1).viewType == VIEW_TYPE_SINGLE_SELECT) {
                    ((SingleSelectViewHolder) holder).separator.setVisibility(View.VISIBLE);
                } else {
                    ((SingleSelectViewHolder) holder).separator.setVisibility(View.GONE);
                }
            } else {
                ((SingleSelectViewHolder) holder).separator.setVisibility(View.GONE);
            }

        } else if (holder instanceof MultiSelectViewHolder) {
            ((MultiSelectViewHolder) holder).optionPosition = item.optionPosition;

            ((MultiSelectViewHolder) holder).nameText.setText(item.optionModel.getValue());

            // Both branches set a filter on the checkmark background, the book color when tagged
            // and light gray otherwise, so a recycled holder never keeps the previous row's tint.
            if (!TextUtils.isEmpty(item.optionModel.getTaggedByUserDisplayName())) {
                ((MultiSelectViewHolder) holder).checkmarkImage.getBackground().mutate().setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
                if (item.optionModel.isCanUntag()) {
                    ((MultiSelectViewHolder) holder).removeTagLayout.setVisibility(View.VISIBLE);
                } else {
                    ((MultiSelectViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                ((MultiSelectViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                ((MultiSelectViewHolder) holder).checkmarkImage.getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.color_light_gray), PorterDuff.Mode.SRC_IN);
            }

            // Same separator rule, with multi select as the matching kind.
            if (position < lineItems.size() - 1 ) {
                if (getItem(position + 1).viewType == VIEW_TYPE_MULTI_SELECT) {
                    ((MultiSelectViewHolder) holder).separator.setVisibility(View.VISIBLE);
                } else {
                    ((MultiSelectViewHolder) holder).separator.setVisibility(View.GONE);
                }
            } else {
                ((MultiSelectViewHolder) holder).separator.setVisibility(View.GONE);
            }

        } else if (holder instanceof DateViewHolder) {
            // Date rows tint the icon itself rather than its background. A tagged date shows
            // option 0's date, formatted in UTC as month, day and year, in black. An untagged one
            // shows the select-date prompt in translucent black.
            if (!TextUtils.isEmpty(item.model.getOptions().get(0).getTaggedByUserDisplayName())) {
                ((DateViewHolder) holder).selectedImage.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
                ((DateViewHolder) holder).nameText.setText(DateUtils.getDateInUTC(item.model.getOptions().get(0).getDate(), "MMM d, yyyy"));
                ((DateViewHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                if (item.model.getOptions().get(0).isCanUntag()) {
                    ((DateViewHolder) holder).removeTagLayout.setVisibility(View.VISIBLE);
                } else {
                    ((DateViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                ((DateViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                ((DateViewHolder) holder).selectedImage.setColorFilter(ContextCompat.getColor(context, R.color.grey_600), PorterDuff.Mode.SRC_IN);
                ((DateViewHolder) holder).nameText.setText(context.getString(R.string.tags_select_date));
                ((DateViewHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_alpha_55));
            }

        } else if (holder instanceof LocationViewHolder) {
            // Location rows follow the date pattern: option 0's coordinates when tagged, the
            // select-location prompt otherwise.
            if (!TextUtils.isEmpty(item.model.getOptions().get(0).getTaggedByUserDisplayName())) {
                ((LocationViewHolder) holder).selectedImage.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
                if (item.model.getOptions().get(0).isCanUntag()) {
                    ((LocationViewHolder) holder).removeTagLayout.setVisibility(View.VISIBLE);
                } else {
                    ((LocationViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                }
                // The pattern keeps exactly two decimals, so 48.8566 shows as 48.86 and -2.3 as
                // -2.30. Integer digits beyond the two # signs are still printed.
                DecimalFormat decimalFormat = new DecimalFormat("##.00");
                ((LocationViewHolder) holder).nameText.setText(decimalFormat.format(item.model.getOptions().get(0).getLatitude()) + ", " +
                        decimalFormat.format(item.model.getOptions().get(0).getLongitude()));
                ((LocationViewHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                
            } else {
                ((LocationViewHolder) holder).removeTagLayout.setVisibility(View.INVISIBLE);
                ((LocationViewHolder) holder).selectedImage.setColorFilter(ContextCompat.getColor(context, R.color.grey_600), PorterDuff.Mode.SRC_IN);
                ((LocationViewHolder) holder).nameText.setText(context.getString(R.string.tags_select_location));
                ((LocationViewHolder) holder).nameText.setTextColor(ContextCompat.getColor(context, R.color.color_black_alpha_55));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the viewType stored by createLineItems, which onCreateViewHolder then receives.
        return lineItems.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        // Counts header rows and each option row, not tags.
        return lineItems.size();
    }
    
    public LineItem getItem(int position) {
        // position is a row index, not a tag index. Values outside 0 to getItemCount() - 1 throw
        // IndexOutOfBoundsException.
        return lineItems.get(position);
    }

    public EntityTagDetailsModel getTagModel(int position) {
        // Returns null for header rows; all option rows of one tag return the same model object.
        return lineItems.get(position).model;
    }

    /**
     * position is the row index and optionPosition the index within that tag's options list. All
     * option rows of a tag share one model, so the replaced list entry is seen through every row
     * of that tag. This row's optionModel is also swapped so its next bind reads the new option.
     * Simple text, date and location rows pass 0, since their bind reads option 0. Nothing here
     * tells the RecyclerView to redraw.
     */
    public void updateTag(EntityTagOptionDetailsModel optionModel, int position, int optionPosition) {
        lineItems.get(position).model.getOptions().set(optionPosition, optionModel);
        lineItems.get(position).optionModel = optionModel;
    }

    public void updateTags(EntityTagInfoDetailsModel model) {
        // Rebuilds every row from the new model. createLineItems assigns a new list object, and
        // the adapter is not notified here.
        lineItems.clear();
        createLineItems(model);
    }
    
    public int getSelectedTagCount() {
        // Skips headers by their null model. Rows with an optionModel test that option, and the
        // others test option 0 of their tag. For example, a single select tag with one of three
        // options tagged, plus a tagged date, gives 2.
        int selectedTagCount = 0;
        for (LineItem item: lineItems) {
            if (item.model != null) {
                if (item.optionModel == null) {
                    if (!TextUtils.isEmpty(item.model.getOptions().get(0).getTaggedByUserDisplayName())) {
                        ++selectedTagCount;
                    }
                } else {
                    if (!TextUtils.isEmpty(item.optionModel.getTaggedByUserDisplayName())) {
                        ++selectedTagCount;
                    }
                }
            }
        }
        return selectedTagCount;
    }

    public void setListener(AddTagListener listener) {
        // May be replaced at any time, since holders read the field on each click rather than at
        // construction.
        this.listener = listener;
    }
    
    private void createLineItems(EntityTagInfoDetailsModel model) {
        // A fresh list is built on each call, so earlier LineItem objects are not reused.
        lineItems = new ArrayList<>();

        // Each flag lets only the first tag of its type add a header, titled with that tag's
        // label. Later tags of the same type join the group without a title row, and simple text
        // tags never get a header.
        boolean singleSelectHeaderAdded = false;
        boolean multiSelectHeaderAdded = false;
        boolean dateHeaderAdded = false;
        boolean locationHeaderAdded = false;

        // Tags keep their input order, and a type id that matches none of the five enum ids adds
        // no row.
        for (EntityTagDetailsModel tag: model.getTags()) {

            // One row per simple text tag, even if the tag has several options.
            if (TagTypeEnum.SIMPLE_TEXT.getId() == tag.getTypeId()) {
                lineItems.add(new LineItem(tag.getLabel(), tag, VIEW_TYPE_SIMPLE_TEXT));

            } else if (TagTypeEnum.SINGLE_SELECT.getId() == tag.getTypeId()) {
                if (!singleSelectHeaderAdded) {
                    lineItems.add(new LineItem(tag.getLabel(), null, VIEW_TYPE_HEADER));
                    singleSelectHeaderAdded = true;
                }

                // One row per option, each keeping its index i so clicks and updateTag can address
                // the option in the tag's list. For example, a tag with options A, B and C yields
                // rows with option positions 0, 1 and 2.
                for (int i = 0; i < tag.getOptions().size(); i++) {
                    EntityTagOptionDetailsModel optionModel = tag.getOptions().get(i);
                    lineItems.add(new LineItem(tag.getLabel(), tag, optionModel, i, VIEW_TYPE_SINGLE_SELECT));
                }

            } else if (TagTypeEnum.MULTI_SELECT.getId() == tag.getTypeId()) {
                if (!multiSelectHeaderAdded) {
                    lineItems.add(new LineItem(tag.getLabel(), null, VIEW_TYPE_HEADER));
                    multiSelectHeaderAdded = true;
                }

                for (int i = 0; i < tag.getOptions().size(); i++) {
                    EntityTagOptionDetailsModel optionModel = tag.getOptions().get(i);
                    lineItems.add(new LineItem(tag.getLabel(), tag, optionModel, i, VIEW_TYPE_MULTI_SELECT));
                }

            } else if (TagTypeEnum.DATE.getId() == tag.getTypeId()) {
                if (!dateHeaderAdded) {
                    lineItems.add(new LineItem(tag.getLabel(), null, VIEW_TYPE_HEADER));
                    dateHeaderAdded = true;
                }
                // One row per date tag, reading option 0 of the tag when bound.
                lineItems.add(new LineItem(tag.getLabel(), tag, VIEW_TYPE_DATE));

            } else if (TagTypeEnum.LOCATION.getId() == tag.getTypeId()) {
                if (!locationHeaderAdded) {
                    lineItems.add(new LineItem(tag.getLabel(), null, VIEW_TYPE_HEADER));
                    locationHeaderAdded = true;
                }
                lineItems.add(new LineItem(tag.getLabel(), tag, VIEW_TYPE_LOCATION));
            }
        }
    }

    /**
     * One row of the list. model is null only for headers, and the constructors set optionModel
     * and optionPosition only for single and multi select option rows.
     */
    public class LineItem {
        String groupTitle;
        EntityTagDetailsModel model;
        EntityTagOptionDetailsModel optionModel;
        int optionPosition;
        int viewType;
        
        /**
         * Used for headers and for simple text, date and location rows; optionPosition is left at
         * 0.
         */
        public LineItem(String groupTitle, EntityTagDetailsModel model, int viewType) {
            this.groupTitle = groupTitle;
            this.model = model;
            this.viewType = viewType;
        }

        public LineItem(String groupTitle, EntityTagDetailsModel model, EntityTagOptionDetailsModel optionModel, int option, int viewType) {
            this.groupTitle = groupTitle;
            this.model = model;
            this.optionModel = optionModel;
            this.optionPosition = option;
            this.viewType = viewType;
        }
    }

    /**
     * optionPosition is the option index of the row last bound to this holder. Only select holders
     * set it; the others report 0 to the listener.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        int optionPosition;
        
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    public class HeaderViewHolder extends BaseViewHolder {

        @BindView(R.id.title) TextView titleText;
        
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    
    public class SimpleTextViewHolder extends BaseViewHolder {

        @BindView(R.id.container) RelativeLayout containerLayout;
        @BindView(R.id.name) TextView nameText;
        @BindView(R.id.checkmark) ImageView checkmarkImage;
        @BindView(R.id.remove_tag_layout) RelativeLayout removeTagLayout;
        @BindView(R.id.separator) View separator;

        SimpleTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Clears any color filter on the checkmark background when the holder is created;
            // onBindViewHolder then sets the tint for each row.
            checkmarkImage.getBackground().setColorFilter(null);
            // Each view gets its own ripple drawable built from the adapter's book colors.
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the listener gets the row's
                    // current index. Simple text rows always report option 0.
                    listener.onItemPressed(getAdapterPosition(), 0);
                }
            });
            removeTagLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoved(getAdapterPosition(), 0);
                }
            });
            
        }
    }

    public class SingleSelectViewHolder extends BaseViewHolder {

        @BindView(R.id.container) RelativeLayout containerLayout;
        @BindView(R.id.name) TextView nameText;
        @BindView(R.id.selected) AppCompatRadioButton selectedButton;
        @BindView(R.id.remove_tag_layout) RelativeLayout removeTagLayout;
        @BindView(R.id.separator) View separator;

        SingleSelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The radio button tint list is built from the book colors once per holder;
            // onBindViewHolder only changes the checked state.
            CompoundButtonCompat.setButtonTintList(selectedButton, ColorHelper.getColorStateList(lightColor, darkColor));

            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optionPosition holds the value set by the last bind, so the click names the
                    // option this row currently shows.
                    listener.onItemPressed(getAdapterPosition(), optionPosition);
                }
            });
            removeTagLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoved(getAdapterPosition(), optionPosition);
                }
            });
        }
    }

    public class MultiSelectViewHolder extends BaseViewHolder {

        @BindView(R.id.container) RelativeLayout containerLayout;
        @BindView(R.id.name) TextView nameText;
        @BindView(R.id.selected) ImageView checkmarkImage;
        @BindView(R.id.remove_tag_layout) RelativeLayout removeTagLayout;
        @BindView(R.id.separator) View separator;

        MultiSelectViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Same reset as the simple text checkmark; bind sets the tint for each row.
            checkmarkImage.getBackground().setColorFilter(null);

            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemPressed(getAdapterPosition(), optionPosition);
                }
            });
            removeTagLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal passes the same row and option pair as a press, so the listener can
                    // find the option to untag.
                    listener.onItemRemoved(getAdapterPosition(), optionPosition);
                }
            });
        }
    }

    public class DateViewHolder extends BaseViewHolder {

        @BindView(R.id.container) RelativeLayout containerLayout;
        @BindView(R.id.name) TextView nameText;
        @BindView(R.id.selected) ImageView selectedImage;
        @BindView(R.id.remove_tag_layout) RelativeLayout removeTagLayout;

        DateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Date rows report option 0, the single option their bind reads.
                    listener.onItemPressed(getAdapterPosition(), 0);
                }
            });
            removeTagLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoved(getAdapterPosition(), 0);
                }
            });
        }
    }

    public class LocationViewHolder extends BaseViewHolder {

        @BindView(R.id.container) RelativeLayout containerLayout;
        @BindView(R.id.name) TextView nameText;
        @BindView(R.id.selected) ImageView selectedImage;
        @BindView(R.id.remove_tag_layout) RelativeLayout removeTagLayout;

        LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            
            containerLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Location rows also report option 0, matching their bind.
                    listener.onItemPressed(getAdapterPosition(), 0);
                }
            });
            removeTagLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(lightColor, darkColor));
            removeTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemRemoved(getAdapterPosition(), 0);
                }
            });

        }
    }

    /**
     * Both callbacks receive the adapter row position and the option index within that row's tag.
     * A click changes nothing in the adapter; rows change only through updateTag or updateTags.
     */
    public interface AddTagListener {
        void onItemPressed(int position, int optionPosition);
        void onItemRemoved(int position, int optionPosition);
    }
}
