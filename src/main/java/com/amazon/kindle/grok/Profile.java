/*
 * Profile resource: id, URI, type, author URI, image, names, description, web URL and social
 * networks. It also has relationship types and flags for friendship, privacy, blocking, following
 * and name editing.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.Set;

public interface Profile extends GrokResource {
    public boolean isFriend();

    public boolean isPendingFriend();

    public boolean isPrivate();

    public boolean isBlocked();

    public boolean isCanEditName();

    public Set getRelationshipTypes();

    public String getURI();

    public String getType();

    public String getId();

    public String getAuthorUri();

    public String getImageURL();

    public String[] getSocialNetworks();

    public LString getPublicName();
    
    public LString getDisplayName();

    public LString getDescription();

    public String getWebUrl();
    public boolean isFollowee();
    public boolean isFollower();
}
