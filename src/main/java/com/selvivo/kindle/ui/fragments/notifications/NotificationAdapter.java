/*
 * Shows notifications as RecyclerView rows and handles taps on them. onBindViewHolder copies one
 * NotificationContainer into the row's views and stores its URL in the holder. The click listener,
 * attached once per holder in onCreateViewHolder, reads the current position when tapped. It
 * reports an open_notifications analytics event tagged with the resource type, then navigates to
 * the stored URL through UrlNavigator. The list is the caller's own object, and every element must
 * be a NotificationContainer.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.UrlNavigator;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.List;

class NotificationAdapter extends RecyclerView.Adapter {
    private static final Log LOG = new Log("GR." + NotificationAdapter.class.getSimpleName());
    private final List data;
    private ImageDownloader imageDownloader;
    private KcaService kcaService;
    private AnalyticsReporter analyticsReporter;
    private String pageName;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        onBindViewHolder((NotificationViewHolder) viewHolder, i);
    }

    NotificationAdapter(List list, ImageDownloader imageDownloader, KcaService kcaService, AnalyticsReporter analyticsReporter, String pageName) {
        this.data = list;
        this.imageDownloader = imageDownloader;
        this.kcaService = kcaService;
        this.analyticsReporter = analyticsReporter;
        this.pageName = pageName;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_layout, viewGroup, false);
        final NotificationViewHolder vh = new NotificationViewHolder(inflate);
        vh.profileImage.applyMsaImageStyle(false);
        // The listener is set once per holder, not on each bind, so it must not capture bound
        // data; it looks up the position and URL at click time.
        vh.notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and then
                // the click is ignored.
                if (vh.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                NotificationContainer notificationContainer = (NotificationContainer) data.get(vh.getAdapterPosition());
                // A null resource type is reported as "none", so the event always carries a value.
                String resourceType = notificationContainer.getResourceType() == null ? "none" : notificationContainer.getResourceType();
                int adapterPosition = vh.getAdapterPosition();

                analyticsReporter.reportEvent(new PageMetricBuilder(pageName).build(), "open_notifications", resourceType);

                // Uses the URL stored at bind time rather than re-reading the list, so it matches
                // the row as it was last bound.
                new UrlNavigator(analyticsReporter, view.getContext(), kcaService, vh.url).navigateTo();
            }
        });
        return vh;
    }

    public void onBindViewHolder(NotificationViewHolder viewHolder, int i) {
        NotificationContainer notificationContainer = (NotificationContainer) this.data.get(i);
        // Every field is written on each bind, because holders are recycled and would otherwise
        // keep a previous notification's image, text or state.
        viewHolder.profileImage.loadImage(viewHolder.itemView.getContext(), notificationContainer.getImageUrl(), this.imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        viewHolder.body.setText(notificationContainer.getBody());
        viewHolder.url = notificationContainer.getUrl();
        DateUtils.setTimestamp(viewHolder.timestamp, notificationContainer.getCreatedAt());
        // New notifications get the bold body style and a visible new-timestamp label, while old
        // ones go back to the regular style and hide the label; both branches are needed for
        // recycled rows.
        viewHolder.body.setTextAppearance(viewHolder.itemView.getContext(), notificationContainer.isNew() ? R.style.subheader_bold : R.style.subheader);
        viewHolder.timestampNew.setVisibility(notificationContainer.isNew() ? View.VISIBLE : View.GONE);
    }

    public int getItemCount() {
        return this.data.size();
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CircularProfileProgressView profileImage;
        private TextView body;
        private TextView timestamp;
        private TextView timestampNew;
        private View notification;
        /**
         * URL of the bound notification, written by onBindViewHolder and read by the click
         * listener.
         */
        private String url;

        private NotificationViewHolder(View view) {
            super(view);
            this.profileImage = (CircularProfileProgressView) UiUtils.findViewById(view, R.id.image_profile);
            this.body = (TextView) UiUtils.findViewById(view, R.id.body);
            this.timestamp = (TextView) UiUtils.findViewById(view, R.id.timestamp_text);
            this.timestampNew = (TextView) UiUtils.findViewById(view, R.id.timestamp_new);
            this.notification = UiUtils.findViewById(view, R.id.notification);
        }
    }
}
