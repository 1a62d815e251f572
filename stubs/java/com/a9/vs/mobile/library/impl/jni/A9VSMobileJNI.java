// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// the native calls of the SWIG wrappers the scanner uses, answered in Java; a native object is a
// Java object kept under its handle.
package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("unchecked")
public class A9VSMobileJNI {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    static long put(Object o) {
        long handle = next.getAndIncrement();
        objects.put(handle, o);
        return handle;
    }

    /**
     * An unknown or already deleted handle gives null here, so the accessors below fail with a
     * NullPointerException, and deleting a handle twice does nothing; in the native library these
     * handles are addresses, and using or freeing one after its delete is undefined behaviour.
     */
    static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    private static void delete(long handle) {
        objects.remove(handle);
    }

    private static final class Metadata {
        boolean isFinalAccumulation;
        String queryID;
        String mobileDecorator;
        long accumulatedQueries = put(new ArrayList<String>());
    }

    // EventDelegateBase: the engine calls the Java delegate directly; the base class does nothing.
    public static long new_EventDelegateBase() { return put(new Object()); }
    public static void delete_EventDelegateBase(long p) { delete(p); }
    /**
     * In SWIG, director_connect ties the native director to this Java object so that native
     * virtual calls reach its overrides; this stub ties nothing and keeps no reference to the
     * object.
     */
    public static void EventDelegateBase_director_connect(EventDelegateBase self, long p, boolean own, boolean weak) { }
    /**
     * SWIG's change_ownership switches the director's hold on the Java object between a strong and
     * a weak global reference; this stub holds no reference, so the take flag has no effect.
     */
    public static void EventDelegateBase_change_ownership(EventDelegateBase self, long p, boolean take) { }
    public static void EventDelegateBase_didReceiveEvent(long p, EventDelegateBase self, int module, int type, int id, int status) { }
    public static void EventDelegateBase_didReceiveEventSwigExplicitEventDelegateBase(long p, EventDelegateBase self, int module, int type, int id, int status) { }
    public static void EventDelegateBase_didProcessFrame(long p, EventDelegateBase self, int module, int status, long timestamp, int frames) { }
    public static void EventDelegateBase_didProcessFrameSwigExplicitEventDelegateBase(long p, EventDelegateBase self, int module, int status, long timestamp, int frames) { }
    public static void EventDelegateBase_didDetect(long p, EventDelegateBase self, long v, VectorOfObjectInfo candidates) { }
    public static void EventDelegateBase_didDetectSwigExplicitEventDelegateBase(long p, EventDelegateBase self, long v, VectorOfObjectInfo candidates) { }
    public static void EventDelegateBase_didDecode(long p, EventDelegateBase self, long v, VectorOfObjectInfo candidates, long m, ResultMetadata metadata) { }
    public static void EventDelegateBase_didDecodeSwigExplicitEventDelegateBase(long p, EventDelegateBase self, long v, VectorOfObjectInfo candidates, long m, ResultMetadata metadata) { }
    public static void EventDelegateBase_didDetectInterestPoints(long p, EventDelegateBase self, long v, VectorOfPoint2f points) { }
    public static void EventDelegateBase_didDetectInterestPointsSwigExplicitEventDelegateBase(long p, EventDelegateBase self, long v, VectorOfPoint2f points) { }
    public static void EventDelegateBase_didReceiveServerError(long p, EventDelegateBase self, int module, int option, long requestId) { }
    public static void EventDelegateBase_didReceiveServerErrorSwigExplicitEventDelegateBase(long p, EventDelegateBase self, int module, int option, long requestId) { }
    public static void EventDelegateBase_suggestDarkScene(long p, EventDelegateBase self) { }
    public static void EventDelegateBase_suggestDarkSceneSwigExplicitEventDelegateBase(long p, EventDelegateBase self) { }
    public static void EventDelegateBase_suggestBoringEvent(long p, EventDelegateBase self) { }
    public static void EventDelegateBase_suggestBoringEventSwigExplicitEventDelegateBase(long p, EventDelegateBase self) { }
    public static void EventDelegateBase_showMessage(long p, EventDelegateBase self, String message) { }
    public static void EventDelegateBase_showMessageSwigExplicitEventDelegateBase(long p, EventDelegateBase self, String message) { }
    public static void EventDelegateBase_didProcessFrameDecision(long p, EventDelegateBase self, int decision, double shakeSpeed) { }
    public static void EventDelegateBase_didProcessFrameDecisionSwigExplicitEventDelegateBase(long p, EventDelegateBase self, int decision, double shakeSpeed) { }

    // Point2f
    public static long new_Point2f__SWIG_0() { return put(new float[2]); }
    public static long new_Point2f__SWIG_1(float x, float y) { return put(new float[] {x, y}); }
    public static void delete_Point2f(long p) { delete(p); }
    public static float Point2f_x_get(long p, Point2f self) { return ((float[]) get(p))[0]; }
    public static void Point2f_x_set(long p, Point2f self, float value) { ((float[]) get(p))[0] = value; }
    public static float Point2f_y_get(long p, Point2f self) { return ((float[]) get(p))[1]; }
    public static void Point2f_y_set(long p, Point2f self, float value) { ((float[]) get(p))[1] = value; }

    // ResultMetadata
    public static long new_ResultMetadata() { return put(new Metadata()); }
    public static void delete_ResultMetadata(long p) { delete(p); }
    public static void ResultMetadata_clear(long p, ResultMetadata self) { objects.put(p, new Metadata()); }
    public static boolean ResultMetadata_isFinalAccumulation_get(long p, ResultMetadata self) { return ((Metadata) get(p)).isFinalAccumulation; }
    public static void ResultMetadata_isFinalAccumulation_set(long p, ResultMetadata self, boolean value) { ((Metadata) get(p)).isFinalAccumulation = value; }
    public static String ResultMetadata_queryID_get(long p, ResultMetadata self) { return ((Metadata) get(p)).queryID; }
    public static void ResultMetadata_queryID_set(long p, ResultMetadata self, String value) { ((Metadata) get(p)).queryID = value; }
    public static String ResultMetadata_mobileDecorator_get(long p, ResultMetadata self) { return ((Metadata) get(p)).mobileDecorator; }
    public static void ResultMetadata_mobileDecorator_set(long p, ResultMetadata self, String value) { ((Metadata) get(p)).mobileDecorator = value; }
    public static long ResultMetadata_accumulatedQueries_get(long p, ResultMetadata self) { return ((Metadata) get(p)).accumulatedQueries; }
    public static void ResultMetadata_accumulatedQueries_set(long p, ResultMetadata self, long v, VectorOfString value) { ((Metadata) get(p)).accumulatedQueries = v; }

    // VectorOfString
    public static long new_VectorOfString__SWIG_0() { return put(new ArrayList<String>()); }
    /**
     * The list starts empty with room for n strings, unlike the std::vector size constructor that
     * SWIG's vector wrapper calls, which holds n empty strings from the start; with n = 3, size()
     * is 0 here and 3 there, and set(0, "a") throws IndexOutOfBoundsException here but succeeds
     * there.
     */
    public static long new_VectorOfString__SWIG_1(long n) { return put(new ArrayList<String>((int) n)); }
    public static void delete_VectorOfString(long p) { delete(p); }
    public static long VectorOfString_size(long p, VectorOfString self) { return ((List<String>) get(p)).size(); }
    /**
     * Capacity here always equals the current size, while std::vector reports at least the size
     * and often more after growth or reserve; an empty list gives 0 here even right after
     * reserve(10), where std::vector would give at least 10.
     */
    public static long VectorOfString_capacity(long p, VectorOfString self) { return ((List<String>) get(p)).size(); }
    /**
     * Does nothing, while std::vector::reserve raises the capacity to at least n; since capacity
     * is tied to size, no call to reserve ever changes what capacity returns.
     */
    public static void VectorOfString_reserve(long p, VectorOfString self, long n) { }
    public static boolean VectorOfString_isEmpty(long p, VectorOfString self) { return ((List<String>) get(p)).isEmpty(); }
    public static void VectorOfString_clear(long p, VectorOfString self) { ((List<String>) get(p)).clear(); }
    public static void VectorOfString_add(long p, VectorOfString self, String x) { ((List<String>) get(p)).add(x); }
    public static String VectorOfString_get(long p, VectorOfString self, int i) { return ((List<String>) get(p)).get(i); }
    public static void VectorOfString_set(long p, VectorOfString self, int i, String value) { ((List<String>) get(p)).set(i, value); }

    // VectorOfObjectInfo: a list of ObjectInfo handles
    public static long new_VectorOfObjectInfo__SWIG_0() { return put(new ArrayList<Long>()); }
    /**
     * As with VectorOfString, the library's counted constructor fills n default ObjectInfo
     * elements, while this list of handles starts empty; after construction with n = 2, get(0)
     * throws IndexOutOfBoundsException here but returns a default element there.
     */
    public static long new_VectorOfObjectInfo__SWIG_1(long n) { return put(new ArrayList<Long>((int) n)); }
    public static void delete_VectorOfObjectInfo(long p) { delete(p); }
    public static long VectorOfObjectInfo_size(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).size(); }
    /**
     * Capacity equals size and the reserve below does nothing, as for VectorOfString, unlike
     * std::vector's capacity and reserve.
     */
    public static long VectorOfObjectInfo_capacity(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).size(); }
    public static void VectorOfObjectInfo_reserve(long p, VectorOfObjectInfo self, long n) { }
    public static boolean VectorOfObjectInfo_isEmpty(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).isEmpty(); }
    public static void VectorOfObjectInfo_clear(long p, VectorOfObjectInfo self) { ((List<Long>) get(p)).clear(); }
    /**
     * The list keeps the caller's own handle, so the element and the added ObjectInfo are one
     * object, whereas std::vector's push_back stores a copy; a later change to the caller's
     * ObjectInfo shows up in the list here but not in the library, and deleting that ObjectInfo
     * leaves a handle that get() resolves to nothing.
     */
    public static void VectorOfObjectInfo_add(long p, VectorOfObjectInfo self, long x, ObjectInfo info) { ((List<Long>) get(p)).add(x); }
    /**
     * Returns the very handle that add or set stored, so the wrapper built from it sees the
     * caller's original ObjectInfo; in the library the returned address points at the copy held
     * inside the vector.
     */
    public static long VectorOfObjectInfo_get(long p, VectorOfObjectInfo self, int i) { return ((List<Long>) get(p)).get(i); }
    /**
     * Replaces the stored handle with the caller's, sharing the object as add does, where
     * std::vector assigns a copy into the slot.
     */
    public static void VectorOfObjectInfo_set(long p, VectorOfObjectInfo self, int i, long x, ObjectInfo info) { ((List<Long>) get(p)).set(i, x); }

    // The calls of the wrappers that the app never reaches (AR, gift card, 3-D model, decoder):
    // native, as in the engine library, which is absent here, so a call throws UnsatisfiedLinkError.
    static native boolean AREngineFacade_addARPlane(long a, AREngineFacade b, long c, ARPlanePolygon d);
    static native boolean AREngineFacade_addVerticalARPlane(long a, AREngineFacade b, float c, float d, float e, float f, String g);
    static native boolean AREngineFacade_captureLayout(long a, AREngineFacade b, String c);
    static native boolean AREngineFacade_captureRoom(long a, AREngineFacade b, String c, String d, long e);
    static native boolean AREngineFacade_captureView(long a, AREngineFacade b, String c);
    static native void AREngineFacade_clearModels(long a, AREngineFacade b);
    static native void AREngineFacade_clearPlanes(long a, AREngineFacade b);
    static native long AREngineFacade_countPlanes(long a, AREngineFacade b, int c);
    static native void AREngineFacade_destroy(long a, AREngineFacade b);
    static native boolean AREngineFacade_displayView(long a, AREngineFacade b, String c);
    static native void AREngineFacade_enableSnapshot(long a, AREngineFacade b);
    static native void AREngineFacade_getAndResetMetricsPropertyMaps(long a, AREngineFacade b, long c, MapOfStringToUInt d, long e, MapOfStringToDouble f);
    static native void AREngineFacade_getAndResetSessionDiagnosticData(long a, AREngineFacade b, long c, MapOfStringToByteArray d, long e, MapOfStringToString f);
    static native void AREngineFacade_getMetricsPropertyKeys(long a, AREngineFacade b, long c, VectorOfString d);
    static native boolean AREngineFacade_getModelPosition(long a, AREngineFacade b, int c, long d, PlaneLocation e);
    static native void AREngineFacade_getSurfaceROIFourCorners(long a, AREngineFacade b, long c, VectorOfPoint2f d);
    static native boolean AREngineFacade_init(long a, AREngineFacade b, long c, MapOfStringToString d, long e, ARRenderEngineParams f, long g, EngineParameters h);
    static native boolean AREngineFacade_initLog(long a, AREngineFacade b, String c);
    static native boolean AREngineFacade_isPaused(long a, AREngineFacade b);
    static native boolean AREngineFacade_isStopped(long a, AREngineFacade b);
    static native boolean AREngineFacade_loadModel(long a, AREngineFacade b, long c, ByteArray d, String e, String f);
    static native int AREngineFacade_modelHitTest(long a, AREngineFacade b, float c, float d);
    static native void AREngineFacade_pan(long a, AREngineFacade b, int c, float d, float e, float f, float g);
    static native void AREngineFacade_pause(long a, AREngineFacade b);
    static native boolean AREngineFacade_place(long a, AREngineFacade b, int c, long d, PlaneLocation e);
    static native boolean AREngineFacade_planeHitTest(long a, AREngineFacade b, float c, float d, long e, PlaneLocation f);
    static native boolean AREngineFacade_populateRoomWithLayout(long a, AREngineFacade b, String c);
    static native void AREngineFacade_processNextARPlanesVector(long a, AREngineFacade b, long c, VectorOfARPlanePolygon d);
    static native void AREngineFacade_processNextARSceneData(long a, AREngineFacade b, long c, ARSceneData d);
    static native void AREngineFacade_processNextDeviceMotion(long a, AREngineFacade b, long c, DeviceMotion d);
    static native void AREngineFacade_processNextImageFrame(long a, AREngineFacade b, long c, ImageBuffer d, long e, ExtraFrameData f);
    static native void AREngineFacade_processNextSensorData(long a, AREngineFacade b, long c, SensorData d);
    static native void AREngineFacade_registerDelegate(long a, AREngineFacade b, long c, AREngineDelegate d);
    static native boolean AREngineFacade_removeARPlane(long a, AREngineFacade b, String c);
    static native boolean AREngineFacade_removeLayout(long a, AREngineFacade b, String c);
    static native boolean AREngineFacade_removeRoom(long a, AREngineFacade b);
    static native boolean AREngineFacade_removeView(long a, AREngineFacade b, String c);
    static native void AREngineFacade_render(long a, AREngineFacade b);
    static native boolean AREngineFacade_renderingPrePass(long a, AREngineFacade b);
    static native void AREngineFacade_resume(long a, AREngineFacade b);
    static native void AREngineFacade_rotate(long a, AREngineFacade b, int c, float d, float e);
    static native void AREngineFacade_set3DPoints(long a, AREngineFacade b, long c, VectorOfVector3f d);
    static native void AREngineFacade_set3DPointsVisibility(long a, AREngineFacade b, boolean c);
    static native void AREngineFacade_setEngineParameters(long a, AREngineFacade b, long c, EngineParameters d);
    static native boolean AREngineFacade_setEnvironmentMapPath(long a, AREngineFacade b, String c);
    static native void AREngineFacade_setGravityCorrection(long a, AREngineFacade b, boolean c);
    static native void AREngineFacade_setModelBoundingBoxVisibility(long a, AREngineFacade b, boolean c);
    static native boolean AREngineFacade_setModelHighlight(long a, AREngineFacade b, int c, boolean d);
    static native void AREngineFacade_setOrientation(long a, AREngineFacade b, int c);
    static native void AREngineFacade_setPlanesVisibility__SWIG_0(long a, AREngineFacade b, boolean c, long d, VectorOfString e);
    static native void AREngineFacade_setPlanesVisibility__SWIG_1(long a, AREngineFacade b, boolean c);
    static native void AREngineFacade_setPlanesVisibility__SWIG_2(long a, AREngineFacade b, boolean c, int d);
    static native boolean AREngineFacade_setRoom(long a, AREngineFacade b, long c);
    static native void AREngineFacade_setupLogging(long a, AREngineFacade b, String c, String d, boolean e);
    static native void AREngineFacade_start(long a, AREngineFacade b);
    static native void AREngineFacade_stop(long a, AREngineFacade b);
    static native void AREngineFacade_takeSnapshot(long a, AREngineFacade b);
    static native void AREngineFacade_twoFingerPan(long a, AREngineFacade b, int c, float d, float e, float f, float g);
    static native boolean AREngineFacade_updateARPlane(long a, AREngineFacade b, long c, ARPlanePolygon d);
    static native long ARPlanePolygon_center_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_center_set(long a, ARPlanePolygon b, long c, Point3f d);
    static native String ARPlanePolygon_id_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_id_set(long a, ARPlanePolygon b, String c);
    static native long ARPlanePolygon_normal_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_normal_set(long a, ARPlanePolygon b, long c, Point3f d);
    static native int ARPlanePolygon_orientation_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_orientation_set(long a, ARPlanePolygon b, int c);
    static native long ARPlanePolygon_polygonCollider_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_polygonCollider_set(long a, ARPlanePolygon b, long c, VectorOfVector3f d);
    static native long ARPlanePolygon_polygon_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_polygon_set(long a, ARPlanePolygon b, long c, VectorOfVector3f d);
    static native int ARPlanePolygon_type_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_type_set(long a, ARPlanePolygon b, int c);
    static native long ARPlanePolygon_worldTransform_get(long a, ARPlanePolygon b);
    static native void ARPlanePolygon_worldTransform_set(long a, ARPlanePolygon b, long c, Matrix4f d);
    static native void DecoderDelegate_change_ownership(DecoderDelegate a, long b, boolean c);
    static native void DecoderDelegate_director_connect(DecoderDelegate a, long b, boolean c, boolean d);
    static native boolean DecoderDelegate_getNextTexture(long a, DecoderDelegate b, long c, FrameResult d);
    static native boolean DecoderDelegate_getNextTextureSwigExplicitDecoderDelegate(long a, DecoderDelegate b, long c, FrameResult d);
    static native boolean DecoderDelegate_init(long a, DecoderDelegate b, String c);
    static native boolean DecoderDelegate_initSwigExplicitDecoderDelegate(long a, DecoderDelegate b, String c);
    static native void DecoderDelegate_requestFrames(long a, DecoderDelegate b, long c, VectorOfFrameRange d, long e, VectorOfFrameRange f, long g, VectorOfFrameRange h);
    static native void DecoderDelegate_requestFramesSwigExplicitDecoderDelegate(long a, DecoderDelegate b, long c, VectorOfFrameRange d, long e, VectorOfFrameRange f, long g, VectorOfFrameRange h);
    static native void DecoderDelegate_shutdown(long a, DecoderDelegate b);
    static native void DecoderDelegate_shutdownSwigExplicitDecoderDelegate(long a, DecoderDelegate b);
    static native int DetectionRegion_bottom_get(long a, DetectionRegion b);
    static native void DetectionRegion_bottom_set(long a, DetectionRegion b, int c);
    static native int DetectionRegion_left_get(long a, DetectionRegion b);
    static native void DetectionRegion_left_set(long a, DetectionRegion b, int c);
    static native int DetectionRegion_right_get(long a, DetectionRegion b);
    static native void DetectionRegion_right_set(long a, DetectionRegion b, int c);
    static native int DetectionRegion_top_get(long a, DetectionRegion b);
    static native void DetectionRegion_top_set(long a, DetectionRegion b, int c);
    static native long DeviceMotion_gravity_get(long a, DeviceMotion b);
    static native void DeviceMotion_gravity_set(long a, DeviceMotion b, long c, Point3d d);
    static native long DeviceMotion_magneticField_get(long a, DeviceMotion b);
    static native void DeviceMotion_magneticField_set(long a, DeviceMotion b, long c, Point3d d);
    static native long DeviceMotion_orientation_get(long a, DeviceMotion b);
    static native void DeviceMotion_orientation_set(long a, DeviceMotion b, long c, Quaterniond d);
    static native long DeviceMotion_rotationRate_get(long a, DeviceMotion b);
    static native void DeviceMotion_rotationRate_set(long a, DeviceMotion b, long c, Point3d d);
    static native double DeviceMotion_timeStamp_get(long a, DeviceMotion b);
    static native void DeviceMotion_timeStamp_set(long a, DeviceMotion b, double c);
    static native long DeviceMotion_userAcceleration_get(long a, DeviceMotion b);
    static native void DeviceMotion_userAcceleration_set(long a, DeviceMotion b, long c, Point3d d);
    static native long EngineParameters_modelMovementRestrictionParameters_get(long a, EngineParameters b);
    static native void EngineParameters_modelMovementRestrictionParameters_set(long a, EngineParameters b, long c, ModelMovementRestrictionParameters d);
    static native long EngineParameters_planeManagerParameters_get(long a, EngineParameters b);
    static native void EngineParameters_planeManagerParameters_set(long a, EngineParameters b, long c, PlaneManagerParameters d);
    static native long ExtraFrameData_displayROI_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_displayROI_set(long a, ExtraFrameData b, long c, FrameROI d);
    static native double ExtraFrameData_fieldOfView_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_fieldOfView_set(long a, ExtraFrameData b, double c);
    static native boolean ExtraFrameData_flat_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_flat_set(long a, ExtraFrameData b, boolean c);
    static native long ExtraFrameData_focusROI_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_focusROI_set(long a, ExtraFrameData b, long c, FrameROI d);
    static native int ExtraFrameData_screenOrient_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_screenOrient_set(long a, ExtraFrameData b, int c);
    static native double ExtraFrameData_timeStamp_get(long a, ExtraFrameData b);
    static native void ExtraFrameData_timeStamp_set(long a, ExtraFrameData b, double c);
    static native float FloorPlaneParameters_areaRatio_get(long a, FloorPlaneParameters b);
    static native void FloorPlaneParameters_areaRatio_set(long a, FloorPlaneParameters b, float c);
    static native boolean FloorPlaneParameters_floorOnly_get(long a, FloorPlaneParameters b);
    static native void FloorPlaneParameters_floorOnly_set(long a, FloorPlaneParameters b, boolean c);
    static native float FloorPlaneParameters_margin_get(long a, FloorPlaneParameters b);
    static native void FloorPlaneParameters_margin_set(long a, FloorPlaneParameters b, float c);
    static native int FrameROI_height_get(long a, FrameROI b);
    static native void FrameROI_height_set(long a, FrameROI b, int c);
    static native int FrameROI_width_get(long a, FrameROI b);
    static native void FrameROI_width_set(long a, FrameROI b, int c);
    static native int FrameROI_x_get(long a, FrameROI b);
    static native void FrameROI_x_set(long a, FrameROI b, int c);
    static native int FrameROI_y_get(long a, FrameROI b);
    static native void FrameROI_y_set(long a, FrameROI b, int c);
    static native long FrameRange_intersect(long a, FrameRange b, long c, FrameRange d);
    static native boolean FrameRange_isValid(long a, FrameRange b);
    static native int FrameRange_start_get(long a, FrameRange b);
    static native void FrameRange_start_set(long a, FrameRange b, int c);
    static native int FrameRange_stop_get(long a, FrameRange b);
    static native void FrameRange_stop_set(long a, FrameRange b, int c);
    static native int FrameResult_frameIndex_get(long a, FrameResult b);
    static native void FrameResult_frameIndex_set(long a, FrameResult b, int c);
    static native int FrameResult_texID_get(long a, FrameResult b);
    static native void FrameResult_texID_set(long a, FrameResult b, int c);
    static native int FrameResult_texTarget_get(long a, FrameResult b);
    static native void FrameResult_texTarget_set(long a, FrameResult b, int c);
    static native long GLESContext_SWIGUpcast(long a);
    static native void GLESContext_change_ownership(GLESContext a, long b, boolean c);
    static native void GLESContext_director_connect(GLESContext a, long b, boolean c, boolean d);
    static native void GLESContext_setupOpenGLExtensions(long a, GLESContext b);
    static native void GestureHandler_change_ownership(GestureHandler a, long b, boolean c);
    static native void GestureHandler_director_connect(GestureHandler a, long b, boolean c, boolean d);
    static native void GestureHandler_doubleTap(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_doubleTapSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_longPress(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_longPressSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_onKey(long a, GestureHandler b, int c, int d, int e);
    static native void GestureHandler_onKeySwigExplicitGestureHandler(long a, GestureHandler b, int c, int d, int e);
    static native void GestureHandler_onMouse(long a, GestureHandler b, int c, int d, int e, float f, float g, float h, float i);
    static native void GestureHandler_onMouseSwigExplicitGestureHandler(long a, GestureHandler b, int c, int d, int e, float f, float g, float h, float i);
    static native void GestureHandler_pan(long a, GestureHandler b, int c, float d, float e, float f, float g);
    static native void GestureHandler_panSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e, float f, float g);
    static native void GestureHandler_pinch(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_pinchSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_rotate(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_rotateSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_swipe(long a, GestureHandler b, int c);
    static native void GestureHandler_swipeSwigExplicitGestureHandler(long a, GestureHandler b, int c);
    static native void GestureHandler_tap(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_tapSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e);
    static native void GestureHandler_twoFingerPan(long a, GestureHandler b, int c, float d, float e, float f, float g);
    static native void GestureHandler_twoFingerPanSwigExplicitGestureHandler(long a, GestureHandler b, int c, float d, float e, float f, float g);
    static native int GiftCardImageMetadata_claimCodeLevel_get(long a, GiftCardImageMetadata b);
    static native void GiftCardImageMetadata_claimCodeLevel_set(long a, GiftCardImageMetadata b, int c);
    static native String GiftCardInfo_claimCode_get(long a, GiftCardInfo b);
    static native void GiftCardInfo_claimCode_set(long a, GiftCardInfo b, String c);
    static native int GiftCardInfo_recognitionType_get(long a, GiftCardInfo b);
    static native void GiftCardInfo_recognitionType_set(long a, GiftCardInfo b, int c);
    static native long PlaneManagerParameters_floorPlaneParameters_get(long a, PlaneManagerParameters b);
    static native void PlaneManagerParameters_floorPlaneParameters_set(long a, PlaneManagerParameters b, long c, FloorPlaneParameters d);
    static native long PlaneManagerParameters_validPlaneOrientations_get(long a, PlaneManagerParameters b);
    static native void PlaneManagerParameters_validPlaneOrientations_set(long a, PlaneManagerParameters b, long c, ValidPlaneOrientations d);
    static native long PlaneManagerParameters_validPlaneTypes_get(long a, PlaneManagerParameters b);
    static native void PlaneManagerParameters_validPlaneTypes_set(long a, PlaneManagerParameters b, long c, ValidPlaneTypes d);
    static native double Point3d_x_get(long a, Point3d b);
    static native void Point3d_x_set(long a, Point3d b, double c);
    static native double Point3d_y_get(long a, Point3d b);
    static native void Point3d_y_set(long a, Point3d b, double c);
    static native double Point3d_z_get(long a, Point3d b);
    static native void Point3d_z_set(long a, Point3d b, double c);
    static native float Point3f_x_get(long a, Point3f b);
    static native void Point3f_x_set(long a, Point3f b, float c);
    static native float Point3f_y_get(long a, Point3f b);
    static native void Point3f_y_set(long a, Point3f b, float c);
    static native float Point3f_z_get(long a, Point3f b);
    static native void Point3f_z_set(long a, Point3f b, float c);
    static native int ProcessProperty_cameraMode_get(long a, ProcessProperty b);
    static native void ProcessProperty_cameraMode_set(long a, ProcessProperty b, int c);
    static native boolean ProcessProperty_multiThread_get(long a, ProcessProperty b);
    static native void ProcessProperty_multiThread_set(long a, ProcessProperty b, boolean c);
    static native int ProcessProperty_numFrameToRunLargeFrame_get(long a, ProcessProperty b);
    static native void ProcessProperty_numFrameToRunLargeFrame_set(long a, ProcessProperty b, int c);
    static native int ProcessProperty_numFrameToRunQR_get(long a, ProcessProperty b);
    static native void ProcessProperty_numFrameToRunQR_set(long a, ProcessProperty b, int c);
    static native int ProcessProperty_orient_get(long a, ProcessProperty b);
    static native void ProcessProperty_orient_set(long a, ProcessProperty b, int c);
    static native int ProcessProperty_scanMode_get(long a, ProcessProperty b);
    static native void ProcessProperty_scanMode_set(long a, ProcessProperty b, int c);
    static native double ProcessProperty_screenExtensionMultiplier_get(long a, ProcessProperty b);
    static native void ProcessProperty_screenExtensionMultiplier_set(long a, ProcessProperty b, double c);
    static native double ProgressEvent_percentDone_get(long a, ProgressEvent b);
    static native void ProgressEvent_percentDone_set(long a, ProgressEvent b, double c);
    static native int ProgressEvent_state_get(long a, ProgressEvent b);
    static native void ProgressEvent_state_set(long a, ProgressEvent b, int c);
    static native double Quaterniond_w_get(long a, Quaterniond b);
    static native void Quaterniond_w_set(long a, Quaterniond b, double c);
    static native double Quaterniond_x_get(long a, Quaterniond b);
    static native void Quaterniond_x_set(long a, Quaterniond b, double c);
    static native double Quaterniond_y_get(long a, Quaterniond b);
    static native void Quaterniond_y_set(long a, Quaterniond b, double c);
    static native double Quaterniond_z_get(long a, Quaterniond b);
    static native void Quaterniond_z_set(long a, Quaterniond b, double c);
    static native float Quaternionf_w_get(long a, Quaternionf b);
    static native void Quaternionf_w_set(long a, Quaternionf b, float c);
    static native float Quaternionf_x_get(long a, Quaternionf b);
    static native void Quaternionf_x_set(long a, Quaternionf b, float c);
    static native float Quaternionf_y_get(long a, Quaternionf b);
    static native void Quaternionf_y_set(long a, Quaternionf b, float c);
    static native float Quaternionf_z_get(long a, Quaternionf b);
    static native void Quaternionf_z_set(long a, Quaternionf b, float c);
    static native void TextRenderingDelegate_change_ownership(TextRenderingDelegate a, long b, boolean c);
    static native void TextRenderingDelegate_director_connect(TextRenderingDelegate a, long b, boolean c, boolean d);
    static native void TextRenderingDelegate_renderLengthToImage(long a, TextRenderingDelegate b, float c, int d, long e, ImageBuffer f);
    static native void TextRenderingDelegate_renderLengthToImageSwigExplicitTextRenderingDelegate(long a, TextRenderingDelegate b, float c, int d, long e, ImageBuffer f);
    static native void TextRenderingDelegate_setContext(long a, TextRenderingDelegate b, long c, Context d);
    static native long TextRenderingDelegate_windowInfo(long a, TextRenderingDelegate b);
    static native long UploadImage_data_get(long a, UploadImage b);
    static native void UploadImage_data_set(long a, UploadImage b, long c, ByteArray d);
    static native int UploadImage_format_get(long a, UploadImage b);
    static native void UploadImage_format_set(long a, UploadImage b, int c);
    static native int UploadImage_type_get(long a, UploadImage b);
    static native void UploadImage_type_set(long a, UploadImage b, int c);
    static native boolean ValidPlaneOrientations_horizontal_down_get(long a, ValidPlaneOrientations b);
    static native void ValidPlaneOrientations_horizontal_down_set(long a, ValidPlaneOrientations b, boolean c);
    static native boolean ValidPlaneOrientations_horizontal_up_get(long a, ValidPlaneOrientations b);
    static native void ValidPlaneOrientations_horizontal_up_set(long a, ValidPlaneOrientations b, boolean c);
    static native boolean ValidPlaneOrientations_unknown_get(long a, ValidPlaneOrientations b);
    static native void ValidPlaneOrientations_unknown_set(long a, ValidPlaneOrientations b, boolean c);
    static native boolean ValidPlaneOrientations_vertical_get(long a, ValidPlaneOrientations b);
    static native void ValidPlaneOrientations_vertical_set(long a, ValidPlaneOrientations b, boolean c);
    static native boolean ValidPlaneTypes_estimated_get(long a, ValidPlaneTypes b);
    static native void ValidPlaneTypes_estimated_set(long a, ValidPlaneTypes b, boolean c);
    static native boolean ValidPlaneTypes_infinite_get(long a, ValidPlaneTypes b);
    static native void ValidPlaneTypes_infinite_set(long a, ValidPlaneTypes b, boolean c);
    static native boolean ValidPlaneTypes_manual_get(long a, ValidPlaneTypes b);
    static native void ValidPlaneTypes_manual_set(long a, ValidPlaneTypes b, boolean c);
    static native boolean ValidPlaneTypes_real_get(long a, ValidPlaneTypes b);
    static native void ValidPlaneTypes_real_set(long a, ValidPlaneTypes b, boolean c);
    static native boolean ValidPlaneTypes_unknown_get(long a, ValidPlaneTypes b);
    static native void ValidPlaneTypes_unknown_set(long a, ValidPlaneTypes b, boolean c);
    static native void VectorOfARPlanePolygon_add(long a, VectorOfARPlanePolygon b, long c, ARPlanePolygon d);
    static native long VectorOfARPlanePolygon_capacity(long a, VectorOfARPlanePolygon b);
    static native void VectorOfARPlanePolygon_clear(long a, VectorOfARPlanePolygon b);
    static native long VectorOfARPlanePolygon_get(long a, VectorOfARPlanePolygon b, int c);
    static native boolean VectorOfARPlanePolygon_isEmpty(long a, VectorOfARPlanePolygon b);
    static native void VectorOfARPlanePolygon_reserve(long a, VectorOfARPlanePolygon b, long c);
    static native void VectorOfARPlanePolygon_set(long a, VectorOfARPlanePolygon b, int c, long d, ARPlanePolygon e);
    static native long VectorOfARPlanePolygon_size(long a, VectorOfARPlanePolygon b);
    static native void VectorOfCreditCardUploadImage_add(long a, VectorOfCreditCardUploadImage b, long c, UploadImage d);
    static native long VectorOfCreditCardUploadImage_capacity(long a, VectorOfCreditCardUploadImage b);
    static native void VectorOfCreditCardUploadImage_clear(long a, VectorOfCreditCardUploadImage b);
    static native long VectorOfCreditCardUploadImage_get(long a, VectorOfCreditCardUploadImage b, int c);
    static native boolean VectorOfCreditCardUploadImage_isEmpty(long a, VectorOfCreditCardUploadImage b);
    static native void VectorOfCreditCardUploadImage_reserve(long a, VectorOfCreditCardUploadImage b, long c);
    static native void VectorOfCreditCardUploadImage_set(long a, VectorOfCreditCardUploadImage b, int c, long d, UploadImage e);
    static native long VectorOfCreditCardUploadImage_size(long a, VectorOfCreditCardUploadImage b);
    static native void VectorOfDouble_add(long a, VectorOfDouble b, double c);
    static native long VectorOfDouble_capacity(long a, VectorOfDouble b);
    static native void VectorOfDouble_clear(long a, VectorOfDouble b);
    static native double VectorOfDouble_get(long a, VectorOfDouble b, int c);
    static native boolean VectorOfDouble_isEmpty(long a, VectorOfDouble b);
    static native void VectorOfDouble_reserve(long a, VectorOfDouble b, long c);
    static native void VectorOfDouble_set(long a, VectorOfDouble b, int c, double d);
    static native long VectorOfDouble_size(long a, VectorOfDouble b);
    static native void VectorOfFrameRange_add(long a, VectorOfFrameRange b, long c, FrameRange d);
    static native long VectorOfFrameRange_capacity(long a, VectorOfFrameRange b);
    static native void VectorOfFrameRange_clear(long a, VectorOfFrameRange b);
    static native long VectorOfFrameRange_get(long a, VectorOfFrameRange b, int c);
    static native boolean VectorOfFrameRange_isEmpty(long a, VectorOfFrameRange b);
    static native void VectorOfFrameRange_reserve(long a, VectorOfFrameRange b, long c);
    static native void VectorOfFrameRange_set(long a, VectorOfFrameRange b, int c, long d, FrameRange e);
    static native long VectorOfFrameRange_size(long a, VectorOfFrameRange b);
    static native void VectorOfImageBuffer_add(long a, VectorOfImageBuffer b, long c, ImageBuffer d);
    static native long VectorOfImageBuffer_capacity(long a, VectorOfImageBuffer b);
    static native void VectorOfImageBuffer_clear(long a, VectorOfImageBuffer b);
    static native long VectorOfImageBuffer_get(long a, VectorOfImageBuffer b, int c);
    static native boolean VectorOfImageBuffer_isEmpty(long a, VectorOfImageBuffer b);
    static native void VectorOfImageBuffer_reserve(long a, VectorOfImageBuffer b, long c);
    static native void VectorOfImageBuffer_set(long a, VectorOfImageBuffer b, int c, long d, ImageBuffer e);
    static native long VectorOfImageBuffer_size(long a, VectorOfImageBuffer b);
    static native void VectorOfInt_add(long a, VectorOfInt b, int c);
    static native long VectorOfInt_capacity(long a, VectorOfInt b);
    static native void VectorOfInt_clear(long a, VectorOfInt b);
    static native int VectorOfInt_get(long a, VectorOfInt b, int c);
    static native boolean VectorOfInt_isEmpty(long a, VectorOfInt b);
    static native void VectorOfInt_reserve(long a, VectorOfInt b, long c);
    static native void VectorOfInt_set(long a, VectorOfInt b, int c, int d);
    static native long VectorOfInt_size(long a, VectorOfInt b);
    static native void VectorOfStringPairs_add(long a, VectorOfStringPairs b, long c, StringPair d);
    static native long VectorOfStringPairs_capacity(long a, VectorOfStringPairs b);
    static native void VectorOfStringPairs_clear(long a, VectorOfStringPairs b);
    static native long VectorOfStringPairs_get(long a, VectorOfStringPairs b, int c);
    static native boolean VectorOfStringPairs_isEmpty(long a, VectorOfStringPairs b);
    static native void VectorOfStringPairs_reserve(long a, VectorOfStringPairs b, long c);
    static native void VectorOfStringPairs_set(long a, VectorOfStringPairs b, int c, long d, StringPair e);
    static native long VectorOfStringPairs_size(long a, VectorOfStringPairs b);
    static native void VectorOfVector3f_add(long a, VectorOfVector3f b, long c, Point3f d);
    static native long VectorOfVector3f_capacity(long a, VectorOfVector3f b);
    static native void VectorOfVector3f_clear(long a, VectorOfVector3f b);
    static native long VectorOfVector3f_get(long a, VectorOfVector3f b, int c);
    static native boolean VectorOfVector3f_isEmpty(long a, VectorOfVector3f b);
    static native void VectorOfVector3f_reserve(long a, VectorOfVector3f b, long c);
    static native void VectorOfVector3f_set(long a, VectorOfVector3f b, int c, long d, Point3f e);
    static native long VectorOfVector3f_size(long a, VectorOfVector3f b);
    static native int VerificationEvent_state_get(long a, VerificationEvent b);
    static native void VerificationEvent_state_set(long a, VerificationEvent b, int c);
    static native void ViewDependentModelTextureDelegate_change_ownership(ViewDependentModelTextureDelegate a, long b, boolean c);
    static native void ViewDependentModelTextureDelegate_director_connect(ViewDependentModelTextureDelegate a, long b, boolean c, boolean d);
    static native boolean ViewDependentModelTextureDelegate_getAlphaFrameDataForRange(long a, ViewDependentModelTextureDelegate b, long c, VectorOfImageBuffer d, int e, int f);
    static native boolean ViewDependentModelTextureDelegate_getAlphaFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(long a, ViewDependentModelTextureDelegate b, long c, VectorOfImageBuffer d, int e, int f);
    static native boolean ViewDependentModelTextureDelegate_getColorFrameDataForRange(long a, ViewDependentModelTextureDelegate b, long c, VectorOfImageBuffer d, int e, int f);
    static native boolean ViewDependentModelTextureDelegate_getColorFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(long a, ViewDependentModelTextureDelegate b, long c, VectorOfImageBuffer d, int e, int f);
    static native boolean ViewDependentModelTextureDelegate_queryAlphaFrameFormatData(long a, ViewDependentModelTextureDelegate b, long c, ImageBuffer d);
    static native boolean ViewDependentModelTextureDelegate_queryAlphaFrameFormatDataSwigExplicitViewDependentModelTextureDelegate(long a, ViewDependentModelTextureDelegate b, long c, ImageBuffer d);
    static native boolean ViewDependentModelTextureDelegate_queryColorFrameFormat(long a, ViewDependentModelTextureDelegate b, long c, ImageBuffer d);
    static native boolean ViewDependentModelTextureDelegate_queryColorFrameFormatSwigExplicitViewDependentModelTextureDelegate(long a, ViewDependentModelTextureDelegate b, long c, ImageBuffer d);
    static native boolean ViewDependentModelTextureDelegate_shouldRequestAlphaChannels(long a, ViewDependentModelTextureDelegate b);
    static native boolean ViewDependentModelTextureDelegate_shouldRequestAlphaChannelsSwigExplicitViewDependentModelTextureDelegate(long a, ViewDependentModelTextureDelegate b);
    static native void delete_AREngineFacade(long a);
    static native void delete_ARPlanePolygon(long a);
    static native void delete_DecoderDelegate(long a);
    static native void delete_DetectionRegion(long a);
    static native void delete_DeviceMotion(long a);
    static native void delete_EngineParameters(long a);
    static native void delete_ExtraFrameData(long a);
    static native void delete_FloorPlaneParameters(long a);
    static native void delete_FrameROI(long a);
    static native void delete_FrameRange(long a);
    static native void delete_FrameResult(long a);
    static native void delete_GLESContext(long a);
    static native void delete_GestureHandler(long a);
    static native void delete_GiftCardImageMetadata(long a);
    static native void delete_GiftCardInfo(long a);
    static native void delete_PlaneManagerParameters(long a);
    static native void delete_Point3d(long a);
    static native void delete_Point3f(long a);
    static native void delete_ProcessProperty(long a);
    static native void delete_ProgressEvent(long a);
    static native void delete_Quaterniond(long a);
    static native void delete_Quaternionf(long a);
    static native void delete_TextRenderingDelegate(long a);
    static native void delete_UploadImage(long a);
    static native void delete_ValidPlaneOrientations(long a);
    static native void delete_ValidPlaneTypes(long a);
    static native void delete_VectorOfARPlanePolygon(long a);
    static native void delete_VectorOfCreditCardUploadImage(long a);
    static native void delete_VectorOfDouble(long a);
    static native void delete_VectorOfFrameRange(long a);
    static native void delete_VectorOfImageBuffer(long a);
    static native void delete_VectorOfInt(long a);
    static native void delete_VectorOfStringPairs(long a);
    static native void delete_VectorOfVector3f(long a);
    static native void delete_VerificationEvent(long a);
    static native void delete_ViewDependentModelTextureDelegate(long a);
    static native long new_AREngineFacade();
    static native long new_ARPlanePolygon();
    static native long new_DecoderDelegate();
    static native long new_DetectionRegion();
    static native long new_DeviceMotion();
    static native long new_EngineParameters();
    static native long new_ExtraFrameData();
    static native long new_FloorPlaneParameters();
    static native long new_FrameROI();
    static native long new_FrameRange__SWIG_0();
    static native long new_FrameRange__SWIG_1(int a, int b);
    static native long new_FrameRange__SWIG_2(long a, FrameRange b);
    static native long new_FrameResult();
    static native long new_GLESContext();
    static native long new_GestureHandler();
    static native long new_GiftCardImageMetadata();
    static native long new_GiftCardInfo();
    static native long new_PlaneManagerParameters();
    static native long new_Point3d__SWIG_0();
    static native long new_Point3d__SWIG_1(double a, double b, double c);
    static native long new_Point3f__SWIG_0();
    static native long new_Point3f__SWIG_1(float a, float b, float c);
    static native long new_ProcessProperty();
    static native long new_ProgressEvent__SWIG_0();
    static native long new_ProgressEvent__SWIG_1(int a, double b);
    static native long new_Quaterniond__SWIG_0();
    static native long new_Quaterniond__SWIG_1(double a, double b, double c, double d);
    static native long new_Quaternionf__SWIG_0();
    static native long new_Quaternionf__SWIG_1(float a, float b, float c, float d);
    static native long new_TextRenderingDelegate__SWIG_0(long a, Context b);
    static native long new_TextRenderingDelegate__SWIG_1();
    static native long new_UploadImage();
    static native long new_ValidPlaneOrientations();
    static native long new_ValidPlaneTypes();
    static native long new_VectorOfARPlanePolygon__SWIG_0();
    static native long new_VectorOfARPlanePolygon__SWIG_1(long a);
    static native long new_VectorOfCreditCardUploadImage__SWIG_0();
    static native long new_VectorOfCreditCardUploadImage__SWIG_1(long a);
    static native long new_VectorOfDouble__SWIG_0();
    static native long new_VectorOfDouble__SWIG_1(long a);
    static native long new_VectorOfFrameRange__SWIG_0();
    static native long new_VectorOfFrameRange__SWIG_1(long a);
    static native long new_VectorOfImageBuffer__SWIG_0();
    static native long new_VectorOfImageBuffer__SWIG_1(long a);
    static native long new_VectorOfInt__SWIG_0();
    static native long new_VectorOfInt__SWIG_1(long a);
    static native long new_VectorOfStringPairs__SWIG_0();
    static native long new_VectorOfStringPairs__SWIG_1(long a);
    static native long new_VectorOfVector3f__SWIG_0();
    static native long new_VectorOfVector3f__SWIG_1(long a);
    static native long new_VerificationEvent__SWIG_0();
    static native long new_VerificationEvent__SWIG_1(int a);
    static native long new_ViewDependentModelTextureDelegate();
}
