/*
 * Lists a profile's message threads as an auto-paginating list, with a placeholder row when there
 * are none. createListAdapter builds the data list, a ThreadListAdapter over it and the
 * empty-state adapter, all inside one MergeAdapter. loadPage fetches pages by cursor and either
 * appends threads or sets the empty flag. A broadcast receiver, registered on attach, listens for
 * the new-thread action. On receipt it clears the list and reloads the first page with the task
 * service remembered from the first-page load.
 */
package com.selvivo.kindle.ui.sections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.restricted.webservices.grok.GetMessageThreadsRequest;
import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ThreadListAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.ThreadsListTask;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessagesThreadSection extends AutoPaginatingSection {

    private static final String KEY_PROFILE_ID = "$PROFILEID";
    private static final String KEY_NEW_UPDATES = "key_new_updates";
    private static final String NEW_THREAD_CREATED_ACTION = "com.selvivo.kindle.new_thread_created";

    private MergeAdapter adapter = new MergeAdapter(this.getClass().getSimpleName());
    /**
     * Created in createListAdapter and shared with threadListAdapter. The receiver and the load
     * callbacks use it, so they rely on that method having run.
     */
    private List data;
    /**
     * While true, the empty-state adapter reports one row. An empty response sets it and a
     * new-thread broadcast clears it.
     */
    private boolean emptyThreads;
    private ThreadListAdapter threadListAdapter;
    @Inject
    AnalyticsReporter analyticsReporter;
    private BroadcastReceiver messageSentReceiver;
    /**
     * Task service from the latest load with a null cursor. The receiver reuses it to reload from
     * the start.
     */
    private LoadingTaskService firstPageTaskService;

    public static MessagesThreadSection newInstance(String goodreadsProfileId, boolean newThreadFlow) {
        MessagesThreadSection messageThreadSection = new MessagesThreadSection();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PROFILE_ID, goodreadsProfileId);
        arguments.putBoolean(KEY_NEW_UPDATES, newThreadFlow);
        messageThreadSection.setArguments(arguments);
        return messageThreadSection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered here and unregistered in onDetach with the same receiver instance, so the two
        // calls must stay paired.
        messageSentReceiver = createMessageSentReceiver();
        BroadcastUtils.registerBroadcastReceiver(activity, new IntentFilter(NEW_THREAD_CREATED_ACTION),
                messageSentReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), messageSentReceiver);
    }

    private BroadcastReceiver createMessageSentReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The size is read before clearing so the removal range covers the old rows. With
                // 5 threads, this reports positions 0 to 4 as removed.
                int size = data.size();
                data.clear();
                threadListAdapter.notifyItemRangeRemoved(0, size);
                // Clearing the flag hides the placeholder row before the reload. The merge adapter
                // is refreshed so its row count follows.
                emptyThreads = false;
                adapter.notifyDataSetChanged();
                // A null cursor requests the first page again.
                loadPage(null, getFirstPageSize(), firstPageTaskService);
            }
        };
    }

    @Override
    protected MergeAdapter createListAdapter() {
        data = new ArrayList<>();
        threadListAdapter = new ThreadListAdapter(
                data, ImageConfigFactory.SMALL.imageConfig, getImageDownloader());
        adapter.addAdapter(threadListAdapter);
        // Added after the thread adapter, so the placeholder row, when shown, comes after any
        // thread rows.
        adapter.addAdapter(new EmptyViewAdapter());
        return adapter;
    }

    @Override
    protected void loadPage(String cursor, int itemsCount, LoadingTaskService taskService) {
        // Only first-page loads, which pass a null cursor, record their service for the broadcast
        // reload.
        if(cursor==null) {
            firstPageTaskService = taskService;
        }
        String profileId = getArguments().getString(KEY_PROFILE_ID, null);
        boolean newFlag = getArguments().getBoolean(KEY_NEW_UPDATES, false);

        GetMessageThreadsRequest getMessageThreadsRequest =
                new GetMessageThreadsRequest(profileId, cursor);
        // The new-updates flag both bypasses the request cache and is passed on to the task.
        getMessageThreadsRequest.skipCache(newFlag);
        taskService.execute(new ThreadsListTask(analyticsReporter, getMessageThreadsRequest, newFlag) {
            @Override
            protected void onThreadsLoaded(String cursor, List threads) {
                // The current size is the insert position. With 10 threads shown and 10 more
                // loaded, this notifies 10 rows inserted starting at position 10.
                int curSize = data.size();
                data.addAll(threads);
                threadListAdapter.notifyItemRangeInserted(curSize, threads.size());
                onPageLoaded(cursor);

            }

            @Override
            protected void onEmptyThreads() {
                // emptyThreads is reset when a new thread reloads the list.
                emptyThreads = true;
                adapter.notifyDataSetChanged();
                // Passes a null cursor to the base class in place of a next-page cursor.
                onPageLoaded(null);
            }
        });
    }

    /**
     * Shows a single placeholder row once the user turns out to have no message threads.
     */
    public class EmptyViewAdapter extends RecyclerView.Adapter<ConcreteViewHolder> {

        @NonNull
        @Override
        public ConcreteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView emptyText;
            View emptyView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.standard_list_empty, parent, false);
            emptyText = UiUtils.findViewById(emptyView, R.id.empty_state_text);
            emptyText.setText(getString(R.string.message_threads_empty));
            return new ConcreteViewHolder(emptyView);
        }

        @Override
        public void onBindViewHolder(@NonNull ConcreteViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // One placeholder row only while the enclosing section's emptyThreads flag is set.
            return emptyThreads ? 1 : 0;
        }

    }

}
