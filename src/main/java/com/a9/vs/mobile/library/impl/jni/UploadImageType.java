/*
 * Names the kinds of image that can be uploaded, coded 0 through 4 in declaration order for the
 * native side: full frame, quarter card, digit samples, confirmed last four digits and random
 * digit sample.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum UploadImageType {
  DIAGNOSTIC_TYPE_FULL_FRAME,
  DIAGNOSTIC_TYPE_QUARTER_CARD,
  DIAGNOSTIC_TYPE_DIGIT_SAMPLES,
  DIAGNOSTIC_TYPE_LAST_FOUR_DIGIT_CONFIRMED,
  RANDOM_DIGIT_SAMPLE;

  public final int swigValue() {
    return swigValue;
  }

  public static UploadImageType swigToEnum(int swigValue) {
    UploadImageType[] swigValues = UploadImageType.class.getEnumConstants();
    // For example, swigToEnum(4) passes the range check and returns RANDOM_DIGIT_SAMPLE directly,
    // while swigToEnum(5) fails it, finds no match in the loop and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (UploadImageType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + UploadImageType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private UploadImageType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private UploadImageType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private UploadImageType(UploadImageType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
