/*
 * Shows a full-screen message after login for one site, with a header, a sub-header and the site's
 * logo. makeIntent packs the site id and both texts as extras, and onCreate hands them to a new
 * fragment, which keeps them in its arguments bundle. The fragment binds its views, fills in the
 * texts and the scroll bar colour, then observes the site summary by id to load the logo. The
 * activity styles the toolbar in light gray, leaves by finishing with a reverse slide, and offers
 * a help menu item that opens technical assistance for the same site.
 */
package com.solvoto.devel.activity.startup;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.base.BaseFragment;
import com.solvoto.devel.database.model.SiteSummary;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.KeyboardUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;
import com.solvoto.devel.viewmodel.LoginCompleteMessageViewModel;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.squareup.picasso.Picasso;

public class LoginCompleteMessageActivity extends AbstractActivity {
    //================================================================================
    // Static
    //================================================================================

    private static final String LOG_TAG = LoginCompleteMessageActivity.class.getName();

    //================================================================================
    // Static Methods
    //================================================================================

    public static Intent makeIntent(Context context, int siteId, String header, String subHeader) {
        // These extra keys must match the ones onCreate and the help menu read back; a missing
        // siteId reads as 0.
        Intent intent = new Intent(context, LoginCompleteMessageActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putExtra("header", header);
        intent.putExtra("subHeader", subHeader);
        return intent;
    }

    //================================================================================
    // Override
    //================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a second copy in the container.
        if (savedInstanceState == null) {
            // Instantiate fragment, set as container's content view
            LoginCompleteMessageFragment frag = LoginCompleteMessageFragment.newInstance(getIntent().getIntExtra("siteId", 0),
                    getIntent().getStringExtra("header"),
                    getIntent().getStringExtra("subHeader"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, frag).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back and closes the keyboard first; the call still falls through
        // to super and returns its value.
        if (item.getItemId() == android.R.id.home) {
            KeyboardUtils.closeKeyboardIfShown(this);
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always ends this activity rather than popping any fragment back stack; the
        // transition override must follow finish to replace the default exit animation.
        finish();
        overridePendingTransition(R.anim.backward_left_to_right, R.anim.backward_right_to_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.cab_login, menu);

        MenuItem helpMenu = menu.findItem(R.id.login_help);

        helpMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Read from the intent at click time, so it matches the id the fragment was given;
                // 0 if the extra was never set.
                int siteId = getIntent().getIntExtra("siteId", 0);
                Intent intent = TechnicalAssistanceActivity.makeIntent(LoginCompleteMessageActivity.this, siteId, 0);
                startActivity(intent);
                overridePendingTransition(R.anim.forward_right_to_left, R.anim.forward_left_to_right);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setView() {
        setContentView(R.layout.base);
    }

    //================================================================================
    // Methods
    //================================================================================

    private void setupToolbar() {
        setColorsForSite();
        getSupportActionBar().setTitle("");
        getAppBarLayout().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getAppBarLayout(),0);

        getToolbar().setBackgroundColor(ContextCompat.getColor(this, R.color.color_light_gray));
        ViewCompat.setElevation(getToolbar(),0);
        ColorHelper.changeStatusBarColor(this, R.color.color_light_gray);

        // SRC_IN keeps the arrow icon's shape from its alpha but paints it entirely in gray, so it
        // shows on the light gray bar.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_left_white_24dp);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.color_gray), PorterDuff.Mode.SRC_IN);

        getSupportActionBar().setHomeAsUpIndicator(drawable);
        showBackButton();
        // FLAG_FULLSCREEN hides the status bar while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //================================================================================
    // Inner Classes
    //================================================================================

    public static class LoginCompleteMessageFragment extends BaseFragment {

        /**
         * Copies of the argument values, read in onCreate; the arguments bundle itself is what
         * survives recreation.
         */
        private int siteId;
        private String header;
        private String subHeader;

        private LoginCompleteMessageViewModel viewModel;

        /**
         * Values go in the arguments Bundle rather than constructor fields because the framework
         * recreates fragments with the no-arg constructor and restores only the arguments.
         */
        public static LoginCompleteMessageFragment newInstance(int siteId, String header, String subHeader) {
            LoginCompleteMessageFragment fragment = new LoginCompleteMessageFragment();

            Bundle args = new Bundle();
            args.putInt("siteId", siteId);
            args.putString("header", header);
            args.putString("subHeader", subHeader);
            fragment.setArguments(args);

            return fragment;
        }

        //================================================================================
        // Variables
        //================================================================================

        @BindView(R.id.scrollView) CustomScrollBarScrollView scrollView;

        /**
         * Package-private so the generated binding class can assign and null them; they are null
         * before onCreateView and after onDestroyView.
         */
        @BindView(R.id.logo_image) ImageView logoImage;
        @BindView(R.id.header) TextView headerText;
        @BindView(R.id.sub_header) TextView subHeaderText;

        /**
         * Returned by ButterKnife.bind and held so onDestroyView can release the views.
         */
        private Unbinder unbinder;

        //================================================================================
        // Lifecycle
        //================================================================================

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Relies on the fragment being built through newInstance; without arguments
            // getArguments returns null and this throws.
            siteId = getArguments().getInt("siteId");
            header = getArguments().getString("header");
            subHeader = getArguments().getString("subHeader");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View view = getActivity().getLayoutInflater().inflate(R.layout.login_complete_message_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            // Must run after bind, since it writes to the bound views.
            setupView();

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Nulls the bound view fields so the destroyed view hierarchy can be collected; a
            // second unbind on the same binding throws.
            unbinder.unbind();
        }

        private void setupView() {
            // The scroll bar takes the site background colour stored as a hex string in shared
            // preferences.
            scrollView.setScrollBarColor(UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor()));
            headerText.setText(header);
            subHeaderText.setText(subHeader);
        }


        //================================================================================
        // Methods
        //================================================================================

        @Override
        public void setupViewModel() {
            viewModel = ViewModelProviders.of(this).get(LoginCompleteMessageViewModel.class);
            // With the fragment as lifecycle owner, summaries arrive only while it is started and
            // the observer is removed on destroy. Each delivered summary reloads the logo.
            viewModel.getSiteSummaryLiveData(siteId).observe(this, this::onSiteSummary);
        }

        private void onSiteSummary(@NonNull SiteSummary summary) {
            // Picasso fetches the logo URL asynchronously and sets it on logoImage when done.
            Picasso.with(getActivity()).load(summary.getLogoUrl()).into(logoImage);
        }

        /**
         * Base fragment hooks left empty here, since this screen has no extra setup or loading
         * state.
         */
        @Override
        public void setupUi() {
            // do nothing
        }

        @Override
        public void showLoading() {
            // do nothing
        }

        @Override
        public void hideLoading() {
            // do nothing
        }
    }
}
