/*
 * Turns feed activities held in the resource cache into ActivityStateContainer objects for
 * display, and builds the service requests that fetch what an activity depends on.
 * createContainersFromFeed passes each feed URI through buildContainerFromActivityUri into the
 * three-argument buildContainerFromActivity. That method reads the actor, stats, book, object,
 * library entry and render objects only through GrokCacheManager and never issues a request
 * itself. The requests from getActivitySupportingUrisRequests therefore have to fill the cache
 * first, or the containers stay marked as missing data. For nested activities such as likes or
 * comments, the container handed back is the referenced activity's container, with the nested one
 * attached to it.
 */
package com.selvivo.kindle.utils;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.feed.ActivityType;
import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedUtils {

    public static final int AVERAGE_FEED_DEPENDENCIES = 6;

    private static final Log LOG = new Log("GR.FeedUtils");

    /**
     * A URI with no cached activity passes null on, which yields a missing-data container that
     * still carries this URI. For a nested activity the returned container is the referenced one,
     * so this line overwrites its URI with the nested activity's URI.
     */
    public static ActivityStateContainer buildContainerFromActivityUri(String activityUri, String profileId) {
        ActivityStateContainer container = buildContainerFromActivity((Activity) GrokCacheManager.getResource(activityUri), profileId);
        container.setActivityUri(activityUri);
        return container;
    }

    public static ActivityStateContainer buildContainerFromActivity(Activity activity, String profileId) {
        // Defaults requireProduct to true, so a non-nested activity whose book is not cached ends
        // up as missing data.
        return buildContainerFromActivity(activity, profileId, true);
    }

    /*
     * buildContainerFromActivity
     * This is called *synchronously* and queries the resource cache.
     */
    public static ActivityStateContainer buildContainerFromActivity(Activity activity, String profileId, boolean requireProduct) {
        // Starts pessimistic, so every early return below hands back a container that callers can
        // recognise as incomplete. Only a full pass through every check reaches the end, where
        // both flags are flipped.
        ActivityStateContainer container = new ActivityStateContainer();
        container.setMissingData(true);
        container.setLoadingState(LoadingState.NOTICE);
        //If the activity can't be found, send the feed object but mark it as meaningless.

        if (activity == null) {
            LOG.w(DataClassification.NONE, false, "Activity missing");
        } else {
            container.setActivity(activity);
            container.setActivityUri(activity.getURI());
            Profile actor = (Profile) GrokCacheManager.getResource(activity.getActorURI());
            // The actor is mandatory: without it the container carries only the activity and its
            // URI.
            if (actor == null) {
                LOG.w(DataClassification.CONFIDENTIAL, true, "missing actor for activity: %s", activity.getURI());
                return container;
            }
            container.setActor(actor);
            // No stats in Nested Activity
            if (!ActivityType.isNested(activity.getType())) {
                // The stats URI is derived from the activity's id. Nested types skip this block
                // entirely, so their counts are never set here.
                ActivityStats stats = (ActivityStats) GrokCacheManager.getResource(GrokResourceUtils.getActivityStatsURI(GrokResourceUtils.parseIdFromURI(activity.getURI())));
                if (stats != null) {
                    container.setCommentsCount(stats.getCommentCount());
                    container.setLikesCount(stats.getLikeCount());
                    container.setLiked(stats.isLiked());
                } else {
                    //We are missing the ActivityStats. Keep going.
                    LOG.w(DataClassification.CONFIDENTIAL, true, "missing stats for activity: %s", activity.getURI());
                    // Missing stats are not fatal. Counts fall back to zero and the liked flag to
                    // false, so the card can still render.
                    container.setCommentsCount(0);
                    container.setLikesCount(0);
                    container.setLiked(false);
                }
            }
            Book book = (Book) GrokCacheManager.getResource(activity.getProductURI());
            // The book is only demanded when requireProduct is true and the activity is not
            // nested. Otherwise a null book is stored and the library lookup below is skipped.
            if (book == null && requireProduct && !ActivityType.isNested(activity.getType())) {
                LOG.w(DataClassification.CONFIDENTIAL, true, "missing book for activity: %s", activity.getURI());
                return container;
            }
            container.setBook(book);

            // Some activities don't have objects
            if (isObjectRequired(activity)) {
                GrokResource object = GrokCacheManager.getResource(activity.getObjectURI(), true, false);
                // A NullResource returned from the cache is treated exactly like an absent entry.
                if (object == null || object instanceof NullResource) {
                    LOG.w(DataClassification.CONFIDENTIAL, true, "missing object for activity: %s", activity.getURI());
                    return container;
                }
                container.setObject(object);
            }

            if (book != null) {
                String bookId = GrokResourceUtils.parseIdFromURI(book.getURI());
                // The key comes from the same request type that getActivitySupportingUrisRequests
                // queues, so an entry is found only if that request ran for the same profile id. A
                // missing library entry is stored as null and does not stop the build.
                String libraryUri = GrokResourceUtils.getKey(new GetLibraryBookRequest(profileId, bookId));
                container.setLibraryBook((LibraryBook) GrokCacheManager.getResource(libraryUri));
            }

            container.setType(ActivityType.fromSchemaValue(activity.getType()));
            // A type the enum can't map stops the build here, even though the actor, book and
            // object are already set on the container.
            if (container.getType() == null) {
                LOG.w(DataClassification.CONFIDENTIAL, true, "unsupported activity type for activity: %s", activity.getURI());
                return container;
            }

            Map<String, String> uriMap = activity.getRenderObjects();
            // Render objects are all or nothing. For example, a map with three keys where only two
            // resolve gives objects.size() 2 != 3, and the container stays missing data. A null or
            // empty map skips this step.
            if (uriMap != null && uriMap.size() > 0) {
                Map<String, GrokResource> objects = new HashMap<String, GrokResource>(uriMap.size());
                GrokResource renderObject;
                for (Map.Entry<String, String> entry : uriMap.entrySet()) {
                    renderObject = GrokCacheManager.getResource(entry.getValue());
                    if (renderObject != null) {
                        objects.put(entry.getKey(), renderObject);
                    }
                }
                if (objects.size() != uriMap.size()) {
                    LOG.w(DataClassification.CONFIDENTIAL, true, "Not all render objects available for: %s", activity.getURI());
                    return container;
                }
                container.setRenderObjects(objects);
            }

            if (ActivityType.isNested(activity.getType())) {
                if (activity.getReferenceActivity() == null) {
                    LOG.w(DataClassification.CONFIDENTIAL, true, "Like or Comment without refActivity: %s", activity.getURI());
                    return container;
                }

                // Recursively builds the referenced activity with requireProduct true. If that
                // child is incomplete, the nested container is returned incomplete as well.
                ActivityStateContainer childActivityStateContainer = buildContainerFromActivity(activity.getReferenceActivity().getOriginatingActivity(), profileId);
                if (childActivityStateContainer.isMissingData()) {
                    LOG.i(DataClassification.NONE, false, "Could not find all elements needed for refActivity");
                    return container;
                }

                //Add to the social bar activity card the relevant on click resource.
                if (childActivityStateContainer.getType().equals(ActivityType.QUESTION)) {
                    container.setSocialOnClickResource(childActivityStateContainer.getObject());
                }
                else if (childActivityStateContainer.getType().equals(ActivityType.ANSWER)) {
                    container.setSocialOnClickResource(childActivityStateContainer.getRenderObjects().get("question"));
                }
                else {
                    container.setSocialOnClickResource(childActivityStateContainer.getActivity());
                }

                // After the swap the caller receives the child container, which holds the nested
                // container as its social container. The nested container itself is never built or
                // flagged complete, and build runs a second time on the child.
                childActivityStateContainer.setSocialActivityContainer(container);
                // Swap the parent and child for convenience
                container = childActivityStateContainer;
            }

            // Reached only after every required piece was found.
            container.build();
            container.setMissingData(false);
            container.setLoadingState(LoadingState.CONTENT);
        }
        return container;
    }

    public static List<GrokServiceRequest> getActivitySupportingUrisRequests(Activity activity,
            String viewerProfileUri, boolean keepLibraryData, boolean keepDescriptionData) {
        String[] supportingUris = activity.getSupportingURIs();
        // Returns null rather than an empty list, so callers must check for it.
        if (supportingUris == null) {
            LOG.w(DataClassification.CONFIDENTIAL, true, "Activity without supporting URIs: %s", activity.getURI());
            return null;
        }
        List<GrokServiceRequest> requests = new ArrayList<GrokServiceRequest>();
        GrokServiceRequest request;
        for (String uri : supportingUris) {
            // GrokResourceUtils chooses the request type from the URI. Profile and stats requests
            // are then pointed at the viewer.
            request = GrokResourceUtils.getRequest(uri, null);
            // Profile and stats requests are made relative to the viewer
            if (request instanceof GetProfileRequest) {
                ((GetProfileRequest) request).setViewerURI(viewerProfileUri);
            } else if (request instanceof GetActivityStatsRequest) {
                ((GetActivityStatsRequest) request).setProfileURI(viewerProfileUri);
            } else if (request instanceof GetBookRequest) {
                // Get In Library status and Book Description if needed
                if (keepLibraryData) {
                    // The library request is keyed by the viewer's id parsed from the URI, and it
                    // is queued just ahead of the book request it accompanies.
                    String profileId = GrokResourceUtils.parseIdFromURI(viewerProfileUri);
                    requests.add(new GetLibraryBookRequest(profileId, ((GetBookRequest) request).getBookId()));
                }
                // Do we need to download book description?
                ((GetBookRequest)request).setDescriptionNeeded(keepDescriptionData);
            }

            // URIs that GrokResourceUtils can't map give null and are dropped, so the list can be
            // shorter than the URI array, or empty.
            if (request != null) {
                requests.add(request);
            }
        }
        return requests;
    }

    public static List<ActivityStateContainer> createContainersFromFeed(Feed feed, String viewerProfileId) {
        List<ActivityStateContainer> containers = new ArrayList<ActivityStateContainer>();
        ActivityStateContainer container;
        // One container per feed URI, kept in feed order, and incomplete ones are included.
        // Callers tell them apart with isMissingData.
        for (int i = 0; i < feed.getSize(); i++) {
            container = FeedUtils.buildContainerFromActivityUri(feed.getURIAt(i), viewerProfileId);
            containers.add(container);
        }
        return containers;
    }

    public static List<ActivityStateContainer> createContainersFromFeed(Feed feed, String viewerProfileId,
            com.selvivo.kindle.analytics.AnalyticsReporter analyticsReporter) {
        return createContainersFromFeed(feed, viewerProfileId);
    }

    private static boolean isObjectRequired(Activity activity) {
        // Read-status updates carry no object, and neither does a like whose originating activity
        // is a read-status update. Every other type, including unmapped ones, requires an object.
        // For example, a LIKE on a read-status activity returns false.
        boolean isObjectRequired = true;
        String type = activity.getType();

        if (ActivityType.isReadStatusUpdate(type)) {
            isObjectRequired = false;
        } else if (ActivityType.LIKE.equals(ActivityType.fromSchemaValue(type)) && activity.getReferenceActivity() != null) {
            Activity refActivity = activity.getReferenceActivity().getOriginatingActivity();
            if (refActivity != null && ActivityType.isReadStatusUpdate(refActivity.getType())) {
                isObjectRequired = false;
            }
        }
        return isObjectRequired;
    }

    /** True when the activity is a review written by the given profile. */
    public static boolean isSelfReview(Activity activity, String profileId) {
        return ActivityType.fromSchemaValue(activity.getType()) == ActivityType.GOODREADS_REVIEW
                && profileId.equals(GrokResourceUtils.parseIdFromURI(activity.getActorURI()));
    }
}
