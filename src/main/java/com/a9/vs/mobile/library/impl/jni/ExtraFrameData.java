/*
 * Carries extra per-frame data in a native record: a display region, a focus region, a flat flag,
 * screen orientation, field of view and a timestamp. Each value is read or written through
 * A9VSMobileJNI on every call. The region setters pass a FrameROI's address. The region getters
 * return FrameROI wrappers that do not own their data, or null when native code returns 0.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ExtraFrameData {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ExtraFrameData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ExtraFrameData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * An owned record is released once, because the flag is cleared before the native delete; the
   * address is zeroed in every case, so later calls pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ExtraFrameData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public ExtraFrameData() {
    this(A9VSMobileJNI.new_ExtraFrameData(), true);
  }
  
  public void setDisplayROI(FrameROI roi) {
    // A null roi reaches native code as address 0 through getCPtr.
    A9VSMobileJNI.ExtraFrameData_displayROI_set(swigCPtr, this, FrameROI.getCPtr(roi), roi);
  }
  
  public FrameROI getDisplayROI() {
    long cPtr = A9VSMobileJNI.ExtraFrameData_displayROI_get(swigCPtr, this);
    // Ownership is false, so collecting this FrameROI never calls the native delete for the
    // region.
    return (cPtr == 0) ? null : new FrameROI(cPtr, false);
  }
  
  public void setFocusROI(FrameROI roi) {
    A9VSMobileJNI.ExtraFrameData_focusROI_set(swigCPtr, this, FrameROI.getCPtr(roi), roi);
  }
  
  public FrameROI getFocusROI() {
    long cPtr = A9VSMobileJNI.ExtraFrameData_focusROI_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FrameROI(cPtr, false);
  }
  
  public void setFlat(boolean flat) {
    A9VSMobileJNI.ExtraFrameData_flat_set(swigCPtr, this, flat);
  }
  
  public boolean getFlat() {
    return A9VSMobileJNI.ExtraFrameData_flat_get(swigCPtr, this);
  }
  
  public void setScreenOrient(int screenOrient) {
    // The orientation is a plain int, and no range is checked on the Java side.
    A9VSMobileJNI.ExtraFrameData_screenOrient_set(swigCPtr, this, screenOrient);
  }
  
  public int getScreenOrient() {
    return A9VSMobileJNI.ExtraFrameData_screenOrient_get(swigCPtr, this);
  }
  
  public void setFieldOfView(double value) {
    A9VSMobileJNI.ExtraFrameData_fieldOfView_set(swigCPtr, this, value);
  }
  
  public double getFieldOfView() {
    return A9VSMobileJNI.ExtraFrameData_fieldOfView_get(swigCPtr, this);
  }
  
  public void setTimeStamp(double value) {
    A9VSMobileJNI.ExtraFrameData_timeStamp_set(swigCPtr, this, value);
  }
  
  public double getTimeStamp() {
    return A9VSMobileJNI.ExtraFrameData_timeStamp_get(swigCPtr, this);
  }
  
}
