/*
 * Wraps one native AR engine object, held by its address in swigCPtr, and forwards each public
 * method to a static native entry point in A9VSMobileJNI. Each call passes that address together
 * with this. Each wrapper argument is passed twice, as its address from getCPtr and as the Java
 * object itself. Enum arguments are passed as their integer codes. Output containers such as
 * metric maps, corner vectors and PlaneLocation are handed in by the caller. delete must come
 * last, because afterwards swigCPtr is 0 and every forwarding method passes 0 to the native side.
 */
package com.a9.vs.mobile.library.impl.jni;

public class AREngineFacade {
  /**
   * Address of the native engine; 0 means none is held, either because it was never set or because
   * delete has already run.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object; delete clears it
   * before freeing so the free can happen at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; with cMemoryOwn false, delete only forgets the address and
   * never frees it.
   */
  public AREngineFacade(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so a null argument reaches the native side as 0 rather than
   * throwing here.
   */
  public static long getCPtr(AREngineFacade obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper; because delete is idempotent,
   * calling it explicitly first makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit delete and finalize cannot both pass the checks and free
   * twice. The address is zeroed whether or not this wrapper owned it. For example, a wrapper
   * built as (p, false) ends with swigCPtr 0 and no native call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_AREngineFacade(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AREngineFacade() {
    // Creates a fresh native engine and marks it owned, so delete or finalize will free it.
    this(A9VSMobileJNI.new_AREngineFacade(), true);
  }

  public boolean init(MapOfStringToString metaData, ARRenderEngineParams renderingParams, EngineParameters engineParams) {
    // Passing each wrapper object next to its address keeps that Java object reachable for the
    // whole native call, so its finalizer cannot free the memory while the native side reads it.
    return A9VSMobileJNI.AREngineFacade_init(swigCPtr, this, MapOfStringToString.getCPtr(metaData), metaData, ARRenderEngineParams.getCPtr(renderingParams), renderingParams, EngineParameters.getCPtr(engineParams), engineParams);
  }

  public boolean initLog(String path) {
    return A9VSMobileJNI.AREngineFacade_initLog(swigCPtr, this, path);
  }

  public void destroy() {
    A9VSMobileJNI.AREngineFacade_destroy(swigCPtr, this);
  }

  public void pause() {
    A9VSMobileJNI.AREngineFacade_pause(swigCPtr, this);
  }

  public void resume() {
    A9VSMobileJNI.AREngineFacade_resume(swigCPtr, this);
  }

  public void start() {
    A9VSMobileJNI.AREngineFacade_start(swigCPtr, this);
  }

  public void stop() {
    A9VSMobileJNI.AREngineFacade_stop(swigCPtr, this);
  }

  public boolean isStopped() {
    return A9VSMobileJNI.AREngineFacade_isStopped(swigCPtr, this);
  }

  public boolean isPaused() {
    return A9VSMobileJNI.AREngineFacade_isPaused(swigCPtr, this);
  }

  public void registerDelegate(AREngineDelegate arEngineDelegate) {
    A9VSMobileJNI.AREngineFacade_registerDelegate(swigCPtr, this, AREngineDelegate.getCPtr(arEngineDelegate), arEngineDelegate);
  }

  public boolean setEnvironmentMapPath(String path) {
    return A9VSMobileJNI.AREngineFacade_setEnvironmentMapPath(swigCPtr, this, path);
  }

  public void setEngineParameters(EngineParameters engineParams) {
    A9VSMobileJNI.AREngineFacade_setEngineParameters(swigCPtr, this, EngineParameters.getCPtr(engineParams), engineParams);
  }

  public boolean loadModel(ByteArray data, String extension, String modelId) {
    return A9VSMobileJNI.AREngineFacade_loadModel(swigCPtr, this, ByteArray.getCPtr(data), data, extension, modelId);
  }

  public void clearModels() {
    A9VSMobileJNI.AREngineFacade_clearModels(swigCPtr, this);
  }

  public void clearPlanes() {
    A9VSMobileJNI.AREngineFacade_clearPlanes(swigCPtr, this);
  }

  public void setGravityCorrection(boolean enable) {
    A9VSMobileJNI.AREngineFacade_setGravityCorrection(swigCPtr, this, enable);
  }

  public void setOrientation(Orientation or) {
    // The enum travels as its integer code; a null argument throws NullPointerException here,
    // before any native call.
    A9VSMobileJNI.AREngineFacade_setOrientation(swigCPtr, this, or.swigValue());
  }

  public void processNextImageFrame(ImageBuffer image, ExtraFrameData extra) {
    A9VSMobileJNI.AREngineFacade_processNextImageFrame(swigCPtr, this, ImageBuffer.getCPtr(image), image, ExtraFrameData.getCPtr(extra), extra);
  }

  public void processNextDeviceMotion(DeviceMotion motion) {
    A9VSMobileJNI.AREngineFacade_processNextDeviceMotion(swigCPtr, this, DeviceMotion.getCPtr(motion), motion);
  }

  public void processNextSensorData(SensorData data) {
    A9VSMobileJNI.AREngineFacade_processNextSensorData(swigCPtr, this, SensorData.getCPtr(data), data);
  }

  public void processNextARPlanesVector(VectorOfARPlanePolygon arPlanes) {
    A9VSMobileJNI.AREngineFacade_processNextARPlanesVector(swigCPtr, this, VectorOfARPlanePolygon.getCPtr(arPlanes), arPlanes);
  }

  public boolean addARPlane(ARPlanePolygon arPlane) {
    return A9VSMobileJNI.AREngineFacade_addARPlane(swigCPtr, this, ARPlanePolygon.getCPtr(arPlane), arPlane);
  }

  public boolean updateARPlane(ARPlanePolygon arPlane) {
    return A9VSMobileJNI.AREngineFacade_updateARPlane(swigCPtr, this, ARPlanePolygon.getCPtr(arPlane), arPlane);
  }

  public boolean removeARPlane(String id) {
    return A9VSMobileJNI.AREngineFacade_removeARPlane(swigCPtr, this, id);
  }

  public boolean addVerticalARPlane(float x, float y, float width, float height, String id) {
    return A9VSMobileJNI.AREngineFacade_addVerticalARPlane(swigCPtr, this, x, y, width, height, id);
  }

  public void processNextARSceneData(ARSceneData data) {
    A9VSMobileJNI.AREngineFacade_processNextARSceneData(swigCPtr, this, ARSceneData.getCPtr(data), data);
  }

  /**
   * The handler is passed only as a raw address, without its Java wrapper alongside, and a null
   * handler becomes address 0.
   */
  public boolean setRoom(SWIGTYPE_p_FezMobile__ARRoomDataHandler p) {
    return A9VSMobileJNI.AREngineFacade_setRoom(swigCPtr, this, SWIGTYPE_p_FezMobile__ARRoomDataHandler.getCPtr(p));
  }

  public boolean captureRoom(String id, String userDefinedId, SWIGTYPE_p_FezMobile__ARRoomDataHandler p) {
    return A9VSMobileJNI.AREngineFacade_captureRoom(swigCPtr, this, id, userDefinedId, SWIGTYPE_p_FezMobile__ARRoomDataHandler.getCPtr(p));
  }

  public boolean removeRoom() {
    return A9VSMobileJNI.AREngineFacade_removeRoom(swigCPtr, this);
  }

  public boolean captureView(String name) {
    return A9VSMobileJNI.AREngineFacade_captureView(swigCPtr, this, name);
  }

  public boolean removeView(String name) {
    return A9VSMobileJNI.AREngineFacade_removeView(swigCPtr, this, name);
  }

  public boolean captureLayout(String name) {
    return A9VSMobileJNI.AREngineFacade_captureLayout(swigCPtr, this, name);
  }

  public boolean removeLayout(String name) {
    return A9VSMobileJNI.AREngineFacade_removeLayout(swigCPtr, this, name);
  }

  public boolean displayView(String viewName) {
    return A9VSMobileJNI.AREngineFacade_displayView(swigCPtr, this, viewName);
  }

  public boolean populateRoomWithLayout(String layoutName) {
    return A9VSMobileJNI.AREngineFacade_populateRoomWithLayout(swigCPtr, this, layoutName);
  }

  public void render() {
    A9VSMobileJNI.AREngineFacade_render(swigCPtr, this);
  }

  public void setModelBoundingBoxVisibility(boolean isVisible) {
    A9VSMobileJNI.AREngineFacade_setModelBoundingBoxVisibility(swigCPtr, this, isVisible);
  }

  public void enableSnapshot() {
    A9VSMobileJNI.AREngineFacade_enableSnapshot(swigCPtr, this);
  }

  public void takeSnapshot() {
    A9VSMobileJNI.AREngineFacade_takeSnapshot(swigCPtr, this);
  }

  /**
   * Returns nothing, so the keys can only come back through the caller-supplied vector.
   */
  public void getMetricsPropertyKeys(VectorOfString metricsKeys) {
    A9VSMobileJNI.AREngineFacade_getMetricsPropertyKeys(swigCPtr, this, VectorOfString.getCPtr(metricsKeys), metricsKeys);
  }

  /**
   * Void return: any values reach Java only through the two caller-supplied maps, one for unsigned
   * integers and one for doubles.
   */
  public void getAndResetMetricsPropertyMaps(MapOfStringToUInt spMetricsUInt, MapOfStringToDouble spMetricsFloat) {
    A9VSMobileJNI.AREngineFacade_getAndResetMetricsPropertyMaps(swigCPtr, this, MapOfStringToUInt.getCPtr(spMetricsUInt), spMetricsUInt, MapOfStringToDouble.getCPtr(spMetricsFloat), spMetricsFloat);
  }

  /**
   * Like the metrics call, results can only come back through the two maps the caller supplies.
   */
  public void getAndResetSessionDiagnosticData(MapOfStringToByteArray dataMap, MapOfStringToString messagesMap) {
    A9VSMobileJNI.AREngineFacade_getAndResetSessionDiagnosticData(swigCPtr, this, MapOfStringToByteArray.getCPtr(dataMap), dataMap, MapOfStringToString.getCPtr(messagesMap), messagesMap);
  }

  /**
   * The caller owns out and must create it before the call; any corners come back only through it.
   */
  public void getSurfaceROIFourCorners(VectorOfPoint2f out) {
    A9VSMobileJNI.AREngineFacade_getSurfaceROIFourCorners(swigCPtr, this, VectorOfPoint2f.getCPtr(out), out);
  }

  public void setupLogging(String ansOutPath, String receiverIp, boolean useCloudwatch) {
    A9VSMobileJNI.AREngineFacade_setupLogging(swigCPtr, this, ansOutPath, receiverIp, useCloudwatch);
  }

  public boolean renderingPrePass() {
    return A9VSMobileJNI.AREngineFacade_renderingPrePass(swigCPtr, this);
  }

  /**
   * The returned int is the kind of model index that getModelPosition, place and setModelHighlight
   * take as input.
   */
  public int modelHitTest(float x, float y) {
    return A9VSMobileJNI.AREngineFacade_modelHitTest(swigCPtr, this, x, y);
  }

  /**
   * The boolean result comes from the native call, and position is a caller-supplied PlaneLocation
   * passed by address.
   */
  public boolean getModelPosition(int modelIndex, PlaneLocation position) {
    return A9VSMobileJNI.AREngineFacade_getModelPosition(swigCPtr, this, modelIndex, PlaneLocation.getCPtr(position), position);
  }

  public boolean place(int modelIndex, PlaneLocation position) {
    return A9VSMobileJNI.AREngineFacade_place(swigCPtr, this, modelIndex, PlaneLocation.getCPtr(position), position);
  }

  /**
   * Takes the same screen coordinates as modelHitTest but uses a PlaneLocation from the caller
   * instead of returning an index.
   */
  public boolean planeHitTest(float x, float y, PlaneLocation position) {
    return A9VSMobileJNI.AREngineFacade_planeHitTest(swigCPtr, this, x, y, PlaneLocation.getCPtr(position), position);
  }

  public void setPlanesVisibility(boolean isVisible, VectorOfString specificPlaneIds) {
    // Three overloads share this name and each maps to its own native entry point, chosen at
    // compile time by Java overload resolution. A null specificPlaneIds reaches the native side as
    // address 0.
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_0(swigCPtr, this, isVisible, VectorOfString.getCPtr(specificPlaneIds), specificPlaneIds);
  }

  public void setPlanesVisibility(boolean isVisible) {
    // Overload without a plane filter; it uses a separate native entry point from the id-list and
    // orientation variants.
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_1(swigCPtr, this, isVisible);
  }

  public void setPlanesVisibility(boolean isVisible, ARPlanePolygon.Orientation surfaceOrientation) {
    // Orientation filter variant, which passes the plane orientation as its integer code.
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_2(swigCPtr, this, isVisible, surfaceOrientation.swigValue());
  }

  /**
   * Returns the native count as a Java long; a null orientation throws NullPointerException before
   * the native call.
   */
  public long countPlanes(ARPlanePolygon.Orientation surfaceOrientation) {
    return A9VSMobileJNI.AREngineFacade_countPlanes(swigCPtr, this, surfaceOrientation.swigValue());
  }

  /**
   * TouchState is passed as its integer code; the remaining coordinates and offsets pass through
   * unchanged.
   */
  public void pan(GestureHandler.TouchState state, float x, float y, float offsetX, float offsetY) {
    A9VSMobileJNI.AREngineFacade_pan(swigCPtr, this, state.swigValue(), x, y, offsetX, offsetY);
  }

  public void twoFingerPan(GestureHandler.TouchState state, float startX, float startY, float scale, float rotate) {
    A9VSMobileJNI.AREngineFacade_twoFingerPan(swigCPtr, this, state.swigValue(), startX, startY, scale, rotate);
  }

  public void rotate(GestureHandler.TouchState state, float degree, float startX) {
    A9VSMobileJNI.AREngineFacade_rotate(swigCPtr, this, state.swigValue(), degree, startX);
  }

  public void set3DPoints(VectorOfVector3f points) {
    A9VSMobileJNI.AREngineFacade_set3DPoints(swigCPtr, this, VectorOfVector3f.getCPtr(points), points);
  }

  public void set3DPointsVisibility(boolean isVisible) {
    A9VSMobileJNI.AREngineFacade_set3DPointsVisibility(swigCPtr, this, isVisible);
  }

  public boolean setModelHighlight(int modelIndex, boolean isHighlight) {
    return A9VSMobileJNI.AREngineFacade_setModelHighlight(swigCPtr, this, modelIndex, isHighlight);
  }

}
