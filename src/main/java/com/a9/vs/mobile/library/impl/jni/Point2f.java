/*
 * Wraps a native point of two floats by its address; each getter and setter reads or writes the
 * native x or y field directly, so no coordinate is held on the Java side.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Point2f {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Point2f(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Point2f obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Point2f(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Point2f() {
    // Both public constructors allocate natively and pass true, so this wrapper frees the point on
    // delete or finalize.
    this(A9VSMobileJNI.new_Point2f__SWIG_0(), true);
  }

  public Point2f(float x, float y) {
    this(A9VSMobileJNI.new_Point2f__SWIG_1(x, y), true);
  }

  public void setX(float value) {
    A9VSMobileJNI.Point2f_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Point2f_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Point2f_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Point2f_y_get(swigCPtr, this);
  }

}
