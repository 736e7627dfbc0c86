/*
 * Callback contract through which media cards report taps, long presses and details-button taps to
 * their owner.
 */
package com.solvoto.devel.layout;

import android.view.View;

import com.solvoto.devel.model.book.AttachmentModel;

public interface MediaItemListener {
    void onItemClick(AttachmentModel model);
    void onLongItemClick(AttachmentModel model);
    void onDetailsClick(View v, AttachmentModel model);
}
