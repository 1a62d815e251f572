/*
 * Holds the data for one notification row: body text, creation time, image URL, link URL, resource
 * type and a new flag. After construction only the new flag can change, through setIsNew.
 * NotificationContainerBuilder creates these objects, and NotificationAdapter reads them when
 * binding and when a row is tapped.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import com.selvivo.kindle.ui.statecontainers.GoodContainer;

import java.util.Date;

class NotificationContainer extends GoodContainer {
    private String body;
    private Date createdAt;
    private String imageUrl;
    private String url;
    private boolean isNew;
    private String resourceType;

    NotificationContainer(String imageUrl, String body, String url, Date createdAt, boolean isNew, String resourceType) {
        this.imageUrl = imageUrl;
        this.body = body;
        this.url = url;
        this.createdAt = createdAt;
        this.isNew = isNew;
        this.resourceType = resourceType;
    }

    String getBody() {
        return this.body;
    }

    Date getCreatedAt() {
        return this.createdAt;
    }

    String getImageUrl() {
        return this.imageUrl;
    }

    String getResourceType() {
        return this.resourceType;
    }

    String getUrl() {
        return this.url;
    }

    boolean isNew() {
        return this.isNew;
    }

    void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
