package com.selvivo.kindle.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleMessage;
import com.amazon.kindle.restricted.grok.ReadStatus;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.MessageStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Collections;
import java.util.List;

/**
 * Shows the messages of one conversation and marks unread ones as seen by invalidating their cache
 * entries.
 */
public class MessagesListAdapter extends RVArrayAdapter<MessageStateContainer, MessagesListAdapter.SingleMessageViewHolder> {
    private final ImageConfig imageConfig;
    private final ImageDownloader imageDownloader;
    private final String currentUserUri;
    private boolean isGroupBroadcastModThread;

    // Due to the invalidation of messages that happens on entry to the conversation,
    // it's possible for the unread indicator to disappear while the conversation is open,
    // resulting in an adapter item change for that conversation entry.  So we track which messages
    // in the current list we have invalidated to prevent needlessly posting invalidations when
    // the unread status of that message is changed as a result of that invalidation posting.
    private final SparseBooleanArray invalidatedKeys = new SparseBooleanArray();

    /**
     * When isGroupBroadcastModThread is true, messages sent by the current user can still show as
     * unread.
     */
    public MessagesListAdapter(List<MessageStateContainer> list,
                               ImageConfig imageConfig,
                               ImageDownloader imageDownloader,
                               String currentUserUri,
                               boolean isGroupBroadcastModThread) {
        super(list);
        this.imageConfig = imageConfig;
        this.imageDownloader = imageDownloader;
        this.currentUserUri = currentUserUri;
        this.isGroupBroadcastModThread = isGroupBroadcastModThread;
    }

    @Override
    public SingleMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
        return new SingleMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SingleMessageViewHolder holder, int position) {
        // set visibility of review divider at top of list
        holder.staticReviewDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Bound values are always set on both branches below so recycled holders never keep stale
        // text or visibility.
        final MessageStateContainer messageStateContainer = get(position);
        final Profile actor = messageStateContainer.getActor();
        final SingleMessage singleMessage = messageStateContainer.getMessage();

        String message = singleMessage.getBody().getDisplay();
        holder.messageBody.setText(StringUtils.getStringOrDefaultIfEmpty(message, R.string.message_cannot_be_displayed));
        holder.messageActor.setText(LString.getSafeDisplay(actor.getDisplayName()));
        // The content description is only set when a name exists, so a recycled holder can keep
        // the previous actor's description.
        if (actor.getDisplayName() != null) {
            holder.actorImageView.setContentDescription(holder.actorImageView.getContext().getString(R.string.link, actor.getDisplayName().toString()));
        }
        holder.actorImageView.loadImage(holder.itemView.getContext(), actor.getImageURL(), imageDownloader, imageConfig);
        holder.actorImageView.setOnClickListener(createProfileClickListener(actor));
        holder.messageActor.setOnClickListener(createProfileClickListener(actor));
        // The HTML body overwrites the plain text set above only when the body's display text is
        // non-empty.
        if (!LString.getSafeDisplay(singleMessage.getBody()).isEmpty())
            holder.messageBody.setHtml(messageStateContainer, imageDownloader);

        DateUtils.setTimestamp(holder.timestamp, singleMessage.getCreatedAt());

        Context context = holder.timestamp.getContext();

        // Precedence: own non-broadcast messages, or any message not UNREAD, are shown as read.
        if (actor.getURI().equals(currentUserUri) && !isGroupBroadcastModThread ||
            singleMessage.getReadStatus() != ReadStatus.UNREAD) {
            holder.timestamp.setTextAppearance(context, R.style.message_read_timestamp);
            holder.unreadIndicator.setVisibility(View.GONE);
        } else {
            holder.unreadIndicator.setVisibility(View.VISIBLE);

            // The first time we are coming into this conversation after seeing the unread indicator,
            // post an invalidation request.  This will cause the grok cache to notify this fragment
            // that it needs to refresh itself, and this callback will be invoked again, for the second
            // and final time in this scenario, and this message will render with a "read" timestamp
            // reflecting the fact that we have invalidated to reflect the fact that we have viewed
            // this message.
            if (!invalidatedKeys.get(position)) {
                // Asks the cache to refetch this message so its status comes back as read and this
                // bind runs once more.
                GrokCacheManager.invalidateByKeys(
                        Collections.singletonList(
                                GrokResourceUtils.getMessageCacheKey(
                                    GrokResourceUtils.parseIdFromURI(
                                        singleMessage.getURI()
                                    )
                                )
                        )
                );

                // Keyed by adapter position, not message id, so inserting or reordering items can
                // shift which messages count as already invalidated.
                invalidatedKeys.put(position, true);
            }
        }
    }

    /**
     * The context must implement ResourceOnClickListener, otherwise a click throws
     * ClassCastException.
     */
    private View.OnClickListener createProfileClickListener(final Profile profile) {
        return new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((ResourceOnClickListener) view.getContext()).onResourceClicked(profile);
            }
        };
    }

    class SingleMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView readMoreView;
        private ImageSupportingTextView messageBody;
        private TextView messageActor;
        private CircularProfileProgressView actorImageView;
        private TextView  timestamp;
        private TextView  unreadIndicator;
        private View staticReviewDivider;

        SingleMessageViewHolder(View itemView) {
            super(itemView);
            this.readMoreView = (TextView) UiUtils.findViewById(itemView, R.id.messages_read_more);
            this.messageBody = (ImageSupportingTextView) UiUtils.findViewById(itemView, R.id.message_body);
            this.messageActor = (TextView) UiUtils.findViewById(itemView, R.id.message_actor);
            this.actorImageView = (CircularProfileProgressView) UiUtils.findViewById(itemView, R.id.actor_image);
            this.timestamp = (TextView) UiUtils.findViewById(itemView, R.id.message_timestamp);
            this.unreadIndicator = (TextView) UiUtils.findViewById(itemView, R.id.unread_indicator);
            this.staticReviewDivider = UiUtils.findViewById(itemView,  R.id.static_review_divider);

            messageBody.setReadMoreListener(new ExpandingReadMoreListener(readMoreView, messageBody));
        }
    }
}
