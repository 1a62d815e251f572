/*
 * Maps tracking engine kinds to the integer codes used on the native side, and back.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum TrackingEngineType {
  UNKNOWN(-1),
  ARSCENE;

  public final int swigValue() {
    return swigValue;
  }

  public static TrackingEngineType swigToEnum(int swigValue) {
    TrackingEngineType[] swigValues = TrackingEngineType.class.getEnumConstants();
    // The fast path assumes a code equals its ordinal. For swigToEnum(0), slot 0 holds UNKNOWN
    // with code -1, so the check fails and the scan finds ARSCENE. For -1 the range check fails
    // and the scan finds UNKNOWN.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (TrackingEngineType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + TrackingEngineType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private TrackingEngineType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private TrackingEngineType(int swigValue) {
    this.swigValue = swigValue;
    // UNKNOWN(-1) resets the counter to 0, and that is how ARSCENE gets code 0.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private TrackingEngineType(TrackingEngineType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
