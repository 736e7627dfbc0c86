/*
 * Turns one ContactDetailsModel into a flat list of rows for a RecyclerView: a header with the
 * contact's picture, name and subtitle, then rows for configured profile fields that have values,
 * or a placeholder row when there are none. The constructor picks the book colours and builds the
 * list once. getItemViewType reads each row's stored view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it from the LineItem at that position. Taps on a
 * field's request button reach the RequestFieldListener with the field id, if a listener is set.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.book.UserProfileSectionConfigModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.session.UserSummaryModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.UserProfileFieldAccessEnum;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.model.user.UserProfileFieldValue;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailsRecyclerAdapter extends RecyclerView.Adapter<ContactDetailsRecyclerAdapter.BaseViewHolder> {
    /**
     * Row kinds are stored on each LineItem and returned by getItemViewType; onCreateViewHolder
     * switches on these values.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_NO_PROFILE = 2;
    private Context context;
    /**
     * The list is built once in the constructor and never changed afterwards, so positions stay
     * stable for the adapter's lifetime.
     */
    private ArrayList<LineItem> lineItems;
    /**
     * lightColor is the book's background colour and paints the enabled request button; darkColor
     * is a darker shade of it.
     */
    private int lightColor;
    private int darkColor;
    /**
     * createLineItems sets this when only the header row exists, which also adds the placeholder
     * row; the header binding then hides the name.
     */
    private boolean userProfileNotSetup;

    /**
     * This listener is optional; while it is null, request button taps do nothing.
     */
    private RequestFieldListener listener;

    public interface RequestFieldListener {
        void requestField(int fieldId);
    }

    public ContactDetailsRecyclerAdapter(Context context, int bookId, ContactDetailsModel contactDetailsModel) {
        this.context = context;
        lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        darkColor = UiUtils.darker(lightColor);
        // The row list is built only here, and the adapter offers no way to rebuild it, so a new
        // model needs a new adapter.
        createLineItems(contactDetailsModel);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView;
        if (viewType == VIEW_TYPE_HEADER) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_profile_header, parent, false);
            return new ProfileHeaderViewHolder(rowView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_field_item, parent, false);
            return new ContactFieldItemViewHolder(rowView);
        } else if (viewType == VIEW_TYPE_NO_PROFILE) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_profile_no_profile_item, parent, false);
            return new ContactNoProfileSetupViewHolder(rowView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The row data comes from the position, while the holder's class decides which branch
        // fills it; both follow from the same viewType.
        LineItem lineItem = getItem(position);
        if (holder instanceof ProfileHeaderViewHolder) {
            ProfileHeaderViewHolder headerViewHolder = (ProfileHeaderViewHolder) holder;
            // Picasso loads the thumbnail URL asynchronously into the circular image; with no user
            // or no thumbnail, no load is started.
            if (lineItem.userSummaryModel != null && lineItem.userSummaryModel.getProfilePicThumbnail() != null) {
                Picasso.with(context).load(lineItem.userSummaryModel.getProfilePicThumbnail().getUrl()).into(headerViewHolder.profileImage);
            }
            // Both names must be non-empty to show the full name. For a user missing either one,
            // the user id is formatted into the no-name string, so id 42 is passed as "42"; with
            // no user, the name is blank.
            if (lineItem.userSummaryModel != null && !TextUtils.isEmpty(lineItem.userSummaryModel.getFirstName()) && !TextUtils.isEmpty(lineItem.userSummaryModel.getLastName())) {
                String firstName = lineItem.userSummaryModel.getFirstName();
                String lastName = lineItem.userSummaryModel.getLastName();
                headerViewHolder.nameText.setText(firstName + "  " + lastName);
            } else if (lineItem.userSummaryModel != null) {
                headerViewHolder.nameText.setText(context.getString(R.string.survey_user_no_name, Integer.toString(lineItem.userSummaryModel.getId())));
            } else {
                headerViewHolder.nameText.setText("");
            }
            headerViewHolder.titleText.setText(lineItem.contactSubTitle);

            // Customizing for a contact without a user profile
            if (userProfileNotSetup) {
                // userProfileNotSetup is fixed for the adapter's lifetime and only position 0 is a
                // header, so no later bind reverses these changes.
                headerViewHolder.nameText.setVisibility(View.GONE);
                headerViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } else if (holder instanceof ContactFieldItemViewHolder) {
            ContactFieldItemViewHolder itemViewHolder = (ContactFieldItemViewHolder) holder;
            itemViewHolder.fieldNameText.setText(lineItem.fieldConfigModel.getName());
            // Null and empty values both show as an empty string, so a reused holder does not keep
            // an earlier row's value.
            if (!TextUtils.isEmpty(lineItem.fieldValue)) {
                itemViewHolder.fieldValueText.setText(lineItem.fieldValue);
            } else {
                itemViewHolder.fieldValueText.setText("");
            }
            // Only PRIVATE fields can show the button: REQUESTED shows a disabled grey label, NONE
            // shows an enabled request button, and any other shared status or visibility hides it.
            if (lineItem.fieldConfigModel.getVisibility() == UserProfileFieldAccessEnum.PRIVATE) {
                if (lineItem.sharedStatus == UserProfileFieldSharedStatusEnum.REQUESTED) {
                    itemViewHolder.requestButton.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    itemViewHolder.requestButton.setTextColor(ContextCompat.getColor(context, R.color.color_black_alpha_55));
                    itemViewHolder.requestButton.setText(context.getText(R.string.contacts_requested_item_text));
                    itemViewHolder.requestButton.setEnabled(false);
                    itemViewHolder.requestButton.setVisibility(View.VISIBLE);
                } else if (lineItem.sharedStatus == UserProfileFieldSharedStatusEnum.NONE) {
                    // This restores the background, text color and enabled state, since a reused
                    // holder may come from a REQUESTED row.
                    itemViewHolder.requestButton.setBackgroundColor(lightColor);
                    itemViewHolder.requestButton.setTextColor(itemViewHolder.defaultRequestTextColors);
                    itemViewHolder.requestButton.setText(context.getText(R.string.contacts_request_item_text));
                    itemViewHolder.requestButton.setEnabled(true);
                    itemViewHolder.requestButton.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.requestButton.setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.requestButton.setVisibility(View.GONE);
            }
        } else if (holder instanceof ContactNoProfileSetupViewHolder) {
            ContactNoProfileSetupViewHolder contactNoProfileSetupViewHolder = (ContactNoProfileSetupViewHolder) holder;
            contactNoProfileSetupViewHolder.emptyText.setText(R.string.empty_contact_profile_title);
            contactNoProfileSetupViewHolder.subText.setText(R.string.empty_contacts_no_user_profile);
        }
    }

    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row carries its own view type, so the list order alone defines what appears at each
        // position.
        return lineItems.get(position).viewType;
    }

    public void setListener(RequestFieldListener listener) {
        this.listener = listener;
    }

    /**
     * A position outside the list, including RecyclerView's NO_POSITION (-1), throws
     * IndexOutOfBoundsException.
     */
    public LineItem getItem(int position) {
        return lineItems.get(position);
    }

    private void createLineItems(ContactDetailsModel contactDetailsModel) {
        // The header is added first, so position 0 is always the header row.
        lineItems = new ArrayList<LineItem>();

        LineItem headerItem = new LineItem(VIEW_TYPE_HEADER);
        headerItem.userSummaryModel = contactDetailsModel.getUser();
        headerItem.userSummaryModel = contactDetailsModel.getUser();
        headerItem.contactSubTitle = contactDetailsModel.getSubtitle();
        lineItems.add(headerItem);

        // Adding a line for every configured field that has a profile value.
        if (contactDetailsModel.getProfileConfigHashModel() != null && contactDetailsModel.getProfileConfigHashModel().getData() != null) {
            List<UserProfileSectionConfigModel> sections = contactDetailsModel.getProfileConfigHashModel().getData().getSections();

            // getSections() and getProfileFieldValues() are iterated directly, so both must be
            // non-null once config data is present.
            for (UserProfileSectionConfigModel section : sections) {
                if (section.getFields() != null && section.getFields().size() > 0) {
                    for (UserProfileFieldConfigModel configField : section.getFields()) {
                        for (UserProfileFieldValue profileField : contactDetailsModel.getProfileFieldValues()) {
                            if (profileField.getFieldId() == configField.getId()) {
                                LineItem lineItem = new LineItem(VIEW_TYPE_ITEM);
                                lineItem.fieldConfigModel = configField;
                                // AppHelper supplies the displayed value and the shared status
                                // from the model and the config field, not from the matched
                                // profileField itself.
                                lineItem.fieldValue = AppHelper.getProfileFieldValue(contactDetailsModel, configField);
                                lineItem.sharedStatus = AppHelper.getProfileSharedStatus(contactDetailsModel, configField);
                                lineItems.add(lineItem);
                            }
                        }
                    }
                }
            }
        }

        // A count of 1 means only the header was added, for example when there is no config data
        // or no value matches; the placeholder then becomes position 1.
        if (getItemCount() == 1) {
            userProfileNotSetup = true;
            LineItem emptyItem = new LineItem(VIEW_TYPE_NO_PROFILE);
            lineItems.add(emptyItem);
        }
    }

    /**
     * Holds one row's data, and only the fields for its viewType are filled: user and subtitle for
     * the header; config, value and status for field rows; none for the placeholder.
     */
    public class LineItem {
        UserSummaryModel userSummaryModel;
        String contactSubTitle;
        UserProfileFieldConfigModel fieldConfigModel;
        UserProfileFieldSharedStatusEnum sharedStatus;
        String fieldValue;
        int viewType;

        public LineItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * A common parent lets one adapter type hold all three row holders.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProfileHeaderViewHolder extends BaseViewHolder {
        @BindView(R.id.profile_image)
        CircularImageView profileImage;
        @BindView(R.id.name)
        TextView nameText;
        @BindView(R.id.title)
        TextView titleText;

        public ProfileHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This holder is an inner, not static, class, so its click handler can read the adapter's
     * listener and items.
     */
    public class ContactFieldItemViewHolder extends BaseViewHolder {
        @BindView(R.id.field_value)
        TextView fieldValueText;
        @BindView(R.id.field_name)
        TextView fieldNameText;
        @BindView(R.id.request_button)
        Button requestButton;
        ColorStateList defaultRequestTextColors;

        public ContactFieldItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The original text colours are stored before any bind changes them, so a NONE row can
            // restore the button after a REQUESTED row greyed it.
            defaultRequestTextColors = requestButton.getTextColors();
            requestButton.setBackgroundColor(lightColor);
            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time rather than at bind time, so it
                        // matches the row the holder shows now.
                        LineItem lineItem = getItem(getAdapterPosition());
                        listener.requestField(lineItem.fieldConfigModel.getId());
                    }
                }
            });
        }
    }

    public class ContactNoProfileSetupViewHolder extends BaseViewHolder {
        @BindView(R.id.empty_text)
        TextView emptyText;
        @BindView(R.id.subtext)
        TextView subText;

        public ContactNoProfileSetupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
