/*
 * Wraps a native progress record holding a phase and a completion figure, with the phase kept
 * natively as an integer code and mapped through ProgressEventState. Both public constructors
 * allocate and own the record.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ProgressEvent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ProgressEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProgressEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ProgressEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setState(ProgressEventState value) {
    A9VSMobileJNI.ProgressEvent_state_set(swigCPtr, this, value.swigValue());
  }

  public ProgressEventState getState() {
    // Throws IllegalArgumentException if the stored code matches no ProgressEventState constant.
    return ProgressEventState.swigToEnum(A9VSMobileJNI.ProgressEvent_state_get(swigCPtr, this));
  }

  public void setPercentDone(double value) {
    A9VSMobileJNI.ProgressEvent_percentDone_set(swigCPtr, this, value);
  }

  public double getPercentDone() {
    return A9VSMobileJNI.ProgressEvent_percentDone_get(swigCPtr, this);
  }

  public ProgressEvent() {
    this(A9VSMobileJNI.new_ProgressEvent__SWIG_0(), true);
  }

  public ProgressEvent(ProgressEventState state, double percentDone) {
    // The state is converted to its code first, so a null state throws NullPointerException;
    // percentDone is passed without any range check.
    this(A9VSMobileJNI.new_ProgressEvent__SWIG_1(state.swigValue(), percentDone), true);
  }

}
