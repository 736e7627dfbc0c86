/*
 * Supplies rows for a list or dropdown of users, each showing a full name and a round letter
 * avatar. getView and getDropDownView follow the same steps. Each reuses or inflates a user_item
 * row, keeping its ViewHolder in the view tag, then builds the display name. It then loads a
 * placeholder drawable made from the name's first letter and a colour looked up for that letter.
 * getCount and getItem read the users field, which setUsers can replace.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvoto.devel.R;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.session.UserModel;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.widgets.CircularImageView;
import com.solvoto.devel.widgets.PlaceholderDrawable;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecipientListAdapter extends ArrayAdapter<UserModel> {

    /**
     * The adapter's own reference to the backing list. getCount and getItem use it instead of
     * ArrayAdapter's internal storage, so setUsers changes what is shown.
     */
    private List<UserModel> users;
    private Context context;

    public RecipientListAdapter(Context context, List<UserModel> users) {
        super(context, R.layout.user_item, users);
        this.context = context;
        this.users = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to recycle. The holder is kept in the tag,
        // so a recycled row skips the id lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.user_item, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserModel user = getItem(position);
        if(user != null) {
            String fullName;
            // Without a first name, the row shows a fallback string built from the user's id.
            // Otherwise it shows first and last name joined by a space: first name A and last name
            // B give "A B".
            if (TextUtils.isEmpty(user.getFirstName())) {
                fullName = context.getString(R.string.survey_user_no_name, Integer.toString(user.getId()));
            } else {
                fullName = user.getFirstName() + " "+ user.getLastName();
            }
            viewHolder.name.setText(fullName);

            // The avatar is 50 dp converted to pixels, used for both width and height of the
            // centre-cropped image.
            int width = (int) UiUtils.pxFromDp(context, 50);
            // The same first letter feeds both the placeholder text and the colour lookup.
            String firstLetter = String.valueOf(fullName.charAt(0));
            int color = ColorHelper.getColorResForLetter(context, firstLetter);

            // The same letter drawable is given as the placeholder and as the error image, so the
            // avatar shows it while loading and also if the load fails.
            Picasso.with(context)
                    .load(-1)
                    .error(new PlaceholderDrawable(context, firstLetter, color, 55))
                    .placeholder(new PlaceholderDrawable(context, firstLetter, color, 55))
                    .centerCrop().resize(width, width)
                    .into(viewHolder.profileImage);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.user_item, parent, false);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This path reads the user's fields directly, so every dropdown position must hold a
        // non-null user.
        UserModel user = getItem(position);
        String fullName;
        if (TextUtils.isEmpty(user.getFirstName())) {
            fullName = context.getString(R.string.survey_user_no_name, Integer.toString(user.getId()));
        } else {
            fullName = user.getFirstName() + " " + user.getLastName();
        }
        viewHolder.name.setText(fullName);

        int width = (int) UiUtils.pxFromDp(context, 50);
        String firstLetter = String.valueOf(fullName.charAt(0));
        int color = ColorHelper.getColorResForLetter(context, firstLetter);

        Picasso.with(context)
                .load(-1)
                .error(new PlaceholderDrawable(context, firstLetter, color, 55))
                .placeholder(new PlaceholderDrawable(context, firstLetter, color, 55))
                .centerCrop().resize(width, width)
                .into(viewHolder.profileImage);

        return convertView;
    }

    @Override
    public int getCount() {
        return this.users.size();
    }

    @Override
    public UserModel getItem(int position) {
        return this.users.get(position);
    }

    public void setUsers(List<UserModel> users) {
        this.users = users;
    }

    public class ViewHolder {
        @Nullable
        @BindView(R.id.profile_image)
        CircularImageView profileImage;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.selected)
        AppCompatCheckBox checkImage;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // The checkbox in the user_item layout is hidden once for each holder, and nothing
            // here shows it again, so these rows have no selection box.
            checkImage.setVisibility(View.GONE);
        }
    }
}
