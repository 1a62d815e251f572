/*
 * Wraps a native point of three doubles by its address; x, y and z live only in the native record,
 * and every accessor crosses into A9VSMobileJNI with the current pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point3d {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Point3d(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Point3d obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // A pointer of 0 means deleted or never bound, so repeated delete calls, or the finalizer
    // after an explicit delete, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point3d(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point3d() {
    this(A9VSMobileJNI.new_Point3d__SWIG_0(), true);
  }

  public Point3d(double x, double y, double z) {
    this(A9VSMobileJNI.new_Point3d__SWIG_1(x, y, z), true);
  }

  public void setX(double value) {
    // Passing this along with the pointer keeps the wrapper reachable during the native call, so
    // its finalizer cannot run mid-call.
    A9VSMobileJNI.Point3d_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return A9VSMobileJNI.Point3d_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    A9VSMobileJNI.Point3d_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return A9VSMobileJNI.Point3d_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    A9VSMobileJNI.Point3d_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return A9VSMobileJNI.Point3d_z_get(swigCPtr, this);
  }

}
