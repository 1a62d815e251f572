/*
 * Wraps a native vector of FrameRange values whose address is kept in swigCPtr, and forwards each
 * size, capacity, element and mutation call with that address to A9VSMobileJNI. delete, whether
 * called directly or from finalize, frees the native vector only while swigCMemOwn is set, and it
 * zeroes the address in every case.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfFrameRange {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfFrameRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorOfFrameRange obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        // Clearing the flag first means a repeated delete never frees the same vector twice.
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfFrameRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfFrameRange() {
    this(A9VSMobileJNI.new_VectorOfFrameRange__SWIG_0(), true);
  }
  
  public VectorOfFrameRange(long n) {
    this(A9VSMobileJNI.new_VectorOfFrameRange__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfFrameRange_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfFrameRange_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfFrameRange_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfFrameRange_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfFrameRange_clear(swigCPtr, this);
  }
  
  public void add(FrameRange x) {
    A9VSMobileJNI.VectorOfFrameRange_add(swigCPtr, this, FrameRange.getCPtr(x), x);
  }
  
  /**
   * The element wrapper is built with ownership false, so discarding it never frees storage held
   * by the vector.
   */
  public FrameRange get(int i) {
    return new FrameRange(A9VSMobileJNI.VectorOfFrameRange_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, FrameRange val) {
    A9VSMobileJNI.VectorOfFrameRange_set(swigCPtr, this, i, FrameRange.getCPtr(val), val);
  }
  
}
