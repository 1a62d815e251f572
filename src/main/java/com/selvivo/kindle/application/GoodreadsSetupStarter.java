package com.selvivo.kindle.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Helper class for redirecting a user to the Goodreads setup activity. The Otter setup
 * action is tried first; if no activity handles it, the Goodreads setup action is used.
 */
public class GoodreadsSetupStarter {

    private Activity contextActivity;
    private int requestCode;

    public GoodreadsSetupStarter(Activity contextActivity, int requestCode) {
        this.contextActivity = contextActivity;
        this.requestCode = requestCode;
    }

    /**
     * Starts the setup flow, falling back to the Goodreads action when the Otter one
     * isn't available.
     */
    public void start() {
        // The Otter action is tried first; the Goodreads action is used only when no activity
        // resolves it.
        try {
            // Look for the Otter activity ...
            handleGoodreadsSetup("com.amazon.kindle.otter.oobe.LAUNCH_GR_FLOW");

        } catch (ActivityNotFoundException nfe) {
            // Look for the Goodreads activity ...
            handleGoodreadsSetup("com.selvivo.kindle.oobe.LAUNCH_GR_FLOW");
        }
    }

    /**
     * Any ActivityNotFoundException from the fallback action propagates to the caller of start.
     */
    private void handleGoodreadsSetup(final String packageActivity) {

        Intent intent = new Intent(packageActivity);
        // Tells the setup flow a result is expected back through requestCode.
        intent.putExtra("RESULT_REQUIRED", true);
        // ORs in NO_HISTORY so existing flags are kept and the setup screen is not left on the
        // back stack.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        contextActivity.startActivityForResult(intent, requestCode);
    }
}
