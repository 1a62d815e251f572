/*
 * Shared base for the footer under a question or answer: it inflates the footer layout, holds the
 * delete, like, first-to-answer and like-count controls, and drives liking and unliking.
 * Subclasses supply the data through protected fields (book, activityStatistics,
 * currentProfileProvider, actionKcaService), build the delete dialog, say who owns the item and
 * draw the controls in updateUI(boolean, int). A like tap sends a like or unlike request through
 * actionKcaService and shows the expected count at once. That count is kept on success and redrawn
 * from activityStatistics on error or cancel. setEnabled is the single switch that attaches or
 * removes the click listeners.
 */
package com.selvivo.kindle.ui.widgets;

import amazon.dialog.AmazonAlertDialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.MutableActivityStats;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PostLikeRequest;
import com.amazon.kindle.restricted.webservices.grok.PostUnlikeRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractQuestionAndAnswerFooter extends LinearLayout {

	/**
	 * Listener used to notify when item has been deleted.
	 */
	public static interface DeleteListener {
		/**
		 * Called when item has been deleted.
		 */
		void onSuccessfulDelete();
	}
	
	protected Book book;
	protected ICurrentProfileProvider currentProfileProvider;
	// View controls
	public TextView deleteTextView;
	protected View deleteDotSeparator;
	public TextView likeTextView;
	protected View likeDotSeparator;
	public TextView firstToAnswerTextView;
	protected View firstToAnswerDotSeparator;
	public ImageView likeCountIcon;
	public TextView likeCountView;
	
	/**
	 * Source of the liked flag and like count for every like tap, revert and getLikeCount call; it
	 * is null until a subclass sets it, so those paths need it set first.
	 */
	protected ActivityStats activityStatistics;
	private DeleteListener deleteListener;
	protected ActionKcaService actionKcaService;
	// Properties
	protected boolean deleteEnabled = false;
	protected String likeText;
	protected String unlikeText;
	
	/**
	 * Only inflates the layout and looks up the controls. Subclasses set up
	 * the real functionality in a separately called init method.
	 */
	public AbstractQuestionAndAnswerFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.question_and_answer_footer, this);
		
		deleteTextView = (TextView) findViewById(R.id.delete_link);
		deleteDotSeparator = findViewById(R.id.delete_link_separator);
		likeTextView = (TextView) findViewById(R.id.like_link);
		likeDotSeparator = findViewById(R.id.like_link_separator);
		firstToAnswerTextView = (TextView) findViewById(R.id.first_to_answer_link);
		firstToAnswerDotSeparator = findViewById(R.id.first_to_answer_separator);
		likeCountIcon = (ImageView) findViewById(R.id.like_count_icon);
		likeCountView = (TextView) findViewById(R.id.like_count);
		
		// Loads the default label pair so updateUI can label the like link before any caller swaps
		// the strings.
		setLikeUnlikeText(R.string.like, R.string.unlike);
		AccessibilityUtils.setContentDescriptionAsLink(deleteTextView, deleteTextView.getText());
		AccessibilityUtils.setContentDescriptionAsLink(firstToAnswerTextView, firstToAnswerTextView.getText());
		// Runs after the field initializers, so both click listeners already exist and are
		// attached here; the footer starts out clickable.
		setEnabled(true);
	}
	
	/**
	 * Sets the like and unlike strings. In most cases, this
	 * will just be the default strings "Like" and "Unlike",
	 * but callers may replace them.
	 */
	public void setLikeUnlikeText(int likeResourceId, int unlikeResourceId){
		Resources resources = getResources();
		likeText = resources.getString(likeResourceId);
		unlikeText = resources.getString(unlikeResourceId);
	}
	
	public void hideDeleteLink(){
		deleteDotSeparator.setVisibility(View.GONE);
		deleteTextView.setVisibility(View.GONE);
	}
	public void showDeleteLink(){
		deleteDotSeparator.setVisibility(View.VISIBLE);
		deleteTextView.setVisibility(View.VISIBLE);
	}
	
	public void hideLikeControl(){
		likeTextView.setVisibility(View.GONE);
	}
	
	public void showLikeControl(){
		likeTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the separator before the count, so no stray dot is left when the count is gone.
	 */
	public void hideLikeCount(){
		firstToAnswerDotSeparator.setVisibility(View.GONE);
		likeCountIcon.setVisibility(View.GONE);
		likeCountView.setVisibility(View.GONE);
	}
	public void showLikeCount(){
		firstToAnswerDotSeparator.setVisibility(View.VISIBLE);
		likeCountIcon.setVisibility(View.VISIBLE);
		likeCountView.setVisibility(View.VISIBLE);
	}
	
	public void hideFirstToAnswerLink(){
		likeDotSeparator.setVisibility(View.GONE);
		firstToAnswerTextView.setVisibility(View.GONE);
	}
	public void showFirstToAnswerLink(){
		likeDotSeparator.setVisibility(View.VISIBLE);
		firstToAnswerTextView.setVisibility(View.VISIBLE);
	}
	
	public void hideFirstToAnswerSeperator(){
		firstToAnswerDotSeparator.setVisibility(View.GONE);
	}

	public abstract void showControls();

	/**
	 * The like count stays visible when it is nonzero, so hidden controls still show an item's
	 * existing likes; getLikeCount needs activityStatistics set.
	 */
	public void hideControls() {
		hideDeleteLink();
		hideFirstToAnswerLink();
		hideLikeControl();
		hideFirstToAnswerSeperator();
		if (getLikeCount() == 0) {
			hideLikeCount();
		}
	}

	/**
	 * Like button handler
	 */
	private final View.OnClickListener likeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final String uri = currentProfileProvider.getGoodreadsUserUri();
			
			// Flips the stored state: an item already liked gets an unlike request. The
			// accessibility message announced on success follows the same choice.
			final boolean liked = !activityStatistics.isLiked();
			final int message = liked
					? R.string.like_accessibility
					: R.string.unlike_accessibility;
			
			GrokServiceRequest req = liked ?
					new PostLikeRequest(activityStatistics.getActivityURI(), getActivityActorUri(), uri, null) :
					new PostUnlikeRequest(activityStatistics.getActivityURI(), getActivityActorUri(), uri);
			KcaSingleTask task = new KcaSingleTask(req, false) {
				public void onSuccess(KcaResponse response) {
					TrapzMetrics.getInstance().getQnaInteractionsTpz().emitLikeNetworkEnd();

					// Works on a mutable copy from getMutable and adjusts the count once the
					// request has succeeded. For example, 4 likes becoming liked gives 5, and
					// unliking gives 3. The activityStatistics field itself is not reassigned
					// here.
					MutableActivityStats liked_activityStatistics = (MutableActivityStats) activityStatistics.getMutable();
					liked_activityStatistics.setIsLiked(liked);
					int likeCount = liked_activityStatistics.getLikeCount() + (liked ? 1 : -1);
					liked_activityStatistics.setLikeCount(likeCount);
					
					updateUI(liked_activityStatistics);
					likeTextView.announceForAccessibility(AbstractQuestionAndAnswerFooter.this.getContext().getString(message));
					likeTextView.requestFocus();
					
					// Sends the new state to the rest of the app as a broadcast with activityUri,
					// liked and likeCount, sent through the application context.
					Map<String, Serializable> args = new HashMap<String, Serializable>();
					args.put("activityUri", 
							liked_activityStatistics.getActivityURI());
					args.put("liked", liked);
					args.put("likeCount", liked_activityStatistics.getLikeCount());
					
					BroadcastUtils.sendBroadcast(AbstractQuestionAndAnswerFooter.this.getContext().getApplicationContext(),
							"com.selvivo.kindle.update_activity_stats", args);
				}
				
				// Returning true marks the failure as handled after the toast. The displayed count
				// is not restored here; that is done by the onError and onCancel overrides in
				// createLikeProgressViewStateManager.
				public boolean handleException(Exception e) {
					TrapzMetrics.getInstance().getQnaInteractionsTpz().emitLikeNetworkEnd();
					int toast_message = liked
							? R.string.error_like_failure
							: R.string.error_unlike_failure;
					Toast.show(AbstractQuestionAndAnswerFooter.this.getContext(),
							AbstractQuestionAndAnswerFooter.this.getContext().getString(toast_message), Toast.LENGTH_LONG);
					return true;
				}
			};
			// The start metric is emitted just before execution; both onSuccess and
			// handleException emit the matching end metric.
			TrapzMetrics.getInstance().getQnaInteractionsTpz().emitLikeNetworkStart();
			actionKcaService.execute(task, createLikeProgressViewStateManager(liked), null);
		}
	};
	
	/**
	 * Wraps the footer itself in a DisablingProgressCallback with no listener, so disabling goes
	 * through this class's setEnabled override. That override disables the links and detaches the
	 * like and delete listeners until an end state re-enables them. onSuccess is not overridden;
	 * the task's own onSuccess draws the final state.
	 */
	private ProgressViewStateManager createLikeProgressViewStateManager(final boolean liked) {
		final ProgressViewStateManager viewStateManager =
				new ProgressViewStateManager(

				new ProgressViewStateManager.DisablingProgressCallback(AbstractQuestionAndAnswerFooter.this) {
					@Override
					public void onLoading() {
						super.onLoading();
						// Show the expected result while the request is running
						int numLikes = getLikeCount() + (liked ? 1 : -1);
						// Example: 3 likes while unliking shows 2, and liking shows 4. Nothing is
						// written to activityStatistics, so error and cancel can redraw from it.
						updateUI(liked, numLikes);
					}

					@Override
					public void onError() {
						super.onError();
						// Redraws from the unchanged activityStatistics, undoing the predicted
						// count shown on loading.
						updateUI(activityStatistics);
						
					}
					
					@Override
					public void onCancel() {
						super.onCancel();
						updateUI(activityStatistics);
					}
				});
		return viewStateManager;
	}
	
	/**
	 * Delete button handler. Pops the dialog.
	 */
	private final View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks the subclass for the dialog on each tap, so deletion waits for confirmation in
			// that dialog.
			getDeleteDialog().show();
		}
	};
	
	protected abstract AmazonAlertDialog getDeleteDialog();
	
	protected abstract ProgressViewStateManager getProgressViewStateManager(int progressMessage);

	
	/**
	 * Also sets the three links' enabled flags, and attaches the like and delete listeners only
	 * while enabled; firstToAnswerTextView gets no listener here.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		likeTextView.setEnabled(enabled);
		deleteTextView.setEnabled(enabled);
		firstToAnswerTextView.setEnabled(enabled);
		
		likeTextView.setOnClickListener(enabled ? likeOnClickListener : null);
		deleteTextView.setOnClickListener(enabled ? deleteOnClickListener : null);
	}
	
	protected String getBookURI() {
		// Returns null rather than failing when no book is set.
		return book != null ? book.getURI() : null;
	}

	protected String getBookTitle() {
		// Null when either the book or its title is missing.
		return ((book != null) && (book.getTitle() != null)) ? book.getTitle().getDisplay() : null;
	}

	protected abstract boolean doesActorOwnObject();

	protected String getCurrentUserUri() {
		// Needs currentProfileProvider set by the subclass.
		return currentProfileProvider.getGoodreadsUserUri();
	}
	
	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	protected DeleteListener getDeleteListener() {
		return deleteListener;
	}
	
	protected int getLikeCount() {
		// Needs activityStatistics set, since it reads the count directly.
		return activityStatistics.getLikeCount();
	}
	
	protected abstract String getActivityActorUri();

	/**
	 * Unpacks stored stats into the abstract two-argument form, which the loading preview also
	 * calls directly with predicted values.
	 */
	protected void updateUI(ActivityStats activityStatistics){
		final boolean liked = activityStatistics.isLiked();
		final int numLikes = activityStatistics.getLikeCount();
		updateUI(liked, numLikes);
	}
	
	protected abstract void updateUI(boolean liked, int numLikes);
}
