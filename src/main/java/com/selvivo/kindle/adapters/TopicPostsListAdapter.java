/*
 * Binds a list of topic-post row state into RecyclerView rows. onCreateViewHolder inflates the
 * message row layout, and the view holder looks up its child views once. onBindViewHolder then
 * fills in the author image, author name, HTML body and timestamp for each position. The image
 * config and downloader given to the constructor are shared by every bound row. Tapping an author
 * avatar hides the keyboard and passes the author profile to the hosting context.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.TopicPost;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.TopicPostRowStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.List;

public class TopicPostsListAdapter extends RVArrayAdapter<TopicPostRowStateContainer, TopicPostsListAdapter.TopicPostRowViewHolder>{
    private final ImageConfig imageConfig;
    private final ImageDownloader imageDownloader;

    public TopicPostsListAdapter(List<TopicPostRowStateContainer> topicPostRows, ImageConfig imageConfig, ImageDownloader imageDownloader) {
        super(topicPostRows);
        this.imageConfig = imageConfig;
        this.imageDownloader = imageDownloader;
    }

    @Override
    public TopicPostRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TopicPostRowViewHolder topicPostRowViewHolder = null;

        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
        topicPostRowViewHolder = new TopicPostRowViewHolder(view);

        return topicPostRowViewHolder;
    }

    @Override
    public void onBindViewHolder(TopicPostRowViewHolder holder, int position) {
        // Reads from the row list handed to the constructor through RVArrayAdapter.
        TopicPostRowStateContainer topicPostRowStateContainer = get(position);

        TopicPost topicPost = topicPostRowStateContainer.getTopicPost();
        Profile author = topicPostRowStateContainer.getPostAuthor();

        // Each branch sets the image, the name and the click listener, because a recycled holder
        // keeps whatever the previous row set. The else branch clears the listener so an anonymous
        // row cannot open a former row's profile.
        if(author != null){
            holder.postAuthorImage.loadImage(holder.itemView.getContext(), author.getImageURL(), imageDownloader, imageConfig);
            holder.postAuthorImage.setOnClickListener(createProfileClickListener(author));
            holder.postAuthorName.setText(author.getDisplayName().getDisplay());
        } else {
            holder.postAuthorImage.setImageResource(R.drawable.unknown_profile_empty);
            holder.postAuthorName.setText(R.string.anonymous_user_title);
            holder.postAuthorImage.setOnClickListener(null);
        }

        // Passes the whole row state container, not just the post text, together with the shared
        // downloader for any images in the body.
        holder.postBody.setHtml(topicPostRowStateContainer, imageDownloader);

        // Assumes every row state holds a non-null TopicPost; a null one throws here.
        DateUtils.setTimestamp(holder.postTimeStamp, topicPost.getCreatedAtTime());
    }

    static class TopicPostRowViewHolder extends RecyclerView.ViewHolder{
        private CircularProfileProgressView postAuthorImage;
        private TextView postAuthorName;
        private TextView readMoreView;
        private ImageSupportingTextView postBody;
        private TextView postTimeStamp;

        /**
         * The constructor is private, so only the enclosing adapter creates holders.
         */
        private TopicPostRowViewHolder(View itemView) {
            super(itemView);
            postAuthorImage = UiUtils.findViewById(itemView, R.id.actor_image);
            postAuthorName = UiUtils.findViewById(itemView, R.id.message_actor);
            readMoreView = UiUtils.findViewById(itemView, R.id.messages_read_more);
            postBody = UiUtils.findViewById(itemView, R.id.message_body);
            postTimeStamp = UiUtils.findViewById(itemView, R.id.message_timestamp);

            // The read-more listener is wired once per holder, tying this holder's readMoreView
            // and postBody together across every later rebind.
            postBody.setReadMoreListener(new ExpandingReadMoreListener(readMoreView, postBody));

            // The row layout contains an unread marker that these rows never show. Binding never
            // touches it, so hiding it once at creation is enough.
            UiUtils.findViewById(itemView, R.id.unread_indicator).setVisibility(View.GONE);
        }
    }

    /**
     * The listener captures the author for that row. The view's context must implement
     * ResourceOnClickListener, otherwise the cast throws ClassCastException on click.
     */
    private View.OnClickListener createProfileClickListener(final Profile author) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.hideKeyboard(view);
                ((ResourceOnClickListener)view.getContext()).onResourceClicked(author);
            }
        };
    }
}
