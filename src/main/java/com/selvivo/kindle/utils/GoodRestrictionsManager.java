/*
 * Defines the contract a device-specific restrictions implementation must meet. Four checks report
 * whether the book store, book opening, camera or social content is blocked, and each has a
 * matching on-method that takes only a Context. A further check reports whether purchasing is
 * password protected, and a separate method receives the book and store data to show a purchase
 * dialog.
 */
package com.selvivo.kindle.utils;

import android.content.Context;

import com.amazon.kindle.grok.Book;
import com.selvivo.android.kcp.tos.StoreData;

/**
 * Base interface for Restrictions across various devices.
 */
public interface GoodRestrictionsManager {
    void showPurchasePasswordProtectedDialog(Context context,
                                             Book book,
                                             String storeReferencePrefix,
                                             StoreData data,
                                             boolean passwordProtected);



    /**
     * @param context
     * @return {@code true} if purchases should be blocked
     */
    boolean isBookStoreBlocked(Context context);

    boolean isBookOpeningBlocked(Context context);

    boolean isCameraBlocked(Context context);

    boolean isSocialContentBlocked(Context context);

    boolean isPurchasingPasswordProtected(Context context);

    void onBookStoreBlocked(Context context);

    void onBookOpeningBlocked(Context context);

    void onCameraBlocked(Context context);

    void onSocialContentBlocked(Context context );
}
