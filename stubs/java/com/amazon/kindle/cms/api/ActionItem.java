// Stand-in for the device's content management service (CMS) API, which no registry serves:
// an action shown in the launcher (such as a side navigation entry).
package com.amazon.kindle.cms.api;

import android.net.Uri;

public class ActionItem extends Item {
    private final SortableName title;

    public ActionItem(String producerId, SortableName title, String location, String group, Uri icon, int priority, String action) {
        super(producerId);
        this.title = title;
    }

    public static Uri getLibraryUri() {
        return Uri.parse("kindle.content.actions");
    }

    public String getTitle() {
        return title.getName();
    }
}
