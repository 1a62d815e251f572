/*
 * Exposes a native list of doubles with size, capacity, reserve, clear, append and indexed get and
 * set, each a single native call. Values cross as plain doubles, so only the list itself needs
 * releasing.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfDouble {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public VectorOfDouble(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfDouble obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Once zeroed, the pointer stays 0, so methods called afterwards pass 0 to the native side.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfDouble(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfDouble() {
    this(A9VSMobileJNI.new_VectorOfDouble__SWIG_0(), true);
  }

  public VectorOfDouble(long n) {
    this(A9VSMobileJNI.new_VectorOfDouble__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfDouble_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfDouble_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfDouble_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfDouble_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfDouble_clear(swigCPtr, this);
  }

  public void add(double x) {
    A9VSMobileJNI.VectorOfDouble_add(swigCPtr, this, x);
  }

  public double get(int i) {
    // Returns the double by value, so later set or clear calls do not change a value already read.
    return A9VSMobileJNI.VectorOfDouble_get(swigCPtr, this, i);
  }

  public void set(int i, double val) {
    A9VSMobileJNI.VectorOfDouble_set(swigCPtr, this, i, val);
  }

}
