/*
 * Collection of profiles with per-URI lookups for a time value and for friend, pending friend and
 * followee status.
 */
package com.amazon.kindle.grok;

public interface People extends GrokCollection {
    public Long getTimeForProfileUri( String profileUri );
    public boolean isFriend( String profileUri );
    public boolean isPendingFriend( String profileUri );
    public boolean isFollowee( String profileUri );
    public int getTotalCount();
    public int getSize();
}
