/*
 * Wraps a native quaternion of four doubles by its address; the components live only natively, and
 * each accessor reads or writes one of them through A9VSMobileJNI using the current pointer.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Quaterniond {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public Quaterniond(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Quaterniond obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads calling delete, or delete racing the finalizer, cannot both
   * see the owning flag set and free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Quaterniond(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Quaterniond() {
    // Allocates a native quaternion with default components and takes ownership.
    this(A9VSMobileJNI.new_Quaterniond__SWIG_0(), true);
  }

  public Quaterniond(double w, double x, double y, double z) {
    // Arguments go in w, x, y, z order with w first; for example (1, 0, 0, 0) builds a record
    // whose w is 1 and whose other parts are 0.
    this(A9VSMobileJNI.new_Quaterniond__SWIG_1(w, x, y, z), true);
  }

  public void setW(double value) {
    // Writes only w; the other three components are left as they were.
    A9VSMobileJNI.Quaterniond_w_set(swigCPtr, this, value);
  }

  public double getW() {
    return A9VSMobileJNI.Quaterniond_w_get(swigCPtr, this);
  }

  public void setX(double value) {
    A9VSMobileJNI.Quaterniond_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return A9VSMobileJNI.Quaterniond_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    A9VSMobileJNI.Quaterniond_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return A9VSMobileJNI.Quaterniond_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    A9VSMobileJNI.Quaterniond_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return A9VSMobileJNI.Quaterniond_z_get(swigCPtr, this);
  }

}
