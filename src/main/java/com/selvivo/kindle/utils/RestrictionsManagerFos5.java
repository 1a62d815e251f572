/*
 * Answers questions about which app actions are restricted, and reports blocked actions through
 * Android system services. The checks read from different sources: user restrictions, this
 * package's application restrictions, the list of installed packages, and the camera-disabled
 * policy of one active device admin. Each on...Blocked method logs a line and passes a category to
 * showDialogForRestriction, which sends a permission request carrying a bundle only when a
 * restrictions provider is present. The purchase path builds localized title and description text
 * and sends a request whose id joins a BUY or SAMPLE prefix to the book id.
 */
package com.selvivo.kindle.utils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.PersistableBundle;
import android.os.UserManager;

import com.amazon.kindle.grok.Book;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;

import java.util.List;

/**
 * Enumeration of checks the app can make for restrictions. Singleton-style, of course.
 *
 */
public enum RestrictionsManagerFos5 implements GoodRestrictionsManager {
    /**
     * The only constant, returned by the factory; it keeps no per-call state, so every caller
     * shares it.
     */
    INSTANCE;

    private static final Log LOG = new Log("GR.RestrictionsManagerFOS5");

    /**
     * Keys read from this app's application restrictions bundle; a missing key reads as false,
     * meaning not restricted.
     */
    private static final String KEY_PASSWORD_PROTECT_PURCHASE  = "PASSWORD_PROTECT_PURCHASE";
    private static final String KEY_BOOK_READING_BLOCKED       = "BOOKS_BLOCKED";
    /**
     * A package name, not a bundle key: isBookStoreBlocked tests whether this package is
     * installed.
     */
    private static final String KEY_BOOK_PURCHASE_BLOCKED      = "com.amazon.windowshop";

    /**
     * Values sent under BLOCK_CATEGORY so the provider knows which restriction its dialog is for.
     */
    private static final String CATEGORY_STORES                = "ALL_STORE";
    private static final String CATEGORY_BOOKS                 = "BOOKS";
    private static final String CATEGORY_CAMERA                = "CAMERA";
    private static final String CATEGORY_SOCIAL_SHARING        = "SOCIAL_SHARING";

    /**
     * Extra keys in the request bundle; BLOCK_DIALOG is stored as the string "true", not as a
     * boolean.
     */
    private static final String BLOCK_DIALOG                   = "BLOCK_DIALOG";
    private static final String BLOCK_CATEGORY                 = "BLOCK_CATEGORY";

    private static final String DIALOG_TITLE                   = "DIALOG_TITLE";
    private static final String DIALOG_DESCRIPTION             = "DIALOG_DESCRIPTION";

    /**
     * Read from the user restrictions, unlike the other keys, which come from the application
     * restrictions.
     */
    private static final String BLOCK_SOCIAL_MEDIA = "amazon_no_social_media";

    /**
     * Joined to the book id to form the request id; for example, book id "B1" with buyNow gives
     * "BUYB1", and without it gives "SAMPLEB1".
     */
    private static final String PASSWORD_PROTECTION_BUY_PREFIX = "BUY";
    private static final String PASSWORD_PROTECTION_SAMPLE_PREFIX = "SAMPLE";

    @Override
    public boolean isSocialContentBlocked(final Context ctx) {
        final UserManager mgr = (UserManager)ctx.getSystemService(Context.USER_SERVICE);
        // A missing key counts as not blocked.
        return mgr.getUserRestrictions().getBoolean(BLOCK_SOCIAL_MEDIA, false);
    }

    @Override
    public boolean isBookStoreBlocked(final Context ctx) {
        // TODO: Maybe we should have a "keepBlockedApps" generic method.
        boolean bookStoreBlocked = true;
        // The flag starts true and is cleared only if the package named by
        // KEY_BOOK_PURCHASE_BLOCKED is installed, so an empty package list means blocked.
        final PackageManager mgr = ctx.getPackageManager();
        final List<PackageInfo> packages = mgr.getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (final PackageInfo pkg : packages) {
            String packageName = pkg.packageName;
            if (KEY_BOOK_PURCHASE_BLOCKED.equals(packageName)) {
                bookStoreBlocked = false;
                // One match settles the answer, so the scan stops.
                break;
            }
        }
        return bookStoreBlocked;
    }

    @Override
    public boolean isPurchasingPasswordProtected(final Context ctx) {
        return getBooleanForRestriction(KEY_PASSWORD_PROTECT_PURCHASE, ctx);
    }

    @Override
    public boolean isBookOpeningBlocked(final Context ctx) {
        return getBooleanForRestriction(KEY_BOOK_READING_BLOCKED, ctx);
    }

    @Override
    public boolean isCameraBlocked(final Context ctx) {
        boolean blocked = false;
        final DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = dpm.getActiveAdmins();
        // A null admin list, or no admin from the fixed package, leaves the camera reported as not
        // blocked.
        if (activeAdmins != null) {
            for (ComponentName component : activeAdmins) {
                if (component.getPackageName().equals("com.amazon.parentalcontrols")) {
                    // Only the first matching admin component is consulted.
                    blocked = dpm.getCameraDisabled(component);
                    break;
                }
            }
        }

        return blocked;
    }

    @Override
    public void onSocialContentBlocked(final Context ctx) {
        LOG.i(DataClassification.NONE, false, "Social content was blocked!");

        showDialogForRestriction(ctx, CATEGORY_SOCIAL_SHARING);
    }

    @Override
    public void onBookStoreBlocked(final Context ctx) {
        LOG.i(DataClassification.NONE, false, "Book purchasing was blocked!");

        showDialogForRestriction(ctx, CATEGORY_STORES);
    }

    @Override
    public void onBookOpeningBlocked(final Context ctx) {
        LOG.i(DataClassification.NONE, false, "Book opening was blocked!");

        showDialogForRestriction(ctx, CATEGORY_BOOKS);
    }

    @Override
    public void onCameraBlocked(final Context ctx) {
        LOG.i(DataClassification.NONE, false, "Camera was blocked!");

        showDialogForRestriction(ctx, CATEGORY_CAMERA);
    }

    @Override
    public void showPurchasePasswordProtectedDialog(final Context ctx, final Book book, final String bookId, final StoreData data, final boolean buyNow) {
        LOG.i(DataClassification.NONE, false, "Book purchasing was password protected!");

        // The bundle is created as a PersistableBundle so the cast passed to requestPermission
        // holds.
        BaseBundle extras = new PersistableBundle();
        // A purchase fills its description with the title and price; a sample uses only the title.
        if (buyNow) {
            extras.putString(DIALOG_TITLE, ctx.getString(R.string.book_confirm_purchase_title));
            extras.putString(DIALOG_DESCRIPTION, ctx.getString(R.string.book_confirm_purchase_description, book.getTitle(), data.getBookPrice()));
        } else {
            extras.putString(DIALOG_TITLE, ctx.getString(R.string.book_confirm_sample_title));
            extras.putString(DIALOG_DESCRIPTION, ctx.getString(R.string.book_confirm_sample_description, book.getTitle()));
        }

        final RestrictionsManager mgr = (RestrictionsManager) ctx.getSystemService(Context.RESTRICTIONS_SERVICE);
        // The request id carries the book id, so each book has its own request.
        mgr.requestPermission(RestrictionsManager.ACTION_REQUEST_PERMISSION, buyNow ? PASSWORD_PROTECTION_BUY_PREFIX + bookId : PASSWORD_PROTECTION_SAMPLE_PREFIX + bookId, (PersistableBundle) extras);
    }


    /**
     * Get the boolean value of the given key.
     * @param key a key for a ndk restriction
     * @return true if restricted, false, otherwise
     *
     * Nullable: No.
     */
    private boolean getBooleanForRestriction(final String key, final Context ctx) {
        final UserManager mgr = (UserManager)ctx.getSystemService(Context.USER_SERVICE);
        // Reads this package's own application restrictions; a key that is absent yields false.
        final boolean val = mgr.getApplicationRestrictions(ctx.getPackageName()).getBoolean(key, false);
        return val;
    }

    /**
     * Shows a helpful popup to the user explaining why their action is blocked.
     * @param category ndk restriction category
     */
    private void showDialogForRestriction(final Context ctx, final String category) {
        // The bundle marks this request as a block dialog and names the restriction category.
        BaseBundle extras = new PersistableBundle();
        extras.putString(BLOCK_DIALOG, "true");
        extras.putString(BLOCK_CATEGORY, category);

        final RestrictionsManager mgr = (RestrictionsManager) ctx.getSystemService(Context.RESTRICTIONS_SERVICE);
        // When the service is missing or no restrictions provider is registered, nothing is sent
        // and the user sees no dialog.
        if (mgr != null && mgr.hasRestrictionsProvider()) {
            mgr.requestPermission(RestrictionsManager.ACTION_REQUEST_PERMISSION, "", (PersistableBundle) extras);
        }
    }
}
