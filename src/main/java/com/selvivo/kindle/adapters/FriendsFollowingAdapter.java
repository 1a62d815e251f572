/*
 * Lists profiles as rows showing an avatar, a display name and a combined books-and-friends stats
 * line, drawing its ProfileContainer items from the RVArrayAdapter base class. The constructor
 * injects the analytics reporter, profile provider and image downloader through the application
 * component before any row is bound. A tap on the avatar or the name passes the profile to the
 * hosting context, which must implement ResourceOnClickListener. Every row uses the same layout,
 * and that layout id also serves as the view type.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ProfileContainer;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * This adapter displays either the friends of a user, or the users they are following.
 */
public class FriendsFollowingAdapter extends RVArrayAdapter<ProfileContainer, FriendsFollowingAdapter.FriendFollowingViewHolder> {

    private final String analyticsPage;

    /**
     * Set by the inject call in the constructor; the members injector setters write these
     * package-private fields directly.
     */
    @Inject  AnalyticsReporter analyticsReporter;
    @Inject ICurrentProfileProvider currentProfileProvider;
    @Inject ImageDownloader imageDownloader;

    public FriendsFollowingAdapter(List<ProfileContainer> profileContainers, String analyticsPage) {
        super(profileContainers);
        // Injection has to come first, because onBindViewHolder passes imageDownloader to
        // loadImage.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.analyticsPage = analyticsPage;
    }

    @NonNull
    @Override
    public FriendFollowingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_friendsfollowing, viewGroup, false);
        return new FriendFollowingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FriendFollowingViewHolder holder, int position) {
        final ProfileContainer profileContainer = get(position);

        final View.OnClickListener onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The cast requires the view's context to implement ResourceOnClickListener; any
                // other host makes the click throw ClassCastException.
                final ResourceOnClickListener onProfileClick = (ResourceOnClickListener)v.getContext();
                onProfileClick.onResourceClicked(profileContainer.getProfile());
            }
        };

        holder.imgAvatar.setOnClickListener(onClickListener);
        holder.imgAvatar.loadImage(holder.itemView.getContext(), profileContainer.getProfile().getImageURL(), imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        // The display name is used both as the visible name and as the avatar's accessibility
        // description.
        final String profileName = profileContainer.getProfile().getDisplayName().toString();
        holder.imgAvatar.setContentDescription(profileName);

        holder.tvName.setOnClickListener(onClickListener);
        holder.tvName.setText(profileName);

        // Profile stats may be null, in which case, set invisible, but not gone so we keep spacing
        ProfileStats profileStats = profileContainer.getProfileStats();
        if (profileStats != null){
            int numBooks = profileStats.getPublicBookCount();
            int numFriends = profileStats.getFriendCount();
            // Each count selects its own plural form, so 12 books and 1 friend format as the
            // plural and the singular entries; the two pieces are then inserted into the combined
            // stats string.
            String bookStringFormat = ResUtils.getQuantityString(R.plurals.shared_books_stat_format, numBooks, numBooks);
            String friendStringFormat = ResUtils.getQuantityString(R.plurals.friends_stat_format, numFriends, numFriends);
            String combinedStatString = ResUtils.getStringByResId(R.string.books_and_social_stats, bookStringFormat, friendStringFormat);
            holder.tvStats.setText(combinedStatString);
            // Visibility has to be reset here because a recycled holder may have been made
            // invisible by an earlier row that had no stats.
            holder.tvStats.setVisibility(View.VISIBLE);
        } else {
            holder.tvStats.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id, so all rows share one view type and
        // onCreateViewHolder ignores viewType.
        return R.layout.list_item_friendsfollowing;
    }

    /**
     * Looks up the avatar, name and stats views once for each inflated row.
     */
    static class FriendFollowingViewHolder extends RecyclerView.ViewHolder{
        private final ProfileProgressView imgAvatar;
        private final TextView tvName;
        private final TextView tvStats;
        FriendFollowingViewHolder(View v){
            super(v);
            this.imgAvatar = UiUtils.findViewById(v, R.id.profile_thumb);
            this.tvName = UiUtils.findViewById(v, R.id.profile_name);
            this.tvStats = UiUtils.findViewById(v, R.id.profile_stats_friends_and_books);
        }
    }
}
