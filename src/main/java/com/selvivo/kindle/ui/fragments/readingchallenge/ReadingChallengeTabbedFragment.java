/*
 * Hosts a two-tab pager for a reading challenge: the first tab shows the current user's own
 * challenge and the second a friends' challenge list. The static pages table gives TabPagerAdapter
 * the tab titles and fragment classes. The adapter builds the first tab itself from the current
 * profile's user URI and leaves the other tab to the base adapter. View setup connects the pager
 * to the tab strip, hides the activity's drop shadow while this view exists and restores it in
 * onDestroyView. Refreshes go to whichever tab is visible, since this fragment loads no data of
 * its own.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.fragments.GoodFragmentPagerAdapter;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * This displays information about a reading challenge.
 */
public class ReadingChallengeTabbedFragment extends GoodFragment {

  /**
   * Callback for a request to edit a challenge, given a description and an int value.
   */
  public static interface ReadingChallengeListener {
    void onEditChallenge(String description, int y);
  }

  /**
   * Tab order fixes pager positions: index 0 is the own-challenge tab that TabPagerAdapter builds
   * specially. Titles are looked up once, when the class is initialised.
   */
  private static GoodFragmentPagerAdapter.PagerItem[] pages = {
      new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.your_challenge), MyChallengeSectionedFragment.class),
      new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.friends), FriendsChallengeSectionedFragment.class),
  };

  private TabPagerAdapter adapter;

  private TabLayout tabLayout;
  private ViewPager viewPager;

  public static ReadingChallengeTabbedFragment newInstance() {
    return new ReadingChallengeTabbedFragment();
  }

  public ReadingChallengeTabbedFragment() {
    super(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reported only on first creation; a recreation after a configuration change passes a non-null
    // bundle and is not counted again.
    if (savedInstanceState == null) {
      analyticsReporter.reportPageChange(getAnalyticsPageMetric());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_home, container, false);

    this.tabLayout = (TabLayout) UiUtils.findViewById(root, R.id.tab_container);
    this.viewPager = (ViewPager) UiUtils.findViewById(root, R.id.view_pager);

    // Uses the child fragment manager, so the tab fragments belong to this fragment and go away
    // with it.
    this.adapter = new TabPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);
    tabLayout.setupWithViewPager(viewPager);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

      @Override
      public void onPageSelected(int position) {
        GoodFragment fragment = (GoodFragment) adapter.getFragment(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) { }
    });

    // The host activity must implement DropShadowController or this cast throws; onDestroyView
    // shows the shadow again.
    DropShadowController dropShadowController = (DropShadowController)getActivity();
    dropShadowController.hideDropShadow();

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so adapter and tabLayout are already set.
    adapter.enableSwipeToRefreshUpdates(tabLayout, swipeToRefreshListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    DropShadowController dropShadowController = (DropShadowController)getActivity();
    dropShadowController.showDropShadow();
  }

  @Override
  public void onRefresh() {
    super.onRefresh();
    // Only the tab currently shown is refreshed; the other tabs keep their data.
    GoodFragment currentFragment = (GoodFragment) adapter.getFragment(viewPager.getCurrentItem());
    currentFragment.onRefresh();
  }

  @Override
  protected void startDataLoad(LoadingKcaService kcaService) {
    // no-op
  }

  @Override
  protected void doDisplayData(Object data) {
    // no-op
  }

  @Override
  protected boolean shouldReportPageView() {
    return false;
  }

  private class TabPagerAdapter extends GoodFragmentPagerAdapter {
    public TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager, pages);
    }

    @Override
    protected Fragment getItemAt(int position) throws IllegalAccessException, java.lang.InstantiationException {
      // Position 0 is built with the signed-in profile's user URI instead of the base class's
      // creation from the pages table; other positions follow that table.
      if (position == 0) {
        return MyChallengeSectionedFragment.newInstance(
            currentProfileProvider.getGoodreadsUserUri(), false);
      }

      return super.getItemAt(position);
    }
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.READING_CHALLENGE.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(AnalyticsPage.READING_CHALLENGE)
        .subPage(AnalyticsSubPage.HOME)
        .build();
  }
}
