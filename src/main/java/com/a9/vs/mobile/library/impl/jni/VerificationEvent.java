/*
 * Wraps a native event object that holds a single state value. The state crosses the boundary as
 * the int from VerificationEventState.swigValue, and swigToEnum turns it back into the enum.
 */
package com.a9.vs.mobile.library.impl.jni;

public class VerificationEvent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public VerificationEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(VerificationEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_VerificationEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setState(VerificationEventState value) {
    A9VSMobileJNI.VerificationEvent_state_set(swigCPtr, this, value.swigValue());
  }
  
  public VerificationEventState getState() {
    // Throws IllegalArgumentException if the native side holds an int that matches no constant.
    return VerificationEventState.swigToEnum(A9VSMobileJNI.VerificationEvent_state_get(swigCPtr, this));
  }
  
  public VerificationEvent() {
    this(A9VSMobileJNI.new_VerificationEvent__SWIG_0(), true);
  }
  
  public VerificationEvent(VerificationEventState _state) {
    // A null state throws NullPointerException here, before any native object is created.
    this(A9VSMobileJNI.new_VerificationEvent__SWIG_1(_state.swigValue()), true);
  }
  
}
