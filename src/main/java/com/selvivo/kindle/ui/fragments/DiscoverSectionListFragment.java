/*
 * The discover tab's section list adds the featured-content section and then the keep-exploring
 * section, in that order. It reports the page to analytics under the name Discover.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.FeaturedContentSection;
import com.selvivo.kindle.ui.sections.discover.KeepExploringSection;

/** The discover bottom tab: featured content, then the keep-exploring links. */
public class DiscoverSectionListFragment extends SectionListFragment {

  public static DiscoverSectionListFragment newInstance() {
    return new DiscoverSectionListFragment();
  }

  @Override
  protected void doAddSections(LoadingTaskService loadingTaskService) {
    addSection(new FeaturedContentSection(), true);
    addSection(KeepExploringSection.Companion.newInstance(), true);
    // Called after both sections are added, to signal that the section list is complete.
    onSectionAddingFinished();
  }

  @Override
  public String getAnalyticsPageName() {
    return "Discover";
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    // The metric carries only the page name and nothing else.
    return new PageMetricBuilder(getAnalyticsPageName()).build();
  }
}
