/*
 * Builds the lists home screen from two sections: an entry point for browsing lists by tag, then
 * the popular lists. It needs no arguments. The toolbar title is set once the view exists and
 * cleared as the view is destroyed. Analytics report the home sub-page under the same page name
 * that the by-tag fragment uses.
 */
package com.selvivo.kindle.ui.fragments;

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
import com.selvivo.kindle.ui.sections.ListopiaListsByTagEntrypointSection;
import com.selvivo.kindle.ui.sections.ListopiaPopularListsSection;

public class ListopiaTagsAndPopularListsSectionListFragment extends SectionListFragment {

    public static ListopiaTagsAndPopularListsSectionListFragment newInstance() {
        return new ListopiaTagsAndPopularListsSectionListFragment();
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        // Both sections are added before onSectionAddingFinished, which is called a single time
        // after the last one.
        addSection(ListopiaListsByTagEntrypointSection.Companion.newInstance(), true);
        addSection(ListopiaPopularListsSection.Companion.newInstance(), true);
        onSectionAddingFinished();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The by-tag fragment sets the title in onResume, but here it is set in onViewCreated, so
        // it is set once for each new view.
        if (getActivity() != null) {
            ((ToolbarController) getActivity()).setToolbarTitle(getResources().getString(R.string.lists_toolbar_text));
        }
    }

    @Override
    public void onDestroyView() {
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
        // Builds from the page-name string, not the enum, so the metric's page always matches
        // getAnalyticsPageName.
        return new PageMetricBuilder(getAnalyticsPageName()).subPage(AnalyticsSubPage.HOME).build();
    }
}
