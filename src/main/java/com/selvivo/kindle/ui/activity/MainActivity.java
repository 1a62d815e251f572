/*
 * Hosts the app's main screen: a side panel holding a navigation menu, a header bar with a search
 * icon, and content and overlay containers whose fragments are swapped by a GoodFragmentManager.
 * onCreate picks TopLevelStrategy or DeeplinkStrategy from the launching intent and wraps it in
 * SicsHookFragmentManager. It then shows the routed fragment, FeedFragment by default, but only
 * when no fragment is on screen yet. The many listener interfaces let fragments call back here;
 * each callback builds a Bundle of string arguments and hands a fragment class to the manager.
 * Between onResume and onPause, four broadcast receivers form a request/response loop: request
 * broadcasts start background stats fetches, and the result broadcasts rebuild the navigation pane
 * with the new counts.
 */
package com.selvivo.kindle.ui.activity;

import amazon.widget.HeaderActionBar;
import amazon.widget.NavigationPane;
import amazon.widget.NavigationPaneMenu;
import amazon.widget.NavigationPaneMenuItem;
import amazon.widget.SidePanel;
import amazon.widget.SidePanelLayout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.amazon.ebook.util.text.LString;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.kindle.content.catalog.Credit;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.http.IRequestQueue;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.ui.fragments.RnRFlowBaseFragment;
import com.selvivo.kindle.ui.fragments.RnRFlowContainerFragment;
import com.selvivo.kindle.ui.fragments.ShareMethodsFragment;
import com.selvivo.kindle.ui.SnackbarPresenter;
import com.selvivo.kindle.utils.RuntimePermissionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.amazon.identity.auth.device.api.Callback;
import android.Manifest;
import com.selvivo.kindle.ui.fragments.WebViewFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.EditChallengeFragment;
import com.selvivo.kindle.ui.fragments.readingchallenge.ReadingChallengeTabbedFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ShareBookListener;
import com.selvivo.kindle.utils.OpaqueProfileFetcher;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.WebviewFileChooserHandler;
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher;
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository;
import com.selvivo.kindle.weblab.WeblabManager;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.kindle.pushnotifications.PinpointInitializer;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlin.Unit;

import com.amazon.android.util.ProductNameFormat;
import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableReadingSession;
import com.amazon.kindle.grok.ReadingSession;
import com.amazon.kindle.restricted.grok.ReadingSessionImpl;
import com.amazon.kindle.restricted.webservices.grok.ReadingSessionRequest;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileStatisticsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.fluidity.TrapzBroadcastReceiver;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.ui.GoodNavigationPaneMenuUtils;
import com.selvivo.kindle.ui.GrokResourceRoute;
import com.selvivo.kindle.ui.IntentRouteUtils;
import com.selvivo.kindle.ui.KcaUrlRoute;
import com.selvivo.kindle.ui.LibraryStatsCounts;
import com.selvivo.kindle.ui.MustBeUserListener;
import com.selvivo.kindle.ui.ProfileStatsCounts;
import com.selvivo.kindle.ui.PullToRefreshTransformer;
import com.selvivo.kindle.ui.SicsHookFragmentManager;
import com.selvivo.kindle.ui.TutorialDialogManager;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.TypefaceManager;
import com.selvivo.kindle.ui.fragments.AbstractProfileFragment;
import com.selvivo.kindle.ui.fragments.DiscoverSectionListFragment;
import com.selvivo.kindle.ui.fragments.AnswerQuestionFragment;
import com.selvivo.kindle.ui.fragments.AskQuestionFragment;
import com.selvivo.kindle.ui.fragments.BookMyHistoryFragment;
import com.selvivo.kindle.ui.fragments.EditProfileFragment;
import com.selvivo.kindle.ui.fragments.FeedFragment;
import com.selvivo.kindle.ui.fragments.FirstPersonShelvedBookListFragment;
import com.selvivo.kindle.ui.fragments.FriendsWhoAddedBookListFragment;
import com.selvivo.kindle.ui.fragments.ImportBookListFragment;
import com.selvivo.kindle.ui.fragments.MustBeUserFragment;
import com.selvivo.kindle.ui.fragments.PeopleFragment;
import com.selvivo.kindle.ui.fragments.ProfileFragment;
import com.selvivo.kindle.ui.fragments.QuestionFragment;
import com.selvivo.kindle.ui.fragments.QuestionsFragment;
import com.selvivo.kindle.ui.fragments.SearchFragment;
import com.selvivo.kindle.ui.fragments.SuggestionsFragment;
import com.selvivo.kindle.ui.fragments.ThirdPersonShelvedBookListFragment;
import com.selvivo.kindle.ui.fragments.strategies.DeeplinkStrategy;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.fragments.strategies.TopLevelStrategy;
import com.selvivo.kindle.ui.listeners.AmazonImportListener;
import com.selvivo.kindle.ui.listeners.AnswerQuestionListener;
import com.selvivo.kindle.ui.listeners.AskQuestionListener;
import com.selvivo.kindle.ui.listeners.BackButtonListener;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.SwipeRefreshEnabledListener;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import com.selvivo.kindle.ui.fragments.AuthorBooksFragment;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.ui.listeners.EditProfileListener;
import com.selvivo.kindle.ui.listeners.FriendsWhoAddedBookListener;
import com.selvivo.kindle.ui.listeners.MainTrapzBroadcastReceiverListener;
import com.selvivo.kindle.ui.listeners.NavigateToPreviousFragment;
import com.selvivo.kindle.ui.listeners.PageHeaderListener;
import com.selvivo.kindle.ui.listeners.PageTitleListener;
import com.selvivo.kindle.ui.listeners.PopAndPushListener;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.listeners.QuestionPageListener;
import com.selvivo.kindle.ui.listeners.QuestionsPageListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.listeners.SocialClickListener;
import com.selvivo.kindle.ui.listeners.SuggestionClickListener;
import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * This activity hosts the menu drawer and handles the actions on the left-hand side.
 */
public class MainActivity extends BaseActivity implements NavigationPane.OnNavigationMenuItemClickListener, PageTitleListener,
        PageHeaderListener, ResourceOnClickListener, BooksPageListener, AmazonImportListener, EditProfileListener,
        SuggestionClickListener, ProfileClickListener, QuestionsPageListener, QuestionPageListener, AskQuestionListener,
        AnswerQuestionListener, SocialClickListener, FriendsWhoAddedBookListener, MustBeUserListener,
        NavigateToPreviousFragment, PopAndPushListener, ResourceUriOnClickListener, NavigationListener,
        ShareBookListener, ReadingChallengeTabbedFragment.ReadingChallengeListener, SnackbarPresenter,
        RnRFlowBaseFragment.RnRLoadFragmentListener, RnRFlowContainerFragment.RnRLoadFragmentListener,
        com.selvivo.kindle.ui.listeners.OnReadDatesCreated, com.selvivo.kindle.ui.listeners.OnReadDatesModified,
        ToolbarController, SwipeRefreshEnabledListener, SearchFragment.SearchFragmentHelper, DropShadowController {
    /**
     * Single logger for this activity; the warnings and errors below pass a data classification
     * with each message.
     */
    private static final Log LOG = new Log("GR.Activity.Main");

    /**
     * Replaced wholesale by refreshNavbar whenever counts change, so this field always names the
     * pane currently installed in leftPanel.
     */
    private NavigationPane                    navigationPane;
    /**
     * Created once in onCreate and handed out through getPullToRefreshAttacher, so every caller
     * shares one attacher bound to this activity.
     */
    private PullToRefreshAttacher             pullToRefreshAttacher;
    /**
     * Written by the PageTitleListener methods; hidePageTitle both clears the text and sets GONE,
     * so the view takes no layout space while hidden.
     */
    private TextView                          pageTitle;
    /**
     * Holds extra header views added by setPageHeader; they pile up until clearPageHeader removes
     * them all, so adding a header twice shows it twice.
     */
    private ViewGroup                         pageHeaderContainer;
    /**
     * Left panel of the SidePanelLayout; the header's navigation button opens it, every menu click
     * and search closes it, and onBackPressed checks it first.
     */
    private SidePanel                         leftPanel;

    /**
     * Shared by every pane built from them; the update receivers overwrite these objects' fields
     * in place and then pass the same objects to refreshNavbar.
     */
    private ProfileStatsCounts navProfileCounts;
    private LibraryStatsCounts navLibraryCounts;

    /**
     * New receivers are created on each onResume and unregistered in onPause; the request pair
     * starts fetches and the handle pair applies the results to the pane.
     */
    private BroadcastReceiver requestUpdatedProfileStatsReceiver;
    private BroadcastReceiver requestUpdatedLibraryStatsReceiver;
    private BroadcastReceiver handleUpdatedProfileStatsReceiver;
    private BroadcastReceiver handleUpdatedLibraryStatsReceiver;

    /**
     * Set once in onCreate to a strategy wrapped in SicsHookFragmentManager; every navigation path
     * in this class goes through it, so it is null until onCreate reaches that point.
     */
    private GoodFragmentManager goodFragmentManager;

    /**
     * Filled by app.inject(this); appConfig gates the debug version label and dev menu, and
     * preferenceManager holds the tutorial flag reset from the menu.
     */
    @Inject private IImageDownloader imageDownloader;
    @Inject IAppConfig        appConfig;
    @Inject PreferenceManager preferenceManager;
    // Set by MainActivity_MembersInjector.
    IRequestQueue requestQueue;
    DeviceIdentity deviceIdentity;
    BundleSizeReporter bundleSizeReporter;
    OpaqueProfileFetcher opaqueProfileFetcher;
    UserTargetingFetcher userTargetingFetcher;
    NewsfeedAdRepository newsfeedAdRepository;
    NewsfeedAdFetcher newsfeedAdFetcher;
    WebviewFileChooserHandler webviewFileChooserHandler;
    AuthenticationType authenticationType;
    SiriusApolloClient siriusApolloClient;
    Flow mapAccountManagerFlow;
    Flow pinpointManagerFlow;
    Flow pinpointInitializerFlow;
    WeblabManager injectedWeblabManager;
    // Collected from the flows above when the screen starts.
    private PinpointManager pinpointManager;
    private PinpointInitializer pinpointInitializer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inject based on the application
        MyApplication      app      = (MyApplication)getApplication();
        // Fills the @Inject fields; appConfig is read a few lines below, so injection must come
        // before the debug block.
        app.inject(this);

        // After inject(this), goodFragmentManager has NOT been instantiated!
        TrapzMetrics.getInstance().getGlobalTpz().emitMainActivityLoaded();

        // The layout must be set before any view lookup below, since every findViewById in
        // onCreate depends on it.
        setContentView(R.layout.main_activity);

        // Called before any fragment is shown at the end of onCreate, so TypefaceManager already
        // holds both username typefaces by then.
        initializeAmazonTypefaces();

        // Non-release builds only: shows the package version name in a debug label; if the package
        // lookup throws, the error is logged and the label is set with a null name.
        if (! appConfig.isRelease() && getPackageManager() != null) {
            String versionName = null;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (Exception e) {
                LOG.e(DataClassification.NONE, false, e, "Exception getting the versionCode");
            }
            UiUtils.setTextAndVisible(this, R.id.debug_version_name, versionName);
        }

        // Both views are kept in fields for the PageTitleListener and PageHeaderListener callbacks
        // that arrive later from fragments.
        pageTitle           = (TextView)  UiUtils.findViewById(this, R.id.page_title);
        pageHeaderContainer = (ViewGroup) UiUtils.findViewById(this, R.id.additional_page_headers);

        // Fresh counts let the first pane be drawn before any stats arrive; onResume then
        // broadcasts requests for the real numbers.
        this.navProfileCounts = new ProfileStatsCounts();
        this.navLibraryCounts = new LibraryStatsCounts();
        this.navigationPane = createNavigationPane(this.navProfileCounts, this.navLibraryCounts);
        SidePanelLayout sidePanelLayout = (SidePanelLayout) findViewById(R.id.side_panel_layout);
        leftPanel = sidePanelLayout.getLeftPanel();
        // The pane is installed here and again by refreshNavbar each time counts change.
        leftPanel.setContent(navigationPane);
        // The listener hides the soft keyboard whenever the panel starts opening.
        leftPanel.addListener(getLeftPanelListener());

        HeaderActionBar header = (HeaderActionBar) findViewById(R.id.header_action_bar);
        // The navigation button opens the side panel; onActionClick does nothing, and the search
        // icon gets its own click listener below instead.
        header.setOnHeaderActionBarClickListener(new HeaderActionBar.OnHeaderActionBarClickListener() {
            @Override
            public void onNavigationClick(HeaderActionBar.NavigationSetting setting) {
                leftPanel.open();
            }

            @Override
            public void onActionClick(MenuItem item) {
                // Nothing here.
            }
        });
        header.setActionsMenu(R.menu.search_icon_menu);
        View searchIcon = findViewById(R.id.search);
        // A click on the search icon goes to onSearch, which toggles the search overlay.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });

        // The environment delegate returns the activity itself as the inflater context, and the
        // header transformer is given the header action bar container view.
        PullToRefreshAttacher.Options attacherOpts = new PullToRefreshAttacher.Options();
        attacherOpts.environmentDelegate = new PullToRefreshAttacher.EnvironmentDelegate() {
            @Override
            public Context getContextForInflater(Activity activity) {
                return activity;
            }
        };
        attacherOpts.headerTransformer = new PullToRefreshTransformer(UiUtils.findViewById(this, R.id.header_action_bar_container), this);
        this.pullToRefreshAttacher = PullToRefreshAttacher.get(this, attacherOpts);

        // Yields the fragment class and arguments for the launching intent, or null when the
        // intent carries no route.
        Pair<Class<? extends Fragment>, Bundle> routePair = IntentRouteUtils.routeIntent(getIntent());
        // When the activity is started with the routing link action, the top-level strategy is used
        // to prevent the app from routing again.
        if (routePair == null || "com.selvivo.kindle.ROUTING_LINK".equals(getIntent().getAction()) ){
            // TopLevelStrategy is used for plain launches and for the routing-link action, and it
            // is also told whether the current profile is connected; any other routed intent gets
            // DeeplinkStrategy.
            this.goodFragmentManager = new TopLevelStrategy(this, getSupportFragmentManager(), R.id.main_content_container, R.id.overlay_container, this.currentProfileProvider.isGoodreadsConnected(), this.currentProfileProvider);
        } else {
            // Handle deeplink.
            this.goodFragmentManager = new DeeplinkStrategy(this, getSupportFragmentManager(), R.id.main_content_container, R.id.overlay_container, this.currentProfileProvider);
        }
        // A null route falls back to FeedFragment with no arguments, so showTopLevelFragment below
        // always has a class to show.
        if (routePair == null) {
            routePair = new Pair<Class<? extends Fragment>, Bundle>(FeedFragment.class, null);
        }

        // The wrapper is made after the strategy is chosen, and inject is called on the wrapper,
        // the object every later call in this class uses.
        goodFragmentManager = new SicsHookFragmentManager(goodFragmentManager);
        app.inject(goodFragmentManager);

        // Android can restore fragments after a configuration change or process restart; when one
        // is already current, it is kept instead of having the routed fragment stacked on top.
        Fragment currentFragment = this.goodFragmentManager.getCurrentFragment();

        // Only show a top-level fragment if nothing is being displayed.
        if (currentFragment == null) {

            this.goodFragmentManager.showTopLevelFragment(routePair.first, routePair.second);
        }

        // The main screen's start-up work (MainActivityUtils), on this activity's lifecycle scope.
        CoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        MainActivityUtilsKt.fetchAndSetOpaqueProfile(opaqueProfileFetcher, injectedKcaService,
                currentProfileProvider.getGoodreadsUserId(), scope, injectedWeblabManager);
        MainActivityUtilsKt.enqueuePeriodicUserTargetingRefresh(userTargetingFetcher, scope, Dispatchers.getIO(), this::getApplicationContext);
        MainActivityUtilsKt.refreshUserTargeting(scope, Dispatchers.getIO(), analyticsReporter, userTargetingFetcher,
                newsfeedAdFetcher, newsfeedAdRepository, preferenceManager);
        MainActivityUtilsKt.setupMapAccountManager(scope, mapAccountManagerFlow, m -> { mapAccountManager = m; return Unit.INSTANCE; });
        MainActivityUtilsKt.setupPinpointManager(scope, pinpointManagerFlow, p -> { pinpointManager = p; return Unit.INSTANCE; });
        MainActivityUtilsKt.setupPinpointInitializer(scope, pinpointInitializerFlow, p -> { pinpointInitializer = p; return Unit.INSTANCE; });
        MainActivityUtilsKt.initAmazonAds(appConfig.isRelease(), scope, this::getApplicationContext);
        MainActivityUtilsKt.initializeGoogleAdsSDK(scope, this);
    }

    /**
     * The inflated view has no parent and is never attached; it exists only so its two TextViews
     * resolve their typefaces, which are then stored in TypefaceManager.
     */
    private void initializeAmazonTypefaces() {
        // -------------------------------------------------------------------------------------------------------------
        // Force loading the Amazon typefaces by inflating TextViews that use them, then register the typefaces.
        // -------------------------------------------------------------------------------------------------------------
        View view = getLayoutInflater().inflate(R.layout.amazon_typefaces, null);

        TextView username_plain = (TextView) view.findViewById(R.id.username_plain);
        TypefaceManager.putPlainBoldUsernameFont(username_plain.getTypeface());

        TextView username_link = (TextView) view.findViewById(R.id.username_link);
        TypefaceManager.putLinkedUsernameFont(username_link.getTypeface());
        // -------------------------------------------------------------------------------------------------------------
    }

    /**
     * Resume.
     */
    @Override
    protected void onResume() {
        // Receivers are registered before the two request broadcasts are sent; in the other order
        // this activity's own receivers could miss the first refresh.
        super.onResume();
        this.registerForStatsBroadcast();
        this.registerForUpdatedProfileRelatedCountsBroadcast();
        // These requests carry no profile extra, so the request receivers fall back to the current
        // user's URI.
        BroadcastUtils.sendBroadcast(this.getApplicationContext(), "com.selvivo.kindle.request_updated_library_stats");
        BroadcastUtils.sendBroadcast(this.getApplicationContext(), "com.selvivo.kindle.request_updated_profile_stats");
        // Registers only when the application reports Trapz enabled; onPause unregisters under the
        // same check.
        trapzRegisterBroadcastReceiver();
    }

    /**
     * Pause.
     */
    @Override
    protected void onPause() {
        // Unregisters all four receivers created in onResume; because onResume makes new receiver
        // objects each time, every pause must drop the previous ones.
        super.onPause();
        BroadcastUtils.unregisterBroadcastReceiver(this.getApplicationContext(), this.requestUpdatedProfileStatsReceiver);
        BroadcastUtils.unregisterBroadcastReceiver(this.getApplicationContext(), this.requestUpdatedLibraryStatsReceiver);
        BroadcastUtils.unregisterBroadcastReceiver(this.getApplicationContext(), this.handleUpdatedProfileStatsReceiver);
        BroadcastUtils.unregisterBroadcastReceiver(this.getApplicationContext(), this.handleUpdatedLibraryStatsReceiver);
        trapzUnregisterBroadcastReceiver();
    }



    /**
     * Hides the drop shadow on the main content.
     */
    public void hideDropShadow() {
        // The view is looked up on each call, and a layout without the shadow view is simply
        // skipped.
        View dropShadow = findViewById(R.id.main_drop_shadow);
        if (dropShadow != null) {
            dropShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the drop shadow on the main content visible again.
     */
    public void showDropShadow() {
        // Same lookup as hideDropShadow; a missing view leaves nothing to show.
        View dropShadow = findViewById(R.id.main_drop_shadow);
        if (dropShadow != null) {
            dropShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the contents of the left navbar.
     * Call this when there is a change to the counts to redraw the menu.
     * @param navProfileCounts the "num Friends" count.
     * @param navLibraryCounts the "num Books" count.
     */
    private void refreshNavbar(ProfileStatsCounts navProfileCounts, LibraryStatsCounts navLibraryCounts){
        // Builds a whole new pane rather than editing titles in place; any state held by the old
        // pane is discarded when setContent replaces it.
        this.navigationPane = createNavigationPane(navProfileCounts, navLibraryCounts);
        this.leftPanel.setContent(navigationPane);
    }

    private NavigationPane createNavigationPane(final ProfileStatsCounts navProfileCounts, final LibraryStatsCounts navLibraryCounts) {
        // Pull in navigation pane definition -- the drawer
        NavigationPane.NavigationPaneConfiguration config = new NavigationPane.NavigationPaneConfiguration();
        // The order matters: setMenu loads the items, then titles and counts are rewritten, dev
        // items are added, groups are expanded, and finally the click listener is attached.
        config.setAlwaysOpen(true);
        NavigationPane nPane = new NavigationPane(this, config);
        nPane.setMenu(R.menu.navigation_pane);
        // Translate product names in menu items into user device locale
        this.fixProductNames(nPane);
        // Counts are applied only while the pane is built, so refreshNavbar must build a new pane
        // to show changed counts.
        GoodNavigationPaneMenuUtils.updateNavPaneMenuItemsWithCounts(this, nPane.getMenu(), navProfileCounts, navLibraryCounts);
        // Dev entries are added after the standard menu is filled; release builds add nothing.
        debugAddDevDashboardToMenu(nPane);
        nPane.expandAllGroups();
        // Every pane, including rebuilt ones, sends clicks back to onNavigationMenuItemClick on
        // this activity.
        nPane.setOnNavigationMenuItemClickListener(this);

        return nPane;
    }

    private SidePanel.PanelListener getLeftPanelListener() {
        // Only onOpening is overridden; the other panel events keep SimplePanelListener's
        // behavior.
        return new SidePanel.SimplePanelListener(){
            @Override
            public void onOpening(SidePanel sidePanel) {
                // If the keyboard is up, hide it
                UiUtils.hideKeyboard(MainActivity.this);
            }
        };
    }

    /**
     * Each item is null-checked, so a menu without either item is left as it is; the titles come
     * from string resources formatted in the MEDIUM form.
     */
    private void fixProductNames(NavigationPane navPane) {
        NavigationPaneMenu menu = navPane.getMenu();
        NavigationPaneMenuItem kindleGroupHeader = menu.findItemById(R.id.tab_header_kindle);
        if (kindleGroupHeader != null) {
            final String headerText = ProductNameFormat.format(getResources(), R.string.tab_header_kindle, ProductNameFormat.Type.MEDIUM);
            kindleGroupHeader.setTitle(headerText);
        }

        NavigationPaneMenuItem gotoLibraryItem = menu.findItemById(R.id.tab_goto_library);
        if (gotoLibraryItem != null) {
            final String gotoLibraryText = ProductNameFormat.format(getResources(), R.string.tab_goto_library, ProductNameFormat.Type.MEDIUM);
            gotoLibraryItem.setTitle(gotoLibraryText);
        }
    }

    /**
     * Adds a group header and three entries whose ids onNavigationMenuItemClick handles: the
     * dashboard switches to SetupActivity, and the two tutorial ids start the tutorials.
     */
    private void debugAddDevDashboardToMenu(NavigationPane navPane) {
        if (! this.appConfig.isRelease()) {
            NavigationPaneMenu menu = navPane.getMenu();
            NavigationPaneMenuItem devOnlyHeader = menu.addItem("Dev Tools", NavigationPaneMenu.MenuItemType.GROUP_HEADER);
            NavigationPaneMenu devOnlySubmenu = devOnlyHeader.createSubMenu();
            devOnlySubmenu.addItem("Dev Dashboard", NavigationPaneMenu.MenuItemType.NORMAL, R.id.dev_dashboard);
            devOnlySubmenu.addItem("WTR Tutorial", NavigationPaneMenu.MenuItemType.NORMAL, R.id.wtr_booksButton);
            devOnlySubmenu.addItem("WTR Tutorial, Import", NavigationPaneMenu.MenuItemType.NORMAL, R.id.importBooksButton);
        }
    }

    /**
     * Programmatically switch to a given main navigation pane menu item.
     * @param itemId
     */
    public void navigateToItemById(int itemId) {
        // Looks up both the item and its view in the current pane and sends them through the
        // normal click handler, so programmatic navigation also closes the panel and respects the
        // unsaved-changes prompt.
        final NavigationPaneMenuItem item = navigationPane.getMenu().findItemById(itemId);
        if (item == null) {
            return;
        }
        final View v = navigationPane.findViewById(itemId);
        onNavigationMenuItemClick(item, v);
    }

    @Override
    public boolean onNavigationMenuItemClick(final NavigationPaneMenuItem item, final View v) {
        // The metric is emitted and the panel is closed before anything else, so the panel closes
        // even when the unsaved-changes dialog interrupts navigation.
        final TrapzMetrics trapzMetrics = TrapzMetrics.getInstance();
        trapzMetrics.getGlobalTpz().emitNavitationMenuItemClick();
        this.leftPanel.close();

        // Stays false when the dialog is shown, reporting the click as not consumed; the confirm
        // path calls this method again and returns its own result there.
        boolean isConsumed = false;

        // If we are currently modifying something in the fragment, ask the user if we need to save the
        // changes.
        if (goodFragmentManager.isCurrentFragmentHaveUnsavedChanges()) {
            // On confirm, the same item and view are replayed through this method; the replay runs
            // the whole method again, including the unsaved-changes check.
            final UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener confirmListener =
                    new UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener() {
                @Override
                public void onConfirm() {
                    onNavigationMenuItemClick(item, v);
                }
            };

            goodFragmentManager.showUnsavedAlertDialog(confirmListener);

        } else {

            // If we aren't editing anything, simply go to our navigation pane item(s)
            isConsumed = true;
            Class<? extends Fragment> fragment;
            // args starts empty; shelf and people cases add a key, and profile_uri is added after
            // the switch for every case that breaks out of it.
            Bundle args = new Bundle();

            // Cases that break go on to showTopLevelFragment; cases that return do their own
            // action and skip it. For example, tab_shelf_read gives
            // FirstPersonShelvedBookListFragment with shelf_type "read" plus the current user's
            // profile_uri.
            switch ((int)item.getItemId()) {
                case R.id.tab_updates: // "news feed"
                    fragment = FeedFragment.class;
                    break;
                case R.id.tab_my_profile:
                    fragment = ProfileFragment.class;
                    break;
                case R.id.tab_shelf_all:
                    fragment = FirstPersonShelvedBookListFragment.class;
                    break;
                case R.id.tab_shelf_read:
                    fragment = FirstPersonShelvedBookListFragment.class;
                    args.putString("shelf_type", "read");
                    break;
                case R.id.tab_shelf_current:
                    fragment = FirstPersonShelvedBookListFragment.class;
                    args.putString("shelf_type", "currently-reading");
                    break;
                case R.id.tab_shelf_want:
                    fragment = FirstPersonShelvedBookListFragment.class;
                    args.putString("shelf_type", "to-read");
                    break;
                case R.id.tab_shelf_amazon_add:
                    fragment = ImportBookListFragment.class;
                    break;
                case R.id.tab_friends:
                    fragment = PeopleFragment.class;
                    args.putString("filter", "friends");
                    break;
                case R.id.tab_following:
                    fragment = PeopleFragment.class;
                    args.putString("filter", "following");
                    break;
                case R.id.tab_followers:
                    fragment = PeopleFragment.class;
                    args.putString("filter", "followers");
                    break;
                case R.id.tab_settings:
                    fragment = EditProfileFragment.class;
                    break;

                case R.id.dev_dashboard:
                    // finish() is called before SetupActivity starts, so this activity is removed
                    // and Back from setup does not return to it.
                    Intent intent = new Intent(this, SetupActivity.class);
                    finish();
                    startActivity(intent);
                    return true;
                case R.id.tab_goto_library:
                    // Returns whether the external library activity started; false when
                    // startActivity threw.
                    return launchBooksLibrary();
                case R.id.amazon_add_books:
                case R.id.importBooksButton:
                case R.id.wtr_booksButton:
                    // Resets FirstTimeBookAddedShown before either tutorial starts; amazon_add_books
                    // and importBooksButton get the import variant and wtr_booksButton the plain one.
                    preferenceManager.setBoolean("FirstTimeBookAddedShown", false);
                    if (item.getItemId() == R.id.wtr_booksButton) {
                        TutorialDialogManager.startWtrTutorial(MainActivity.this, this.currentProfileProvider);
                    } else {
                        TutorialDialogManager.startWtrTutorialForImport(MainActivity.this, this.currentProfileProvider);
                    }
                    return true;
                default:
                    // For all group headers that don't have a needed action
                    return true;
            }
            // No case above sets profile_uri, so every top-level fragment opened from the menu
            // receives the current user's URI.
            if (! args.containsKey("profile_uri")) {
                args.putString("profile_uri", this.currentProfileProvider.getGoodreadsUserUri());
            }
            goodFragmentManager.showTopLevelFragment(fragment, args);
        }
        return isConsumed;
    }

    /**
     * Show the search results page
     */
    public boolean onSearch(){
        // Acts as a toggle: if search is already the current fragment it goes back, otherwise it
        // pushes a new SearchFragment overlay; the panel closes either way.
        Fragment f = this.goodFragmentManager.getCurrentFragment();
        if (f instanceof SearchFragment){
            this.goodFragmentManager.onBackButtonPressed();
        } else {
            Bundle args = new Bundle();
            // A fresh millisecond timestamp gives each search request its own argument Bundle, so
            // successive searches normally carry different arguments.
            args.putLong("_uniquifier", System.currentTimeMillis());
            this.goodFragmentManager.showOverlayFragment(SearchFragment.class, args);
        }
        this.leftPanel.close();
        // Returns false on every path.
        return false;
    }

    /**
     * @return  GoodFragmentManager
     */
    @Deprecated
    public GoodFragmentManager getFragmentStrategy() {
        // Returns the SicsHookFragmentManager wrapper, not the bare strategy chosen in onCreate.
        return goodFragmentManager;
    }

    @Override
    public void setPageTitle(int stringResourceId) {
        // Takes a string resource id; both overloads also make the title visible again after
        // hidePageTitle.
        this.pageTitle.setText(stringResourceId);
        this.pageTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPageTitle(CharSequence title) {
        this.pageTitle.setText(title);
        this.pageTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageTitle() {
        this.pageTitle.setText(null);
        this.pageTitle.setVisibility(View.GONE);
    }

    @Override
    public void setToolbarTitle(int stringFormat, String... formatArgs) {
        setPageTitle(getString(stringFormat, (Object[]) formatArgs));
    }

    @Override
    public void setToolbarTitle(String toolbarTitle) {
        setPageTitle(toolbarTitle);
    }

    @Override
    public void clearToolbarTitle() {
        hidePageTitle();
    }

    // Pull to refresh for the newer screens goes through the same attacher as the older ones.
    @Override
    public void addLimitingView(View view) {
    }

    @Override
    public void limitingViewDestroyed(View view) {
    }

    @Override
    public boolean isRefreshing() {
        // The attacher's header shows a refresh in progress; no list waits on this one.
        return false;
    }

    @Override
    public void setListToScroll(View list, LifecycleOwner lifecycleOwner) {
        if (list != null && lifecycleOwner instanceof PullToRefreshAttacher.OnRefreshListener) {
            pullToRefreshAttacher.addRefreshableView(list, (PullToRefreshAttacher.OnRefreshListener) lifecycleOwner);
        }
    }

    @Override
    public void onRefreshFinished() {
        pullToRefreshAttacher.setRefreshComplete();
    }

    @Override
    public void setSwipeToRefreshEnabled(boolean swipeToRefreshEnabled) {
    }

    @Override
    public void setPageHeader(View headerView) {
        // Appends rather than replaces, so a caller that wants one header must call
        // clearPageHeader first.
        this.pageHeaderContainer.addView(headerView);
    }

    @Override
    public void clearPageHeader() {
        this.pageHeaderContainer.removeAllViews();
    }

    @Override
    public void onSocialClick(String profileUriUsedForIds, String socialType) {
        // Like the other fragment callbacks below, this uses showFragment rather than
        // showTopLevelFragment and does not check for unsaved changes as the menu path does.
        Bundle args = PeopleFragment.getArgumentBundle(profileUriUsedForIds, socialType);
        goodFragmentManager.showFragment(PeopleFragment.class, args);
    }

    @Override
    public void onProfileClicked(String profileUri) {
        // Arguments come from the shared profile fragment helper, the same builder onEditProfile
        // uses.
        Bundle args = AbstractProfileFragment.getArgumentBundle(profileUri);
        goodFragmentManager.showFragment(ProfileFragment.class, args);
    }

    @Override
    public void onSuggestionClick() {
        // Passes an empty Bundle rather than null.
        Bundle args = new Bundle();
        goodFragmentManager.showFragment(SuggestionsFragment.class, args);
    }


    @Override
    public void onFriendsWhoAddedBookClick(Book book) {
        Bundle args = new Bundle();
        // Only the book's URI string is passed; the fragment gets no other book fields.
        args.putString("book", book.getURI());
        goodFragmentManager.showFragment(FriendsWhoAddedBookListFragment.class, args);
    }

    @Override
    public void onResourceClicked(Uri resourceUri) {
        // Passes null args, so the route's own Bundle is used unchanged.
        onResourceClicked(resourceUri, null);
    }

    @Override
    public void onResourceClicked(final Uri resourceUri, Bundle args) {
        // Maps the URI to a fragment class and arguments; a null route means no screen handles it,
        // and the click is only logged.
        Pair<Class<? extends Fragment>, Bundle> routePair = KcaUrlRoute.makeRouteForUri(resourceUri);
        if (routePair == null) {
            LOG.w(DataClassification.PUBLIC, true, "onResourceClicked: no handler for resource=%s", resourceUri);
        } else {
            // Route arguments are merged into the caller's Bundle, which is changed in place, and
            // the route's value wins on a shared key. Example: caller {book_title} plus route
            // {book} gives a Bundle with both keys.
            if (args != null) {
                args.putAll(routePair.second);
            } else {
                args = routePair.second;
            }
            goodFragmentManager.showFragment(routePair.first, args);
        }
    }

    @Override
    public void onResourceClicked(GrokResource grokResource) {
        onResourceClicked(grokResource, null);
    }

    @Override
    public void onResourceClicked(final GrokResource grokResource, Bundle args) {
        // Mirrors the Uri overload using GrokResourceRoute; the warning logs the resource's URI.
        Pair<Class<? extends Fragment>, Bundle> routePair = GrokResourceRoute.makeRouteForResource(grokResource);
        if (routePair == null) {
            LOG.w(DataClassification.PUBLIC, true, "onResourceClicked: no handler for resource=%s", grokResource.getURI());
        } else {
            if (args != null) {
                args.putAll(routePair.second);
            } else {
                args = routePair.second;
            }
            goodFragmentManager.showFragment(routePair.first, args);
        }
    }

    @Override
    public void onGotoBooksPage(String profileUri, boolean firstPerson){
        this.onGotoBooksPage(profileUri, firstPerson, null);
    }

    @Override
    public void onGotoBooksPage(String profileUri, boolean firstPerson, String bookShelfType) {
        // firstPerson picks the first-person or third-person shelf list. profile_uri is always
        // set, and shelf_type only when given, like tab_shelf_all in the menu, which also omits
        // it.
        Class<? extends Fragment> clazz = (firstPerson) ?
                FirstPersonShelvedBookListFragment.class
                : ThirdPersonShelvedBookListFragment.class;

        Bundle args = new Bundle();
        args.putString("profile_uri", profileUri);
        if (bookShelfType != null){
            args.putString("shelf_type", bookShelfType);
        }
        goodFragmentManager.showFragment(clazz, args);
    }

    @Override
    public void onGotoBooksPage(String uri, BookshelfAdapter.BookListType type) {
        if (type == BookshelfAdapter.BookListType.AUTHOR_BOOKS) {
            Bundle args = new Bundle();
            args.putString("profile_uri", uri);
            goodFragmentManager.showFragment(AuthorBooksFragment.class, args);
        } else {
            onGotoBooksPage(uri, type == BookshelfAdapter.BookListType.MY_SHELVES);
        }
    }

    @Override
    public void onGotoAmazonImport() {
        // Passes a null Bundle, so unlike the menu's import tab, no profile_uri is added.
        goodFragmentManager.showFragment(ImportBookListFragment.class, null);
    }

    @Override
    public void onEditProfile(String profileUri) {
        // Uses the same argument builder as onProfileClicked, but opens EditProfileFragment.
        Bundle args = AbstractProfileFragment.getArgumentBundle(profileUri);
        goodFragmentManager.showFragment(EditProfileFragment.class, args);
    }

    /**
     * Builds the route to the AskQuestionFragment page with a given bookUri argument
     * @param bookUri
     * @param bookTitle optional title of the book
     * @param redirectFragmentClass the kind of fragment to redirect to after the question has been asked
     */
    public static Pair<Class<? extends Fragment>, Bundle> routeToAskQuestion(Uri bookUri, final String bookTitle, Class<? extends Fragment> redirectFragmentClass) {
        // A null URI gives a null pair instead of a route.
        return (bookUri != null) ?
                routeToAskQuestion(bookUri.toString(), bookTitle, redirectFragmentClass)
                : null;
    }

    /**
     * Builds the route to the AskQuestionFragment page with a given book argument
     * @param bookUri
     * @param bookTitle optional title of the book
     * @param redirectFragmentClass the kind of fragment to redirect to after the question has been asked
     */
    public static Pair<Class<? extends Fragment>, Bundle> routeToAskQuestion(String bookUri, final String bookTitle, Class<? extends Fragment> redirectFragmentClass) {
        // Any string GrokResourceUtils does not accept as a book gives null, so a non-book URI
        // never reaches AskQuestionFragment.
        if (! GrokResourceUtils.isBook(bookUri)) {
            return null;
        }

        Bundle args = new Bundle();
        args.putString("book", bookUri);
        if (bookTitle != null) {
            args.putString("book_title", bookTitle);
        }
        if (redirectFragmentClass != null) {
            // The class is stored as its canonical name string so it fits in a Bundle; for an
            // anonymous or local class, getCanonicalName returns null and null is stored.
            args.putString("redirect_fragment", redirectFragmentClass.getCanonicalName());
        }

        return new Pair<Class<? extends Fragment>, Bundle>(AskQuestionFragment.class, args);
    }

    /**
     * Switch to the AskQuestionFragment page with a given bookUri argument
     * @param bookUri
     * @param bookTitle title of the book
     */
    @Override
    public void onAskQuestion(String bookUri, final String bookTitle) {
        // Delegates with no redirect class, so no redirect_fragment key is set.
        this.onAskQuestion(bookUri, bookTitle, null);
    }

    /**
     * Switch to the AskQuestionFragment page with a given bookUri argument and a
     * specified fragmentClass to redirect to after the question has been asked
     * @param bookUri
     * @param bookTitle title of the book
     * @param redirectFragmentClass the kind of fragment to redirect to after the question has been asked
     */
    @Override
    public void onAskQuestion(String bookUri, final String bookTitle, Class<? extends Fragment> redirectFragmentClass ) {
        // Captured before the new fragment is shown, so the target is the screen the question was
        // asked from, not the new one.
        Fragment currentFragment = goodFragmentManager.getCurrentFragment();

        Pair<Class<? extends Fragment>, Bundle> routePair = routeToAskQuestion(bookUri, bookTitle, redirectFragmentClass);
        Fragment target = goodFragmentManager.showFragment(routePair.first, routePair.second);
        if (target != null) {
            // Makes the originating fragment the target of the new one with request code 1, the
            // same code onAnswerQuestion uses.
            target.setTargetFragment(currentFragment, 1);
        }
    }

    @Override
    public void onAnswerQuestion(String questionUri, String questionText, String bookUri, String bookTitle) {
        // Delegates with no redirect class.
        this.onAnswerQuestion(questionUri, questionText, bookUri, bookTitle, null);
    }

    @Override
    public void onAnswerQuestion(String questionUri, String questionText, String bookUri, String bookTitle, Class<? extends Fragment> redirectFragmentClass) {
        Fragment currentFragment = goodFragmentManager.getCurrentFragment();

        Bundle args = new Bundle();
        // All four values are stored unconditionally, so a null argument becomes an explicit null
        // entry in the Bundle.
        args.putString("question",      questionUri);
        args.putString("question_text", questionText);
        args.putString("book",          bookUri);
        args.putString("book_title",    bookTitle);
        if (redirectFragmentClass != null) {
            args.putString("redirect_fragment", redirectFragmentClass.getCanonicalName());
        }

        Fragment target = goodFragmentManager.showFragment(AnswerQuestionFragment.class, args);
        if (target != null) {
            target.setTargetFragment(currentFragment, 1);
        }
    }

    public static Pair<Class<? extends Fragment>, Bundle> routeToQuestionsPage(Uri bookUri, String questionUri) {
        // A null URI gives a null pair; otherwise the String overload decides.
        return (bookUri != null) ? routeToQuestionsPage(bookUri.toString(), questionUri) : null;
    }

    /**
     * Switch to the QuestionsFragment page with a given book argument
     * @param bookUri
     * @param focusQuestionUri   optional parameter to focus on a particular question
     */
    @Override
    public void onGotoQuestionsPage(String bookUri, String focusQuestionUri) {
        // Builds the route with the static helper and shows the resulting fragment and arguments.
        Pair<Class<? extends Fragment>, Bundle> routePair = routeToQuestionsPage(bookUri, focusQuestionUri);
        goodFragmentManager.showFragment(routePair.first, routePair.second);
    }

    /**
     * Builds the route to the QuestionsFragment with specified bookUri and optionally a focusQuestionUri parameter
     * to put focus on a particular question
     * @param bookUri
     * @param focusQuestionUri
     */
    public static Pair<Class<? extends Fragment>, Bundle> routeToQuestionsPage(String bookUri, String focusQuestionUri) {
        // pair stays null unless bookUri is a book; an empty focus URI counts the same as null and
        // leaves the question key out.
        Pair<Class<? extends Fragment>, Bundle> pair = null;
        if (GrokResourceUtils.isBook(bookUri)) {
            Bundle args = new Bundle();
            args.putString("book", bookUri);
            if ((focusQuestionUri!= null) && !focusQuestionUri.isEmpty()) {
                args.putString("question", focusQuestionUri);
            }
            pair = new Pair<Class<? extends Fragment>, Bundle>(QuestionsFragment.class, args);
        }
        return pair;
    }

    /**
     * Switch to the QuestionFragment page with a given questionUri argument
     * @param questionUri
     * @param focusAnswerUri    optional parameter to focus on a particular answer
     */
    @Override
    public void onGotoQuestionPage(String questionUri, String focusAnswerUri) {
        // pass in the question URI to the goodFragmentManager
        Bundle args = new Bundle();
        // question is always set; answer only when focusAnswerUri is non-empty, the same focus
        // rule routeToQuestionsPage uses.
        args.putString("question", questionUri);
        if ((focusAnswerUri != null) && !focusAnswerUri.isEmpty()) {
            args.putString("answer", focusAnswerUri);
        }
        goodFragmentManager.showFragment(QuestionFragment.class, args);
    }

    /**
     * Launches the Book Library Activity.
     * @return true if the activity was launched, else false.
     */
    public boolean launchBooksLibrary() {
        // Builds an explicit intent for an external library activity, started in a new task; any
        // exception, such as ActivityNotFoundException when it is absent, is logged and yields
        // false.
        boolean success = false;
        try {
            final Intent libIntent = new Intent();
            libIntent.setAction("com.amazon.kindle.otter.action.SHOW_BOOKS");
            libIntent.setComponent(new ComponentName("com.amazon.kindle.otter",
                                                     "com.amazon.kindle.otter.activities.BookLibraryActivity"));
            libIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(libIntent);
            success = true;
        }
        catch (final Exception ex) {
            LOG.e(DataClassification.NONE, false, ex, "Exception launching Books Library");
        }
        return success;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Handler for when the user is not logged in.
     */
    @Override
    public void handleMustBeUser() {
        // Bypasses goodFragmentManager and replaces the content container directly, so no strategy
        // method is called for this swap.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_container, new MustBeUserFragment(), null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: an open panel closes; otherwise the current fragment
        // may consume it; otherwise the manager may return to an earlier fragment; only when none
        // act does the superclass handle it.
        Fragment currentFrag = goodFragmentManager.getCurrentFragment();

        if (leftPanel.isOpened()) {
            leftPanel.close();
        } else if (currentFrag instanceof BackButtonListener && ((BackButtonListener)currentFrag).onBackButtonPressed()) {
            // Allow fragment to handle this event.
        } else if (goodFragmentManager.onBackButtonPressed()) {
            // Returns true if the event was consumed by the fragment manager (i.e. there was a fragment to return to, thus changing the page).
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void navigateToPreviousFragment() {
        // Same step back as the Back key, but it skips the panel check and the fragment's own
        // BackButtonListener.
        goodFragmentManager.onBackButtonPressed();
    }

    @Override
    public void popAndPush(Class<? extends Fragment> popAndPushFragment, Bundle bundle) {
        // Delegates straight to the manager, which swaps the current fragment for the given class
        // and arguments.
        goodFragmentManager.popAndPush(popAndPushFragment, bundle);
    }

    @Override
    public void popAndPush(Class<? extends Fragment> popAndPushFragment, Bundle bundle, boolean addToBackstack) {
        goodFragmentManager.popAndPush(popAndPushFragment, bundle, addToBackstack);
    }

    @Override
    public void popLastFragmentInBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResourceUriClicked(Uri resourceUri) {
        onResourceClicked(resourceUri, null);
    }

    @Override
    public void onResourceUriClicked(Uri resourceUri, Bundle args) {
        onResourceClicked(resourceUri, args);
    }

    // NavigationListener: the newer screens switch through the same fragment manager strategy.
    @Override
    public Fragment navigateTo(Fragment destination) {
        return goodFragmentManager.showFragment(destination.getClass(), destination.getArguments());
    }

    @Override
    public void navigateToBottomTab(int bottomNavResId) {
        // The side menu holds the tabs; the discover tab has no item there, so its screen opens
        // at the top level.
        if (bottomNavResId == R.id.bottom_navigation_discover) {
            goodFragmentManager.showTopLevelFragment(DiscoverSectionListFragment.class, null);
        } else {
            navigateToItemById(bottomNavResId);
        }
    }

    @Override
    public void navigateToOverlayWithAnimation(Fragment destination) {
        goodFragmentManager.showOverlayFragment(destination.getClass(), destination.getArguments());
    }

    @Override
    public void navigateToPreviousFragment(int fragmentNumberToNavigateBack) {
        for (int i = 0; i < fragmentNumberToNavigateBack; i++) {
            goodFragmentManager.onBackButtonPressed();
        }
    }

    @Override
    public void navigateToSignedInGoodreadsWebView(String url) {
        navigateToSignedInGoodreadsWebView(url, null);
    }

    @Override
    public void navigateToSignedInGoodreadsWebView(String url, String title) {
        // Site paths ("/giveaway") are taken relative to the service's web address.
        navigateTo(WebViewFragment.newInstance(url.startsWith("/") ? appConfig.getGrBaseUrl() + url : url, title, false));
    }

    @Override
    public void navigateToExternalURL(Uri externalURL) {
        startActivity(new Intent(Intent.ACTION_VIEW, externalURL));
    }

    @Override
    public void navigateToExternalURLFromWebView(Uri externalURL, Fragment webViewDestination) {
        // A page of the service stays in the app's web view; any other address opens outside.
        if (KcaUrlRoute.isGoodreadsOrAmazonUrl(externalURL.toString())) {
            navigateTo(webViewDestination);
        } else {
            navigateToExternalURL(externalURL);
        }
    }

    @Override
    public void onShareBookClicked(String pageName, String bookUri, LString title, Credit[] credits, String webUrl) {
        ShareMethodsFragment.newInstance(bookUri, title, credits, webUrl, pageName)
                .show(getSupportFragmentManager(), "ShareMethodsFragment");
    }

    /** The next screen of the rating flow; a set flag takes the place of the current one. */
    @Override
    public void rnrLoadNext(Class fragmentClass, Bundle args, boolean replaceCurrent) {
        if (replaceCurrent) {
            goodFragmentManager.popAndPush(fragmentClass, args);
        } else {
            goodFragmentManager.showFragment(fragmentClass, args);
        }
    }

    /** Signing out removes the device's account, and the app's data with it. */
    public void onSelectDeregister() {
        mapAccountManager.deregisterAccount(null, new Callback() {
            @Override
            public void onSuccess(Bundle result) {
                MyApplication.cleanupDataAndExitApplication(MainActivity.this);
            }

            @Override
            public void onError(Bundle errorBundle) {
                LOG.w(DataClassification.NONE, false, "Deregistration failed");
            }
        });
    }

    public void askForNotificationPermission(Activity activity) {
        RuntimePermissionUtils.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Override
    public void showSnackbar(String message) {
        UiUtils.showSnackBar(findViewById(R.id.main_content_container), message, Snackbar.LENGTH_LONG);
    }

    @Override
    public void showSnackbarWithDismissWidget(String message, boolean shouldShowForever, int length) {
        final Snackbar snackbar = Snackbar.make(findViewById(R.id.main_content_container), message,
                shouldShowForever ? Snackbar.LENGTH_INDEFINITE : length);
        snackbar.setAction(R.string.dismiss, v -> snackbar.dismiss()).show();
    }

    @Override
    public void showSnackbarWithAction(String message, String text, View.OnClickListener listener, int length) {
        Snackbar.make(findViewById(R.id.main_content_container), message, length).setAction(text, listener).show();
    }

    @Override
    public void onEditChallenge(String challengeId, int goal) {
        Bundle args = new Bundle();
        args.putString("key_challenge_id", challengeId);
        args.putInt("key_challenge_goal", goal);
        goodFragmentManager.showFragment(EditChallengeFragment.class, args);
    }


    public void reloadFragment() {
        try {
            // Empties the whole GrokDatabase instance before the refresh, so the refreshed
            // fragment starts from a cleared database.
            GrokDatabase.getInstance().clear();
        } catch (Throwable t) {
            throw new RuntimeException();
        }
        goodFragmentManager.refreshCurrentFragment();
    }

    private void registerForStatsBroadcast(){
        // Uses the profile URI from the request extra when present, otherwise the current user's;
        // with neither, nothing is fetched.
        this.requestUpdatedLibraryStatsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // determine the profile for which the library stats are being requested
                String profileUri = null;
                if (intent.hasExtra("com.selvivo.kindle.profile_uri_key")) {
                    profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                }
                else {
                    if (currentProfileProvider != null) {
                        profileUri = currentProfileProvider.getGoodreadsUserUri();
                    }
                }

                // fetch and broadcast updated library stats for the profile
                if (profileUri != null){
                    fetchLibraryStats(profileUri);
                }
            }
        };

        // Same profile choice as the library receiver, but the fetch is done inline with a single
        // request instead of a batch.
        this.requestUpdatedProfileStatsReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // determine the profile for which the profile stats are being requested
                String profileUri = null;
                if (intent.hasExtra("com.selvivo.kindle.profile_uri_key")) {
                    profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                }
                else {
                    if (currentProfileProvider != null) {
                        profileUri = currentProfileProvider.getGoodreadsUserUri();
                    }
                }

                // fetch and broadcast updated profile stats for the profile
                if (profileUri != null) {
                    // fetch profile stats
                    final String statsProfileUri = profileUri;
                    // Skips the cache so the counts come from the service; the id is parsed from
                    // the profile URI.
                    final GetProfileStatisticsRequest request = new GetProfileStatisticsRequest("goodreads", GrokResourceUtils.parseIdFromURI(profileUri));
                    request.skipCache(true);
                    // Runs on the background KCA service; only onSuccess is overridden, so a
                    // failed request sends no result broadcast.
                    getBackgroundKcaService().execute(new KcaSingleTask(request) {
                        @Override
                        public void onSuccess(KcaResponse response) {
                            // A null resource still broadcasts a ProfileStatsCounts with default
                            // field values, so a successful call always sends a payload.
                            ProfileStats stats = (ProfileStats) response.getGrokResource();

                            ProfileStatsCounts statsCounts = new ProfileStatsCounts();
                            if (stats != null) {
                                statsCounts.friendCount = stats.getFriendCount();
                                statsCounts.followerCount = stats.getFollowerCount();
                                statsCounts.followeeCount = stats.getFolloweeCount();
                                statsCounts.publicBookCount = stats.getPublicBookCount();
                            }
                            // The requested URI travels with the result so the handle receiver can
                            // ignore stats for profiles other than the current one.
                            BroadcastUtils.sendBroadcast(getApplicationContext(), "com.selvivo.kindle.updated_profile_stats",
                                    new Pair<String, Serializable>("com.selvivo.kindle.profile_stats_key", statsCounts),
                                    new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", statsProfileUri));
                        }

                    });
                }
            }
        };

        // Registered on the application context, the same context onPause uses to unregister them.
        BroadcastUtils.registerBroadcastReceiver(this.getApplicationContext(), "com.selvivo.kindle.request_updated_library_stats", this.requestUpdatedLibraryStatsReceiver);
        BroadcastUtils.registerBroadcastReceiver(this.getApplicationContext(), "com.selvivo.kindle.request_updated_profile_stats", this.requestUpdatedProfileStatsReceiver);
    }

    /**
     * Receive broadcasts about updated profile stats and library stats for the current profile.
     */
    private void registerForUpdatedProfileRelatedCountsBroadcast(){
        // create the broadcast receivers for profile stats and library stats updates
        this.handleUpdatedProfileStatsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                // verify that the profile URI was provided
                String profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                // A broadcast without a URI, or one arriving when there is no profile provider, is
                // ignored.
                if ((profileUri != null ) && (currentProfileProvider != null)){

                    // verify that the provided profile URI matches the current profile
                    if (profileUri.equals(currentProfileProvider.getGoodreadsUserUri())){

                        // update profile stats and redraw the nav pane
                        ProfileStatsCounts updatedProfileStatsCount = (ProfileStatsCounts) intent.getSerializableExtra("com.selvivo.kindle.profile_stats_key");
                        // Fields are copied into the existing navProfileCounts object that the
                        // pane reads, rather than replacing the object.
                        navProfileCounts.friendCount = updatedProfileStatsCount.friendCount;
                        navProfileCounts.followeeCount = updatedProfileStatsCount.followeeCount;
                        navProfileCounts.followerCount = updatedProfileStatsCount.followerCount;
                        refreshNavbar(navProfileCounts, navLibraryCounts);
                    }
                }
            }
        };

        this.handleUpdatedLibraryStatsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                // verify that the profile URI was provided
                String profileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");
                if ((profileUri != null ) && (currentProfileProvider != null)){

                    // verify that the provided profile URI matches the current profile
                    if (profileUri.equals(currentProfileProvider.getGoodreadsUserUri())){

                        // update library stats and redraw the nav pane
                        LibraryStatsCounts updatedLibraryStatsCount = (LibraryStatsCounts) intent.getSerializableExtra("com.selvivo.kindle.library_stats_key");
                        // All four library fields are copied into the shared navLibraryCounts
                        // before the pane is rebuilt.
                        navLibraryCounts.bookCount = updatedLibraryStatsCount.bookCount;
                        navLibraryCounts.readCount = updatedLibraryStatsCount.readCount;
                        navLibraryCounts.currentCount = updatedLibraryStatsCount.currentCount;
                        navLibraryCounts.wantToReadCount = updatedLibraryStatsCount.wantToReadCount;
                        refreshNavbar(navProfileCounts, navLibraryCounts);
                    }
                }
            }
        };

        BroadcastUtils.registerBroadcastReceiver(this.getApplicationContext(), "com.selvivo.kindle.updated_profile_stats", this.handleUpdatedProfileStatsReceiver);
        BroadcastUtils.registerBroadcastReceiver(this.getApplicationContext(), "com.selvivo.kindle.updated_library_stats", this.handleUpdatedLibraryStatsReceiver);
    }

    private void fetchLibraryStats(String profileUri){
        final String userId = GrokResourceUtils.parseIdFromURI(profileUri);
        // Builds one request for each shelf in Constants.BOOKSHELVES; the limit of 1 and the
        // single-shelf filter make each one a count query, with the size read from getTotalCount
        // below.
        List<GrokServiceRequest> countGetLibReq = new ArrayList<GrokServiceRequest>(3);
        for (String shelf : Constants.BOOKSHELVES) {
            GetLibraryRequest getLibReq = new GetLibraryRequest(userId);
            getLibReq.setLimit(1);
            getLibReq.setShelves(Collections.singletonList(shelf));
            getLibReq.skipCache(true);
            countGetLibReq.add(getLibReq);
        }
        getBackgroundKcaService().execute(new KcaBatchTask(countGetLibReq) {

            @Override
            public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSuccess) {
                // A missing response or null Library counts that shelf as 0. Example: read 10,
                // currently-reading 2, to-read 5 gives bookCount 17.
                Map<String, Integer> counts = new HashMap<String, Integer>();
                int total = 0;

                for (GrokServiceRequest request : responses.keySet()) {
                    GetLibraryRequest getLibRequest = (GetLibraryRequest) request;
                    KcaResponse response = responses.get(getLibRequest);
                    int shelfCount = 0;
                    if (response != null) {
                        Library library = (Library) response.getGrokResource();
                        if (library != null) {
                            shelfCount = library.getTotalCount();
                        }
                    }
                    // The shelf is taken from the request's own single-entry shelf list, so
                    // matching counts to shelves does not depend on response order.
                    String bookshelf = (String) getLibRequest.getShelves().get(0);
                    counts.put(bookshelf, shelfCount);
                    total += shelfCount;
                }

                LibraryStatsCounts libStatsCounts = new LibraryStatsCounts();
                libStatsCounts.bookCount = total;
                // The named counts are read by the shelf names sent in the requests; the total
                // already includes every shelf fetched.
                libStatsCounts.currentCount = counts.get("currently-reading");
                libStatsCounts.wantToReadCount = counts.get("to-read");
                libStatsCounts.readCount = counts.get("read");
                // The profile URI goes with the counts so handleUpdatedLibraryStatsReceiver can
                // check it against the current user.
                BroadcastUtils.sendBroadcast(getApplicationContext(), "com.selvivo.kindle.updated_library_stats",
                        new Pair<String, Serializable>("com.selvivo.kindle.library_stats_key", libStatsCounts),
                        new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", profileUri));
            }
        });
    }

    public PullToRefreshAttacher getPullToRefreshAttacher() {
        return this.pullToRefreshAttacher;
    }

    // Trapz stuff.....
    private void trapzRegisterBroadcastReceiver() {
        // Trapz registration depends on the application's flag, checked again on unregister so
        // both calls stay paired.
        final MyApplication myApplication = (MyApplication)getApplication();
        if (myApplication.isTrapzEnabled()) {
            // The listener is given this activity, the left panel, the background KCA service and
            // the profile provider.
            TrapzBroadcastReceiver.registerForActivity(this, new MainTrapzBroadcastReceiverListener(this, leftPanel, getBackgroundKcaService(), currentProfileProvider));
        }
    }

    private void trapzUnregisterBroadcastReceiver() {
        final MyApplication myApplication = (MyApplication)getApplication();
        if (myApplication.isTrapzEnabled()) {
            TrapzBroadcastReceiver.unregisterForActivity(this);
        }
    }
    // Trapz end
    /** Read dates picked for a book with no reading session yet: creates the session. */
    @Override
    public void onReadDatesCreated(ReadingSession.ReadDate startDate, ReadingSession.ReadDate finishDate, String bookUri, String workUri) {
        saveReadingSession(new ReadingSessionImpl(null, currentProfileProvider.getGoodreadsUserUri(), bookUri, startDate, finishDate,
                finishDate.getYear() != null ? ReadingSession.State.COMPLETED : ReadingSession.State.READING, workUri, null), "POST");
    }

    /** New dates for an existing reading session: updates it. */
    @Override
    public void onReadDatesModified(ReadingSession.ReadDate startDate, ReadingSession.ReadDate finishDate, ReadingSession session, boolean isReread, String bookUri) {
        MutableReadingSession mutable = (MutableReadingSession) session.getMutable();
        mutable.setStartedAt(startDate);
        mutable.setEndedAt(finishDate);
        saveReadingSession(mutable, "PUT");
    }

    private void saveReadingSession(ReadingSession session, final String method) {
        ReadingSessionRequest request = new ReadingSessionRequest(session) {
            @Override
            public String getHttpRequestMethod() {
                return method;
            }
        };
        request.setJsonRequestBody(session.toJsonString());
        // Once the service has the new dates, the open dates-read list reloads, as after a delete,
        // and my books and stats hear the broadcast.
        getBackgroundKcaService().execute(new KcaSingleTask(request) {
            @Override
            public void onSuccess(KcaResponse response) {
                Fragment open = goodFragmentManager.getCurrentFragment();
                if (open instanceof BookMyHistoryFragment) ((BookMyHistoryFragment) open).onRefresh();
                BroadcastUtils.sendBroadcast(getApplicationContext(), "com.selvivo.kindle.update_my_books_and_stats");
            }
        });
    }
}
