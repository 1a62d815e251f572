/*
 * Keeps two size-bounded LRU maps in front of GrokDatabase: one for collection keys and one for
 * every other key, with each key routed by GrokResourceUtils.isCollection. A lookup first tries
 * GrokResourceUtils.inferResourceFromKey, then the matching map, then the database. It caches any
 * database hit and touches what it returns, and getResource then filters out stale or NullResource
 * results as the caller asks. Entries evicted from either map are written to the database, and
 * flushToDatabase writes back every dirty entry. init must run before any other call, because both
 * maps are null until then.
 */
package com.amazon.kindle.discovery.data;

import com.amazon.kindle.apps.util.LRUCache;
import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class GrokCacheManager {

    /**
     * When true, getResource returns stale resources even when a caller passes needsFresh.
     */
    private static boolean devIgnoreFresh = false;

    /**
     * Holds entries whose key is not a collection key per GrokResourceUtils.isCollection; null
     * until init.
     */
    private static Map RESOURCE_CACHE;
    /**
     * Holds entries whose key is a collection key; null until init.
     */
    private static Map COLLECTION_CACHE;

    /**
     * Copied from init's max402time argument and only read back through getMaxTime404Validity.
     */
    private static long max404time;

    /**
     * LRUCache whose eviction hook saves evicted GrokResource values; the constructor's capacity
     * goes to LRUCache unchanged.
     */
    private static class GrokLRUCache extends LRUCache
    {
        public GrokLRUCache( int maxCapacity )
        {
            super( maxCapacity );
        }

        /**
         * Evicted resources are written to the database before they leave the cache.
         */
        @Override
        protected boolean removeEldestEntry(@SuppressWarnings("rawtypes") Map.Entry eldest)
        {
            // The superclass alone decides whether the eldest entry goes, and this override
            // returns the same answer, so the eviction policy is unchanged.
            boolean ret = super.removeEldestEntry(eldest);
            // Non-GrokResource values leave without a write, and GrokResource values are written
            // whether or not they are dirty.
            if ( ret == true && eldest.getValue() instanceof GrokResource ) {
                GrokDatabase.getInstance().addResource((GrokResource)eldest.getValue());
            }
            return ret;
        }

    }

    /**
     * Calling init again replaces both maps, so cached entries are dropped without being written.
     * It also adds one more listener to gdb.
     */
    public static synchronized void init( GrokDatabase gdb, int maxResourceCacheSize, int maxCollectionResourceCacheSize, long max402time ) {
        RESOURCE_CACHE = new GrokLRUCache(maxResourceCacheSize);
        COLLECTION_CACHE = new GrokLRUCache(maxCollectionResourceCacheSize);
        max404time = max402time;
        gdb.setVacuumModeEnabled(true);
        // The database calls this Runnable to empty both maps through clear().
        gdb.addListener(new Runnable() {
            public void run() {
                clear();
            }
        });
    }

    /**
     * Same as getResource(key, false, false): stale resources are returned, but NullResource
     * placeholders become null.
     */
    public static GrokResource getResource(String resourceKey) {
        return getResource(resourceKey, false, false);
    }

    /**
     * A null result means not found, not fresh enough, or a NullResource placeholder the caller
     * did not accept; the return value alone cannot tell these cases apart.
     */
    public static GrokResource getResource(String resourceKey, boolean allowNull, boolean needsFresh) {
        boolean isCollection = GrokResourceUtils.isCollection(resourceKey);
        GrokResource resource = findResource(resourceKey, isCollection);
        if ( resource == null ) {
            return resource;
        }
        // A stale hit stays cached and has already been touched; only the return value is
        // withheld, and devIgnoreFresh overrides needsFresh.
        if ( needsFresh && !resource.isFresh() && !devIgnoreFresh ) {
            return null;
        }
        if ( resource instanceof NullResource && !allowNull ) {
            return null;
        }
        return resource;
    }

    /**
     * Synchronized on the class, as are addResource and the other mutators, so a lookup and its
     * cache insert happen under one lock.
     */
    private synchronized static GrokResource findResource(String resourceKey,
            boolean isCollection) {
        GrokResource resource = null;

        Map entries = isCollection ? COLLECTION_CACHE : RESOURCE_CACHE;
        if ( resourceKey == null ) {
            return null;
        }

        // A key that GrokResourceUtils can turn straight into a resource is answered here, and
        // that result is neither cached nor touched.
        resource = GrokResourceUtils.inferResourceFromKey(resourceKey);

        if (resource != null) {
            return resource;
        }

        if ( entries.containsKey(resourceKey) ) {
            resource = (GrokResource) entries.get(resourceKey);
        } else {
            GrokDatabase gdb = GrokDatabase.getInstance();
            if ( isCollection ) {
                // A collection key splits into owner URI, type, format and page token. Any part
                // count other than four leaves resource null, so nothing is fetched or cached.
                Object[] parts = GrokResourceUtils.parseCollectionKey(resourceKey);
                if ( parts != null && parts.length == 4 ) {
                    String pageTokenStr = parts[3].toString();
                    Integer pageToken = null;
                    // An empty token becomes a null pageToken, while "20" becomes 20. A
                    // non-numeric token makes Integer.parseInt throw NumberFormatException out of
                    // the lookup.
                    if ( pageTokenStr != null && !pageTokenStr.isEmpty() ) {
                        pageToken = Integer.parseInt(pageTokenStr);
                    }
                    String ownerURI = parts[0].toString();
                    String type = parts[1].toString();
                    String format = parts[2].toString();
                    resource = gdb.getResource(ownerURI, type, format, pageToken);
                }
            } else {
                resource = gdb.getResource(resourceKey);
            }
            // addResource may evict an older entry, which GrokLRUCache then writes to the
            // database.
            if (resource != null) {
                addResource(resourceKey, resource);
            }
        }
        // A database hit ends up touched twice, once inside addResource and once here.
        if ( resource != null ) {
            resource.touch();
        }
        return resource;
    }

    /**
     * Replaces any entry under the same key and does not set the dirty flag, so flushToDatabase
     * writes the resource only if it already reports dirty. A null resource throws at touch.
     */
    public synchronized static void addResource(String resourceKey, GrokResource resource) { 
        boolean isCollection = GrokResourceUtils.isCollection(resourceKey);
        Map entries = isCollection ? COLLECTION_CACHE : RESOURCE_CACHE;
        resource.touch();
        entries.put(resourceKey, resource);
    }
    
    /**
     * Writes straight to the database, bypassing both maps and leaving the dirty flags unchanged.
     */
    public static void addToDatabase( List resources ) {
        GrokDatabase gdb = GrokDatabase.getInstance();
        gdb.addResources( resources );
    }

    /**
     * Each key goes through invalidateByKey with database removal on, and each key must be a
     * String or the cast fails.
     */
    public synchronized static void invalidateByKeys(Collection keys) {
        for(Iterator it = keys.iterator(); it.hasNext();) {
            invalidateByKey((String) it.next());
        }
    }
    
    public synchronized static void invalidateByFormat(MessageFormat format, int paramCount) {
        // Iterates over a copy because invalidateByKey removes from this map, and removing while
        // iterating the live key set would risk ConcurrentModificationException. Only the
        // non-collection map is scanned.
        Set<String> keys = new HashSet<String>(RESOURCE_CACHE.keySet());
        for (String key : keys) {
            Object[] oa = null;
            try {
                // A key the format cannot parse is skipped. MessageFormat.parse need not consume
                // the whole key, so a key with trailing text can still match.
                oa = format.parse(key);
            } catch(ParseException e) {
                
            }
            // For example, with format book/{0}/page/{1} and paramCount 2, the key book/12/page/3
            // parses to two values and is invalidated.
            if (oa == null || oa.length != paramCount) {
                continue;
            }
            // The per-key database removal is off here, because the database is cleared once
            // below.
            invalidateByKey(key, false);
        }
        // Puts % in every argument slot: the format above with paramCount 2 yields book/%/page/%,
        // which goes to removeResourcesLike.
        String[] percentArray = new String[paramCount];
        Arrays.fill(percentArray, "%");
        String like = format.format(percentArray);
        GrokDatabase.getInstance().removeResourcesLike(like);
    }

    private static void invalidateByKey(String key) {
        invalidateByKey(key, true);
    }
    
    /**
     * Collection keys clear cached pages and database rows. Legacy collection keys clear only
     * cached entries by prefix, ignoring removeFromDatabase. Every other key is looked up first,
     * so that the resource's own key can be used.
     */
    private static void invalidateByKey(String key, boolean removeFromDatabase) {
        if (GrokResourceUtils.isCollection(key)) {
            deleteCollection(key);
        } else if (GrokResourceUtils.isLegacyCollection(key)) {
            deleteLegacyCollection(key);
        } else {
            // allowNull true lets NullResource placeholders be removed too, and needsFresh false
            // includes stale ones. This lookup may load the resource from the database into the
            // cache just before it is deleted.
            GrokResource resource = getResource(key, true, false);
            deleteResource(resource, key, removeFromDatabase);
        }
    }

    private synchronized static void deleteResource(GrokResource resource, String key, boolean removeFromDatabase) {
        if (resource == null) {
            return;
        }
        // The resource's own key and the lookup key can differ, so the key the map actually holds
        // is removed; only one of the two is removed.
        if (!RESOURCE_CACHE.containsKey(resource.getKey())) {
            RESOURCE_CACHE.remove(key); 
        } else {
            RESOURCE_CACHE.remove(resource.getKey());         
        }
        if (removeFromDatabase) {
            GrokDatabase.getInstance().removeResource(resource);
        }
    }
    
    private synchronized static void deleteLegacyCollection(String key) {
        removeAllCachedItemsWithPrefix(RESOURCE_CACHE, key);
    }

    /**
     * Works on a copy of the keys so it can remove while looping, and skips null keys. The test is
     * a plain startsWith: prefix a/b removes a/b and a/b/2, and also a/bc.
     */
    private synchronized static void removeAllCachedItemsWithPrefix(Map cache, String key) {
        Set<String> resourceKeys = new HashSet<String>(cache.keySet());
        for (String resourceKey : resourceKeys) {
            if (resourceKey != null) {
                if ( resourceKey.startsWith(key) ) {
                    cache.remove(resourceKey);
                }
            }
        }
    }
    
    /**
     * Not synchronized itself; the cache step goes through the synchronized prefix removal, and
     * then the database drops the collection by owner URI and type.
     */
    public static void deleteCollection(String collectionKey) {
        String ownerURI = GrokResourceUtils.getCollectionOwnerURI(collectionKey);
        String type = GrokResourceUtils.getCollectionType(collectionKey);
        String collectionPrefix = GrokResourceUtils.getCollectionKeyPrefix(ownerURI, type);

        removeAllCachedItemsWithPrefix(COLLECTION_CACHE, collectionPrefix);
        GrokDatabase.getInstance().removeCollection(ownerURI, type);
    }

    public synchronized static void flushToDatabase()
    {
        flushMapToDatabase(RESOURCE_CACHE);
        flushMapToDatabase(COLLECTION_CACHE);
    }

    private static void flushMapToDatabase( Map entries )
    {
        // Returns without doing anything when called before init.
        if ( entries == null ) {
            return;
        }
        List resources = new ArrayList();
        Collection values = entries.values();
        for (Iterator it = values.iterator(); it.hasNext();)
        {
            Object val = it.next();
            if (!(val instanceof GrokResource)) {
                continue;
            }
            GrokResource r = (GrokResource) val;
            if ( r.isDirty() ) {
                resources.add(r);
                // Each dirty flag is cleared as its resource is collected, before the single batch
                // write below.
                r.setDirty(false);
            }
        }
        if ( !resources.isEmpty() ) {
            addToDatabase(resources);
        }
    }

    /**
     * Drops both maps' entries without writing dirty ones, so call flushToDatabase first to keep
     * them. Throws NullPointerException before init.
     */
    public synchronized static void clear() {
        RESOURCE_CACHE.clear();
        COLLECTION_CACHE.clear();
    }

    /**
     * Returns 0 until init sets it.
     */
    public static long getMaxTime404Validity() {
        return max404time;
    }

    /**
     * Static and shared by every caller of getResource.
     */
    public static void setDevIgnoreFresh(boolean bool) {
        devIgnoreFresh = bool;
    }

    public static boolean isDevIgnoreFresh() {
        return devIgnoreFresh;
    }

}
