/*
 * Shows a single friend-requests section, configured by a "key_new_updates" boolean from the
 * arguments that getArgumentsBundle builds. Activity results are passed to that section once it
 * exists. The page name comes from the shared page metric, and page views are not reported.
 */
package com.selvivo.kindle.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.FriendRequestsSection;
import com.selvivo.kindle.utils.BundleUtils;

public class FriendRequestsFragment extends SectionListFragment {
    private FriendRequestsSection requestsSection;

    final PageMetric pageMetric = new PageMetricBuilder(AnalyticsPage.FRIEND)
            .subPage(AnalyticsSubPage.REQUESTS)
            .build();

    public FriendRequestsFragment() {
        super(new SectionListFragment.Builder().constrainWidth(false));
    }

    public static Bundle getArgumentsBundle(boolean newUpdates) {
        // The key must match the one read in doAddSections.
        return BundleUtils.singletonBundle("key_new_updates", newUpdates);
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        // The fragment must have an arguments bundle, such as one from getArgumentsBundle. If the
        // key is absent, it defaults to false.
        boolean newUpdates = getArguments().getBoolean("key_new_updates", false);
        requestsSection = FriendRequestsSection.newInstance(newUpdates);
        addSection(requestsSection, true);
        onSectionAddingFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // requestsSection is null until doAddSections runs, so results that arrive earlier go only
        // to the superclass.
        if (requestsSection != null) {
            requestsSection.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public String getAnalyticsPageName() {
        // The page name is the metric's pmet name, so analytics and the page metric report under
        // the same label.
        return pageMetric.getPmetMetricName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return pageMetric;
    }

    @Override
    protected boolean shouldReportPageView() {
        return false;
    }
}
