/*
 * Registers itself with the CMS API for its own source URI when constructed and then answers CMS
 * callbacks: sync refreshes the Goodreads side navigation, and execute turns two action URNs into
 * activity launches. The injected profile provider is passed to the side-navigation helper during
 * sync, so it must be injected before any sync arrives.
 */
package com.selvivo.kindle.cms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.kcp.library.models.internal.AmznBookID;
import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.Callback;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.LinkState;
import com.selvivo.kindle.utils.CmsUtils;

import javax.inject.Inject;

public class CmsCallback implements Callback {

    public final static String MY_CMS_SOURCE_URI = "com.selvivo.kindle";

    private static final Log LOG = new Log(CmsCallback.class.getSimpleName());

    private final Context context;

    @Inject
    private ICurrentProfileProvider currentProfileProvider;

    public CmsCallback(Context context) {
        this.context = context;
        LOG.v(DataClassification.PUBLIC, false, "register()");
        CMSApi cmsApi = CMSApi.instance(context);
        // Registration passes this from inside the constructor, so a callback can arrive before
        // injection sets currentProfileProvider.
        cmsApi.registerCallback(Uri.parse(MY_CMS_SOURCE_URI), this);
    }

    /**
     * Returns early only when the server answers that no sync is needed; if that check fails with
     * a CommunicationException, the failure is logged and the side navigation is refreshed anyway.
     */
    public void sync(CMSServer server, Uri source) {
        try{
            if (!server.isSyncNeeded(source)) {
                return;
            }
        } catch (CommunicationException e) {
               LOG.w("CMS sync", DataClassification.PUBLIC, false, e, "isSyncNeeded failed");
        }
        CmsUtils.handleGoodreadsSideNav(context, server, LinkState.UNKNOWN, currentProfileProvider, LOG);
    }

    public Result execute(CMSServer server, Uri source, Uri library, String documentId, String actionUrn) {
        LOG.v(DataClassification.PUBLIC, false, "execute. source=%s; library=%s; itemId=%s; verb=%s", source, library, documentId, actionUrn);
        // The view_on_goodreads and open branches set Success; any other URN returns
        // NotImplemented.
        Result result = Result.NotImplemented;

        if ("view_on_goodreads".equals(actionUrn)) {
            String asin = AmznBookID.parseForAsin(documentId);
            Intent docIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kca://book:amzn/" + asin));
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // Android requires a new task when starting from a non-Activity context.
            docIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(docIntent);
            result = Result.Success;
        } else if ("open".equals(actionUrn)) {
            Intent toRead = new Intent("com.selvivo.kindle.VIEW_GOODREADS_SHELF");
            toRead.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toRead.putExtra("shelf_type", "to-read");
            context.startActivity(toRead);
            result = Result.Success;
        }

        return result;
    }
}
