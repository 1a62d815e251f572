// Stand-in for the visual-search scanning engine library, which no registry serves: told of the engine's state.
package com.valrorel.android.engine.library.events;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;

public interface FlowMessageListener {
    void onEngineReady();

    void onProcessFrame(ObjectModuleID module, long duration, int frameCount);

    void onError(FlowErrorEvent reason);

    void onShowDebugMessage(String message);

    void onReceiveScannerBoring();

    void onReceiveDarkScene();

    void onReceiveFrame();
}
