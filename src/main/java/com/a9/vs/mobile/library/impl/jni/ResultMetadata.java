/*
 * Wraps a native result-metadata record: a final-accumulation flag, a query identifier, a
 * decorator string and a list of accumulated queries, each read and written through A9VSMobileJNI.
 * The no-argument constructor allocates and owns the record, and clear hands reset to the native
 * side without touching this wrapper's pointer or ownership.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ResultMetadata {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ResultMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ResultMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ResultMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIsFinalAccumulation(boolean value) {
    A9VSMobileJNI.ResultMetadata_isFinalAccumulation_set(swigCPtr, this, value);
  }

  public boolean getIsFinalAccumulation() {
    return A9VSMobileJNI.ResultMetadata_isFinalAccumulation_get(swigCPtr, this);
  }

  public void setQueryID(String value) {
    // The Java String goes to the native call as is; conversion to the native string happens in
    // the JNI layer.
    A9VSMobileJNI.ResultMetadata_queryID_set(swigCPtr, this, value);
  }

  public String getQueryID() {
    return A9VSMobileJNI.ResultMetadata_queryID_get(swigCPtr, this);
  }

  public void setMobileDecorator(String value) {
    A9VSMobileJNI.ResultMetadata_mobileDecorator_set(swigCPtr, this, value);
  }

  public String getMobileDecorator() {
    return A9VSMobileJNI.ResultMetadata_mobileDecorator_get(swigCPtr, this);
  }

  public void setAccumulatedQueries(VectorOfString value) {
    // A null vector is sent as pointer 0.
    A9VSMobileJNI.ResultMetadata_accumulatedQueries_set(swigCPtr, this, VectorOfString.getCPtr(value), value);
  }

  public VectorOfString getAccumulatedQueries() {
    long cPtr = A9VSMobileJNI.ResultMetadata_accumulatedQueries_get(swigCPtr, this);
    // Returns a non-owning view of the native list, so deleting it frees nothing; it should not
    // outlive this record.
    return (cPtr == 0) ? null : new VectorOfString(cPtr, false);
  }

  public ResultMetadata() {
    this(A9VSMobileJNI.new_ResultMetadata(), true);
  }

  public void clear() {
    // Only the native fields are affected; the wrapper keeps its pointer and ownership flag.
    A9VSMobileJNI.ResultMetadata_clear(swigCPtr, this);
  }

}
