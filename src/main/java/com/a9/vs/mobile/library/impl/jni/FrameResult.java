/*
 * Wraps a native frame result exposing three int fields: frame index, texture ID and texture
 * target. Each getter and setter forwards to A9VSMobileJNI with the stored pointer. The
 * no-argument constructor allocates and owns a new native object. The pointer constructor adopts
 * one with whatever ownership the caller states, and delete frees it only when owned.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameResult {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public FrameResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FrameResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the flag before the native free and zeroing the pointer afterwards ensure that
   * repeated calls, including from finalize, free the object at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setFrameIndex(int value) {
    A9VSMobileJNI.FrameResult_frameIndex_set(swigCPtr, this, value);
  }

  public int getFrameIndex() {
    return A9VSMobileJNI.FrameResult_frameIndex_get(swigCPtr, this);
  }

  public void setTexID(int value) {
    A9VSMobileJNI.FrameResult_texID_set(swigCPtr, this, value);
  }

  public int getTexID() {
    return A9VSMobileJNI.FrameResult_texID_get(swigCPtr, this);
  }

  public void setTexTarget(int value) {
    A9VSMobileJNI.FrameResult_texTarget_set(swigCPtr, this, value);
  }

  public int getTexTarget() {
    return A9VSMobileJNI.FrameResult_texTarget_get(swigCPtr, this);
  }

  public FrameResult() {
    this(A9VSMobileJNI.new_FrameResult(), true);
  }

}
