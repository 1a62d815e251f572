/*
 * Runs a chain of asynchronous callbacks that finds this app's own entry in the CMS apps library
 * and runs the "promote" verb on it. onHandleIntent connects to CMSApi, and
 * CmsApiConnectionCallback then begins a query filtered by this package name. Each matching Item
 * reaches AppPromotingContentReader, which connects CMSActionService, calls execVerb and
 * disconnects. Each stage catches its own exceptions and logs a warning naming the step that
 * failed, so a failure ends the chain without propagating out of the service.
 */
package com.selvivo.kindle.application;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.ContentReader;
import com.amazon.kindle.cms.api.Item;
import com.amazon.kindle.cms.api.LibraryType;
import com.amazon.kindle.cms.api.Query;
import com.amazon.kindle.cms.api.QueryFilter;
import com.amazon.kindle.cms.api.QueryFilterFactory;
import com.amazon.kindle.cms.api.consumer.CMSActionService;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

/**
 * Looks up this app's item in the CMS app library and executes the "promote" verb on it.
 */
public class CarouselPromotionService extends IntentService
{
    private static final Log LOG;
    private static final String SERVICE_NAME = "CarouselPromotionService";
    
    static {
        LOG = new Log("GR.CarouselPromotionService");
    }
    
    public CarouselPromotionService() {
        super("CarouselPromotionService");
    }
    
    @Override
    protected void onHandleIntent(final Intent intent) {
        final CMSApi instance = CMSApi.instance(this);
        try {
            // The connection result arrives later through the callback; only an exception thrown
            // by connect itself is caught here.
            instance.connect(new CmsApiConnectionCallback(this));
        }
        catch (Exception ex) {
            CarouselPromotionService.LOG.w(DataClassification.NONE, false, ex, "promote failed; CMS connect");
        }
    }
    
    /**
     * Receives the items returned by the apps-library query; every item passed to processItem is
     * promoted through its own CMSActionService connection.
     */
    private static class AppPromotingContentReader extends ContentReader<Item>
    {
        private final Context context;
        
        /**
         * The context is the service itself, used only to connect CMSActionService.
         */
        private AppPromotingContentReader(final Context context) {
            this.context = context;
        }
        
        @Override
        protected void processItem(final Item item) {
            try {
                CMSActionService.connect(this.context, new CMSActionService.ConnectionCallback() {
                    @Override
                    public void onConnect(final CMSActionService cmsActionService) {
                        try {
                            CarouselPromotionService.LOG.d(DataClassification.NONE, false, "Promoting app; producerId=%s, consumerId=%s", item.getProducerId(), item.getConsumerId());
                            // The verb is addressed by the item's consumer id; the producer id is
                            // only logged.
                            cmsActionService.execVerb("promote", item.getConsumerId());
                        }
                        catch (Exception ex) {
                            CarouselPromotionService.LOG.w(DataClassification.NONE, false, ex, "promote failed; CmsAction execVerb");
                        }
                        // Runs after execVerb whether it succeeded or threw, because the exception
                        // is caught just above.
                        cmsActionService.disconnect();
                    }
                    
                    @Override
                    public void onConnectException(final Throwable t) throws RuntimeException {
                        CarouselPromotionService.LOG.w(DataClassification.NONE, false, t, "promote failed; CmsAction connect");
                    }
                    
                    @Override
                    public void onDisconnect() {
                        CarouselPromotionService.LOG.w(DataClassification.NONE, false, "promote failed; CmsAction disconnect");
                    }
                });
            }
            catch (Exception ex) {
                CarouselPromotionService.LOG.w(DataClassification.NONE, false, ex, "promote failed; CmsAction connect");
            }
        }
    }
    
    /**
     * Handles the CMSApi connection and starts the library query that drives
     * AppPromotingContentReader.
     */
    private static class CmsApiConnectionCallback implements CMSApi.ConnectionCallback
    {
        private final Context context;
        
        private CmsApiConnectionCallback(final Context context) {
            this.context = context;
        }
        
        @Override
        public void onConnect(final CMSServer cmsServer) {
            Query beginQuery;
            try {
                beginQuery = cmsServer.beginQuery();
            }
            catch (Exception ex) {
                CarouselPromotionService.LOG.w(DataClassification.NONE, false, ex, "promote failed; CMS beginQuery");
                // Stops here when no query can be started, since queryLibrary below needs it.
                return;
            }
            try {
                // Filters on this app's own package name, so the query should match only the app's
                // own item in the APPS library.
                final QueryFilter appItemQueryFilter = QueryFilterFactory.getQueryFilterByAppItemPackageName(this.context.getPackageName());
                beginQuery.queryLibrary(LibraryType.APPS, new AppPromotingContentReader(this.context), appItemQueryFilter);
            }
            catch (Exception ex2) {
                CarouselPromotionService.LOG.w(DataClassification.NONE, false, ex2, "promote failed; CMS queryLibrary");
            }
        }
        
        @Override
        public void onConnectException(final Throwable t) {
            CarouselPromotionService.LOG.w(DataClassification.NONE, false, t, "promote failed; CMS connect");
        }
        
        @Override
        public void onDisconnect() {
            // Logged at verbose level, unlike the other failure paths in this file, which all log
            // warnings.
            CarouselPromotionService.LOG.v(DataClassification.NONE, false, "promote failed; CMS disconnect");
        }
    }
}
