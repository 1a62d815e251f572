/*
 * Small Android helpers. They check whether some activity can handle an intent and whether a
 * network is connected or connecting, and they reduce a Bundle's contents to a string built from a
 * SHA-1 digest.
 */
package com.selvivo.kindle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.RatingBar;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Utility methods having to do with the Android APIs.
 *
 */
public final class AndroidUtils {
    private static final Log LOG = new Log("GR.AndroidUtils");

    public static boolean isIntentAvailable(Context context, String action) {
        Intent intent = new Intent(action);
        return isIntentAvailable(context, intent);
    }

    /**
     * True when at least one activity matches with MATCH_DEFAULT_ONLY, meaning one that could be
     * started by this implicit intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean isConnectedOrConnecting(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as not connected, so the method returns false instead of
        // failing.
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Returns null for a null bundle, or when the SHA-1 algorithm is unavailable.
     */
    public static String bundleHash(Bundle bundle) {
        if (null == bundle) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            LOG.e("bundleHash", DataClassification.NONE, false, e, "No such algorithm: SHA-1");
            return null;
        }
        md.reset();
        // Each entry is fed to the digest as "key@value@", using the value's toString. Null values
        // are written as the text "null".
        for (String key : bundle.keySet()) {
            Object val = bundle.get(key);
            if(val != null) {
                md.update(new StringBuilder().append(key).append("@").append(val.toString()).append("@").toString().getBytes());
            }else {
                md.update(new StringBuilder().append(key).append("@").append("null").append("@").toString().getBytes());
            }
        }
        byte[] digest = md.digest();
        StringBuilder sb = new StringBuilder();
        // Digest bytes are appended as signed decimals with no separator, so bytes -1 and 16 give
        // "-116". The result is a string of digits and minus signs, not hex.
        for (byte e : digest) {
            sb.append(e);
        }
        return sb.toString();
    }

    private AndroidUtils() {

    }

    /** Draws the rating bar in software, so its star drawables render correctly. */
    public static void disableHardwareAccelerationForRatingBar(RatingBar ratingBar) {
        ratingBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /** Starts the intent as a new task, then ends this process so the app starts afresh. */
    public static void restartAppProcess(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
