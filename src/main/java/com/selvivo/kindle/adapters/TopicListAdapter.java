/*
 * Binds topic rows for one discussion folder, showing title, starter, comment count, last-post
 * time and an unread marker. The constructor fills its injected fields from the application
 * component, then stores the folder name and group URI. Each row's click handler passes those two
 * values, plus the topic's URI and title, to open the topic's posts screen. The host context must
 * implement NavigationListener for that navigation to work.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Topic;
import com.amazon.kindle.restricted.grok.ReadStatus;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.TopicPostsFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.statecontainers.TopicRowStateContainer;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.List;

import javax.inject.Inject;

public class TopicListAdapter extends RVArrayAdapter<TopicRowStateContainer, TopicListAdapter.TopicRowViewHolder> {

    private final String folderName;
    private final String groupUri;

    @Inject
    AnalyticsReporter analyticsReporter;

    public TopicListAdapter(final List list, final String folderName, final String groupUri){
        super(list);
        // Injection runs inside the constructor, so the application instance and its component
        // must already exist when the adapter is created.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.folderName = folderName;
        this.groupUri = groupUri;
    }

    @Override
    public TopicRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TopicRowViewHolder(inflater.inflate(R.layout.list_item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicRowViewHolder holder, int position) {
        // Both values come from the same element. A null starter is handled below, but the topic
        // is dereferenced without a check.
        final Topic topic = this.get(position).getTopic();
        final Profile profile = this.get(position).getTopicStarter();
        holder.topicName.setText(topic.getTitle());

        if (profile != null) {
            holder.topicStarter.setText(ResUtils.getStringByResId(R.string.topic_starter, profile.getDisplayName().getDisplay()));
        } else {
            // A missing starter profile shows the anonymous-user title instead of a name.
            holder.topicStarter.setText(ResUtils.getStringByResId(R.string.anonymous_user_title));
        }

        // The post count is narrowed from long to int for the plural lookup, so a count beyond the
        // int range would wrap.
        final int val = (int)topic.getTopicPostUriCount();
        holder.topicComments.setText(ResUtils.getQuantityString(R.plurals.topic_comments, val, val));

        DateUtils.setTimestamp(holder.topicTimestamp, topic.getLastTopicPostTime());
        // INVISIBLE rather than GONE keeps the indicator's space in the layout on read rows.
        holder.topicUnreadIndicator.setVisibility(topic.getReadStatus() == ReadStatus.READ ? View.INVISIBLE : View.VISIBLE);

        // Any status other than READ is styled as unread, both here and in the indicator above.
        final int timestampStyle = (topic.getReadStatus() == ReadStatus.READ) ? R.style.message_read_timestamp : R.style.message_unread_timestamp;
        holder.topicTimestamp.setTextAppearance(holder.itemView.getContext(), timestampStyle);

        ((View)holder.topicName.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationListener) v.getContext()).navigateTo(TopicPostsFragment.newInstance(folderName, topic.getTopicUri(), topic.getTitle(), groupUri));
            }
        });
    }

    /**
     * Caches the row's title, starter, comment count, timestamp and unread indicator views, each
     * looked up once per inflated row.
     */
    static class TopicRowViewHolder extends RecyclerView.ViewHolder {
        private TextView topicName;
        private TextView topicStarter;
        private TextView topicComments;
        private TextView topicTimestamp;
        private ImageView topicUnreadIndicator;

        private TopicRowViewHolder(View v) {
            super(v);
            topicName = UiUtils.findViewById(v, R.id.topic_name);
            topicStarter = UiUtils.findViewById(v, R.id.topic_starter);
            topicComments = UiUtils.findViewById(v, R.id.topic_comments);
            topicTimestamp = UiUtils.findViewById(v, R.id.topic_timestamp);
            topicUnreadIndicator = UiUtils.findViewById(v, R.id.topic_unread_indicator);
        }
    }


}
