/*
 * Wraps a native delegate built as a director, which answers format and frame-data queries with
 * boolean results. The public constructor creates the native object and then connects it to this
 * Java instance, so native calls can reach Java overrides. Each query method chooses between two
 * native entry points by comparing getClass with the base class. Ownership is tracked in
 * swigCMemOwn and can be handed to native code or taken back, which changes whether delete frees
 * the native object.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ViewDependentModelTextureDelegate {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ViewDependentModelTextureDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(ViewDependentModelTextureDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if(swigCPtr != 0) {
      if(swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ViewDependentModelTextureDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  protected void swigDirectorDisconnect() {
    // Clearing ownership first makes delete drop the address without freeing the native object.
    swigCMemOwn = false;
    delete();
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    // Both the Java flag and the native side are updated, so after a release delete no longer
    // frees the object.
    A9VSMobileJNI.ViewDependentModelTextureDelegate_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.ViewDependentModelTextureDelegate_change_ownership(this, swigCPtr, true);
  }
  
  public ViewDependentModelTextureDelegate() {
    this(A9VSMobileJNI.new_ViewDependentModelTextureDelegate(), true);
    // Runs only after this(...) has stored swigCPtr, because the connect call needs the new native
    // address.
    A9VSMobileJNI.ViewDependentModelTextureDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  // Subclasses call the explicit native base implementation so the director does not dispatch back into Java.
  public boolean shouldRequestAlphaChannels() {
    // For example, an anonymous subclass that overrides only queryColorFrameFormat still gets the
    // explicit call here, because its getClass differs from the base class.
    return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_shouldRequestAlphaChannels(swigCPtr, this) : A9VSMobileJNI.ViewDependentModelTextureDelegate_shouldRequestAlphaChannelsSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this);
  }
  
  public boolean queryColorFrameFormat(ImageBuffer dataOut) {
    // dataOut is handed over as its native address together with the Java object, and the boolean
    // comes back from whichever native entry point is chosen.
    return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_queryColorFrameFormat(swigCPtr, this, ImageBuffer.getCPtr(dataOut), dataOut) : A9VSMobileJNI.ViewDependentModelTextureDelegate_queryColorFrameFormatSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, ImageBuffer.getCPtr(dataOut), dataOut);
  }
  
  public boolean queryAlphaFrameFormatData(ImageBuffer dataOut) {
    return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_queryAlphaFrameFormatData(swigCPtr, this, ImageBuffer.getCPtr(dataOut), dataOut) : A9VSMobileJNI.ViewDependentModelTextureDelegate_queryAlphaFrameFormatDataSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, ImageBuffer.getCPtr(dataOut), dataOut);
  }
  
  public boolean getColorFrameDataForRange(VectorOfImageBuffer dataOut, int minIndex, int maxIndex) {
    // minIndex and maxIndex are forwarded unchanged with the target vector; Java makes no range
    // check.
    return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_getColorFrameDataForRange(swigCPtr, this, VectorOfImageBuffer.getCPtr(dataOut), dataOut, minIndex, maxIndex) : A9VSMobileJNI.ViewDependentModelTextureDelegate_getColorFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, VectorOfImageBuffer.getCPtr(dataOut), dataOut, minIndex, maxIndex);
  }
  
  public boolean getAlphaFrameDataForRange(VectorOfImageBuffer dataOut, int minIndex, int maxIndex) {
    return (getClass() == ViewDependentModelTextureDelegate.class) ? A9VSMobileJNI.ViewDependentModelTextureDelegate_getAlphaFrameDataForRange(swigCPtr, this, VectorOfImageBuffer.getCPtr(dataOut), dataOut, minIndex, maxIndex) : A9VSMobileJNI.ViewDependentModelTextureDelegate_getAlphaFrameDataForRangeSwigExplicitViewDependentModelTextureDelegate(swigCPtr, this, VectorOfImageBuffer.getCPtr(dataOut), dataOut, minIndex, maxIndex);
  }
  
}
