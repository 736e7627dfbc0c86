/*
 * Connects MediaFooterFragment's views and click handlers to an inflated layout. The constructor
 * first lets the superclass bind its own views, then looks up each required id in the source view,
 * casts it and stores it in the fragment's field. For clickable ids it also installs a debounced
 * listener that calls the matching fragment method. The clickable views are kept here so unbind
 * can detach their listeners; unbind may run once, after which the fragment's view fields are
 * null.
 */
package com.solvoto.devel.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomAutocompleteTextView;

public class MediaFooterFragment_ViewBinding extends MediaUploadFragment_ViewBinding {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MediaFooterFragment target;

    /**
     * Views that hold click listeners, kept only so unbind can remove those listeners.
     */
    private View selectMediaClickable;
    private View videoCallClickable;
    private View closeClickable;
    private View sendClickable;
    private View newPhotoClickable;
    private View newVideoClickable;
    private View textMessageClickable;
    private View attachItemClickable;

    @UiThread
    public MediaFooterFragment_ViewBinding(final MediaFooterFragment target, View source) {
        // Superclass bindings are set up first, and unbind releases them last.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // missing or the view has another type.
        target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'topBarLayout'", RelativeLayout.class);
        target.bottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", RelativeLayout.class);
        target.plusImage = Utils.findRequiredViewAsType(source, R.id.plus, "field 'plusImage'", ImageView.class);
        target.commentText = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentText'", CustomAutocompleteTextView.class);

        // select_media is both a field and a click target, so the view is found once, cast for the
        // field and reused for the listener; video_call below follows the same pattern.
        view = Utils.findRequiredView(source, R.id.select_media, "field 'selectMediaLayout' and method 'selectMediaListener'");
        target.selectMediaLayout = Utils.castView(view, R.id.select_media, "field 'selectMediaLayout'", LinearLayout.class);
        this.selectMediaClickable = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
        // debounced, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectMediaListener();
            }
        });

        target.sendImage = Utils.findRequiredViewAsType(source, R.id.send, "field 'sendImage'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.video_call, "field 'videoCallLayout' and method 'videoCallListener'");
        target.videoCallLayout = Utils.castView(view, R.id.video_call, "field 'videoCallLayout'", LinearLayout.class);
        this.videoCallClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.videoCallListener();
            }
        });

        // Click-only ids need no cast, and the description names just the method for the error
        // message.
        view = Utils.findRequiredView(source, R.id.close_layout, "method 'closeListener'");
        this.closeClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeListener();
            }
        });

        view = Utils.findRequiredView(source, R.id.send_layout, "method 'sendListener'");
        this.sendClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendListener();
            }
        });

        view = Utils.findRequiredView(source, R.id.new_photo, "method 'newPhotoListener'");
        this.newPhotoClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newPhotoListener();
            }
        });

        view = Utils.findRequiredView(source, R.id.new_video, "method 'newVideoListener'");
        this.newVideoClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.newVideoListener();
            }
        });

        view = Utils.findRequiredView(source, R.id.text_message, "method 'textMessageListener'");
        this.textMessageClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.textMessageListener();
            }
        });

        view = Utils.findRequiredView(source, R.id.attach_item, "method 'attachItemListener'");
        this.attachItemClickable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.attachItemListener();
            }
        });
    }

    @Override
    public void unbind() {
        MediaFooterFragment target = this.target;
        // A second unbind call fails here instead of clearing fields that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.topBarLayout = null;
        target.bottomBarLayout = null;
        target.plusImage = null;
        target.commentText = null;
        target.selectMediaLayout = null;
        target.sendImage = null;
        target.videoCallLayout = null;

        // Each listener is removed before its reference is dropped, so the views stop calling into
        // the fragment.
        this.selectMediaClickable.setOnClickListener(null);
        this.selectMediaClickable = null;
        this.videoCallClickable.setOnClickListener(null);
        this.videoCallClickable = null;
        this.closeClickable.setOnClickListener(null);
        this.closeClickable = null;
        this.sendClickable.setOnClickListener(null);
        this.sendClickable = null;
        this.newPhotoClickable.setOnClickListener(null);
        this.newPhotoClickable = null;
        this.newVideoClickable.setOnClickListener(null);
        this.newVideoClickable = null;
        this.textMessageClickable.setOnClickListener(null);
        this.textMessageClickable = null;
        this.attachItemClickable.setOnClickListener(null);
        this.attachItemClickable = null;

        // Superclass bindings are released last, the reverse of the order the constructor used.
        super.unbind();
    }
}
