/*
 * Wraps a native vector whose elements appear in Java as Point3f, keeps its address in swigCPtr
 * and delegates every call to A9VSMobileJNI. add and set pass each Point3f by its native address,
 * and get wraps the returned address in a Point3f that does not own it. delete frees the vector
 * itself only when swigCMemOwn is true.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfVector3f {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfVector3f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorOfVector3f obj) {
    // A null argument yields address 0 rather than an exception.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfVector3f(swigCPtr);
      }
      // Zeroed even for a non-owning wrapper, so the wrapper forgets the address in both cases.
      swigCPtr = 0;
    }
  }
  
  public VectorOfVector3f() {
    this(A9VSMobileJNI.new_VectorOfVector3f__SWIG_0(), true);
  }
  
  public VectorOfVector3f(long n) {
    this(A9VSMobileJNI.new_VectorOfVector3f__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfVector3f_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfVector3f_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfVector3f_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfVector3f_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfVector3f_clear(swigCPtr, this);
  }
  
  public void add(Point3f x) {
    A9VSMobileJNI.VectorOfVector3f_add(swigCPtr, this, Point3f.getCPtr(x), x);
  }
  
  public Point3f get(int i) {
    return new Point3f(A9VSMobileJNI.VectorOfVector3f_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, Point3f val) {
    A9VSMobileJNI.VectorOfVector3f_set(swigCPtr, this, i, Point3f.getCPtr(val), val);
  }
  
}
