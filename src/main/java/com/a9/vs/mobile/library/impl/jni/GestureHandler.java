/*
 * Wraps a native gesture handler that receives keyboard, mouse and touch-gesture events as
 * director callbacks. Java subclasses can override the callbacks and have native code call them.
 * Each event method converts its enum arguments to ints with swigValue and forwards them, plus the
 * pointer, to A9VSMobileJNI. Nested enums mirror native constant values, and swigToEnum maps ints
 * back to constants. The no-argument constructor allocates an owned native handler and then
 * connects the director. Ownership can later be released or retaken.
 */
package com.a9.vs.mobile.library.impl.jni;

public class GestureHandler {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public GestureHandler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GestureHandler obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_GestureHandler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clearing ownership before delete means the Java side only drops its pointer and does not free
   * the native handler.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Updates the Java flag and tells native code in the same step, so both sides agree on which one
   * frees the handler.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    A9VSMobileJNI.GestureHandler_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    A9VSMobileJNI.GestureHandler_change_ownership(this, swigCPtr, true);
  }

  /**
   * Gesture phase values start at BEGAN = 0 and number on from there: CHANGED 1, ENDED 2,
   * CANCELLED 3, FAILED 4.
   */
  public enum TouchState {
    BEGAN(0),
    CHANGED,
    ENDED,
    CANCELLED,
    FAILED;

    public final int swigValue() {
      return swigValue;
    }

    public static TouchState swigToEnum(int swigValue) {
      TouchState[] swigValues = TouchState.class.getEnumConstants();
      // The fast path assumes the constant at array position swigValue carries that same value.
      // When the values are not consecutive from 0, the loop below scans all constants instead. An
      // unmatched value throws IllegalArgumentException.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (TouchState swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + TouchState.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private TouchState() {
      // Constants without an explicit value take the running counter and then advance it. The
      // counter depends on the constants being built in declaration order.
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private TouchState(int swigValue) {
      this.swigValue = swigValue;
      // An explicit value resets the counter, so the constants that follow continue from value+1.
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private TouchState(TouchState swigEnum) {
      // Reuses another constant's value and continues numbering after it.
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because Java enum constructors may not read or write the
     * enum's own non-constant static fields.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * PRESS is 0, RELEASE 1, REPEAT 2, MOVE 3.
   */
  public enum Action {
    PRESS(0),
    RELEASE,
    REPEAT,
    MOVE;

    public final int swigValue() {
      return swigValue;
    }

    public static Action swigToEnum(int swigValue) {
      Action[] swigValues = Action.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Action swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Action.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Action() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Action(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Action(Action swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * No constant sets a value, so the counter starting at 0 gives MOUSE_LEFT 0 through
   * MOUSE_UNKNOWN 3. Every lookup of 0 to 3 therefore takes the fast path.
   */
  public enum MouseButton {
    MOUSE_LEFT,
    MOUSE_MIDDLE,
    MOUSE_RIGHT,
    MOUSE_UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    public static MouseButton swigToEnum(int swigValue) {
      MouseButton[] swigValues = MouseButton.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (MouseButton swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + MouseButton.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private MouseButton() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private MouseButton(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private MouseButton(MouseButton swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * The values 1, 16 and 256 are not array positions. swigToEnum(1) finds CONTROL, whose value is
   * 16, at index 1, so it falls back to the scan and returns SHIFT. A summed value such as 17
   * matches no constant and throws.
   */
  public enum SpecialKey {
    SHIFT(1),
    CONTROL(16),
    ALT(256);

    public final int swigValue() {
      return swigValue;
    }

    public static SpecialKey swigToEnum(int swigValue) {
      SpecialKey[] swigValues = SpecialKey.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (SpecialKey swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + SpecialKey.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private SpecialKey() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private SpecialKey(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private SpecialKey(SpecialKey swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  /**
   * Letters run A = 0 to Z = 25, digits D0 = 40 to D9 = 49, arrows LEFT = 80 to UP = 83, and
   * UNKNOWN = 255. That makes 41 constants.
   */
  public enum Key {
    A(0),
    B,
    C,
    D,
    E,
    F,
    G,
    H,
    I,
    J,
    K,
    L,
    M,
    N,
    O,
    P,
    Q,
    R,
    S,
    T,
    U,
    V,
    W,
    X,
    Y,
    Z,
    /**
     * The explicit 40 skips 26 to 39. Lookups for digits and arrows therefore miss the fast path:
     * swigToEnum(40) finds UNKNOWN at index 40, then scans and returns D0.
     */
    D0(40),
    D1,
    D2,
    D3,
    D4,
    D5,
    D6,
    D7,
    D8,
    D9,
    LEFT(80),
    RIGHT,
    DOWN,
    UP,
    /**
     * 255 lies beyond the 41-entry array, so looking it up always scans.
     */
    UNKNOWN(255);

    public final int swigValue() {
      return swigValue;
    }

    public static Key swigToEnum(int swigValue) {
      Key[] swigValues = Key.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Key swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Key.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Key() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Key(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Key(Key swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  public void onKey(Key key, Action action, int mods) {
    // An exact GestureHandler uses the ordinary native entry. A subclass uses the SwigExplicit
    // entry, which runs the native base behaviour instead of dispatching back into the Java
    // override. This lets an override call super without looping. A null key or action throws
    // NullPointerException before the native call.
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_onKey(swigCPtr, this, key.swigValue(), action.swigValue(), mods); else A9VSMobileJNI.GestureHandler_onKeySwigExplicitGestureHandler(swigCPtr, this, key.swigValue(), action.swigValue(), mods);
  }

  public void onMouse(MouseButton button, Action action, int mods, float x, float y, float dx, float dy) {
    // Same dispatch rule as onKey. Both the position and the delta are passed as floats.
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_onMouse(swigCPtr, this, button.swigValue(), action.swigValue(), mods, x, y, dx, dy); else A9VSMobileJNI.GestureHandler_onMouseSwigExplicitGestureHandler(swigCPtr, this, button.swigValue(), action.swigValue(), mods, x, y, dx, dy);
  }

  public void tap(TouchState state, float x, float y) {
    // Same split for each gesture method below, keyed on whether the runtime class is
    // GestureHandler itself.
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_tap(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_tapSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  public void doubleTap(TouchState state, float x, float y) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_doubleTap(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_doubleTapSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  public void pinch(TouchState state, float scale, float velocity) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_pinch(swigCPtr, this, state.swigValue(), scale, velocity); else A9VSMobileJNI.GestureHandler_pinchSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), scale, velocity);
  }

  public void pan(TouchState state, float dx, float dy, float vx, float vy) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_pan(swigCPtr, this, state.swigValue(), dx, dy, vx, vy); else A9VSMobileJNI.GestureHandler_panSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), dx, dy, vx, vy);
  }

  public void twoFingerPan(TouchState state, float dx, float dy, float vx, float vy) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_twoFingerPan(swigCPtr, this, state.swigValue(), dx, dy, vx, vy); else A9VSMobileJNI.GestureHandler_twoFingerPanSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), dx, dy, vx, vy);
  }

  public void rotate(TouchState state, float r, float vr) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_rotate(swigCPtr, this, state.swigValue(), r, vr); else A9VSMobileJNI.GestureHandler_rotateSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), r, vr);
  }

  public void swipe(TouchState state) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_swipe(swigCPtr, this, state.swigValue()); else A9VSMobileJNI.GestureHandler_swipeSwigExplicitGestureHandler(swigCPtr, this, state.swigValue());
  }

  public void longPress(TouchState state, float x, float y) {
    if (getClass() == GestureHandler.class) A9VSMobileJNI.GestureHandler_longPress(swigCPtr, this, state.swigValue(), x, y); else A9VSMobileJNI.GestureHandler_longPressSwigExplicitGestureHandler(swigCPtr, this, state.swigValue(), x, y);
  }

  /**
   * The native handler is created owned, then the director is connected with the current ownership
   * flag. Native callbacks reach Java only after this constructor returns from the connect call.
   */
  public GestureHandler() {
    this(A9VSMobileJNI.new_GestureHandler(), true);
    A9VSMobileJNI.GestureHandler_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
