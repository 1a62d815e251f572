/*
 * Wraps a native text-rendering delegate that native code can call back into through this Java
 * object, to render a length into an image buffer, read window info and set a context. Each
 * instance holds a native pointer and an ownership flag. The public constructors create and own
 * the native object, then connect it back to this instance. delete() or finalization releases it
 * once.
 */
package com.a9.vs.mobile.library.impl.jni;

public class TextRenderingDelegate {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public TextRenderingDelegate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TextRenderingDelegate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Safe to call repeatedly: ownership is cleared before the native delete, so a second call
   * cannot free twice, and the pointer is zeroed even when it was never owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_TextRenderingDelegate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.TextRenderingDelegate_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.TextRenderingDelegate_change_ownership(this, swigCPtr, true);
  }

  public TextRenderingDelegate(Context context) {
    // The connect call must follow this(...) because it reads swigCPtr and swigCMemOwn, which the
    // delegated constructor has just set.
    this(A9VSMobileJNI.new_TextRenderingDelegate__SWIG_0(Context.getCPtr(context), context), true);
    A9VSMobileJNI.TextRenderingDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public TextRenderingDelegate() {
    this(A9VSMobileJNI.new_TextRenderingDelegate__SWIG_1(), true);
    A9VSMobileJNI.TextRenderingDelegate_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void renderLengthToImage(float lengthInMeters, LengthUnit units, ImageBuffer buffer) {
    // An instance of exactly this class takes the plain native entry, while a subclass takes the
    // explicit variant.
    if (getClass() == TextRenderingDelegate.class) A9VSMobileJNI.TextRenderingDelegate_renderLengthToImage(swigCPtr, this, lengthInMeters, units.swigValue(), ImageBuffer.getCPtr(buffer), buffer);
    else A9VSMobileJNI.TextRenderingDelegate_renderLengthToImageSwigExplicitTextRenderingDelegate(swigCPtr, this, lengthInMeters, units.swigValue(), ImageBuffer.getCPtr(buffer), buffer);
  }

  public WindowInfo windowInfo() {
    return new WindowInfo(A9VSMobileJNI.TextRenderingDelegate_windowInfo(swigCPtr, this), true);
  }

  public void setContext(Context ctx) {
    A9VSMobileJNI.TextRenderingDelegate_setContext(swigCPtr, this, Context.getCPtr(ctx), ctx);
  }

}
