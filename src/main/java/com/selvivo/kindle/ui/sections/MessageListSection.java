/*
 * Shows the messages of one thread as an auto-paginating list. Each loadPage call fetches a page
 * for the stored thread id by cursor and appends it to a shared data list, which a
 * MessagesListAdapter renders inside a MergeAdapter. The first page that arrives notifies the
 * target fragment through FirstPageLoadedListener and hands the id of its first message to the
 * parent MessagesFragment as the reply target. addMessage inserts a new entry at index 0 of the
 * same list. The injected profile provider supplies the user id and URI, so injection in onCreate
 * has to run before the adapter is built.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.adapters.MessagesListAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.MessagesListTask;
import com.selvivo.kindle.ui.fragments.MessagesFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.ui.listeners.SwipeRefreshEnabledListener;
import com.selvivo.kindle.ui.statecontainers.MessageStateContainer;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessageListSection extends AutoPaginatingSection {

    private static final String KEY_THREAD_ID = "key_thread_id";
    private static final String KEY_BROADCAST_MODE = "key_broadcast_mod_thread";

    @Inject
    ICurrentProfileProvider currentProfileProvider;

    /**
     * Built at construction. onCreate adds the messages adapter to it, and createListAdapter
     * returns this same instance.
     */
    private MergeAdapter listAdapter = new MergeAdapter(getClass().getSimpleName());
    public MessagesListAdapter messagesListAdapter;
    /**
     * Shared with messagesListAdapter, which renders it. Page loads append to it and addMessage
     * inserts at index 0, so both change what the adapter shows.
     */
    public List data = new ArrayList();
    /**
     * Set once the first page arrives, so the listener call and the reply id are handled only
     * once.
     */
    private boolean firstPageLoaded;
    private FirstPageLoadedListener firstPageLoadedListener;

    public static MessageListSection newInstance(String threadId, boolean broadcastModMode) {
        MessageListSection messageThreadSection = new MessageListSection();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_THREAD_ID, threadId);
        arguments.putBoolean(KEY_BROADCAST_MODE, broadcastModMode);
        messageThreadSection.setArguments(arguments);
        return messageThreadSection;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement SwipeRefreshEnabledListener, or this cast throws
        // ClassCastException. Swipe-to-refresh is then turned off for it.
        SwipeRefreshEnabledListener swipeRefreshEnabledListener = (SwipeRefreshEnabledListener) activity;
        swipeRefreshEnabledListener.setSwipeToRefreshEnabled(false);

        // The target fragment is expected to implement FirstPageLoadedListener. It is notified
        // when the first page is loaded.
        firstPageLoadedListener = (FirstPageLoadedListener) getTargetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Injection fills currentProfileProvider, which the lines below read, so it has to come
        // first.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

        boolean broadcastModMode =
                getArguments().getBoolean(KEY_BROADCAST_MODE);

        String currentUserUri = currentProfileProvider.getGoodreadsUserUri();
        messagesListAdapter = new MessagesListAdapter(data,
                ImageConfigFactory.SMALL.imageConfig,
                getImageDownloader(),
                currentUserUri,
                broadcastModMode);
        listAdapter.addAdapter(messagesListAdapter);
    }

    @Override
    protected void loadPage(String cursor, int itemsCount, LoadingTaskService taskService) {
        // The cursor picks which page of this thread to fetch. The thread id comes from the
        // arguments set in newInstance.
        String threadId = getArguments().getString(KEY_THREAD_ID);
        String currentUserId = currentProfileProvider.getGoodreadsUserId();

        GetThreadRequest getThreadRequest = new GetThreadRequest(currentUserId, threadId, cursor);

        taskService.execute(
                new MessagesListTask(getThreadRequest, currentProfileProvider.getUserProfile()) {
                    @Override
                    protected void onMessagesLoaded(String cursor, List<MessageStateContainer> messages) {
                        if (!firstPageLoaded) {
                            firstPageLoadedListener.onFirstPageLoaded();
                            firstPageLoaded = true;

                            // Parses the id from the URI of the first message in the first page
                            // and makes it the reply target. The section list fragment must be a
                            // MessagesFragment for this cast to succeed.
                            String lastMessageId = GrokResourceUtils.parseIdFromURI(messages.get(0)
                                    .getMessage()
                                    .getURI());
                            ((MessagesFragment) getSectionListFragment()).setReplyMessageId(lastMessageId);

                        }
                        // Appends the page before handing the response cursor to the paginating
                        // base class.
                        data.addAll(messages);
                        onPageLoaded(cursor);
                    }
                }
        );
    }

    @Override
    protected RecyclerView.Adapter createListAdapter() {
        return listAdapter;
    }

    public interface FirstPageLoadedListener {
        void onFirstPageLoaded();
    }

    public void addMessage(MessageStateContainer messageStateContainer) {
        // A new message goes ahead of all loaded pages, at index 0. The whole adapter is then
        // refreshed rather than a single inserted row.
        data.add(0, messageStateContainer);
        messagesListAdapter.notifyDataSetChanged();
    }

}
