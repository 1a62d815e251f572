/*
 * Shows a profile's friends, following and followers lists as three ViewPager tabs, and builds
 * each child for the profile URI and display name stored in the fragment arguments. Static helpers
 * build those arguments, and onViewCreated fills missing entries from the current profile provider
 * when arguments exist. onResume picks the toolbar title from the same values. The declaration
 * order of the Tab enum fixes both the tab positions and the ordinal used to pick the starting
 * tab. A fresh instance reports one page view in onCreate, and each later page selection reports
 * another.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.tabs.TabLayout;

public class PeopleTabbedFragment extends GoodFragment {

	/**
	 * Declaration order sets each tab's position, and ordinal() indexes TABS and selects the
	 * starting page.
	 */
	public enum Tab {
		FRIENDS(R.string.friends_tab_title, FriendsTabFragment.class),
		FOLLOWING(R.string.following_tab_title, FollowingTabFragment.class),
		FOLLOWERS(R.string.followers_tab_title, FollowersTabFragment.class);

		private final int tabTitle;
		private final Class<? extends Fragment> tabFragmentClass;

		Tab(@StringRes int tabTitle, Class<? extends Fragment> tabFragmentClass) {
			this.tabTitle = tabTitle;
			this.tabFragmentClass = tabFragmentClass;
		}

		/**
		 * Resolves the title string when called, which for TABS happens once, when the adapter
		 * class is first initialized.
		 */
		GoodFragmentPagerAdapter.PagerItem toPagerItem() {
			return new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(tabTitle), tabFragmentClass);
		}
	}

	static final String INTENT_EXTRA_TAB = "tab";
	static final String INTENT_EXTRA_PROFILE_URI = "profile_uri";
	static final String INTENT_EXTRA_DISPLAY_NAME = "display_name";

	/**
	 * Set by the members injector, which the constructor triggers, so it is available for the rest
	 * of the lifecycle.
	 */
	ICurrentProfileProvider currentProfileProvider;

	private TabPagerAdapter tabPagerAdapter;
	private TabLayout tabLayout;

	/**
	 * Requesting a tab is optional for this fragment. onCreateView shows the first tab when
	 * INTENT_EXTRA_TAB is absent.
	 */
	public static Bundle getArgumentBundle(String profileUri, String displayName, Tab tab) {
		// tab may be null. A null tab is stored as null, and onCreateView then stays on the first
		// tab.
		Bundle args = new Bundle(3);
		args.putString(PeopleTabbedFragment.INTENT_EXTRA_PROFILE_URI, profileUri);
		args.putString(PeopleTabbedFragment.INTENT_EXTRA_DISPLAY_NAME, displayName);
		args.putSerializable(PeopleTabbedFragment.INTENT_EXTRA_TAB, tab);
		return args;
	}

	public static Bundle getPeoplePageArgs(String profileUri, String displayName) {
		// There is no tab entry here, so onCreateView shows the first tab when given only
		// these arguments.
		Bundle args = new Bundle(2);
		args.putString(PeopleTabbedFragment.INTENT_EXTRA_PROFILE_URI, profileUri);
		args.putString(PeopleTabbedFragment.INTENT_EXTRA_DISPLAY_NAME, displayName);
		return args;
	}

	/**
	 * Opens the current user's own page on the Friends tab.
	 */
	public static Bundle getFriendsPageArgs(ICurrentProfileProvider currentProfileProvider) {
		return getArgumentBundle(
				currentProfileProvider.getGoodreadsUserUri(),
				getDisplayName(currentProfileProvider),
				PeopleTabbedFragment.Tab.FRIENDS);
	}

	/**
	 * Returns null when there is no profile, so callers pass a null display name.
	 */
	private static String getDisplayName(ICurrentProfileProvider currentProfileProvider) {
		Profile profile = currentProfileProvider.getUserProfile();
		String displayName;
		if (profile != null) {
			displayName = LString.getSafeDisplay(profile.getDisplayName());
		} else {
			displayName = null;
		}
		return  displayName;
	}

	public PeopleTabbedFragment() {
		super(false /* createsTransaction */, true /* reportAnalytics */);
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setRetainInstance(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView, which attaches it to the pager.
		tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this);
		if (savedInstanceState == null) {
			// Only the first creation reports the host page view. Re-creation from saved state
			// does not.
			analyticsReporter.reportPageChange(getAnalyticsPageMetric());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabPagerAdapter.enableSwipeToRefreshUpdates(tabLayout, swipeToRefreshListener);
		// Writes defaults back into the arguments, so later reads without a default, as in
		// getItemAt, see the current user's URI and name.
		if (getArguments() != null) {
			getArguments().putString(
					INTENT_EXTRA_PROFILE_URI,
					getArguments().getString(INTENT_EXTRA_PROFILE_URI, currentProfileProvider.getGoodreadsUserUri()));
			getArguments().putString(
					INTENT_EXTRA_DISPLAY_NAME,
					getArguments().getString(INTENT_EXTRA_DISPLAY_NAME, getDisplayName(currentProfileProvider)));
		}
	}

	@Override
	public void onResume() {
		((DropShadowController) getActivity()).hideDropShadow();
		String profileUri = getArguments().getString(INTENT_EXTRA_PROFILE_URI,
				currentProfileProvider.getGoodreadsUserUri());
		String displayName = getArguments().getString(INTENT_EXTRA_DISPLAY_NAME,
				getDisplayName(currentProfileProvider));
		// The user's own profile gets a fixed title. Any other profile shows its display name.
		String toolbarTitle = currentProfileProvider.isFirstPersonProfile(profileUri) ? ResUtils.getStringByResId(R.string.toolbar_friendsfollows) : displayName;
		((ToolbarController) getActivity()).setToolbarTitle(toolbarTitle);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		((ToolbarController) getActivity()).clearToolbarTitle();
	}

	@Override
	public void onStop() {
		super.onStop();
		((DropShadowController) getActivity()).showDropShadow();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UiUtils.hideKeyboard(getView());
	}

	@Override
	protected boolean shouldReportPageView() {
		// We report the page view in the viewpager change callback, so this is initially not necessary
		return false;
	}

	@Override
	public String getAnalyticsPageName() {
		return AnalyticsPage.FRIEND.getPageName();
	}

	@Override
	public PageMetric getAnalyticsPageMetric() {
		// Builds a new metric on each call.
		return new PageMetricBuilder(AnalyticsPage.FRIEND).subPage(AnalyticsSubPage.HOME).build();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Uses the TabLayout's selected position, since this class keeps no index of its own.
		int currentTab = tabLayout.getSelectedTabPosition();
		GoodFragment currentFragment = (GoodFragment) tabPagerAdapter.getFragment(currentTab);
		currentFragment.onRefresh();
	}

	@Override
	protected void doDisplayData(Object object) {
		// Casts to Profile and passes it to the overload, whose body is empty.
		Profile profile = (Profile) object;
		doDisplayData(profile);
	}

	protected void doDisplayData(Profile profile) {

	}

	@Override
	protected void startDataLoad(LoadingKcaService loadingService) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tabbed_friends_fragment, container, false /* attach to root */);

		ViewPager viewPager = (ViewPager) UiUtils.findViewById(view, R.id.view_pager);
		tabLayout = (TabLayout) UiUtils.findViewById(view, R.id.sliding_tabs);
		viewPager.setAdapter(tabPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Stays on the first tab if the arguments have no tab. This is set before the listener is added, so the
		// first tab shown is not reported by onPageSelected. onCreate reports it instead.
		Tab tab = (Tab) getArguments().getSerializable(INTENT_EXTRA_TAB);
		if (tab != null) {
			// For example, FOLLOWERS has ordinal 2 and selects the third tab.
			viewPager.setCurrentItem(tab.ordinal());
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Ensure the keyboard is down when changing pages.
				UiUtils.hideKeyboard(tabLayout);
			}

			@Override
			public void onPageSelected(int position) {
				GoodFragment selectedFragment = (GoodFragment) tabPagerAdapter.getFragment(position);
				// Reports the newly selected child's own metric instead of this fragment's FRIEND
				// metric.
				analyticsReporter.reportPageChange(selectedFragment.getAnalyticsPageMetric());
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		return view;
	}

	/**
	 * Adapter for the view pager that displays the friends, following and followers fragments.
	 */
	private static class TabPagerAdapter extends GoodFragmentPagerAdapter {

		/**
		 * Built once and shared by every adapter instance, with each slot placed at its Tab
		 * ordinal.
		 */
		private static final PagerItem[] TABS = new PagerItem[Tab.values().length];

		static {
			for (Tab tab : Tab.values()) {
				TABS[tab.ordinal()] = tab.toPagerItem();
			}
		}

		private final PeopleTabbedFragment peopleTabbedFragment;

		private TabPagerAdapter(FragmentManager fm, PeopleTabbedFragment fragment) {
			super(fm, TABS);
			peopleTabbedFragment = fragment;
		}

		@Override
		protected Fragment getItemAt(int position) {
			String profileUri = peopleTabbedFragment.getArguments().getString(INTENT_EXTRA_PROFILE_URI);
			String displayName = peopleTabbedFragment.getArguments().getString(INTENT_EXTRA_DISPLAY_NAME);
			Class<FriendsTabFragment> friendsTabFragmentClass = FriendsTabFragment.class;
			Class tabKlass = TABS[position].getFragmentKlass();
			// Chooses the factory by comparing classes. Any class that is neither the friends nor
			// the following class gets a followers instance.
			return friendsTabFragmentClass.equals(tabKlass) ? FriendsTabFragment.newInstance(profileUri, displayName)
					: FollowingTabFragment.class.equals(tabKlass)
					? FollowingTabFragment.newInstance(profileUri, displayName)
					: FollowersTabFragment.newInstance(profileUri, displayName);
		}
	}
}
