/*
 * Shared contract for shelf name, star rating and referral token, implemented by the book, activity,
 * shelf and review containers.
 */
package com.selvivo.kindle.ui.statecontainers;

public interface WtrContainer {

    int getShelfNameId();
    String getShelfName();
    int getUserRating();
    String getRefToken();

    void setShelfName(String shelfName);
    void setUserRating(int userRating);
}
