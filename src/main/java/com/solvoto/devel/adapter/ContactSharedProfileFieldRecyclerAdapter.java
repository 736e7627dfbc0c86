/*
 * Turns one contact's profile field values into a sectioned RecyclerView list. The constructor
 * takes the book's background colour and builds lineItems once: for each share state (requested,
 * shared, none) that has fields, it adds a header row titled with the contact's name, then one row
 * per field. getItemViewType reports each row's stored type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills in text and button colours. Button clicks
 * look up their row by adapter position and pass its field config id and a target share state to
 * the ShareListener given to setListener.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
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
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.contact.ContactDetailsHashModel;
import com.solvoto.devel.model.contact.ContactDetailsModel;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.model.user.UserProfileFieldConfigModel;
import com.solvoto.devel.model.user.UserProfileFieldSharedStatusEnum;
import com.solvoto.devel.model.user.UserProfileFieldValue;

import java.util.ArrayList;
import java.util.List;

public class ContactSharedProfileFieldRecyclerAdapter extends RecyclerView.Adapter<ContactSharedProfileFieldRecyclerAdapter.BaseViewHolder> {

    private Context context;
    /**
     * Book background colour, used both for header text and as the background of every row button.
     */
    private int lightColor;
    private int bookId;
    private int userId;
    /**
     * Filled only by createLineItems during construction and not changed anywhere else in this
     * class, so the count, view types and items read by the RecyclerView stay consistent.
     */
    private ArrayList<LineItem> lineItems;
    /**
     * Null until setListener is called; clicks arriving while it is null do nothing.
     */
    private ShareListener listener;

    /**
     * Field initialisers, including the VIEW_TYPE constants declared near the end, run before this
     * body, so createLineItems can already use them.
     */
    public ContactSharedProfileFieldRecyclerAdapter(Context context, ContactDetailsModel model, int bookId, int userId) {
        this.context = context;
        this.lightColor = ColorHelper.getColor(context, bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
        this.bookId = bookId;
        this.userId = userId;
        // Must run last: createLineItems reads context, bookId and userId, which are assigned
        // above.
        this.createLineItems(model);
    }

    /**
     * Maps each type from getItemViewType to its layout and holder; the holder constructors bind
     * views and attach click listeners, so a layout missing one of the expected ids fails here.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_REQUESTED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_field_requested_item, parent, false);
            return new RequestedProfileFieldViewHolder(v);
        } else if (viewType == VIEW_TYPE_SHARED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_field_shared_item, parent, false);
            return new SharedProfileFieldViewHolder(v);
        } else if (viewType == VIEW_TYPE_NOT_SHARED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_field_not_shared_item, parent, false);
            return new NotSharedProfileFieldViewHolder(v);
        }
        return null;
    }

    /**
     * Branches on holder class instead of view type, which works because onCreateViewHolder pairs
     * each view type with exactly one holder class.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LineItem lineItem = this.getItem(position);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerTitle.setTextColor(this.lightColor);
            // For header rows fieldValue holds the formatted section title, not a profile value.
            headerHolder.headerTitle.setText(lineItem.fieldValue);
        } else if (holder instanceof RequestedProfileFieldViewHolder){
            RequestedProfileFieldViewHolder requestedHolder = (RequestedProfileFieldViewHolder)holder;
            // Only field rows reach this branch, and createLineItems sets fieldConfigModel on
            // every one of them.
            requestedHolder.fieldNameText.setText(lineItem.fieldConfigModel.getName());
            // A null or empty value clears the field value text.
            if (!TextUtils.isEmpty(lineItem.fieldValue)) {
                requestedHolder.fieldValueText.setText(lineItem.fieldValue);
            } else {
                requestedHolder.fieldValueText.setText("");
            }
            requestedHolder.shareButton.setBackgroundColor(this.lightColor);
            requestedHolder.dismissButton.setBackgroundColor(this.lightColor);
        } else if (holder instanceof SharedProfileFieldViewHolder){
            SharedProfileFieldViewHolder sharedHolder = (SharedProfileFieldViewHolder)holder;
            sharedHolder.fieldNameText.setText(lineItem.fieldConfigModel.getName());
            if (!TextUtils.isEmpty(lineItem.fieldValue)) {
                sharedHolder.fieldValueText.setText(lineItem.fieldValue);
            } else {
                // Setting empty text explicitly stops a reused holder from still showing the value
                // of the row it displayed before.
                sharedHolder.fieldValueText.setText("");
            }
            sharedHolder.unshareButton.setBackgroundColor(this.lightColor);
        } else if (holder instanceof NotSharedProfileFieldViewHolder) {
            NotSharedProfileFieldViewHolder notSharedHolder = (NotSharedProfileFieldViewHolder)holder;
            notSharedHolder.fieldNameText.setText(lineItem.fieldConfigModel.getName());
            if (!TextUtils.isEmpty(lineItem.fieldValue)) {
                notSharedHolder.fieldValueText.setText(lineItem.fieldValue);
            } else {
                notSharedHolder.fieldValueText.setText("");
            }
            notSharedHolder.shareButton.setBackgroundColor(this.lightColor);
        }
    }

    /**
     * Zero when the contact lookup or the model gave nothing, because lineItems then stays empty.
     */
    @Override
    public int getItemCount() {
        return lineItems.size();
    }

    /**
     * One of the four VIEW_TYPE constants, as stored when createLineItems made the row.
     */
    @Override
    public int getItemViewType(int position) {
        return this.lineItems.get(position).viewType;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Delegates to ArrayList.get, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public LineItem getItem(int position) {
        return this.lineItems.get(position);
    }

    /**
     * Headers set only viewType and fieldValue; field rows also set sharedStatus and
     * fieldConfigModel.
     */
    public class LineItem {

        String fieldValue;
        UserProfileFieldSharedStatusEnum sharedStatus;
        int viewType;
        UserProfileFieldConfigModel fieldConfigModel;

        public LineItem(int viewType) {
            this.viewType = viewType;
        }

    }

    /**
     * Common supertype, so a single adapter type parameter covers all four holders.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder{

        @BindView(R.id.title)
        TextView headerTitle;

        public HeaderViewHolder(View v) {
            super(v);
            // ButterKnife.bind fills headerTitle through the matching _ViewBinding class before
            // the holder is used.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Row for a field not shared yet; its share button asks the listener to move the field to
     * SHARED.
     */
    public class NotSharedProfileFieldViewHolder extends BaseViewHolder {

        @BindView(R.id.field_name)
        TextView fieldNameText;
        @BindView(R.id.field_value)
        TextView fieldValueText;
        @BindView(R.id.share)
        Button shareButton;

        public NotSharedProfileFieldViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the rows were created
                    // still gets the click.
                    if (ContactSharedProfileFieldRecyclerAdapter.this.listener != null) {
                        // The position is read when the button is clicked rather than stored at
                        // construction, because the same holder is rebound to other rows as the
                        // list scrolls.
                        LineItem lineItem = ContactSharedProfileFieldRecyclerAdapter.this.getItem(getAdapterPosition());
                        ContactSharedProfileFieldRecyclerAdapter.this.listener.shareField(lineItem.fieldConfigModel.getId(), UserProfileFieldSharedStatusEnum.SHARED);
                    }
                }
            });
        }

    }

    /**
     * Row for a shared field; its unshare button asks the listener to set the field back to NONE.
     */
    public class SharedProfileFieldViewHolder extends BaseViewHolder {

        @BindView(R.id.field_name)
        TextView fieldNameText;
        @BindView(R.id.field_value)
        TextView fieldValueText;
        @BindView(R.id.unshare)
        Button unshareButton;

        public SharedProfileFieldViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            unshareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContactSharedProfileFieldRecyclerAdapter.this.listener != null) {
                        LineItem lineItem = ContactSharedProfileFieldRecyclerAdapter.this.getItem(getAdapterPosition());
                        ContactSharedProfileFieldRecyclerAdapter.this.listener.shareField(lineItem.fieldConfigModel.getId(), UserProfileFieldSharedStatusEnum.NONE);
                    }
                }
            });
        }

    }

    /**
     * Row for a field the contact asked for: share requests SHARED and dismiss requests NONE, and
     * both resolve the row the same way.
     */
    public class RequestedProfileFieldViewHolder extends BaseViewHolder {

        @BindView(R.id.field_name)
        TextView fieldNameText;
        @BindView(R.id.field_value)
        TextView fieldValueText;
        @BindView(R.id.share)
        Button shareButton;
        @BindView(R.id.dismiss)
        Button dismissButton;

        public RequestedProfileFieldViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContactSharedProfileFieldRecyclerAdapter.this.listener != null) {
                        LineItem lineItem = ContactSharedProfileFieldRecyclerAdapter.this.getItem(getAdapterPosition());
                        ContactSharedProfileFieldRecyclerAdapter.this.listener.shareField(lineItem.fieldConfigModel.getId(), UserProfileFieldSharedStatusEnum.SHARED);
                    }
                }
            });
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContactSharedProfileFieldRecyclerAdapter.this.listener != null) {
                        LineItem lineItem = ContactSharedProfileFieldRecyclerAdapter.this.getItem(getAdapterPosition());
                        // Dismissing sends the same NONE state that unsharing a shared field
                        // sends.
                        ContactSharedProfileFieldRecyclerAdapter.this.listener.shareField(lineItem.fieldConfigModel.getId(), UserProfileFieldSharedStatusEnum.NONE);
                    }
                }
            });
        }

    }

    /**
     * Adds sections in the fixed order requested, shared, not shared, and adds each header only
     * when its section has fields. Example: two requested fields, none shared and one not shared
     * give five rows at positions 0 to 4: header, requested, requested, header, not shared.
     */
    private void createLineItems(ContactDetailsModel model) {
        this.lineItems = new ArrayList<LineItem>();

        // look up the contact whose name goes into the section headers
        BookAllModelDataManager dataManager = new BookAllModelDataManager(context);
        ContactDetailsHashModel contactDetailsHashModel = dataManager.selectContactDetails(userId, bookId);

        // Without a user in the looked-up details no rows are built at all, even when the model
        // has field values, since every header needs the name.
        if (contactDetailsHashModel != null && contactDetailsHashModel.getData() != null && contactDetailsHashModel.getData().getUser() != null) {
            // A null first or last name is written as empty text.
            String contactName = ((contactDetailsHashModel.getData().getUser().getFirstName() != null ? contactDetailsHashModel.getData().getUser().getFirstName() : "") + " " + (contactDetailsHashModel.getData().getUser().getLastName() != null ? contactDetailsHashModel.getData().getUser().getLastName() : "")).trim();
            // Because of the trim above, a first name with a null last name yields just the first
            // name, and two null names yield empty text. The model also needs at least one field
            // value, or the list stays empty.
            if (model != null && model.getProfileFieldValues() != null && model.getProfileFieldValues().size() > 0) {
                // Each of the three filtered lists feeds one section below, in the order
                // requested, shared, not shared.
                List<UserProfileFieldValue> requestedProfileFieldValues = AppHelper.getProfileFieldValuesByStatus(model.getProfileFieldValues(), UserProfileFieldSharedStatusEnum.REQUESTED);
                List<UserProfileFieldValue> sharedProfileFieldValues = AppHelper.getProfileFieldValuesByStatus(model.getProfileFieldValues(), UserProfileFieldSharedStatusEnum.SHARED);
                List<UserProfileFieldValue> nonSharedProfileFieldValues = AppHelper.getProfileFieldValuesByStatus(model.getProfileFieldValues(), UserProfileFieldSharedStatusEnum.NONE);

                // profile fields that the contact has requested you to share
                if (requestedProfileFieldValues.size() > 0) {
                    LineItem requestedFieldsHeader = new LineItem(VIEW_TYPE_HEADER);
                    // The header text comes from a format string resource with the contact name as
                    // its argument.
                    requestedFieldsHeader.fieldValue = context.getString(R.string.contacts_shared_requested_by, contactName);
                    this.lineItems.add(requestedFieldsHeader);
                }
                for (UserProfileFieldValue profileFieldValue : requestedProfileFieldValues) {
                    // Each row resolves its config from the model and the value, then its value
                    // and share status from that config; the config's id is what the click
                    // handlers later send to the listener.
                    UserProfileFieldConfigModel configModel = AppHelper.getConfigModel(model, profileFieldValue);
                    LineItem requestedProfileField = new LineItem(VIEW_TYPE_REQUESTED);
                    requestedProfileField.fieldValue = AppHelper.getProfileFieldValue(model, configModel);
                    requestedProfileField.sharedStatus = AppHelper.getProfileSharedStatus(model, configModel);
                    requestedProfileField.fieldConfigModel = configModel;
                    this.lineItems.add(requestedProfileField);
                }

                // profile fields that are currently shared
                if (sharedProfileFieldValues.size() > 0) {
                    LineItem sharedFieldsHeader = new LineItem(VIEW_TYPE_HEADER);
                    sharedFieldsHeader.fieldValue = context.getString(R.string.contacts_shared_my_profile_fields, contactName);
                    this.lineItems.add(sharedFieldsHeader);
                }
                for (UserProfileFieldValue profileFieldValue : sharedProfileFieldValues) {
                    UserProfileFieldConfigModel configModel = AppHelper.getConfigModel(model, profileFieldValue);
                    // Same build as the requested rows, but with the shared view type, so the row
                    // gets the unshare layout.
                    LineItem sharedProfileField = new LineItem(VIEW_TYPE_SHARED);
                    sharedProfileField.fieldValue = AppHelper.getProfileFieldValue(model, configModel);
                    sharedProfileField.sharedStatus = AppHelper.getProfileSharedStatus(model, configModel);
                    sharedProfileField.fieldConfigModel = configModel;
                    this.lineItems.add(sharedProfileField);
                }

                // profile fields that are not shared
                if (nonSharedProfileFieldValues.size() > 0) {
                    LineItem nonSharedFieldsHeader = new LineItem(VIEW_TYPE_HEADER);
                    nonSharedFieldsHeader.fieldValue = context.getString(R.string.contacts_shared_not_shared, contactName);
                    this.lineItems.add(nonSharedFieldsHeader);
                }
                for (UserProfileFieldValue profileFieldValue : nonSharedProfileFieldValues) {
                    UserProfileFieldConfigModel configModel = AppHelper.getConfigModel(model, profileFieldValue);
                    // Not shared rows get the layout with the share button.
                    LineItem notSharedProfileField = new LineItem(VIEW_TYPE_NOT_SHARED);
                    notSharedProfileField.fieldValue = AppHelper.getProfileFieldValue(model, configModel);
                    notSharedProfileField.sharedStatus = AppHelper.getProfileSharedStatus(model, configModel);
                    notSharedProfileField.fieldConfigModel = configModel;
                    this.lineItems.add(notSharedProfileField);
                }
            }
        }
    }

    /**
     * Values stored in each row and matched in onCreateViewHolder, so they must stay distinct;
     * changing one also changes which layout its rows get.
     */
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_REQUESTED = 1;
    private final int VIEW_TYPE_SHARED = 2;
    private final int VIEW_TYPE_NOT_SHARED = 3;

    /**
     * Receives the field config id and the share state the user picked; the adapter does not
     * update its own rows after the call.
     */
    public interface ShareListener {
        void shareField(int profileFieldConfigId, UserProfileFieldSharedStatusEnum sharedStatus);
    }
}
