package com.solvoto.devel.activity.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.adapter.TouchImagePagerAdapter;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.utils.LogUtils;

import java.util.ArrayList;

/**
 * Activity to show images in a Pager
 *
 */

public class ImageViewerPagerActivity extends AbstractActivity {
    private final static String LOG_TAG = ImageViewerPagerActivity.class.getName();

    /**
     * Make an intent to start the activity
     *
     * @param context    The app's activity context
     * @param imageUris  An ArrayList of image Uris
     * @param startIndex The index where the pager will start
     */
    public static Intent makeIntent(
            final Context context,
            final ArrayList<Uri> imageUris,
            final int startIndex,
            final String appTitleText,
            final String pageTitleText
    ) {

        final Intent intent = new Intent(context, ImageViewerPagerActivity.class);

        // These keys must match the ones read in onCreate. The URIs need an ArrayList so they can
        // travel as a parcelable array list extra.
        intent.putExtra("uriData", imageUris);
        // A missing "viewIndex" falls back to page 0 on the reading side. Out-of-range values are
        // clamped by ViewPager.setCurrentItem to the adapter's bounds.
        intent.putExtra("viewIndex", startIndex);
        intent.putExtra("appTitle", appTitleText);
        intent.putExtra("pageTitle", pageTitleText);

        return intent;
    }

    @Override
    protected void setView() {
        // Need to requestWindowFeature to hide title bar before the super.setView
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag goes with the title feature, before the content is attached, so the
        // pager opens with no status bar.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.setView();
    }

    /**
     * Create the pager for showing images.
     *
     * @param savedInstanceState Data from a previously saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is in place while the base class runs its own
        // setup.
        lockOrientation = false;
        super.onCreate(savedInstanceState);

        LogUtils.d(this.getClass().getName(), "onCreate called");

        // The base layout may not supply a toolbar, so it is only hidden when one exists.
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }

        // Only on a fresh start. After recreation the restored fragment is already in the
        // container, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            final ImageViewerPagerFragment fragment = ImageViewerPagerFragment.newInstance(
                    this.getIntent().<Uri>getParcelableArrayListExtra("uriData"),
                    this.getIntent().getIntExtra("viewIndex", 0),
                    this.getIntent().getStringExtra("appTitle"),
                    this.getIntent().getStringExtra("pageTitle")
            );

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }

    }

    /**
     * Nested fragment class
     */
    public static class ImageViewerPagerFragment extends AbstractFragment {
        private ArrayList<Uri> uris;
        private int index;
        private String appTitle;
        private String pageTitle;
        private Unbinder unbinder;

        @BindView(R.id.image_view_pager)
        ViewPager pager;

        @BindView(R.id.book_name)
        TextView bookNameText;

        @BindView(R.id.page_name)
        TextView pageNameText;

        // Required empty public constructor
        public ImageViewerPagerFragment() { }

        /**
         * A new instance of this fragment
         *
         * @param uris  The ArrayList of uris to images
         * @param index The index to start the pager viewer at
         * @return A new instance of fragment ImageViewerPagerFragment
         */
        public static ImageViewerPagerFragment newInstance(final ArrayList<Uri> uris, final int index, final String appTitleText, final String pageTitleText) {
            // All four values go in the arguments bundle so they survive when the system recreates
            // the fragment through the empty constructor.
            final ImageViewerPagerFragment fragment = new ImageViewerPagerFragment();

            final Bundle args = new Bundle();
            args.putParcelableArrayList("uriData", uris);
            args.putInt("viewIndex",index);
            args.putString("appTitle", appTitleText);
            args.putString("pageTitle", pageTitleText);

            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Initialize the fragment
         *
         * @param savedInstanceState Saved data
         */
        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Read from arguments so the values are present both on first creation and after
            // recreation. Missing titles come through as null.
            this.uris = this.getArguments().getParcelableArrayList("uriData");
            this.index = this.getArguments().getInt("viewIndex");
            this.appTitle = this.getArguments().getString("appTitle");
            this.pageTitle = this.getArguments().getString("pageTitle");
        }

        /**
         * Create the view for the image viewer page
         *
         * @param inflater           The fragment inflater
         * @param container          The parent container
         * @param savedInstanceState Saved instance data
         * @return The top view for this fragment
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.image_viewer_pager, container, false);

            this.unbinder = ButterKnife.bind(this, view);
            // The adapter must be set before setCurrentItem. With no adapter the pager has no
            // pages, and the start index would be dropped.
            TouchImagePagerAdapter adapter = new TouchImagePagerAdapter(getActivity(), this.uris);
            pager.setAdapter(adapter);
            pager.setCurrentItem(this.index);
            // A null title is shown as empty text.
            bookNameText.setText(this.appTitle);
            pageNameText.setText(this.pageTitle);

            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Clears the bound view fields. Unbinding twice throws, so this must run once per
            // onCreateView.
            this.unbinder.unbind();
        }

    }



}
