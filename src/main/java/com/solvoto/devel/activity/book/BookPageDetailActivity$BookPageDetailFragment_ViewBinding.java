/*
 * Wires the page fragment's fields to views in its inflated layout and routes taps to the
 * fragment's handlers, then undoes both on unbind. The constructor first lets
 * AbstractVideoFragment_ViewBinding bind the shared video views. It then looks up this page's own
 * views by id: three tap targets and three containers may be absent from the layout, while the
 * rest must be present. Each view that receives a click listener is also kept in a view field so
 * unbind can detach that listener later. unbind can run only once per binding, and a second call
 * throws.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.fragment.AbstractVideoFragment_ViewBinding;
import com.solvoto.devel.widgets.CustomScrollBarRecyclerView;

public class BookPageDetailActivity$BookPageDetailFragment_ViewBinding extends AbstractVideoFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private BookPageDetailActivity.BookPageDetailFragment target;

  /**
   * This and the next two view fields stay null when the matching optional view is missing from
   * the layout, and unbind skips the null ones.
   */
  private View view2131296863;

  private View view2131296367;

  private View view2131296797;

  /**
   * Always set, because the reload button is a required lookup.
   */
  private View view2131297253;

  @UiThread
  public BookPageDetailActivity$BookPageDetailFragment_ViewBinding(final BookPageDetailActivity.BookPageDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave the field null when the id is not in the layout, so fragment code
    // must null-check these fields.
    target.progressBarLayout = Utils.findOptionalViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.videoContentList = Utils.findOptionalViewAsType(source, R.id.video_content_list, "field 'videoContentList'", CustomScrollBarRecyclerView.class);
    target.bottomBarLayout = Utils.findOptionalViewAsType(source, R.id.bottom_bar_layout, "field 'bottomBarLayout'", LinearLayout.class);
    View view;
    view = source.findViewById(R.id.previous);
    target.previousText = Utils.castView(view, R.id.previous, "field 'previousText'", TextView.class);
    if (view != null) {
      view2131296863 = view;
      // Debounced listener, so a burst of taps calls the fragment's handler once rather than once
      // per tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.previousListener();
        }
      });
    }
    view = source.findViewById(R.id.attachments);
    target.attachmentsText = Utils.castView(view, R.id.attachments, "field 'attachmentsText'", TextView.class);
    if (view != null) {
      view2131296367 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.attachmentsListener();
        }
      });
    }
    view = source.findViewById(R.id.next);
    target.nextText = Utils.castView(view, R.id.next, "field 'nextText'", TextView.class);
    if (view != null) {
      view2131296797 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.nextListener();
        }
      });
    }
    // Required lookups throw with the field name in the message when the view is missing, instead
    // of leaving the field null.
    target.cardVideo = Utils.findRequiredViewAsType(source, R.id.card_video, "field 'cardVideo'", CardView.class);
    target.pageContentLayout = Utils.findRequiredViewAsType(source, R.id.page_content_layout, "field 'pageContentLayout'", RelativeLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", CardView.class);
    target.chapterVideoContainer = Utils.findRequiredViewAsType(source, R.id.chapter_video_container, "field 'chapterVideoContainer'", RelativeLayout.class);
    target.videoFullscreenImage = Utils.findRequiredViewAsType(source, R.id.video_toolbar_action_fullscreen, "field 'videoFullscreenImage'", ImageView.class);
    // Found as a plain View first so the same reference can be cast into the field and also kept
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.video_reload, "field 'reloadVideoButton'");
    target.reloadVideoButton = Utils.castView(view, R.id.video_reload, "field 'reloadVideoButton'", Button.class);
    view2131297253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoReloadListener();
      }
    });
  }

  @Override
  public void unbind() {
    BookPageDetailActivity.BookPageDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a second unbind call fails the check above.
    this.target = null;

    target.progressBarLayout = null;
    target.videoContentList = null;
    target.bottomBarLayout = null;
    target.previousText = null;
    target.attachmentsText = null;
    target.nextText = null;
    target.cardVideo = null;
    target.pageContentLayout = null;
    target.footerLayout = null;
    target.chapterVideoContainer = null;
    target.videoFullscreenImage = null;
    target.reloadVideoButton = null;

    if (view2131296863 != null) {
      view2131296863.setOnClickListener(null);
      view2131296863 = null;
    }
    if (view2131296367 != null) {
      view2131296367.setOnClickListener(null);
      view2131296367 = null;
    }
    if (view2131296797 != null) {
      view2131296797.setOnClickListener(null);
      view2131296797 = null;
    }
    // No null check here, because the required lookup in the constructor guarantees this view was
    // stored.
    view2131297253.setOnClickListener(null);
    view2131297253 = null;

    // The parent binding is released last, after this page's own fields and listeners.
    super.unbind();
  }
}
