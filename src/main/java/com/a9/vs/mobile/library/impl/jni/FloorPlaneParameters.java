/*
 * Floor plane settings held in a native record: a floor-only switch plus area ratio and margin
 * floats. Every get and set goes through A9VSMobileJNI by address, and nothing is cached in Java.
 * The no-argument constructor creates and owns the record, and delete or finalize releases it at
 * most once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FloorPlaneParameters {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public FloorPlaneParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FloorPlaneParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * A borrowed record, one whose ownership flag is false, is never released here; only its address
   * is forgotten.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FloorPlaneParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setFloorOnly(boolean value) {
    A9VSMobileJNI.FloorPlaneParameters_floorOnly_set(swigCPtr, this, value);
  }
  
  public boolean getFloorOnly() {
    return A9VSMobileJNI.FloorPlaneParameters_floorOnly_get(swigCPtr, this);
  }
  
  public void setAreaRatio(float value) {
    // The float is passed as given, with no range or sign check on the Java side.
    A9VSMobileJNI.FloorPlaneParameters_areaRatio_set(swigCPtr, this, value);
  }
  
  public float getAreaRatio() {
    return A9VSMobileJNI.FloorPlaneParameters_areaRatio_get(swigCPtr, this);
  }
  
  public void setMargin(float value) {
    A9VSMobileJNI.FloorPlaneParameters_margin_set(swigCPtr, this, value);
  }
  
  public float getMargin() {
    return A9VSMobileJNI.FloorPlaneParameters_margin_get(swigCPtr, this);
  }
  
  public FloorPlaneParameters() {
    this(A9VSMobileJNI.new_FloorPlaneParameters(), true);
  }
  
}
