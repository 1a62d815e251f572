/*
 * Wraps a native GLES context as a director-enabled subclass of Context. The same object is
 * tracked twice, once by its own pointer and once by the upcast pointer held by the base class.
 * Ownership can be moved between Java and native code at run time.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GLESContext extends Context {
  private transient long swigCPtr;

  public GLESContext(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted to its own type, while this class keeps the
    // original for GLESContext-specific calls.
    super(A9VSMobileJNI.GLESContext_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GLESContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GLESContext(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The ownership flag was already cleared above, so the base class sees an unowned pointer when
    // it runs.
    super.delete();
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GLESContext_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GLESContext_change_ownership(this, swigCPtr, true);
  }

  public GLESContext() {
    this(A9VSMobileJNI.new_GLESContext(), true);
    // The director is connected only after construction, once swigCPtr and the ownership flag are
    // set. This lets native code call back into this Java object.
    A9VSMobileJNI.GLESContext_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public void setupOpenGLExtensions() {
    A9VSMobileJNI.GLESContext_setupOpenGLExtensions(swigCPtr, this);
  }

}
