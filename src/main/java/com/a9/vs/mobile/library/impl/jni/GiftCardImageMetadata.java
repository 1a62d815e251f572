/*
 * Wraps a native gift-card image metadata record holding one field, a claim-code level. Both
 * accessors translate between the ClaimCodeLevel enum and the int form native code stores. The
 * ownership and delete rules match the other wrappers in this package: only an owning wrapper
 * frees the native record, and only once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GiftCardImageMetadata {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GiftCardImageMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GiftCardImageMetadata obj) {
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
        A9VSMobileJNI.delete_GiftCardImageMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setClaimCodeLevel(ClaimCodeLevel value) {
    // Passing null throws NullPointerException at swigValue(), before anything reaches native
    // code.
    A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_set(swigCPtr, this, value.swigValue());
  }

  public ClaimCodeLevel getClaimCodeLevel() {
    // The stored int is mapped back to a constant with ClaimCodeLevel.swigToEnum.
    return ClaimCodeLevel.swigToEnum(A9VSMobileJNI.GiftCardImageMetadata_claimCodeLevel_get(swigCPtr, this));
  }

  public GiftCardImageMetadata() {
    this(A9VSMobileJNI.new_GiftCardImageMetadata(), true);
  }

}
