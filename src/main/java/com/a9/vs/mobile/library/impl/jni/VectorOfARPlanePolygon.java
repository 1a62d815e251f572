/*
 * Exposes a native growable list of plane polygons. Size, capacity, reserve, clear, add and
 * indexed get and set are each forwarded as one native call on this object's pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfARPlanePolygon {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public VectorOfARPlanePolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfARPlanePolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfARPlanePolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfARPlanePolygon() {
    this(A9VSMobileJNI.new_VectorOfARPlanePolygon__SWIG_0(), true);
  }

  public VectorOfARPlanePolygon(long n) {
    this(A9VSMobileJNI.new_VectorOfARPlanePolygon__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfARPlanePolygon_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfARPlanePolygon_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfARPlanePolygon_clear(swigCPtr, this);
  }

  public void add(ARPlanePolygon x) {
    // The element's pointer and the element itself are both passed; a null element is sent as
    // pointer 0.
    A9VSMobileJNI.VectorOfARPlanePolygon_add(swigCPtr, this, ARPlanePolygon.getCPtr(x), x);
  }

  public ARPlanePolygon get(int i) {
    // Wraps the native pointer returned for slot i with ownership false, so dropping the element
    // wrapper never frees anything. The index here is an int while size() returns a long.
    return new ARPlanePolygon(A9VSMobileJNI.VectorOfARPlanePolygon_get(swigCPtr, this, i), false);
  }

  public void set(int i, ARPlanePolygon val) {
    A9VSMobileJNI.VectorOfARPlanePolygon_set(swigCPtr, this, i, ARPlanePolygon.getCPtr(val), val);
  }

}
