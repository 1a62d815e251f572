/*
 * Shows one section that lists every list sharing a single tag. The tag goes from newInstance into
 * the fragment arguments, is read back into listTag at attach time, and is then handed to the
 * section built in doAddSections. While the fragment is resumed the toolbar shows the shared lists
 * title, which is cleared when the view is destroyed. Analytics report the tag sub-page, with the
 * tag as the page type id.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.ListopiaListsByTagSection;

/** Fragment to show a list of all lists that share a specific tag. */
public class ListopiaListsByTagSectionListFragment extends SectionListFragment {
    String listTag;

    /**
     * Stores the tag under the "list_tag" argument key so it survives fragment re-creation;
     * onAttach and getAnalyticsPageMetric both read that same key.
     */
    public static ListopiaListsByTagSectionListFragment newInstance(String listTag) {
        Bundle args = new Bundle();
        args.putString("list_tag", listTag);
        ListopiaListsByTagSectionListFragment fragment = new ListopiaListsByTagSectionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // With no arguments the tag stays null, and doAddSections then builds the section with a
        // null tag.
        listTag = args != null ? getArguments().getString("list_tag") : null;
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        addSection(ListopiaListsByTagSection.Companion.newInstance(listTag), true);
        // Called once, after the only section is added, so the base class knows no more sections
        // follow.
        onSectionAddingFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume rather than once; the cast assumes the host activity
        // implements ToolbarController and throws ClassCastException otherwise.
        if(getActivity() != null) {
            ((ToolbarController) getActivity()).setToolbarTitle(getResources().getString(R.string.lists_toolbar_text));
        }
    }

    @Override
    public void onDestroyView() {
        // The title is cleared before the base class tears the view down.
        if(getActivity() != null) {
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
        return new PageMetricBuilder(AnalyticsPage.LISTOPIA).subPage(AnalyticsSubPage.TAG).
                pageTypeID(getArguments().getString("list_tag")).build();
    }
}
