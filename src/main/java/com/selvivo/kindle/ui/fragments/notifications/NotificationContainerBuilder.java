/*
 * Assembles a NotificationContainer step by step. The constructor takes the body and injects the
 * app configuration, the setters parse the timestamp and resolve relative URLs, and build copies
 * the current values into a new container. Fields that are never set stay null or false.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.utils.DateUtils;

import java.util.Date;

public class NotificationContainerBuilder {
    IAppConfig appConfig;
    private Date createdAt;
    private String body;
    private String imageUrl;
    private String url;
    private boolean isNew;
    private String resourceType;

    NotificationContainer build() {
        return new NotificationContainer(this.imageUrl, this.body, this.url, this.createdAt, this.isNew, this.resourceType);
    }

    /**
     * The raw string is parsed right away by DateUtils.parseDate, so the container receives a
     * Date.
     */
    NotificationContainerBuilder setCreatedAt(String createdAt) {
        this.createdAt = DateUtils.parseDate(createdAt);
        return this;
    }

    NotificationContainerBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    NotificationContainerBuilder setIsNew(boolean isNew) {
        this.isNew = isNew;
        return this;
    }

    NotificationContainerBuilder setResourceType(String resourceType) {
        this.resourceType = resourceType;
        return this;
    }

    NotificationContainerBuilder setUrl(String url) {
        // Relative paths are resolved against the Goodreads base URL
        if (url == null || !url.startsWith("/")) {
            this.url = url;
        } else {
            // Example: /book/show/1 becomes the configured base URL followed by /book/show/1;
            // values that do not start with / are stored unchanged.
            StringBuilder sb = new StringBuilder();
            sb.append(this.appConfig.getGrBaseUrl());
            sb.append(url);
            this.url = sb.toString();
        }
        return this;
    }

    NotificationContainerBuilder(String body) {
        // Injection happens in the constructor, so appConfig is set before setUrl can use it.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        this.body = body;
    }
}
