/*
 * Shows the home feed as a list of sections: an optional welcome section followed by the feed
 * section. Attaching finishes the cold-start timers, broadcasts "cold_start_finished" and
 * registers a receiver for social-state changes; onDetach unregisters it. The receiver refreshes
 * at once if the fragment is resumed; otherwise it calls resetDataState so the reload waits.
 * preferenceManager and the WeblabManager are injected in onCreate from the application component.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.ColdStartMainActivityMetric;
import com.selvivo.kindle.analytics.ColdStartMetric;
import com.selvivo.kindle.analytics.ColdStartWithFeedMetric;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.TutorialDialogManager;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.FeedSection;
import com.selvivo.kindle.ui.sections.FeedWelcomeSection;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.weblab.WeblabManager;

import javax.inject.Inject;

/**
 * Displays the friend updates feed as a list of sections.
 */
public class FeedSectionedFragment extends SectionListFragment {
    @Inject
    PreferenceManager preferenceManager;

    @Inject
    WeblabManager injectedWeblabManager;

    /**
     * Built once per fragment and shared by getAnalyticsPageMetric and doAddSections, which passes
     * its metric name to FeedSection.
     */
    private final PageMetric pageMetric = new PageMetricBuilder(AnalyticsPage.HOME)
            .subPage(AnalyticsSubPage.FEED)
            .build();
    // refreshes the feed when the social state changes
    private BroadcastReceiver socialStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isResumed()) {
                onRefresh();
            } else {
                //
                // Defer any reload until back in resumed state and visible to user
                //
                resetDataState();
            }
        }
    };

    public FeedSectionedFragment() {
        // Uses the fragment_feed layout without width constraint.
        super(new SectionListFragment.Builder().withLayout(R.layout.fragment_feed).constrainWidth(false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @Inject fields stay null until this call, and doAddSections reads preferenceManager.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // These timers and the broadcast run on every attach, not only the first one.
        ColdStartMetric.INSTANCE.finishTimer(analyticsReporter);
        ColdStartMainActivityMetric.INSTANCE.finishTimer(analyticsReporter);
        BroadcastUtils.sendBroadcast(getContext(), "cold_start_finished");

        // Registered against the activity; the matching unregister is in onDetach.
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.social_state_changed", socialStateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        TutorialDialogManager.startWtrTutorial(getActivity(), currentProfileProvider);
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        // The welcome section shows only if the user has not dismissed it (default false) and the
        // show flag is on (default true). With neither key stored, it shows; once
        // "has_dismissed_feed_welcome" is true, it stays hidden.
        if (!preferenceManager.getBoolean("has_dismissed_feed_welcome", false)
                && preferenceManager.getBoolean("show_feed_welcome", true)) {
            addSection(FeedWelcomeSection.newInstance(), false);
        }
        // The feed section receives the page name and the pmet metric name from pageMetric.
        addSection(FeedSection.newInstance(getAnalyticsPageName(), pageMetric.getPmetMetricName()), true);
        onSectionAddingFinished();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), socialStateReceiver);
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsSubPage.FEED.getSubPageName();
    }

    @Override
    protected void endTimerForPage() {
        super.endTimerForPage();
        // Besides the base page timer, this also ends the cold-start-with-feed timer.
        ColdStartWithFeedMetric.INSTANCE.finishTimer(analyticsReporter);
    }

    @Override
    public String getAccessibilityDialogTitle() {
        return getString(R.string.friend_update_accessibility_dialog_title);
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return pageMetric;
    }

    @Override
    protected boolean shouldReportPageView() {
        return true;
    }

}
