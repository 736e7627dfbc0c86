/*
 * Shows one category of the signed-in user's alerts and keeps them in step with the server.
 * onResume and each ALERTS_UPDATED socket event call loadAlerts, which replaces the alerts list
 * and alertListTimestamp from the response. The adapter reads that same list when it binds a row
 * and when a row is tapped. A tap goes through onAlertPressed, which marks the alert read locally
 * and on the server before opening its screen, and the menu item calls markAllRead. Both mark
 * requests carry the timestamp of the list last loaded, which stays 0 until a load succeeds.
 */
package com.solvoto.devel.activity.alert;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.apiv3Services.V3SiteService;
import com.solvoto.devel.communication.site.GetSiteUserAlertsRequest;
import com.solvoto.devel.communication.site.PostSiteUserAlertsMarkAllReadRequest;
import com.solvoto.devel.communication.site.PostSiteUserAlertsMarkAsReadRequest;
import com.solvoto.devel.helper.AppHelper;
import com.solvoto.devel.model.alert.AlertCategoryEnum;
import com.solvoto.devel.model.alert.AlertListModel;
import com.solvoto.devel.model.alert.AlertModel;
import com.solvoto.devel.socket.model.SocketCommand;
import com.solvoto.devel.socket.model.SocketCommandModel;
import com.solvoto.devel.utils.AppUtils;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;
import com.solvoto.devel.widgets.EmptyDataLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's message or event alerts, of one book or, with bookId 0, of the whole site.
 * Tapping an alert marks it as read and opens the screen it points at; the menu marks all as read.
 * The list is fetched again whenever the websocket tells of new unseen counts.
 */
public class AlertsActivity extends AbstractActivity {

    private static final String LOG_TAG = AlertsActivity.class.getName();

    /**
     * 0 means the site-wide list; a positive id picks the book's alerts and the book's colours.
     */
    private int bookId;
    private int categoryId;
    /**
     * Timestamp of the response that last filled alerts.
     */
    private long alertListTimestamp;
    /**
     * Shared with the adapter. Each successful load replaces it rather than clearing it, so a
     * failed load or a response without a list leaves the previous rows in place.
     */
    private List<AlertModel> alerts = new ArrayList<>();

    private View progressLayout;
    private EmptyDataLayout emptyText;
    private AlertsAdapter adapter = new AlertsAdapter();

    public static Intent makeIntent(Context context, int bookId, int categoryId) {
        Intent intent = new Intent(context, AlertsActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("categoryId", categoryId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        // A missing bookId falls back to 0, the site-wide list, and a missing category falls back
        // to messages.
        bookId = getIntent().getIntExtra("bookId", 0);
        categoryId = getIntent().getIntExtra("categoryId", AlertCategoryEnum.MESSAGE.getId());

        // Every category other than EVENT gets the messages title.
        setTitle(getString(categoryId == AlertCategoryEnum.EVENT.getId() ? R.string.alerts_events_title : R.string.alerts_messages_title));
        showBackButton();
        if (bookId > 0) {
            setColorsForBook(bookId);
        } else {
            setColorsForSite();
        }

        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole container and not only the inflated layout.
        View view = getLayoutInflater().inflate(R.layout.recycler_view_layout, (ViewGroup) findViewById(R.id.container), true);
        progressLayout = view.findViewById(R.id.progress_bar_layout);
        ((ProgressBar) view.findViewById(R.id.progress_bar)).getIndeterminateDrawable().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        emptyText = (EmptyDataLayout) view.findViewById(R.id.list_empty);
        emptyText.setWidgetIds(R.mipmap.ic_empty_96dp, R.string.empty_content_title, R.string.empty_content_user);
        emptyText.setVisibility(View.GONE);
        CustomScrollBarRecyclerView listView = (CustomScrollBarRecyclerView) view.findViewById(R.id.list);
        listView.setScrollBarColor(bookColor);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, not only in onCreate, so it is refreshed after
        // returning from a screen that an alert opened.
        loadAlerts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item has no id, so its click is handled here rather than in onOptionsItemSelected.
        menu.add(R.string.alerts_mark_all_read).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                markAllRead();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs on the main thread, so loadAlerts can touch the views directly; all other socket
     * commands are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketCommandModel event) {
        if (SocketCommand.ALERTS_UPDATED.equals(event.getCommand())) {
            loadAlerts();
        }
    }

    private void loadAlerts() {
        // The spinner stays up until one of the two callbacks hides it.
        progressLayout.setVisibility(View.VISIBLE);

        GetSiteUserAlertsRequest request = new GetSiteUserAlertsRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setSiteId(AppUtils.getSiteId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setCategoryId(categoryId);
        request.setBookId(bookId);

        // Each callback posts to the UI thread before it touches the views or the shared list.
        V3SiteService.getInstance(this).getSiteUserAlerts(request, new V3SiteService.SiteUserAlertsListener() {
            @Override
            public void onSiteUserAlerts(final AlertListModel alertList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressLayout.setVisibility(View.GONE);
                        // Both the model and its list must be present; otherwise the old list and
                        // timestamp are kept, but the spinner is still hidden.
                        if (alertList != null && alertList.getAlerts() != null) {
                            alertListTimestamp = alertList.getTimestamp();
                            alerts = alertList.getAlerts();
                        }
                        adapter.notifyDataSetChanged();
                        // The empty layout follows the list held after the update: a response with
                        // 0 alerts shows it, and one with 3 alerts hides it.
                        emptyText.setVisibility(alerts.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onSiteUserAlertsError() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the list and the empty layout are left as they were.
                        progressLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void onAlertPressed(AlertModel alert) {
        // Only unread alerts send a request; an alert that is already read goes straight to
        // navigation.
        if (!alert.isRead()) {
            // Marking the alert locally first makes the row lose its bold text at once. If the
            // request fails, the flag stays true until the next load replaces the list.
            alert.setRead(true);
            adapter.notifyDataSetChanged();

            PostSiteUserAlertsMarkAsReadRequest request = new PostSiteUserAlertsMarkAsReadRequest();
            request.setSessionId(AppUtils.getSessionId());
            request.setSiteId(AppUtils.getSiteId());
            request.setUserId(AppUtils.getSessionUserId());
            request.setAlertId(alert.getId());
            request.setCategoryId(categoryId);
            request.setTimestamp(alertListTimestamp);

            // Success needs no UI work, and failure is only logged.
            V3SiteService.getInstance(this).postSiteUserAlertsMarkAsRead(request, new V3SiteService.SiteUserAlertsMarkAsReadListener() {
                @Override
                public void onSiteUserAlertsMarkAsRead() {
                }

                @Override
                public void onSiteUserAlertsMarkAsReadError() {
                    LogUtils.e(LOG_TAG, "Marking the alert as read has failed");
                }
            });
        }

        // Alert types without a screen give no intent.
        Intent intent = AppHelper.getIntentForAlertResult(this, alert);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Marks the alerts of the list shown as read; the server's new unseen counts reload the list.
     */
    private void markAllRead() {
        // The local list is not touched here, so rows keep their bold state until the list is
        // reloaded.
        PostSiteUserAlertsMarkAllReadRequest request = new PostSiteUserAlertsMarkAllReadRequest();
        request.setSessionId(AppUtils.getSessionId());
        request.setSiteId(AppUtils.getSiteId());
        request.setUserId(AppUtils.getSessionUserId());
        request.setBookId(bookId);
        request.setCategoryId(categoryId);
        // Sends the timestamp of the list last loaded, as onAlertPressed does.
        request.setTimestamp(alertListTimestamp);

        V3SiteService.getInstance(this).postSiteUserAlertsMarkAllRead(request, new V3SiteService.SiteUserAlertsMarkAsReadListener() {
            @Override
            public void onSiteUserAlertsMarkAsRead() {
            }

            @Override
            public void onSiteUserAlertsMarkAsReadError() {
                LogUtils.e(LOG_TAG, "Marking all alerts as read has failed");
            }
        });
    }

    /**
     * Two lines a row: the alert text, bold while unread, and its date.
     */
    private class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is created; these rows need
            // no fields of their own.
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AlertModel alert = alerts.get(position);
            TextView text = (TextView) holder.itemView.findViewById(android.R.id.text1);
            text.setText(alert.getText());
            // Rows are recycled, so the typeface is set in both cases. Setting only BOLD would
            // leave a reused row bold after its alert has been read.
            text.setTypeface(null, alert.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(DateUtils.getDate(alert.getDateCreated(), DateUtils.DATE_FORMAT_5));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so a
                    // click after the list has changed uses the row's current index.
                    onAlertPressed(alerts.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return alerts.size();
        }
    }
}
