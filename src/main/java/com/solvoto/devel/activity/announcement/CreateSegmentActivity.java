/*
 * Lets the user pick, from a spinner, how to choose the recipients of an announcement, then moves
 * on to the matching screen. The activity sets its title and book colours from the last book
 * viewed and, on first creation, adds the fragment with returnSegmentId false. The fragment stores
 * that flag in the shared SegmentSingleton in onCreate and resets it to false in onDestroyView, so
 * other screens can read it while this one is live. The spinner is filled from the string array
 * R.array.segments_options, and the next button maps the selected position either to posting an
 * event on the default EventBus or to starting one of four activities.
 */
package com.solvoto.devel.activity.announcement;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.StringArrayAdapter;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.event.EventBusActionType;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.singleton.SegmentSingleton;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class CreateSegmentActivity extends AbstractActivity {

    public static final String LOG_TAG = CreateSegmentActivity.class.getName();

    /**
     * CLEAR_TOP means that if an instance is already in the task, the activities above it are
     * finished and that instance is reused.
     */
    public static Intent makeIntent(final Context context) {
        Intent intent = new Intent(context, CreateSegmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(LOG_TAG, "onCreate called");

        setupToolbar();

        // The fragment manager restores the fragment after recreation, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            CreateSegmentFragment fragment = CreateSegmentFragment.newInstance(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    private void setupToolbar() {
        setTitle(getString(R.string.segments_title));
        showBackButton();
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
    }

    public static class CreateSegmentFragment extends AbstractFragment {

        private int bookId;
        private Unbinder unbinder;
        /**
         * Built in setupView from a copy of the options array; its order fixes the positions that
         * nextListener tests.
         */
        private StringArrayAdapter adapter;

        @BindView(R.id.progress_bar_layout)     RelativeLayout progressBarLayout;
        @BindView(R.id.progress_bar)            ProgressBar progressBar;
        @BindView(R.id.segment_spinner)         Spinner segmentSpinner;
        @BindView(R.id.bottom_bar_layout)       LinearLayout bottomBarLayout;
        @BindView(R.id.next)                    TextView nextButton;

        public static CreateSegmentFragment newInstance(boolean returnSegmentId) {
            CreateSegmentFragment fragment = new CreateSegmentFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("returnSegmentId", returnSegmentId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            bookId = RetrievePreferences.getLastBookViewed(getActivity());
            boolean returnSegmentId = getArguments().getBoolean("returnSegmentId");
            // The flag goes into a process-wide singleton rather than a field, so screens started
            // from here read the same value.
            SegmentSingleton.getInstance().setReturnSegmentId(returnSegmentId);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.create_segment_layout, container, false);
            unbinder = ButterKnife.bind(this, view);

            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            LogUtils.d(LOG_TAG, "onDestroyView called");
            super.onDestroyView();
            unbinder.unbind();
            // Reset after unbinding so the shared flag does not stay true once this screen's view
            // is gone.
            SegmentSingleton.getInstance().setReturnSegmentId(false);
        }

        @OnClick(R.id.next)
        public void nextListener() {
            // Position follows the order of R.array.segments_options
            int position = segmentSpinner.getSelectedItemPosition();

            // Positions follow the array order. Position 0 navigates nowhere and only posts
            // INVITE_EVERYONE for whatever EventBus subscribers are registered. Any position above
            // 4 does nothing.
            if (position == 0) {
                EventBus.getDefault().post(EventBusActionType.INVITE_EVERYONE);
            } else if (position == 1) {
                startActivity(SegmentsActivity.makeIntent(getContext()));
            } else if (position == 2) {
                startActivity(UsersForSegmentsActivity.makeIntent(getContext()));
            } else if (position == 3) {
                startActivity(SegmentQueriesActivity.makeIntent(getContext(), false));
            } else if (position == 4) {
                startActivity(SegmentCriteriaListActivity.makeIntent(getContext()));
            }
        }

        private void setupView() {
            // activity is not declared in this class, so it comes from AbstractFragment; the
            // spinner, bottom bar and ripple all take the book colours from it.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            bottomBarLayout.setBackgroundColor(activity.getBookColor());
            nextButton.setBackground(ColorHelper.getAdaptiveRippleDrawable(activity.getBookColorLightTint(),
                            activity.getBookColorDarkTint()));

            String[] options = (getResources().getStringArray(R.array.segments_options));
            // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
            // being handed to the adapter.
            adapter = new StringArrayAdapter(getActivity(), new ArrayList<>(Arrays.asList(options)));
            segmentSpinner.setAdapter(adapter);
        }

    }

}
