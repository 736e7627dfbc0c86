/*
 * Shows users as a list of centered name rows, one per user, each displaying the user's display
 * name. Tapping a row's name layout reports its position to SelectAgentListener, which can map it
 * back to a user with getItem. The list is kept by reference, not copied, and the adapter has no
 * notify calls, so a refresh is needed after the list changes.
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
import com.solvoto.devel.model.session.UserModel;

import java.util.List;

public class SelectAgentRecyclerAdapter extends RecyclerView.Adapter<SelectAgentRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<UserModel> list;

    private SelectAgentListener listener;

    public SelectAgentRecyclerAdapter(Context context, List<UserModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_centered_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UserModel user = getItem(position);

        // Only the display name is shown, so two users with the same display name look identical.
        holder.nameText.setText(user.getDisplayName());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public UserModel getItem(int position) {
        return list.get(position);
    }

    public void setListener(SelectAgentListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_layout) LinearLayout nameLayout;
        @BindView(R.id.name) TextView nameText;

        ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // The click is attached once per holder and reads the position at click time, so it
            // stays correct after the holder is rebound to another user.
            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        // Taps made before a listener is set are dropped. The position can be
                        // RecyclerView.NO_POSITION (-1) during a pending update, and getItem(-1)
                        // would throw IndexOutOfBoundsException.
                        listener.onAgentSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface SelectAgentListener {
        void onAgentSelected(int index);
    }
}
