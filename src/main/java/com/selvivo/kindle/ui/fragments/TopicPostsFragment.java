/*
 * Shows the posts of one discussion topic with a reply box below them, and lets group members post
 * replies. newInstance puts the topic URI, group URI, topic name and folder name in the arguments.
 * onAttach reads the length limit and builds the loading task service. onViewCreated wires the
 * header, avatar, sort toggle and reply box. doAddSections adds the posts section and, when a
 * group URI is present, starts a membership check. That check sets isGroupMember, which decides
 * both whether the topic is marked read and whether the send button posts or shows a non-member
 * dialog.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.GroupMembership;
import com.amazon.kindle.grok.Topic;
import com.amazon.kindle.restricted.grok.ReadStatus;
import com.amazon.kindle.restricted.grok.TopicImpl;
import com.amazon.kindle.restricted.webservices.grok.GetGroupMembershipRequest;
import com.amazon.kindle.restricted.webservices.grok.GetTopicRequest;
import com.amazon.kindle.restricted.webservices.grok.PostTopicPostRequest;
import com.amazon.kindle.restricted.webservices.grok.PutTopicReadRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.activity.ToolbarController;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.sections.TopicPostsListSection;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.CircleProgressImageView;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;
import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;

import javax.inject.Inject;

public class TopicPostsFragment extends SectionListFragment implements UnsavedChangesListener {

    /**
     * Argument keys. TOPIC_URI is also reused as the saved-state key for topicUri.
     */
    private static final String TOPIC_URI = "topic_uri";
    private static final String GROUP_URI = "group_uri";
    private static final String TOPIC_NAME = "topic_name";
    private static final String GROUP_FOLDER_NAME = "group_folder_name";

    /**
     * Upper bound on the trimmed reply length. It is read from resources in onAttach, and the text
     * watcher compares against it.
     */
    private int maxMessageLength;

    /**
     * Passed to the posts section in doAddSections when the section is created. The sort button
     * flips it.
     */
    private boolean reverseOrder = false;

    /**
     * Stays false until the membership request in markTopicAsRead returns MEMBER, and stays false
     * for good when no group URI is given. Until then the send button shows the non-member dialog
     * instead of posting.
     */
    private boolean isGroupMember;

    /**
     * Created in doAddSections and used only by sendReplyListener to post replies.
     */
    private ActionTaskService actionTaskService;

    @Inject AnalyticsReporter analyticsReporter;

    /**
     * Built in onAttach. It runs both the membership check and the mark-read request.
     */
    private LoadingTaskService taskService;

    /**
     * Copy of the topic URI used for the page metric. It comes from the arguments in onAttach and
     * is replaced from saved state in onViewCreated.
     */
    private String topicUri;

    private EditText replyField;
    private ImageButton sendButton;

    /**
     * How many characters below maxMessageLength the remaining-characters warning starts to show.
     */
    final int warningThreshold = ResUtils.getInteger(R.integer.review_show_chars_remaining_threshold);

    /**
     * Backs the UnsavedChangesListener confirmation flag that setUnsavedChangesConfirm writes.
     */
    private boolean loseDataConfirmed = false;

    public TopicPostsFragment() {
        // The layout supplies the header, avatar, sorter, reply field, send button and validation
        // texts that onViewCreated and setupCommentBox look up.
        super(new SectionListFragment.Builder().withLayout(R.layout.fragment_topic_posts)
                  .stackItemsFromBottom(true));
    }

    public static TopicPostsFragment newInstance(
            String folderName, String topicUri, String topicName, String groupUri) {
        TopicPostsFragment fragment = new TopicPostsFragment();

        Bundle arguments = new Bundle();
        arguments.putString(GROUP_FOLDER_NAME, folderName);
        arguments.putString(TOPIC_URI, topicUri);
        arguments.putString(TOPIC_NAME, topicName);
        arguments.putString(GROUP_URI, groupUri);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Fills the @Inject fields such as analyticsReporter on this instance.
        MyApplication.getInstance().getGoodreadsAppComponent().
                inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps topicUri across recreation; onViewCreated reads it back.
        outState.putString(TOPIC_URI, topicUri);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            topicUri = savedInstanceState.getString(TOPIC_URI);
        }

        if (view == null) {
            return;
        }

        // With no topic name in the arguments, fetchTopicName fills the header once its request
        // returns. Otherwise the header is set right away.
        if (StringUtils.isBlank(getArguments().getString(TOPIC_NAME))) {
            fetchTopicName(getArguments().getString(TOPIC_URI), view);
        } else {
            UiUtils.setText(view, R.id.post_header, getArguments().getString(TOPIC_NAME));
        }
        CircleProgressImageView imageView = (CircularProfileProgressView) UiUtils.findViewById(view, R.id.actor_image);
        // Stays null when there is no profile provider or no profile, and loadImage is then called
        // with a null URL.
        String imageURL = null;
        if (currentProfileProvider != null && currentProfileProvider.getUserProfile() != null) {
            imageURL = currentProfileProvider.getUserProfile().getImageURL();
        }
        imageView.loadImage(view.getContext(),
                            imageURL,
                            imageDownloader,
                            ImageConfigFactory.STANDARD.imageConfig);

        View sortButton = UiUtils.findViewById(view, R.id.post_sorter);
        // The new order only takes effect when doAddSections next creates the posts section, which
        // reads reverseOrder at that point.
        sortButton.setOnClickListener(v -> {
            reverseOrder = !reverseOrder;
            onRefresh();
        });

        // Must be assigned before setupCommentBox, which reads the field's text and attaches the
        // watcher to it.
        replyField = UiUtils.findViewById(view, R.id.reply_edit_text);
        setupCommentBox(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is only set when a folder name was given, and onDestroyView clears it again.
        // The activity must implement ToolbarController or the cast fails.
        if (!StringUtils.isBlank(getArguments().getString(GROUP_FOLDER_NAME))) {
            ToolbarController toolbarController =  (ToolbarController)getActivity();
            toolbarController.setToolbarTitle(getArguments().getString(GROUP_FOLDER_NAME));
        }
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Whitespace-only text counts as no change because the message is trimmed first. Before
        // the view exists, getTrimmedMessage returns an empty string, so this is false.
        String trimmedMessage = getTrimmedMessage();
        return !TextUtils.isEmpty(trimmedMessage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        maxMessageLength = activity.getResources().getInteger(R.integer.max_topic_post_length);
        // Both the length limit and this service are set when the fragment attaches. The text
        // watcher and markTopicAsRead use them later.
        taskService = makeLoadingTaskService(new LoadingViewStateManager(activity));
        if (getArguments() != null) {
            topicUri = getArguments().getString(TOPIC_URI);
        }
    }

    @Override
    protected void doAddSections(LoadingTaskService taskService) {
        actionTaskService = ActionTaskService.newInstance(
                getBaseKcaService(), getActivity(), this, getAnalyticsPageName());

        // The posts section takes the topic URI straight from the arguments, together with the
        // current reverseOrder value.
        addSection(TopicPostsListSection.newInstance(
                getArguments().getString(TOPIC_URI), reverseOrder), true);
        onSectionAddingFinished();
        // Read state is only tracked for group topics. Without a group URI no membership check
        // runs and isGroupMember stays false.
        if (!StringUtils.isBlank(getArguments().getString(GROUP_URI))) {
            markTopicAsRead();
        }
    }

    private void fetchTopicName(String topicUri, View parentView) {
        GetTopicRequest request = new GetTopicRequest(topicUri);

        backgroundKcaService.execute(new KcaSingleTask(request) {
            @Override
            public void onSuccess(KcaResponse result) {
                Topic topic = (Topic) result.getGrokResource();
                String title = topic.getTitle();
                // Storing the title in the arguments means a recreated fragment finds a non-blank
                // name and skips this fetch.
                getArguments().putString(TOPIC_NAME, title);
                UiUtils.setText(parentView, R.id.post_header, getArguments().getString(TOPIC_NAME));
            }
        });
    }

    private void markTopicAsRead() {
        // The group ID is parsed out of the group URI and paired with the current user's ID.
        GetGroupMembershipRequest request = new GetGroupMembershipRequest(
                GrokResourceUtils.parseIdFromURI(getArguments().getString(GROUP_URI)),
                currentProfileProvider.getGoodreadsUserId());

        SingleTask membershipCheckTask = new SingleTask(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse result) {
                GroupMembership membership = (GroupMembership) result.getGrokResource();
                // The same flag gates sendReplyListener, so this result also decides whether
                // replies can be posted.
                isGroupMember = membership.getMemberhsipStatus() == GroupMembership.MembershipStatus.MEMBER;
                if (!isGroupMember) {
                    // Only group members mark topics as read.
                    return null;
                }

                String topicId = GrokResourceUtils.parseIdFromURI(getArguments().getString(TOPIC_URI));
                PutTopicReadRequest readStatusRequest = new PutTopicReadRequest(topicId);

                // Looked up before the request is sent. It is null when the topic is not cached,
                // and then only the server is updated.
                TopicImpl cachedTopic =
                        (TopicImpl) GrokCacheManager.getResource(
                                GrokResourceUtils.getTopicURI(topicId));

                SingleTask markReadTask = new SingleTask(readStatusRequest) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse result) {
                        // Also marks the cached copy read, so the cache matches the server without
                        // a new fetch.
                        if (cachedTopic != null) {
                            cachedTopic.setReadStatus(ReadStatus.READ);
                        }
                        return null;
                    }
                };
                // A 403 response also counts as success.
                markReadTask.setAdditionalSuccessfulCodes(HttpURLConnection.HTTP_FORBIDDEN);
                // The mark-read task is queued only from inside the membership callback, so it
                // never runs for non-members.
                taskService.execute(markReadTask);
                return null;
            }
        };

        taskService.execute(membershipCheckTask);
    }

    @Override
    public void onDestroyView() {
        // Clears the toolbar title set in onResume. The activity must implement ToolbarController.
        super.onDestroyView();
        ((ToolbarController)getActivity()).clearToolbarTitle();
    }

    private View.OnClickListener sendReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Non-members get a dialog instead of a post, and so does anyone whose membership
            // check has not returned yet.
            if (!isGroupMember) {
                GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                        .setMessage(R.string.topic_post_non_member_message)
                        .setPositiveButton(R.string.dismiss, null)
                        .show();
            } else {
                // Disabled while the request is in flight so one tap posts once. Both callbacks
                // enable it again.
                sendButton.setEnabled(false);
                String messageText = getTrimmedMessage();
                String topicId = getArguments().getString(TOPIC_URI);
                // The post request takes the bare topic ID parsed from the argument URI, not the
                // URI itself.
                String parsedId = GrokResourceUtils.parseIdFromURI(topicId);
                SingleTask postTask = new SingleTask(new PostTopicPostRequest(parsedId, messageText)) {
                    @Override
                    public BaseTask.TaskChainResult onSuccess(KcaResponse result) {
                        sendButton.setEnabled(true);
                        // Clearing the field fires the text watcher, which disables send again
                        // because the text is now blank. The enable just above therefore only
                        // lasts until this line.
                        replyField.setText("");
                        onRefresh();
                        return null;
                    }

                    @Override
                    public boolean handleException(Exception e) {
                        sendButton.setEnabled(true);
                        // The snackbar is anchored on the tapped send button. The typed text is
                        // left in place so it can be sent again.
                        Snackbar.make(v, R.string.topic_post_error, Snackbar.LENGTH_LONG).show();
                        return true;
                    }
                };
                actionTaskService.execute(postTask, null, getAnalyticsPageName());
            }

        }
    };

    private void setupCommentBox(View view) {
        sendButton = UiUtils.findViewById(view, R.id.send_message_button);
        sendButton.setOnClickListener(sendReplyListener);
        // Starts disabled when the field is blank, as on first display.
        sendButton.setEnabled(!StringUtils.isBlank(replyField.getText().toString()));

        TextView validationWarningView = UiUtils.findViewById(view, R.id.review_validation_warning_text);
        TextView validationErrorView = UiUtils.findViewById(view, R.id.review_validation_error_text);

        // Apply no emoji filter
        replyField.setFilters(UiUtils.getEmojiFiltersForEditText(getActivity()));

        // Validate message length against the maximum
        replyField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Enable/disable send button based on whether text field is empty
                sendButton.setEnabled(!StringUtils.isBlank(s.toString()));

                // The limits are checked on the trimmed text, while the send-button check above
                // looks at the raw text.
                String trimmedMessage = getTrimmedMessage();

                // Worked example with maxMessageLength 500 and warningThreshold 50. At 505
                // characters the error shows 5 over and send is disabled. At 470 the warning shows
                // 30 remaining, and at 449 both messages are hidden. At exactly 500 the text is
                // not too long and shows 0 remaining.
                if (messageTooLong(trimmedMessage)) {
                    int numCharsOver = trimmedMessage.length() - maxMessageLength;
                    String messageTooLongWarning = ResUtils.getQuantityString(R.plurals.review_post_form_chars_over,
                            numCharsOver, numCharsOver);
                    UiUtils.setTextAndVisibility(validationErrorView, messageTooLongWarning);
                    // Overrides the enable set at the top of this method, so an over-long reply
                    // cannot be sent.
                    sendButton.setEnabled(false);
                    validationWarningView.setVisibility(View.GONE);

                    // Message is approaching the limit, warn user
                } else if (messageApproachingLimit(trimmedMessage)) {
                    int remainingCharNum = maxMessageLength - trimmedMessage.length();
                    UiUtils.setTextAndVisibility(validationWarningView,
                            ResUtils.getQuantityString(R.plurals.post_form_chars_remaining, remainingCharNum, remainingCharNum));
                    validationErrorView.setVisibility(View.GONE);

                    // Message length is fine, clear validation messages
                } else {
                    validationWarningView.setVisibility(View.GONE);
                    validationErrorView.setVisibility(View.GONE);
                }
            }
        });
    }

    private String getTrimmedMessage() {
        // The field is null until onViewCreated assigns it, and the message then counts as empty.
        if (replyField != null) {
            return replyField.getText().toString().trim();
        }

        return "";
    }

    private boolean messageTooLong(String trimmedParagraph) {
        return trimmedParagraph.length() > maxMessageLength;
    }

    private boolean messageApproachingLimit(String trimmedParagraph) {
        // Inclusive bound: the warning starts at exactly maxMessageLength minus warningThreshold
        // characters.
        return trimmedParagraph.length() >= (maxMessageLength - warningThreshold);
    }

    @Override
    public String getAnalyticsPageName() {
        return AnalyticsPage.GROUP.getPageName();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        // Built anew on each call so it carries the current topicUri, which can change when saved
        // state is restored.
        return new PageMetricBuilder(AnalyticsPage.GROUP).subPage(AnalyticsSubPage.TOPIC).
                pageTypeID(topicUri).build();
    }

    @Override
    public boolean isUnsavedChangesConfirmed() {
        return loseDataConfirmed;
    }

    @Override
    public void setUnsavedChangesConfirm(boolean confirm) {
        loseDataConfirmed = confirm;
    }
}
