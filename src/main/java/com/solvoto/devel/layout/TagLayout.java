/*
 * Builds a read-only tag row from either a summary model or a details model, showing an optional
 * label and a value text whose form depends on the tag type. Both constructors resolve the book's
 * background color, inflate tag_layout into this frame and bind the view fields before handing the
 * model to the matching setup method. The setup methods dereference those fields, so binding must
 * come first. Dates become UTC text, locations become rounded coordinates, and other types become
 * a comma-joined list of option values. Only the summary setup attaches the listener, and only the
 * details setup filters multi-option lists down to tagged options.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.tags.TagLocationActivity;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.tags.EntityTagDetailsModel;
import com.solvoto.devel.model.tags.EntityTagOptionDetailsModel;
import com.solvoto.devel.model.tags.EntityTagSummaryModel;
import com.solvoto.devel.model.tags.TagOptionModel;
import com.solvoto.devel.model.tags.TagTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.utils.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

import net.servicestack.func.Func;
import net.servicestack.func.Predicate;

/**
 * Provides layouts for read only tag summary details and tag details.  When tags
 * have a single option or a list of multiple options, the value is represented
 * as text.  Date tags are shown as formatted dates and location tags as their
 * coordinates.
 *
 * The EntityTagSummaryModel used for summary layouts lists all of its
 * options.  The EntityTagDetailsModel used for details layout marks
 * tag options as "isTagged", and only those options are listed.
 */
public class TagLayout extends FrameLayout {

    /**
     * Callback for taps on summary rows. It may be null, and then taps are ignored.
     */
    public interface TagListener {
        /**
         * This event is published when the user taps a tag layout created
         * from an EntityTagSummaryModel.  Layouts created from an
         * EntityTagDetailsModel do not notify the listener.
         */
        void onTagPressed(final FrameLayout tagLayout, final EntityTagSummaryModel model);
    }

    /**
     * Kept for the string lookup and for starting the location activity from click handlers.
     */
    private Context context;
    /**
     * Book background color. Only the summary setup applies it, as the text color of the label and
     * the value.
     */
    private int lightColor;
    /**
     * Book id passed along when opening the location screen. Only the details constructor assigns
     * it.
     */
    private int bookId;
    private TagListener listener;

    @BindView(R.id.container_layout)
    FrameLayout containerLayout;

    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;

    @BindView(R.id.tag_label)
    TextView tagLabelText;

    @BindView(R.id.tag_name)
    TextView tagNameText;

    @BindView(R.id.separator)
    View separator;

    /**
     * Creates tag layouts using the read only EntityTagSummaryModel.
     */
    public TagLayout(Context context, int bookId,
                     EntityTagSummaryModel summaryModel,
                     TagListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Resolved before inflation. The summary setup reads it when coloring the text.
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this frame with attachToRoot set to true, then binds the annotated fields.
        // Both steps must precede setup, which uses those fields directly.
        View view = inflater.inflate(R.layout.tag_layout, this, true);
        ButterKnife.bind(this, view);

        setupSummaryLayout(summaryModel);
    }

    /**
     * Creates tag layouts using the EntityTagDetailsModel.
     */
    public TagLayout(Context context, int bookId,
                     EntityTagDetailsModel detailsModel,
                     TagListener listener) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.listener = listener;
        // The details setup never applies this color, so details rows keep the text colors defined
        // in the inflated layout.
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.tag_layout, this, true);
        ButterKnife.bind(this, view);

        setupDetailsLayout(detailsModel);
    }

    /**
     * Sets up tag layouts for the read only EntityTagSummaryModel.
     */
    private void setupSummaryLayout(final EntityTagSummaryModel summaryModel) {
        tagLabelText.setTextColor(lightColor);
        tagNameText.setTextColor(lightColor);

        // Set tag label
        if (!TextUtils.isEmpty(summaryModel.getLabel())) {
            // Formats the label through a string resource that takes the label as its argument. An
            // empty or null label hides the label view instead.
            String label = context.getString(R.string.community_topic_message_tag_label, summaryModel.getLabel());
            tagLabelText.setText(label);
        } else {
            tagLabelText.setVisibility(View.GONE);
        }

        // Set tag values
        if (TagTypeEnum.DATE.getId() == summaryModel.getTypeId()) {
            // Date tags read only the first option, so an empty options list throws here. The date
            // is formatted in UTC as abbreviated month, day and four-digit year.
            TagOptionModel optionDetailsModel = summaryModel.getOptions().get(0);
            String strDate = DateUtils.getDateInUTC(optionDetailsModel.getDate(), "MMM d, yyyy");
            tagNameText.setText(strDate);

        } else if (TagTypeEnum.LOCATION.getId() == summaryModel.getTypeId()) {
            final TagOptionModel optionDetailsModel = summaryModel.getOptions().get(0);
            // The pattern ##.00 keeps exactly two decimals and forces no integer digit, rounding
            // half-even by default. For example, 40.7128 gives 40.71, -73.9857 gives -73.99, and
            // 0.5 gives .50.
            DecimalFormat formatter = new DecimalFormat("##.00");
            String lat = formatter.format(optionDetailsModel.getLatitude());
            String lng = formatter.format(optionDetailsModel.getLongitude());
            tagNameText.setText(lat + ", " + lng);
            containerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = TagLocationActivity.makeIntent(context, bookId, optionDetailsModel.getLatitude(), optionDetailsModel.getLongitude());
                    context.startActivity(intent);
                }
            });

        } else {
            // A single option is shown as its value alone. With zero options the loop below runs
            // no times and the value text becomes empty.
            if (summaryModel.getOptions().size() == 1) {
                TagOptionModel optionDetailsModel = summaryModel.getOptions().get(0);
                tagNameText.setText(optionDetailsModel.getValue());
            } else {
                StringBuilder builder = new StringBuilder();
                // Joins every option value with a comma and a space between them and none after
                // the last, so Red, Blue and Green give "Red, Blue, Green".
                for (int i=0; i<summaryModel.getOptions().size(); i++) {
                    builder.append(summaryModel.getOptions().get(i).getValue());
                    if (i+1 < summaryModel.getOptions().size()) {
                        builder.append(", ");
                    }
                }
                tagNameText.setText(builder.toString());
            }
        }

        // Taps on the container report this row and its model to the listener, if one was given.
        containerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagPressed(TagLayout.this, summaryModel);
                }
            }
        });
    }

    /**
     * Sets up tag layouts for the EntityTagDetailsModel.
     *
     * When more than one option exists, only the options marked with
     * "isTagged" are listed.
     */
    private void setupDetailsLayout(final EntityTagDetailsModel detailsModel) {

        // Set tag label
        if (!TextUtils.isEmpty(detailsModel.getLabel())) {
            String label = context.getString(R.string.community_topic_message_tag_label, detailsModel.getLabel());
            tagLabelText.setText(label);
        } else {
            tagLabelText.setVisibility(View.GONE);
        }

        // Set tag values
        if (TagTypeEnum.DATE.getId() == detailsModel.getTypeId()) {
            // Follows the same first-option rule and UTC date pattern as summary rows, so an empty
            // options list also throws here.
            EntityTagOptionDetailsModel optionDetailsModel = detailsModel.getOptions().get(0);
            String strDate = DateUtils.getDateInUTC(optionDetailsModel.getDate(), "MMM d, yyyy");
            tagNameText.setText(strDate);

        } else if (TagTypeEnum.LOCATION.getId() ==detailsModel.getTypeId()) {
            // Coordinates are rounded for display the same way as in summary rows.
            final EntityTagOptionDetailsModel optionDetailsModel = detailsModel.getOptions().get(0);
            DecimalFormat formatter = new DecimalFormat("##.00");
            String lat = formatter.format(optionDetailsModel.getLatitude());
            String lng = formatter.format(optionDetailsModel.getLongitude());
            tagNameText.setText(lat + ", " + lng);
            // Tapping opens the location screen with the full latitude and longitude from the
            // model, not the rounded text.
            containerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = TagLocationActivity.makeIntent(context, bookId, optionDetailsModel.getLatitude(), optionDetailsModel.getLongitude());
                    context.startActivity(intent);
                }
            });

        } else {
            // A single option is shown even if it is not marked tagged. The tagged filter applies
            // only when there are zero or two or more options.
            if (detailsModel.getOptions().size() == 1) {
                EntityTagOptionDetailsModel optionDetailsModel = detailsModel.getOptions().get(0);
                tagNameText.setText(optionDetailsModel.getValue());
            } else {
                // Build a comma delimited list of the tag options marked with isTagged.
                StringBuilder builder = new StringBuilder();
                // Keeps only the options whose isTagged returns true.
                List<EntityTagOptionDetailsModel> selectedOptions = Func.filter(detailsModel.getOptions(), new Predicate<EntityTagOptionDetailsModel>() {
                    @Override
                    public boolean apply(EntityTagOptionDetailsModel entityTagOptionDetailsModel) {
                        return entityTagOptionDetailsModel.isTagged();
                    }
                });
                // When no option is tagged, or there are no options, the value text is never set
                // and keeps whatever the inflated layout gave it.
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    for (int i=0; i<selectedOptions.size(); i++) {
                        builder.append(selectedOptions.get(i).getValue());
                        if (i+1 < selectedOptions.size()) {
                            builder.append(", ");
                        }
                    }
                    tagNameText.setText(builder.toString());
                }
            }
        }
    }

    /**
     * Passes a View visibility constant straight to the divider view, so a containing list decides
     * which rows show it.
     */
    public void setSeparatorVisibility(int visibility) {
        separator.setVisibility(visibility);
    }
}
