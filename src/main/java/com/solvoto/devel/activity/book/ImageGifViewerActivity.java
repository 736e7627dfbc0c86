/*
 * Shows one image full screen from a URI passed in the intent. The activity hides its toolbar,
 * applies a fullscreen window flag in setView, and on first creation adds a fragment that carries
 * the URI in its arguments. The fragment loads the image with Glide into its ImageView. A progress
 * bar tinted with the book color shows until the image is ready; then the bar is hidden, the image
 * shown and the container turned black.
 */
package com.solvoto.devel.activity.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.preferences.RetrievePreferences;
import com.solvoto.devel.utils.LogUtils;

public class ImageGifViewerActivity extends AbstractActivity {
    private static final String LOG_TAG = ImageGifViewerActivity.class.getName();

    public static Intent makeIntent(Context context, Uri uriData) {
        Intent intent = new Intent(context, ImageGifViewerActivity.class);
        // The same "uriData" key is used for the intent extra and for the fragment's arguments.
        intent.putExtra("uriData", uriData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the base class's
        // onCreate runs.
        lockOrientation = false;
        super.onCreate(savedInstanceState);
        LogUtils.d(this.getClass().getName(), "onCreate called");
        // The toolbar may be null; it is hidden only when present.
        if (getToolbar() != null) {
            getToolbar().setVisibility(View.GONE);
        }
        setColorsForBook(RetrievePreferences.getLastBookViewed(this));
        // Runs only on first creation, since on recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            ImageGifViewerFragment imageGifViewerFragment = ImageGifViewerFragment.newInstance((Uri) getIntent().getParcelableExtra("uriData"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, imageGifViewerFragment)
                    .commit();
        }
    }

    @Override
    protected void setView() {
        // Android requires window features to be requested before content is added, so both window
        // calls come before the base setView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.setView();
    }

    public static class ImageGifViewerFragment extends AbstractFragment {
        private Unbinder unbinder;
        private Uri imageUri;
        @BindView(R.id.image_view)
        ImageView itemImage;
        @BindView(R.id.placeholder_progress)
        ProgressBar progressBar;
        @BindView(R.id.image_container)
        RelativeLayout imageContainerLayout;

        public static ImageGifViewerFragment newInstance(Uri uriData) {
            ImageGifViewerFragment fragment = new ImageGifViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("uriData", uriData);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The URI read here is the one onCreateView hands to Glide.
            imageUri = getArguments().getParcelable("uriData");
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");
            View view = getActivity().getLayoutInflater().inflate(R.layout.image_gif_viewer, container, false);
            unbinder = ButterKnife.bind(this, view);
            // Tints the spinner with the current book color so it matches the rest of the book's
            // screens.
            progressBar.getIndeterminateDrawable().setColorFilter(activity.getBookColor(), PorterDuff.Mode.SRC_IN);
            Glide.with(getContext())
                    .load(imageUri)
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide go on to put the drawable into itemImage
                        // itself; this callback only swaps the progress bar for the image and
                        // blackens the container.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            itemImage.setVisibility(View.VISIBLE);
                            imageContainerLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black));

                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(itemImage);
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            // Clears the three bound view fields, pairing with the bind in onCreateView.
            unbinder.unbind();
        }
    }
}
