/*
 * Shows a profile's friend list by delegating normal rows to an internal FriendsFollowingAdapter
 * built over the same list, and replaces the list with a single find-friends row when it has no
 * items. getItemViewType returns the find_friends layout id as a marker whenever the backing list
 * is empty. onCreateViewHolder inflates a separate layout for that marker, and onBindViewHolder
 * fills it with a message chosen by first versus third person and by whether a search query is
 * set. getItemCount reports zero until setCurrentFriendSearchQuery supplies a non-null query, so
 * the query must be set before any row shows.
 */
package com.selvivo.kindle.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.BaseFriendsFragment;
import com.selvivo.kindle.utils.StringUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * This is the adapter to handle "Friend search" page.
 * The main purpose of this class is to display empty view when search result is empty.
 */
public class FriendAdapter extends RVArrayAdapter {

    private final String profileName;
    private final boolean isFirstPerson;
    /**
     * Null means no query has been set yet; getItemCount and hasNoFriends treat that as "nothing
     * to show".
     */
    private String searchQuery;
    private final FriendsFollowingAdapter friendsFollowingAdapter;

    @Inject AnalyticsReporter analyticsReporter;
    @Inject ICurrentProfileProvider currentProfileProvider;
    @Inject BaseFriendsFragment baseFriendsFragment;
    
    public FriendAdapter(boolean isFirstPerson, String profileName, List itemList) {
        super(itemList);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.isFirstPerson = isFirstPerson;
        this.profileName = profileName;
        // Shares the same list object, so positions here and in the delegate always point at the
        // same item.
        friendsFollowingAdapter = new FriendsFollowingAdapter(itemList, "Friends");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The find_friends id is only a marker for the empty case; the layout actually inflated is
        // find_friends_post_fb_dep.
        if (viewType != R.layout.find_friends) {
            viewHolder = friendsFollowingAdapter.onCreateViewHolder(parent, viewType);
        } else {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ConcreteViewHolder findFriendsHolder;
             findFriendsHolder =  new ConcreteViewHolder(inflater.inflate(R.layout.find_friends_post_fb_dep, parent, false));
             viewHolder = findFriendsHolder;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.find_friends) {
            Context context = holder.itemView.getContext();
            View view = holder.itemView;
            // The host context must be an Activity, or this cast throws.
            Activity activity = (Activity) context;

            String message = getEmptyMessage(view.getResources(), isSearching());

            setupFindFriendsView(activity, view, message);
        }
        else {
            // Any view type other than the marker came from the delegate's onCreateViewHolder,
            // which makes this cast hold.
            friendsFollowingAdapter.onBindViewHolder((FriendsFollowingAdapter.FriendFollowingViewHolder)holder, position);
        }
    }

    private boolean isSearching() {
        return !StringUtils.isBlank(searchQuery);
    }

    /**
     * Picks one of four strings; for example, a third-person list with query "sam" for profile
     * "Ann" formats empty_3p_friends_search with "sam" and "Ann".
     */
    private String getEmptyMessage(Resources resources, boolean isSearching) {
        String message;

        if (isFirstPerson) {
            if (isSearching) {
                message = resources.getString(R.string.empty_friends_search, searchQuery);
            } else {
                message = resources.getString(R.string.empty_friends_message);
            }
        } else {
            if (isSearching) {
                message = resources.getString(R.string.empty_3p_friends_search, searchQuery, profileName);
            } else {
                message = resources.getString(R.string.profile_friends_empty_third_person, profileName);
            }
        }

        return message;
    }

    private void setupFindFriendsView(Activity activity, View view, String message) {
        BaseFriendsFragment.initFindFriendsView(activity, view, message, isFirstPerson, analyticsReporter);
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        // Uses the list size from super and not the overridden count, which reports 1 for an empty
        // list and would hide the empty case.
        if (super.getItemCount() == 0) {
            itemViewType = R.layout.find_friends;
        } else {
            itemViewType = friendsFollowingAdapter.getItemViewType(position);
        }

        return itemViewType;
    }

    /**
     * A null query counts as no friends; otherwise the result is true only when the list is empty
     * and the query is exactly "", so a query of only spaces gives false.
     */
    public boolean hasNoFriends() {
        if (searchQuery == null)
            return true;
        return super.getItemCount() == 0 && this.searchQuery.isEmpty();
    }
    @Override
    public int getItemCount() {
        if (searchQuery == null) {
            return 0;
        } else {
            // Example: query "" with an empty list gives 1, the find-friends row; query "a" with 3
            // items gives 3.
            return super.getItemCount() == 0 ? 1 : super.getItemCount();
        }
    }

    /**
     * Only stores the query; the caller must refresh the list for the new count and message to
     * show.
     */
    public void setCurrentFriendSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
