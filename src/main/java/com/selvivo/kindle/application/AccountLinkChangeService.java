/*
 * Runs the side nav and carousel work that follows a change of account link state, on background
 * threads. A caller uses launchAccountLinkChangeService to pack the link state and two flags into
 * an Intent. onHandleIntent then injects currentProfileProvider, connects to the CMS and hands the
 * extras to a CmsApiConnectionCallback. Once connected, a CmsActionsTask updates the side nav
 * entry, optionally promotes the app in the carousel, disconnects and optionally clears user data;
 * on any connect failure only the clear step still runs.
 */
package com.selvivo.kindle.application;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.utils.CmsUtils;

import javax.inject.Inject;

/**
 * This service manages the work of connecting to the side nav cms, updating
 * the Goodreads side nav entry for a link state and optionally promoting
 * Goodreads in the carousel.
 */

public class AccountLinkChangeService extends IntentService {
	/**
	 * An inner class so it can read the outer service's injected currentProfileProvider and LOG.
	 */
	private class CmsActionsTask extends AsyncTask<Void, Void, Void> {
		private final CMSServer server;
		private final Context context;
		private final LinkState linkState;
		private final boolean promoteCarousel;
		private final boolean shouldClearApp;

		private CmsActionsTask(
				CMSServer server,
				Context context,
				LinkState linkState,
				boolean promoteCarousel,
				boolean shouldClearApp) {
			this.server = server;
			this.context = context;
			this.linkState = linkState;
			this.promoteCarousel = promoteCarousel;
			this.shouldClearApp = shouldClearApp;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The side nav is updated first and user data cleared last, so the update still sees
			// the current profile before it is wiped; the server is disconnected before the clear.
			CmsUtils.handleGoodreadsSideNav(
					context,
					server,
					linkState,
					currentProfileProvider,
					LOG);
			if (promoteCarousel) {
				CmsUtils.promoteGoodreadsInCarousel(context, server, LOG);
			}
			server.disconnect();
			if (shouldClearApp) {
				MyApplication.clearApplicationUserData(context);
			}
			return null;
		}
	}

	private class CmsApiConnectionCallback implements CMSApi.ConnectionCallback {
		private final Context context;
		private final LinkState linkState;
		private final boolean shouldPromoteCarousel;
		private final boolean shouldClearApp;

		private CmsApiConnectionCallback(
				Context context,
				LinkState linkState,
				boolean shouldPromoteCarousel,
				boolean shouldClearApp) {
			this.context = context;
			this.linkState = linkState;
			this.shouldPromoteCarousel = shouldPromoteCarousel;
			this.shouldClearApp = shouldClearApp;
		}

		public void onConnect(CMSServer server) {
			// Runs on the thread pool executor, so the work does not wait behind other AsyncTasks
			// on the default serial executor.
			new CmsActionsTask(
					server,
					context,
					linkState,
					shouldPromoteCarousel,
					shouldClearApp).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
		}

		public void onConnectException(Throwable e) {
			LOG.w(
					DataClassification.NONE,
					false,
					e,
					"account link actions failed; CMS connect");
			// A requested clear still happens when the connection fails, so clearing does not
			// depend on the CMS being reachable.
			if (shouldClearApp) {
				MyApplication.clearApplicationUserData(context);
			}
		}

		public void onDisconnect() {
			LOG.v(DataClassification.NONE, false,
					"account link actions disconnect");
		}
	}

	private static final Log LOG = new Log("GR.AccountLinkChangeService");
	private static final String SERVICE_NAME = "AccountLinkChangeService";
	public static final String ACCOUNT_LINK_KEY = "account_link_key";
	public static final String PROMOTE_APP_KEY = "promote_app_key";
	public static final String CLEAR_APP_KEY = "clear_app_key";
	@Inject
	ICurrentProfileProvider currentProfileProvider;

	/**
	 * Use this function to launch the service with the supplied linkState.
	 */
	public static void launchAccountLinkChangeService(
			Context context,
			LinkState linkState) {
		// Defaults to no carousel promotion and no clearing.
		launchAccountLinkChangeService(context, linkState, false, false);
	}

	public static void launchAccountLinkChangeService(
			Context context,
			LinkState linkState,
			boolean shouldPromoteApp,
			boolean shouldClearApp) {
		// The service is started with the provided context and then
		// onHandleIntent is called by the framework. We inject the
		// currentProfileProvider at that time.
		Intent sideNavIntent = new Intent(context, AccountLinkChangeService.class);
		sideNavIntent.putExtra(ACCOUNT_LINK_KEY, linkState);
		sideNavIntent.putExtra(PROMOTE_APP_KEY, shouldPromoteApp);
		sideNavIntent.putExtra(CLEAR_APP_KEY, shouldClearApp);
		context.startService(sideNavIntent);
	}

	public AccountLinkChangeService() {
		super(SERVICE_NAME);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		((MyApplication) getApplication()).inject(this);
		Bundle extras = intent.getExtras();
		// Read before the try so the catch block can still honour the clear request.
		boolean shouldClearApp = extras.getBoolean(CLEAR_APP_KEY);
		// The application context, not the service, goes to the callback and task, whose work can
		// continue after onHandleIntent returns and the IntentService stops.
		Context appContext = this.getApplicationContext();
		CMSApi cmsApi = CMSApi.instance(appContext);
		try {
			cmsApi.connect(new CmsApiConnectionCallback(
					appContext,
					(LinkState) extras.getSerializable(ACCOUNT_LINK_KEY),
					extras.getBoolean(PROMOTE_APP_KEY),
					shouldClearApp));
		} catch (Exception e) {
			LOG.w(
					DataClassification.NONE,
					false,
					e,
					"account link actions failed; CMS connect");
			if (shouldClearApp) {
				MyApplication.clearApplicationUserData(appContext);
			}
		}
	}
}
