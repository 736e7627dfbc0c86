/*
 * Binds the record-video screen's view fields and click handlers to views found by resource id,
 * and clears them again. The constructor looks up each required view, stores it in the activity's
 * field, and attaches debounced click listeners that call the activity's handler methods. Each
 * clickable view is also kept in a field here, so unbind can detach its listener after clearing
 * the activity's fields and before the base binding unbinds.
 */
package com.solvoto.devel.activity.video;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.solvoto.devel.R;
import com.solvoto.devel.activity.base.AbstractActivity_ViewBinding;
import com.solvoto.devel.widgets.TimedTextView;

public class RecordVideoActivity_ViewBinding extends AbstractActivity_ViewBinding {
  private RecordVideoActivity target;

  private View view2131296571;

  private View view2131296573;

  private View view2131296576;

  private View view2131296567;

  @UiThread
  public RecordVideoActivity_ViewBinding(RecordVideoActivity target) {
    // Searches the whole window's decor view, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordVideoActivity_ViewBinding(final RecordVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or has a different type, so the
    // layout must provide every id bound here.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    target.recordTimeLayout = Utils.findRequiredViewAsType(source, R.id.record_time_layout, "field 'recordTimeLayout'", RelativeLayout.class);
    target.recordImage = Utils.findRequiredViewAsType(source, R.id.record_image, "field 'recordImage'", ImageView.class);
    target.recordingTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordingTime'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.fab_record, "field 'buttonCapture' and method 'fabRecordListener'");
    target.buttonCapture = Utils.castView(view, R.id.fab_record, "field 'buttonCapture'", FloatingActionButton.class);
    view2131296571 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap does not toggle recording twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabRecordListener();
      }
    });
    target.recordText = Utils.findRequiredViewAsType(source, R.id.fab_record_text, "field 'recordText'", TextView.class);
    target.retryLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'retryLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_retry, "field 'retry' and method 'fabRetryListener'");
    target.retry = Utils.castView(view, R.id.fab_retry, "field 'retry'", FloatingActionButton.class);
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabRetryListener();
      }
    });
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.switch_layout, "field 'switchLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fab_switch, "field 'switchCamera' and method 'fabSwitchListener'");
    target.switchCamera = Utils.castView(view, R.id.fab_switch, "field 'switchCamera'", FloatingActionButton.class);
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabSwitchListener();
      }
    });
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_layout, "field 'cancelLayout'", RelativeLayout.class);
    target.previewLayout = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'previewLayout'", FrameLayout.class);
    target.zoomLevel = Utils.findRequiredViewAsType(source, R.id.zoom_level, "field 'zoomLevel'", TimedTextView.class);
    // The cancel button is bound only to its click handler and has no field in the activity.
    view = Utils.findRequiredView(source, R.id.fab_cancel, "method 'fabCancelListener'");
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabCancelListener();
      }
    });
  }

  @Override
  public void unbind() {
    RecordVideoActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.appBarLayout = null;
    target.recordTimeLayout = null;
    target.recordImage = null;
    target.recordingTime = null;
    target.buttonCapture = null;
    target.recordText = null;
    target.retryLayout = null;
    target.retry = null;
    target.switchLayout = null;
    target.switchCamera = null;
    target.cancelLayout = null;
    target.previewLayout = null;
    target.zoomLevel = null;

    // The listeners are detached so the views no longer call into the activity after unbinding.
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296567.setOnClickListener(null);
    view2131296567 = null;

    // Runs last so the base binding clears its own fields after this class has cleared its fields.
    super.unbind();
  }
}
