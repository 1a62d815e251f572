/*
 * Shows one feed activity as a list header, a comments title header, paged comments below, and a
 * footer form for posting a comment. Loading is two-stage. startDataLoad fetches the activity
 * first, displays an empty page so the headers render, and only then hands off to the superclass
 * load, whose pages arrive through loadPage. Posting or removing a comment edits the adapter in
 * place, then refetches the activity on a separate service. That refetch rebuilds both headers and
 * broadcasts the new comment count. The shouldRender flags, activityStateContainer and
 * currentProfile are shared state tying the fetch callbacks to renderHeader, and the form's
 * enabled state is driven by enableSubmit and disableSubmit.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.amazon.kindle.grok.Profile;
import com.selvivo.kca.KcaVolleyException;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.CommentsAdapter;
import com.selvivo.kindle.adapters.CommentsAdapter.CommentData;
import com.selvivo.kindle.adapters.CommentsAdapter.CommentsAdapterListener;
import com.selvivo.kindle.adapters.CommentsAdapter.EmptyStateData;
import com.selvivo.kindle.adapters.CommentsAdapter.RowData;
import com.selvivo.kindle.factories.CommentsRequestHelper;
import com.selvivo.kindle.factories.CommentsRequestHelper.GetActivityListener;
import com.selvivo.kindle.factories.CommentsRequestHelper.GetCommentsListener;
import com.selvivo.kindle.factories.CommentsRequestHelper.PostCommentCallback;
import com.selvivo.kindle.factories.CommentsViewFactory;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.ui.CommentingInitialState;
import com.selvivo.kindle.ui.ToastMessageTask;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.FeedUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that shows an activity and its comments, with a field for submitting a comment.
 * Depending on the initial state, the keyboard is opened automatically.
 */
public class ActivityFragment extends GoodListFragment<RowData>
        implements CommentsAdapterListener, UnsavedChangesListener {

    // Put 10 comments on each page.
    public static final int NUM_COMMENTS_LIMIT = 10;

    /**
     * Created lazily by getAdapter and nulled in onDestroyView, so each new view hierarchy gets a
     * fresh adapter.
     */
    private CommentsAdapter commentsAdapter;
    private String activityUri;
    private CommentsViewFactory viewFactory;
    private CommentsRequestHelper requestHelper;
    /**
     * Replaced on every activity fetch; setUpActivityStateContainer carries the spoiler setting
     * over from the previous instance.
     */
    private com.selvivo.kindle.ui.statecontainers.ActivityStateContainer activityStateContainer;
    /**
     * Kept apart from the page service so the post-post and post-removal refetches use their own
     * loading view state; stopTasks cancels it too.
     */
    private LoadingKcaService refetchKcaService;
    private Profile currentProfile;
    private String actorUri;
    private View activityView;
    private View titleView;

    /**
     * Set to true whenever the matching header must be rebuilt; renderHeader clears each flag once
     * it has added that header.
     */
    private boolean shouldRenderActivity;
    private boolean shouldRenderTitle;
    private boolean unsavedConfirmed;

    private EditText mEditText;
    private ProgressBar submitSpinner;
    private Button mSubmitButton;
    private View commentsContainer;

    /**
     * Read from the arguments in onCreate. After the first activity fetch that opens the keyboard,
     * it is downgraded to VIEW_COMMENTS so the keyboard is not forced open again on later loads.
     */
    private CommentingInitialState initialState;

    public ActivityFragment() {
        super(R.layout.activity_fragment_page, R.layout.standard_list_no_dividers);
    }

    @Override
    public String getTopic() {
        return "book";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Assumes arguments were supplied; a fragment created without a Bundle fails here with a
        // NullPointerException.
        activityUri = args.getString("feed_update_activity");
        actorUri = args.getString("feed_update_activity_actor");

        // Falls back to the default state when none was passed.
        initialState = CommentingInitialState.fromSchemaValue(getArguments()
                .getString("comments_initial_state"));

        // Unknown or missing schema values also land here, because fromSchemaValue returning null
        // is treated the same way.
        if (initialState == null) {
            initialState = CommentingInitialState.DEFAULT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both helpers are rebuilt with every view; requestHelper needs the URIs read in onCreate,
        // so onCreate must already have run.
        viewFactory = new CommentsViewFactory(getActivity(), currentProfileProvider);
        requestHelper = new CommentsRequestHelper(currentProfileProvider, activityUri, actorUri);
        View mainContent = UiUtils.findViewById(view, R.id.main_content);
        loadingViewStateManager.setMainContent(mainContent);
        // Set the render flags, so the header views initially get rendered
        shouldRenderActivity = true;
        shouldRenderTitle = true;

        // Must run before any load starts, because the activity fetch callbacks read mEditText and
        // call enableSubmit/disableSubmit on the footer views.
        initCommentSubmissionFooter(view);

        TrapzMetrics.getInstance().getActivityFragmentTpz().emitOnCreateView();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach so it already exists when stopTasks cancels it.
        refetchKcaService = makeLoadingKcaService(new LoadingViewStateManager(getActivity()));
    }

    @Override
    public void onResume(){
        super.onResume();
        TrapzMetrics.getInstance().getActivityFragmentTpz().emitOnResume();
    }

    @Override
    protected void stopTasks() {
        super.stopTasks();
        // Also cancels in-flight refetches so their callbacks don't touch a stopped fragment.
        refetchKcaService.cancelAll(true);
    }


    @Override
    protected void startDataLoad(final LoadingKcaService pageKcaService) {
        TrapzMetrics.getInstance().getActivityFragmentTpz().emitNetworkStart();
        // The page service passes false here, while fetchActivityAndStats passes true on its
        // refetch.
        requestHelper.fetchActivity(pageKcaService, false,
                new GetActivityListener() {
                    @Override
                    public void onActivityFetchSuccess(final Profile profile,
                                                       final com.amazon.kindle.grok.Activity activity) {
                        currentProfile = profile;
                        setUpActivityStateContainer(activity, profile);
                        // Load empty data so the activity view and comments title are displayed
                        // before the comments are loaded.
                        final List<RowData> data = new ArrayList<>(0);
                        // An empty page with a null next token lets doDisplayData render the
                        // headers before any comment arrives.
                        onLoadedData(new Paginated<RowData>(data, null));

                        // The keyboard stays closed only when the state isn't OPEN_KEYBOARD and
                        // the field is empty. For example, if a reload finds the text "Nice" still
                        // in the field, the else branch opens the keyboard and shows the submit
                        // button even in DEFAULT state.
                        if (CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD != initialState
                                && mEditText.getText().toString().equals("")) {
                            ActivityFragment.this.enableSubmit(false);
                        } else {
                            // Switching to VIEW_COMMENTS stops later loads from reopening the
                            // keyboard, while scrollToTitleView still scrolls down to the
                            // comments.
                            initialState = CommentingInitialState.VIEW_COMMENTS;
                            UiUtils.showKeyboard(getActivity(), mEditText);
                            ActivityFragment.this.enableSubmit(true);
                        }
                        // Comments are only requested after the activity succeeds, since headers
                        // and posting both depend on currentProfile and activityStateContainer.
                        ActivityFragment.super.startDataLoad(pageKcaService);
                    }

                    @Override
                    public void onActivityFetchFailure() {
                        // Without an activity there is nothing to comment on: the field is
                        // disabled and both the spinner and button are hidden.
                        ActivityFragment.this.disableSubmit(false);
                        loadingViewStateManager.setOnPageNotice(
                                0, null, getString(R.string.non_available_feed_update),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Show loading view again
                                        loadingViewStateManager.onPageLoading();
                                        // Retrying reuses the same page service and repeats the
                                        // whole two-stage load, starting with the activity.
                                        startDataLoad(pageKcaService);
                                    }
                                });
                        loadingViewStateManager.onPageNotice();
                    }
                });
    }

    @Override
    protected void loadPage(final LoadingKcaService kcaService, final String startAfter) {
        // Requests at most NUM_COMMENTS_LIMIT comments after the startAfter token.
        requestHelper.fetchCommentList(kcaService, startAfter, NUM_COMMENTS_LIMIT,
                new GetCommentsListener() {
                    @Override
                    public void onCommentListFetchSuccess(final List<? extends CommentData> commentDataList,
                                                          final String nextPageToken) {
                        TrapzMetrics.getInstance().getActivityFragmentTpz().emitNetworkEnd();
                        onLoadedData(new Paginated<RowData>(new ArrayList<RowData>(commentDataList), nextPageToken));

                        TrapzMetrics.getInstance().getActivityFragmentTpz().emitOnResultsLoaded();
                    }

                    @Override
                    public void onCommentListEmpty() {
                        TrapzMetrics.getInstance().getActivityFragmentTpz().emitNetworkEnd();
                        List<RowData> commentsData = new ArrayList<>(0);
                        // A lone EmptyStateData row stands in for "no comments". Both
                        // doDisplayData and a successful post check for it and remove it once real
                        // comments exist.
                        commentsData.add(new EmptyStateData());
                        onLoadedData(new Paginated<>(commentsData, null));
                    }

                    @Override
                    public void onCommentListFetchFailure() {
                        TrapzMetrics.getInstance().getActivityFragmentTpz().emitNetworkEnd();
                        // Pass empty data with the same page key, so loading can be retried
                        // from this page.
                        List<RowData> commentsData = new ArrayList<>(0);
                        // Returning startAfter as the next-page token, instead of null, keeps
                        // pagination open at the same point, so the failed page can be requested
                        // again.
                        onLoadedData(new Paginated<>(commentsData, startAfter));
                    }
                });
    }

    @Override
    protected ArrayAdapter<RowData> getAdapter() {
        if (commentsAdapter == null) {
            // The adapter gets the current user's URI and this fragment as its listener;
            // onRemoveComment is the callback it uses.
            commentsAdapter = new CommentsAdapter(getActivity(), imageDownloader,
                    currentProfileProvider.getGoodreadsUserUri(), this);
        }
        return commentsAdapter;
    }

    @Override
    protected void doDisplayData(Paginated<RowData> loadedData) {
        // Clear placeholder rows, or the existing rows when the new data isn't comments.
        if (commentsAdapter != null) {
            if (commentsAdapter.hasNonCommentsData()) {
                commentsAdapter.clear();
            } else if (loadedData.getList() != null && loadedData.getList().size() > 0) {
                RowData rowData = loadedData.getList().get(0);
                if (!(rowData instanceof CommentData)) {
                    commentsAdapter.clear();
                }
            }
        }

        // Undoes onRefresh, which hides the form while data reloads.
        commentsContainer.setVisibility(View.VISIBLE);
        // Delegates to the superclass overload; this override only prepares the adapter and
        // headers around it.
        doDisplayData(loadedData, true);
        // The title is rebuilt after every page because its hasComments argument can change
        // between pages.
        shouldRenderTitle = true;
        renderHeader();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // These views belonged to the destroyed hierarchy; nulling them keeps renderHeader from
        // removing stale headers from the new ListView.
        commentsAdapter = null;
        titleView = null;
        activityView = null;
    }

    @Override
    protected void resetDataState() {
        super.resetDataState();
        // After a data reset both headers must be rebuilt from the next activity fetch.
        shouldRenderActivity = true;
        shouldRenderTitle = true;
        titleView = null;
        activityView = null;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (commentsContainer != null) {
            commentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the activity state container from the given activity, keeping the current
     * spoiler setting.
     */
    private void setUpActivityStateContainer(com.amazon.kindle.grok.Activity activity, Profile profile) {
        // An existing container's spoiler choice wins, so a refetch after commenting doesn't hide
        // spoilers the user revealed; on first load VIEW_SPOILERS decides.
        final boolean showSpoilers = (activityStateContainer != null)
                ? activityStateContainer.isShowSpoilers()
                : CommentingInitialState.VIEW_SPOILERS == initialState;
        activityStateContainer = FeedUtils.buildContainerFromActivity(activity, profile.getId());
        if (showSpoilers) {
            activityStateContainer.setShowSpoilers(true);
        }
    }

    private void scrollToTitleView() {
        // Only comment-focused states scroll, and this runs on every renderHeader call. The
        // distance is the activity header's bottom edge: a header at y 0 with height 600 scrolls
        // 600 pixels over 100 ms.
        if (initialState == CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD
                || initialState == CommentingInitialState.VIEW_COMMENTS) {
            ListView lv = getListView();
            // Scroll past the activity view to the comments title
            lv.smoothScrollBy((int) (activityView.getY() + activityView.getHeight()), 100);
        }
    }

    private void renderHeader() {
        if(shouldRenderActivity) {
            // The old header is removed before the new one is added, so repeated refetches don't
            // stack duplicate activity headers.
            if (activityView != null) {
                getListView().removeHeaderView(activityView);
            }
            // Needs currentProfile and activityStateContainer, which only an activity fetch
            // success sets, so renderHeader must not run before one.
            activityView = viewFactory.buildActivity(getView(), actionKcaService, imageDownloader,
                    activityStateContainer, currentProfile.getImageURL(), getListView());
            getListView().addHeaderView(activityView);
            shouldRenderActivity = false;
        }
        if (shouldRenderTitle){
            ListView lv = getListView();
            // While the list or its adapter is empty, the flag stays set and a later renderHeader
            // call retries adding the title.
            if (lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0){
                if (titleView != null) {
                    getListView().removeHeaderView(titleView);
                }
                // False when there is no adapter or when it holds a placeholder row such as
                // EmptyStateData.
                final boolean hasComments = (commentsAdapter != null
                        && !commentsAdapter.hasNonCommentsData());
                titleView = viewFactory.buildCommentsHeader(activityStateContainer, hasComments);
                getListView().addHeaderView(titleView);
                shouldRenderTitle = false;
            }
        }
        scrollToTitleView();
    }

    /**
     * Maps the post request's progress states onto the footer form: spinner while posting, form
     * restored when it ends.
     */
    private class PostCommentViewStateManager implements ProgressViewStateManager.ProgressCallback {
        @Override
        public void onLoading() {
            ActivityFragment.this.disableSubmit(true);
        }

        @Override
        public void onSuccess() {
            final ToastMessageTask task = new ToastMessageTask(getActivity());
            task.execute(getString(R.string.comment_submitted));
            // The field is cleared after a successful post, so the button is hidden.
            ActivityFragment.this.enableSubmit(false);
        }

        @Override
        public void onError() {
            // Error and cancel keep the typed text, so the button stays visible for another try.
            ActivityFragment.this.enableSubmit(true);
        }

        @Override
        public void onCancel() {
            ActivityFragment.this.enableSubmit(true);
        }
    }

    private void initCommentSubmissionFooter(View parent) {
        commentsContainer = UiUtils.findViewById(parent, R.id.add_comment_container);
        mEditText = (EditText) UiUtils.findViewById(commentsContainer,
                R.id.add_comment_edit_field);
        submitSpinner = (ProgressBar) UiUtils.findViewById(commentsContainer,
                R.id.add_comment_spinner);
        mSubmitButton = (Button) UiUtils.findViewById(commentsContainer,
                R.id.add_comment_submit_button);
        // Only OPEN_KEYBOARD starts with the button visible; in other states it appears on focus
        // or typing.
        if (CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD == initialState) {
            mSubmitButton.setVisibility(View.VISIBLE);
        } else {
            mSubmitButton.setVisibility(View.GONE);
        }

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the current text using the profile from the last activity fetch.
                addCommentWithBody(mEditText.getText().toString(), currentProfile);
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters; losing focus leaves the button as it was.
                if (b) {
                    mSubmitButton.setVisibility(View.VISIBLE);
                    // Invalidate the parent so the button gets redrawn
                    ((ViewGroup) mSubmitButton.getParent()).invalidate();
                }
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Keeps the button in step with the text: shown and enabled for any non-empty
                // text, hidden and disabled when empty.
                if (s.length() > 0) {
                    mSubmitButton.setVisibility(View.VISIBLE);
                    mSubmitButton.setEnabled(true);
                } else {
                    mSubmitButton.setVisibility(View.GONE);
                    mSubmitButton.setEnabled(false);
                }
            }
        });
        mEditText.setFocusable(true);
    }

    private void addCommentWithBody(final String commentBody, final Profile currentProfile) {
        final PostCommentViewStateManager viewStateCallback = new PostCommentViewStateManager();
        final ProgressViewStateManager progressViewStateManager = new ProgressViewStateManager(viewStateCallback);
        requestHelper.postComment(actionKcaService.toActionTaskService(getAnalyticsPageName()), currentProfile, commentBody,
                new PostCommentCallback() {
                    @Override
                    public void onCommentPostSuccess(final CommentData comment) {
                        // Drops the "no comments" placeholder at position 0 before the first real
                        // comment is shown.
                        if (commentsAdapter.hasNonCommentsData()) {
                            commentsAdapter.remove(commentsAdapter.getItem(0));
                        }
                        // The new comment is appended only when every page is loaded. Otherwise it
                        // would sit above comments that haven't loaded yet.
                        if (isLastPage()) {
                           commentsAdapter.add(comment);
                        }
                        updateUIAfterPostingComment();
                        // Refreshes headers and comment count from the server and broadcasts the
                        // new count.
                        fetchActivityAndStats();
                    }

                    @Override
                    public void onCommentPostFailure(Exception ex) {
                        String msg = getActivity().getString(R.string.error_message_generic);
                        if (ex instanceof KcaVolleyException) {
                            int httpStatusCode = ((KcaVolleyException) ex).getHttpStatusCode();
                            // A 403 gets a message naming the activity's actor; any other failure
                            // keeps the generic message.
                            if (httpStatusCode == 403) {
                                msg = getActivity().getString(R.string.post_comment_forbidden,
                                        activityStateContainer.getActor().getDisplayName());
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(msg);
                        // A null listener lets the OK button just dismiss the dialog.
                        builder.setPositiveButton(getActivity().getString(android.R.string.ok), null);
                        builder.show();
                    }

                    @Override
                    public void onCommentFetchFailure() {
                        // Re-enables the form with the button shown and still refreshes the
                        // activity and its stats.
                        ActivityFragment.this.enableSubmit(true);
                        fetchActivityAndStats();
                    }
                },
                progressViewStateManager);
    }

    /**
     * Sends a broadcast with the activity's URI and its updated comment count.
     */
    private void sendUpdateCommentBroadcast() {
        // Receivers get the activity URI and the comment count from the freshly rebuilt container,
        // so this must run after setUpActivityStateContainer.
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("activityUri", activityStateContainer.getActivity().getURI());
        extras.put("commentCount", activityStateContainer.getCommentsCount());
        BroadcastUtils.sendBroadcast(getActivity(), "com.selvivo.kindle.update_activity_stats", extras);
    }

    private void fetchActivityAndStats() {
        // Unlike startDataLoad, this refetch doesn't reload comments. It rebuilds the container
        // and both headers in place, then broadcasts.
        requestHelper.fetchActivity(refetchKcaService, true, new GetActivityListener() {
            @Override
            public void onActivityFetchSuccess(final Profile profile,
                                               final com.amazon.kindle.grok.Activity activity) {
                setUpActivityStateContainer(activity, profile);
                // Both flags are set so renderHeader replaces the existing headers with ones built
                // from the new counts.
                shouldRenderActivity = true;
                shouldRenderTitle = true;
                renderHeader();
                sendUpdateCommentBroadcast();
            }

            @Override
            public void onActivityFetchFailure() {
                final ToastMessageTask toast = new ToastMessageTask(getActivity());
                toast.execute(getString(R.string.activity_stats_update_failed));
            }
        });
    }

    private void enableSubmit(boolean submitVisible) {
        // The field is always re-enabled and the spinner hidden; only the button's visibility
        // depends on the argument.
        mEditText.setEnabled(true);
        submitSpinner.setVisibility(View.GONE);
        mSubmitButton.setVisibility(submitVisible ? View.VISIBLE : View.GONE);
    }

    /** Disables all editing elements of the submission form. */
    private void disableSubmit(boolean loadingVisible) {
        mEditText.setEnabled(false);
        submitSpinner.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the button's layout space while the spinner shows, so the footer doesn't
        // shift; GONE collapses it.
        mSubmitButton.setVisibility(loadingVisible ? View.INVISIBLE : View.GONE);
    }

    /**
     * Updates the UI after successfully posting a comment.  Clears the EditText field and
     * resets focus to the ListView.
     */
    private void updateUIAfterPostingComment() {
        // Refreshes the list so the appended comment appears before scrolling to it.
        commentsAdapter.notifyDataSetChanged();
        mEditText.setText("");

        // Hide keyboard after clearing
        UiUtils.hideKeyboard(getActivity());

        // Scrolls to the end of the list, where a posted comment is appended.
        getListView().smoothScrollToPosition(commentsAdapter.getCount());
        getListView().requestFocus();
    }

    /**
     * Removes the given comment and puts the returned removed-comment row in its place.
     */
    @Override
    public void onRemoveComment(final CommentData commentData) {
        final ProgressViewStateManager.ProgressCallback viewStateManager
                = new ProgressViewStateManager.ProgressDialogProgressCallback(
                getActivity(), 0, R.string.removing_comment);
        final ProgressViewStateManager progressViewStateManager
                = new ProgressViewStateManager(viewStateManager);
        requestHelper.removeComment(actionKcaService.toActionTaskService(getAnalyticsPageName()), commentData,
                new CommentsRequestHelper.RemoveCommentCallback() {
                    @Override
                    public void onCommentRemovalSuccess(final CommentData removedComment) {
                       // The position is read before removal so the replacement row takes the
                       // removed comment's place.
                       int index = getAdapter().getPosition(commentData);
                       commentsAdapter.remove(commentData);
                       commentsAdapter.insert(removedComment, index);
                       commentsAdapter.notifyDataSetChanged();

                        final ToastMessageTask toast = new ToastMessageTask(getActivity());
                        toast.execute(getString(R.string.remove_comment_done));
                        // The comment count changed, so headers and the broadcast count are
                        // refreshed.
                        fetchActivityAndStats();
                    }

                    @Override
                    public void onCommentRemovalFailure() {
                        final ToastMessageTask toast = new ToastMessageTask(getActivity());
                        toast.execute(getString(R.string.comment_removing_failed));
                    }
                }, progressViewStateManager);
    }

    @Override
    public String getAnalyticsPageName() {
        return "Comment";
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Any text in the comment field counts as unsaved, including whitespace.
        return (mEditText.getText().length() > 0);
    }

    @Override
    public void setUnsavedChangesConfirm(boolean value) {
        // Only stored here; isUnsavedChangesConfirmed returns it.
        unsavedConfirmed = value;
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return unsavedConfirmed;
    }
}
