/*
 * Feeds a RecyclerView one page per position, each a month title above a month grid. The Month for
 * a position is always taken from constraints.e().b(position); getMonth, getItemId and
 * onBindViewHolder all use this same call, so changing it in one place alone would misalign
 * titles, IDs and grids. Binding reuses a grid's adapter when it already shows that month, and
 * otherwise builds a new MonthGridAdapter. Taps on cells inside the month go to the day-click
 * listener. In fullscreen mode, rows get a fixed height and a visible title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.MaterialCalendarGridView;
import com.google.android.material.datepicker.Month;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {
    @NonNull public final CalendarConstraints constraints;
    public final DateSelector<?> dateSelector;
    public final MaterialCalendar.OnDayClickListener dayClickListener;
      public final int rowHeight;

    /** ViewHolder for calendar month labels and grids. */
    public static class MonthViewHolder extends RecyclerView.ViewHolder {

      public final TextView monthTitle;
      public final MaterialCalendarGridView monthGrid;

      /**
       * The container must hold views with the ids month_title and month_grid; unlabeled holders
       * set the title to GONE, so it takes no layout space.
       */
      public MonthViewHolder(@NonNull LinearLayout container, boolean isLabeled) {
        super(container);
        monthTitle = container.findViewById(R.id.month_title);
        // Add heading semantics to the month title.
        ViewCompat.setAccessibilityHeading(monthTitle, true);
        monthGrid = container.findViewById(R.id.month_grid);

        if (!isLabeled) {
          monthTitle.setVisibility(View.GONE);
        }
      }
    }

    public MonthAdapter(
        @NonNull Context context,
        DateSelector<?> dateSelector,
        @NonNull CalendarConstraints calendarConstraints,
        MaterialCalendar.OnDayClickListener dayClickListener) {
      Month firstPage = calendarConstraints.e();
      Month lastPage = calendarConstraints.b();
      Month currentPage = calendarConstraints.d();
      // Rejects constraints whose three months are out of order; equal months pass, since only
      // compareTo greater than 0 throws.
      if (firstPage.compareTo(currentPage) > 0) {
        throw new IllegalArgumentException("firstPage cannot be after currentPage");
      }
      if (currentPage.compareTo(lastPage) > 0) {
        throw new IllegalArgumentException("currentPage cannot be after lastPage");
      }
      // With a(context) = 48 and MAXIMUM_WEEKS = 6, rowHeight is 48 × 6 + 48 = 336 in fullscreen
      // and 288 otherwise.
      rowHeight = MaterialCalendar.a(context) * MonthGridAdapter.MAXIMUM_WEEKS
          + (DatePickerFragment.isFullscreen(context) ? MaterialCalendar.a(context) : 0);
      this.constraints = calendarConstraints;
      this.dateSelector = dateSelector;
      this.dayClickListener = dayClickListener;
      // Stable IDs require getItemId to return the same value whenever a position maps to the same
      // month.
      setHasStableIds(true);
    }

    @NonNull
    public Month getMonth(int position) {
      return constraints.e().b(position);
    }

    @NonNull
    public CharSequence getPageTitle(int position) {
      return getMonth(position).b();
    }

    public int getMonthPosition(@NonNull Month month) {
      return constraints.e().b(month);
    }

    @Override
    public int getItemCount() {
      return constraints.c();
    }

    @Override
    public long getItemId(int position) {
      return constraints.e().b(position).c();
    }

    @Override
    public void onBindViewHolder(final @NonNull MonthViewHolder holder, int position) {
      final Month month = constraints.e().b(position);
      holder.monthTitle.setText(month.b());
      // findViewById checks the view's own id first, so this yields holder.monthGrid itself, cast
      // to MaterialCalendarGridView.
      final MaterialCalendarGridView gridView =
          (MaterialCalendarGridView) holder.monthGrid.findViewById(R.id.month_grid);
      // Reuse the existing grid adapter when it already shows this month.
      if (gridView.getAdapter() != null && month.equals(gridView.getAdapter().month)) {
        // Makes the reused grid rebind its cells without replacing its adapter.
        gridView.getAdapter().notifyDataSetChanged();
      } else {
        MonthGridAdapter monthAdapter = new MonthGridAdapter(month, dateSelector, constraints);
        gridView.setNumColumns(month.h);
        gridView.setAdapter(monthAdapter);
      }
      // The listener is set again on each bind so that it captures this bind's gridView; it reads
      // the adapter when the tap happens, so a later adapter swap still takes effect.
      gridView.setOnItemClickListener(
          new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Cells outside the month are ignored and never reach the day listener, but the tap
              // is tracked either way.
              if (gridView.getAdapter().withinMonth(position)) {
                getDayClickListener(MonthAdapter.this)
                    .onDayClick(gridView.getAdapter().getItem(position));
              }
              SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
          });
    }

    /**
     * Gives the anonymous click listener access to the outer adapter's listener.
     */
    public static MaterialCalendar.OnDayClickListener getDayClickListener(
        MonthAdapter monthAdapter) {
      return monthAdapter.dayClickListener;
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      LinearLayout linearLayout =
          (LinearLayout)
              layoutInflater.inflate(R.layout.mtrl_calendar_month_labeled, parent, false);
      // Fullscreen rows get MATCH_PARENT width, the fixed rowHeight and a visible title; otherwise
      // the inflated layout params stay and the title is hidden.
      if (DatePickerFragment.isFullscreen(parent.getContext())) {
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, rowHeight));
        return new MonthViewHolder(linearLayout, true);
      }
      return new MonthViewHolder(linearLayout, false);
    }
  }
