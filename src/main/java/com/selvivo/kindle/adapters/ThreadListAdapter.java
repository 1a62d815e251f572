/*
 * Binds a list of message threads into rows that show sender, subject, body preview, avatar,
 * timestamp and a read or unread style. Each list element is cast to ThreadStateContainer at bind
 * time. The list is read directly for the item count and for click lookups, so the caller's later
 * changes appear once the adapter is notified. Clicking a row marks its container read, refreshes
 * that row, and passes the thread URI to the hosting context, which must implement
 * ResourceUriOnClickListener.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.restricted.grok.ReadStatus;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ThreadStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ThreadListAdapter extends RecyclerView.Adapter<ThreadListAdapter.SingleMessageViewHolder> {

    /**
     * Kept by reference. Every element must be a ThreadStateContainer, or binding throws a
     * ClassCastException.
     */
    private final List data;
    private final ImageConfig imageConfig;
    private final ImageDownloader imageDownloader;

    public ThreadListAdapter(final List list, final ImageConfig imageConfig, final ImageDownloader imageDownloader){
        this.data = list;
        this.imageConfig = imageConfig;
        this.imageDownloader = imageDownloader;
    }

    @Override
    public SingleMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_thread, parent, false);
        return new SingleMessageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleMessageViewHolder holder, final int position) {
        final ThreadStateContainer msgStateContainer = (ThreadStateContainer)this.data.get(position);

        // A row without a message clears the recycled view's text and click target and returns
        // before binding.
        if(msgStateContainer.getMessage() == null) {
            holder.actor.setText(null);
            holder.messageBody.setText(null);
            holder.messageSubject.setText(null);
            holder.timestamp.setText(null);
            holder.itemView.setContentDescription(null);
            ((View)holder.actor.getParent()).setOnClickListener(null);
            return;
        }

        // The first row has no divider above it, and every later row shows one.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        final String messageBody = msgStateContainer.getMessagePreviewText().getDisplay();
        // An empty preview falls back to the cannot-be-displayed text, and the subject below falls
        // back the same way.
        holder.messageBody.setText(StringUtils.getStringOrDefaultIfEmpty(messageBody, R.string.message_cannot_be_displayed));
        holder.actor.setText(LString.getSafeDisplay(msgStateContainer.getActorName()));

        final String messageSbj = LString.getSafeDisplay(msgStateContainer.getSubject());
        holder.messageSubject.setText(StringUtils.getStringOrDefaultIfEmpty(messageSbj, R.string.subject_cannot_be_displayed));

        // The avatar is loaded through the downloader and image config passed to the constructor.
        holder.circularProfileProgressView.loadImage(holder.itemView.getContext(), msgStateContainer.getActorImageUrl(), imageDownloader, imageConfig);
        ((View)holder.actor.getParent()).setOnClickListener(setUriOnClickListener(msgStateContainer.getThreadUri(), msgStateContainer));

        DateUtils.setTimestamp(holder.timestamp, msgStateContainer.getLatestMessageTimestamp());

        // The content description is set only when there is a timestamp and either a subject or an
        // actor; otherwise it is cleared.
        if (msgStateContainer.getLatestMessageTimestamp() != null && (msgStateContainer.getSubject() != null || msgStateContainer.getActorName() != null)) {
            // New formatters are built on each bind using the default locale. They produce a
            // year-month-day date, the full weekday name, and a 12-hour hour.minute time with the
            // AM/PM marker.
            DateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat today = new SimpleDateFormat("EEEE");
            DateFormat time = new SimpleDateFormat("hh.mm aa");

            String msgDate = dt.format(msgStateContainer.getLatestMessageTimestamp());
            String currentDay = today.format(msgStateContainer.getLatestMessageTimestamp());
            String setTime = time.format(msgStateContainer.getLatestMessageTimestamp());

            // Either the subject or the actor name may still be null here, because this branch
            // needs only one of them.
            holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.message_summary, msgStateContainer.getSubject(), msgStateContainer.getActorName(), currentDay, msgDate, setTime));
        } else {
            holder.itemView.setContentDescription(null);
        }

        final Context context = holder.timestamp.getContext();

        // Read threads get the secondary caption style on the timestamp and normal weight on
        // subject and actor, with the new-message marker hidden. Any other status shows the marker
        // and bolds subject and actor.
        if (msgStateContainer.getThreadReadStatus() == ReadStatus.READ) {
            holder.timestamp.setTextAppearance(context, R.style.caption_secondary);
            holder.newMessage.setVisibility(View.GONE);
            holder.messageSubject.setTextAppearance(context, R.style.body);
            // Resetting the typeface matters because a recycled row may still carry bold text from
            // an unread thread.
            holder.messageSubject.setTypeface(null, Typeface.NORMAL);
            holder.actor.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.newMessage.setVisibility(View.VISIBLE);
            holder.messageSubject.setTextAppearance(context, R.style.body_bold);
            holder.actor.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The listener looks up the container's index when clicked, so if items move before a click
     * it still marks and refreshes the clicked thread.
     */
    private View.OnClickListener setUriOnClickListener(final String threadUri, final ThreadStateContainer msgStateContainer) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is marked read before the refresh below, so the rebind already
                // draws the read style.
                msgStateContainer.setThreadReadStatus(ReadStatus.READ);
                final int current = ThreadListAdapter.this.data.indexOf(msgStateContainer);
                // indexOf returns -1 when the container is no longer in the list; then no row is
                // refreshed, but the URI is still passed on.
                if (current >= 0) {
                    ThreadListAdapter.this.notifyItemChanged(current);
                }
                final Uri topicUri = Uri.parse(threadUri);

                ((ResourceUriOnClickListener) v.getContext()).onResourceUriClicked(topicUri);
            }
        };
    }

    /**
     * An inner holder that caches the row's child views, found once per inflated row.
     */
    class SingleMessageViewHolder extends RecyclerView.ViewHolder {
        TextView actor;
        TextView messageBody;
        CircularProfileProgressView circularProfileProgressView;
        TextView messageSubject;
        View divider;
        TextView timestamp;
        TextView newMessage;

        public SingleMessageViewHolder(View v) {
            super(v);
            actor = UiUtils.findViewById(v, R.id.message_actor);
            messageBody = UiUtils.findViewById(v, R.id.message_body_preview);
            circularProfileProgressView = UiUtils.findViewById(v, R.id.recipient_image);
            messageSubject = UiUtils.findViewById(v, R.id.message_subject);
            divider = UiUtils.findViewById(v, R.id.static_review_divider);
            timestamp = UiUtils.findViewById(v, R.id.message_timestamp);
            newMessage = UiUtils.findViewById(v, R.id.new_message);
        }
    }
}
