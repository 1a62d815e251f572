/*
 * Holds the address of a native vector of ImageBuffer objects in swigCPtr and forwards every
 * operation on it to A9VSMobileJNI, passing this wrapper along with the address. The no-argument
 * and sized constructors create a vector the wrapper owns. The (long, boolean) constructor adopts
 * an existing address with whatever ownership the caller states.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfImageBuffer {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfImageBuffer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for null, so a null wrapper reaches native code as a zero address instead of causing
   * an exception.
   */
  public static long getCPtr(VectorOfImageBuffer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfImageBuffer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfImageBuffer() {
    this(A9VSMobileJNI.new_VectorOfImageBuffer__SWIG_0(), true);
  }
  
  public VectorOfImageBuffer(long n) {
    this(A9VSMobileJNI.new_VectorOfImageBuffer__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfImageBuffer_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfImageBuffer_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfImageBuffer_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfImageBuffer_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfImageBuffer_clear(swigCPtr, this);
  }
  
  public void add(ImageBuffer x) {
    // Both the element's native address and the ImageBuffer object itself are passed, and the
    // argument keeps the Java object reachable for the duration of the call.
    A9VSMobileJNI.VectorOfImageBuffer_add(swigCPtr, this, ImageBuffer.getCPtr(x), x);
  }
  
  public ImageBuffer get(int i) {
    return new ImageBuffer(A9VSMobileJNI.VectorOfImageBuffer_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, ImageBuffer val) {
    A9VSMobileJNI.VectorOfImageBuffer_set(swigCPtr, this, i, ImageBuffer.getCPtr(val), val);
  }
  
}
