package com.amazon.kindle.grok.platform;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableActivity;
import com.amazon.kindle.restricted.grok.ActivityImpl;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GrokResponseProcessor {
	
	/**
	 * Upper bound on activities placed in memory cache per feed reply; the rest go to the database
	 * batch.
	 */
	private int numFeedItemsToCache = 8;
	
	public GrokResponseProcessor(){
	}
	
	/**
	 * Given a request and response pair, this method will handle 1) caching (and invalidating) the
	 * response in memcache and 2)write the response to a db. If the response has a null response code
	 * (404, 204, 410) or is 304, null will be returned.
	 */
	public GrokResource processResponse(final GrokServiceRequest request, final GrokServiceResponse reply) {
	    
		final int responseCode = reply.getResponseCode();
		
	    // A 304 reply is not resolved against the cache here; callers receive null and must use
	    // their own copy.
	    if(responseCode == 304) {
	        // Not-modified responses are not resolved against the cache; null is returned.
	        return null;
	    }
	    
	    // If an unexpected error or a server error occurred
	    if (!isStatusCodeCacheable(responseCode)){
              // Anything other than 2xx or a null resource code (404, 204, 410) is dropped.
              return null;	        
	    }
	    
	    final String json = reply.getJsonResponseBody();
        // Null resource codes still update the cache below, but the caller always receives null
        // for them.
        boolean hasNullResourceCode = isNullResourceCode(responseCode);

		// if the body is empty and the code is not a null resource code,
        // return without processing. A response with a null resource code
        // is usually empty, thus processed below.
        if (StringUtil.isEmpty(json) && !hasNullResourceCode){
            return null;
        }
        
        // Feeds with a body take a separate path that also caches their activities; null resource
        // code feeds are handled like other resources.
        if (!hasNullResourceCode && request instanceof GetFeedRequest){
            return processFeedResponse(request, reply, numFeedItemsToCache);
        }

		//get the grokResourceImpl from memcache 
		final String key = GrokResourceUtils.getKey(request);
		// Without a key the result cannot be cached; it is still parsed and returned below.
		// When an entry exists it is updated in place, so holders of the cached object see the new
		// data.
		GrokResource grokResource = key == null ? null : GrokCacheManager.getResource(key, false, false);
		if (grokResource != null){
			//if the grokResource exists in memcache
			try {
				grokResource.parse(request, reply);
			} catch (GrokResourceException e) {
				// A failed re-parse evicts the entry so a partly updated object is not served
				// again.
				GrokCacheManager.invalidateByKeys(Collections.singletonList(key));
				return null;
			}
			return grokResource;
		}else{
			try {
				grokResource = GrokResourceUtils.createResource(request, reply);
				// Do-not-cache resources are returned before the null check, so null may be
				// returned here too.
				// Requests without a cache key are answered without caching too.
				if (request.isDoNotCache() || key == null){	
		            //not cached: return the resource unless the code is a null resource code
					return hasNullResourceCode ? null : grokResource;
				}
				if(grokResource == null) {
				    return null;
				}
			} catch (GrokResourceException e) {
				return null;
			}

			//if file has a valid status code
			//add the resource to memcache and write to db
			GrokCacheManager.addResource(key, grokResource);
			// The resource is cached even for 404, 204 or 410, but null is still returned to the
			// caller.
			return hasNullResourceCode ? null : grokResource;
		}
	}
	
	/**
	 * The responses we get in feeds are partially built objects; the feed and
	 * its activities are re-parsed from the reply.
	 * @param request
	 * @param reply
	 * @param numItemsToCache controls a maximum number of items from feed
	 * proccessed this way for caching in memory. Other items from any feed
	 * query done will only be stored in disk cache.
	 */
	private Feed processFeedResponse(final GrokServiceRequest request, final GrokServiceResponse reply, int numItemsToCache){
	    
	    if (request == null || reply == null){
              return null;
	    }
	    
		//get the grokResourceImpl from memcache
		final String feedresponsekey = GrokResourceUtils.getKey(request);
		// Feeds are never processed without a cache key, even when marked do-not-cache.
		if (feedresponsekey == null){
			//if the key is null, return to the client with no processing
			return null;
		}

		//retrieve and/or deserialize the feed and it's inner activities
		Feed feed = (Feed) GrokCacheManager.getResource(feedresponsekey, false, false);
		if(feed == null){
			//parse the server reply feed and ask for any referenced activities being asked on
			try{
				feed = (Feed) GrokResourceUtils.createResource(request, reply);
				// Do-not-cache feeds are returned before their activities are processed, so none
				// of them reach any cache.
				if (request.isDoNotCache()){
	                //not cached: return the feed directly
					return feed;
				}
				if(feed == null) {
				    return null;
				}
			} catch (GrokResourceException e) {
				return null;
			}
			//add the feed resource to memcache and write to db
            GrokCacheManager.addResource(feedresponsekey, feed);
		}else{
			try {
				feed.parse(request, reply);
			} catch (GrokResourceException e) {
				// The stale feed is removed from cache when the reply cannot be applied to it.
				GrokCacheManager.invalidateByKeys(Collections.singletonList(feedresponsekey));
				return null;
			}
		}

		// The feed is already cached or updated at this point; a missing body only skips activity
		// processing and returns null.
		if (reply.getJsonResponseBody() == null) {
		    return null;
		}
		
		final JSONObject jfeed = (JSONObject) JSONValue.parse(reply.getJsonResponseBody());
		if (jfeed == null) {
            return null;
        }
		
		final JSONArray jfeedItems = (JSONArray)jfeed.get("items");
		if (jfeedItems == null){
            return null;
        }
		//counter to enforce that we can use this method for populating cache 
		//and controlling size of memory cache
		int numcachedactivities = 0; 
		final List activitiesToAddToList = new ArrayList();
		
		for (final Iterator iter = jfeedItems.iterator(); iter.hasNext(); ){
		    final JSONObject jsonfeedItem = (JSONObject) iter.next();
            if (jsonfeedItem == null) {
                continue;
            }
			// Items lacking an "activity" object are skipped without counting toward the cache
			// limit.
			final JSONObject feedactivity = (JSONObject) jsonfeedItem.get("activity");
			if (feedactivity == null){
			    continue;
			}
			final String activityUri = (String)feedactivity.get("activity_uri");
			
			// Activities already in memory are updated in place and count toward the limit.
			Activity activity = (Activity) GrokCacheManager.getResource(activityUri, false, false);
			boolean cached = true;
			
			if(activity == null){
				cached = false;
				activity = new ActivityImpl();
			}else{
				// Pre-cached activities use up the limit, so with a limit of 8 and 8 cached hits
				// no new activity enters memory.
				numcachedactivities++;
			}
			
			final MutableActivity mutableActivity = (MutableActivity) activity.getMutable();
			try {
				// The activity is re-parsed from its own JSON fragment, not from the whole reply.
				mutableActivity.parse(feedactivity.toJSONString());
				mutableActivity.touch();
				// Only new activities go to memory; cached ones, and new ones past the limit, go
				// into the database batch.
				if (numcachedactivities < numItemsToCache && !cached){
					//add this number of items to memcache
					GrokCacheManager.addResource(activityUri, activity);
					numcachedactivities++;
				}else{
					//add to batched update
					activitiesToAddToList.add(activity);
				}			
			}catch (GrokResourceException gre){
			    // activities that cannot be parsed are skipped
			}
			//write the pending activities to the database
			if (!activitiesToAddToList.isEmpty()){
				// This runs on every iteration and the list is never cleared, so earlier
				// activities are passed again each time.
				GrokCacheManager.addToDatabase(activitiesToAddToList);
			}
		}
		return feed;
	}
	
	  /**
	    * Returns true if considered a cacheable response: 2xx responses
	    * and null resource codes are considered cache-able.
	    */
	public static boolean isStatusCodeCacheable(int responseCode){
		
	    // Covers 200 through 299 inclusive, plus the null resource codes.
	    return ((responseCode > 199) 
	            && (responseCode < 300)) ||
	            isNullResourceCode(responseCode);
	}
	  

	/**
	 * Returns true if its a "null object" response code. This means what the client
	 * sent is OK with the HTTP protocol, but the server didn't have the resource
	 * requested or decided it shouldn't be cached.
	 * @param responseCode an HTTP status code
	 * @return true if 404, 204 or 410
	 */
    public static boolean isNullResourceCode(int responseCode) {
        // These codes mean the request was valid but no resource is returned; callers get null
        // while the cache is still updated.
        return responseCode == 404 
        || responseCode == 204
        || responseCode == 410;
    }
    
    /**
     * Sets the number of feed items cached during feed processing.
     * Feeds are often large and we don't want to overload mem cache.
     * @param numFeedItemsToCache
     */
    public void setNumFeedItemsToCache(int numFeedItemsToCache){
        // No lower bound is checked; zero or a negative value keeps every new activity out of
        // memory.
        this.numFeedItemsToCache = numFeedItemsToCache;
    }
}
