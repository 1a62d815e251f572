/*
 * Wraps a native record of five flags that pick which plane kinds are accepted: real, estimated,
 * manual, unknown and infinite. Each accessor goes straight to the native field through this
 * object's pointer. getCPtr gives 0 for null, so a missing argument reaches native code as a zero
 * pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ValidPlaneTypes {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Pass true only when this wrapper should free the native record, since delete() frees it
   * exactly when the flag is set.
   */
  public ValidPlaneTypes(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ValidPlaneTypes obj) {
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
        A9VSMobileJNI.delete_ValidPlaneTypes(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setReal(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_real_set(swigCPtr, this, value);
  }

  public boolean getReal() {
    return A9VSMobileJNI.ValidPlaneTypes_real_get(swigCPtr, this);
  }

  public void setEstimated(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_estimated_set(swigCPtr, this, value);
  }

  public boolean getEstimated() {
    return A9VSMobileJNI.ValidPlaneTypes_estimated_get(swigCPtr, this);
  }

  public void setManual(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_manual_set(swigCPtr, this, value);
  }

  public boolean getManual() {
    return A9VSMobileJNI.ValidPlaneTypes_manual_get(swigCPtr, this);
  }

  public void setUnknown(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_unknown_set(swigCPtr, this, value);
  }

  public boolean getUnknown() {
    return A9VSMobileJNI.ValidPlaneTypes_unknown_get(swigCPtr, this);
  }

  public void setInfinite(boolean value) {
    A9VSMobileJNI.ValidPlaneTypes_infinite_set(swigCPtr, this, value);
  }

  public boolean getInfinite() {
    return A9VSMobileJNI.ValidPlaneTypes_infinite_get(swigCPtr, this);
  }

  public ValidPlaneTypes() {
    // The record made here is owned, so delete() or finalization frees it.
    this(A9VSMobileJNI.new_ValidPlaneTypes(), true);
  }

}
