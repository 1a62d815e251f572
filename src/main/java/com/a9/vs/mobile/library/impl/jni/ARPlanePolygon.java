/*
 * Wraps one native plane record by address and exposes its fields through getter and setter pairs
 * that each forward to one native accessor. Getters for object-valued fields wrap the returned
 * address with ownership false, and return null when the native side returns 0. Two nested enums
 * convert between Java constants and the integer codes used across the native boundary.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ARPlanePolygon {
  /**
   * Native address of the plane record; it becomes 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native record or only forgets its address.
   */
  protected transient boolean swigCMemOwn;

  public ARPlanePolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ARPlanePolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Same free-once rule as the other wrappers: ownership is cleared before the native free, and
   * the address is always zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ARPlanePolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setId(String value) {
    A9VSMobileJNI.ARPlanePolygon_id_set(swigCPtr, this, value);
  }

  public String getId() {
    return A9VSMobileJNI.ARPlanePolygon_id_get(swigCPtr, this);
  }

  public void setOrientation(Orientation value) {
    A9VSMobileJNI.ARPlanePolygon_orientation_set(swigCPtr, this, value.swigValue());
  }

  public Orientation getOrientation() {
    // Converts the native integer back through swigToEnum, so a code with no matching constant
    // throws IllegalArgumentException.
    return Orientation.swigToEnum(A9VSMobileJNI.ARPlanePolygon_orientation_get(swigCPtr, this));
  }

  public void setType(Type value) {
    A9VSMobileJNI.ARPlanePolygon_type_set(swigCPtr, this, value.swigValue());
  }

  public Type getType() {
    return Type.swigToEnum(A9VSMobileJNI.ARPlanePolygon_type_get(swigCPtr, this));
  }

  public void setWorldTransform(Matrix4f value) {
    A9VSMobileJNI.ARPlanePolygon_worldTransform_set(swigCPtr, this, Matrix4f.getCPtr(value), value);
  }

  public Matrix4f getWorldTransform() {
    // The result is a non-owning wrapper, so deleting or finalizing it never frees native memory;
    // a 0 address yields null instead.
    long cPtr = A9VSMobileJNI.ARPlanePolygon_worldTransform_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Matrix4f(cPtr, false);
  }

  public void setCenter(Point3f value) {
    A9VSMobileJNI.ARPlanePolygon_center_set(swigCPtr, this, Point3f.getCPtr(value), value);
  }

  public Point3f getCenter() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_center_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3f(cPtr, false);
  }

  public void setNormal(Point3f value) {
    A9VSMobileJNI.ARPlanePolygon_normal_set(swigCPtr, this, Point3f.getCPtr(value), value);
  }

  public Point3f getNormal() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_normal_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3f(cPtr, false);
  }

  public void setPolygon(VectorOfVector3f value) {
    A9VSMobileJNI.ARPlanePolygon_polygon_set(swigCPtr, this, VectorOfVector3f.getCPtr(value), value);
  }

  public VectorOfVector3f getPolygon() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_polygon_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorOfVector3f(cPtr, false);
  }

  public void setPolygonCollider(VectorOfVector3f value) {
    A9VSMobileJNI.ARPlanePolygon_polygonCollider_set(swigCPtr, this, VectorOfVector3f.getCPtr(value), value);
  }

  public VectorOfVector3f getPolygonCollider() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_polygonCollider_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorOfVector3f(cPtr, false);
  }

  public ARPlanePolygon() {
    // Allocates a new native record that this wrapper owns.
    this(A9VSMobileJNI.new_ARPlanePolygon(), true);
  }

  /**
   * Each constant uses the no-argument constructor, so codes follow declaration order: REAL 0,
   * ESTIMATED 1, MANUAL 2, UNKNOWN 3.
   */
  public enum Type {
    REAL,
    ESTIMATED,
    MANUAL,
    UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the code as an array index first and accepts it only if that constant's code matches;
     * otherwise it scans every constant. For example, 2 returns MANUAL directly, while 7 fails
     * both paths and throws.
     */
    public static Type swigToEnum(int swigValue) {
      Type[] swigValues = Type.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Type swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Type() {
      // The counter lives in a nested class because an enum constructor may not read its own
      // enum's static fields.
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Type(int swigValue) {
      this.swigValue = swigValue;
      // An explicit code resets the counter to code plus one, so later implicit constants continue
      // numbering from there.
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Type(Type swigEnum) {
      this.swigValue = swigEnum.swigValue;
      // Copies another constant's code as an alias and continues numbering after it.
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * Codes follow declaration order: HORIZONTAL_DOWN 0, HORIZONTAL_UP 1, VERTICAL 2, UNKNOWN 3.
   */
  public enum Orientation {
    HORIZONTAL_DOWN,
    HORIZONTAL_UP,
    VERTICAL,
    UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Same index-then-scan lookup as Type.swigToEnum, throwing IllegalArgumentException for an
     * unmatched code such as -1.
     */
    public static Orientation swigToEnum(int swigValue) {
      Orientation[] swigValues = Orientation.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Orientation swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Orientation.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Orientation() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Orientation(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Orientation(Orientation swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
