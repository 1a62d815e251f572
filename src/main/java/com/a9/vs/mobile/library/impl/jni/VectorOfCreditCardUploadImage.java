/*
 * Exposes a native list of upload images. Length queries and changes, append, and indexed get and
 * set are each one native call on the list pointer held here. Elements cross the boundary as
 * UploadImage wrappers, and delete() releases the list once, and only if this wrapper owns it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VectorOfCreditCardUploadImage {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public VectorOfCreditCardUploadImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(VectorOfCreditCardUploadImage obj) {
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
        A9VSMobileJNI.delete_VectorOfCreditCardUploadImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public VectorOfCreditCardUploadImage() {
    this(A9VSMobileJNI.new_VectorOfCreditCardUploadImage__SWIG_0(), true);
  }

  public VectorOfCreditCardUploadImage(long n) {
    this(A9VSMobileJNI.new_VectorOfCreditCardUploadImage__SWIG_1(n), true);
  }

  public long size() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_size(swigCPtr, this);
  }

  public long capacity() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return A9VSMobileJNI.VectorOfCreditCardUploadImage_isEmpty(swigCPtr, this);
  }

  public void clear() {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_clear(swigCPtr, this);
  }

  public void add(UploadImage x) {
    A9VSMobileJNI.VectorOfCreditCardUploadImage_add(swigCPtr, this, UploadImage.getCPtr(x), x);
  }

  public UploadImage get(int i) {
    // Each call builds a fresh non-owning UploadImage, so two calls for the same index give
    // distinct Java objects, and neither of them frees the element.
    return new UploadImage(A9VSMobileJNI.VectorOfCreditCardUploadImage_get(swigCPtr, this, i), false);
  }

  public void set(int i, UploadImage val) {
    // As in add, a null val is sent as pointer 0 together with the null reference.
    A9VSMobileJNI.VectorOfCreditCardUploadImage_set(swigCPtr, this, i, UploadImage.getCPtr(val), val);
  }

}
