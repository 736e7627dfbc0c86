/*
 * Binds DatePickerFragment's annotated fields to views in its inflated layout and routes clicks on
 * the start, end and clear rows to the fragment's listener methods. Every lookup here is required,
 * so a missing view, or one of the wrong type, throws during binding and no field is left null.
 * The fragment keeps this object as its Unbinder and calls unbind in onDestroyView, which nulls
 * the fields and detaches the three listeners.
 */
package com.solvoto.devel.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.solvoto.devel.R;

public class DatePickerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; nulled by unbind so a second call is rejected.
   */
  private DatePickerFragment target;

  /**
   * These three fields hold the clickable rows so unbind can clear their listeners after the
   * fragment's fields are gone.
   */
  private View view7f0e0288;

  private View view7f0e021b;

  private View view7f0e00a5;

  @UiThread
  public DatePickerFragment_ViewBinding(final DatePickerFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so the error message for a missing
    // view says what depended on it.
    view = Utils.findRequiredView(source, R.id.start_date_layout, "field 'startDateLayout' and method 'startDateLayoutListener'");
    target.startDateLayout = Utils.castView(view, R.id.start_date_layout, "field 'startDateLayout'", LinearLayout.class);
    view7f0e0288 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one is
    // handled, so startDateLayoutListener is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDateLayoutListener();
      }
    });
    // Throws if the view is absent or is not a TextView, rather than leaving the field null.
    target.startDateLabelText = Utils.findRequiredViewAsType(source, R.id.start_date_label, "field 'startDateLabelText'", TextView.class);
    target.startDateText = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_date_layout, "field 'endDateLayout' and method 'endDateLayoutListener'");
    target.endDateLayout = Utils.castView(view, R.id.end_date_layout, "field 'endDateLayout'", LinearLayout.class);
    view7f0e021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endDateLayoutListener();
      }
    });
    target.endDateLabelText = Utils.findRequiredViewAsType(source, R.id.end_date_label, "field 'endDateLabelText'", TextView.class);
    target.endDateText = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDateText'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.date_picker, "field 'calendarView'", MaterialCalendarView.class);
    view = Utils.findRequiredView(source, R.id.clear_layout, "field 'clearLayout' and method 'clearListener'");
    target.clearLayout = Utils.castView(view, R.id.clear_layout, "field 'clearLayout'", LinearLayout.class);
    view7f0e00a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearListener();
      }
    });
    target.clearText = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clearText'", TextView.class);
    target.endDateSelectionIndicator = Utils.findRequiredViewAsType(source, R.id.end_date_selection_indicator, "field 'endDateSelectionIndicator'", FrameLayout.class);
    target.startDateSelectionIndicator = Utils.findRequiredViewAsType(source, R.id.start_date_selection_indicator, "field 'startDateSelectionIndicator'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the view fields already set to
    // null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateLayout = null;
    target.startDateLabelText = null;
    target.startDateText = null;
    target.endDateLayout = null;
    target.endDateLabelText = null;
    target.endDateText = null;
    target.calendarView = null;
    target.clearLayout = null;
    target.clearText = null;
    target.endDateSelectionIndicator = null;
    target.startDateSelectionIndicator = null;

    // Removing the listeners lets the row views drop the anonymous listeners that capture the
    // fragment.
    view7f0e0288.setOnClickListener(null);
    view7f0e0288 = null;
    view7f0e021b.setOnClickListener(null);
    view7f0e021b = null;
    view7f0e00a5.setOnClickListener(null);
    view7f0e00a5 = null;
  }
}
