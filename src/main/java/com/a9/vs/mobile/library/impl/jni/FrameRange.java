/*
 * Wraps a native frame range, held as a long pointer, whose start and stop values are read and
 * written through A9VSMobileJNI calls. Constructors either adopt a given pointer with a chosen
 * ownership flag or allocate a new native range that this wrapper owns. delete, whether called
 * directly or from finalize, frees an owned range at most once. Copying and intersect each return
 * a new owning wrapper, so each result needs its own delete.
 */
package com.a9.vs.mobile.library.impl.jni;

public class FrameRange {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public FrameRange(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FrameRange obj) {
    // A null wrapper maps to pointer 0, which is what the copy constructor and intersect send to
    // native code when handed null.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Being synchronized and zeroing the pointer makes a second call, such as finalize after an
   * explicit delete, do nothing. A non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_FrameRange(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setStart(int value) {
    A9VSMobileJNI.FrameRange_start_set(swigCPtr, this, value);
  }

  public int getStart() {
    return A9VSMobileJNI.FrameRange_start_get(swigCPtr, this);
  }

  public void setStop(int value) {
    A9VSMobileJNI.FrameRange_stop_set(swigCPtr, this, value);
  }

  public int getStop() {
    return A9VSMobileJNI.FrameRange_stop_get(swigCPtr, this);
  }

  public FrameRange() {
    this(A9VSMobileJNI.new_FrameRange__SWIG_0(), true);
  }

  public FrameRange(int sStart, int sStop) {
    this(A9VSMobileJNI.new_FrameRange__SWIG_1(sStart, sStop), true);
  }

  public FrameRange(FrameRange other) {
    // The source wrapper is passed alongside its pointer, which keeps it reachable while the
    // native copy is made.
    this(A9VSMobileJNI.new_FrameRange__SWIG_2(FrameRange.getCPtr(other), other), true);
  }

  public boolean isValid() {
    return A9VSMobileJNI.FrameRange_isValid(swigCPtr, this);
  }

  public FrameRange intersect(FrameRange other) {
    return new FrameRange(A9VSMobileJNI.FrameRange_intersect(swigCPtr, this, FrameRange.getCPtr(other), other), true);
  }

}
