/*
 * Pairs the two transition directions with native integer codes 0 and 1, converting in both
 * directions.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum Transition {
  TRANS_IN,
  TRANS_OUT;

  public final int swigValue() {
    return swigValue;
  }

  public static Transition swigToEnum(int swigValue) {
    Transition[] swigValues = Transition.class.getEnumConstants();
    // Codes here are 0 and 1 in declaration order, so both hit the index lookup; any other code
    // also misses in the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Transition swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Transition.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Transition() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Transition(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private Transition(Transition swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
