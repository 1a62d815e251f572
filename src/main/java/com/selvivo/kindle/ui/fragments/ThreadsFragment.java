/*
 * Shows the current user's message threads as a single section list page without a width
 * constraint. doAddSections reads the new-updates flag from the fragment arguments, adds one
 * MessagesThreadSection for the current profile's user ID, then signals that adding is finished.
 * getArgumentsBundle builds the arguments bundle. The message-list page metric is built once per
 * instance and serves both the page name and the metric.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.MessagesThreadSection;
import com.selvivo.kindle.utils.BundleUtils;

public class ThreadsFragment extends SectionListFragment {
    final PageMetric pageMetric = new PageMetricBuilder(AnalyticsPage.MESSAGE)
            .subPage(AnalyticsSubPage.LIST).build();

    public ThreadsFragment() {
        super(new SectionListFragment.Builder().constrainWidth(false));
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        // The arguments must have been set, for example from getArgumentsBundle. A bundle without
        // the key reads as false.
        boolean newUpdates = getArguments().getBoolean(KEY_NEW_UPDATES, false);
        addSection(MessagesThreadSection.newInstance(currentProfileProvider.getGoodreadsUserId(),
                                                     newUpdates), true);
        onSectionAddingFinished();
    }

    @Override
    public String getAnalyticsPageName() {
        return pageMetric.getPmetMetricName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return pageMetric;
    }

    @Override
    protected boolean shouldReportPageView() {
        return true;
    }

    private static final String KEY_NEW_UPDATES = "key_new_updates";

    /**
     * @param newUpdates value passed on to the messages thread section
     * @return the bundle for setting argument
     */
    public static Bundle getArgumentsBundle(boolean newUpdates) {
        return BundleUtils.singletonBundle(KEY_NEW_UPDATES, newUpdates);
    }
}
