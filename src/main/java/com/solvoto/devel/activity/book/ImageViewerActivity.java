package com.solvoto.devel.activity.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Full-screen viewer for one image. The URI travels in the "uriData" extra and is handed to
 * ImageViewerFragment, which does the loading.
 */
public class ImageViewerActivity extends AbstractActivity {
    private final static String LOG_TAG = ImageViewerActivity.class.getName();

    /**
     * Create an intent to show the image in the URI
     *
     * @param context The context
     * @param imageUri The image data uri
     * @return an intent to start ImageViewerActivity
     */
    public static Intent makeIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // This key must match the one read in onCreate. Any other key leaves the fragment with a
        // null URI.
        intent.putExtra("uriData", imageUri);

        return intent;
    }

    @Override
    protected void setView() {
        // Need to requestWindowFeature to hide title bar before the super.setView
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag is set with the title feature, before the content is attached, so
        // both the title bar and the status bar are gone from the first frame.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.setView();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class runs its
        // own setup.
        lockOrientation = false;

        super.onCreate(savedInstanceState);

        LogUtils.d(this.getClass().getName(), "onCreate called");

        // The base layout may not supply a toolbar, so it is only hidden when one exists.
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }

        // The book colors set here are read back through getBookColor() to tint the fragment's
        // progress spinner.
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));

        // Add the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            final ImageViewerFragment fragment = ImageViewerFragment.newInstance(
                    (Uri)getIntent().getParcelableExtra("uriData")
            );

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    /**
     * Nested fragment class to show single image
     */
    public static class ImageViewerFragment extends AbstractFragment {
        private Uri imageUri;
        private Unbinder unbinder;

        @BindView(R.id.image_container)
        RelativeLayout imageContainerLayout;

        @BindView(R.id.image_view)
        TouchImageView itemImage;

        @BindView(R.id.placeholder_progress)
        ProgressBar progressBar;

        /**
         * A new instance of the image viewer fragment
         *
         * @param imageUri      The content uri containing the image
         * @return A new instance of fragment ImageViewerFragment.
         */
        public static ImageViewerFragment newInstance(
                Uri imageUri
        ) {
            // The URI goes in the arguments bundle so it survives when the system recreates the
            // fragment through its no-argument constructor.
            final ImageViewerFragment fragment = new ImageViewerFragment();

            final Bundle args = new Bundle();
            args.putParcelable("uriData", imageUri);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Initialize the fragment
         *
         * @param savedInstanceState Saved data
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Read from arguments, so the URI is present both on first creation and after
            // recreation.
            this.imageUri =
                    (Uri)this.getArguments().getParcelable("uriData");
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
            View view = getActivity().getLayoutInflater().inflate(R.layout.image_viewer, container, false);
            // Binding must come before any @BindView field is touched below. The unbinder is
            // released in onDestroyView.
            this.unbinder = ButterKnife.bind(this, view);

            // set the progress color
            this.progressBar.getIndeterminateDrawable().setColorFilter(this.activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            // The image stays hidden until Picasso delivers it, so only the spinner shows while
            // loading. The image is resized to the screen width with a height of 0, which keeps
            // the aspect ratio. For example, a 2000x1000 source on a 1080 px wide screen becomes
            // 1080x540.
            itemImage.setVisibility(View.GONE);

            // we need to know how wide we want the image to be
            final int width = getResources().getDisplayMetrics().widthPixels;

            // Get the image and load it into the image view
            Picasso.with(getActivity()).load(imageUri).resize(width, 0).into(itemImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Check to make sure we are still attached before trying to access elements
                    if (!isAdded() || isDetached()) {
                        // The load can finish after the fragment has left. Its bound fields may
                        // already be null from unbind by then, so they are not touched.
                        return;
                    }

                    progressBar.setVisibility(View.GONE);
                    itemImage.setVisibility(View.VISIBLE);
                    // The black backdrop is set only once there is an image to show against it.
                    imageContainerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black));
                }
                @Override
                public void onError() {
                }
            });            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Clears the bound view fields once the view tree is gone. Unbinding a second time
            // throws, so this must run exactly once per onCreateView.
            this.unbinder.unbind();
        }

    }

}
