/*
 * Wraps a native point of three floats by its address, with the same ownership rules and accessor
 * pattern as the double version but float fields.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point3f {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Pass false for a pointer owned elsewhere, so that delete only forgets it; true makes this
   * wrapper free it.
   */
  public Point3f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, which lets callers hand an absent point to native calls.
   */
  public static long getCPtr(Point3f obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point3f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point3f() {
    this(A9VSMobileJNI.new_Point3f__SWIG_0(), true);
  }

  public Point3f(float x, float y, float z) {
    this(A9VSMobileJNI.new_Point3f__SWIG_1(x, y, z), true);
  }

  public void setX(float value) {
    A9VSMobileJNI.Point3f_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Point3f_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Point3f_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Point3f_y_get(swigCPtr, this);
  }

  public void setZ(float value) {
    A9VSMobileJNI.Point3f_z_set(swigCPtr, this, value);
  }

  public float getZ() {
    return A9VSMobileJNI.Point3f_z_get(swigCPtr, this);
  }

}
