/*
 * Shows one video bookmark row. The constructor inflates the item view into this layout and binds
 * the title text, the length text and a click on the container. The title and length strings
 * passed in appear on screen only after bindData is called.
 */
package com.solvoto.devel.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvoto.devel.R;

public class VideoBookmarkLayout extends LinearLayout {

    @BindView(R.id.video_bookmark_title)
    TextView bookmarkTitleText;

    @BindView(R.id.video_bookmark_length)
    TextView bookmarkLengthText;

    private Context context;

    private String bookmarkTitle;
    private String bookmarkLength;

    public VideoBookmarkLayout(Context context, String bookmarkTitle, String bookmarkLength) {
        super(context);
        this.context = context;
        this.bookmarkTitle = bookmarkTitle;
        this.bookmarkLength = bookmarkLength;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View contentView = layoutInflater.inflate(R.layout.video_bookmark_item, this, true);

        // The returned Unbinder is discarded.
        ButterKnife.bind(this, contentView);
    }

    public void bindData(){
       bookmarkTitleText.setText(bookmarkTitle);
        bookmarkLengthText.setText(bookmarkLength);
    }

    /**
     * Called through the binding on each click of the container view.
     */
    @OnClick(R.id.video_bookmark_container)
    public void videoBookmarkContainerListener(){

    }
}
