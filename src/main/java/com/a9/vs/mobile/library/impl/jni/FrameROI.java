/*
 * A rectangle made of integer x, y, width and height, stored in a native record and accessed
 * through A9VSMobileJNI. ExtraFrameData hands out non-owning FrameROI wrappers for its display and
 * focus regions, while the no-argument constructor creates an owned one.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameROI {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public FrameROI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(FrameROI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native delete, and the
   * address becomes 0 whether or not the record was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameROI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public FrameROI() {
    this(A9VSMobileJNI.new_FrameROI(), true);
  }
  
  public void setX(int x) {
    A9VSMobileJNI.FrameROI_x_set(swigCPtr, this, x);
  }
  
  public int getX() {
    return A9VSMobileJNI.FrameROI_x_get(swigCPtr, this);
  }
  
  public void setY(int y) {
    A9VSMobileJNI.FrameROI_y_set(swigCPtr, this, y);
  }
  
  public int getY() {
    return A9VSMobileJNI.FrameROI_y_get(swigCPtr, this);
  }
  
  public void setWidth(int width) {
    // Width and height are plain ints, with no check here for zero or negative values.
    A9VSMobileJNI.FrameROI_width_set(swigCPtr, this, width);
  }
  
  public int getWidth() {
    return A9VSMobileJNI.FrameROI_width_get(swigCPtr, this);
  }
  
  public void setHeight(int height) {
    A9VSMobileJNI.FrameROI_height_set(swigCPtr, this, height);
  }
  
  public int getHeight() {
    return A9VSMobileJNI.FrameROI_height_get(swigCPtr, this);
  }
  
}
