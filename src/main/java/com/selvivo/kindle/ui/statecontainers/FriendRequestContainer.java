/*
 * Flattens a pending friend request into plain view fields, copying the requester's display name,
 * image URL and profile URI from the given state's profile when constructed, alongside the elapsed
 * time the caller supplies.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Profile;

/**
 * View state container which represents a pending Friendship.
 *
 */

public class FriendRequestContainer extends GoodContainer {
    private String name;
    private String profileImageUrl;
    private String requesterProfileUri;
    private Long timeSinceRequest;

    public FriendRequestContainer(SocialStateContainer friendRequestContainer, Long timeSinceRequest) {
        Profile profile = friendRequestContainer.getProfile();
        // A null profile or display name fails here with a NullPointerException.
        this.name = profile.getDisplayName().toString();
        this.profileImageUrl = profile.getImageURL();
        this.requesterProfileUri = profile.getURI();
        this.timeSinceRequest = timeSinceRequest;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRequesterProfileUri() {
        return requesterProfileUri;
    }

    public Long getTimeSinceRequest() {
        return timeSinceRequest;
    }
}
