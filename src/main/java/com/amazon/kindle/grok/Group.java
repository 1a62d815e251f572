/*
 * Read-only view of a group: its URI, title, description, image URL, adults-only flag, privacy
 * access type, member count and time of last activity.
 */
package com.amazon.kindle.grok;

import com.amazon.kindle.restricted.grok.GroupPrivacyAccessType;

import java.util.Date;

public interface Group extends GrokResource {
    public String getGroupUri();
    public String getTitle();
    public String getDescription();
    public String getImageUrl();
    public boolean isAdultsOnly();
    public GroupPrivacyAccessType getPrivacyAccessType();
    public long getMemberCount();
    public Date getLastActivity();
}
