/*
 * Shows a single book's reading history as a section list. It adds a header section built from the
 * cover, title and authors, then a self-paginating list of read dates for the book and work URIs.
 * Every value comes from the arguments written by newInstance. A floating action button opens a
 * read-date picker for the same book, with empty dates.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.ReadingSession;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.BookMyHistoryHeaderSection;
import com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection;
import com.selvivo.kindle.utils.UiUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class BookMyHistoryFragment extends SectionListFragment {

  /**
   * These argument keys are read back by doAddSections and by the button handler, so they must
   * match exactly.
   */
  public static BookMyHistoryFragment newInstance(String bookUri, String workUri, String bookThumbnailUri, String bookTitle, ArrayList<Credit> bookAuthors) {
    Bundle args = new Bundle();
    args.putString("book_uri", bookUri);
    args.putString("work_uri", workUri);
    args.putString("book_thumbnail_uri", bookThumbnailUri);
    args.putString("book_title", bookTitle);
    args.putSerializable("book_authors", bookAuthors);
    BookMyHistoryFragment fragment = new BookMyHistoryFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public BookMyHistoryFragment() {
    // The layout must contain floating_action_button, because onCreateView looks it up without a
    // null check.
    super(new Builder().withLayout(R.layout.book_my_history_page));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    FloatingActionButton floatingActionButton = (FloatingActionButton) UiUtils.findViewById(view, R.id.floating_action_button);
    floatingActionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both ReadDate values start with all fields null, and the null argument between them,
        // together with the leading 0, is passed through to the picker unchanged.
        ReadDatePickerDialogFragment dialog = ReadDatePickerDialogFragment
          .newInstance(0,
              new ReadingSession.ReadDate(null, null, null),
              new ReadingSession.ReadDate(null, null, null),
              null,
              getArguments().getString("book_uri"),
              getArguments().getString("work_uri"));
        // The analytics page name also serves as the fragment manager tag for the dialog.
        dialog.show(getActivity().getSupportFragmentManager(), getAnalyticsPageName());
      }
    });

    return view;

  }

  @Override protected void doAddSections(LoadingTaskService taskService) {
    addSection(BookMyHistoryHeaderSection
        .newInstance(getArguments().getString("book_thumbnail_uri"),
                     getArguments().getString("book_title"),
                     (ArrayList<String>) getArguments().getSerializable("book_authors")),
        true);
    addSection(ReadDateAutopaginatingSection
            .newInstance(getArguments().getString("book_uri"),
                getArguments().getString("work_uri")
            , getAnalyticsPageName()),
               true);
    // Called only after both sections are added, so the list sees the header before the read-date
    // section.
    onSectionAddingFinished();
  }

  @Override public String getAnalyticsPageName() {
    // The same name feeds the page metric and the dialog tag.
    return AnalyticsPage.BOOK_READ_DATE_PICKER.getPageName();
  }

  @Override public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(getAnalyticsPageName())
      .build();
  }

}
