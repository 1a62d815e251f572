/*
 * Runs a two-tab dialog for choosing a book's started and finished read dates using year, month
 * and day number pickers. Each picker offers an empty "-" choice at position 0. Picker listeners
 * write into working copies of the dates, and those copies are committed to the official dates
 * when a tab is left or Next/Done is pressed. On Done the dates are checked for order and against
 * today, then handed to the host activity as a new or a modified reading session. Closing with
 * pending edits asks for confirmation, and every dismissal that goes through sends an update
 * broadcast.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amazon.kindle.grok.ReadingSession;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.ui.listeners.OnReadDatesCreated;
import com.selvivo.kindle.ui.listeners.OnReadDatesModified;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.google.android.material.tabs.TabLayout;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReadDatePickerDialogFragment extends DialogFragment {
  /**
   * Prints today as space-separated year, month and day so the parts can be split and parsed as
   * integers, e.g. "2024 03 07" gives 2024, 3 and 7.
   */
  private static final DateTimeFormatter DATE_FORMAT =
      DateTimeFormat.forPattern("yyyy MM dd");

  @Inject
  AnalyticsReporter analyticsReporter;
  @Inject
  BundleSizeReporter bundleSizeReporter;

  private TabLayout allTabs;
  private Button nextButton;
  private NumberPicker yearPicker;
  private NumberPicker monthPicker;
  private NumberPicker dayPicker;
  private TextView headerText;
  /**
   * Committed dates, updated when a tab is left or Next/Done is pressed; these are what the host
   * activity receives.
   */
  private ReadingSession.ReadDate officialStartedDate;
  private ReadingSession.ReadDate officialEndedDate;
  /**
   * Working copies that the picker listeners and updateCurrentReadDate overwrite while the user
   * edits the visible tab.
   */
  private ReadingSession.ReadDate tempStartedDate;
  private ReadingSession.ReadDate tempEndedDate;

  /**
   * Set from the chosen year with a divisible-by-four test; the month listener reads it to allow a
   * 29th day in February.
   */
  private boolean isLeapYearSelected = false;
  /**
   * Once true, the overridden dismiss skips the unsaved-changes prompt.
   */
  private boolean isSubmittingOrCanceling = false;

  /**
   * A null readingSession marks a new reading, in which case setupDatePicker ignores the passed
   * dates and starts both tabs at today. indexToShow picks the initial tab: 0 for started, 1 for
   * finished.
   */
  public static ReadDatePickerDialogFragment newInstance(
      final int indexToShow,
      final ReadingSession.ReadDate startedReadDate,
      final ReadingSession.ReadDate finishedReadDate,
      final ReadingSession readingSession,
      final String bookUri,
      final String workUri) {
    ReadDatePickerDialogFragment readDateDialog = new ReadDatePickerDialogFragment();
    Bundle args = new Bundle();
    args.putInt("key_index_to_show", indexToShow);
    args.putSerializable("key_started_date", startedReadDate);
    args.putSerializable("key_finished_date", finishedReadDate);
    args.putSerializable("key_reading_session", readingSession);
    args.putString("book_uri", bookUri);
    args.putString("work_uri", workUri);
    readDateDialog.setArguments(args);
    return readDateDialog;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);
    // analyticsReporter is only filled by the inject call just above, so the page report has to
    // follow it.
    analyticsReporter.reportPageChange(
        new PageMetricBuilder(AnalyticsPage.BOOK_READ_DATE_PICKER.getPageName()).build());
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The anonymous Dialog overrides dismiss so that any dismiss call on this dialog passes
    // through the unsaved-changes check.
    return new Dialog(getActivity(), getTheme()) {
      @Override
      public void dismiss() {
        ReadingSession.ReadDate startedReadDate =
          (ReadingSession.ReadDate) getArguments().
            getSerializable("key_started_date");
        ReadingSession.ReadDate finishedReadDate =
          (ReadingSession.ReadDate) getArguments().
            getSerializable("key_finished_date");
        // Prompts about unsaved changes whenever the original arguments differ from either the
        // official or the working copies, unless a submit or a confirmed leave set the flag first.
        // The original dates are assumed non-null here. Teardown of the host activity always
        // dismisses.
        Activity activity = getActivity();
        if (!isSubmittingOrCanceling && activity != null && !activity.isFinishing()
            && !activity.isChangingConfigurations() &&
            (!startedReadDate.equals(officialStartedDate) || !startedReadDate.equals(tempStartedDate) ||
            !finishedReadDate.equals(tempEndedDate) || !finishedReadDate.equals(officialEndedDate))) {
          // Leave sets the flag and dismisses again, which then falls through to the broadcast.
          // Stay only closes the prompt and keeps the picker dialog open.
          GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
            .setTitle(R.string.dialog_unsaved_changes_title)
            .setMessage(R.string.dialog_unsaved_changes_body)
            .setPositiveButton(R.string.dialog_unsaved_leave, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                isSubmittingOrCanceling = true;
                ReadDatePickerDialogFragment.this.dismiss();
              }
            }).setNegativeButton(R.string.dialog_unsaved_stay, null).show();
          return;
        }

        // Reached for every dismissal the prompt does not hold back, including submit, a confirmed
        // leave and activity teardown.
        BroadcastUtils.sendBroadcast(getActivity(),
          "com.selvivo.kindle.update_my_books_and_stats");
        super.dismiss();
      }
    };
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.read_dates_dialog, container);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the working copies rather than the official ones, together with the selected tab;
    // onViewCreated restores them and copies them into the official dates.
    outState.putSerializable("key_index_to_show", allTabs.getSelectedTabPosition());
    outState.putSerializable("key_started_date", tempStartedDate);
    outState.putSerializable("key_finished_date", tempEndedDate);

    bundleSizeReporter.reportBundleSize(new PageMetricBuilder("ReadDatePickerDialogFragment").build(), outState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // With no saved state the arguments bundle stands in, so both paths read the same keys; the
    // identity check at 165 later tells them apart.
    if (savedInstanceState == null) {
      savedInstanceState = getArguments();
    }

    allTabs = UiUtils.findViewById(view, R.id.tabs_layout);
    headerText = UiUtils.findViewById(view, R.id.dialog_header);

    // Setup the tabs (1/2 and 2/2)
    allTabs.addTab(allTabs.newTab().setText(R.string.started));
    // The tab is added as selected before the listener is registered at 163, so no tab callback
    // fires here.
    allTabs.addTab(allTabs.newTab().setText(R.string.finished), true);

    setupTabSelectedBehavior(allTabs);
    // setupDatePicker always seeds the dates from the arguments; on restore, the block below then
    // overwrites them with the saved working copies.
    setupDatePicker(view);
    if (savedInstanceState != getArguments()) {
      tempStartedDate = (ReadingSession.ReadDate) savedInstanceState.getSerializable("key_started_date");
      tempEndedDate = (ReadingSession.ReadDate) savedInstanceState.getSerializable("key_finished_date");
      officialStartedDate = tempStartedDate.copy();
      officialEndedDate = tempEndedDate.copy();
      // The pickers show the finished date because the finished tab is selected at this point.
      // Selecting the saved tab at the end of this method moves them to the started date when
      // needed.
      setPickersToReadDates(tempEndedDate);
      monthPicker.setEnabled(yearPicker.getValue() != 0);
      dayPicker.setEnabled(monthPicker.getValue() != 0);
    }

    // Set on click listener for the next button.
    nextButton = view.findViewById(R.id.button_next);
    // The text is set directly here because, when the saved tab is already selected, the final
    // select call only reaches onTabReselected, which does nothing.
    nextButton.setText(savedInstanceState.getInt("key_index_to_show") == 0 ? R.string.next : R.string.done);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The visible picker positions are folded into the current tab's working copy before
        // anything is committed.
        int currentPage = allTabs.getSelectedTabPosition();
        updateCurrentReadDate(currentPage);

        // save the final data to the fragment when finish button is clicked.
        if (currentPage  == 1) {
         officialEndedDate = tempEndedDate.copy();
          // An absent start date becomes an all-null date so the order check below has an object
          // to compare.
          if (officialStartedDate == null) {
            officialStartedDate = new ReadingSession.ReadDate(null, null, null);
          }

          // A start later than the end shows an error and keeps the dialog open on the finished
          // tab, with nothing sent to the host.
          if (officialStartedDate.isAfter(officialEndedDate)) {
            GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                .setTitle(R.string.read_dates_invalid_finish_date_title)
                .setMessage(R.string.read_dates_invalid_finish_date_message)
                .setPositiveButton(R.string.ok, null)
                .show();
            return;
          }

          // Today is rebuilt as a ReadDate from DATE_FORMAT output so it can be compared with the
          // picked dates.
          String[] dateComponents = DATE_FORMAT.print(new LocalDateTime()).split("\\s+");
          int year = Integer.parseInt(dateComponents[0]);
          int month = Integer.parseInt(dateComponents[1]);
          int day = Integer.parseInt(dateComponents[2]);
          ReadingSession.ReadDate currentDate = new ReadingSession.ReadDate(year, month, day);
          // Only dates that have a year take part in the future-date check.
          boolean startYear = officialStartedDate != null && officialStartedDate.getYear() != null;
          boolean endYear = officialEndedDate != null && officialEndedDate.getYear() != null;

          if ((startYear && officialStartedDate.isAfter(currentDate))
              || (endYear && officialEndedDate.isAfter(currentDate))) {
            GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                .setTitle(R.string.read_dates_invalid_finish_date_title)
                .setMessage(R.string.read_dates_future_date_message)
                .setPositiveButton(R.string.ok, null)
                .show();
            return;
          }

          // The host activity must implement OnReadDatesCreated when no reading session was
          // passed, and OnReadDatesModified otherwise; the casts throw ClassCastException if it
          // does not.
          if (getArguments().getSerializable("key_reading_session") == null) {
            ((OnReadDatesCreated) getActivity()).onReadDatesCreated(officialStartedDate, officialEndedDate,
                getArguments().getString("book_uri"),
                getArguments().getString("work_uri"));
          } else {
            ((OnReadDatesModified) getActivity()).onReadDatesModified(officialStartedDate, officialEndedDate,
                (ReadingSession) getArguments().getSerializable("key_reading_session"),
                hasNewEndDate(endYear), getArguments().getString("book_uri"));
          }

          // Set before dismiss so the unsaved-changes prompt is skipped after a successful submit.
          isSubmittingOrCanceling = true;
          dismiss();
        } else if (currentPage == 0) {
          // Selecting the finished tab fires onTabUnselected for the started tab, which reads the
          // pickers again and loads the finished date into them.
          officialStartedDate = tempStartedDate.copy();
          allTabs.getTabAt(1).select();
        }
      }
    });

    Button todayButton = UiUtils.findViewById(view, R.id.button_today);
    todayButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        setToToday();
      }
    });

    // The listeners registered above react to this call. Going from tab 1 to 0, onTabUnselected
    // stores the finished pickers and shows the started date, and onTabSelected sets the header
    // and button text. For that reason nextButton and headerText must already be assigned here.
    allTabs.getTabAt(savedInstanceState.getInt("key_index_to_show")).select();
  }

  /**
   * Returns true only when the end date now has a year while the original finished argument was
   * null or had no year. For example, an original (null, null, null) end and a chosen 2023 give
   * true.
   */
  private boolean hasNewEndDate(boolean endYear) {
    ReadingSession.ReadDate finishedReadDate =
      (ReadingSession.ReadDate) getArguments().
        getSerializable("key_finished_date");
    // if originally we didnt have a date but we now have a real date(meaning we have an Year)
    return endYear && (finishedReadDate == null || finishedReadDate.getYear() == null);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Maps a date onto picker positions, with null parts at 0 ("-"). The year position inverts the
   * order of the year list: in 2024, a year of 2020 gives 2024 - 2020 + 1 = 5, and entry 5 of the
   * list is "2020".
   */
  private void setPickersToReadDates(ReadingSession.ReadDate readDate) {
    Integer yearValue = 0, monthValue = 0, dayValue = 0;
    if (readDate.getYear() != null) {
      yearValue = Calendar.getInstance().get(Calendar.YEAR) - readDate.getYear() + 1;
    }
    if (readDate.getMonth() != null) monthValue = readDate.getMonth();
    if (readDate.getDay() != null) dayValue = readDate.getDay();

    yearPicker.setValue(yearValue);
    isLeapYearSelected = readDate.getYear() != null && readDate.getYear() % 4 == 0;
    monthPicker.setValue(monthValue);
    // The day maximum is reset to 31 before the day is set, so a maximum shortened by an earlier
    // month choice does not cut off the stored day.
    dayPicker.setMaxValue(31);
    dayPicker.setValue(dayValue);
  }

  /**
   * Reverses the mapping in setPickersToReadDates and replaces the tab's working date with a new
   * object. Position 0 on any picker yields null; for example, year position 3 in 2024 gives 2022.
   */
  private void updateCurrentReadDate(int currentPage) {
    Integer yearValue = null, monthValue = null, dayValue = null;
    if (yearPicker.getValue() != 0) {
      yearValue = Calendar.getInstance().get(Calendar.YEAR) - yearPicker.getValue() + 1;
    }
    if (monthPicker.getValue() != 0) monthValue = monthPicker.getValue();
    if (dayPicker.getValue() != 0) dayValue = dayPicker.getValue();

    ReadingSession.ReadDate currentDate = new ReadingSession.ReadDate(yearValue, monthValue, dayValue);

    // Page 1 is the finished tab; any other value, including 0, writes the started date.
    if (currentPage == 1) {
      tempEndedDate = currentDate;
    } else {
      tempStartedDate = currentDate;
    }
  }

  private void setupTabSelectedBehavior(TabLayout allTabs) {
    // Tab switches drive the commit. Leaving a tab reads its pickers into the working copy, copies
    // that into the official date, and loads the other tab's official date (or blanks, if it is
    // null) into the shared pickers.
    allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Selection only changes labels; picker values are handled in onTabUnselected, which
        // TabLayout calls for the old tab first.
        switch (tab.getPosition()) {
          case 0:
            nextButton.setText(getString(R.string.next));
            headerText.setText(R.string.choose_start_date);
            break;
          case 1:
            nextButton.setText(getString(R.string.done));
            headerText.setText(R.string.choose_finish_date);
            break;
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
        int pageToLeave = tab.getPosition();
        updateCurrentReadDate(pageToLeave);

        switch (pageToLeave) {
          case 0:
            officialStartedDate = tempStartedDate.copy();
            if (officialEndedDate == null) {
              setToEmpty();
            } else {
              setPickersToReadDates(officialEndedDate);
            }
            break;
            // save the final data to the fragment when tab is switched.
          case 1:
            officialEndedDate = tempEndedDate.copy();
            if (officialStartedDate == null) {
              setToEmpty();
            } else {
              setPickersToReadDates(officialStartedDate);
            }
            break;
        }
        // Month needs a year and day needs a month, judged on the values just loaded.
        monthPicker.setEnabled(yearPicker.getValue() != 0);
        dayPicker.setEnabled(monthPicker.getValue() != 0);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  /**
   * Clears all three pickers to "-" without touching any date object.
   */
  private void setToEmpty() {
    dayPicker.setValue(0);
    monthPicker.setValue(0);
    yearPicker.setValue(0);
  }

  /**
   * Position 1 of the year list is the current year, and month and day positions equal their
   * numbers because position 0 is "-". These values reach the working date through
   * updateCurrentReadDate on the next tab change or Next press.
   */
  private void setToToday() {
    String[] todayDate = DATE_FORMAT.print(new LocalDateTime()).split("\\s+");
    String month = todayDate[1];
    String day   = todayDate[2];
    yearPicker.setValue(1);
    monthPicker.setValue(Integer.valueOf(month));
    dayPicker.setValue(Integer.valueOf(day));
    monthPicker.setEnabled(true);
    dayPicker.setEnabled(true);
  }

  /**
   * Builds the picker ranges and labels, installs their listeners, and seeds the official and
   * working dates from the arguments.
   */
  private void setupDatePicker(View v) {
    yearPicker = v.findViewById(R.id.np_year);
    monthPicker = v.findViewById(R.id.np_month);
    dayPicker = v.findViewById(R.id.np_day);

    // Create the numbers for the year picker
    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    final List<String> years = new ArrayList<>();
    years.add("-");
    // Years run from the current year down to 1930 after the "-" entry. In 2024 that is 95 years,
    // so positions 0 to 95 match the maximum set below.
    int temp = currentYear - 1929;
    while (temp != 0) {
      years.add(String.valueOf(temp + 1929));
      temp--;
    }
    final int range = currentYear - 1929;
    yearPicker.setMaxValue(range);
    yearPicker.setMinValue(0);
    yearPicker.setDisplayedValues(years.toArray(new String[0]));
    yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // If they set to empty then null out the tab's previous year value.
        if (newVal == 0) {
          monthPicker.setValue(0);
          dayPicker.setValue(0);
          if (allTabs.getSelectedTabPosition() == 0) {
            // Clearing the year clears the whole working date for the current tab, matching the
            // month and day pickers reset above.
            tempStartedDate.setYear(null);
            tempStartedDate.setMonth(null);
            tempStartedDate.setDay(null);
          } else {
            tempEndedDate.setYear(null);
            tempEndedDate.setMonth(null);
            tempEndedDate.setDay(null);
          }
        } else {
            if (allTabs.getSelectedTabPosition() == 0) {
              // The displayed label is parsed back into the year, so position 1 gives the current
              // year.
              tempStartedDate.setYear(Integer.parseInt(years.get(newVal)));
            } else {
              tempEndedDate.setYear(Integer.parseInt(years.get(newVal)));
            }
        }

        // Month and day fields cannot be set with an empty year value
        monthPicker.setEnabled(newVal == 0 ? false : true);
        // The leap flag below uses range + 1930 - newVal, which equals currentYear + 1 - newVal
        // and is the same year as the displayed label. In 2024, position 1 gives 2024, which
        // counts as a leap year.
        dayPicker.setEnabled(newVal == 0 ? false : true);

        // Check to see if this year is a leap year, to let us know that we can support a date of February 29.
        isLeapYearSelected = (range + 1930 - newVal) % 4 == 0;
      }
    });

    monthPicker.setMinValue(0);
    monthPicker.setMaxValue(12);
    final List<String> months = new ArrayList<String>();
    final String[] monthsArray = DateFormatSymbols.getInstance().getMonths();
    months.add("-");
    for (String month : monthsArray) {
      months.add(month);
    }
    monthPicker.setDisplayedValues(months.toArray(new String[0]));
    monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // A chosen month sets the day maximum and stores the month in the current tab's working
        // date. Choosing "-" clears both month and day.
        if (newVal != 0) {
          // February gets 29 days when a leap year is selected.
          int numDaysInCurrentMonth = getNumDays(newVal);
          if (numDaysInCurrentMonth == 28 && isLeapYearSelected) {
            numDaysInCurrentMonth = 29;
          }
          dayPicker.setMaxValue(numDaysInCurrentMonth);

          // Save off the temporary value for this month.
          if (allTabs.getSelectedTabPosition() == 0) {
            tempStartedDate.setMonth(newVal);
          } else {
            tempEndedDate.setMonth(newVal);
          }
        } else {
          dayPicker.setValue(0);
          // Null out the tab's previous month and day field value.
          if (allTabs.getSelectedTabPosition() == 0) {
            tempStartedDate.setMonth(null);
            tempStartedDate.setDay(null);
          } else {
            tempEndedDate.setMonth(null);
            tempEndedDate.setDay(null);
          }
        }
        dayPicker.setEnabled(newVal == 0 ? false : true);
      }

      // Month length for months 1 to 12, using integer divisions for monthNumber / 8 and 1 /
      // monthNumber. February (2): 0 + 28 + 0 + 0 = 28. January (1): 1 + 28 + 0 + 2 = 31. April
      // (4): 0 + 28 + 2 + 0 = 30. August (8): (8 + 1) % 2 + 28 + 2 = 31. Month 0 is excluded by
      // the caller, since 2 % 0 would throw ArithmeticException.
      private int getNumDays(int monthNumber) {
        // Determine the last day number of the month (28 for February).
        return Long.valueOf(Math.round((monthNumber + Math.floor(monthNumber / 8)) % 2.0 + 28.0
            + 2 % monthNumber + Math.floor(1 / monthNumber) * 2.0)).intValue();
      }
    });

    final List<String> days = new ArrayList<String>();
    // Add one since "-" is index 0.
    days.add("-");
    // Entries 1 to 31 sit at their own positions, so a picker value equals its day number.
    for (int i = 1; i != 32; i++) {
      days.add(i, String.valueOf(i));
    }
    dayPicker.setDisplayedValues(days.toArray(new String[0]));
    dayPicker.setMinValue(0);
    dayPicker.setMaxValue(31);
    dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Save off the temporary value for this day.
        if (allTabs.getSelectedTabPosition() == 0) {
          // Position 0 is stored here as day 0; updateCurrentReadDate later turns position 0 into
          // null.
          tempStartedDate.setDay(newVal);
        } else {
          tempEndedDate.setDay(newVal);
        }
      }
    });

    // Today's date is the default for both tabs when no reading session was passed.
    String[] todayDate = DATE_FORMAT.print(new LocalDateTime()).split("\\s+");
    int currentDate = Integer.parseInt(todayDate[0]);
    int currentMonth = Integer.parseInt(todayDate[1]);
    int currentDay = Integer.parseInt(todayDate[2]);

    ReadingSession.ReadDate todayReadDate =
        new ReadingSession.ReadDate(currentDate, currentMonth, currentDay);

    ReadingSession.ReadDate oldStartedReadDate =
        getArguments().getSerializable("key_reading_session") == null ?
            todayReadDate :
            (ReadingSession.ReadDate) getArguments().
                getSerializable("key_started_date");
    officialStartedDate = oldStartedReadDate;
    tempStartedDate = oldStartedReadDate.copy();

    ReadingSession.ReadDate oldFinishedReadDate =
        getArguments().getSerializable("key_reading_session") == null ?
            todayReadDate :
            (ReadingSession.ReadDate) getArguments().
                getSerializable("key_finished_date");
    officialEndedDate = oldFinishedReadDate;
    tempEndedDate = oldFinishedReadDate.copy();

    // Applied in this order, the pickers end up showing the finished date, which matches the
    // finished tab selected in onViewCreated.
    setPickersToReadDates(officialStartedDate);
    setPickersToReadDates(officialEndedDate);

    // Enabling is based on the requested tab's working date, not on the picker positions.
    int startingTab = getArguments().getInt("key_index_to_show", 0);
    monthPicker.setEnabled(shouldEnableMonthPicker(startingTab));
    dayPicker.setEnabled(shouldEnableDayPicker(startingTab));
  }

  private boolean shouldEnableMonthPicker(int tabIndex) {
    ReadingSession.ReadDate readDate = tabIndex == 0 ? tempStartedDate : tempEndedDate;
    return readDate != null && readDate.getYear() != null;
  }

  private boolean shouldEnableDayPicker(int tabIndex) {
    ReadingSession.ReadDate readDate = tabIndex == 0 ? tempStartedDate : tempEndedDate;
    return readDate != null && readDate.getMonth() != null;
  }
}
