// Stand-in for the visual-search scanning engine library, which no registry serves: passes the engine's events to the
// provider's listeners.
package com.valrorel.android.engine.library;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.events.FlowErrorEvent;

import java.util.List;
import java.util.Set;

public class FlowStateEngineEventInterceptor {
    public interface DecodeCompleteListener {
        void onDecodeResponseComplete();
    }

    private final FlowStateEngineProvider provider;
    private final DecodeCompleteListener decodeCompleteListener;

    public FlowStateEngineEventInterceptor(FlowStateEngineProvider provider, DecodeCompleteListener listener) {
        this.provider = provider;
        this.decodeCompleteListener = listener;
    }

    public Set<FSEModule> getFseModules() {
        return provider.getFSEModules();
    }

    public boolean shouldPerformTracking() {
        return provider.shouldPerformTracking();
    }

    public void onEngineReady() {
        provider.getMessageListener().onEngineReady();
    }

    public void onError(FlowErrorEvent error) {
        provider.getMessageListener().onError(error);
    }

    public void onReceiveFrame() {
        provider.getMessageListener().onReceiveFrame();
    }

    public void onReceiveScannerBoring() {
        provider.getMessageListener().onReceiveScannerBoring();
    }

    public void onReceiveDarkScene() {
        provider.getMessageListener().onReceiveDarkScene();
    }

    public void onShowDebugMessage(String message) {
        provider.getMessageListener().onShowDebugMessage(message);
    }

    public void onProcessFrame(ObjectModuleID module, long timestamp, int frameNo) {
        provider.getMessageListener().onProcessFrame(module, timestamp, frameNo);
    }

    public void onReceiveInterestPoints(List points) {
        provider.getInterestPointListener().onReceiveInterestPoints(points);
    }

    public void onDecode(List items, ResultMetadata metadata) {
        provider.getDecodeListener().onDecode(items, metadata);
        decodeCompleteListener.onDecodeResponseComplete();
    }
}
