/*
 * Turns Android touch, key and gamepad events into per-frame input state for the engine and its
 * script interpreter. Event callbacks (onTouch, handleKeyEvent, handleAxis) write into "front"
 * buffers, and preFrame copies those into the per-frame objects while deriving one-frame edge
 * flags such as down, up, long press and slide. posFrame then clears the per-frame two-finger
 * swipe. Keys and axes added by scripts wait in scheduled lists until the next preFrame merges
 * them. init must run before touch events arrive, because it creates the touch slots that pointer
 * IDs index into, and startEngine creates the gesture detectors.
 */
package com.lorritro.icescream7.Engines.Input;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.lorritro.icescream7.Engines.Input.Utils.RotationGestureDetector;
import com.lorritro.icescream7.Engines.Input.VOS.Axis;
import com.lorritro.icescream7.Engines.Input.VOS.FTouch;
import com.lorritro.icescream7.Engines.Input.VOS.GamePadButton;
import com.lorritro.icescream7.Engines.Input.VOS.Key;
import com.lorritro.icescream7.Engines.Input.VOS.Pinch;
import com.lorritro.icescream7.Engines.Input.VOS.PinchRotate;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.lorritro.icescream7.Engines.Input.VOS.TwoFingerSwipe;
import com.lorritro.icescream7.Engines.Input.VOS.Vibrate;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one engine's input state; callers are expected to call preFrame before and posFrame after
 * each frame so the one-frame flags last exactly one frame.
 */
public class Input {

    /**
     * Long-press threshold, divided by 1000 when compared with the accumulated delta time, so 300
     * means 0.3 time units of pressedTime.
     */
    private final int longClickMiliseconds = 300;
    /**
     * Minimum slide length a touch must reach in one frame before it is marked as slided.
     */
    private final float slidingDeadZone = 1.0f;
    /**
     * Live axes read by scripts; new axes go to scheduledAxis first and are appended here only in
     * preFrame.
     */
    public List<Axis> axis = Collections.synchronizedList(new ArrayList<Axis>());
    public List<Axis> scheduledAxis = Collections.synchronizedList(new ArrayList<Axis>());
    /**
     * Live keys; registerKey queues new keys in scheduledKeys, while getKey(name, true) appends
     * here directly.
     */
    public List<Key> keys = Collections.synchronizedList(new ArrayList<Key>());
    public List<Key> scheduledKeys = Collections.synchronizedList(new ArrayList<Key>());
    /**
     * Per-frame touch state, slot index equals the pointer ID, copied from front_touchs by
     * preFrame.
     */
    public List<Touch> touchs = new LinkedList<Touch>();

    /**
     * Written from UI touch events by onTouch; a pointer ID is used as the list index, so IDs must
     * be below the 10 slots init creates.
     */
    public List<FTouch> front_touchs = new LinkedList<FTouch>();
    /**
     * Same layout as front_touchs, but written by actOnTouch.
     */
    public List<FTouch> act_touchs = new LinkedList<FTouch>();
    /**
     * Exists from scale-gesture begin until the preFrame after the gesture ends.
     */
    public Pinch pinch = null;
    /**
     * Created on the first rotation callback and cleared in preFrame once touch slots 0 and 1 are
     * both released.
     */
    public PinchRotate pinchRotate = null;
    /**
     * Swipe visible to game code for one frame: set at the start of preFrame and nulled by
     * posFrame.
     */
    public TwoFingerSwipe twoFingerSwipe = null;
    /**
     * Pending swipe found in preFrame, published to twoFingerSwipe at the start of the following
     * preFrame.
     */
    private TwoFingerSwipe twoFingerSwipeFront = null;
    public Vibrate vibrate = new Vibrate();
    public final GamePad gamePad = new GamePad();
    public final DeviceController deviceController = new DeviceController();
    private boolean inited = false;
    private boolean started = false;
    /**
     * Set when a scale gesture ends so the pinch stays readable until preFrame nulls it.
     */
    public boolean schedulePinchDeletion;
    private ScaleGestureDetector mScaleDetector;

    private RotationGestureDetector rotationGestureDetector;

    /**
     * Creates 10 slots in each touch list once; the inited flag makes repeat calls do nothing, and
     * reset does not clear it, so the slots persist.
     */
    public void init(Context context) {
        if (!inited) {
            for (int x = 0; x < 10; x++) {
                touchs.add(new Touch());
                front_touchs.add(new FTouch());
                act_touchs.add(new FTouch());
            }
        }
        inited = true;
    }

    /**
     * Builds the scale and rotation detectors once per start; reset clears started, so the next
     * call builds new detectors.
     */
    public void startEngine(Context context) {
        if (!started) {


            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = 1.0f;
                    float factor2 = 1.0f;
                    // Truncates the scale factor to two decimals, e.g. 1.0378 becomes (int)103.78
                    // = 103, then 1.03; with both factors at 1 the two values are equal.
                    float inversal_factor = (float) ((int)(detector.getScaleFactor() * factor * 100) / 100f);
                    float inversal_factor2 = (float) ((int)(detector.getScaleFactor() * factor2 * 100) / 100f);

                    // pinch may be null if reset ran during a gesture.
                    if (pinch != null) {
                        pinch.factor = inversal_factor2;
                        pinch.inversalFactor = inversal_factor;
                    }

                    return super.onScale(detector);
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    // Each new gesture replaces any earlier pinch with a fresh one.
                    pinch = new Pinch(1f);
                    return true;
                }


                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    // Deletion is deferred to preFrame so scripts still see the final pinch values
                    // for the current frame.
                    schedulePinchDeletion = true;
                }
            });

            rotationGestureDetector = new RotationGestureDetector(new RotationGestureDetector.OnRotationGestureListener() {
                @Override
                public void OnRotation(RotationGestureDetector detector) {
                    // Created lazily; the same object is reused until preFrame clears it.
                    if (pinchRotate == null) {
                        pinchRotate = new PinchRotate(0f);
                    }

                    pinchRotate.angle = detector.getAngle();
                }
            });


            started = true;
        }
    }

    public void reset() {
        axis.clear();
        scheduledAxis.clear();
        keys.clear();
        scheduledKeys.clear();

        schedulePinchDeletion = false;
        pinch = null;

        started = false;
    }

    public void destroy() {

    }

    /**
     * Feeds the gesture detectors first, then updates the front_touchs slot of the pointer the
     * event concerns; a null event is ignored.
     */
    public void onTouch(View v, MotionEvent event) {
        if (event == null) {
            return;
        }

        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }


        if (rotationGestureDetector != null) {
            rotationGestureDetector.onTouchEvent(event);
        }

        final int action = event.getAction();
        int pointerID;
        float x;
        float y;

        // ACTION_MASK strips the pointer index bits that POINTER_DOWN and POINTER_UP carry.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // For down events only the pointer at the action index changed, so only its slot
                // is updated.
                final int pointerIndex = event.getActionIndex();
                pointerID = event.getPointerId(pointerIndex);
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);

                front_touchs.get(pointerID).setPosition(x, y);
                // Old position equals position here, so the first move computes its slide from the
                // touch-down point.
                front_touchs.get(pointerID).setOldPosition(x, y);
                front_touchs.get(pointerID).pressed = true;

                break;
            }

            // A move event carries every active pointer, so each pointer's slot is updated.
            case MotionEvent.ACTION_MOVE: {

                final int pointerCount = event.getPointerCount();

                for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
                    final int id = event.getPointerId(pointerIndex);
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);

                    // An old position of (-1, -1) marks a released slot, so no slide is computed
                    // for it. Example: old (100, 200) and new (110, 195) give a slide of (10, -5).
                    // Because the old position is then replaced, the slide is a per-event delta,
                    // and when several moves arrive between frames only the last delta remains.
                    if (front_touchs.get(id).getOldPosition().x >= 0 && front_touchs.get(id).getOldPosition().y >= 0) {
                        front_touchs.get(id).setSlide(x - front_touchs.get(id).getOldPosition().x, y - front_touchs.get(id).getOldPosition().y);
                    }

                    front_touchs.get(id).setOldPosition(x, y);
                    front_touchs.get(id).setPosition(x, y);
                    front_touchs.get(id).pressed = true;

                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                final int upIndex = event.getActionIndex();
                pointerID = event.getPointerId(upIndex);


                // Resets the slide and sets the (-1, -1) sentinel so the next press starts without
                // a stale delta.
                front_touchs.get(pointerID).setSlide(0f, 0f);
                front_touchs.get(pointerID).setOldPosition(-1, -1);

                front_touchs.get(pointerID).pressed = false;

                break;
            }

            // A cancel releases all slots, not just the event's pointer.
            case MotionEvent.ACTION_CANCEL: {
                for (FTouch ftouch : front_touchs) {
                    ftouch.setSlide(0f, 0f);
                    ftouch.setOldPosition(-1, -1);
                    ftouch.pressed = false;
                }

                break;
            }
        }

    }

    /**
     * Mirrors onTouch for act_touchs, feeding the same gesture detectors; it has no null check and
     * no cancel case.
     */
    public void actOnTouch( MotionEvent event) {
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(event);
        }


        if (rotationGestureDetector != null) {
            rotationGestureDetector.onTouchEvent(event);
        }

        final int action = event.getAction();
        int pointerID;
        float x;
        float y;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = event.getActionIndex();
                pointerID = event.getPointerId(pointerIndex);
                x = event.getX(pointerIndex);
                y = event.getY(pointerIndex);

                act_touchs.get(pointerID).setPosition(x, y);
                act_touchs.get(pointerID).setOldPosition(x, y);
                act_touchs.get(pointerID).pressed = true;

                break;
            }

            case MotionEvent.ACTION_MOVE: {

                final int pointerCount = event.getPointerCount();

                for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
                    final int id = event.getPointerId(pointerIndex);
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);

                    if (act_touchs.get(id).getOldPosition().x >= 0 && act_touchs.get(id).getOldPosition().y >= 0) {
                        act_touchs.get(id).setSlide(x - act_touchs.get(id).getOldPosition().x, y - act_touchs.get(id).getOldPosition().y);
                    }

                    act_touchs.get(id).setOldPosition(x, y);
                    act_touchs.get(id).setPosition(x, y);
                    act_touchs.get(id).pressed = true;

                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                final int upIndex = event.getActionIndex();
                pointerID = event.getPointerId(upIndex);


                act_touchs.get(pointerID).setSlide(0f, 0f);
                act_touchs.get(pointerID).setOldPosition(-1, -1);

                act_touchs.get(pointerID).pressed = false;

                break;
            }
        }

    }

    boolean lastFrameHad2Fingers = false;

    /**
     * Advances every per-frame input state by one frame. Its order matters: the swipe is published
     * before new detection, touches are updated before the swipe check, and scheduled keys are
     * merged before key edges are processed.
     */
    public void preFrame() {
        // Publishes the swipe found in the previous preFrame, so a swipe appears one frame after
        // it is detected.
        if (twoFingerSwipeFront != null) {
            twoFingerSwipe = twoFingerSwipeFront;
        }

        int x = 0;
        // The counter x pairs each touchs slot with the front_touchs slot at the same index.
        for (Touch touch : touchs) {
            FTouch ftouch = front_touchs.get(x);
            touch.pressed = ftouch.pressed;

            // Long-press tracking: pressedTime grows while the touch is held. Once it reaches 0.3,
            // longDown, longSetted and longPressed are set. On the next frame the else branch
            // clears longDown, so longDown is true for one frame only, and longSetted stops it
            // firing again during the same press.
            if (!touch.longPressed) {
                if (touch.pressed && !touch.longSetted) {
                    touch.pressedTime += Time.getDeltaTime();
                    if (touch.pressedTime >= longClickMiliseconds / 1000f) {
                        touch.longDown = true;
                        touch.longSetted = true;
                        touch.longPressed = true;
                    }
                }
            } else {
                touch.longDown = false;
            }

            // down is true only on the first pressed frame; downSetted blocks it from firing again
            // until the release cleanup below.
            if (!touch.down) {
                if (touch.pressed && !touch.downSetted) {
                    touch.downSetted = true;
                    touch.down = true;
                }
            } else {
                touch.down = false;
            }

            // On the first released frame, up becomes true and upSetted is set; the next frame
            // clears up. Pressing again clears upSetted, which arms the next release.
            if (!touch.pressed) {
                if (!touch.up) {
                    if (!touch.upSetted) {
                        touch.up = true;
                        touch.upSetted = true;
                    }
                } else {
                    touch.up = false;
                }
            } else {
                touch.upSetted = false;
            }

            // Runs from the frame after the release, once up has been cleared, and resets all
            // per-press state for the next touch.
            if (!touch.pressed && !touch.up) {
                touch.downSetted = false;
                touch.longSetted = false;
                touch.pressedTime = 0f;
                touch.slided = false;
                touch.longPressed = false;
                touch.longDown = false;
            }

            // Copies the raw position, old position and slide from the event-side slot before the
            // slide is filtered.
            touch.setPosition(ftouch.position.clone());
            touch.setOldPosition(ftouch.getOldPosition().x, ftouch.getOldPosition().y);
            touch.setSlide(ftouch.getSlide());
            Vector2 slide = touch.getSlide();
            // Before a touch counts as slided, the slide must reach the dead zone. A slide equal
            // to the last reported one means no new move arrived, so it is zeroed; e.g. a move of
            // (3, 0) is reported once, then zeroed next frame if no move follows. Below the dead
            // zone, lastSlide gets the (-9999, -9999) sentinel so the next real slide cannot match
            // it.
            if (!touch.slided) {
                if (slide.length() >= slidingDeadZone) {
                    touch.slided = true;
                    if (VectorUtils.equals(slide, touch.getLastSlide())) {
                        touch.slided = false;
                        touch.setSlide(0f, 0f);
                    } else {
                        touch.setLastSlide(slide.x, slide.y);
                    }
                } else {
                    touch.setSlide(0f, 0f);
                    touch.setLastSlide(-9999, -9999);
                }
            } else {
                // Once slided, the touch stays slided until release even for small slides;
                // repeated identical slides are still zeroed as stale.
                if (VectorUtils.equals(slide, touch.getLastSlide())) {
                    touch.setSlide(0f, 0f);
                } else {
                    touch.setLastSlide(slide.x, slide.y);
                }
            }
            // A released touch reports no slide and gets the sentinels for its next press.
            if (!touch.pressed) {
                touch.setSlide(0f, 0f);
                touch.setOldPosition(-1, -1);
                touch.setLastSlide(-9999, -9999);
            }

            x++;
        }

        // A two-finger swipe needs slots 0 and 1 both pressed and slided in this frame; the catch
        // covers a touch list shorter than two before init.
        try {
            if (touchs.get(0).pressed && touchs.get(0).slided && touchs.get(1).pressed && touchs.get(1).slided) {

                detectTwoFingerSwipe(touchs.get(0).getSlide(), touchs.get(1).getSlide());

                lastFrameHad2Fingers = true;
            } else {
                twoFingerSwipeFront = null;
                lastFrameHad2Fingers = false;
            }

        } catch (Exception e) {
        }
        // Drops the pinch one preFrame after onScaleEnd, so its last values survive for the frame
        // in which the gesture ended.
        if (schedulePinchDeletion) {

            pinch = null;
            schedulePinchDeletion = false;
        }

        // Merging here, at frame start, keeps the live lists unchanged while scripts iterate them
        // during the frame.
        if (scheduledKeys.size() > 0) {
            keys.addAll(scheduledKeys);
            scheduledKeys.clear();
        }

        if (scheduledAxis.size() > 0) {
            axis.addAll(scheduledAxis);
            scheduledAxis.clear();
        }

        // A scheduled press lasts two frames. In frame 1, schedulePressed on an unpressed key sets
        // pressed and down and arms scheduleDisable. In frame 2, schedulePressed is false, so
        // scheduleDisable clears pressed and down. If the key is already pressed, schedulePressed
        // stays set until it is released.
        for (Key key : keys) {
            if (key.schedulePressed) {
                if (!key.pressed) {
                    key.pressed = true;
                    key.scheduleDisable = true;
                    key.schedulePressed = false;
                    key.down = true;
                }
            } else {
                if (key.scheduleDisable) {
                    key.pressed = false;
                    key.scheduleDisable = false;
                    key.down = false;
                }
            }
        }

        // Rotation state ends once both of the first two touch slots are released.
        try {
            if (!touchs.get(0).pressed && !touchs.get(1).pressed) {
                pinchRotate = null;
            }
        } catch (Exception e) {
        }

        gamePad.preFrame();
        deviceController.preFrame();
    }

    /**
     * Ends the one-frame lifetime of the published swipe.
     */
    public void posFrame() {
        twoFingerSwipe = null;
    }

    /**
     * Stores the swipe as pending; preFrame publishes it at the start of the next frame.
     */
    public void detectTwoFingerSwipe(Vector2 touch1, Vector2 touch2) {
        twoFingerSwipeFront = new TwoFingerSwipe(touch1, touch2);
    }

    /**
     * Chooses the pressed, slided touch whose sqrtLength value is largest; the strict comparison
     * against a starting max of 0 skips zero slides and gives ties to the lowest index. Returns a
     * clone of that slide, or a zero vector when no touch qualifies.
     */
    public Vector2 getMaxSlide() {

        float max = 0;
        int maxPos = -1;

        try {

            for (int x = 0; x < touchs.size(); x++) {
                Touch touch = getTouch(x);
                if (touch != null) {
                    if (touch.slided && touch.pressed) {
                        float len = touch.getSlide().sqrtLength();
                        if (len > max) {
                            max = len;
                            maxPos = x;
                        }
                    }
                }
            }

            if (maxPos >= 0) {
                return touchs.get(maxPos).getSlide().clone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return new Vector2();
    }

    /**
     * Same selection as getMaxSlide, with each component then divided by the scaled screen size.
     */
    public Vector2 getMaxSlidePercent() {
        float max = 0;
        int maxPos = -1;

        try {

            for (int x = 0; x < touchs.size(); x++) {
                Touch touch = getTouch(x);
                if (touch != null) {
                    if (touch.slided && touch.pressed) {
                        float len = touch.getSlide().sqrtLength();
                        if (len > max) {
                            max = len;
                            maxPos = x;
                        }
                    }
                }
            }

            if (maxPos >= 0) {
                Vector2 touch = touchs.get(maxPos).getSlide().clone();
                // Both branches keep the sign and divide the magnitude, e.g. x = -54 on a width of
                // 1080 gives -0.05, and 0 goes through the else branch and stays 0.
                if (touch.x > 0) {
                    touch.x = touch.x / (float) Screen.getScaledWidth();
                } else {
                    touch.x = -(Mathf.abs(touch.x) / (float) Screen.getScaledWidth());
                }
                if (touch.y > 0) {
                    touch.y = touch.y / (float) Screen.getScaledHeigth();
                } else {
                    touch.y = -(Mathf.abs(touch.y) / (float) Screen.getScaledHeigth());
                }
                return touch;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return new Vector2();
    }

    /**
     * Returns null for an id at or past the slot count; a negative id passes the size check and
     * makes get throw.
     */
    public Touch getTouch(int id) {
        if (touchs.size() > id) {
            return touchs.get(id);
        }

        return null;
    }

    /**
     * Only the live keys are searched, so two calls before the next preFrame queue two entries
     * with the same name.
     */
    public void registerKey(String key, boolean down, boolean pressed, boolean up) {
        Key k = getKey(key);
        if (k == null) {
            scheduledKeys.add(new Key(key, pressed, down, up));
        }
    }

    /**
     * A null key is ignored, but a key with a null or empty name fails with AssertionError.
     */
    public void registerKey(Key key) {
        if (key == null ) {
            return;
        }

        if (key.key == null || key.key.isEmpty()) {
            throw new AssertionError();
        }

        Key k = getKey(key.key);
        if (k == null) {
            scheduledKeys.add(key);
        }
    }

    /**
     * Updates a matching live key in place, matching case-insensitively. Otherwise it queues a new
     * key, so the values become visible only after the next preFrame. If iterating fails, the
     * error is logged and the update is dropped.
     */
    public void setKey(String key, boolean down, boolean pressed, boolean up) {
        if (key == null || key.isEmpty()) {
            throw new AssertionError();
        }

        try {
            for (Key k : keys) {
                if (k.key.equalsIgnoreCase(key)) {
                    k.pressed = pressed;
                    k.down = down;
                    k.up = up;
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        registerKey(key, down, pressed, up);
    }

    /**
     * Like the string overload, but it also copies the schedule flags, so it can trigger the
     * scheduled press handling in preFrame.
     */
    public void setKey(Key key) {
        if (key == null || key.key == null || key.key.isEmpty()) {
            throw new AssertionError();
        }

        try {
            for (Key k : keys) {
                if (k.key.equalsIgnoreCase(key.key)) {
                    k.pressed = key.pressed;
                    k.down = key.down;
                    k.up = key.up;
                    k.schedulePressed = key.schedulePressed;
                    k.scheduleDisable = key.scheduleDisable;

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        registerKey(key);
    }

    /**
     * Searches only the live list, so a key still waiting in scheduledKeys is not found until
     * preFrame merges it.
     */
    public Key getKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new AssertionError();
        }
        try {
            for (Key k : keys) {
                if (k.key.equalsIgnoreCase(key)) {
                    return k;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With register set, the new key goes straight into the live list and can be read in the same
     * frame, unlike registerKey, which queues it.
     */
    public Key getKey(String key, boolean register) {
        if (key == null || key.isEmpty()) {
            throw new AssertionError();
        }

        for (Key k : keys) {
            if (k.key.equalsIgnoreCase(key)) {
                return k;
            }
        }

        if (register) {
            Key key1 = new Key(key, false);
            keys.add(key1);
            return key1;
        }

        return null;
    }

    /**
     * An existing axis gets the components copied in. A new axis is queued and takes the passed
     * vector object itself as its value. Because the new axis is only in scheduledAxis, another
     * call before preFrame queues a second axis with that name.
     */
    public void setAxis(String name, Vector2 axis_position) {
        for (Axis k : axis) {
            if (k.name.equalsIgnoreCase(name)) {
                k.value.x = axis_position.x;
                k.value.y = axis_position.y;
                return;
            }
        }

        Axis axis1 = getAxis(name,true);
        axis1.value = axis_position;
    }

    /**
     * Registration goes through scheduledAxis, so the returned axis is not found by name until the
     * next preFrame merges it.
     */
    public Axis getAxis(String name, boolean register) {
        for (Axis k : axis) {
            if (k.name.equalsIgnoreCase(name)) {
                return k;
            }
        }
        if (register) {
            Axis axis1 = new Axis(name, new Vector2());
            scheduledAxis.add(axis1);
            return axis1;
        }

        return null;
    }

    /**
     * Gamepad state, double-buffered like touches: key and motion handlers fill the front maps and
     * vectors, and preFrame copies them into the fields that getters read.
     */
    public class GamePad {

        /**
         * Latest raw axis values by name, written by handleAxis.
         */
        public Map<String, Float> front_gamepadAxis = Collections.synchronizedMap(new HashMap<>());
        private Map<String, Float> gamepadAxis = Collections.synchronizedMap(new HashMap<>());

        public Vector2 front_leftJoystick = new Vector2();
        private Vector2 leftJoystick = new Vector2();
        public Vector2 front_rigthJoystick = new Vector2();
        private Vector2 rightJoystick = new Vector2();

        /**
         * Latest pressed state per button name, written by handleKeyEvent.
         */
        public Map<String, Boolean> front_gamepadButtons = Collections.synchronizedMap(new HashMap<>());
        /**
         * Per-frame button objects, created on the first preFrame after a button name first
         * appears.
         */
        private Map<String, GamePadButton> gamepadButtons = Collections.synchronizedMap(new HashMap<>());

        /**
         * Copies joystick vectors and axis values, then runs the same down, up and long-press
         * logic as touches for each button seen so far. Entries are added or overwritten but never
         * removed. A concurrent modification aborts the rest of that copy for this frame.
         */
        public void preFrame() {
            leftJoystick.set(front_leftJoystick);
            rightJoystick.set(front_rigthJoystick);

            try {
                for (Map.Entry<String, Float> stringFloatEntry : front_gamepadAxis.entrySet()) {
                    gamepadAxis.put(stringFloatEntry.getKey(), stringFloatEntry.getValue().floatValue());
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }

            try {
                for (Map.Entry<String, Boolean> stringBooleanEntry : front_gamepadButtons.entrySet()) {
                    GamePadButton button = gamepadButtons.get(stringBooleanEntry.getKey());
                    if (button == null) {
                        button = new GamePadButton();
                        button.name = stringBooleanEntry.getKey();
                        gamepadButtons.put(stringBooleanEntry.getKey(), button);
                    }
                    button.pressed = stringBooleanEntry.getValue();

                    if (!button.longPressed) {
                        if (button.pressed && !button.longSetted) {
                            button.pressedTime += Time.getDeltaTime();
                            if (button.pressedTime >= longClickMiliseconds / 1000f) {
                                button.longDown = true;
                                button.longSetted = true;
                                button.longPressed = true;
                            }
                        }
                    } else {
                        button.longDown = false;
                    }
                    if (!button.down) {
                        if (button.pressed && !button.downSetted) {
                            button.downSetted = true;
                            button.down = true;
                        }
                    } else {
                        button.down = false;
                    }
                    if (!button.pressed) {
                        if (!button.up) {
                            if (!button.upSetted) {
                                button.up = true;
                                button.upSetted = true;
                            }
                        } else {
                            button.up = false;
                        }
                    } else {
                        button.upSetted = false;
                    }
                    if (!button.pressed && !button.up) {
                        button.downSetted = false;
                        button.longSetted = false;
                        button.pressedTime = 0f;
                        button.longPressed = false;
                        button.longDown = false;
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the pressed state of a known gamepad button under its name and returns true; any
         * other key code returns false so the caller can handle it.
         */
        public boolean handleKeyEvent(KeyEvent keyEvent, boolean isKeyPressed) {
            try {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_BUTTON_A: {
                        front_gamepadButtons.put("A", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_B: {
                        front_gamepadButtons.put("B", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_C: {
                        front_gamepadButtons.put("C", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_X: {
                        front_gamepadButtons.put("X", isKeyPressed);
                        return true;
                    }
                    case KeyEvent.KEYCODE_BUTTON_Y: {
                        front_gamepadButtons.put("Y", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_Z: {
                        front_gamepadButtons.put("Z", isKeyPressed);
                        return true;
                    }
                    case KeyEvent.KEYCODE_BUTTON_L1: {
                        front_gamepadButtons.put("L1", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_R1: {
                        front_gamepadButtons.put("R1", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_L2: {
                        front_gamepadButtons.put("L2", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_R2: {
                        front_gamepadButtons.put("R2", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_THUMBL: {
                        front_gamepadButtons.put("THUMBL", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_THUMBR: {
                        front_gamepadButtons.put("THUMBR", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_START: {
                        front_gamepadButtons.put("START", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_SELECT: {
                        front_gamepadButtons.put("SELECT", isKeyPressed);
                        return true;
                    }

                    case KeyEvent.KEYCODE_BUTTON_MODE: {
                        front_gamepadButtons.put("MODE", isKeyPressed);
                        return true;
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Axis values are negated and passed through a 0.01 dead zone; the left stick comes from
         * X/Y and the right stick from Z/RZ, and all six axes are also stored by name.
         */
        public void handleAxis(MotionEvent event) {
            try {
                Vector2 front_leftJoystick_backup = new Vector2(-event.getAxisValue(MotionEvent.AXIS_X), -event.getAxisValue(MotionEvent.AXIS_Y));
                front_leftJoystick_backup.x = Mathf.deadzone(front_leftJoystick_backup.x, 0.01f);
                front_leftJoystick_backup.y = Mathf.deadzone(front_leftJoystick_backup.y, 0.01f);
                front_leftJoystick.set(front_leftJoystick_backup);

                Vector2 front_rigthJoystick_backup = new Vector2(-event.getAxisValue(MotionEvent.AXIS_Z), -event.getAxisValue(MotionEvent.AXIS_RZ));
                front_rigthJoystick_backup.x = Mathf.deadzone(front_rigthJoystick_backup.x, 0.01f);
                front_rigthJoystick_backup.y = Mathf.deadzone(front_rigthJoystick_backup.y, 0.01f);
                front_rigthJoystick.set(front_rigthJoystick_backup);

                front_gamepadAxis.put("AXIS_X", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_X), 0.01f));
                front_gamepadAxis.put("AXIS_Y", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_Y), 0.01f));
                front_gamepadAxis.put("AXIS_Z", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_Z), 0.01f));
                front_gamepadAxis.put("AXIS_RX", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_RX), 0.01f));
                front_gamepadAxis.put("AXIS_RY", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_RY), 0.01f));
                front_gamepadAxis.put("AXIS_RZ", -Mathf.deadzone(event.getAxisValue(MotionEvent.AXIS_RZ), 0.01f));
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null for any name whose button has not yet passed through a preFrame after its
         * first event.
         */
        public GamePadButton getButton(String name) {
            try {
                GamePadButton gamePadButton = gamepadButtons.get(name);
                if (gamePadButton != null) {
                    return gamePadButton;
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }

        /**
         * Throws for names that handleAxis has not stored and preFrame has not copied, including
         * every name before the first motion event.
         */
        public float getAxis(String name) {
            if (!gamepadAxis.containsKey(name)) {
                throw new RuntimeException("Invalid axis name");
            }

            Float value = gamepadAxis.get(name);
            if (value == null) {
                throw new RuntimeException("Invalid axis name");
            }

            return value;
        }

        /**
         * Returns the per-frame field itself rather than a new vector.
         */
        public Vector2 getLeftJoystick() {
            return leftJoystick;
        }

        public Vector2 getRightJoystick() {
            return rightJoystick;
        }

        /**
         * These names match the keys that handleKeyEvent writes and getButton reads.
         */
        public String[] getAvailableButtons() {
            String[] maps = {
                    "A",
                    "B",
                    "X",
                    "Y",
                    "L1",
                    "L2",
                    "R1",
                    "R2",
                    "START",
                    "SELECT",
                    "C",
                    "Z",
                    "THUMBL",
                    "THUMBR",
                    "MODE"
            };
            return maps;
        }

        /**
         * These names match the keys that handleAxis writes and getAxis reads.
         */
        public String[] getAvailableAxis() {
            String[] sets = {
                    "AXIS_X",
                    "AXIS_Y",
                    "AXIS_Z",
                    "AXIS_RX",
                    "AXIS_RY",
                    "AXIS_RZ",
            };
            return sets;
        }
    }

    public class DeviceController {
        // not implemented yet

        public void preFrame() {

        }

    }

    /**
     * Fills the static dictionary with NodeScript callers for input lookups. Each caller checks
     * its first argument for null and for the expected type, then logs an error and returns null
     * on a mismatch. The count and type passed with each caller match the number of arguments it
     * reads and the type of value it returns.
     */
    public static void initInterpreteList() {
        ArrayList<CD> callerDefinitions = new ArrayList<>();
        callerDefinitions.add(new CD(new Caller("getKey()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getKey() was called with the 1 variable null");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.String) {
                    // An empty string reaches getKey and raises AssertionError there; a name not
                    // yet in the live keys yields a null key.
                    return new Variable("_NV", caller.getEngine().input.getKey(caller.getVariables().get(0).str_value));
                } else {
                    Core.console.LogError("NS Error: getKey() needs a string variable");
                }

                return null;
            }
        }, 1, Variable.Type.Key)));

        callerDefinitions.add(new CD(new Caller("getTouch()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getTouch() was called with the 1 variable null");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.Int) {
                    // An id of 10 or more returns a null touch from getTouch.
                    return new Variable("_NV", caller.getEngine().input.getTouch(caller.getVariables().get(0).int_value));
                } else {
                    Core.console.LogError("NS Error: getTouch() needs a Int variable");
                }

                return null;
            }
        }, 1, Variable.Type.Touch)));

        callerDefinitions.add(new CD(new Caller("getMaxSlide()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Takes no arguments and returns the largest current slide, or a zero vector.
                return new Variable("_NV", caller.getEngine().input.getMaxSlide());
            }
        }, 0, Variable.Type.Vector2)));

        callerDefinitions.add(new CD(new Caller("getAxis()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getAxis() was called with the 1 variable null");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.String) {
                    // Looks up without registering, so the result is null for unknown axes and for
                    // axes still waiting in scheduledAxis.
                    return new Variable("_NV", caller.getEngine().input.getAxis(caller.getVariables().get(0).str_value,false));
                } else {
                    Core.console.LogError("NS Error: getAxis() needs a string variable");
                }

                return null;
            }
        }, 1, Variable.Type.Axis)));

        callerDefinitions.add(new CD(new Caller("registerKey()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: registerKey() was called with the 1 variable null");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.String) {
                    // Uses getKey with register set, so the key is added to the live list
                    // immediately and returned.
                    return new Variable("_NV", caller.getEngine().input.getKey(caller.getVariables().get(0).str_value,true));
                } else {
                    Core.console.LogError("NS Error: registerKey() needs a string variable");
                }

                return null;
            }
        }, 1, Variable.Type.Key)));

        callerDefinitions.add(new CD(new Caller("registerAxis()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: registerAxis() was called with the 1 variable null");
                    return null;
                }

                if (caller.getVariables().get(0).type == Variable.Type.String) {
                    // The axis is queued until the next preFrame, but the returned object is the
                    // same one that will later be merged into the live list.
                    return new Variable("_NV", caller.getEngine().input.getAxis(caller.getVariables().get(0).str_value,true));
                } else {
                    Core.console.LogError("NS Error: registerAxis() needs a string variable");
                }

                return null;
            }
        }, 1, Variable.Type.Axis)));

        // Copies the callers into the static array used as the interpreter's lookup table.
        dictionary = callerDefinitions.toArray(dictionary = new CD[callerDefinitions.size()]);
    }

    /**
     * Stays null until initInterpreteList has run.
     */
    public static CD[] dictionary;
}
