/*
 * Wraps a native vector of int values addressed by swigCPtr. Unlike the object vectors, add, get
 * and set pass and return plain ints, so no element wrappers or element ownership are involved.
 * delete frees the native vector only when swigCMemOwn says the wrapper owns it, then zeroes
 * swigCPtr.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfInt {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfInt(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorOfInt obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that a direct call and the finalizer cannot both pass the ownership check and
   * free the vector.
   */
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfInt(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfInt() {
    this(A9VSMobileJNI.new_VectorOfInt__SWIG_0(), true);
  }
  
  public VectorOfInt(long n) {
    this(A9VSMobileJNI.new_VectorOfInt__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfInt_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfInt_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfInt_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfInt_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfInt_clear(swigCPtr, this);
  }
  
  public void add(int x) {
    A9VSMobileJNI.VectorOfInt_add(swigCPtr, this, x);
  }
  
  /**
   * Index i is passed through with no range check on the Java side.
   */
  public int get(int i) {
    return A9VSMobileJNI.VectorOfInt_get(swigCPtr, this, i);
  }
  
  public void set(int i, int val) {
    A9VSMobileJNI.VectorOfInt_set(swigCPtr, this, i, val);
  }
  
}
