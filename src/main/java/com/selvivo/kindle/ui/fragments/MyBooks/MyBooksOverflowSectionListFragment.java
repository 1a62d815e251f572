/*
 * A section-list screen that holds exactly one shelves-and-tags section for the profile whose id
 * and first-person flag newInstance stores in the arguments. The flag is copied into a field from
 * the arguments in onAttach, written to the saved state in onSaveInstanceState and read back in
 * onCreateView, and that field only picks the analytics sub-page. The toolbar title is set in
 * onResume and cleared in onDestroyView, so the host activity must implement ToolbarController or
 * both casts throw ClassCastException.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;

public class MyBooksOverflowSectionListFragment extends SectionListFragment {
    /**
     * Used only by getAnalyticsPageMetric; the section built in doAddSections reads the flag from
     * the arguments instead.
     */
    private boolean isFirstPerson;

    public MyBooksOverflowSectionListFragment() {
        super(new SectionListFragment.Builder().constrainWidth(false));
    }

    /**
     * Use this factory rather than the bare constructor, because onAttach and doAddSections read
     * the arguments and getArguments() is null when none were set.
     */
    public static MyBooksOverflowSectionListFragment newInstance(String profileId, boolean isFirstPerson) {
        Bundle args = new Bundle();
        args.putString("profile_id", profileId);
        args.putBoolean("is_first_person", isFirstPerson);

        MyBooksOverflowSectionListFragment fragment = new MyBooksOverflowSectionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isFirstPerson = getArguments().getBoolean("is_first_person");
    }

    @Override
    protected void doAddSections(LoadingTaskService loadingTaskService) {
        // The flag and profile id come straight from the arguments, so the section gets the values
        // given to newInstance even after a restore.
        addSection(ShelvesAndTagsSection.Companion.newInstance(getArguments().getBoolean("is_first_person"),
                getArguments().getString("profile_id")), true);
        onSectionAddingFinished();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_first_person", isFirstPerson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state wins over the value read from the arguments in onAttach, which runs
            // before onCreateView.
            isFirstPerson = savedInstanceState.getBoolean("is_first_person");
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarController) getActivity()).setToolbarTitle(R.string.toolbar_shelves_and_tags);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.SHELF.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Example: viewing your own shelves (true) reports sub-page HOME, while viewing another
        // user's shelves reports USER.
        AnalyticsSubPage subPage = isFirstPerson ? AnalyticsSubPage.HOME : AnalyticsSubPage.USER;
        return new PageMetricBuilder(AnalyticsPage.SHELF).subPage(subPage).build();
    }

    @Override
    protected boolean shouldReportPageView() {
        return true;
    }
}
