/*
 * Wraps the service calls behind one activity's comment thread: posting and deleting a comment,
 * loading the activity with its stats and supporting resources, and paging through comments with
 * their authors' profiles. Each public method builds requests, hands a KcaSingleTask or
 * KcaBatchTask to the given KCA service, and reports through a listener or callback. Several steps
 * start a second request from inside the first one's success handler, so the caller hears back
 * only after both finish. The activity id, parsed once in the constructor, and the actor URI are
 * shared by every request this instance builds.
 */
package com.selvivo.kindle.factories;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.Comments;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullCollection;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.platform.CommentUtils;
import com.amazon.kindle.restricted.grok.MutableCommentImpl;
import com.amazon.kindle.restricted.webservices.grok.DeleteCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetActivityStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentRequest;
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PostCommentRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData;
import com.selvivo.kindle.adapters.CommentsAdapter.RowData;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.FeedUtils;
import com.selvivo.kindle.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for making KCA requests related to Comments.
 */
public class CommentsRequestHelper {
	private static final Log LOG = new Log("GR.CommentsRequest");
    protected ICurrentProfileProvider currentProfileProvider;
	/**
	 * Parsed from the activity URI once; every request built here targets this id.
	 */
	private String activityId;
	/**
	 * Sent with the post and delete requests alongside the current user's URI.
	 */
	private String actorUri;
	
	public interface GetActivityListener {
		void onActivityFetchSuccess(Profile profile, Activity activity);
		
		void onActivityFetchFailure();
	}

    public interface GetCommentsListener {
		void onCommentListFetchSuccess(List<RowData> commentDataList, String nextPageToken);

		void onCommentListFetchFailure();

		void onCommentListEmpty();
	}

	public interface PostCommentCallback {
		void onCommentFetchFailure();

		void onCommentPostFailure(Exception e);

		void onCommentPostSuccess(CommentData commentData);
	}

	/**
	 * Private listeners used only to chain internal steps into the public flows below.
	 */
	private interface GetActivityStatsListener {
		void onActivityStatsFetchSuccess(ActivityStats activityStats);

		void onActivityStatsFetchFailure();
	}

	private interface GetCommentActorsListener {
		void onActorsFetchSuccess(List<CommentData> commentDataList);

		void onActorsFetchFailure();
	}

	public interface RemoveCommentCallback {
		void onCommentRemovalFailure();

		void onCommentRemovalSuccess(CommentData commentData);
	}

    public CommentsRequestHelper(ICurrentProfileProvider currentProfileProvider,
                                 String activityUri,
                                 String actorUri) {
		this.currentProfileProvider = currentProfileProvider;
		this.activityId = GrokResourceUtils.parseIdFromURI(activityUri);
		this.actorUri = actorUri;
	}

	/**
	 * Posts the comment, then reads the new comment's id from the response and fetches the stored
	 * comment. If that fetch returns nothing or throws, a comment is built locally from the
	 * profile, id and text, so the caller still gets onCommentPostSuccess. onCommentFetchFailure
	 * fires only when even the local build fails.
	 */
	public void postComment(final ActionKcaService actionKcaService,
							final Profile profile,
							String commentText,
							final PostCommentCallback callback,
							final ProgressViewStateManager progressViewStateManager) {

		PostCommentRequest postReq = new PostCommentRequest(this.activityId, this.actorUri, this.currentProfileProvider.getGoodreadsUserUri());
		final LString body = new LString(commentText);
		postReq.setCommentText(body);
		// Without returned headers, the Location header read in onSuccess would not be available.
		postReq.setReturnHeaders(true);
		KcaSingleTask postTask = new KcaSingleTask(postReq, false) { // exceptions are not silenced here

			@Override
			public void onSuccess(KcaResponse response) {
				// the id of the newly posted comment comes back in the Location header
				final String commentId = response.getHeader("Location");
				// A blank id leaves nothing to fetch, so the post is reported as failed with a
				// null exception, which callers must accept.
				if(StringUtils.isBlank(commentId)){
					callback.onCommentPostFailure(null);
				}else{
					// we got the comment ID so let's try to fetch the comment
					GetCommentRequest commentReq = new GetCommentRequest(CommentsRequestHelper.this.activityId, commentId);
					actionKcaService.execute(new KcaSingleTask(commentReq) {
						@Override
						public void onSuccess(KcaResponse kcaResponse) {
							// we could fetch a comment, display the comment as usual
							Comment comment = (Comment)kcaResponse.getGrokResource();
							if(comment == null){
								// no comment returned, so build it locally from what we already have
								comment = buildComment(CommentsRequestHelper.this.activityId, profile.getURI(), commentId, false, body);
								if(comment == null){
									// we got caught in a pretty bad situation
									callback.onCommentFetchFailure();
									return;
								}
							}
							CommentData commentData = new CommentData(comment);
							commentData.setCommentator(profile);
							callback.onCommentPostSuccess(commentData);
						}

						@Override
						public boolean handleException(Exception ex) {
							// we attempted to fetch the comment and we got an exception building it from network
							// let's try to build a version of the comment using a little more information that we already have
							Comment comment = buildComment(CommentsRequestHelper.this.activityId, profile.getURI(), commentId, false, body);
							if(comment == null){
								callback.onCommentFetchFailure();
							}else{
								CommentData cd = new CommentData(comment);
								cd.setCommentator(profile);
								callback.onCommentPostSuccess(cd);
							}
							// The callback has already been told the outcome, so true is returned
							// in every case, the same value returned where silenceExceptions is
							// set.
							return true;
						}
					});
				}
			}

			@Override
			public boolean handleException(Exception ex) {
				callback.onCommentPostFailure(ex);
				return true;
			}
		};

		// Only the post runs with the progress state manager; the follow-up fetch is executed
		// without it.
		actionKcaService.execute(postTask, progressViewStateManager, null);
	}

	/**
	 * A null resource counts as failure just like an exception, so the listener always gets
	 * exactly one of its two calls.
	 */
	private void fetchActivityStats(final LoadingKcaService kcaService, final GetActivityStatsListener listener) {
		GetActivityStatsRequest req = new GetActivityStatsRequest(this.activityId);
		// Stats are requested with the current user's profile URI attached.
		req.setProfileURI(this.currentProfileProvider.getGoodreadsUserUri());
		KcaSingleTask kcaTask = new KcaSingleTask(req) {

			@Override
			public void onSuccess(KcaResponse kcaResponse) {
				ActivityStats activityStats = (ActivityStats)kcaResponse.getGrokResource();
				if (activityStats != null) {
					listener.onActivityStatsFetchSuccess(activityStats);
				} else {
					listener.onActivityStatsFetchFailure();
				}
			}

			@Override
			public boolean handleException(Exception ex) {
				listener.onActivityStatsFetchFailure();
				return true;
			}
		};
		kcaService.execute(kcaTask);
	}

	/**
	 * Runs in three stages: a batch holding the current profile and the activity, then the
	 * activity stats, then a batch of supporting requests built by FeedUtils.
	 * onActivityFetchSuccess fires only after that last batch responds, and the stats themselves
	 * are never passed on. silenceExceptions decides what the batch exception handlers return
	 * after they report failure.
	 */
	public void fetchActivity(final LoadingKcaService kcaService,
							  final boolean silenceExceptions,
							  final GetActivityListener listener) {
        final GetProfileRequest currentProfileReq = new GetProfileRequest("goodreads", this.currentProfileProvider.getGoodreadsUserId());
		currentProfileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
		final GetActivityRequest activityReq = new GetActivityRequest(this.activityId);
		List<GrokServiceRequest> requests = new ArrayList<>();
        requests.add(currentProfileReq);
		requests.add(activityReq);

		KcaBatchTask batchTask = new KcaBatchTask(requests) {

			@Override
			public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
                // The same request objects that were added to the batch are used as keys to find
                // their responses.
                final Profile profile = (Profile) responses.get(currentProfileReq).getGrokResource();
				final Activity activity = (Activity)responses.get(activityReq).getGrokResource();
                if (profile == null) {
                    // this should never happen
                    LOG.e(DataClassification.CONFIDENTIAL, true,
                            "Missing current profile from cache: %s",
                            currentProfileProvider.getGoodreadsUserUri());

                    listener.onActivityFetchFailure();
                } else if(activity !=null){
					// The supporting requests start only once the stats load; a stats failure ends
					// the whole fetch as a failure.
					fetchActivityStats(kcaService, new GetActivityStatsListener() {

						@Override
						public void onActivityStatsFetchSuccess(ActivityStats activityStats) {
							//Collect all support url requests
							List<GrokServiceRequest> requests = FeedUtils.getActivitySupportingUrisRequests(activity,
																											profile.getURI(),
																											true,
																											true);
							KcaBatchTask batchTask = new KcaBatchTask(requests) {

								@Override
								public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
									// Success is reported whatever allSucceeded says, so failed
									// supporting requests still count as a successful fetch.
									listener.onActivityFetchSuccess(profile, activity);
								}

								@Override
								public boolean handleException(Exception ex) {
									listener.onActivityFetchFailure();
									// The listener hears of the failure first; with
									// silenceExceptions true, true is returned, otherwise the base
									// class decides.
									return silenceExceptions || super.handleException(ex);
								}
							};
							kcaService.execute(batchTask);
						}

						@Override
						public void onActivityStatsFetchFailure() {
							listener.onActivityFetchFailure();
						}
					});
				}else{
					listener.onActivityFetchFailure();
                }
			}

			@Override
			public boolean handleException(Exception ex) {
				listener.onActivityFetchFailure();
				return silenceExceptions || super.handleException(ex);
			}
		};

		kcaService.execute(batchTask);
	}

	/**
	 * Fetches up to maxComments comments after the startAfter token and wraps each in CommentData.
	 * It then fills in commentator profiles for the non-deleted ones before reporting. Deleted
	 * comments stay in the list passed to the listener but get no profile lookup. The model's
	 * next-page token is passed through for loading the following page.
	 */
	public void fetchCommentList(final LoadingKcaService kcaService,
								 String startAfter,
								 int maxComments,
								 final GetCommentsListener listener) {
		GetCommentsRequest req = new GetCommentsRequest(this.activityId, false);
		req.setLimit(maxComments);
		req.setStartAfter(startAfter);
		KcaSingleTask commentsTask = new KcaSingleTask(req) {

			@Override
			public boolean handleException(Exception ex) {
				listener.onCommentListFetchFailure();
				// Unlike the post and delete handlers, the return value here is left to the base
				// class.
				return super.handleException(ex);
			}

			@Override
			public void onSuccess(KcaResponse kcaResponse) {
				// Both a null resource and a NullCollection mean the activity has no comments.
				if(kcaResponse.getGrokResource() == null || kcaResponse.getGrokResource() instanceof NullCollection){
					listener.onCommentListEmpty();
				}else {
					final Comments commentsModel = (Comments)kcaResponse.getGrokResource();
					List<Comment> commentList = CommentUtils.getComments(commentsModel);
					final List<RowData> commentDataList = new ArrayList<>(commentList.size());
					final String nextPageToken = commentsModel.getNextPageToken();
					final List<CommentData> activeCommentDataList = new ArrayList<>();
					for (Comment comment : commentList) {
						CommentData commentData = new CommentData(comment);
						// For example, three comments with one deleted give commentDataList three
						// rows but activeCommentDataList two, and only those two get profile
						// requests.
						if(!commentData.isDeleted()) {
							activeCommentDataList.add(commentData);
						}
						commentDataList.add(commentData);
					}

                    // populate the commentator profiles via batched GetProfileRequests
					fetchCommentActors(kcaService, activeCommentDataList, new GetCommentActorsListener() {

						@Override
						public void onActorsFetchSuccess(List<CommentData> activeCommentDataList) {
							// The list extracted from the model can still be empty even when the
							// resource was not a NullCollection, so emptiness is checked again
							// here.
							if(commentDataList.isEmpty()){
								listener.onCommentListEmpty();
							}else {
								listener.onCommentListFetchSuccess(commentDataList, nextPageToken);
							}
						}

						@Override
						public void onActorsFetchFailure() {
							listener.onCommentListFetchFailure();
						}
					});
				}
			}
		};

		kcaService.execute(commentsTask);
	}

	/**
	 * Builds one profile request per comment actor URI and batches them, setting each returned
	 * profile on its CommentData in place. The listener receives the same list it was given. When
	 * no request could be built, success is reported at once without any network call.
	 */
	private void fetchCommentActors(final LoadingKcaService kcaService,
									List<CommentData> commentDataList,
									final GetCommentActorsListener listener) {
		final Map<GrokServiceRequest, CommentData> requestToData = new LinkedHashMap<>(commentDataList.size());

		for (CommentData c : commentDataList) {
			GetProfileRequest commentatorReq = (GetProfileRequest)GrokResourceUtils.getRequest(c.getComment().getActorURI(), null);
			// A null request is skipped, leaving that comment without a commentator.
			if (commentatorReq != null) {
                commentatorReq.setViewerURI(this.currentProfileProvider.getGoodreadsUserUri());
				requestToData.put(commentatorReq, c);
			}
		}
		if(requestToData.size() > 0) {
			KcaBatchTask kcaTask = new KcaBatchTask(requestToData.keySet()) {

				@Override
				public void onResponse(Map<GrokServiceRequest, KcaResponse> responses, boolean allSucceeded) {
					for (GrokServiceRequest request : responses.keySet()) {
						Profile commentator = (Profile) responses.get(request).getGrokResource();
						// A null profile leaves that comment without a commentator but does not
						// fail the batch.
						if (commentator != null) {
							requestToData.get(request).setCommentator(commentator);
						}
					}
					listener.onActorsFetchSuccess(commentDataList);
				}

				@Override
				public boolean handleException(Exception ex) {
					listener.onActorsFetchFailure();
					return super.handleException(ex);
				}
			};
			kcaService.execute(kcaTask);
		}else{
			listener.onActorsFetchSuccess(commentDataList);
		}
	}

	/**
	 * Sends a delete for the comment. On success it builds a local deleted copy with no body and
	 * passes it to the callback, so the caller can update the row without fetching again.
	 */
	public void removeComment(final ActionKcaService kcaService,
							  final CommentData commentData,
							  final RemoveCommentCallback callback,
							  final ProgressViewStateManager progressViewStateManager) {
		final String commentId = commentData.getComment().getId();
		final Profile commentator = commentData.getCommentator();
		DeleteCommentRequest req = new DeleteCommentRequest(this.activityId, commentId, this.actorUri, this.currentProfileProvider.getGoodreadsUserUri());
		KcaSingleTask deleteTask = new KcaSingleTask(req) {

			@Override
			public void onSuccess(KcaResponse kcaResponse) {
				// Uses the comment's own activity id rather than the helper's, and takes its actor
				// URI from the commentator profile, or from the comment itself when no profile was loaded.
				Comment comment = buildComment(commentData.getComment().getActivityId(),
						commentator != null ? commentator.getURI() : commentData.getComment().getActorURI(), commentId, true, null);
				// The returned CommentData has no commentator set, unlike the one returned after a
				// post.
				callback.onCommentRemovalSuccess(new CommentData(comment));
			}

			@Override
			public boolean handleException(Exception ex) {
				callback.onCommentRemovalFailure();
				return true;
			}
		};
		kcaService.execute(deleteTask, progressViewStateManager, null);
	}

	/**
	 * Creates a comment locally, using the current time as its creation time; a deleted copy also
	 * gets a deletion time and "comment_creator" as the deleter. Returns null when the constructor
	 * throws GrokResourceException, which callers treat as a fetch failure.
	 */
	private static Comment buildComment(String activityId, String actorUri, String commentId, boolean isDeleted, LString body){
		MutableCommentImpl impl = null;
		try {
			impl = new MutableCommentImpl(commentId, activityId, actorUri, body, new Date(), isDeleted);
			if(isDeleted){
				impl.setDeletedAt(new Date());
				impl.setDeletedBy("comment_creator");
			}
			return impl;
		} catch (GrokResourceException ex) {
			LOG.e(DataClassification.NONE, false, ex, "Exception creating comment instance");
		}
		return null;
	}
}
