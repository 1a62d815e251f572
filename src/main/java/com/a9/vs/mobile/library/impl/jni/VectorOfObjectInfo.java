/*
 * Presents a native vector of ObjectInfo records through swigCPtr, and delegates each call to
 * A9VSMobileJNI together with this wrapper. Elements cross the boundary as addresses: add and set
 * take them from ObjectInfo.getCPtr, and get wraps the returned address in a non-owning
 * ObjectInfo.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfObjectInfo {
  private transient long swigCPtr;
  /**
   * Governs whether delete frees the native vector; a wrapper made with cMemoryOwn false only
   * forgets its address.
   */
  protected transient boolean swigCMemOwn;
  
  public VectorOfObjectInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorOfObjectInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfObjectInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfObjectInfo() {
    this(A9VSMobileJNI.new_VectorOfObjectInfo__SWIG_0(), true);
  }
  
  public VectorOfObjectInfo(long n) {
    this(A9VSMobileJNI.new_VectorOfObjectInfo__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfObjectInfo_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfObjectInfo_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfObjectInfo_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfObjectInfo_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfObjectInfo_clear(swigCPtr, this);
  }
  
  public void add(ObjectInfo x) {
    A9VSMobileJNI.VectorOfObjectInfo_add(swigCPtr, this, ObjectInfo.getCPtr(x), x);
  }
  
  public ObjectInfo get(int i) {
    // Because the returned ObjectInfo has ownership false, finalizing it leaves the element inside
    // the vector untouched.
    return new ObjectInfo(A9VSMobileJNI.VectorOfObjectInfo_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, ObjectInfo val) {
    A9VSMobileJNI.VectorOfObjectInfo_set(swigCPtr, this, i, ObjectInfo.getCPtr(val), val);
  }
  
}
