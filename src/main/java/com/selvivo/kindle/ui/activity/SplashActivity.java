/*
 * Acts as the launch gate. On every start it runs blocking checks (demo mode, parental controls,
 * device registration, pending unlink); any of them can show a dialog and stop the flow. When none
 * blocks, onResume fetches the account's profile link and reports it as linked or unlinked. A
 * linked account gets its profile fetched and is routed to a deep-link target, new-user setup or
 * the main screen. An unlinked account may start an auth flow, whose result comes back through
 * onActivityResult and is used by the next fetch. currentTask holds the request in flight so
 * onDestroy can cancel it.
 */
package com.selvivo.kindle.ui.activity;

import amazon.dialog.AmazonNoAccountDialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileLink;
import com.amazon.kindle.restricted.grok.ProfileLinkImpl;
import com.amazon.kor.demo.lib.DemoManager;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.LinkState;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.IntentRouteUtils;
import com.selvivo.kindle.utils.StartupCheck;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.UnconnectedUserFlow;

import javax.inject.Inject;

@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {
	/**
	 * These extras are read only when the metrics flag is on, and each counts as set only when its
	 * string value parses as "true".
	 */
	private static final String EXTRA_CLEAR_DATA = "clearData";
	private static final String EXTRA_CLEAR_CACHE = "clearCache";
	private static final String EXTRA_QUIT_APP = "quit";

	/**
	 * Passed to startGoodreadsSetup and matched in onActivityResult to recognise the auth result.
	 */
	private static final int REQUEST_CODE_GOODREADS_AUTH = 1;
	/**
	 * -2 equals neither RESULT_OK (-1) nor RESULT_CANCELED (0), so an unlinked account with no
	 * auth result yet falls through to starting auth.
	 */
	private static final int RESULT_CODE_DEFAULT = -2;
	private static final Log LOG = new Log("GR.Activity.Splash");

	/**
	 * Set once auth returns, then forwarded as the "NewUserCreated" extra when launching
	 * NewUserActivity.
	 */
	private boolean newUserCreated = false;
	private boolean isAppEnabled;
	/**
	 * Holds the last auth result code and is passed to doFetchAndLaunch on each resume.
	 */
	private int authResult = RESULT_CODE_DEFAULT;
	/**
	 * Built at field initialisation, before onCreate, and reused for both the link and the profile
	 * fetch.
	 */
	private SetupManager setupManager = new SetupManager(this);

	/**
	 * Replaced by each fetch so that onDestroy cancels whichever request is still pending.
	 */
	private KcaSingleTask currentTask;

	@Inject
	protected TokenCacheHelper tokenCacheHelper;
	@Inject
	StartupCheck startupChecker;
	@Inject
	UnconnectedUserFlow unconnectedUserFlow;
	@Inject
	PreferenceManager preferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TrapzMetrics.getInstance().getSplashTpz().emitOnCreate();

		setContentView(R.layout.splash);

		// Runs before super.onCreate, so a "quit" extra can finish the activity before the base
		// class sets up.
		trapzCheckIntentActions();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any other request code is only logged, and authResult is left unchanged.
		if (requestCode == REQUEST_CODE_GOODREADS_AUTH) {
			authResult = resultCode;

			// Swaps in a loading screen: spinner shown, main content, shadow and next button
			// hidden, while the following onResume re-runs the fetch with the stored result.
			View newUserLayout = View.inflate(this, R.layout.new_user, null);
			UiUtils.findViewById(newUserLayout, R.id.new_user_next_step_button)
					.setVisibility(View.INVISIBLE);
			newUserCreated = true;
			UiUtils.makeVisible(newUserLayout, R.id.global_loading_spinner);
			UiUtils.makeGone(newUserLayout, R.id.main_content_container);
			UiUtils.makeGone(newUserLayout, R.id.drop_shadow_up);

			setContentView(newUserLayout);
		} else {
			LOG.e(DataClassification.NONE, false,
					"Unrecognized request code: %d", requestCode);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-evaluated on every onStart, so returning to the activity re-runs every check and may
		// show its dialog again.
		isAppEnabled = checkIfEnabled();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrapzMetrics.getInstance().getSplashTpz().emitOnResume();

		if (isAppEnabled) {
			// Nothing is fetched while a blocking dialog is up, because isAppEnabled stays false.
			doFetchAndLaunch(authResult);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the pending link or profile request when the activity goes away.
		if (currentTask != null) {
			currentTask.cancel();
		}
	}

	private boolean checkIfEnabled() {
		// Short-circuit order means the first check that shows a dialog stops the rest, so at most
		// one block dialog appears and demo mode is checked first.
		return !handleDemoModeBlock() &&
				!handleParentalControlBlock() &&
				!handleDeviceRegistrationBlock() &&
				!handleUnlinkBlock();
	}

	/**
	 * Checks to see if the account has been unlinked. If the unlink time has
	 * not yet passed, it displays a dialog asking the user to wait; otherwise
	 * the application data is cleared.
	 *
	 * @return true if the unlink needs to be handled.
	 */
	private boolean handleUnlinkBlock() {
		boolean handled = false;
		long timeStamp = MyApplication.retrieveUnlinkTimestamp(this);
		// A timestamp of zero or less means no unlink is recorded. A future timestamp shows the
		// wait dialog. A past one clears all app data and finishes.
		if (timeStamp > 0) {
			if (System.currentTimeMillis() < timeStamp) {
				LOG.d(DataClassification.NONE, false,
						"Still waiting for unlink.");
				displayWaitForUnlinkDialog();
				handled = true;
			} else {
				LOG.d(DataClassification.NONE, false,
						"Unlink timestamp already passed! Clearing application data.");
				ActivityManager am = (ActivityManager) this
						.getSystemService(Context.ACTIVITY_SERVICE);
				am.clearApplicationUserData();
				finish();
				handled = true;
			}
		}
		return handled;
	}

	private void displayWaitForUnlinkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.error_message_unlinkedAccount_pleaseWait);
		// Not cancelable, so the Quit button is the only way out of the dialog.
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.quit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();
	}

	/**
	 * Display the dialog explaining that the app is unavailable in demo mode.
	 *
	 * @return True if the dialog was displayed, false otherwise.
	 */
	private boolean handleDemoModeBlock() {
		boolean isHandled = false;
		DemoManager demoManager = new DemoManager(this);
		if (demoManager.isDemo()) {
			String title = getString(R.string.demo_unavailable_title);
			String message = demoManager
					.getDemoWarningString("feature_not_available");
			// Falls back to the local string when the demo manager returns no warning text.
			if (message == null) {
				message = getString(R.string.demo_unavailable_msg);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.quit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							MyApplication.exitApplication();
						}
					});
			builder.show();
			isHandled = true;
		}

		return isHandled;
	}

	/**
	 * Handles blocking for parental controls (COR)
	 *
	 * @return true if handled, false otherwise
	 */
	private boolean handleParentalControlBlock() {
		boolean isBlocked = this.isParentalBlocked();
		boolean handled = false;
		if (isBlocked) {
			showParentalBlockDialog();
			handled = true;
		}
		return handled;
	}

	/**
	 * @return true if the dialog was displayed, false otherwise
	 */
	private boolean handleDeviceRegistrationBlock() {
		boolean handled = false;

		// Any dismissal of the no-account dialog, not just a button press, finishes this activity.
		if (!currentProfileProvider.isDeviceRegistered()) {
			LOG.d(DataClassification.NONE, false,
					"No account registered, showing dialog");
			AmazonNoAccountDialog dialog = new AmazonNoAccountDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.error_message_requires_registered_device));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					LOG.v(DataClassification.NONE, false,
							"No account dialog dismissed");
					finish();
				}
			});
			dialog.show();
			handled = true;
		}

		return handled;
	}

	/**
	 * Determines whether or not to enable the application, showing a dialog
	 * when it is disabled.
	 *
	 * @return true if disabled, false if enabled
	 */
	private boolean handlePfmCorCheck() {
		boolean enable = tokenCacheHelper.isApplicationEnabled();

		// The app counts as enabled when either the dev flag or the token cache allows it.
		// Otherwise a region dialog is shown. The return value is inverted, so true means
		// disabled.
		if (!(((MyApplication) getApplication()).isDevEnabled() || enable)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.demo_unavailable_title);
			builder.setMessage(R.string.error_message_region);
			builder.setCancelable(false);
			builder.setNeutralButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							MyApplication.exitApplication();
						}
					});
			builder.show();
			enable = false;
		} else {
			enable = true;
		}

		return !enable;
	}

	/**
	 * Launches the main activity (optionally with the deep-link routing
	 * intent) or the new user activity, then finishes this activity.
	 */
	private void startForGoodreadsUser(Profile currentProfile, Pair<Class<? extends Fragment>, Bundle> currentDestination) {
		// A deep-link destination takes precedence over new-user setup. The incoming intent is
		// copied so its extras and data reach MainActivity, which does the routing.
		if (currentDestination != null) {
			LOG.v(DataClassification.CONFIDENTIAL, true,
					"Starting MainActivity with deep-linking intent routing to : %s with bundle %s",
					currentDestination.first.getCanonicalName(),
					currentDestination.second);

			Intent mainActivityIntent = new Intent(getIntent());
			mainActivityIntent.setClass(this, MainActivity.class);

			startActivity(mainActivityIntent);
		} else if (setupManager.isNewUser() || setupManager.getNuxState() != null) {
			Intent newUserintent = new Intent(this, NewUserActivity.class);
			if (newUserCreated) {
				// The extra is only added when true, so its absence means no account was just
				// created.
				newUserintent.putExtra("NewUserCreated", newUserCreated);
			}

			// The profile is null on the unlinked deep-link path, and the name extra is skipped
			// then.
			if (currentProfile != null) {
				LString profileName = currentProfile.getDisplayName();
                if(profileName != null) {
                    newUserintent.putExtra("profile_name", LString.getStrippedSafeDisplay(profileName));
                }
			}

			startActivity(newUserintent);
			// Disables the transition animation into new-user setup.
			overridePendingTransition(0, 0);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}

		// Every branch finishes the splash screen, so back navigation does not return to it.
		finish();
	}

	/**
	 * Starts the setup flow for non-Goodreads users.
	 */
	private void startAuthForNonGoodreadsUser() {
		SetupManager setupManager = new SetupManager(this);
		setupManager.startGoodreadsSetup(REQUEST_CODE_GOODREADS_AUTH);
	}

	/**
	 * Fetches the profile link and the profile, then starts the screen they lead to.
	 */
	public void fetchUserInfoThenStart() {
		doFetchAndLaunch(authResult);
	}

	private void doFetchAndLaunch(final int authResult) {
		final LoadingKcaService pageKcaService = getPageKcaService();
		
		final SetupManager.FetchProfileLinkHandler fetchSuccessHandler =
				new SetupManager.FetchProfileLinkHandler() {

			@Override
			public void onSuccess(KcaSingleTask task, KcaResponse result) {
				LinkState linkState;
				
				// Only a 404 means unlinked; every other status is treated as a link.
				if (result.getHttpStatusCode() != 404) {
					linkState = LinkState.LINKED;
				} else {
					linkState = LinkState.UNLINKED;
				}
				
				// The link state is reported before any branching, so the service hears about it
				// whichever path follows.
				notifyAccountStatus(linkState);

				// Get the current destination that we may be trying to deep link to.
                final Pair<Class<? extends Fragment>, Bundle> currentDestination =
                        IntentRouteUtils.routeIntent(getIntent());

				// A null route result means the intent carried no deep-link destination.
				if (linkState == LinkState.LINKED) {
					ProfileLink profileLink;
					try {
						// If the link body cannot be parsed, the exception goes to the loading
						// service and the flow stops without navigating.
						profileLink = new ProfileLinkImpl(
								result.getHttpBody());
					} catch (GrokResourceException e) {
						pageKcaService.handleException(e, task);
						return;
					}
	
					SetupManager.FetchProfileHandler fetchProfileHandler = new SetupManager.FetchProfileHandler() {
						@Override
						public void onSuccess(Profile currentProfile) {
							// The network-end metric is emitted only after the profile arrives, so
							// it covers both requests.
							TrapzMetrics.getInstance().getSplashTpz().emitNetworkEnd();
							startForGoodreadsUser(currentProfile, currentDestination);
						}
					};
					// Overwrites the link task with the profile task, which keeps onDestroy able
					// to cancel the second request.
					currentTask = setupManager.fetchProfile(pageKcaService, profileLink,
							currentProfileProvider,
							fetchProfileHandler);
				} else {
					// Example for an unlinked account: first launch has authResult -2 and starts
					// auth. If the user cancels, the result is 0 and the activity finishes. If
					// auth succeeds (-1) but the link is still missing, an error is reported and
					// the activity finishes. A deep link is honoured in every case, with a null
					// profile.
					if (currentDestination != null) {
						startForGoodreadsUser(null, currentDestination);
					} else if (authResult == Activity.RESULT_CANCELED) {
						finish();
					} else if (authResult == Activity.RESULT_OK) {
						// Unexpected; auth succeeded but no link exists.
						Exception e = new Exception("Goodreads link not found after auth");
						pageKcaService.handleException(e, task);
						finish();
					} else {
						startAuthForNonGoodreadsUser();
					}
				}
			}
		};

		// The network-start metric pairs with the network-end emitted in the profile handler.
		TrapzMetrics.getInstance().getSplashTpz().emitNetworkStart();
		currentTask = setupManager.fetchProfileLink(pageKcaService, fetchSuccessHandler);
	}
	
	private void trapzCheckIntentActions() {
		// Every intent-driven clear or quit action below is skipped unless the metrics flag is on.
		if (((MyApplication)getApplication()).isTrapzEnabled()) {
			Intent intent = getIntent();
			
			if (intent != null) {
				// parseBoolean returns false for a missing extra, so only an explicit "true" (any
				// case) triggers the clear.
				boolean clearCache = Boolean.parseBoolean(intent.getStringExtra(EXTRA_CLEAR_CACHE));
				if (clearCache) {
					try {
						GrokDatabase.getInstance().clear();
						LOG.d(DataClassification.NONE, false, 
								"Resource Caching status: %s", GrokDatabase.getInstance().getDatabaseStatus());
						TrapzMetrics.getInstance().getGlobalTpz().emitClearedCache();
					} catch (Throwable e) {
						// A failed clear is rethrown unchecked, so it crashes the launch instead
						// of continuing with a stale cache.
						throw new RuntimeException(e);
					}
				}
				
				// Clears both the preferences and the resource cache
				boolean clearData = Boolean.parseBoolean(intent
						.getStringExtra(EXTRA_CLEAR_DATA));
				if (clearData) {
					SharedPreferences prefs = this
							.getSharedPreferences("com.selvivo.kindle.preferences",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = prefs.edit();
					// commit writes the cleared preferences synchronously before the database is
					// cleared.
					prefEditor.clear();
					prefEditor.commit();
					
					try {
						GrokDatabase.getInstance().clear();
						TrapzMetrics.getInstance().getGlobalTpz().emitClearedCache();
					} catch (Throwable e) {
						throw new RuntimeException(e);
					}
				}
				
				boolean quitApp = Boolean.parseBoolean(intent
						.getStringExtra(EXTRA_QUIT_APP));
				// Quit is checked after both clear steps, so one intent can clear data and then
				// exit.
				if (quitApp) {
					finish();
					MyApplication.exitApplication();
				}
			}
		}
	}

	private void notifyAccountStatus(LinkState linkState) {
		// Passes the application context, which does not depend on this activity staying alive.
		AccountLinkChangeService.launchAccountLinkChangeService(getApplicationContext(),
				linkState);
	}
}
