/*
 * Maps three event states to the ints used by native code: IDLE is explicitly 0 and the others are
 * numbered on from it through SwigNext. swigToEnum converts native ints back to constants.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum VerificationEventState {
  IDLE(0),
  FAILURE,
  SUCCESS;
  
  public final int swigValue() {
    return swigValue;
  }
  
  public static VerificationEventState swigToEnum(int swigValue) {
    VerificationEventState[] swigValues = VerificationEventState.class.getEnumConstants();
    // Fast path: with values 0, 1 and 2 the int is also the array index, so swigToEnum(2) returns
    // SUCCESS without scanning.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (VerificationEventState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + VerificationEventState.class + " with value " + swigValue);
  }
  
  @SuppressWarnings("unused")
  private VerificationEventState() {
    this.swigValue = SwigNext.next++;
  }
  
  @SuppressWarnings("unused")
  private VerificationEventState(int swigValue) {
    this.swigValue = swigValue;
    // IDLE(0) sets next to 1, so FAILURE takes 1 and SUCCESS takes 2.
    SwigNext.next = swigValue+1;
  }
  
  @SuppressWarnings("unused")
  private VerificationEventState(VerificationEventState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }
  
  private final int swigValue;
  
  // Next value handed to constants declared without an explicit one.
  private abstract static class SwigNext {
    private static int next = 0;
  }
}
