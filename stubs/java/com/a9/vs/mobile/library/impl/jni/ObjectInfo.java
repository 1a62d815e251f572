// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// an object the engine recognised: its content type, content (a barcode's digits, an ASIN), JSON
// properties and location in the frame.
package com.a9.vs.mobile.library.impl.jni;

public class ObjectInfo {
    private static final class Data {
        ContentType contentType;
        String content;
        String properties;
        VectorOfPoint2f location = new VectorOfPoint2f();
    }

    private final long swigCPtr;

    public ObjectInfo(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public ObjectInfo(ContentType contentType, String content, String properties) {
        Data data = new Data();
        data.contentType = contentType;
        data.content = content;
        data.properties = properties;
        swigCPtr = A9VSMobileJNI.put(data);
    }

    public static long getCPtr(ObjectInfo obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    private Data data() {
        return A9VSMobileJNI.get(swigCPtr);
    }

    public ContentType getContentType() {
        return data().contentType;
    }

    public String getContent() {
        return data().content;
    }

    public String getProperties() {
        return data().properties;
    }

    public VectorOfPoint2f getLocation() {
        return data().location;
    }

    public VectorOfObjectInfo getSubContents() {
        return null;
    }
}
