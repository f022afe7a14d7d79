package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.PlayerStart;
import com.lorritro.icescream7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UIEventListenerTest {

    private static MotionEvent touch(long downTime, int action, float x, float y) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void anAnchoredRectTakesTouchesForItsListenerAndJoystick() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 1280, 720, 2);
        UIRect rect = new UIRect();
        GameObject pad = new GameObject(new Transform("Pad"), rect);
        UIAnchor anchor = new UIAnchor(
                new AnchorSide(new Relative(-10), AnchorSide.Direction.left),
                new AnchorSide(new Relative(-10), AnchorSide.Direction.right),
                new AnchorSide(new Relative(10), AnchorSide.Direction.top),
                new AnchorSide(AnchorSide.Direction.bottom), 0, false, 200, true);
        UIJoystick joystick = new UIJoystick();
        pad.getObjectComponents().getComponentsList().add(anchor);
        pad.getObjectComponents().getComponentsList().add(new UIEventListener());
        pad.getObjectComponents().getComponentsList().add(joystick);
        pad.Spawn();
        PlayerStart.drawFrames(renderer, 2);
        // 10% of 1280 x 720 in from the left, right and top edges, 200 high
        assertEquals(128, rect.left);
        assertEquals(1152, rect.right);
        assertEquals(72, rect.top);
        assertEquals(272, rect.bottom);

        View view = player.findViewById(R.id.myGLSurfaceView);
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_DOWN, 640, 150));
        PlayerStart.drawFrames(renderer, 1);
        assertTrue(Core.engine.input.getKey("button").pressed);
        assertEquals(0.22f, Core.engine.input.getAxis("joystick", false).value.y, 1e-4f);

        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_MOVE, 900, 172));
        PlayerStart.drawFrames(renderer, 1);
        assertEquals("dragged past its radius", 1f, joystick.getValue().x, 1e-4f);
        assertEquals(1f, Core.engine.input.getAxis("joystick", false).value.x, 1e-4f);

        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_UP, 900, 172));
        PlayerStart.drawFrames(renderer, 2);
        assertFalse(Core.engine.input.getKey("button").pressed);
    }
}
