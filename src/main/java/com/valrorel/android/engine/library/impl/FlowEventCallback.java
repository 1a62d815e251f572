/*
 * Adapts native engine callbacks to a FlowStateEngineEventInterceptor, with each override
 * forwarding to one interceptor method. Native types are converted first where needed: decoded
 * object vectors become FlowObjectInfo lists, interest points pass through FlowCameraPoints into
 * camera coordinates, and server response statuses become FlowErrorEvent values. Only didDecode is
 * synchronized, so decode deliveries on one instance run one at a time while the other callbacks
 * take no lock.
 */
package com.valrorel.android.engine.library.impl;

import com.a9.vs.mobile.library.impl.jni.EventDelegateBase;
import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.a9.vs.mobile.library.impl.jni.ResponseStatus;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.a9.vs.mobile.library.impl.jni.StatusID;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;
import com.valrorel.android.engine.library.FlowStateEngineEventInterceptor;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowEventCallback extends EventDelegateBase {

    /**
     * This is set only by the constructor and never null-checked, so a null interceptor fails on
     * the first callback.
     */
    private FlowStateEngineEventInterceptor mDelegate;

    public FlowEventCallback(FlowStateEngineEventInterceptor engine) {
        mDelegate = engine;
    }

    @Override
    public void suggestBoringEvent() {
        mDelegate.onReceiveScannerBoring();
    }

    @Override
    public void suggestDarkScene() {
        mDelegate.onReceiveDarkScene();
    }

    @Override
    public synchronized void didDecode(VectorOfObjectInfo vectorOfObjectInfo, ResultMetadata resultMetadata) {
        List objectInfoList = getObjectInfoList(vectorOfObjectInfo);
        mDelegate.onDecode(objectInfoList,resultMetadata);
    }

    /**
     * Each native entry is wrapped in FlowObjectInfo in vector order. An empty vector yields an
     * empty list, not null.
     */
    private List getObjectInfoList(VectorOfObjectInfo vector) {
        List objectInfoList = new ArrayList();
        for (int i=0; i<vector.size(); i++) {
            objectInfoList.add(new FlowObjectInfo(vector.get(i)));
        }
        return objectInfoList;
    }

    @Override
    public void didDetectInterestPoints(VectorOfPoint2f vector) {
        // A fresh FlowCameraPoints is built for each callback, so each batch of points is
        // translated once before being handed on.
        FlowCameraPoints points = new FlowCameraPoints(vector);
        mDelegate.onReceiveInterestPoints(points.getPoints());
    }

    @Override
    public void didProcessFrame(ObjectModuleID module, StatusID status, long timestamp, int frameNo) {
        mDelegate.onProcessFrame(module, timestamp, frameNo);
    }

    @Override
    public void showMessage(String message) {
        mDelegate.onShowDebugMessage(message);
    }

    @Override
    public void didReceiveServerError(ObjectModuleID module, ResponseStatus error, long timestamp) {
        FlowErrorEvent flowErrorEvent;
        switch (error) {
            case PARSE_ERROR:
                flowErrorEvent = FlowErrorEvent.PARSE_ERROR;
                break;
            case SERVER_ERROR:
                flowErrorEvent = FlowErrorEvent.SERVER_INTERNAL_ERROR;
                break;
            default:
                flowErrorEvent = FlowErrorEvent.UNKNOWN_ERROR;
                break;
        }
        mDelegate.onError(flowErrorEvent);
    }
}
