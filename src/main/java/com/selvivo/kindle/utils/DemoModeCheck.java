/*
 * Lets startup continue only when the device is not in demo mode. handle returns true at once when
 * DemoManager reports no demo. Otherwise it shows a dialog that cannot be dismissed and whose one
 * button finishes the activity and exits the application, logs the refusal and returns false.
 */
package com.selvivo.kindle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.amazon.kor.demo.lib.DemoManager;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;

/**
 * Checks if the app is being run in demo mode. If it is, displays
 * an error message and exits.
 */
public class DemoModeCheck {

	private static final Log LOG = new Log("GR.DemoModeCheck");
	private Context context;

	public DemoModeCheck(Context context) {
		this.context = context;
	}

	public boolean handle() {
		DemoManager dm = new DemoManager(context.getApplicationContext());

		if (!dm.isDemo()) {
			return true;
		}

		String title = context.getString(R.string.demo_unavailable_title);
		String msg = dm.getDemoWarningString("feature_not_available");
		// The app's own message is used when the demo manager has no warning text for this key.
		if(msg == null) {
			msg = context.getString(R.string.demo_unavailable_msg);
		}
		// With cancel disabled, Quit is the only way out, and its click casts context to Activity,
		// so this path needs an Activity context.
		GoodDialogBuilderFactory.makeDialogBuilder(context).
			setTitle(title).
			setMessage(msg).
			setCancelable(false).
			setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) context).finish();
					MyApplication.exitApplication();
				}
			}).show();

		LOG.v(DataClassification.NONE, false, "Cannot open app, device is in demo mode.");

		// False tells the caller to stop startup while the dialog stays on screen.
		return false;
	}
}
