package com.a9.vs.mobile.library.impl.jni;

/**
 * RESPONSE_OKAY is 0 and each following status takes the next integer, so SERVER_ERROR is 1,
 * PARSE_ERROR is 2 and UNKNOWN_ERROR is 3.
 */
public enum ResponseStatus {
  RESPONSE_OKAY(0),
  SERVER_ERROR,
  PARSE_ERROR,
  UNKNOWN_ERROR;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries a direct index first, then a linear search; throws IllegalArgumentException for a value
   * with no constant.
   */
  public static ResponseStatus swigToEnum(int swigValue) {
    ResponseStatus[] swigValues = ResponseStatus.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ResponseStatus swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ResponseStatus.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ResponseStatus() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ResponseStatus(int swigValue) {
    this.swigValue = swigValue;
    // Later constants without an argument number themselves upward from this value.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ResponseStatus(ResponseStatus swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private abstract static class SwigNext {
    private static int next = 0;
  }
}
