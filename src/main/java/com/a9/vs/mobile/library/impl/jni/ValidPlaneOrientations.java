/*
 * Wraps a native record of four flags that pick which plane orientations count as valid: facing
 * down, facing up, vertical and unknown. Every getter and setter reads or writes the native field
 * directly, so no value is cached in Java. The no-argument constructor allocates and owns the
 * record; the two-argument one wraps an existing pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ValidPlaneOrientations {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ValidPlaneOrientations(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ValidPlaneOrientations obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * After the first call the pointer is 0, so later calls do nothing, and passing this object
   * afterwards sends pointer 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ValidPlaneOrientations(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setHorizontal_down(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_horizontal_down_set(swigCPtr, this, value);
  }

  public boolean getHorizontal_down() {
    return A9VSMobileJNI.ValidPlaneOrientations_horizontal_down_get(swigCPtr, this);
  }

  public void setHorizontal_up(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_horizontal_up_set(swigCPtr, this, value);
  }

  public boolean getHorizontal_up() {
    return A9VSMobileJNI.ValidPlaneOrientations_horizontal_up_get(swigCPtr, this);
  }

  public void setVertical(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_vertical_set(swigCPtr, this, value);
  }

  public boolean getVertical() {
    return A9VSMobileJNI.ValidPlaneOrientations_vertical_get(swigCPtr, this);
  }

  public void setUnknown(boolean value) {
    A9VSMobileJNI.ValidPlaneOrientations_unknown_set(swigCPtr, this, value);
  }

  public boolean getUnknown() {
    return A9VSMobileJNI.ValidPlaneOrientations_unknown_get(swigCPtr, this);
  }

  public ValidPlaneOrientations() {
    this(A9VSMobileJNI.new_ValidPlaneOrientations(), true);
  }

}
