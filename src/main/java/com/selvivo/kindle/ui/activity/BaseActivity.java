/*
 * Gives every screen of the app shared setup and lifecycle handling. onCreate injects dependencies
 * from MyApplication, optionally wraps the injected KcaService in decorators, and builds two
 * services on top of it: one tied to a loading spinner and error-notice views, and one without UI
 * feedback. Outside SplashActivity, onCreate also checks the device account, connectivity and any
 * pending unlink, and restarts into SplashActivity if needed. Two broadcast receivers are
 * registered in onCreate and unregistered in onDestroy: one re-applies orientation on
 * configuration changes and one finishes the activity on unlink. Restored activities and request
 * code 2 results re-fetch the profile link and profile, recreating the activity when the user URI
 * changes, and onResume enforces a parental block dialog.
 */
package com.selvivo.kindle.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileLink;
import com.amazon.kindle.restricted.grok.ProfileLinkImpl;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.amazon.policy.PolicyAttribute;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.TimingKcaService;
import com.selvivo.kca.TrapzKcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.GrokPlatformManager;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.BackgroundKcaService;
import com.selvivo.kindle.platform.DebugKcaService;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.permissions.PermissionType;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BroadcastUtils;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

/**
 * This class is the basis for all Activity classes. It contains all common
 * functions across all Activities.
 * 
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one logger serves every subclass; lifecycle messages add getInstanceName() to
     * tell instances apart.
     */
    private static final Log LOG = new Log("GR.BaseActivity");

    /**
     * These injected fields are filled by myApp.inject(this) in onCreate and stay null until then,
     * so subclasses must not touch them before super.onCreate returns.
     */
    @Inject
    protected ImageDownloader imageDownloader;
    /**
     * Only ever used as the innermost layer of the service chain built in onCreate; callers get
     * pageKcaService or backgroundKcaService instead.
     */
    @Inject
    KcaService injectedKcaService;
    @Inject
    protected MAPAccountManager mapAccountManager;
    @Inject
    protected ICurrentProfileProvider currentProfileProvider;
    @Inject
    protected AnalyticsReporter analyticsReporter;

    /**
     * Both are built once in onCreate from the same decorated service, so any dev or trapz
     * wrappers apply to both.
     */
    private LoadingKcaService pageKcaService;
    private BackgroundKcaService backgroundKcaService;

    /**
     * Kept in a field so onDestroy can unregister it and null it out.
     */
    private SettingsReceiver settingsReceiver;
    /**
     * Last generic-error dialog shown for accessibility, kept so repeated errors do not stack
     * dialogs.
     */
    private AlertDialog accessibilityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.v(DataClassification.NONE, false, "Activity: %s onCreate", getInstanceName());

        // The cast assumes the application class is MyApplication; any other class throws
        // ClassCastException here.
        MyApplication myApp = (MyApplication)getApplication();

        // Pick up dependencies from the application
        myApp.inject(this);

        myApp.removeMenuButton();

        // Create the content and background KCA services
        KcaService rawKcaService = injectedKcaService;

        // Decorators nest in this order, so with both flags on, a call passes DebugKcaService,
        // then TimingKcaService, then TrapzKcaService, then the injected service.
        if (myApp.isTrapzEnabled()) {
            rawKcaService = new TrapzKcaService(rawKcaService);
        }

        if (myApp.isDevEnabled()) {
            rawKcaService = new TimingKcaService(rawKcaService, "BaseActivity");
            rawKcaService = new DebugKcaService(rawKcaService, this);
        }

        // The views are looked up at this point in onCreate; findViewById returns null for any
        // view not yet in a content view.
        final LoadingViewStateManager viewStateManager =
                new LoadingViewStateManager(this);

        viewStateManager.setNoticeViewGroup(
                findViewById(R.id.error_notice_group));

        viewStateManager.setLoadingProgressView(
                findViewById(R.id.loading_spinner));

        // The page service reports progress and errors through viewStateManager, while the
        // background service gets only this activity.
        pageKcaService = new LoadingKcaService(
                rawKcaService,
                this,
                viewStateManager);
        backgroundKcaService = new BackgroundKcaService(
                rawKcaService,
                this);

        // Make sure the user is setup for Goodreads
        if (!(this instanceof SplashActivity)) {
            // SplashActivity is skipped because checkForInit itself restarts into SplashActivity,
            // so running it there could relaunch splash repeatedly.
            checkForInit();
        }

        settingsReceiver = new SettingsReceiver();
        // Every configuration-change broadcast reruns ensureRightOrientation through
        // SettingsReceiver so the requested orientation follows the current auto-rotate setting.
        registerReceiver(
                settingsReceiver,
                new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));


        // unlinkReceiver is set by its field initializer before onCreate runs, so it is non-null
        // here; every open activity finishes when "GOODREADS_UNLINKED" is broadcast.
        BroadcastUtils.registerBroadcastReceiver(
                this,
                "GOODREADS_UNLINKED",
                unlinkReceiver);

        // Applied once at creation; SettingsReceiver reapplies it later.
        ensureRightOrientation();
    }

    @Override
    protected void onStart() {
        super.onStart();

        LOG.v(DataClassification.NONE, false, "Activity: %s onStart", getInstanceName());
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		LOG.v(DataClassification.NONE, false, "Activity: %s onRestoreInstanceState", getInstanceName());

		// A rebuilt activity re-fetches the profile link and profile; SplashActivity is excluded
		// as in onCreate.
		if(!(this instanceof SplashActivity)) {
			fetchProfileInformation();
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
                                    Intent intent) {
        // Re-fetch the profile when returning from request code 2.
        if (requestCode == SetupManager.REQUEST_CODE_GOODREADS_LINK) {
            // Other request codes are ignored here; NewUserActivity calls this after its own
            // handling, so code 2 still triggers the re-fetch there.
            fetchProfileInformation();
        } 
    }

    /** Records each answered permission request under its type's key (NoPermissionPresenter reads it). */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : permissions) {
            PermissionType type = PermissionType.getType(permission);
            if (type != null) {
                MyApplication.getPreferenceManager(this).setBoolean(type.prefKey(), true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LOG.v(DataClassification.NONE, false, "Activity: %s onResume", getInstanceName());

        // Checked on every resume, so a block turned on while the app was in the background takes
        // effect on return.
        if(isParentalBlocked()) {
            showParentalBlockDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LOG.v(DataClassification.NONE, false, "Activity: %s onPause", getInstanceName());

        // Runs on every pause of any activity derived from this class.
        GrokPlatformManager.grokPlatformCleanup();
    }

    @Override
    protected void onStop() {
        super.onStop();

        LOG.v(DataClassification.NONE, false, "Activity: %s onStop", getInstanceName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LOG.v(DataClassification.NONE, false, "Activity: %s onDestroy", getInstanceName());

        // Unregister all BroadcastReceivers
        if (settingsReceiver != null) {
            // The null check plus reset keeps a second pass from unregistering again, which would
            // throw IllegalArgumentException.
            unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }

        if (unlinkReceiver != null) {
            BroadcastUtils.unregisterBroadcastReceiver(this, unlinkReceiver);
            unlinkReceiver = null;
        }
    }

    /**
     * Gets the Foreground (blocking) KcaService instance.  The returned 
     * #KcaService will handle loading spinners and display error messages
     * automatically.
     * 
     * @return  a KcaService optimized for blocking requests
     */
    public LoadingKcaService getPageKcaService() {
        // Null until onCreate has run.
        return pageKcaService;
    }

    /**
     * Gets the Background KcaService instance.  Any requests using the
     * returned KcaService will be done in the background, with no loading
     * spinners and no error messages displayed.
     * 
     * @return  a KcaService optimized for non-blocking requests
     */
    public KcaService getBackgroundKcaService() {
        return backgroundKcaService;
    }

    /**
     * Checks if the user is logged in using the correct Amazon account.
     */
    private void checkForInit() {
        // needToRestart collects three reasons to restart: offline, account mismatch or MAP
        // SecurityException, and a pending unlink timestamp.
        boolean needToRestart = false;
        
        // Going by the code, being offline counts as a reason to restart from the splash screen.
        if (!AndroidUtils.isConnectedOrConnecting(this)) {
            // If we are offline, don't check for the Amazon account
            needToRestart = true;
        } else if (mapAccountManager != null
                        && mapAccountManager.getAccount() != null) {
            // If no MAP manager or account exists this block is skipped and only the unlink
            // timestamp decides. For example, account "A" against stored id "B" compares unequal,
            // so data is cleaned up and splash is also started below. A null stored id also
            // compares unequal.
            try {
                // Make sure that the MAP account is the one stored for the
                // current profile.
                needToRestart = 
                    !mapAccountManager
                        .getAccount()
                        .equals(currentProfileProvider.getAmazonDirectId());

                if (needToRestart) {
                    // Cleanup runs first; the splash restart below still follows because
                    // needToRestart stays true.
                    MyApplication.cleanupDataAndExitApplication(this);
                }
            } catch (SecurityException e) {
                // A MAP SecurityException is logged as confidential and treated as a reason to
                // restart.
                LOG.w(DataClassification.CONFIDENTIAL,
                        true, 
                        e,
                        "Security exception using MAP");
                needToRestart = true;
            }
        }

        // check the unlink timestamp to see if unlink was
        // halfway through. We need to restart to a fresh
        // state in that case.
        if (!needToRestart) {
            // A zero timestamp means no unlink was recorded; any other value means an unlink
            // started and was not cleared, so the app restarts fresh.
            long timestamp = MyApplication.retrieveUnlinkTimestamp(this);
            needToRestart = (0 != timestamp);
        }

        if (needToRestart) {
            LOG.w(DataClassification.NONE, false,
                  "Different Amazon accounts, or Goodreads RIR " +
                  "not specified, or unlinking in progress. " +
                  "Restarting from Splash screen");

            // FLAG_ACTIVITY_NEW_TASK launches splash in a new task. finish() only marks this
            // activity to close, so starting the intent afterwards still works.
            Intent intent = new Intent(this, SplashActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            finish();

            startActivity(intent);
        }
    }

    /**
     * Helper method to fetch profile information.
     */
    private void fetchProfileInformation() {
        // Control flows as a two-step chain: fetch the profile link, then fetch the profile using
        // that link, each reporting back through a handler below.
        final SetupManager setupManager = new SetupManager(this);
        final LoadingKcaService pageKcaService = getPageKcaService();

        SetupManager.FetchProfileLinkHandler fetchProfileLinkSuccessHandler =
            new SetupManager.FetchProfileLinkHandler() {
            @Override
            public void onSuccess(KcaSingleTask task, KcaResponse response) {
                // A 404 means the account has no profile link, so only the loading state is
                // cleared and nothing else is fetched.
                if (response.getHttpStatusCode() == 404) {
                    // No profile link available.
                    showLoading(false);
                } else {
                    ProfileLink profileLink;
                    try {
                        // If the body cannot be parsed, loading is hidden and the exception goes
                        // to the page service's error handling, which drives the notice views.
                        profileLink = new ProfileLinkImpl(response.getHttpBody());
                    } catch (GrokResourceException e) {
                        showLoading(false);
                        pageKcaService.handleException(e, task);
                        return;
                    }

                    // Captured before fetchProfile runs. fetchProfile receives
                    // currentProfileProvider, so a changed user URI shows up in the comparison
                    // below.
                    final String previousGoodreadsUserUri = 
                        currentProfileProvider.getGoodreadsUserUri();

                    SetupManager.FetchProfileHandler fetchProfileSuccessHandler =
                        new SetupManager.FetchProfileHandler() {
                            @Override
                            public void onSuccess(Profile response) {
                                String profileUri =
                                    currentProfileProvider.getGoodreadsUserUri();

                                // We need to recreate the activity when the profile
                                // changes or if no profile was known before.
                                if (previousGoodreadsUserUri == null
                                    || !previousGoodreadsUserUri.equals(profileUri)) {
                                    // No showLoading(false) is needed on success, because loading
                                    // was shown only when the previous URI was null, and that case
                                    // always recreates. For example, null then "x" recreates; the
                                    // rebuilt activity re-fetches, compares "x" with "x", and
                                    // stops.
                                    recreate();
                                }                       
                            }

                            @Override
                            public void handleException() {
                                showLoading(false);
                            }
                        };

                    setupManager.fetchProfile(
                        pageKcaService, 
                        profileLink, 
                        currentProfileProvider, 
                        fetchProfileSuccessHandler);
                }
            }

            @Override
            public void handleException() {
                showLoading(false);
            }
        };

        // Only show the loading view when no profile is known yet
        showLoading(currentProfileProvider.getGoodreadsUserUri() == null);

        // Starts the chain; the handlers above run when the response arrives.
        setupManager.fetchProfileLink(pageKcaService, fetchProfileLinkSuccessHandler);
    }

    /**
     * Helper method to show a loading state on a activity. Hides the last
     * child of the main content container and shows the loading spinner,
     * or the other way round.
     * 
     * @param loading - set true to show and false to hide
     */
    private void showLoading(boolean loading) {
        // No-op when the current layout has no main_content_container.
        final ViewGroup mainContentContainer = 
            (ViewGroup)findViewById(R.id.main_content_container);

        if (mainContentContainer != null) {
            int childCount = mainContentContainer.getChildCount();
            // For example, loading=true hides the container's last child and shows the spinner;
            // loading=false reverses both.
            mainContentContainer.getChildAt(
                 childCount - 1).setVisibility(loading ? View.GONE : View.VISIBLE);

            View loadingSpinner = mainContentContainer.findViewById(R.id.main_content_loading_spinner);

            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(loading ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Re-applies the orientation when the configuration changes.
     */
    class SettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-static inner class, so it calls the enclosing activity's method.
            ensureRightOrientation();
        }
    }

    /**
     * BroadCastReceiver used to listen to the GOODREADS_UNLINKED
     * event.  If event fired, finish() the current Activity.
     */
    private BroadcastReceiver unlinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any activity derived from this class closes when the unlink broadcast arrives.
            finish();
            
        }
        
    };

    /**
     * Helper method to ensure correct orientation: portrait when auto-rotate
     * is off, sensor-driven portrait otherwise.
     */
    private void ensureRightOrientation() {
        // A missing setting defaults to 0, which counts as auto-rotate off and locks portrait.
        boolean autoRotateOff = Settings.System.getInt(
                                    this.getContentResolver(),
                                    Settings.System.ACCELEROMETER_ROTATION, 
                                    0) == 0;

        if(autoRotateOff) {
            this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Check Goodreads parental block.
     */
    protected boolean isParentalBlocked() {

        PolicyAttribute attr = null;

        // A new policy manager is created on each check.
        final Policy policy = AmazonPolicyManager.newInstance(this)
            .getPolicy("POLICY_SOCIAL_NETWORK");

        if (policy != null) {

            attr = policy.getAttribute("BLOCK");
        }

        // A missing policy or missing BLOCK attribute means not blocked.
        return ( (attr != null) && attr.getBoolean());
    }

    /**
     * Show blocked dialog if Goodreads parental block.
     */
    protected AlertDialog showParentalBlockDialog() {

        final Resources resources = getResources();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(resources.getString(R.string.blocked_dialog_title));
        // Not cancelable, so back cannot dismiss it; Quit is the only way out.
        builder.setCancelable(false);
        builder.setMessage(resources.getString(R.string.blocked_dialog_description));
        builder.setNeutralButton(resources.getString(R.string.quit),
                                 new DialogInterface.OnClickListener(){

                                     @Override
                                     public void onClick(DialogInterface dialog, int which) {

                                         // Finishes this activity first, then asks MyApplication
                                         // to exit.
                                         finish();

                                         MyApplication.exitApplication();
                                     }});

        // Returns the shown dialog to callers; onResume discards it.
        return builder.show();
    }

    /**
     * Default method that shows a dialog if there is an error and accessibility
     * is enabled.
     */
    public void defaultDoPageNoticeAccessibility() {
        // Only when accessibility is on and the activity is still alive, so no window is shown for
        // an activity being torn down.
        if (AccessibilityUtils.isAccessibilityEnabled(this) && 
            !isDestroyed() && !isFinishing()) {
            // A dialog still showing makes this return, so repeated errors give one dialog; a
            // dismissed one is cleared and replaced.
            if(accessibilityDialog != null) {
                if(accessibilityDialog.isShowing()) {
                    return;
                } else {
                    accessibilityDialog.dismiss();
                    accessibilityDialog = null;
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.error_message_generic);
            builder.setNeutralButton(android.R.string.ok, null);
            accessibilityDialog = builder.show();
        }
    }

    /**
     * Return name of the activity for the debug log
     * @return class name and identity hash code of this instance
     */
    private String getInstanceName() {
        // For example, "NewUserActivity@123456", where the number is the identity hash in decimal.
        return String.format("%s@%s", getClass().getSimpleName(), System.identityHashCode(this));
    }
}
