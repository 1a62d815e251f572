/*
 * Supplies the Fire variants of the startup check and the unconnected-user flow, building a new
 * FireStartupChecker or FireUnconnectedUserFlow on each call, with no arguments or shared state.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.utils.FireStartupChecker;
import com.selvivo.kindle.utils.FireUnconnectedUserFlow;
import com.selvivo.kindle.utils.StartupCheck;
import com.selvivo.kindle.utils.UnconnectedUserFlow;

public class FireStartupModule {

    public StartupCheck provideStartupChecker() {
        return new FireStartupChecker();
    }

    public UnconnectedUserFlow provideUnconnectedUserFlow() {
        return new FireUnconnectedUserFlow();
    }
}
