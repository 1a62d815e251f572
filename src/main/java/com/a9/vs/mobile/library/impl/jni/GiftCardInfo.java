/*
 * Wraps a native gift-card info record with two fields: a claim code string and a recognition
 * type. Each accessor passes the stored pointer to A9VSMobileJNI. The enum is sent as its
 * swigValue int and converted back with swigToEnum. Only a wrapper created by the no-argument
 * constructor, or one adopted with ownership true, frees the native record, and delete makes that
 * happen at most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GiftCardInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GiftCardInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCode(String value) {
    // The Java String is handed straight to the native setter. This wrapper keeps no copy, so
    // getClaimCode always reads the native value.
    A9VSMobileJNI.GiftCardInfo_claimCode_set(swigCPtr, this, value);
  }

  public String getClaimCode() {
    return A9VSMobileJNI.GiftCardInfo_claimCode_get(swigCPtr, this);
  }

  public void setRecognitionType(GiftCardRecognitionType value) {
    // A null type throws NullPointerException from swigValue() before the native call.
    A9VSMobileJNI.GiftCardInfo_recognitionType_set(swigCPtr, this, value.swigValue());
  }

  public GiftCardRecognitionType getRecognitionType() {
    return GiftCardRecognitionType.swigToEnum(A9VSMobileJNI.GiftCardInfo_recognitionType_get(swigCPtr, this));
  }

  public GiftCardInfo() {
    this(A9VSMobileJNI.new_GiftCardInfo(), true);
  }

}
