/*
 * Holds one image for upload as a native record with data bytes, a type and a format, each read
 * and written through native accessors. The no-argument constructor creates the record and owns
 * it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class UploadImage {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public UploadImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(UploadImage obj) {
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
        A9VSMobileJNI.delete_UploadImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setData(ByteArray value) {
    A9VSMobileJNI.UploadImage_data_set(swigCPtr, this, ByteArray.getCPtr(value), value);
  }

  public ByteArray getData() {
    long cPtr = A9VSMobileJNI.UploadImage_data_get(swigCPtr, this);
    // The wrapper is built with ownership false, so discarding it never frees the native bytes; a
    // zero pointer becomes null.
    return (cPtr == 0) ? null : new ByteArray(cPtr, false);
  }

  public void setType(UploadImageType value) {
    A9VSMobileJNI.UploadImage_type_set(swigCPtr, this, value.swigValue());
  }

  public UploadImageType getType() {
    // Converts the stored code back through swigToEnum, which throws IllegalArgumentException if
    // the code matches no constant.
    return UploadImageType.swigToEnum(A9VSMobileJNI.UploadImage_type_get(swigCPtr, this));
  }

  public void setFormat(UploadImageFormat value) {
    A9VSMobileJNI.UploadImage_format_set(swigCPtr, this, value.swigValue());
  }

  public UploadImageFormat getFormat() {
    return UploadImageFormat.swigToEnum(A9VSMobileJNI.UploadImage_format_get(swigCPtr, this));
  }

  public UploadImage() {
    this(A9VSMobileJNI.new_UploadImage(), true);
  }

}
