/*
 * Wraps a native decoder object reached through A9VSMobileJNI, keeping its address in swigCPtr and
 * a flag saying whether this wrapper must free it. The no-argument constructor allocates the
 * native object and connects it as a director, so native calls can reach methods overridden in
 * Java. delete frees the native object only when it is owned, and finalize calls delete as a
 * fallback. Each decoder method chooses between two native entry points according to the runtime
 * class.
 */
package com.a9.vs.mobile.library.impl.jni;

/**
 * SWIG Director class that can be used to defined callbacks to implement the C++ Decoder Interface.
 */
public class DecoderDelegate {
  private transient long swigCPtr;
  /**
   * When true, delete frees the native object; swigReleaseOwnership and swigTakeOwnership change
   * it.
   */
  protected transient boolean swigCMemOwn;

  public DecoderDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null so that an absent delegate reaches native code as a null address.
   */
  public static long getCPtr(DecoderDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the pointer afterwards makes a second call, such as from finalize after an explicit
    // delete, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DecoderDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership first makes delete drop the pointer without freeing the native memory.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.DecoderDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.DecoderDelegate_change_ownership(this, swigCPtr, true);
  }

  public DecoderDelegate() {
    this(A9VSMobileJNI.new_DecoderDelegate(), true);
    // Connecting after the native object exists lets native virtual calls be routed to methods
    // overridden in a subclass.
    A9VSMobileJNI.DecoderDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public boolean init(String encodingSettings) {
    // A plain instance uses normal native dispatch. A subclass calls the explicit base version
    // instead, so a subclass calling super does not loop back into its own override.
    return (getClass() == DecoderDelegate.class) ? A9VSMobileJNI.DecoderDelegate_init(swigCPtr, this, encodingSettings) : A9VSMobileJNI.DecoderDelegate_initSwigExplicitDecoderDelegate(swigCPtr, this, encodingSettings);
  }

  public void shutdown() {
    if (getClass() == DecoderDelegate.class) A9VSMobileJNI.DecoderDelegate_shutdown(swigCPtr, this); else A9VSMobileJNI.DecoderDelegate_shutdownSwigExplicitDecoderDelegate(swigCPtr, this);
  }

  public void requestFrames(VectorOfFrameRange forwardFrames, VectorOfFrameRange reverseFrames, VectorOfFrameRange futureFrames) {
    if (getClass() == DecoderDelegate.class) A9VSMobileJNI.DecoderDelegate_requestFrames(swigCPtr, this, VectorOfFrameRange.getCPtr(forwardFrames), forwardFrames, VectorOfFrameRange.getCPtr(reverseFrames), reverseFrames, VectorOfFrameRange.getCPtr(futureFrames), futureFrames); else A9VSMobileJNI.DecoderDelegate_requestFramesSwigExplicitDecoderDelegate(swigCPtr, this, VectorOfFrameRange.getCPtr(forwardFrames), forwardFrames, VectorOfFrameRange.getCPtr(reverseFrames), reverseFrames, VectorOfFrameRange.getCPtr(futureFrames), futureFrames);
  }

  public boolean getNextTexture(FrameResult result) {
    return (getClass() == DecoderDelegate.class) ? A9VSMobileJNI.DecoderDelegate_getNextTexture(swigCPtr, this, FrameResult.getCPtr(result), result) : A9VSMobileJNI.DecoderDelegate_getNextTextureSwigExplicitDecoderDelegate(swigCPtr, this, FrameResult.getCPtr(result), result);
  }

}
