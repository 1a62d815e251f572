/*
 * Shows one message thread and lets the user reply to it. The thread id comes from the thread URI
 * argument. doAddSections loads the thread, picks the other participant, then fetches that user's
 * profile and message availability in one batch before filling in the list, title, subject and
 * reply footer. Each edit of the reply field updates the send button and the length warnings.
 * Sending posts the reply and, on success, appends a local copy of it. Loading the first page
 * marks the thread read and broadcasts the new unread count.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.CanMessage;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MessageThreadReply;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleThread;
import com.amazon.kindle.grok.platform.MessageStatistic;
import com.amazon.kindle.restricted.grok.MutableSingleMessageImpl;
import com.amazon.kindle.restricted.grok.ReadStatus;
import com.amazon.kindle.restricted.webservices.grok.GetMessageAvailabilityRequest;
import com.amazon.kindle.restricted.webservices.grok.GetMessageStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest;
import com.amazon.kindle.restricted.webservices.grok.PostReplyMessageThreadRequest;
import com.amazon.kindle.restricted.webservices.grok.PutThreadReadRequest;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsComponent;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.FragmentMessageThreadBinding;
import com.selvivo.kindle.databinding.ValidationTextViewsBinding;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.DropShadowController;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.listeners.BackButtonListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.sections.ErrorSection;
import com.selvivo.kindle.ui.sections.MessageListSection;
import com.selvivo.kindle.ui.statecontainers.MessageStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.ArrayAndListUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MessagesFragment extends SectionListFragment implements UnsavedChangesListener, MessageListSection.FirstPageLoadedListener, BackButtonListener {

    /**
     * Set to true when a reply is sent. Any non-empty draft typed after that resets it to false.
     */
    private boolean loseDataConfirmed = false;
    private String threadSubject;
    private ReadStatus threadReadStatus;
    /**
     * Other participant's display name. It is non-null only after the profile loads or state is
     * restored, and onViewCreated sets the toolbar title only when it is present.
     */
    private LString otherUsersDisplayName;
    /**
     * Parsed in onAttach from the "key_thread_uri" argument and used by every request and by the
     * page metric.
     */
    private String threadId;
    private String otherUsersUri;
    /**
     * True when the other user's availability is NO. It disables send and replaces the reply field
     * with a notice.
     */
    private boolean messagingBlocked;
    /**
     * Built in onAttach. getAnalyticsPageMetric rebuilds it if it is still null.
     */
    private PageMetric pageMetric;
    private LoadingTaskService taskService;
    protected MessageListSection messageSection;
    /**
     * Number of characters before the limit at which the remaining-count warning starts; read from
     * a resource when the fragment is constructed.
     */
    final int warningThreshold = ResUtils.getInteger(R.integer.review_show_chars_remaining_threshold);
    private int maxMessageLength;
    protected ProgressViewStateManager replyButtonViewStateManager;
    /**
     * Newest message id, sent with each reply. It stays null until setReplyMessageId is called.
     */
    private String newestMessageId;
    MenuItem sendButton;

    ValidationTextViewsBinding validationTextViewsBinding;

    FragmentMessageThreadBinding fragmentMessageThreadBinding;

    @Inject
    BundleSizeReporter bundleSizeReporter;

    public MessagesFragment() {
        super(new SectionListFragment.Builder()
                .withLayout(R.layout.fragment_message_thread)
                .stackItemsFromBottom(true)
                .constrainWidth(false));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onFirstPageLoaded uses this field. doAddSections uses the service passed in as its
        // parameter instead.
        taskService = makeLoadingTaskService(new LoadingViewStateManager(activity));
        // Arguments must be present here or this line throws; a missing URI hands null to the
        // parser.
        threadId = GrokResourceUtils.parseIdFromURI(getArguments().getString("key_thread_uri", null));
        pageMetric = new PageMetricBuilder(AnalyticsPage.MESSAGE).subPage(AnalyticsSubPage.SHOW).pageTypeID(threadId).build();
        maxMessageLength = getResources().getInteger(R.integer.max_message_length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before onSaveInstanceState uses bundleSizeReporter.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        // Restoring these lets onViewCreated fill in the subject, footer and title straight away.
        if (savedInstanceState != null) {
            threadSubject = savedInstanceState.getString("key_thread_subject");
            threadReadStatus = (ReadStatus) savedInstanceState.getSerializable("read_status");
            otherUsersUri = savedInstanceState.getString("key_thread_other_participant_uri");
            otherUsersDisplayName = (LString) savedInstanceState.getSerializable("display_name");
            messagingBlocked = savedInstanceState.getBoolean("messaging_blocked");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentMessageThreadBinding = FragmentMessageThreadBinding.bind(view);
        validationTextViewsBinding = ValidationTextViewsBinding.bind(fragmentMessageThreadBinding.getRoot());
        // A non-null subject marks thread data as present. On first creation it stays null until
        // the thread request succeeds.
        if (threadSubject != null) {
            populateFooterView(view);
            setMessageSubject();
        }
        if (otherUsersDisplayName != null) {
            setActionBarTitle();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, so only this fragment's compose menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_compose_message, menu);
        sendButton = menu.findItem(R.id.send_message);
        updateButtonView();
    }

    /**
     * Send is enabled only when messaging is allowed and the draft is not blank and, once trimmed,
     * is no longer than maxMessageLength. For example, with a limit of 5, "  abc  " trims to 3
     * characters and is allowed. The method returns early if the menu does not exist yet.
     */
    private void updateButtonView() {
        if (sendButton == null) {
            return;
        }
        if (messagingBlocked) {
            sendButton.setEnabled(false);
            return;
        }
        String messageText = fragmentMessageThreadBinding.replyEditText.getText().toString();
        sendButton.setEnabled(!StringUtils.isBlank(messageText) && !messageTooLong(messageText.trim()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send_message) {
            sendMessage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ToolbarController) getActivity()).clearToolbarTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_thread_subject", threadSubject);
        outState.putSerializable("read_status", threadReadStatus);
        outState.putString("key_thread_other_participant_uri", otherUsersUri);
        outState.putSerializable("display_name", otherUsersDisplayName);
        outState.putBoolean("messaging_blocked", messagingBlocked);
        // Reports the size of the saved bundle under this screen's metric.
        bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {

        // The thread and availability requests use the current user's id, while getOtherUsersUri
        // compares against the current user's URI.
        final String goodreadsUserUri = currentProfileProvider.getGoodreadsUserId();
        GetThreadRequest getThreadRequest = new GetThreadRequest(goodreadsUserUri, threadId, null);

        // The work runs in two stages. On success, the thread request returns a batch task chained
        // after it, so the profile and availability requests start only once the other participant
        // is known.
        taskService.execute(new SingleTask(getThreadRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                final SingleThread thread = (SingleThread) response.getGrokResource();
                threadSubject = LString.getSafeDisplay(thread.getSubject());
                threadReadStatus = thread.getReadStatus();
                // The other user is the first participant whose URI differs from the current
                // user's URI.
                otherUsersUri = getOtherUsersUri(thread.getParticipants());
                final GetProfileRequest getProfileRequest = new GetProfileRequest(otherUsersUri);
                final GetMessageAvailabilityRequest getMessageAvailabilityRequest = new GetMessageAvailabilityRequest(goodreadsUserUri, otherUsersUri);
                return new BaseTask.TaskChainResult(new BatchTask(getMessageAvailabilityRequest, getProfileRequest) {
                    @Override
                    public BaseTask.TaskChainResult onResponse(Map responseMap, boolean isPartialFailure) {
                        // Responses in the map are keyed by the request objects themselves.
                        final CanMessage uriTo = (CanMessage) ((KcaResponse) responseMap.get(getMessageAvailabilityRequest)).getGrokResource();
                        final Profile uriFrom = (Profile) ((KcaResponse) responseMap.get(getProfileRequest)).getGrokResource();

                        // Both resources are needed. If either is null, an error section is shown
                        // instead, and the title, subject and footer stay unset.
                        if (uriFrom != null && uriTo != null) {
                            boolean isSingleParticipantThread = (thread.getParticipants().size() == 1);
                            messageSection = MessageListSection.newInstance(threadId, isSingleParticipantThread);
                            addSection(messageSection, true);
                            onSectionAddingFinished();
                            otherUsersDisplayName = uriFrom.getDisplayName();
                            setActionBarTitle();
                            setMessageSubject();
                            // Availability is stored before populateFooterView runs, so the footer
                            // picks the right blocked or reply state.
                            messagingBlocked = (uriTo.canMessage() == CanMessage.MessageAvailability.NO);
                            // getView() may be null by now, and populateFooterView then does
                            // nothing.
                            populateFooterView(getView());
                        } else {
                            addSection(new ErrorSection(), true);
                            onSectionAddingFinished();
                        }
                        return null;

                    }
                });

            }
        });
    }

    /**
     * Puts the other user's display name into the thread header string and shows the result as the
     * toolbar title.
     */
    private void setActionBarTitle() {
        String threadTitle = getString(R.string.message_thread_header,
                LString.getSafeDisplay(otherUsersDisplayName));
        ((ToolbarController) getActivity()).setToolbarTitle(threadTitle);
    }

    void setMessageSubject() {
        // Shows a fixed fallback string when the subject is empty.
        fragmentMessageThreadBinding.messageSubject.setText(StringUtils.getStringOrDefaultIfEmpty(threadSubject, R.string.subject_cannot_be_displayed));
    }

    /**
     * Returns at once without a view. Otherwise it loads the current user's avatar, shows the
     * footer, and picks the blocked or available layout from messagingBlocked.
     */
    private void populateFooterView(View fragmentMessageThread) {
        if (fragmentMessageThread == null) return;
        final String actorImageUrl = currentProfileProvider.getUserProfile().getImageURL();
        fragmentMessageThreadBinding.actorImage.loadImage(fragmentMessageThread.getContext(), actorImageUrl, imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        fragmentMessageThreadBinding.replyFooter.setVisibility(View.VISIBLE);

        if (messagingBlocked) {
            setMessagingBlockedView(fragmentMessageThread);
        } else {
            setMessagingAvailableView(fragmentMessageThread);
        }
    }

    /**
     * Hides the input completely and names the other user in a notice that they are not accepting
     * messages.
     */
    private void setMessagingBlockedView(View fragment) {
        fragmentMessageThreadBinding.blockedMessage.setVisibility(View.VISIBLE);
        String message = getString(R.string.user_not_accepting_messages, LString.getSafeDisplay(otherUsersDisplayName));
        fragmentMessageThreadBinding.blockedMessage.setText(message);
        fragmentMessageThreadBinding.replyEditText.setVisibility(View.GONE);
    }

    protected void setMessagingAvailableView(View fragment) {
        // Filters, the text watcher and the progress manager are set up only here, so a blocked
        // thread never gets them.
        fragmentMessageThreadBinding.replyEditText.setFilters(UiUtils.getEmojiFiltersForEditText(this.getActivity()));
        fragmentMessageThreadBinding.replyEditText.addTextChangedListener(createReplyFieldTextWatcher());
        replyButtonViewStateManager = new ProgressViewStateManager(new ProgressViewStateManager.ProgressDialogProgressCallback(
                getActivity(), 0, R.string.message_sending) {
            @Override
            public void onSuccess() {
                // Confirmation is set first. Clearing the field below fires afterTextChanged with
                // an empty draft, which leaves it true.
                setUnsavedChangesConfirm(true);
                super.onSuccess();
                // The local copy is built from the field text, so it must be added before the
                // field is cleared.
                addLastSentMessageToMessageList();
                fragmentMessageThreadBinding.replyEditText.setText("");
                scrollToLastMessage();
            }
        });
    }

    /**
     * Scrolls the list from getListToScroll, which must be a RecyclerView, to position 0.
     */
    protected void scrollToLastMessage() {
        ((RecyclerView) getListToScroll()).scrollToPosition(0);
    }

    protected void addLastSentMessageToMessageList() {
        messageSection.addMessage(createLastSentMessage());
    }

    protected MessageStateContainer createLastSentMessage() {
        // Built from the trimmed field text, attributed to the current user, stamped with the
        // current time and marked read, so it appears without reloading the thread.
        final LString messageContent = new LString(getTrimmedMessage());
        final String NO_URI = "";
        final MutableSingleMessageImpl mutableSingleMessage = new MutableSingleMessageImpl(
                messageContent, currentProfileProvider.getGoodreadsUserUri(), NO_URI, AccessibilityUtils.getCalendar().getTime(), ReadStatus.READ);
        return new MessageStateContainer(mutableSingleMessage, currentProfileProvider.getUserProfile());
    }

    protected TextWatcher createReplyFieldTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and re-evaluates the send button before the length checks.
                updateButtonView();
                final String message = getTrimmedMessage();
                // A new draft after a sent reply must be guarded again.
                if (!message.isEmpty()) {
                    setUnsavedChangesConfirm(false);
                }
                // Error and warning never show together. With a limit of 100 and a threshold of
                // 10, 105 characters shows 5 over, 95 shows 5 remaining, 100 shows 0 remaining,
                // and 89 hides both.
                if (messageTooLong(message)) {
                    final int charactersPastMax = message.length() - maxMessageLength;
                    final String validationMessage = ResUtils.getQuantityString(R.plurals.review_post_form_chars_over, charactersPastMax, charactersPastMax);
                    UiUtils.setTextAndVisibility(validationTextViewsBinding.reviewValidationErrorText, validationMessage);
                    validationTextViewsBinding.reviewValidationWarningText.setVisibility(View.GONE);
                } else if (messageApproachingLimit(message)) {
                    final int charactersLeft = maxMessageLength - message.length();
                    final String validationMessage = ResUtils.getQuantityString(R.plurals.post_form_chars_remaining, charactersLeft, charactersLeft);
                    UiUtils.setTextAndVisibility(validationTextViewsBinding.reviewValidationWarningText, validationMessage);
                    validationTextViewsBinding.reviewValidationErrorText.setVisibility(View.GONE);
                } else {
                    validationTextViewsBinding.reviewValidationWarningText.setVisibility(View.GONE);
                    validationTextViewsBinding.reviewValidationErrorText.setVisibility(View.GONE);
                }
            }
        };
    }


    private void sendMessage() {
        // The request carries the trimmed text, the other user's id parsed from their URI, the
        // current user's id and the newest known message id.
        final String replyTextToSend = getTrimmedMessage();
        final PostReplyMessageThreadRequest request = new PostReplyMessageThreadRequest(
                replyTextToSend, threadId, GrokResourceUtils.parseIdFromURI(otherUsersUri),
                currentProfileProvider.getGoodreadsUserId(), newestMessageId);
        SingleTask task = new SingleTask(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                final MessageThreadReply reply = (MessageThreadReply) response.getGrokResource();
                // A response without a message URI throws IllegalStateException, and the keyboard
                // is hidden only when a URI is present.
                if (TextUtils.isEmpty(reply.getMessageUri())) {
                    throw new IllegalStateException("Message not created for thread: " + threadId);
                }
                UiUtils.hideKeyboard(fragmentMessageThreadBinding.replyEditText);
                return null;
            }
        };
        // Runs with the reply progress manager, whose success callback updates the list. That
        // manager exists only if the available-messaging view was set up.
        this.actionService.execute(task, replyButtonViewStateManager, AnalyticsComponent.MESSAGE_REPLY.getAnalyticsValue());
    }

    @Override
    public void onFirstPageLoaded() {
        final String currentUserUri = currentProfileProvider.getGoodreadsUserId();
        PutThreadReadRequest markAsRead = new PutThreadReadRequest(currentUserUri, threadId, ReadStatus.READ);

        taskService.execute(new SingleTask(markAsRead) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                //if thread mark read request succeeds, update notification count bubble
                taskService.execute(new SingleTask(new GetMessageStatsRequest(currentUserUri)) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                        MessageStatistic messageStatistic = (MessageStatistic) response.getGrokResource();
                        Long unreadThreads = (long) messageStatistic.getUnreadThreadCount();
                        updateNotificationNumber(unreadThreads.intValue());
                        return null;
                    }

                    @Override
                    public boolean handleException(Exception e) {
                        // Count failures are reported under their own tag, then passed to the
                        // default handling.
                        analyticsReporter.reportException(e, MessagesFragment.this.getAnalyticsPageName(), "messages_count_update_fail");
                        return super.handleException(e);
                    }
                });

                return null;
            }

            @Override
            public boolean handleException(Exception e) {
                // Mark-read failures are reported under their own tag, then passed to the default
                // handling.
                analyticsReporter.reportException(e, MessagesFragment.this.getAnalyticsPageName(), "mark_thread_read_fail");
                return super.handleException(e);
            }
        });
    }

    private String getOtherUsersUri(List<String> participants) {
        String currentUserUri = currentProfileProvider.getGoodreadsUserUri();

        // Compares against the current user's URI, not the id used by the requests.
        return ArrayAndListUtils.findFirstMismatch(participants, currentUserUri);
    }

    @Override
    public String getAnalyticsPageName() {
        // Taken from the metric, so the name and the metric always agree.
        return getAnalyticsPageMetric().getPmetMetricName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Covers calls made before onAttach has built the metric; threadId is still null at that
        // point.
        if (pageMetric == null) {
            pageMetric = new PageMetricBuilder(AnalyticsPage.MESSAGE).subPage(AnalyticsSubPage.SHOW).pageTypeID(threadId).build();
        }
        return pageMetric;
    }

    /**
     * Broadcasts locally, with the messages type, the count passed in, which onFirstPageLoaded
     * supplies as the unread thread count.
     */
    private void updateNotificationNumber(int readCount) {
        Intent updateIntent = new Intent(NotificationCenterFragment.INTENT_ACTION_NOTIFICATION_UPDATE);
        updateIntent.putExtra(NotificationCenterFragment.INTENT_EXTRA_NOTIFICATION_TYPE, NotificationCenterFragment.NotificationType.MESSAGES);
        updateIntent.putExtra(NotificationCenterFragment.INTENT_EXTRA_KEY_NUM_NOTIFICATIONS, readCount);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateIntent);
    }

    private String getTrimmedMessage() {
        return fragmentMessageThreadBinding.replyEditText.getText().toString().trim();
    }

    private boolean messageTooLong(String message) {
        // Measures the string as given, so callers pass trimmed text.
        return message.length() > maxMessageLength;
    }

    private boolean messageApproachingLimit(String message) {
        // Also true for messages that are too long, which is why afterTextChanged checks
        // messageTooLong first.
        return message.length() >= (maxMessageLength - warningThreshold);
    }

    @Override
    public boolean hasUnsavedChanges() {
        // A draft of only whitespace counts as no unsaved changes.
        return !TextUtils.isEmpty(getTrimmedMessage());
    }

    @Override
    public boolean onBackButtonPressed() {
        UiUtils.hideKeyboard(fragmentMessageThreadBinding.replyFooter);
        return false;
    }

    @Override
    public void onResume() {
        // The drop shadow is hidden while this screen shows and restored in onStop. Only
        // activities that implement DropShadowController are affected.
        if ((getActivity() instanceof DropShadowController)) {
            ((DropShadowController) getActivity()).hideDropShadow();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((getActivity() instanceof DropShadowController)) {
            ((DropShadowController) getActivity()).showDropShadow();
        }
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return loseDataConfirmed;
    }

    @Override
    public void setUnsavedChangesConfirm(boolean confirm) {
        this.loseDataConfirmed = confirm;
    }

    public void setReplyMessageId(String replyMessageId) {
        // sendMessage passes this id with the next reply.
        newestMessageId = replyMessageId;
    }

}
