/*
 * Keeps the app's entries in the Kindle CMS in step with the user's state.
 * promoteGoodreadsInCarousel finds the app's own item in the apps library and runs the "promote"
 * verb on it. handleGoodreadsSideNav adds, retitles or removes a side-navigation action item. Each
 * operation opens a CMS query or update, does its work and closes it. Failures at any step are
 * logged as warnings and never thrown to the caller.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.net.Uri;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.kindle.cms.api.ActionItem;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.ContentReader;
import com.amazon.kindle.cms.api.Item;
import com.amazon.kindle.cms.api.LibraryType;
import com.amazon.kindle.cms.api.Query;
import com.amazon.kindle.cms.api.QueryFilter;
import com.amazon.kindle.cms.api.QueryFilterFactory;
import com.amazon.kindle.cms.api.SortableName;
import com.amazon.kindle.cms.api.Update;
import com.amazon.kindle.cms.api.consumer.CMSActionService;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.LinkState;

/**
 * Class to handle manipulation of CMS carousels and side nav(s)
 *
 */
public final class CmsUtils {
    /**
     * URI that side-nav updates are opened against.
     */
    public static final String GOODREADS_URI = "com.selvivo.kindle";
    public static final int GOODREADS_IN_SIDE_NAV_PRIORITY = 30;
    /**
     * A fixed producer id, so lookup, update and delete all address the same single action item.
     */
    public static final String GOODREADS_IN_SIDE_NAV_PRODUCER_ID = "goodreadsSideNav";
    private static final Log LOG = new Log("GR.CmsUtils");

    /**
     * Promote Goodreads app in carousel (by its package name).
     */
    public static void promoteGoodreadsInCarousel(final Context ctx, final CMSServer cms, final Log log) {
        Query query;
        try {
            query = cms.beginQuery();
        } catch(Exception e) {
            log.w(DataClassification.NONE, false, e, "promote failed; CMS beginQuery");
            return;
        }
        try {
            QueryFilter queryFilter = QueryFilterFactory.getQueryFilterByAppItemPackageName(ctx.getPackageName());
            // The filter matches this app's package name, so the reader sees only the app's own
            // entry, and its processItem performs the promotion.
            query.queryLibrary(LibraryType.APPS, new AppPromotingContentReader(ctx), queryFilter);
        } catch (Exception e1) {
            log.w(DataClassification.NONE, false, e1, "promote failed; CMS queryLibrary");
        }
        // Reached whether or not queryLibrary threw, because that exception is caught above.
        query.close();
    }

    /**
     * Handle linked state changes of Goodreads with respect to CMS
     *
     * @param ctx
     * @param cms
     * @param linkState Current link state
     */
    public static void handleGoodreadsSideNav(Context ctx, CMSServer cms, LinkState linkState, ICurrentProfileProvider currentProfileProvider, Log log) {
        ActionItem goodreadsInSideNav = getGoodreadsInSideNav(cms, log);

        // A linked user gets the want-to-read title; UNKNOWN and any other state get the generic
        // one.
        String title = ctx.getString(linkState == LinkState.LINKED
                ? R.string.launcher_side_nav_wtr
                :R.string.launcher_side_nav_goodreads);

        boolean isSupportedPfm = isSupportedPfm(ctx, currentProfileProvider);

        // A supported profile with no item falls through and gets one created. A linked user whose
        // item still has the generic title falls through and gets it retitled.
        if (goodreadsInSideNav == null && !isSupportedPfm) {
            // Nothing to do; unsupported PFM and there is no Goodreads action item
            return;
        }

        // An UNKNOWN link state leaves an existing item as it is, whatever its title.
        if (goodreadsInSideNav != null && isSupportedPfm && (linkState == LinkState.UNKNOWN || title.equals(goodreadsInSideNav.getTitle()))) {
            // Nothing to do; the existing Goodreads action item is up to date
            return;
        }

        Update cmsAction;
        try {
            cmsAction = cms.beginUpdate(Uri.parse(GOODREADS_URI));
        } catch (Exception e) {
            log.w(DataClassification.NONE, false, e, "update failed; CmsAction beginUpdate");
            return;
        }
        // Reaching this branch means the item exists, since the unsupported-with-no-item case
        // returned earlier, so goodreadsInSideNav is non-null here.
        if (!isSupportedPfm) {
            try {
                cmsAction.deleteItem(goodreadsInSideNav.getUserId(), ActionItem.getLibraryUri(), goodreadsInSideNav.getId());
            } catch (Exception e) {
                log.w(DataClassification.NONE, false, e, "deleteItem failed; CmsAction deleteItem");
            }
        } else {
            // The item is rebuilt in full, with the current title used as both the display name
            // and the sort name.
            ActionItem updateGoodreadsSideNavActionItem =
                    new ActionItem(
                            GOODREADS_IN_SIDE_NAV_PRODUCER_ID,
                            new SortableName(title, title, null),
                            "tablet_side_panel_books",
                            "group/launcher/books/library",
                            Uri.EMPTY,
                            GOODREADS_IN_SIDE_NAV_PRIORITY,
                            ".");
            try {
                cmsAction.updateItem(updateGoodreadsSideNavActionItem);
            } catch (Exception e) {
                log.w(DataClassification.NONE, false, e, "updateItem failed; CmsAction updateItem");
            }
        }
        // Still reached after a failed delete or update, because those exceptions were caught.
        try {
            cmsAction.close();
        } catch (Exception e) {
            log.w(DataClassification.NONE, false, e, "updateItem failed; CmsAction close");
        }
    }

    /**
     * Reads the "PFM" customer attribute for the profile's directed id, passes it through
     * getValueOrAttributeDefault, and checks the result against Constants.SUPPORTED_PFM.
     */
    private static boolean isSupportedPfm(Context ctx, ICurrentProfileProvider currentProfileProvider) {
        String directedId = currentProfileProvider.getAmazonDirectId();
        CustomerAttributeStore store = CustomerAttributeStore.getInstance(ctx);
        String attrVal = store.peekAttribute(directedId, "PFM");
        String attrValNoDefault = CustomerAttributeStore.getValueOrAttributeDefault(attrVal);
        return Constants.SUPPORTED_PFM.contains(attrValNoDefault);
    }

    /**
     * Returns null when no query can be opened or the lookup throws; handleGoodreadsSideNav treats
     * that as no item present.
     */
    public static ActionItem getGoodreadsInSideNav(CMSServer cms, final Log log) {
        Query query;
        try {
            query = cms.beginQuery();
        } catch(Exception e) {
            log.w(DataClassification.NONE, false, e, "find action failed; CMS beginQuery");
            return null;
        }
        ActionItem action = null;
        try {
            action = (ActionItem) query.queryItem(GOODREADS_IN_SIDE_NAV_PRODUCER_ID, "kindle.content.actions");
        } catch (Exception e) {
            log.w(DataClassification.NONE, false, e, "find action failed; CmsAction queryItem");
        }
        query.close();
        return action;
    }

    private CmsUtils() {
    }

    /**
     * The CMS query calls processItem for each matching app item, and each call opens its own
     * CMSActionService connection.
     */
    private static class AppPromotingContentReader extends ContentReader<Item> {

        private final Context ctx;

        private AppPromotingContentReader(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        protected void processItem(final Item item) {
            try {
                // The connection is asynchronous: promotion runs in onConnect, and the service is
                // disconnected right after execVerb whether or not it succeeded.
                CMSActionService.connect(ctx, new CMSActionService.ConnectionCallback() {

                    public void onConnect(CMSActionService service) {
                        try {
                            LOG.d(DataClassification.NONE, false, "Promoting app; producerId=%s, consumerId=%s", item.getProducerId(), item.getConsumerId());
                            service.execVerb("promote", item.getConsumerId());
                        } catch(Exception e) {
                            LOG.w(DataClassification.NONE, false, e, "promote failed; CmsAction execVerb");
                        }
                        service.disconnect();
                    }

                    public void onDisconnect() {
                        LOG.w(DataClassification.NONE, false, "promote failed; CmsAction disconnect");
                    }

                    public void onConnectException(Throwable connectException)
                            throws RuntimeException {
                        LOG.w(DataClassification.NONE, false, connectException, "promote failed; CmsAction connect");
                    }

                });
            } catch(Exception e) {
                LOG.w(DataClassification.NONE, false, e, "promote failed; CmsAction connect");
            }
        }

    }

}
