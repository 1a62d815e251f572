/*
 * Hosts two tabs for a past reading challenge, the user's own challenge and friends, in a
 * ViewPager linked to a TabLayout. The factory stores the year, the challenge URI and the user's
 * challenge in the arguments. The inner adapter builds each tab's fragment from these on demand,
 * adding the user URI from the profile provider. The fragment loads no data itself: refresh goes
 * to the visible tab, the share item shares the stored user challenge, and the host activity's
 * drop shadow and toolbar title are changed while the view exists and restored in onDestroyView.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.amazon.kindle.grok.UserChallenge;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.fragments.GoodFragmentPagerAdapter;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ReadingChallengeUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

/**
 * Fragment to display reading challenge with a TabbedLayout.
 */
public class PastReadingChallengeTabbedFragment extends GoodFragment {
	private static final String KEY_CHALLENGE_YEAR = "key_challenge_year";
	private static final String KEY_CHALLENGE_ID = "key_challenge_id";
	private static final String KEY_USER_CHALLENGE = "key_user_challenge";
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private TabPagerAdapter adapter;
	/**
	 * Static tab table where position 0 is the user's own challenge and position 1 is friends,
	 * matching the branches in getItemAt; the titles are resolved once, when the class
	 * initialises.
	 */
	private static GoodFragmentPagerAdapter.PagerItem[] pages =
			new GoodFragmentPagerAdapter.PagerItem[] {
			new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.your_challenge),
					MyPastChallengeSectionedFragment.class),
			new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.friends),
					FriendsPastChallengeSectionedFragment.class) };
	/**
	 * Copied from the arguments in onViewCreated and passed to each tab fragment built by
	 * getItemAt; it is 0 until then.
	 */
	private long year;

    /**
     * userChallenge is stored as a Serializable and read back only when the challenge is shared.
     */
    public static PastReadingChallengeTabbedFragment newInstance(long year,
                                                                 String challengeUri,
																 UserChallenge userChallenge) {
		PastReadingChallengeTabbedFragment page = new PastReadingChallengeTabbedFragment();

		Bundle arguments = new Bundle();
		arguments.putLong(KEY_CHALLENGE_YEAR, year);
		arguments.putString(KEY_CHALLENGE_ID, challengeUri);
		arguments.putSerializable(KEY_USER_CHALLENGE, userChallenge);
		page.setArguments(arguments);

		return page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must implement both DropShadowController and ToolbarController, since
		// this method, onResume and onDestroyView cast it to them.
		View view = inflater.inflate(R.layout.fragment_home, container, false);

		tabLayout = (TabLayout) UiUtils.findViewById(view, R.id.tab_container);
		viewPager = (ViewPager) UiUtils.findViewById(view, R.id.view_pager);

		// Uses the child fragment manager so that the tab fragments belong to this fragment rather
		// than to the activity.
		adapter = new TabPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// Called after setAdapter so that the tabs take their titles from the adapter's pages.
		tabLayout.setupWithViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				GoodFragment goodFragment = (GoodFragment) adapter.getFragment(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {        // do nothing
      }
		});

        ((DropShadowController)getActivity()).hideDropShadow();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the keyboard after a delay of 300, and on every resume sets the toolbar title
		// formatted with the challenge year from the arguments.
		UiUtils.hideKeyboardWithDelay(getView(), 300);
        ((ToolbarController)getActivity()).setToolbarTitle(ResUtils.getStringByResId(R.string.reading_challenge_title,
                getArguments().getLong(KEY_CHALLENGE_YEAR)));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Depends on the adapter created in onCreateView, so it must run after that method.
		adapter.enableSwipeToRefreshUpdates(tabLayout, swipeToRefreshListener);

		if(getArguments().containsKey(KEY_CHALLENGE_YEAR)){
			year = getArguments().getLong(KEY_CHALLENGE_YEAR);
		}
      // Without this call onCreateOptionsMenu would not run for this fragment.
      setHasOptionsMenu(true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the activity or other fragments, leaving only the
        // challenge menu.
        menu.clear();
        inflater.inflate(R.menu.menu_reading_challenge, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.challenge_share:
                // Shares the user challenge saved by newInstance, always as first person, and
                // holds the activity only through a WeakReference.
                ReadingChallengeUtils.shareReadingChallenge(
                        (UserChallenge) getArguments().getSerializable(KEY_USER_CHALLENGE),
                        analyticsReporter,
                        getArguments().getLong(KEY_CHALLENGE_YEAR),
                        false /* It's 1P */,
                        new WeakReference<>(getActivity()),
                        getAnalyticsPageName());
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

	@Override
	public void onDestroyView() {
		// Undoes the drop-shadow change from onCreateView and the title set in onResume.
		super.onDestroyView();
        ((DropShadowController)getActivity()).showDropShadow();
        ((ToolbarController)getActivity()).clearToolbarTitle();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh goes to the fragment in the selected tab, which this code expects to be a
		// GoodFragment.
		GoodFragment fragment = (GoodFragment) adapter.getFragment(viewPager.getCurrentItem());
		fragment.onRefresh();
	}

	@Override
	protected void startDataLoad(LoadingKcaService loadingKcaService) {// no data to load here

	}

	@Override
	protected void doDisplayData(Object response) {// no data to display here
	}

	@Override
	protected boolean shouldReportPageView() {
		// The page view is left to the tab content, as MyPastChallengeSectionedFragment reports
		// its own view in configureSections.
		return false;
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

	private class TabPagerAdapter extends GoodFragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm, pages);
		}

		@Override
		protected Fragment getItemAt(int position) {
			// Position 0 is the own-challenge tab, which also needs the current user's URI; any
			// other position gives the friends tab, which needs only the year and the challenge.
			if (position == 0) {
				return MyPastChallengeSectionedFragment.newInstance(year,
						currentProfileProvider.getGoodreadsUserUri(),
						getArguments().getString(KEY_CHALLENGE_ID));
			}
			else {
				return FriendsPastChallengeSectionedFragment.newInstance(year,
						getArguments().getString(KEY_CHALLENGE_ID));
			}
		}
	}
}
