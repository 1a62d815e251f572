/*
 * Lists the two upload image encodings, JPEG as code 0 and PNG as code 1, and converts between
 * constants and those codes.
 */
package com.a9.vs.mobile.library.impl.jni;

public enum UploadImageFormat {
  UPLOAD_FORMAT_JPEG,
  UPLOAD_FORMAT_PNG;

  public final int swigValue() {
    return swigValue;
  }

  public static UploadImageFormat swigToEnum(int swigValue) {
    UploadImageFormat[] swigValues = UploadImageFormat.class.getEnumConstants();
    // Because codes equal ordinals, a valid code is found by a single array index; the loop below
    // runs only for an out-of-range code, which then throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (UploadImageFormat swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + UploadImageFormat.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private UploadImageFormat() {
    // Each constant without an explicit code takes the running counter's value and then advances
    // it.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private UploadImageFormat(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private UploadImageFormat(UploadImageFormat swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
