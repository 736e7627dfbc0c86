/*
 * Date-range picker for search filters that tints itself with a book's colour or the site colour
 * and turns the chosen start and end days into filter models. Two selection indicators act as its
 * state: the visible one decides whether the next tapped day becomes the start or the end, and
 * when both are hidden a full range has been picked. Calendar callbacks, the clear row and taps on
 * the start or end rows all rewrite both the millisecond fields and the date text views.
 * getSelectedSearchFilters checks the millis but reads the dates back from the text, so the two
 * must be kept in step.
 */
package com.solvoto.devel.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.solvoto.devel.R;
import com.solvoto.devel.contract.SearchFilterFragmentListener;
import com.solvoto.devel.helper.ColorHelper;
import com.solvoto.devel.model.search.SearchFilterModel;
import com.solvoto.devel.model.search.SearchFilterTypeEnum;
import com.solvoto.devel.model.ui.RetrieveColor;
import com.solvoto.devel.persistence.SharedPrefsHelper;
import com.solvoto.devel.utils.DateUtils;
import com.solvoto.devel.utils.LogUtils;
import com.solvoto.devel.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class DatePickerFragment extends Fragment implements OnDateSelectedListener,
        OnRangeSelectedListener, SearchFilterFragmentListener {

    private final static String LOG_TAG = DatePickerFragment.class.getName();

    /**
     * Selected start in epoch millis; 0 means no start chosen, and every test in this class relies
     * on that with > 0 or == 0.
     */
    private long startDateInMillis;
    /**
     * Selected end in epoch millis, using the same 0-means-unset rule as the start.
     */
    private long endDateInMillis;
    private Unbinder unbinder;
    /**
     * Theme colour from onCreate, used for ripples, indicator tint, label text and calendar
     * selection; it must be set before onCreateView runs.
     */
    private int bookColor;
    /**
     * Darker shade of bookColor, used only as the second colour of the row ripples.
     */
    private int darkColor;

    @BindView(R.id.date_picker)
    MaterialCalendarView calendarView;

    @BindView(R.id.start_date_layout)
    LinearLayout startDateLayout;

    @BindView(R.id.start_date_label)
    TextView startDateLabelText;

    @BindView(R.id.start_date)
    TextView startDateText;

    @BindView(R.id.end_date_layout)
    LinearLayout endDateLayout;

    @BindView(R.id.end_date_label)
    TextView endDateLabelText;

    @BindView(R.id.end_date)
    TextView endDateText;

    @BindView(R.id.clear_layout)
    LinearLayout clearLayout;

    @BindView(R.id.clear)
    TextView clearText;

    @BindView(R.id.end_date_selection_indicator)
    FrameLayout endDateSelectionIndicator;

    @BindView(R.id.start_date_selection_indicator)
    FrameLayout startDateSelectionIndicator;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bookId Book identifier.
     * @return A new instance of fragment DatePickerFragment.
     */
    public static DatePickerFragment newInstance(int bookId) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        // Read back in onCreate, where 0 means no particular book and selects the site colour.
        args.putInt("bookId", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    public DatePickerFragment() {
        // required empty constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; with the bare constructor no arguments are set,
        // getArguments() returns null and this line throws.
        int bookId = getArguments().getInt("bookId");
        // A book id of 0 falls back to the site background colour stored in shared preferences.
        if (bookId == 0) {
            bookColor = UiUtils.getColorForHexString(SharedPrefsHelper.getSiteBackgroundColor());
            darkColor = UiUtils.darker(bookColor);
        } else {
            bookColor = ColorHelper.getColor(getContext(), bookId, RetrieveColor.RetrieveColorType.BOOK).getBackgroundColor();
            darkColor = UiUtils.darker(bookColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflates the layout for this fragment
        View parentView =  getActivity().getLayoutInflater().inflate(R.layout.date_picker_layout,
                container, false);

        // Binds annotated fields and methods in the given layout to this fragment.
        unbinder = ButterKnife.bind(this, parentView);

        // Sets ripple click effect for the start date and end date layouts.
        startDateLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(bookColor, darkColor));
        endDateLayout.setBackground(ColorHelper.getAdaptiveRippleDrawable(bookColor, darkColor));

        // Shows the start date selection indicator and hides the end date one.
        startDateSelectionIndicator.setVisibility(View.VISIBLE);
        // Both indicators are tinted now, even the hidden end one, so either shows the book colour
        // when it later becomes visible.
        startDateSelectionIndicator.getBackground().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);
        endDateSelectionIndicator.setVisibility(View.GONE);
        endDateSelectionIndicator.getBackground().setColorFilter(bookColor, PorterDuff.Mode.SRC_IN);

        // Sets theme color to text views and material calendar view.
        startDateLabelText.setTextColor(bookColor);
        endDateLabelText.setTextColor(bookColor);
        // Range mode lets the calendar report single taps through onDateSelected and a completed
        // span through onRangeSelected, both handled below.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        calendarView.setSelectionColor(bookColor);
        calendarView.setArrowColor(bookColor);
        calendarView.setOnDateChangedListener(DatePickerFragment.this);
        calendarView.setOnRangeSelectedListener(DatePickerFragment.this);
        clearText.setTextColor(bookColor);

        return parentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view references; onCreateView binds afresh when the view is
        // recreated.
        unbinder.unbind();
    }

    /**
     * Handles clear button click action and reset the date picker.
     */
    @OnClick(R.id.clear_layout)
    public void clearListener() {
        startDateText.setText(getString(R.string.search_filter_select_date));
        endDateText.setText(getString(R.string.search_filter_select_date));
        calendarView.clearSelection();
        startDateSelectionIndicator.setVisibility(View.VISIBLE);
        endDateSelectionIndicator.setVisibility(View.GONE);
        // With both millis at 0, getSelectedSearchFilters returns an empty list.
        startDateInMillis = 0;
        endDateInMillis = 0;
    }

    @Override
    public void onRangeSelected(@NonNull MaterialCalendarView widget,
                                @NonNull List<CalendarDay> dates) {
        LogUtils.d(LOG_TAG, "onRangeSelected called");

        // Calculates start and end range in millis.
        startDateInMillis = dates.get(0).getCalendar().getTimeInMillis();
        endDateInMillis = dates.get(dates.size()-1).getCalendar().getTimeInMillis();

        // Shows the selected range.
        startDateText.setText(DateUtils.getDate(startDateInMillis, "MMM d, yyyy"));
        endDateText.setText(DateUtils.getDate(endDateInMillis, "MMM d, yyyy"));
        // Hiding both indicators marks the range as complete, which sends the next single tap to
        // the final branch of onDateSelected.
        startDateSelectionIndicator.setVisibility(View.GONE);
        endDateSelectionIndicator.setVisibility(View.GONE);

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
                               boolean selected) {
        LogUtils.d(LOG_TAG, "onDateSelected called");
        // Tapping to deselect the single selected day resets the picker to its initial state.
        if (!selected) {
            clearListener();
            return;
        }
        // With the start indicator showing, the tap becomes the new start, any end is dropped, and
        // the indicator moves to the end row.
        if (startDateSelectionIndicator.getVisibility() == View.VISIBLE) {
            startDateInMillis = date.getCalendar().getTimeInMillis();
            endDateInMillis = 0;
            startDateText.setText(DateUtils.getDate(date.getCalendar().getTimeInMillis(),
                    "MMM d, yyyy"));
            startDateSelectionIndicator.setVisibility(View.GONE);
            endDateSelectionIndicator.setVisibility(View.VISIBLE);
        } else if (endDateSelectionIndicator.getVisibility() == View.VISIBLE) {
            // The tap becomes the end while the start millis are zeroed, though the start text is
            // left as shown; the indicator then returns to the start row.
            endDateInMillis = date.getCalendar().getTimeInMillis();
            startDateInMillis = 0;
            endDateText.setText(DateUtils.getDate(date.getCalendar().getTimeInMillis(),
                    "MMM d, yyyy"));
            startDateSelectionIndicator.setVisibility(View.VISIBLE);
            endDateSelectionIndicator.setVisibility(View.GONE);
        } else {
            // Reached only when both indicators are hidden after a completed range: the tap starts
            // over as the new start and the end text is reset.
            startDateInMillis = date.getCalendar().getTimeInMillis();
            endDateInMillis = 0;
            startDateText.setText(DateUtils.getDate(date.getCalendar().getTimeInMillis(),
                    "MMM d, yyyy"));
            endDateText.setText(getString(R.string.search_filter_select_date));
            startDateSelectionIndicator.setVisibility(View.VISIBLE);
            endDateSelectionIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the search filters for the selected start date and end date of the calendar view.
     */
    @Override
    public List<SearchFilterModel> getSelectedSearchFilters() {
        List<SearchFilterModel> searchFilterModels = new ArrayList<>();
        // The millis only gate whether a filter is built; the filter value itself comes from the
        // displayed text.
        if (startDateInMillis > 0) {
            SearchFilterModel searchFilterModel = new SearchFilterModel();
            searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.DATE_START.getId());
            // Reparsing the formatted text as UTC yields midnight UTC of the shown day, dropping
            // the time of day and the local zone carried by startDateInMillis.
            searchFilterModel.setFilterQuery(DateUtils.getCalendarInUTC(startDateText.getText().toString(),
                    "MMM d, yyyy").getTimeInMillis());
            searchFilterModels.add(searchFilterModel);
        }

        if (endDateInMillis > 0) {
            SearchFilterModel searchFilterModel = new SearchFilterModel();
            searchFilterModel.setFilterTypeId(SearchFilterTypeEnum.DATE_END.getId());
            searchFilterModel.setFilterQuery(DateUtils.getCalendarInUTC(endDateText.getText().toString(),
                    "MMM d, yyyy").getTimeInMillis());
            searchFilterModels.add(searchFilterModel);
        }
        return searchFilterModels;
    }

    @OnClick(R.id.start_date_layout)
    public void startDateLayoutListener() {
        startDateSelectionIndicator.setVisibility(View.VISIBLE);
        endDateSelectionIndicator.setVisibility(View.GONE);
        // With a full range set, the whole calendar selection is cleared and the end is reset too,
        // so the user begins a new range from the start.
        if (startDateInMillis > 0 && endDateInMillis > 0) {
            calendarView.clearSelection();
            endDateText.setText(getString(R.string.search_filter_select_date));
            endDateInMillis = 0;
        } else if (startDateInMillis > 0 && endDateInMillis == 0) {
            // Assumes exactly one day is selected when only a start is set; an empty selection
            // would make get(0) throw.
            List<CalendarDay> selectedDate = calendarView.getSelectedDates();
            calendarView.setDateSelected(selectedDate.get(0), false);
        }
        // The start is cleared on every path, so tapping the row always reopens start selection.
        startDateText.setText(getString(R.string.search_filter_select_date));
        startDateInMillis = 0;
    }

    @OnClick(R.id.end_date_layout)
    public void endDateLayoutListener() {
        startDateSelectionIndicator.setVisibility(View.GONE);
        endDateSelectionIndicator.setVisibility(View.VISIBLE);
        // Mirrors startDateLayoutListener: a full range is wiped entirely, and the start is
        // cleared along with it.
        if (startDateInMillis > 0 && endDateInMillis > 0) {
            calendarView.clearSelection();
            startDateText.setText(getString(R.string.search_filter_select_date));
            startDateInMillis = 0;
        } else if (startDateInMillis == 0 && endDateInMillis > 0) {
            // Assumes the calendar holds exactly the lone end day; it is deselected so a new end
            // can be tapped.
            List<CalendarDay> selectedDate = calendarView.getSelectedDates();
            calendarView.setDateSelected(selectedDate.get(0), false);
        }
        endDateText.setText(getString(R.string.search_filter_select_date));
        endDateInMillis = 0;
    }
}
