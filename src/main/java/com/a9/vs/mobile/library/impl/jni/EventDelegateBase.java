/*
 * Java side of a native event listener. The constructor creates a native delegate and connects it
 * back to this object, so native code can raise events that reach these methods, and subclasses
 * can override them. Each callback turns its enum arguments into integers with swigValue and
 * forwards each collection argument as an address plus its wrapper. swigReleaseOwnership and
 * swigTakeOwnership move ownership between Java and native code by updating the local flag and
 * informing the native side in the same call.
 */
package com.a9.vs.mobile.library.impl.jni;

public class EventDelegateBase {
  /**
   * Native address of the delegate; it is 0 after delete or after a director disconnect.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public EventDelegateBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(EventDelegateBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Only an owned delegate is released, and the flag is cleared first, so a finalize after an
   * explicit delete does nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_EventDelegateBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Clearing ownership before delete means the native delete call is skipped here and only the
   * address is zeroed.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // The local flag and the native change_ownership call are kept in step; after a release,
    // finalize no longer calls the native delete.
    A9VSMobileJNI.EventDelegateBase_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.EventDelegateBase_change_ownership(this, swigCPtr, true);
  }
  
  public EventDelegateBase() {
    this(A9VSMobileJNI.new_EventDelegateBase(), true);
    // The connect call needs swigCPtr, so it can only run after this(...) has set the address; the
    // ownership passed in is the true set by that call.
    A9VSMobileJNI.EventDelegateBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  public void didReceiveEvent(ObjectModuleID module, ContentType type, ActionID id, StatusID status) {
    // An instance whose exact class is EventDelegateBase calls the plain native method, while any
    // subclass uses the SwigExplicitEventDelegateBase entry point instead, so a super call from an
    // override takes a separate native path. A null enum argument throws NullPointerException at
    // swigValue before any native call is made.
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didReceiveEvent(swigCPtr, this, module.swigValue(), type.swigValue(), id.swigValue(), status.swigValue()); else A9VSMobileJNI.EventDelegateBase_didReceiveEventSwigExplicitEventDelegateBase(swigCPtr, this, module.swigValue(), type.swigValue(), id.swigValue(), status.swigValue());
  }
  
  public void didProcessFrame(ObjectModuleID moduleId, StatusID statusID, long timestampMsec, int assembledFramesCount) {
    // timestampMsec travels unchanged as a Java long and assembledFramesCount as an int, alongside
    // the integer values of the two enums.
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didProcessFrame(swigCPtr, this, moduleId.swigValue(), statusID.swigValue(), timestampMsec, assembledFramesCount); else A9VSMobileJNI.EventDelegateBase_didProcessFrameSwigExplicitEventDelegateBase(swigCPtr, this, moduleId.swigValue(), statusID.swigValue(), timestampMsec, assembledFramesCount);
  }
  
  public void didDetect(VectorOfObjectInfo candidates) {
    // The candidates address comes from getCPtr, so null is sent as 0 together with a null
    // wrapper.
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didDetect(swigCPtr, this, VectorOfObjectInfo.getCPtr(candidates), candidates); else A9VSMobileJNI.EventDelegateBase_didDetectSwigExplicitEventDelegateBase(swigCPtr, this, VectorOfObjectInfo.getCPtr(candidates), candidates);
  }
  
  public void didDecode(VectorOfObjectInfo candidates, ResultMetadata metadata) {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didDecode(swigCPtr, this, VectorOfObjectInfo.getCPtr(candidates), candidates, ResultMetadata.getCPtr(metadata), metadata); else A9VSMobileJNI.EventDelegateBase_didDecodeSwigExplicitEventDelegateBase(swigCPtr, this, VectorOfObjectInfo.getCPtr(candidates), candidates, ResultMetadata.getCPtr(metadata), metadata);
  }
  
  public void didDetectInterestPoints(VectorOfPoint2f points) {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didDetectInterestPoints(swigCPtr, this, VectorOfPoint2f.getCPtr(points), points); else A9VSMobileJNI.EventDelegateBase_didDetectInterestPointsSwigExplicitEventDelegateBase(swigCPtr, this, VectorOfPoint2f.getCPtr(points), points);
  }
  
  public void didReceiveServerError(ObjectModuleID moduleId, ResponseStatus option, long requestId) {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didReceiveServerError(swigCPtr, this, moduleId.swigValue(), option.swigValue(), requestId); else A9VSMobileJNI.EventDelegateBase_didReceiveServerErrorSwigExplicitEventDelegateBase(swigCPtr, this, moduleId.swigValue(), option.swigValue(), requestId);
  }
  
  public void suggestDarkScene() {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_suggestDarkScene(swigCPtr, this); else A9VSMobileJNI.EventDelegateBase_suggestDarkSceneSwigExplicitEventDelegateBase(swigCPtr, this);
  }
  
  public void suggestBoringEvent() {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_suggestBoringEvent(swigCPtr, this); else A9VSMobileJNI.EventDelegateBase_suggestBoringEventSwigExplicitEventDelegateBase(swigCPtr, this);
  }
  
  public void showMessage(String message) {
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_showMessage(swigCPtr, this, message); else A9VSMobileJNI.EventDelegateBase_showMessageSwigExplicitEventDelegateBase(swigCPtr, this, message);
  }
  
  public void didProcessFrameDecision(CameraStabilityIssue decision, double shakeSpeed) {
    // Uses the same dispatch by exact class; shakeSpeed passes through as a double next to the
    // decision's integer value.
    if (getClass() == EventDelegateBase.class) A9VSMobileJNI.EventDelegateBase_didProcessFrameDecision(swigCPtr, this, decision.swigValue(), shakeSpeed); else A9VSMobileJNI.EventDelegateBase_didProcessFrameDecisionSwigExplicitEventDelegateBase(swigCPtr, this, decision.swigValue(), shakeSpeed);
  }
  
}
