/*
 * An opaque handle that carries only a native handler address, with no ownership flag or delete,
 * so it never frees what it points to.
 */
package com.a9.vs.mobile.library.impl.jni;

public class SWIGTYPE_p_FezMobile__ARRoomDataHandler {
  private transient long swigCPtr;

  /**
   * The boolean argument is ignored.
   */
  public SWIGTYPE_p_FezMobile__ARRoomDataHandler(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_FezMobile__ARRoomDataHandler() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_FezMobile__ARRoomDataHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
