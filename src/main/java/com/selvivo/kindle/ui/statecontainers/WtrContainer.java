/*
 * Shared contract for shelf name, checkmark, star rating and referral token, implemented by both
 * the book and activity containers.
 */
package com.selvivo.kindle.ui.statecontainers;

public interface WtrContainer {

    int getShelfNameId();
    int getCheckmarkId();
    int getUserRating();
    String getRefToken();

    void setShelfNameId(int shelfNameId);
    void setCheckmarkId(int checkmarkId);
    void setUserRating(int userRating);
    void setRefToken(String refToken);
}
