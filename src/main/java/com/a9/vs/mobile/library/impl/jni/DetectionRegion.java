/*
 * Wraps a native rectangle with int edges left, right, top and bottom. Each getter and setter
 * reads or writes one native field through A9VSMobileJNI using swigCPtr. The no-argument
 * constructor allocates the native struct and owns it. delete frees the struct only when it is
 * owned and then zeroes the pointer, and finalize calls delete as a fallback.
 */
package com.a9.vs.mobile.library.impl.jni;

public class DetectionRegion {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public DetectionRegion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so that native calls receive a null address.
   */
  public static long getCPtr(DetectionRegion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      // Ownership is cleared before the free, and the pointer is zeroed afterwards, so repeated
      // delete calls free nothing more.
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DetectionRegion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLeft(int value) {
    A9VSMobileJNI.DetectionRegion_left_set(swigCPtr, this, value);
  }

  public int getLeft() {
    return A9VSMobileJNI.DetectionRegion_left_get(swigCPtr, this);
  }

  public void setRight(int value) {
    A9VSMobileJNI.DetectionRegion_right_set(swigCPtr, this, value);
  }

  public int getRight() {
    return A9VSMobileJNI.DetectionRegion_right_get(swigCPtr, this);
  }

  public void setTop(int value) {
    A9VSMobileJNI.DetectionRegion_top_set(swigCPtr, this, value);
  }

  public int getTop() {
    return A9VSMobileJNI.DetectionRegion_top_get(swigCPtr, this);
  }

  public void setBottom(int value) {
    A9VSMobileJNI.DetectionRegion_bottom_set(swigCPtr, this, value);
  }

  public int getBottom() {
    return A9VSMobileJNI.DetectionRegion_bottom_get(swigCPtr, this);
  }

  /**
   * Passing true makes this wrapper the owner, so delete will free the new struct.
   */
  public DetectionRegion() {
    this(A9VSMobileJNI.new_DetectionRegion(), true);
  }

}
