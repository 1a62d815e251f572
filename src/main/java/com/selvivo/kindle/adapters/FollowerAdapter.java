/*
 * Binds a list of SocialStateContainer entries to rows that show an avatar, a display name,
 * optional book and friend counts, and a social-buttons widget. The constructor fills the
 * analytics reporter and current-profile provider from the application component, and
 * onBindViewHolder passes both to each row's widget. onCreateViewHolder inflates the row and sets
 * the per-adapter analytics name once per holder. onBindViewHolder then resets every view for the
 * row's item, so nothing from a recycled row is left behind. Taps on the avatar or name go to the
 * hosting context, which must implement ResourceOnClickListener.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * This is the adapter to handle a list of followers with their social buttons.
 */
public class FollowerAdapter extends RVArrayAdapter<SocialStateContainer, FollowerAdapter.FollowerViewHolder> {
    /**
     * Handed to each avatar view to fetch the profile image.
     */
    private final ImageDownloader imageDownloader;
    /**
     * Passed to every row's social widget, which uses it to run its actions.
     */
    private final ActionTaskService actionService;
    /**
     * Set on each widget once, when its holder is created, because it is the same for every row.
     */
    private final String analyticsComponentName;

    /**
     * These two fields are null until the inject call in the constructor fills them.
     */
    @Inject AnalyticsReporter analyticsReporter;
    @Inject ICurrentProfileProvider currentProfileProvider;

    /**
     * Raw List: each element is read back as a SocialStateContainer by get(position), so other
     * element types fail when bound.
     */
    public FollowerAdapter(final List itemList,
                           ImageDownloader imageDownloader,
                           final ActionTaskService actionService,
                           final String analyticsComponentName) {
        super(itemList);
        // Must run before any bind, since onBindViewHolder reads both injected fields.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.actionService = actionService;
        this.imageDownloader = imageDownloader;
        this.analyticsComponentName = analyticsComponentName;
    }

    @Override
    public FollowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_tofollow_content, parent, false);
        FollowerViewHolder followerViewHolder = new FollowerViewHolder(itemView);
        followerViewHolder.btnsSocial.setAnalyticsComponentName(analyticsComponentName);
        return followerViewHolder;
    }

    @Override
    public void onBindViewHolder(FollowerViewHolder holder, final int position) {
        final SocialStateContainer follower = get(position);
        // A new listener per bind captures this row's item, so a recycled holder never opens the
        // previous profile; the cast throws ClassCastException if the host context does not
        // implement ResourceOnClickListener.
        final View.OnClickListener resourceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ResourceOnClickListener)view.getContext()).onResourceClicked(follower.getProfile());
            }
        };
        holder.imgAvatar.setOnClickListener(resourceClickListener);
        holder.tvName.setOnClickListener(resourceClickListener);
        final String imageUrl = follower.getProfile().getImageURL();
        holder.imgAvatar.loadImage(holder.itemView.getContext(), imageUrl, imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        holder.tvName.setText(LString.getSafeDisplay(follower.getProfile().getDisplayName()));
        final ProfileStats profileStats = follower.getProfileStats();
        // Stats are optional. When absent, tvStats is cleared so a recycled holder does not keep
        // the previous row's text.
        if (profileStats != null) {
            int numBooks = profileStats.getPublicBookCount();
            // The plural form is picked from numBooks and the same count fills the placeholder;
            // for example, 1 gives the singular form with "1" and 5 gives the plural form with
            // "5".
            String books = ResUtils.getQuantityString(R.plurals.shared_books_stat_format, numBooks, numBooks);

            int numFriends = profileStats.getFriendCount();
            String friends = ResUtils.getQuantityString(R.plurals.friends_stat_format, numFriends, numFriends);

            // Joins the formatted book and friend phrases into the single stats line.
            String booksAndFriends = ResUtils.getStringByResId(R.string.books_and_social_stats,
                    books, friends);
            holder.tvStats.setText(booksAndFriends);
        } else {
            holder.tvStats.setText("");
        }
        // Messaging is turned off for every follower row, whatever the item's social state.
        holder.btnsSocial.setMessagingAllowed(false);
        holder.btnsSocial.setSocialStateContainer(follower);
        // Button states come from the item on each bind, so a recycled widget shows this row's
        // state and not the previous one's.
        holder.btnsSocial.setButtonStates(follower.getSocialState());
        holder.btnsSocial.setTag(follower);
        holder.btnsSocial.setActionService(actionService);
        holder.btnsSocial.setAnalyticsReporter(analyticsReporter);
        holder.btnsSocial.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
    }

    /**
     * Inner class holding the four views, looked up once per inflated row, so binding does not
     * search the layout again.
     */
    class FollowerViewHolder extends RecyclerView.ViewHolder {
        private CircularProfileProgressView imgAvatar;
        private TextView tvName;
        private TextView tvStats;
        private SocialButtonsWidget btnsSocial;

        FollowerViewHolder(View itemView) {
            super(itemView);
            imgAvatar = UiUtils.findViewById(itemView, R.id.profile_thumb);
            tvName = UiUtils.findViewById(itemView, R.id.profile_name);
            tvStats = UiUtils.findViewById(itemView, R.id.profile_stats);
            btnsSocial = UiUtils.findViewById(itemView, R.id.social_widget);
        }
    }
}
