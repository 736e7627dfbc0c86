/*
 * Connects AddBookPageFragment's view fields and click handlers to an inflated layout, and later
 * undoes that connection. The constructor is given the fragment and the root view. It assigns each
 * view field from the view with the matching id, then puts a debouncing click listener on five
 * clickable containers, each forwarding to one handler method on the fragment. It keeps those five
 * views in its own fields so unbind can detach their listeners. unbind may run only once per
 * binding, and the fragment calls it from onDestroyView.
 */
package com.solvoto.devel.activity.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements Unbinder, so the fragment can keep this object as the handle returned by
 * ButterKnife.bind and release its views through it.
 */
public class AddBookPageActivity$AddBookPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is also how a second unbind call is detected.
   */
  private AddBookPageActivity.AddBookPageFragment target;

  /**
   * These clickable views are held only so unbind can remove the listeners set on them. Each is
   * null after unbind.
   */
  private View view2131296826;

  private View view2131296824;

  private View view2131296902;

  private View view2131296438;

  private View view2131296295;

  /**
   * Each lookup throws if source has no view with that id, or, for typed lookups, if the view is
   * of another class. A layout that drops or retypes one of these ids therefore fails at bind
   * time, with the quoted description in the message, instead of leaving a null field.
   */
  @UiThread
  public AddBookPageActivity$AddBookPageFragment_ViewBinding(final AddBookPageActivity.AddBookPageFragment target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBarLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_layout, "field 'progressBarLayout'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.pageTitleText = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitleText'", TextView.class);
    target.selectChapterText = Utils.findRequiredViewAsType(source, R.id.select_chapter_label, "field 'selectChapterText'", TextView.class);
    target.pageContentText = Utils.findRequiredViewAsType(source, R.id.page_text, "field 'pageContentText'", TextView.class);
    target.selectChapterLayout = Utils.findRequiredViewAsType(source, R.id.select_chapter_layout, "field 'selectChapterLayout'", LinearLayout.class);
    target.chapterSpinner = Utils.findRequiredViewAsType(source, R.id.chapter, "field 'chapterSpinner'", Spinner.class);
    target.chooseVideoLayout = Utils.findRequiredViewAsType(source, R.id.choose_video_layout, "field 'chooseVideoLayout'", LinearLayout.class);
    target.videoAttachmentLayout = Utils.findRequiredViewAsType(source, R.id.video_attachment_layout, "field 'videoAttachmentLayout'", LinearLayout.class);
    target.fileAttachmentLayout = Utils.findRequiredViewAsType(source, R.id.file_attachment_layout, "field 'fileAttachmentLayout'", FlowLayout.class);
    // The single local view variable is reused for every clickable id, so its value is copied into
    // a field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.page_title_container, "method 'pageTitleContainerListener'");
    view2131296826 = view;
    // The debouncing listener ignores further clicks until it has re-armed after the previous one,
    // so a fast double tap does not open two dialogs or pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageTitleContainerListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.page_text_container, "method 'pageTextContainerListener'");
    view2131296824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pageTextContainerListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_new, "method 'recordNewListener'");
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordNewListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_existing, "method 'chooseExistingListener'");
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseExistingListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_files, "method 'addFilesListener'");
    view2131296295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFilesListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBookPageActivity.AddBookPageFragment target = this.target;
    // The field is nulled right after this check, so a repeated call fails here instead of
    // clearing the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view hierarchy be released while the
    // fragment object itself stays alive.
    target.scrollView = null;
    target.progressBarLayout = null;
    target.progressBar = null;
    target.pageTitleText = null;
    target.selectChapterText = null;
    target.pageContentText = null;
    target.selectChapterLayout = null;
    target.chapterSpinner = null;
    target.chooseVideoLayout = null;
    target.videoAttachmentLayout = null;
    target.fileAttachmentLayout = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which in
    // turn hold the fragment.
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
    view2131296824.setOnClickListener(null);
    view2131296824 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296295.setOnClickListener(null);
    view2131296295 = null;
  }
}
