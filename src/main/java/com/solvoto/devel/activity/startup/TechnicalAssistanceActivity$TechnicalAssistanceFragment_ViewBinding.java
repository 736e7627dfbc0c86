/*
 * Binds the fragment's view fields to views in its inflated layout and attaches click handlers for
 * the add-files and submit views, then undoes all of it in unbind. The constructor looks up each
 * required view by id and casts it to the field's type. It keeps the two clickable views in their
 * own fields so that unbind can detach their listeners. unbind clears target first, so it works
 * once and any later call throws.
 */
package com.solvoto.devel.activity.startup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvoto.devel.R;
import com.solvoto.devel.widgets.CustomScrollBarScrollView;
import com.solvoto.devel.widgets.RetrieveEditText;

public class TechnicalAssistanceActivity$TechnicalAssistanceFragment_ViewBinding implements Unbinder {
  private TechnicalAssistanceActivity.TechnicalAssistanceFragment target;

  /**
   * Holds the add-files view so unbind can remove its click listener after the fragment's own
   * field has been nulled.
   */
  private View view2131296295;

  /**
   * Holds the submit view for the same reason as the add-files one.
   */
  private View view2131297083;

  @UiThread
  public TechnicalAssistanceActivity$TechnicalAssistanceFragment_ViewBinding(
      final TechnicalAssistanceActivity.TechnicalAssistanceFragment target, View source) {
    this.target = target;

    // Reused for both clickable views: the listener is set on the same reference the typed field
    // receives, so both point at one view.
    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollBarScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emailContainerLayout = Utils.findRequiredViewAsType(source, R.id.user_email_container, "field 'emailContainerLayout'", LinearLayout.class);
    target.emailWrapper = Utils.findRequiredViewAsType(source, R.id.user_email_wrapper, "field 'emailWrapper'", TextInputLayout.class);
    target.emailText = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'emailText'", RetrieveEditText.class);
    target.descriptionWrapper = Utils.findRequiredViewAsType(source, R.id.description_wrapper, "field 'descriptionWrapper'", TextInputLayout.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionText'", RetrieveEditText.class);
    target.attachmentLayout = Utils.findRequiredViewAsType(source, R.id.attachment_layout, "field 'attachmentLayout'", LinearLayout.class);
    // The description text names both the field and the handler method, so a missing id produces
    // an error that says what depends on it.
    view = Utils.findRequiredView(source, R.id.add_files, "field 'addFilesButton' and method 'addFilesListener'");
    target.addFilesButton = Utils.castView(view, R.id.add_files, "field 'addFilesButton'", TextView.class);
    view2131296295 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap opens the
    // file popup only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFilesListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitButton' and method 'submitListener'");
    target.submitButton = Utils.castView(view, R.id.submit, "field 'submitButton'", Button.class);
    view2131297083 = view;
    // Same debouncing for submit, which keeps a double tap from sending the feedback request
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TechnicalAssistanceActivity.TechnicalAssistanceFragment target = this.target;
    // A second unbind finds target already null and fails here rather than touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.progressBar = null;
    target.emailContainerLayout = null;
    target.emailWrapper = null;
    target.emailText = null;
    target.descriptionWrapper = null;
    target.descriptionText = null;
    target.attachmentLayout = null;
    target.addFilesButton = null;
    target.submitButton = null;

    // The anonymous listeners call methods on target, so they are detached to drop that reference
    // before the stored views are cleared.
    view2131296295.setOnClickListener(null);
    view2131296295 = null;
    view2131297083.setOnClickListener(null);
    view2131297083 = null;
  }
}
