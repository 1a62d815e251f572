/*
 * Wraps a native motion sample that is reached through a long address. Each property is read or
 * written straight through A9VSMobileJNI calls and is not kept in Java. The no-argument
 * constructor creates a new native record and owns it, while the two-argument constructor adopts
 * an existing address with whatever ownership it is given. delete, which finalize also runs,
 * releases the record only when it is owned and then zeroes the address. The vector and quaternion
 * getters return wrappers that do not own the native data they point to.
 */
package com.a9.vs.mobile.library.impl.jni;

public class DeviceMotion {
  /**
   * Native address of the wrapped record; it is 0 once delete has run or when 0 was passed in.
   */
  private transient long swigCPtr;
  /**
   * True only when this wrapper is responsible for releasing the native record; it is cleared
   * before the release call, so a second delete cannot repeat that call.
   */
  protected transient boolean swigCMemOwn;
  
  public DeviceMotion(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Maps null to 0, so a setter given null passes a zero address to native code.
   */
  public static long getCPtr(DeviceMotion obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that finalize and an explicit call cannot both release the record; a
   * non-owning wrapper only forgets its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_DeviceMotion(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void setTimeStamp(double value) {
    A9VSMobileJNI.DeviceMotion_timeStamp_set(swigCPtr, this, value);
  }
  
  public double getTimeStamp() {
    return A9VSMobileJNI.DeviceMotion_timeStamp_get(swigCPtr, this);
  }
  
  public void setOrientation(Quaterniond value) {
    // Passes the wrapper as well as its address, so the argument stays reachable while the native
    // call runs.
    A9VSMobileJNI.DeviceMotion_orientation_set(swigCPtr, this, Quaterniond.getCPtr(value), value);
  }
  
  public Quaterniond getOrientation() {
    long cPtr = A9VSMobileJNI.DeviceMotion_orientation_get(swigCPtr, this);
    // Built with ownership false, so deleting or collecting the returned wrapper never calls the
    // native delete.
    return (cPtr == 0) ? null : new Quaterniond(cPtr, false);
  }
  
  public void setRotationRate(Point3d value) {
    A9VSMobileJNI.DeviceMotion_rotationRate_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }
  
  public Point3d getRotationRate() {
    long cPtr = A9VSMobileJNI.DeviceMotion_rotationRate_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }
  
  public void setUserAcceleration(Point3d value) {
    A9VSMobileJNI.DeviceMotion_userAcceleration_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }
  
  public Point3d getUserAcceleration() {
    long cPtr = A9VSMobileJNI.DeviceMotion_userAcceleration_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }
  
  public void setGravity(Point3d value) {
    A9VSMobileJNI.DeviceMotion_gravity_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }
  
  public Point3d getGravity() {
    long cPtr = A9VSMobileJNI.DeviceMotion_gravity_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }
  
  public void setMagneticField(Point3d value) {
    A9VSMobileJNI.DeviceMotion_magneticField_set(swigCPtr, this, Point3d.getCPtr(value), value);
  }
  
  public Point3d getMagneticField() {
    long cPtr = A9VSMobileJNI.DeviceMotion_magneticField_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3d(cPtr, false);
  }
  
  public DeviceMotion() {
    this(A9VSMobileJNI.new_DeviceMotion(), true);
  }
  
}
