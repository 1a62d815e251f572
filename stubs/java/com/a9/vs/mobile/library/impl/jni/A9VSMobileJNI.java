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
    public static void EventDelegateBase_director_connect(EventDelegateBase self, long p, boolean own, boolean weak) { }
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
    public static long new_VectorOfString__SWIG_1(long n) { return put(new ArrayList<String>((int) n)); }
    public static void delete_VectorOfString(long p) { delete(p); }
    public static long VectorOfString_size(long p, VectorOfString self) { return ((List<String>) get(p)).size(); }
    public static long VectorOfString_capacity(long p, VectorOfString self) { return ((List<String>) get(p)).size(); }
    public static void VectorOfString_reserve(long p, VectorOfString self, long n) { }
    public static boolean VectorOfString_isEmpty(long p, VectorOfString self) { return ((List<String>) get(p)).isEmpty(); }
    public static void VectorOfString_clear(long p, VectorOfString self) { ((List<String>) get(p)).clear(); }
    public static void VectorOfString_add(long p, VectorOfString self, String x) { ((List<String>) get(p)).add(x); }
    public static String VectorOfString_get(long p, VectorOfString self, int i) { return ((List<String>) get(p)).get(i); }
    public static void VectorOfString_set(long p, VectorOfString self, int i, String value) { ((List<String>) get(p)).set(i, value); }

    // VectorOfObjectInfo: a list of ObjectInfo handles
    public static long new_VectorOfObjectInfo__SWIG_0() { return put(new ArrayList<Long>()); }
    public static long new_VectorOfObjectInfo__SWIG_1(long n) { return put(new ArrayList<Long>((int) n)); }
    public static void delete_VectorOfObjectInfo(long p) { delete(p); }
    public static long VectorOfObjectInfo_size(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).size(); }
    public static long VectorOfObjectInfo_capacity(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).size(); }
    public static void VectorOfObjectInfo_reserve(long p, VectorOfObjectInfo self, long n) { }
    public static boolean VectorOfObjectInfo_isEmpty(long p, VectorOfObjectInfo self) { return ((List<Long>) get(p)).isEmpty(); }
    public static void VectorOfObjectInfo_clear(long p, VectorOfObjectInfo self) { ((List<Long>) get(p)).clear(); }
    public static void VectorOfObjectInfo_add(long p, VectorOfObjectInfo self, long x, ObjectInfo info) { ((List<Long>) get(p)).add(x); }
    public static long VectorOfObjectInfo_get(long p, VectorOfObjectInfo self, int i) { return ((List<Long>) get(p)).get(i); }
    public static void VectorOfObjectInfo_set(long p, VectorOfObjectInfo self, int i, long x, ObjectInfo info) { ((List<Long>) get(p)).set(i, x); }
}
