/*
 * Supplies the authentication objects for the graph: a MAP account manager, a Flow that emits it
 * on the IO dispatcher, a social-connection provider, the current-profile provider and an HTTP
 * stack keyed by the profile's directed ID. The parameters chain them: the account manager feeds
 * the profile provider, whose directed ID feeds the stack, whose authentication type is read last.
 * The three constructor values are fixed for the module's life. When dev mode is on and the
 * dev_impersonating_user string is non-empty, the profile comes from ImpersonatingProfileProvider
 * instead of the MAP account.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.http.AuthenticatedHttpStack;
import com.selvivo.http.InstrumentedMAPAccountManager;
import com.selvivo.http.MapHttpStack;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.ImpersonatingProfileProvider;
import com.selvivo.kindle.application.LoginMethod;
import com.selvivo.kindle.application.MapCurrentProfileProvider;
import com.selvivo.kindle.application.SocialConnectionInfoProvider;
import com.selvivo.kindle.application.SocialConnectionInfoProviderImpl;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.weblab.WeblabManager;

import dagger.Lazy;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public class AuthModule {

    /**
     * The dev_impersonating_user resource is read only when this is true; otherwise impersonation
     * is off whatever the resource holds.
     */
    private boolean isDevEnabled;
    private Resources resources;
    /**
     * Passed unchanged into each profile provider this module builds.
     */
    private boolean goodreadsAccountPool;

    public AuthModule(
        final boolean isDevEnabled,
        final Resources resources,
        final boolean goodreadsAccountPool
    ) {
        this.isDevEnabled = isDevEnabled;
        this.resources = resources;
        this.goodreadsAccountPool = goodreadsAccountPool;
    }

    public MAPAccountManager provideMAPAccountManager(final Context context) {
        // MAPInit is initialized on every call, before the impersonation check, so it runs on both
        // branches.
        final MAPInit mapInit = MAPInit.getInstance(context);
        mapInit.initialize();
        // A dev build with a non-empty dev_impersonating_user string takes the first branch and
        // returns null instead of a manager; an empty string or isDevEnabled false builds an
        // InstrumentedMAPAccountManager.
        final String impersonatingUser = (isDevEnabled) ? resources.getString(R.string.dev_impersonating_user) : null;
        if(impersonatingUser != null && impersonatingUser.length() > 0) {
            return null;
        } else {
            return new InstrumentedMAPAccountManager(context);
        }
    }

    // Emits the lazily created account manager, resolved on the IO dispatcher.
    public Flow provideMapAccountManagerFlow(final Lazy mapAccountManagerLazy) {
        // The flow is cold: Lazy.get() runs only when a collector starts, and flowOn moves that
        // call onto the IO dispatcher while the collector keeps its own context. Each collection
        // emits once.
        return FlowKt.flowOn(
            FlowKt.flow((flowCollector, continuation) ->
                ((FlowCollector) flowCollector).emit(mapAccountManagerLazy.get(), (Continuation) continuation)),
            Dispatchers.getIO()
        );
    }

    public SocialConnectionInfoProvider provideSocialConnectionInfoProvider(PreferenceManager preferenceManager) {
        return new SocialConnectionInfoProviderImpl(preferenceManager);
    }

    public ICurrentProfileProvider provideCurrentProfileProvider(
        final MAPAccountManager mapAccountManager,
        final PreferenceManager preferenceManager,
        final SocialConnectionInfoProvider socialConnectionInfoProvider
    ) {
        // Same test as in provideMAPAccountManager; when it matches, the account manager argument
        // is never consulted.
        final String impersonatingUser = (isDevEnabled) ? resources.getString(R.string.dev_impersonating_user) : null;
        if(impersonatingUser != null && impersonatingUser.length() > 0) {
            return new ImpersonatingProfileProvider(impersonatingUser, LoginMethod.MAP, goodreadsAccountPool);
        } else {
            try {
                return new MapCurrentProfileProvider(
                    mapAccountManager.getAccount(),
                    preferenceManager,
                    socialConnectionInfoProvider,
                    goodreadsAccountPool
                );
            } catch (SecurityException e) {
                // If getAccount throws SecurityException, a provider is still built with a null
                // account, so the profile lookup does not fail.
                return new MapCurrentProfileProvider(
                    null,
                    preferenceManager,
                    socialConnectionInfoProvider,
                    goodreadsAccountPool
                );
            }
        }
    }

    public AuthenticatedHttpStack provideAuthenticatedHttpStack(
        Context context,
        ICurrentProfileProvider profileProvider,
        DeviceIdentity deviceIdentity,
        WeblabManager weblabManager,
        AnalyticsReporter analyticsReporter
    ) {
        // Only the context and the directed ID reach MapHttpStack; a null profile provider yields
        // a null ID rather than a NullPointerException.
        return new MapHttpStack(context, (profileProvider == null) ? null : profileProvider.getDirectedID());
    }

    public AuthenticationType getAuthenticationType(
        AuthenticatedHttpStack authedHttpStack
    ) {
        return authedHttpStack.getAuthenticationType();
    }
}
