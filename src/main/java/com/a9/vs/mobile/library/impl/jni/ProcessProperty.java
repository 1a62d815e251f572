/*
 * Wraps a native processing-settings record: scan mode, orientation and camera mode are stored
 * natively as integer codes and converted to and from their enums here, while the thread flag, two
 * frame counts and a screen extension multiplier pass straight through. The no-argument
 * constructor allocates and owns the record; every accessor reads or writes the live native field,
 * so values set here are what the native side sees on its next read.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ProcessProperty {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ProcessProperty(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProcessProperty obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ProcessProperty(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setScanMode(ScanMode value) {
    // Sends the constant's integer code; a null value throws NullPointerException before any
    // native call.
    A9VSMobileJNI.ProcessProperty_scanMode_set(swigCPtr, this, value.swigValue());
  }

  public ScanMode getScanMode() {
    // Maps the stored integer back through ScanMode.swigToEnum, which throws
    // IllegalArgumentException if the native field holds a code with no matching constant.
    return ScanMode.swigToEnum(A9VSMobileJNI.ProcessProperty_scanMode_get(swigCPtr, this));
  }

  public void setOrient(Orientation value) {
    A9VSMobileJNI.ProcessProperty_orient_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrient() {
    return Orientation.swigToEnum(A9VSMobileJNI.ProcessProperty_orient_get(swigCPtr, this));
  }

  public void setCameraMode(CameraMode value) {
    A9VSMobileJNI.ProcessProperty_cameraMode_set(swigCPtr, this, value.swigValue());
  }

  public CameraMode getCameraMode() {
    return CameraMode.swigToEnum(A9VSMobileJNI.ProcessProperty_cameraMode_get(swigCPtr, this));
  }

  public void setMultiThread(boolean value) {
    A9VSMobileJNI.ProcessProperty_multiThread_set(swigCPtr, this, value);
  }

  public boolean getMultiThread() {
    return A9VSMobileJNI.ProcessProperty_multiThread_get(swigCPtr, this);
  }

  /**
   * Sent as a plain int with no range check in this class, so zero or negative counts reach the
   * native field unchanged.
   */
  public void setNumFrameToRunQR(int value) {
    A9VSMobileJNI.ProcessProperty_numFrameToRunQR_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunQR() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunQR_get(swigCPtr, this);
  }

  public void setNumFrameToRunLargeFrame(int value) {
    A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_set(swigCPtr, this, value);
  }

  public int getNumFrameToRunLargeFrame() {
    return A9VSMobileJNI.ProcessProperty_numFrameToRunLargeFrame_get(swigCPtr, this);
  }

  public void setScreenExtensionMultiplier(double value) {
    // Also unchecked here; any double, including 0 or a negative value, is stored as given.
    A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_set(swigCPtr, this, value);
  }

  public double getScreenExtensionMultiplier() {
    return A9VSMobileJNI.ProcessProperty_screenExtensionMultiplier_get(swigCPtr, this);
  }

  public ProcessProperty() {
    this(A9VSMobileJNI.new_ProcessProperty(), true);
  }

}
