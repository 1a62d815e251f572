/*
 * Turns each command from the Trapz broadcast receiver into an action on the MainActivity, the
 * left SidePanel, the KCA service or the shared GrokDatabase. Navigation commands pick a tab by
 * resource id. Settings commands wipe the database, the preferences or both, or end the process.
 * Book, profile and activity commands come in pairs: the prepare method sends the same KCA
 * requests as its open counterpart but drops the results, while the open method navigates only
 * from the success callback, so nothing opens when a fetch fails. Null URIs are ignored everywhere
 * except openThirdPersonRelationships.
 */
package com.selvivo.kindle.ui.listeners;

import amazon.widget.SidePanel;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.fluidity.TrapzBroadcastReceiver;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.ui.activity.MainActivity;

public class MainTrapzBroadcastReceiverListener implements TrapzBroadcastReceiver.TrapzBroadcastReceiverListener {

    private static final Log LOG = new Log("GR.Trapz.BroadcastReceiverListener");

    private MainActivity mainActivity;
    private SidePanel leftPanel;
    private KcaService kcaService;

    /**
     * Gives the current user's URI, which is sent as the viewer on profile requests and as the
     * profile on activity-stats requests.
     */
    protected ICurrentProfileProvider currentProfileProvider;

    /**
     * The collaborators are set here once and never replaced, and the callbacks below use them
     * without null checks, so none may be null.
     */
    public MainTrapzBroadcastReceiverListener(MainActivity mainActivity,
                                              SidePanel leftPanel,
                                              KcaService kcaService,
                                              ICurrentProfileProvider currentProfileProvider) {
        this.mainActivity = mainActivity;
        this.leftPanel = leftPanel;
        this.kcaService = kcaService;
        this.currentProfileProvider = currentProfileProvider;
    }

    // -------------------------------------
    // Navigation Functions
    // -------------------------------------

    @Override
    public void openLeftNav() {
        leftPanel.open();
    }

    @Override
    public void openUpdates() {
        // Each tab command passes a menu-item id from R.id to MainActivity.navigateToItemById,
        // which does the actual screen switch.
        mainActivity.navigateToItemById(R.id.tab_updates);
    }

    @Override
    public void openAllShelvedBooks() {
        mainActivity.navigateToItemById(R.id.tab_shelf_all);
    }

    @Override
    public void openAmazonImportBooks() {
        mainActivity.navigateToItemById(R.id.tab_shelf_amazon_add);
    }

    @Override
    public void openMyProfile() {
        mainActivity.navigateToItemById(R.id.tab_my_profile);
    }

    @Override
    public void openFriendsPage() {
        mainActivity.navigateToItemById(R.id.tab_friends);
    }

    // -------------------------------------
    // Setting Functions
    // -------------------------------------


    @Override
    public void resetCache() {
        try {
            // Any failure, checked or not, is rethrown wrapped in a RuntimeException, so it is
            // never swallowed, and the status log and metric that follow are then skipped.
            GrokDatabase.getInstance().clear();
            // Logs the database status right after the clear, so the log shows what state the
            // clear left behind.
            LOG.d(DataClassification.NONE, false, "Resource caching status: %s", GrokDatabase.getInstance().getDatabaseStatus());
            TrapzMetrics.getInstance().getGlobalTpz().emitClearedCache();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clearData() {
        // One editor is used both for the wipe and for restoring the tracking flag further down.
        SharedPreferences.Editor prefEditor = mainActivity.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE).edit();

        // Clear the application preferences
        prefEditor.clear();
        // This first commit writes the wipe, removing every key in the private preferences file,
        // trapz_enabled included.
        prefEditor.commit();

        // Report the cleared cache
        TrapzMetrics.getInstance().getGlobalTpz().emitClearedCache();

        // Clear the cache
        try {
            GrokDatabase.getInstance().clear();
        } catch (Throwable e) {
            // If the clear fails, the method leaves here and trapz_enabled is not restored, which
            // leaves the preferences empty.
            throw new RuntimeException(e);
        }

        // Reset Trapz Tracking
        prefEditor.putBoolean("trapz_enabled", true);
        prefEditor.commit();
    }

    @Override
    public void exitApp()
    {
        // Ends the whole process with status 0 at once, not just this activity.
        System.exit(0);
    }


    // -------------------------------------
    // Book Functions
    // -------------------------------------

    @Override
    public void prepareBook(String bookUri) {
        // A null URI is ignored without a log message.
        if (bookUri != null) {
            // Sends the same request as openBook, but the response below is dropped and nothing is
            // opened.
            GetBookRequest bookRequest = new GetBookRequest(bookUri, true);
            kcaService.execute(new KcaSingleTask(bookRequest) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) { }

                @Override
                public boolean handleException(Exception ex)
                {
                    // Only the book URI is logged and the exception itself is dropped; openBook
                    // does the same.
                    LOG.e(DataClassification.PUBLIC, false, "Could not retrieve book information for book: %s", bookUri);
                    return true;
                }
            });
        }
    }

    @Override
    public void openBook(final String bookUri) {
        if (bookUri != null) {
            GetBookRequest bookRequest = new GetBookRequest(bookUri, true);
            kcaService.execute(new KcaSingleTask(bookRequest) {
                @Override
                public void onSuccess(KcaResponse kcaResponse)
                {
                    // The cast relies on a GetBookRequest response carrying a Book resource.
                    Book book = (Book)kcaResponse.getGrokResource();
                    // Navigation happens only here, after the book has been fetched, so a failed
                    // request leaves the screen unchanged.
                    mainActivity.onResourceClicked(book);
                }

                @Override
                public boolean handleException(Exception ex)
                {
                    LOG.e(DataClassification.PUBLIC, false, "Could not retrieve book information for book: %s", bookUri);
                    return true;
                }
            });
        }
    }

    // -------------------------------------
    // Profile Functions (3rd person)
    // -------------------------------------

    @Override
    public void prepareThirdPersonProfile(String profileUri) {
        if (profileUri != null) {
            // The raw id is first made into a full profile URI under "goodreads". The cast relies
            // on getRequest returning a GetProfileRequest for a profile URI.
            GetProfileRequest profileReq = (GetProfileRequest) GrokResourceUtils
                    .getRequest(GrokResourceUtils.getProfileURI("goodreads", profileUri), null);
            // The current user is set as viewer, so the profile is fetched from that user's point
            // of view.
            profileReq.setViewerURI(this.currentProfileProvider.getGoodreadsUserUri());
            kcaService.execute(new KcaSingleTask(profileReq) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) { }

                @Override
                public boolean handleException(Exception ex)
                {
                    LOG.e(DataClassification.CONFIDENTIAL, true, "Could not retrieve profile information for profile: %s", profileUri);
                    return true;
                }
            });
        }
    }

    @Override
    public void openThirdPersonProfile(final String profileUri)
    {
        if (profileUri != null) {
            // Kept in a final local so the success callback passes the full URI, not the caller's
            // raw value, to onProfileClicked. The raw value appears only in the error log.
            final String profileURI = GrokResourceUtils.getProfileURI("goodreads", profileUri);
            GetProfileRequest profileReq = (GetProfileRequest) GrokResourceUtils
                    .getRequest(profileURI, null);
            profileReq.setViewerURI(
                    this.currentProfileProvider.getGoodreadsUserUri());
            kcaService.execute(new KcaSingleTask(profileReq)
            {
                @Override
                public void onSuccess(KcaResponse kcaResponse)
                {
                    mainActivity.onProfileClicked(profileURI);
                }

                @Override
                public boolean handleException(Exception ex)
                {
                    LOG.e(DataClassification.CONFIDENTIAL, true, "Could not retrieve profile information for profile: %s", profileUri);
                    return true;
                }
            });
        }
    }

    @Override
    public void openThirdPersonRelationships(String profileUri)
    {
        // Unlike the other profile commands, this makes no request and has no null check. It goes
        // straight to the social page with the "friends" subtab.
        final String profileURI = GrokResourceUtils.getProfileURI("goodreads", profileUri);
        mainActivity.onSocialClick(profileURI, "friends");
    }


    // -------------------------------------
    // Activity Functions
    // -------------------------------------

    @Override
    public void prepareActivity(String activityUri) {
        if (activityUri != null) {
            GetActivityRequest activityRequest = new GetActivityRequest(activityUri);
            this.kcaService.execute(new KcaSingleTask(activityRequest) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) {
                    // The stats request is sent only when the first response holds an Activity. A
                    // null resource ends the chain with no log.
                    final Activity activity = (Activity) kcaResponse.getGrokResource();
                    if (activity != null) {
                        // The stats are fetched for the same activity URI, with the current user
                        // as the profile.
                        GetActivityStatsRequest req = new GetActivityStatsRequest(activityUri);
                        req.setProfileURI(currentProfileProvider.getGoodreadsUserUri());

                        kcaService.execute(new KcaSingleTask(req) {
                            @Override
                            public void onSuccess(KcaResponse kcaResponse) { }

                            @Override
                            public boolean handleException(Exception ex)
                            {
                                LOG.e(DataClassification.CONFIDENTIAL, true, "Could not retrieve ActivityStats for activityId: %s", activityUri);
                                return true;
                            }
                        });
                    }
                }

                @Override
                public boolean handleException(Exception ex)
                {
                    LOG.e(DataClassification.CONFIDENTIAL, true, "Could not retrieve Activity for activityId: %s", activityUri);
                    return true;
                }
            });
        }
    }

    @Override
    public void openActivity(String activityUri) {
        if (activityUri != null) {
            GetActivityRequest activityRequest = new GetActivityRequest(activityUri);
            this.kcaService.execute(new KcaSingleTask(activityRequest) {
                @Override
                public void onSuccess(KcaResponse kcaResponse) {
                    // Captured as final so the inner stats callback can still open this Activity
                    // after the second request succeeds.
                    final Activity activity = (Activity) kcaResponse.getGrokResource();
                    if (activity != null) {
                        GetActivityStatsRequest req = new GetActivityStatsRequest(activityUri);
                        req.setProfileURI(currentProfileProvider.getGoodreadsUserUri());

                        kcaService.execute(new KcaSingleTask(req) {
                            @Override
                            public void onSuccess(KcaResponse kcaResponse) {
                                // The screen opens only after both the Activity and its stats have
                                // been fetched. A failure in either step only logs.
                                mainActivity.onResourceClicked(activity);
                            }

                            @Override
                            public boolean handleException(Exception ex)
                            {
                                LOG.e(DataClassification.CONFIDENTIAL, true, "Could not open Activity Stats for activityId: %s", activityUri);
                                return true;
                            }
                        });
                    }
                }

                @Override
                public boolean handleException(Exception ex)
                {
                    LOG.e(DataClassification.CONFIDENTIAL, true, "Could not open Activity for activityId: %s", activityUri);
                    return true;
                }
            });
        }
    }


    // -------------------------------------
    // Suggestion Functions
    // -------------------------------------

    @Override
    public void openSuggestedReaders() {
        // Passes straight to MainActivity with no request.
        mainActivity.onSuggestionClick();
    }
}
