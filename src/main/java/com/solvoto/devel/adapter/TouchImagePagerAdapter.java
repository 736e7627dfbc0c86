/*
 * Pages through a list of image URIs, one full-screen view per page. Each page inflates the image
 * viewer layout, hides the image, and asks Picasso to load the URI scaled to fit the display; the
 * success callback then hides the progress bar and shows the image. Pages are added to and removed
 * from the pager container directly, and the page view itself serves as the page key.
 */
package com.solvoto.devel.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solvoto.devel.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager adapter showing full-screen images loaded from URIs.
 */
public class TouchImagePagerAdapter extends PagerAdapter {
    private ArrayList<Uri> uris;
    private Context context;

    public TouchImagePagerAdapter(Context context, ArrayList<Uri> uris) {
        this.uris = uris;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The target size is the display size in pixels, and centerInside keeps the aspect ratio
        // so the image fits within it.
        final int targetImageHeight = context.getResources().getDisplayMetrics().heightPixels;
        final int targetImageWidth = context.getResources().getDisplayMetrics().widthPixels;

        View itemView = mInflater.inflate(R.layout.image_viewer, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        final ProgressBar progressBarLayout = (ProgressBar) itemView.findViewById(R.id.placeholder_progress);

        Uri targetImageUri = uris.get(position);
        imageView.setVisibility(View.GONE);

        Picasso.with(context).load(targetImageUri).resize(targetImageWidth, targetImageHeight).centerInside().into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBarLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
            }
        });

        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the inflated view as its key.
        return view == object;
    }
}
