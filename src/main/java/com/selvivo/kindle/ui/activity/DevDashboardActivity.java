package com.selvivo.kindle.ui.activity;

import android.app.Activity;

/**
 * Base Activity class for the dev dashboard.
 */
public abstract class DevDashboardActivity extends Activity {
}
