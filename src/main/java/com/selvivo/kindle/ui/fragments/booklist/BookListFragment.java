/*
 * Hosts the screen for one list id: a ListInfoSection above a paginated BookListSection.
 * newInstance stores the id and an optional banner ad in the arguments, and both sections are
 * built from them. The list id is read in onAttach, before sections are added, and is reused for
 * the analytics page metric. While the screen is visible the toolbar shows the list title, and the
 * title is cleared when the view goes away. The host activity must implement ToolbarController.
 */
package com.selvivo.kindle.ui.fragments.booklist;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.utils.ad.BannerAdUnit;

public class BookListFragment extends SectionListFragment {
    private String listId;

    public static BookListFragment newInstance(String listId, BannerAdUnit adUnit) {
        Bundle args = new Bundle();
        args.putString("list_id", listId);
        args.putParcelable("ad", adUnit);
        BookListFragment fragment = new BookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here so doAddSections and getAnalyticsPageMetric can use it; with no arguments it
        // stays null.
        listId = getArguments() != null ? getArguments().getString("list_id") : null;
    }

    @Override
    protected void doAddSections(@NonNull LoadingTaskService sectionTaskService) {
        BannerAdUnit adUnit = getArguments() != null ? (BannerAdUnit) getArguments().getParcelable("ad") : null;
        // Without a list id no section is added, but adding is still marked finished so the screen
        // does not wait.
        if(listId != null) {
            addSection(ListInfoSection.newInstance(listId), true);
            addSection(BookListSection.newInstance(listId, adUnit), true);
        }

        onSectionAddingFinished();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ToolbarController) getActivity()).setToolbarTitle(R.string.list_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.LISTOPIA.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(AnalyticsPage.LISTOPIA)
                .subPage(AnalyticsSubPage.SHOW)
                .pageTypeID(listId)
                .build();
    }

}
