/*
 * Wraps a native quaternion of four floats by its address, following the same ownership and
 * accessor pattern as the double version, with each component read or written directly in the
 * native record.
 */
package com.a9.vs.mobile.library.impl.jni;

public class Quaternionf {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only zeroes the pointer and leaves the native quaternion to its
   * real owner.
   */
  public Quaternionf(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Quaternionf obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_Quaternionf(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Quaternionf() {
    // Both public constructors pass true, so this wrapper frees what they allocate.
    this(A9VSMobileJNI.new_Quaternionf__SWIG_0(), true);
  }

  public Quaternionf(float w, float x, float y, float z) {
    // Components are given w first, then x, y, z.
    this(A9VSMobileJNI.new_Quaternionf__SWIG_1(w, x, y, z), true);
  }

  public void setW(float value) {
    // Writes only w; x, y and z keep their values.
    A9VSMobileJNI.Quaternionf_w_set(swigCPtr, this, value);
  }

  public float getW() {
    return A9VSMobileJNI.Quaternionf_w_get(swigCPtr, this);
  }

  public void setX(float value) {
    A9VSMobileJNI.Quaternionf_x_set(swigCPtr, this, value);
  }

  public float getX() {
    return A9VSMobileJNI.Quaternionf_x_get(swigCPtr, this);
  }

  public void setY(float value) {
    A9VSMobileJNI.Quaternionf_y_set(swigCPtr, this, value);
  }

  public float getY() {
    return A9VSMobileJNI.Quaternionf_y_get(swigCPtr, this);
  }

  public void setZ(float value) {
    A9VSMobileJNI.Quaternionf_z_set(swigCPtr, this, value);
  }

  public float getZ() {
    return A9VSMobileJNI.Quaternionf_z_get(swigCPtr, this);
  }

}
