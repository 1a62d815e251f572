/*
 * Wraps a native plane-manager parameter record held by its address and exposes three nested
 * records (valid plane types, valid orientations, floor parameters) as get/set pairs routed
 * through A9VSMobileJNI. The no-argument constructor allocates the record and owns it. delete or
 * finalize releases it once, after which the pointer is 0.
 */
package com.a9.vs.mobile.library.impl.jni;

public class PlaneManagerParameters {
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native record; it is cleared before the delete
   * call, so a second delete or a later finalize does not free it again.
   */
  protected transient boolean swigCMemOwn;

  public PlaneManagerParameters(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PlaneManagerParameters obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_PlaneManagerParameters(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setValidPlaneTypes(ValidPlaneTypes value) {
    // Passes both the raw pointer and the Java wrapper; a null value goes across as pointer 0.
    A9VSMobileJNI.PlaneManagerParameters_validPlaneTypes_set(swigCPtr, this, ValidPlaneTypes.getCPtr(value), value);
  }

  public ValidPlaneTypes getValidPlaneTypes() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_validPlaneTypes_get(swigCPtr, this);
    // The returned wrapper does not own its pointer, so its delete only zeroes its own field; it
    // should not be used after this record is deleted.
    return (cPtr == 0) ? null : new ValidPlaneTypes(cPtr, false);
  }

  public void setValidPlaneOrientations(ValidPlaneOrientations value) {
    A9VSMobileJNI.PlaneManagerParameters_validPlaneOrientations_set(swigCPtr, this, ValidPlaneOrientations.getCPtr(value), value);
  }

  public ValidPlaneOrientations getValidPlaneOrientations() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_validPlaneOrientations_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ValidPlaneOrientations(cPtr, false);
  }

  public void setFloorPlaneParameters(FloorPlaneParameters value) {
    A9VSMobileJNI.PlaneManagerParameters_floorPlaneParameters_set(swigCPtr, this, FloorPlaneParameters.getCPtr(value), value);
  }

  public FloorPlaneParameters getFloorPlaneParameters() {
    long cPtr = A9VSMobileJNI.PlaneManagerParameters_floorPlaneParameters_get(swigCPtr, this);
    return (cPtr == 0) ? null : new FloorPlaneParameters(cPtr, false);
  }

  public PlaneManagerParameters() {
    this(A9VSMobileJNI.new_PlaneManagerParameters(), true);
  }

}
