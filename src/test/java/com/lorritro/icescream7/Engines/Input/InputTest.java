/*
 * Dispatches synthetic one- and two-pointer MotionEvents to the player's GL surface view and,
 * after drawing frames, checks what Input exposes. This covers each touch's pressed, down and up
 * flags and its position, a two-finger swipe as a component sees it during its update, the pinch
 * factor and pinch rotation angle, and the clearing of pinch state once the fingers lift.
 */
package com.lorritro.icescream7.Engines.Input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Input.VOS.Touch;
import com.lorritro.icescream7.Engines.Input.VOS.TwoFingerSwipe;
import com.lorritro.icescream7.PlayerStart;
import com.lorritro.icescream7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * All events of one gesture share this down time, which is set just before the first event.
     */
    private static long downTime;

    /** A touch event with one or two pointers (ids 0 and 1) at the given points, x then y. */
    private static MotionEvent event(int action, float... xy) {
        // Each pointer takes two floats, x then y, so 4 floats give 2 pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 line up with getTouch(0) and getTouch(1).
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The arguments after coords are meta state 0, button state 0, x and y precision 1, device
        // id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** What a script reading the input sees while its object updates. */
    static class Probe extends Component {
        /**
         * Assigned only when a swipe is present, so a later frame without one does not clear what
         * was seen.
         */
        TwoFingerSwipe swipe;

        Probe() {
            super("Probe");
        }

        @Override
        public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
            super.update(gameObject, engine, context, isEditor);
            if (engine.input.twoFingerSwipe != null) swipe = engine.input.twoFingerSwipe;
        }
    }

    @Test
    public void touchesPinchRotationAndTwoFingerSwipesOnTheGLViewReachInput() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        // A 1280x720 surface is used, so every touch coordinate in this test is inside it.
        OGLRenderer renderer = PlayerStart.runFrames(player, 1280, 720, 2);
        Probe probe = new Probe();
        new GameObject(new Transform("Probe"), probe).Spawn();
        // One frame puts the spawned probe in the scene before any touch arrives.
        PlayerStart.drawFrames(renderer, 1);
        View view = player.findViewById(R.id.myGLSurfaceView);
        Input input = Core.engine.input;
        downTime = SystemClock.uptimeMillis();

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 400));
        // The pointer index 1 is shifted into the action's index bits, so this is the second
        // finger going down; both pointers are listed.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 400, 800, 400));
        PlayerStart.drawFrames(renderer, 1);
        Touch first = input.getTouch(0);
        assertTrue(first.pressed);
        // down holds on the first frame after the press; after the later frames it is false.
        assertTrue(first.down);
        assertEquals(200f, first.getPosition().x, 0);
        assertTrue(input.getTouch(1).pressed);

        // Finger 0 drops 30 pixels (400 to 430) and finger 1 drops 20 (400 to 420), with x
        // unchanged. The test expects a swipe factor of y 30 and x 0.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 430, 800, 420));
        PlayerStart.drawFrames(renderer, 2);
        assertNotNull("both fingers slid down", probe.swipe);
        assertEquals(30f, probe.swipe.getFactor().y, 0);
        assertEquals(0f, probe.swipe.getFactor().x, 0);
        assertFalse(first.down);

        // spread the fingers apart and turn the line through them
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 320, 900, 720));
        // The two fingers go from dx 600 apart to dx 800, dy 400, then to dx 1000, dy 600. The
        // distance between them keeps growing, so the pinch factor is expected to exceed 1.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 220, 1000, 820));
        PlayerStart.drawFrames(renderer, 1);
        assertNotNull(input.pinch);
        assertTrue("pinch factor " + input.pinch.factor, input.pinch.factor > 1);
        // The line between the fingers has dx 1000 and dy 600, so the expected angle is
        // -atan2(600, 1000), about -30.96 degrees.
        assertEquals(-Math.toDegrees(Math.atan2(600, 1000)), input.pinchRotate.angle, 0.01);

        // The second finger lifts first, then ACTION_UP ends the gesture with the first finger.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 220, 1000, 820));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 220));
        PlayerStart.drawFrames(renderer, 1);
        assertTrue(first.up);
        assertFalse(first.pressed);
        // With one finger or none left, both pinch and pinchRotate are expected to be null.
        assertNull(input.pinch);
        assertNull(input.pinchRotate);
    }
}
