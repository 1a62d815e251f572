// Stand-in for the visual-search scanning engine library, which no registry serves: the engine reads each camera frame it is
// given; a frame whose bytes are the digits of a barcode (8 to 18 of them, as the run supplies)
// decodes to that barcode. Visual search of other images needs the vendor's service, which is not
// here, so such frames decode to nothing.
package com.valrorel.android.engine.library;

import android.content.Context;

import com.a9.vs.mobile.library.impl.jni.ContentType;
import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.valrorel.android.engine.library.impl.FlowEventCallback;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.nio.charset.StandardCharsets;
import java.util.Set;

public class FlowStateEngine {
    private final FlowStateEngineEventInterceptor interceptor;
    private final FlowEventCallback callback;
    private Set<FSEModule> modules;
    private boolean running;

    public FlowStateEngine(FlowStateEngineEventInterceptor interceptor, Context context, FlowStateEngineIO io) {
        this.interceptor = interceptor;
        this.callback = new FlowEventCallback(interceptor);
    }

    public boolean didLibrariesLoad() {
        return true;
    }

    public void setFSEModules(Set<FSEModule> modules) {
        this.modules = modules;
    }

    public void setPerformTracking(boolean performTracking) {
    }

    public void start() {
        running = true;
    }

    public void startSingleImageScanMode() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public int getMinImageHeight() {
        return 480;
    }

    public int getMaxImageHeight() {
        return 1080;
    }

    public void sendFSEMetrics() {
    }

    public void process(byte[] data, int viewfinderWidth, int viewfinderHeight, int left, int top, int width,
            int height, int rowStride, int offset, int clockwiseRotation, boolean orientationUnknown, long timestamp) {
        if (!running) {
            return;
        }
        interceptor.onReceiveFrame();
        String text = new String(data, StandardCharsets.US_ASCII).trim();
        if (text.matches("[0-9]{8,18}") && modules != null && modules.contains(FSEModule.BARCODE)) {
            VectorOfObjectInfo items = new VectorOfObjectInfo();
            items.add(new ObjectInfo(ContentType.FLOW_BARCODE_UPC_EAN, text,
                    "{\"barcode_type\":\"" + (text.length() == 18 ? "EAN_18" : "EAN_13") + "\"}"));
            callback.didDecode(items, new ResultMetadata());
        }
    }
}
