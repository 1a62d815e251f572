/*
 * Wraps a native vector of strings by address in swigCPtr; add, get and set exchange Java String
 * values directly with A9VSMobileJNI rather than element addresses. The wrapper frees the native
 * vector on delete or finalize only when swigCMemOwn is true. delete zeroes swigCPtr, so the free
 * happens at most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfString {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfString(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Maps null to address 0 instead of throwing.
   */
  public static long getCPtr(VectorOfString obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    // Skipped once the address is zero, which makes every later delete a no-op, including the
    // finalizer run after an explicit delete.
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfString(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfString() {
    this(A9VSMobileJNI.new_VectorOfString__SWIG_0(), true);
  }
  
  public VectorOfString(long n) {
    this(A9VSMobileJNI.new_VectorOfString__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfString_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfString_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfString_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfString_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfString_clear(swigCPtr, this);
  }
  
  public void add(String x) {
    A9VSMobileJNI.VectorOfString_add(swigCPtr, this, x);
  }
  
  public String get(int i) {
    return A9VSMobileJNI.VectorOfString_get(swigCPtr, this, i);
  }
  
  public void set(int i, String val) {
    A9VSMobileJNI.VectorOfString_set(swigCPtr, this, i, val);
  }
  
}
