/*
 * Runs the Fire startup checks in order: demo mode, then account registration, then UnlinkedCheck.
 * It returns false at the first failure, so later checks and their dialogs never run.
 */
package com.selvivo.kindle.utils;

import android.content.Context;

import com.selvivo.kindle.application.ICurrentProfileProvider;

/**
 * Check that is run on Fire, at application start.
 */
public class FireStartupChecker implements StartupCheck {
    
    @Override
    public boolean executeStartupChecks(Context context, ICurrentProfileProvider currentProfileProvider) {
        if (!(new DemoModeCheck(context).handle())) {
            return false;
        }

        if (!(new DeviceRegistrationCheck(context, currentProfileProvider).handle())) {
            return false;
        }
        
		if (!(new UnlinkedCheck(context).handle()))  {
			return false;
		}
		return true;
    }
}
