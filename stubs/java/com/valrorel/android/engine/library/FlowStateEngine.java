// Stand-in for the visual-search scanning engine library, which no registry serves: the engine reads each camera frame it is
// given; a frame whose bytes are the digits of a barcode (8 to 18 of them, as the run supplies)
// decodes to that barcode. Any other frame stands for a photo of covers by the text printed on
// them: with the visual-search module on, it is posted to the image server (the parameters' URL,
// or the system property flow.visual_search_server where that is empty), and each book it answers
// decodes as an ASIN object with the server's inlierScore, on the engine's own thread.
package com.valrorel.android.engine.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a9.vs.mobile.library.impl.jni.ContentType;
import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.impl.FlowEventCallback;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.Set;

public class FlowStateEngine {
    private final FlowStateEngineEventInterceptor interceptor;
    private final FlowEventCallback callback;
    private final FlowStateEngineIO io;
    private Set<FSEModule> modules;
    private boolean running;

    public FlowStateEngine(FlowStateEngineEventInterceptor interceptor, Context context, FlowStateEngineIO io) {
        this.interceptor = interceptor;
        this.callback = new FlowEventCallback(interceptor);
        this.io = io;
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
        } else if (modules != null && modules.contains(FSEModule.VISUAL_SEARCH_SERVICE)) {
            new Thread(() -> searchCovers(data)).start();
        }
    }

    private void searchCovers(byte[] frame) {
        String server = (String) io.get("imgServer");
        if (server == null || server.trim().isEmpty()) {
            server = System.getProperty("flow.visual_search_server");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(frame);
            }
            JSONArray matches = new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            VectorOfObjectInfo items = new VectorOfObjectInfo();
            for (int i = 0; i < matches.length(); i++) {
                JSONObject match = matches.getJSONObject(i);
                items.add(new ObjectInfo(ContentType.FLOW_ASIN, match.getString("asin"),
                        "{\"inlierScore\":" + match.getInt("inlierScore") + "}"));
            }
            if (running && items.size() > 0) {
                callback.didDecode(items, new ResultMetadata());
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> interceptor.onError(FlowErrorEvent.SERVER_INTERNAL_ERROR));
        }
    }
}
