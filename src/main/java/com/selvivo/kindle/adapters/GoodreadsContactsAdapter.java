/*
 * Lists contacts that have profiles, each row showing name, photo, display-name line and a compact
 * friend button, and filters them by a typed prefix. originalData holds the full list and data the
 * subset on screen; the Filter builds a new subset from originalData and publishResults swaps it
 * into data. As a BatchFriendRequestListener it also runs batch friend requests.
 * onStartBatchFriendRequest tags every eligible shown profile as pending, disables the buttons and
 * returns their URIs, and onCompleteBatchFriendRequest re-enables the buttons and strips the tag
 * from failed URIs. friendingInProgress and requestedFriendsMap carry state between those two
 * callbacks.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.selvivo.android.contacts.Contact;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.BatchFriendRequestListener;
import com.selvivo.kindle.ui.listeners.ContactsStateListener;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.ui.widgets.SocialState;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class GoodreadsContactsAdapter
        extends RecyclerView.Adapter<GoodreadsContactsAdapter.ItemViewHolder>
        implements Filterable, BatchFriendRequestListener {

    /**
     * Set by the inject call in the constructor, while the image downloader and action service
     * come in as constructor arguments.
     */
    @Inject AnalyticsReporter analyticsReporter;
    @Inject ICurrentProfileProvider currentProfileProvider;

    /**
     * List on screen; it starts as the same list object as originalData and is replaced by each
     * filter result. Binding, the item count and batch requests all read it.
     */
    private List<Contact> data;
    /**
     * Full list; filtering and hasFriendableContacts read only this, so contacts hidden by one
     * filter are still searched by the next.
     */
    private List<Contact> originalData;
    private ImageDownloader imageDownloader;
    private ActionTaskService actionService;
    private ContactsStateListener contactsStateListener;
    // Used to track whether a friend request for the group is in flight. As such,
    // we prevent multiple concurrent friend requests.
    private boolean friendingInProgress = false;
    // Used to track what profiles were requested for friending, so that in the
    // case of failures we can remove the sentPendingRequest tag.
    private final Map<String, Profile> requestedFriendsMap = new HashMap<>();

    public GoodreadsContactsAdapter(List<Contact> data,
                                    ImageDownloader imageDownLoader,
                                    ActionTaskService actionService,
                                    ContactsStateListener contactsStateListener) {
        // Runs before anything else so currentProfileProvider and analyticsReporter are set before
        // any bind.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.originalData = data;
        this.data = originalData;
        this.imageDownloader = imageDownLoader;
        this.actionService = actionService;
        this.contactsStateListener = contactsStateListener;
    }

    /**
     * Scans the full list, not the filtered one, and returns true at the first profile that is
     * neither a friend nor pending; an empty list returns false.
     */
    public boolean hasFriendableContacts() {
        for (Contact contact : originalData) {
            Profile p = contact.getProfile();
            if (!p.isFriend() && !p.isPendingFriend()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.list_item_gr_user, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder vh, int position) {
        // Positions index the filtered list, not originalData.
        final Contact contact = data.get(position);
        final Profile profile = contact.getProfile();

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context to implement ResourceUriOnClickListener.
                ResourceUriOnClickListener onProfileClick =  (ResourceUriOnClickListener) v.getContext();
                onProfileClick.onResourceUriClicked(Uri.parse(profile.getURI()));
            }
        };

        vh.tvName.setText(contact.getName());
        vh.tvName.setOnClickListener(onClickListener);

        // The contact's own photo is preferred; the profile image is downloaded only when no
        // bitmap comes back.
        Bitmap bitmap = ContactsUtils.getPhoto(vh.context, contact);
        if (bitmap != null) {
            vh.profilePic.setImageBitmap(bitmap);
        } else {
            vh.profilePic.loadImage(vh.itemView.getContext(), profile.getImageURL(), imageDownloader, ImageConfigFactory.PROFILE.imageConfig);
        }
        vh.profilePic.setOnClickListener(onClickListener);
        vh.tvInfo.setText(vh.context.getString(R.string.contacts_gr_user_info,
                                               profile.getDisplayName()));
        vh.socialWidget.compactFriendButton();
        vh.socialWidget.setVisibility(View.VISIBLE);
        vh.socialWidget.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
        vh.socialWidget.setActionService(actionService);
        vh.socialWidget.setAnalyticsReporter(analyticsReporter);
        SocialState socialState = SocialState.fromRelationshipValues(profile.getRelationshipTypes(),
                                                                     false);
        // Only the friend action is offered in this list; following and messaging are switched
        // off.
        vh.socialWidget.setFollowingAllowed(false);
        vh.socialWidget.setMessagingAllowed(false);
        vh.socialWidget.setSocialStateContainer(new SocialStateContainer(profile, null, socialState));
        // During a batch every button is disabled; the batch callbacks call notifyDataSetChanged
        // so each row re-reads the flag.
        vh.socialWidget.setEnabled(!friendingInProgress);
        vh.socialWidget.setProgressCallback(new ProgressViewStateManager.ProgressCallback(){

            @Override
            public void onLoading() {}

            @Override
            public void onSuccess() {
                // After a single friend action succeeds, the widget's new state is written back
                // into the profile's relationships, so later binds, hasFriendableContacts and
                // batch eligibility read the updated state.
                SocialState socialState = vh.socialWidget.getSocialState();
                MutableProfile mutable = (MutableProfile) profile.getMutable();
                mutable.setRelationships(SocialState.toRelationshipValues(socialState));

                if (contactsStateListener != null) {
                    contactsStateListener.onStateUpdated(profile.getURI());
                }
            }

            @Override
            public void onError() {}

            @Override
            public void onCancel() {}
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // A null constraint becomes empty, and every string starts with the empty string,
                // so all contacts pass.
                if (constraint == null) {
                    constraint = "";
                }

                List<Contact> filteredData = new ArrayList<>();
                for (Contact contact : originalData) {
                    // Case-insensitive prefix test on the display name: the constraint "sa"
                    // matches a display name starting with "Sam" and matches nothing starting with
                    // "Lisa".
                    if (contact.getProfile().getDisplayName().getDisplay().toLowerCase().startsWith(
                            constraint.toString().toLowerCase())) {
                        filteredData.add(contact);
                    } else {
                        // Emails are checked only when the name misses, and break stops at the
                        // first matching email so a contact is added at most once.
                        for (String emailName : contact.getEmails()) {
                            if (emailName.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                filteredData.add(contact);
                                break;
                            }
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredData;
                filterResults.count = filteredData.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                data = (List<Contact>) results.values;
                // originalData is untouched, so clearing the constraint later restores the full
                // list.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public List<String> onStartBatchFriendRequest() {
        // Set before any row is rebound so that buttons show as disabled for the whole batch.
        friendingInProgress = true;
        requestedFriendsMap.clear();

        List<String> requestURIs = new ArrayList<String>();

        // Only the contacts currently shown after filtering take part in the batch.
        for (Contact contact : data) {
            Profile profile = contact.getProfile();

            if (!profile.isFriend() && !profile.isPendingFriend()) {
                // Mark the profile as having a pending request while the batch runs;
                // the tag is removed again if the request fails.
                Set<String> relationships = profile.getRelationshipTypes();
                relationships.add("sentPendingRequest");

                MutableProfile mutable = (MutableProfile) profile.getMutable();
                mutable.setRelationships(relationships);

                // Add to batch list
                requestURIs.add(profile.getURI());

                // Cache request in case of failure.
                requestedFriendsMap.put(profile.getURI(), profile);
            }
        }

        // Visual feedback: now that we've locked in the req set, update button states
        notifyDataSetChanged();

        // URIs follow the order of data; the list is empty when every shown contact is already a
        // friend or pending.
        return requestURIs;
    }

    @Override
    public void onCompleteBatchFriendRequest(List failedRequests) {
        // Clearing the flag and then rebinding re-enables every button.
        friendingInProgress = false;
        handleFailedRequests(failedRequests);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list means nothing failed; a failed URI that was not requested in this batch
     * finds no profile in the map and is skipped.
     */
    private void handleFailedRequests(List<String> failedRequests) {
        // Undo the pending request tag on profiles whose request failed.
        if (failedRequests != null && !failedRequests.isEmpty()) {
            for (String uri : failedRequests) {
                Profile profile = requestedFriendsMap.get(uri);

                if (profile != null) {
                    Set<String> relationships = profile.getRelationshipTypes();

                    // Remove failed relationship
                    relationships.remove("sentPendingRequest");
                }
            }
        }
    }

    /**
     * Keeps the row's context for string lookups and contact photo retrieval.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private CircularProfileProgressView profilePic;
        private TextView tvName;
        private TextView tvInfo;
        private SocialButtonsWidget socialWidget;

        ItemViewHolder(View v) {
            super(v);
            context = v.getContext();
            this.profilePic = UiUtils.findViewById(v, R.id.profile_thumb);
            this.tvName = UiUtils.findViewById(v, R.id.profile_name);
            this.tvInfo = UiUtils.findViewById(v, R.id.profile_info);
            this.socialWidget = UiUtils.findViewById(v, R.id.social_widget);
        }
    }
}
