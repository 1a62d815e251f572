/*
 * Hosts the Scanner tab as two swipeable child pages, the camera scanner at position 0 and the
 * scan history at position 1, built from the pages array by a GoodFragmentPagerAdapter created in
 * onCreate and attached to the ViewPager and TabLayout in onCreateView. On each page switch it
 * tells the old page it is hidden and the new page it is shown, then reports the new page to
 * analytics. The history tab title shows the scanned-book count from booksDal, and it is refreshed
 * by the dataChanged callback, which is registered only between onResume and onPause. The overflow
 * menu clears the history after a confirmation dialog.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Main Fragment for the Scanner tab of Kindle app.
 *
 * Contains and manages logic for the 2 inner tabs, Scanner and History.
 *
 */
public class ScannerMainFragment extends GoodFragment implements ScannedBooksDal.OnScannedHistoryChangeListener {

    /**
     * Every page class in the pages array must implement this interface, because onPageSelected
     * casts each child fragment to it and the cast throws ClassCastException otherwise.
     */
    public interface ScannerFragmentEventListener {

        /**
         * Scanner tab change callback.
         *
         * @param isVisible true - tab visible, false - otherwise.
         */
        void onVisible(boolean isVisible);
    }

    /**
     * The array order fixes the page positions: index 0 is the scanner and index 1 is the history.
     * getFSEListener, the tab content-description updates and the receiver's getCurrentItem() == 0
     * check all rely on that order. The titles are resolved once, when each instance is built.
     */
    private final GoodFragmentPagerAdapter.PagerItem[] pages = {
            new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.scan_scanner_tab_title), ScannerFragment.class),
            new GoodFragmentPagerAdapter.PagerItem(ResUtils.getStringByResId(R.string.scan_history_tab_title), ScannedHistorySectionListFragment.class)};

    /**
     * Maps a shelf-name string resource id to a history-page label. It is filled in the static
     * block below and is shared by every instance.
     */
    private static Map SHELVING_METRIC_HISTORY = new HashMap<Integer, String>(3);

    /**
     * Same keys as SHELVING_METRIC_HISTORY, with scanner-page labels.
     */
    private static Map SHELVING_METRIC_CAMERA = new HashMap<Integer, String>(3);

    @Inject ScannedBooksDal booksDal;
    @Inject AnalyticsReporter analyticsReporter;

    private GoodFragmentPagerAdapter tabPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    static {
        SHELVING_METRIC_HISTORY.put(R.string.wtr_list_item_want_to_read, "history_to-read");
        SHELVING_METRIC_HISTORY.put(R.string.wtr_list_item_currently_reading, "history_reading");
        SHELVING_METRIC_HISTORY.put(R.string.wtr_list_item_read, "history_read");

        SHELVING_METRIC_CAMERA.put(R.string.wtr_list_item_want_to_read, "scanner_to-read");
        SHELVING_METRIC_CAMERA.put(R.string.wtr_list_item_currently_reading, "scanner_reading");
        SHELVING_METRIC_CAMERA.put(R.string.wtr_list_item_read, "scanner_read");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at 0 to match the ViewPager's initial page, so the first switch hides the scanner
        // page.
        private int currPage = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            // Reports visibility change to the page
            ((ScannerFragmentEventListener) tabPagerAdapter.getFragment(currPage)).onVisible(false);
            ((ScannerFragmentEventListener) tabPagerAdapter.getFragment(position)).onVisible(true);
            currPage = position;
            // Reports page to analytics
            GoodFragment fragment = (GoodFragment) tabPagerAdapter.getFragment(currPage);
            // Reports the newly selected child's own metric, not this fragment's.
            analyticsReporter.reportPageChange(fragment.getAnalyticsPageMetric());
        }
    };

    private final BroadcastReceiver shelvingActionListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Extras "book_uri" and "shelfName" come from the
            // "com.selvivo.kindle.update_wtr_shelf" broadcast registered in onResume.
            final String bookUriString = intent.getStringExtra("book_uri");
            final int shelfId = ShelfUtils.getShelfNameId(intent.getStringExtra("shelfName"));
            // Drops the broadcast when the book URI is not in the scan history, or when ShelfUtils
            // maps the shelf name to 0.
            if (!booksDal.getUris().contains(bookUriString) || (shelfId == 0)) {
                return;
            }

            // Picks the camera labels while the scanner page (index 0) is showing, and the history
            // labels otherwise.
            final Map shelvingStateMap = (viewPager.getCurrentItem() == 0) ?
                    SHELVING_METRIC_CAMERA : SHELVING_METRIC_HISTORY;
        }
    };

    public ScannerMainFragment() {
        super(true, false);
    }

    public static ScannerMainFragment newInstance() {
        return new ScannerMainFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without retention, a configuration change runs onCreate again, so a new adapter is built
        // over the child fragment manager.
        setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because analyticsReporter is used a few lines below and
        // booksDal is used later in setupView.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        setHasOptionsMenu(true);

        // The child fragment manager makes both pages nested children of this fragment. The
        // adapter must exist before onCreateView, since setupView attaches it.
        tabPagerAdapter = new GoodFragmentPagerAdapter(getChildFragmentManager(), pages);

        // Reports initial page view to the tabs fragment on fresh start
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation nothing is reported here. SCAN_CAMERA is
            // used because page 0, the scanner, shows first.
            analyticsReporter.reportPageChange(new PageMetricBuilder(AnalyticsPage.SCAN_CAMERA.getPageName()).build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_main, container, false);
        setupView(view);
        ((ToolbarController)getActivity()).setToolbarTitle(R.string.tab_book_scanner);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides drop shadow when on the scanner fragment
        ((DropShadowController)getActivity()).hideDropShadow();

        // Registers scan history listener for the current instance
        booksDal.registerListener(this);
        // Registers listener for book shelving actions
        BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.update_wtr_shelf", shelvingActionListener);

        swipeToRefreshListener.onRefreshFinished();
    }

    @Override
    public void onPause() {
        super.onPause();
        booksDal.unregisterListener(this);
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), shelvingActionListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((DropShadowController)getActivity()).showDropShadow();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController)getActivity()).clearToolbarTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_scan_overflow, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // clear history option
        if (item.getItemId() == R.id.scan_clear_history) {
            showHistoryClearWarning();
            // Returning true marks the clear-history item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.SCANNER.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(getAnalyticsPageName()).build();
    }

    @Override
    public void dataChanged(int changedPosition) {
        // The position argument is ignored; the whole title is rebuilt from the current history
        // size.
        updateHistoryTabTitle();
    }

    public void setPage(int position) {
        // The position follows the pages array order. viewPager is assigned only in setupView, so
        // this needs the view to have been created.
        viewPager.setCurrentItem(position);
    }

    public FlowStateEngineProvider getFSEListener() {
        // Index 0 is the scanner page, which must implement FlowStateEngineProvider or the cast
        // throws ClassCastException.
        return (FlowStateEngineProvider) tabPagerAdapter.getFragment(0);
    }

    /**
     * Set up the view pager and fragments.
     * @param view The fragment's view.
     */
    private void setupView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_container);

        // The adapter is set before setupWithViewPager so the TabLayout can take its tabs and
        // titles from it.
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);

        updateHistoryTabTitle();
        updateScanTabContentDesc();
    }

    private void updateScanTabContentDesc() {
        tabLayout.getTabAt(0).setContentDescription(
            getString(R.string.scan_scanner_tab_title_content_desc, 1, 2));
    }

    private void updateHistoryTabTitle() {
        TabLayout.Tab ht = tabLayout.getTabAt(1);
        // The title is formatted with the number of ASINs in the scan history; for example, three
        // scanned books give a title formatted with 3.
        ht.setText(getString(R.string.scan_history_tab_title, booksDal.getAsins().size()));
        ht.setContentDescription(getString(R.string.scan_history_tab_title_content_desc, 2, 2));
    }

    private void showHistoryClearWarning() {
        // If all the scan history is empty
        if (booksDal.getAsins().size() == 0) {
            // With an empty history, the clear option shows no dialog and does nothing.
            return;
        }

        // Creates warning dialog box
        GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
            .setTitle(getString(R.string.scan_clear_history_title))
            .setPositiveButton(getString(R.string.scan_clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button clears the history.
                                booksDal.clear();
                            }
                })
            .setNegativeButton(R.string.cancel, null)
            .setMessage(getString(R.string.scan_clear_history_warning_message))
            .show();
    }

    @Override
    protected void doDisplayData(Object result) {
        // not used
    }

    @Override
    protected boolean shouldReportPageView() {
        // no page view analytics
        return false;
    }

    @Override
    protected void startDataLoad(LoadingKcaService loadingService) {
    }
}
