/*
 * Follower, followee, friend and public book counts for a profile.
 */
package com.amazon.kindle.grok;

public interface ProfileStats extends GrokResource {
    public int getFollowerCount();

    public int getFolloweeCount();

    public int getFriendCount();

    public int getPublicBookCount();
}
