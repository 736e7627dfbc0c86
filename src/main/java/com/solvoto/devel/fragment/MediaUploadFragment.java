/*
 * Adds an upload footer to MediaFragment with a loading layout, file name and percentage,
 * attachment time and a progress bar, tinted white and hidden once the view exists. Subclasses
 * report progress through updateMediaProgress and hide the footer with clearIndeterminateLoader.
 * The views come from MediaUploadFragment_ViewBinding, whose unbinder is released in onDestroyView
 * if a subclass set it.
 */
package com.solvoto.devel.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.solvoto.devel.R;
import com.solvoto.devel.model.ui.CountingFileData;
import com.solvoto.devel.utils.DateUtils;

public abstract class MediaUploadFragment extends MediaFragment {

    @BindView(R.id.media_loading_layout)
    RelativeLayout mediaLoadingLayout;

    @BindView(R.id.upload_name)
    TextView uploadNameText;

    @BindView(R.id.upload_timestamp)
    TextView uploadTimestampText;

    @BindView(R.id.upload_progress)
    ProgressBar uploadProgress;

    protected Unbinder unbinder;
    protected CountingFileData fileData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as fileData and timestamp across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    protected void clearIndeterminateLoader() {
        uploadProgress.setIndeterminate(false);
        mediaLoadingLayout.setVisibility(View.GONE);
    }

    protected void updateMediaProgress(CountingFileData fileData) {
        // Skipped while the fragment is not attached, when the bound views may be gone.
        if (isAdded() && !isDetached()) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);

            // The percentage is truncated: 512 of 2048 gives 25. At exactly 100 the bar switches
            // to a spinner and fileData is cleared until clearIndeterminateLoader hides the
            // footer.
            float progressFloat = (float) fileData.getProgress() / fileData.getTotal() * 100;
            int progressInt = (int) progressFloat;
            String date = DateUtils.getDate(this.timestamp, "h:mm a");
            uploadTimestampText.setText(date);
            uploadNameText.setText(getString(R.string.media_footer_upload, fileData.getFilename(), progressInt));
            uploadProgress.setProgress(progressInt);
            if (progressInt == 100) {
                // Show a spinner (indeterminate)
                uploadProgress.setIndeterminate(true);
                this.fileData = null;
            }
        }
    }

    /**
     * Tints the progress drawables white and hides the loading layout.
     */
    private void setView() {
        // Both the determinate and the spinner drawables are tinted, so the bar stays white after
        // updateMediaProgress switches modes.
        uploadProgress.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.color_white), android.graphics.PorterDuff.Mode.SRC_IN);
        uploadProgress.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.color_white), android.graphics.PorterDuff.Mode.SRC_IN);

        mediaLoadingLayout.setVisibility(View.GONE);
    }
}
