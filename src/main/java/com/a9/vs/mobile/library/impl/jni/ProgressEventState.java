/*
 * Lists progress phases, each carrying the integer code used across the native boundary, and
 * converts codes back to constants.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum ProgressEventState {
  /**
   * BEGIN fixes 0 and sets the counter to 1, so CONTINUE gets 1 and END gets 2.
   */
  BEGIN(0),
  CONTINUE,
  END;

  public final int swigValue() {
    return swigValue;
  }

  public static ProgressEventState swigToEnum(int swigValue) {
    ProgressEventState[] swigValues = ProgressEventState.class.getEnumConstants();
    // The fast path indexes directly when a code equals its position, so 2 returns END; otherwise
    // a linear scan runs, and codes like -1 or 3 end in the exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ProgressEventState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ProgressEventState.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ProgressEventState() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ProgressEventState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ProgressEventState(ProgressEventState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives outside the enum because enum constructors may not read the enum's own
   * static fields.
   */
  private abstract static class SwigNext {
    private static int next = 0;
  }
}
