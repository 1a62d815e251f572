/*
 * Holds two nested parameter groups, plane manager and model movement restriction, in a native
 * record that is reached by address through A9VSMobileJNI. A setter hands over the nested
 * wrapper's address together with the wrapper. A getter wraps the returned native address without
 * taking ownership of it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class EngineParameters {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public EngineParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(EngineParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The native record is released only when this wrapper owns it. The flag is cleared first, so
   * repeated calls, including the one from finalize, do nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_EngineParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setPlaneManagerParameters(PlaneManagerParameters value) {
    A9VSMobileJNI.EngineParameters_planeManagerParameters_set(swigCPtr, this, PlaneManagerParameters.getCPtr(value), value);
  }
  
  public PlaneManagerParameters getPlaneManagerParameters() {
    long cPtr = A9VSMobileJNI.EngineParameters_planeManagerParameters_get(swigCPtr, this);
    // A zero address from native code yields null rather than a wrapper around nothing.
    return (cPtr == 0) ? null : new PlaneManagerParameters(cPtr, false);
  }
  
  public void setModelMovementRestrictionParameters(ModelMovementRestrictionParameters value) {
    A9VSMobileJNI.EngineParameters_modelMovementRestrictionParameters_set(swigCPtr, this, ModelMovementRestrictionParameters.getCPtr(value), value);
  }
  
  public ModelMovementRestrictionParameters getModelMovementRestrictionParameters() {
    long cPtr = A9VSMobileJNI.EngineParameters_modelMovementRestrictionParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ModelMovementRestrictionParameters(cPtr, false);
  }
  
  public EngineParameters() {
    this(A9VSMobileJNI.new_EngineParameters(), true);
  }
  
}
