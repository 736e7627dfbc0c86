/*
 * Shows one book's poster: an image and an optional HTML description. The activity reads the book
 * id from its intent, sets the title, back arrow and book colors, then shows a progress bar and
 * calls getBookAllData. onGetBookAll hides the bar and adds a PosterFragment for the same id. The
 * fragment reads the poster record from BookAllModelDataManager. It picks the portrait or
 * landscape image by the current orientation, and shows the body HTML in a WebView only when it is
 * non-empty.
 */
package com.solvoto.devel.activity.poster;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity;
import com.solvoto.devel.dataManagers.book.BookAllModelDataManager;
import com.solvoto.devel.fragment.AbstractFragment;
import com.solvoto.devel.model.book.BookAllModel;
import com.solvoto.devel.model.book.BookConfigModel;
import com.solvoto.devel.model.book.BookPosterHashModel;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.widgets.CustomNestedScrollBarView;
import com.squareup.picasso.Picasso;

public class PosterActivity extends AbstractActivity {

    private static final String LOG_TAG = "com.solvoto.devel.activity.poster.PosterActivity";

    /**
     * The "bookId" extra is read back with a default of 0 in onCreate, setupToolbar and
     * onGetBookAll, so an intent built without it asks for book 0.
     */
    public static Intent makeIntent(Context context, int bookId) {
        Intent intent = new Intent(context, PosterActivity.class);
        intent.putExtra("bookId", bookId);
        return intent;
    }

    public static class PosterFragment extends AbstractFragment {

        /**
         * Set in onCreateView and released in onDestroyView, so the bound views are usable only
         * between those two calls.
         */
        private Unbinder unbinder;
        private int bookId;
        @BindView(R.id.scrollView) CustomNestedScrollBarView scrollView;
        @BindView(R.id.poster_image) ImageView posterImage;
        @BindView(R.id.poster_description) WebView descriptionText;

        /**
         * The id goes into the arguments Bundle rather than a field so the fragment can read it
         * again when Android recreates the fragment.
         */
        public static PosterFragment newInstance(int bookId) {
            PosterFragment posterFragment = new PosterFragment();

            Bundle args = new Bundle();
            args.putInt("bookId", bookId);
            posterFragment.setArguments(args);

            return posterFragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires creation through newInstance; without arguments getArguments() returns null
            // and this call throws.
            bookId = getArguments().getInt("bookId");
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LogUtils.d(LOG_TAG, "onCreateView called");

            View view = inflater.inflate(R.layout.book_poster_layout, container, false);
            // Binding must come before setupView, which reads scrollView, posterImage and
            // descriptionText.
            unbinder = ButterKnife.bind(this, view);
            setupView();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            LogUtils.d(LOG_TAG, "onDestroyView called");
            unbinder.unbind();
        }

        private void setupView() {
            BookAllModelDataManager bookAllModelDataManager = new BookAllModelDataManager(getActivity());
            BookPosterHashModel bookPosterHashModel = bookAllModelDataManager.selectBookPoster(bookId);

            scrollView.setScrollBarColor(activity.getBookColor());

            // Portrait loads the portrait image resized to the screen width. Height 0 tells
            // Picasso to keep the aspect ratio, so a 600x900 image on a 1080-pixel-wide screen
            // becomes 1080x1620.
            int orientation = getResources().getConfiguration().orientation;

            // If portrait
            if (Configuration.ORIENTATION_PORTRAIT == orientation)
            {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                Picasso.with(getActivity()).load(bookPosterHashModel.getData().getPortraitImage().getUrl()).resize(width,0).into(posterImage);
            }
            else
            {
                // In landscape the image is loaded at its own size, with no resize.
                Picasso.with(getActivity()).load(bookPosterHashModel.getData().getLandscapeImage().getUrl()).into(posterImage);
            }

            // With HTML the image wraps its height so the text can follow it in the scroll view;
            // with null or empty HTML the WebView is removed and the image fills the parent.
            if (!TextUtils.isEmpty(bookPosterHashModel.getData().getBodyHtml())) {
                // A null base URL and history URL mean relative links in the HTML have nothing to
                // resolve against.
                descriptionText.loadDataWithBaseURL(null, bookPosterHashModel.getData().getBodyHtml(), "text/html", "UTF-8", null);
                descriptionText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                posterImage.setLayoutParams(layoutParams);
            } else {
                descriptionText.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                posterImage.setLayoutParams(layoutParams);
            }


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(LOG_TAG, "onCreate called");
        super.onCreate(savedInstanceState);

        setupToolbar();
        // After recreation the fragment manager restores the existing fragment itself, so the data
        // is fetched and the fragment added only on first creation.
        if (savedInstanceState == null) {
            showProgressBar();
            getBookAllData(getIntent().getIntExtra("bookId", 0));
        }
    }

    @Override
    protected void onGetBookAll(BookAllModel bookAllModel) {
        hideProgressBar();
        PosterFragment posterFragment = PosterFragment.newInstance(getIntent().getIntExtra("bookId", 0));
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved before the data arrived. The cost is that this transaction may not be restored.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, posterFragment)
                .commitAllowingStateLoss();
    }

    private void setupToolbar() {
        int bookId = getIntent().getIntExtra("bookId", 0);
        BookAllModelDataManager bookAllDataManager = new BookAllModelDataManager(this);
        // The title is set only when the stored config has data; otherwise the default title
        // stays.
        BookConfigModel bookConfig = bookAllDataManager.selectBookConfigById(bookId).getData();
        if (bookConfig != null) {
            setTitle(bookConfig.getTitle());
        }
        // The theme may provide no action bar, so the back arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setColorsForBook(bookId);
    }


}
