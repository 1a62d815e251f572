/*
 * Wraps a native vector of StringPair elements kept at swigCPtr, and sends each call with that
 * address and this wrapper to A9VSMobileJNI. StringPair arguments go down as their native
 * addresses, and get hands back a StringPair that shares the element rather than owning it. delete
 * frees native memory only while swigCMemOwn is set.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfStringPairs {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VectorOfStringPairs(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VectorOfStringPairs obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VectorOfStringPairs(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public VectorOfStringPairs() {
    // The wrapper owns the vector created here, so delete or finalize will free it.
    this(A9VSMobileJNI.new_VectorOfStringPairs__SWIG_0(), true);
  }
  
  public VectorOfStringPairs(long n) {
    this(A9VSMobileJNI.new_VectorOfStringPairs__SWIG_1(n), true);
  }
  
  public long size() {
    return A9VSMobileJNI.VectorOfStringPairs_size(swigCPtr, this);
  }
  
  public long capacity() {
    return A9VSMobileJNI.VectorOfStringPairs_capacity(swigCPtr, this);
  }
  
  public void reserve(long n) {
    A9VSMobileJNI.VectorOfStringPairs_reserve(swigCPtr, this, n);
  }
  
  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfStringPairs_isEmpty(swigCPtr, this);
  }
  
  public void clear() {
    A9VSMobileJNI.VectorOfStringPairs_clear(swigCPtr, this);
  }
  
  public void add(StringPair x) {
    A9VSMobileJNI.VectorOfStringPairs_add(swigCPtr, this, StringPair.getCPtr(x), x);
  }
  
  public StringPair get(int i) {
    return new StringPair(A9VSMobileJNI.VectorOfStringPairs_get(swigCPtr, this, i), false);
  }
  
  public void set(int i, StringPair val) {
    // val is passed both as its native address and as the Java object.
    A9VSMobileJNI.VectorOfStringPairs_set(swigCPtr, this, i, StringPair.getCPtr(val), val);
  }
  
}
