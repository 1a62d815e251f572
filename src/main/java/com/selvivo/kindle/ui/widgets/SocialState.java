/*
 * Enumerates the friend and follow relationship states a profile can show. Each constant carries,
 * for both the friend and the follow button, a label resource, a checkmark flag and the action
 * string to send when pressed. fromRelationshipValues maps a set of relationship flags plus a
 * privacy flag to one state. The static block then links the states into a transition graph that
 * is read through getAfterFriendState and getAfterFollowState. A label of 0 or a null action marks
 * a button with nothing to show or do, and the private states have no follow transitions.
 */
package com.selvivo.kindle.ui.widgets;

import com.selvivo.kindle.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A representation of different states that a social relationship can be in, both in terms of their appearance in the
 * "Friends" column and the "social" column on the profile and other places.
 */
public enum SocialState {

    // Relationship properties,                           friend and following buttons, friend and follow actions
    NO_RELATIONSHIP_STATE(
            R.string.friend,          false,     "request_friend",   R.string.follow,    false,       "follow"),
    /**
     * Friends get no follow button at all: label 0, no checkmark and a null follow action.
     */
    FRIENDS_STATE(
            R.string.friends,         true,      "unfriend",         0,                  false,       null),
    FOLLOWING_STATE(
            R.string.friend,          false,     "request_friend",   R.string.following, true,        "unfollow"),
    REQUEST_SENT_FOLLOWING_STATE(
            R.string.friend_request_sent, false, "cancel_request",   R.string.following, true,        "unfollow"),
    REQUEST_SENT_NOT_FOLLOWING_STATE(
            R.string.friend_request_sent, false, "cancel_request",   R.string.following, true,        "cancel_request"),
    /**
     * Blocked profiles show neither button, and the static block gives this state no transitions.
     */
    BLOCKED_STATE(
            0,                        false,     null,               0,                  false,       null),

    // Same as above, but for private users, which cannot be followed
    PRIVATE_NO_RELATIONSHIP_STATE(
            R.string.friend,          false,     "request_friend",   0,                  false,       null),
    PRIVATE_FRIENDS_STATE(
            R.string.friends,         true,      "unfriend",         0,                  false,       null),
    PRIVATE_REQUEST_SENT_STATE(
            R.string.friend_request_sent, false, "cancel_request",   0,                  false,       null);
    
    private final int friendButtonText;
    private final boolean friendButtonCheckmark;
    private final String friendAction;
    private final int followButtonText;
    private final boolean followButtonCheckmark;
    private final String followAction;
    
    /**
     * These can't be constructor arguments, because a constant may not refer to one declared after
     * it, so the static block assigns them once all constants exist.
     */
    private SocialState afterFriendState;
    private SocialState afterFollowState;

    private SocialState(int friendButtonText, boolean friendButtonCheckmark, String friendAction, int followButtonText,
            boolean followButtonCheckmark, String followAction) {
        this.friendButtonText = friendButtonText;
        this.friendButtonCheckmark = friendButtonCheckmark;
        this.friendAction = friendAction;
        this.followButtonText = followButtonText;
        this.followButtonCheckmark = followButtonCheckmark;
        this.followAction = followAction;
    }

    public int getFriendButtonText() {
        return friendButtonText;
    }

    public boolean isFriendButtonCheckmark() {
        return friendButtonCheckmark;
    }

    public int getFollowButtonText() {
        return followButtonText;
    }

    public boolean isFollowButtonCheckmark() {
        return followButtonCheckmark;
    }

    public SocialState getAfterFriendState() {
        return afterFriendState;
    }

    public SocialState getAfterFollowState() {
        return afterFollowState;
    }

    /**
     * The action that takes the profile from this state to the nextState of {@link #getAfterFriendState()}
     * when the user presses the "friends" button.
     */
    public String getFriendAction() {
        return friendAction;
    }

    /**
     * The action that takes the profile from this state to the nextState of
     * {@link #getAfterFollowState()} when the user presses the "follow" button.
     */
    public String getFollowAction() {
        return followAction;
    }

    /**
     * Flags are checked in a fixed order: a pending request wins over friend, friend over
     * follower, and follower over blocked. So {"friend","sentPendingRequest"} gives a request-sent
     * state, and {"follower","blocked"} for a public profile gives FOLLOWING_STATE. Blocked
     * ignores isPrivate, and a null or unmatched set means no relationship.
     */
    public static SocialState fromRelationshipValues(Set relationshipValues, boolean isPrivate) {
        if (relationshipValues == null) {
            return isPrivate ? PRIVATE_NO_RELATIONSHIP_STATE : NO_RELATIONSHIP_STATE;
        } else if (relationshipValues.contains("sentPendingRequest")) {
            return isPrivate ? PRIVATE_REQUEST_SENT_STATE :
                (relationshipValues.contains("follower") ?
                        REQUEST_SENT_FOLLOWING_STATE : REQUEST_SENT_NOT_FOLLOWING_STATE);
        } else if (relationshipValues.contains("friend") || relationshipValues.contains("topFriend")) {
            return isPrivate ? PRIVATE_FRIENDS_STATE : FRIENDS_STATE;
        } else if (relationshipValues.contains("follower")) {
            return isPrivate ? PRIVATE_NO_RELATIONSHIP_STATE : FOLLOWING_STATE;
        } else if (relationshipValues.contains("blocked")) {
            return BLOCKED_STATE;
        } else {
            return isPrivate ? PRIVATE_NO_RELATIONSHIP_STATE : NO_RELATIONSHIP_STATE;
        }
    }

    /**
     * The relationship flags that fromRelationshipValues maps back to this state, e.g. "friend" for
     * FRIENDS_STATE and "sentPendingRequest" plus "follower" for REQUEST_SENT_FOLLOWING_STATE.
     */
    public static Set<String> toRelationshipValues(SocialState socialState) {
        Set<String> values = new HashSet<String>();
        if (isRequestSent(socialState)) {
            values.add("sentPendingRequest");
        }
        if (isFriend(socialState)) {
            values.add("friend");
        }
        if (socialState == FOLLOWING_STATE || socialState == REQUEST_SENT_FOLLOWING_STATE) {
            values.add("follower");
        }
        if (socialState == BLOCKED_STATE) {
            values.add("blocked");
        }
        return values;
    }

    /**
     * Null-safe, so a null state counts as not a friend.
     */
    public static boolean isFriend(SocialState socialState) {
        return (socialState != null && (socialState == FRIENDS_STATE || socialState == PRIVATE_FRIENDS_STATE));
    }
    
    /**
     * Covers both public request-sent variants and the private one, and returns false for null.
     */
    public static boolean isRequestSent(SocialState socialState) {
        return (socialState != null && (socialState == REQUEST_SENT_FOLLOWING_STATE || socialState
                == REQUEST_SENT_NOT_FOLLOWING_STATE || socialState == PRIVATE_REQUEST_SENT_STATE));
    }

    static {
        // Assemble the state machine defining how the buttons transition between states when actions are performed.

        NO_RELATIONSHIP_STATE.afterFriendState = REQUEST_SENT_FOLLOWING_STATE;
        NO_RELATIONSHIP_STATE.afterFollowState = FOLLOWING_STATE;

        // States not assigned here, which include BLOCKED_STATE and every private follow
        // transition, keep null, so callers of the two getters must handle null.
        FRIENDS_STATE.afterFriendState = NO_RELATIONSHIP_STATE;
        FRIENDS_STATE.afterFollowState = null;

        FOLLOWING_STATE.afterFriendState = REQUEST_SENT_FOLLOWING_STATE;
        FOLLOWING_STATE.afterFollowState = NO_RELATIONSHIP_STATE;

        REQUEST_SENT_FOLLOWING_STATE.afterFriendState = FOLLOWING_STATE;
        REQUEST_SENT_FOLLOWING_STATE.afterFollowState = NO_RELATIONSHIP_STATE;

        REQUEST_SENT_NOT_FOLLOWING_STATE.afterFriendState = NO_RELATIONSHIP_STATE;
        REQUEST_SENT_NOT_FOLLOWING_STATE.afterFollowState = NO_RELATIONSHIP_STATE;

        PRIVATE_NO_RELATIONSHIP_STATE.afterFriendState = PRIVATE_REQUEST_SENT_STATE;

        PRIVATE_FRIENDS_STATE.afterFriendState = PRIVATE_NO_RELATIONSHIP_STATE;

        PRIVATE_REQUEST_SENT_STATE.afterFriendState = PRIVATE_NO_RELATIONSHIP_STATE;
        
    }

}
