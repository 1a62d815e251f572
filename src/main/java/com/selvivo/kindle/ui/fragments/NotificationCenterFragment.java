/*
 * Shows a three-tab notification center in a ViewPager, with notifications, message threads and
 * friend requests, where each tab is a child fragment that the inner adapter creates, and a tab
 * gets a dot icon while its count is above zero. onCreate reads the counts from the arguments or
 * the saved state. It also registers a broadcast receiver, which onDetach unregisters, and that
 * receiver later changes counts and badges. currentTab is restored from saved state and updated by
 * the page-selection callback. It decides which child gets refreshes and activity results and
 * supplies the analytics metric. Page views are reported from the pager callbacks instead of the
 * base class.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.NotificationCounts;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.notifications.NotificationsFragment;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.tabs.TabLayout;

/**
 * Fragment to display notification center, which includes notifications, messages and friend requests.
 */
public class NotificationCenterFragment extends GoodFragment {

	/**
	 * Sent as a serializable extra in the update broadcast, and selects which count and which tab
	 * badge the receiver changes.
	 */
	public enum NotificationType {
		NOTIFICATIONS, MESSAGES, FRIEND_REQUESTS
	}

	/**
	 * Action and extra keys that the receiver reads. A missing count extra reads as 0.
	 */
	public static String INTENT_ACTION_NOTIFICATION_UPDATE = "notification_intent";
	public static String INTENT_EXTRA_NOTIFICATION_TYPE = "notification_type";
	public static String INTENT_EXTRA_KEY_NUM_NOTIFICATIONS = "number_of_new_notifications";

	/**
	 * Fallback metric, used when the focused tab has no fragment yet or its metric is null.
	 */
	private final PageMetric metric = new PageMetricBuilder(AnalyticsPage.NOTIFICATIONS)
			.subPage(AnalyticsSubPage.HOME).build();

	/**
	 * Filled by the members injector during the inject call in onCreate, and read in
	 * onSaveInstanceState.
	 */
	BundleSizeReporter bundleSizeReporter;

	private final String POSITION_KEY = "position";
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private NotificationCounts notificationCounts;
	private Drawable badgeDrawable;
	private TabPagerAdapter tabPagerAdapter;
	/**
	 * Index of the selected page. It starts at 0, is restored from POSITION_KEY and is updated in
	 * onPageSelected.
	 */
	private int currentTab = 0;
	private static final Log LOG = new Log("GR.NotificationCenter");

	private final BroadcastReceiver notificationsListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing count reads as 0, which removes the badge in updateTabBadge.
			int numNotifications = intent.getIntExtra(INTENT_EXTRA_KEY_NUM_NOTIFICATIONS, 0);
			NotificationType notificationsType =
					(NotificationType) intent.getSerializableExtra(INTENT_EXTRA_NOTIFICATION_TYPE);
			switch (notificationsType) {
				// Only stores the count. This tab's icon is changed through
				// updateNotificationsTabBadge.
				case NOTIFICATIONS:
					notificationCounts.notifications = numNotifications;
					break;
				case MESSAGES:
					notificationCounts.messages = numNotifications;
					// For example, a count of 3 sets the dot on tab 1, and a count of 0 clears it.
					updateTabBadge(tabPagerAdapter.messagesPos, numNotifications);
					break;
				case FRIEND_REQUESTS:
					notificationCounts.friendRequests = numNotifications;
					updateTabBadge(tabPagerAdapter.friendRequestPos, numNotifications);
			}

		}
	};

	public NotificationCenterFragment() {
		super(false /* createsTransaction */, true /* reportAnalytics */);
	}

	@Override
	protected boolean shouldReportPageView() {
		// We report the page view in the viewpager change callback, so this is not necessary
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setRetainInstance(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills bundleSizeReporter, which must be set before onSaveInstanceState uses
		// it.
		MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
		setHasOptionsMenu(true);
		// On first creation the counts come from the arguments. On re-creation the saved bundle
		// supplies both the counts and the tab.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				notificationCounts =
						getArguments().getParcelable(NotificationCounts.INTENT_EXTRA_NOTIFICATIONS_COUNT);
			}

			// When there are no arguments or no parcel, the counts become all zero so the badge
			// checks in createNotificationCenterViews can read the fields.
			if (notificationCounts == null) {
				notificationCounts = new NotificationCounts(0, 0, 0);
			}
		} else {
			currentTab = savedInstanceState.getInt(POSITION_KEY, 0);
			notificationCounts =
					savedInstanceState.getParcelable(NotificationCounts.INTENT_EXTRA_NOTIFICATIONS_COUNT);
		}

		badgeDrawable = ResUtils.getDrawable(R.drawable.tab_notification_circle);
		// Built before any view exists, because onCreateView and the receiver both use its fixed
		// positions.
		tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this);
		// Registered here and unregistered in onDetach, so broadcasts can arrive while no view
		// exists. updateTabBadge checks tabLayout for null for that case.
		BroadcastUtils.registerBroadcastReceiver(getActivity(), INTENT_ACTION_NOTIFICATION_UPDATE, notificationsListener);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.fragment_notification_center, container, false /* attach to root */);

		viewPager = (ViewPager) UiUtils.findViewById(view, R.id.view_pager);
		tabLayout = (TabLayout) UiUtils.findViewById(view, R.id.tab_container);
		createNotificationCenterViews();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabPagerAdapter.enableSwipeToRefreshUpdates(tabLayout, swipeToRefreshListener);

	}

	@Override
	public void onResume() {
		((DropShadowController) getActivity()).hideDropShadow();
		((ToolbarController) getActivity()).setToolbarTitle(R.string.toolbar_notification_center);
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
		((DropShadowController) getActivity()).showDropShadow();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((ToolbarController) getActivity()).clearToolbarTitle();
	}

	@Override
	public String getAnalyticsPageName() {
		// Gives the focused tab's metric name when one is available, otherwise the center's own.
		return getCurrentPageMetric().getPmetMetricName();
	}

	@Override
	protected void doDisplayData(Object object) {

	}

	@Override
	public PageMetric getAnalyticsPageMetric() {
		return getCurrentPageMetric();
	}

	@Override
	protected void startDataLoad(LoadingKcaService loadingService) {

	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh is passed only to the focused child, and only when it is a GoodFragment.
		Fragment fragment = tabPagerAdapter.getFragment(currentTab);
		if (fragment instanceof GoodFragment) {
			((GoodFragment) fragment).onRefresh();
		}
	}

	private void createNotificationCenterViews() {
		viewPager.setAdapter(tabPagerAdapter);
		// Setting the limit to the tab count (3) keeps every child page alive, so switching tabs
		// does not destroy their views.
		viewPager.setOffscreenPageLimit(tabPagerAdapter.getCount());
		// Set up the tab layout with the view pager
		tabLayout.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentTab = position;
				recordCurrentTabPageView();
			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {

			}
		});
		// Can't initialize tab view unless the tab exists first, so iterate
		// through the tabs and create the views.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			tab.setCustomView(R.layout.custom_tab);
			// The title comes from the adapter's PagerItem for the same position, in the order
			// notifications, messages, friend requests.
			tab.setText(tabPagerAdapter.getPageTitle(i));
			// For example, with messages=2 and the other counts at 0, only tab 1 gets the dot.
			if ((i == tabPagerAdapter.messagesPos && notificationCounts.messages > 0) ||
					(i == tabPagerAdapter.friendRequestPos && notificationCounts.friendRequests > 0) ||
					(i == tabPagerAdapter.notificationPos && notificationCounts.notifications > 0)) {
				tab.setIcon(badgeDrawable);
			}
		}
		// Selects the saved tab, or 0 on first creation.
		viewPager.setCurrentItem(currentTab);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the focused child fragment only.
		tabPagerAdapter.getFragment(currentTab).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(POSITION_KEY, currentTab);
		outState.putParcelable(NotificationCounts.INTENT_EXTRA_NOTIFICATIONS_COUNT, notificationCounts);
		super.onSaveInstanceState(outState);
		// Runs after super has added its own state, so the reported size covers the full bundle.
		bundleSizeReporter.reportBundleSize(this.getAnalyticsPageMetric(), outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastUtils.unregisterBroadcastReceiver(getActivity(), notificationsListener);
	}

	private void updateTabBadge(int pagerPosition, int numItems) {
		// tabLayout is null until onCreateView, which can happen when a broadcast comes early.
		if (tabLayout != null && tabLayout.getTabAt(pagerPosition) != null) {
			TabLayout.Tab tab = tabLayout.getTabAt(pagerPosition);
			if (tab != null) {
				// Any nonzero count shows the same dot, and 0 clears it.
				tab.setIcon((numItems == 0) ? null : badgeDrawable);
			}
		}
	}

	public void updateNotificationsTabBadge(boolean hasNotifications) {
		// Turns the flag into a count of 1 or 0 for updateTabBadge.
		updateTabBadge(tabPagerAdapter.notificationPos, hasNotifications ? 1 : 0);
	}

	private PageMetric getCurrentPageMetric() {
		PageMetric subpageMetric = getCurrentFocusedTabMetric();
		return subpageMetric == null ? metric : subpageMetric;
	}

	private PageMetric getCurrentFocusedTabMetric() {
		if (tabPagerAdapter != null) {
			// The cast treats every tab fragment as a GoodFragment. The result is null when that
			// child has not been created yet.
			GoodFragment currentFocusedTabFragment = (GoodFragment) tabPagerAdapter.getFragment(currentTab);
			return currentFocusedTabFragment == null ? null
					: currentFocusedTabFragment.getAnalyticsPageMetric();
		}
		return null;
	}

	private void recordCurrentTabPageView() {
		// Reports the focused tab's metric, or the center's HOME metric when there is none.
		analyticsReporter.reportPageChange(getCurrentPageMetric());
	}

	/**
	 * An inner class, so instantiateItem can read the outer tabLayout.
	 */
	private class TabPagerAdapter extends GoodFragmentPagerAdapter {

		/**
		 * Fixed page positions that the badge logic in the outer fragment also uses.
		 */
		private final int notificationPos = 0;
		private final int messagesPos = 1;
		private final int friendRequestPos = 2;

		private final NotificationCenterFragment notificationCenterFragment;

		private TabPagerAdapter(FragmentManager fragmentManager,
														NotificationCenterFragment notificationCenterFragment) {
			// Allocates three empty slots, which the lines below fill in position order.
			super(fragmentManager, new PagerItem[3]);

			this.notificationCenterFragment = notificationCenterFragment;

			items[notificationPos] = new PagerItem(ResUtils.getStringByResId(R.string.notifications_tab_title),
					NotificationsFragment.class);
			items[messagesPos] = new PagerItem(ResUtils.getStringByResId(R.string.messages_tab_title),
					ThreadsFragment.class);
			items[friendRequestPos] = new PagerItem(ResUtils.getStringByResId(R.string.friend_requests_tab_title),
					FriendRequestsFragment.class);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object instantiatedItem = super.instantiateItem(container, position);
			if (tabLayout.getSelectedTabPosition() == position) {
				// Report an analytics page view when a fragment gets recreated if it's the
				// currently selected one.
				notificationCenterFragment.recordCurrentTabPageView();
			}
			return instantiatedItem;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position past the three items returns null.
			if (position < items.length) {
				try {
					// Reflection needs each tab class to have an accessible no-argument
					// constructor. When that fails, the error is logged and null is returned.
					Fragment fragment = (Fragment) items[position].getFragmentKlass().newInstance();
					// Missing arguments count as no new updates. Any position other
					// than messages, the notifications tab included, receives the friend requests
					// argument bundle.
					Bundle centerArgs = notificationCenterFragment.getArguments();
					// For example, arguments containing key_new_updates=true pass true to
					// whichever bundle is chosen.
					boolean newUpdates = centerArgs != null && centerArgs.getBoolean("key_new_updates", false);
					fragment.setArguments(
							position == messagesPos ? ThreadsFragment.getArgumentsBundle(newUpdates) :
									FriendRequestsFragment.getArgumentsBundle(newUpdates));
					return fragment;
				} catch (IllegalAccessException iae) {
					LOG.e(DataClassification.NONE, false, "Error instantiating fragment", iae);
					return null;
				} catch (java.lang.InstantiationException ie) {
					LOG.e(DataClassification.NONE, false, "Error instantiating fragment", ie);
					return null;
				}
			} else {
				return null;
			}
		}

	}
}
