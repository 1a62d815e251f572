/*
 * Shows the lists that include a given book, as a single section keyed by the book URI. onAttach
 * copies the URI from the arguments into bookURI, and doAddSections hands that to the section's
 * companion factory. The toolbar gets a fixed lists title in onViewCreated and is cleared in
 * onDestroyView. Both toolbar calls are skipped when getActivity() returns null.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.ListopiaListsByBookSection;

public class ListopiaListsByBookSectionListFragment extends SectionListFragment {
  /**
   * Null until onAttach runs, and still null afterwards if no arguments were set.
   */
  private String bookURI;

  public static ListopiaListsByBookSectionListFragment newInstance(String bookURI) {
    Bundle arguments = new Bundle();
    arguments.putString("book_uri", bookURI);
    ListopiaListsByBookSectionListFragment listopiaListsByBookSectionListFragment = new ListopiaListsByBookSectionListFragment();
    listopiaListsByBookSectionListFragment.setArguments(arguments);
    return listopiaListsByBookSectionListFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Unlike the group fragments, a missing Bundle leaves the URI null instead of throwing.
    bookURI = getArguments() != null ? getArguments().getString("book_uri") : null;
  }

  @Override
  protected void doAddSections(LoadingTaskService loadingTaskService) {
    // The factory is reached through the section's Companion object, and the section is added
    // synchronously, so completion is reported right away.
    addSection(ListopiaListsByBookSection.Companion.newInstance(bookURI), true);
    onSectionAddingFinished();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getActivity() != null) {
      ((ToolbarController) getActivity()).setToolbarTitle(getResources().getString(R.string.lists_toolbar_text));
    }
  }

  @Override
  public void onDestroyView() {
    // The title is cleared before calling super, the reverse of the order the group fragments use.
    if (getActivity() != null) {
      ((ToolbarController) getActivity()).clearToolbarTitle();
    }
    super.onDestroyView();
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.LISTOPIA.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    // The page ID is read straight from the arguments rather than from the bookURI field.
    return new PageMetricBuilder(getAnalyticsPageName())
        .subPage(AnalyticsSubPage.BOOK_LISTS)
        .pageTypeID(getArguments().getString("book_uri"))
        .build();
  }
}
