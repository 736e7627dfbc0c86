/*
 * Shows one stored account on a site as a row: site logo, domain, account email, and a status
 * icon. The icon marks the current session or opens a removal dialog. The constructor observes
 * SiteItemViewModel's summary for siteId, and each emitted summary rebinds the row. Tapping a row
 * of another session posts a SiteSelectionEvent. Confirming removal posts a SessionLogoutEvent.
 * Both go to whatever EventBus subscribers are registered.
 */
package com.solvoto.devel.layout;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvoto.devel.R;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.database.model.UserSession;
import com.solvoto.devel.events.SessionLogoutEvent;
import com.solvoto.devel.events.SiteSelectionEvent;
import com.solvoto.devel.manager.SessionManager;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.SiteItemViewModel;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class SiteItemLayout extends LinearLayout {
    private Context context;
    private SiteItemViewModel viewModel;
    private String email;
    private int siteId;
    private String sessionId;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.site_icon)
    ImageView siteIcon;

    @BindView(R.id.site)
    TextView siteText;

    @BindView(R.id.user_account)
    TextView userAccountText;

    @BindView(R.id.status)
    ImageView status;

    public SiteItemLayout(FragmentActivity context, String sessionId, int siteId, String email) {
        super(context);
        this.context = context;
        this.sessionId = sessionId;
        this.siteId = siteId;
        this.email = email;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.site_list_item, this, true);
        ButterKnife.bind(this, view);

        // Scoped to the activity, so every row in it shares one SiteItemViewModel. The activity is
        // the lifecycle owner, so updates continue as long as it lives.
        viewModel = ViewModelProviders.of(context).get(SiteItemViewModel.class);
        viewModel.getSiteSummaryLiveData(siteId).observe(context, this::onSiteSummary);
    }

    private void onSiteSummary(SiteSummary siteSummary) {
        // Rows live as long as Home; log-out clears the stored summaries while Home still observes them.
        if (siteSummary == null) {
            return;
        }
        // Read at each emission. The click handler below captures this snapshot, so a later
        // session change takes effect only on the next emission.
        UserSession currentSession = SessionManager.getInstance().getSession();
        // sessionId must be non-null, since equals is called on it.
        if(currentSession != null && sessionId.equals(currentSession.getSessionId()) ) {
            status.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_check_24dp));
            UiUtils.setViewColor(context, status, R.color.red_300);
            // Clears a delete handler left by an earlier emission, when this row was not yet the
            // current session.
            status.setOnClickListener(null);
        } else {
            status.setBackground(ContextCompat.getDrawable(context, R.mipmap.ic_close_grey600_24dp));
            status.setOnClickListener(view -> {
                showDeleteAccountDialog();
            });
        }

        userAccountText.setText(email);
        siteText.setText(siteSummary.getDomain().replace("https://",""));
        Picasso.with(context).load(siteSummary.getLogoUrl()).into(siteIcon);

        container.setOnClickListener(v -> {
            // Nothing happens when tapping the current session's row or when there is no session.
            if(currentSession != null && !sessionId.equals(currentSession.getSessionId()) ) {
                EventBus.getDefault().post(new SiteSelectionEvent(sessionId, siteId));
            }
        });
    }

    private void showDeleteAccountDialog() {
        // autoDismiss(false) means each button must dismiss the dialog itself, as both handlers
        // do.
        new MaterialDialog.Builder(context)
                .title(context.getString(R.string.overflow_remove_account))
                .content(context.getString(R.string.overflow_remove_account_message))
                .autoDismiss(false)
                .negativeText(R.string.button_cancel)
                .negativeColor(ContextCompat.getColor(context, R.color.color_black_alpha_55))
                .onNegative((dialog, action) -> dialog.dismiss())
                .positiveText(R.string.button_ok)
                .positiveColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()))
                .onPositive((dialog, action) -> {
                    // Posted before the dialog closes, carrying only this row's sessionId.
                    EventBus.getDefault().post(new SessionLogoutEvent(sessionId));
                    dialog.dismiss();
                })
                .build()
                .show();
    }
}
