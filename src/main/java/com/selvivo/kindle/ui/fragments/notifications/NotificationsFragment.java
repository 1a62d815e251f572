/*
 * Hosts the notifications list as a section-list screen with one NotificationsSection and no width
 * constraint. On attach it may ask for the notification permission. It supplies a fixed
 * notifications-list page metric for analytics and turns off the automatic page-view report.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import android.app.Activity;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.permissions.PermissionType;
import com.selvivo.kindle.utils.RuntimePermissionUtils;

public class NotificationsFragment extends SectionListFragment {

    final PageMetric pageMetric = new PageMetricBuilder(AnalyticsPage.NOTIFICATIONS).subPage(AnalyticsSubPage.LIST).build();

    public NotificationsFragment() {
        super(new Builder().constrainWidth(false));
    }

    protected void doAddSections(LoadingTaskService loadingTaskService) {
        addSection(new NotificationsSection(), true);
        // Completion is signalled right after the single section is added, because no other
        // section follows.
        onSectionAddingFinished();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The prompt appears only when RuntimePermissionUtils says to ask, given whether the
        // permission is already held, and only if the host is a MainActivity, the type that
        // provides askForNotificationPermission.
        if (RuntimePermissionUtils.shouldAskPermission(activity, this.preferenceManager, RuntimePermissionUtils.havePermission(activity, PermissionType.NOTIFICATIONS.permission()), PermissionType.NOTIFICATIONS) && (activity instanceof MainActivity)) {
            ((MainActivity) activity).askForNotificationPermission(activity);
        }
    }

    public String getAnalyticsPageName() {
        return pageMetric.getPmetMetricName();
    }

    public PageMetric getAnalyticsPageMetric() {
        return pageMetric;
    }

    protected boolean shouldReportPageView() {
        return false;
    }
}
