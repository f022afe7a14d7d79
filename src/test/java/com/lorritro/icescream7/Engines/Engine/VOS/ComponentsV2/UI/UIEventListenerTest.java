/*
 * Tests UI components on the player screen: layout by UIAnchor on a UIRect, touches through
 * UIEventListener and UIJoystick, and drawing by UIImage, UIText and UIProgressBar. Each object
 * gets a UIRect and its components in update order, is spawned, and is drawn for some frames so
 * the anchors resolve against the renderer size before anything is checked. Touches go to the GL
 * surface view and come out as engine input keys and axes. Images and bars come out as GUIImage
 * quads added to the graphics engine, and text comes out as a TextView in the UI layout.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Fixed;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.Types.Relative;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.PlayerStart;
import com.lorritro.icescream7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import JAVARuntime.GUIElement;
import JAVARuntime.GUIImage;

@RunWith(RobolectricTestRunner.class)
public class UIEventListenerTest {

    /**
     * All events of one gesture share the same down time; the event time is now, with no modifier
     * state.
     */
    private static MotionEvent touch(long downTime, int action, float x, float y) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void anAnchoredRectTakesTouchesForItsListenerAndJoystick() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 1280, 720, 2);
        UIRect rect = new UIRect();
        GameObject pad = new GameObject(new Transform("Pad"), rect);
        // Left, right and top sit 10% in from the screen edges, and the bottom side has no offset;
        // with 200 passed, the rect ends up 200 high.
        UIAnchor anchor = new UIAnchor(
                new AnchorSide(new Relative(-10), AnchorSide.Direction.left),
                new AnchorSide(new Relative(-10), AnchorSide.Direction.right),
                new AnchorSide(new Relative(-10), AnchorSide.Direction.top),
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
        // The point (640, 150) lies inside the rect, whose centre is (640, 172).
        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_DOWN, 640, 150));
        PlayerStart.drawFrames(renderer, 1);
        // The listener reports the touch on the input key named button.
        assertTrue(Core.engine.input.getKey("button").pressed);
        // The value is the offset from the centre divided by half the rect's height: (172 - 150) /
        // 100 = 0.22 upward, and 0 across.
        assertEquals(0.22f, Core.engine.input.getAxis("joystick", false).value.y, 1e-4f);

        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_MOVE, 900, 172));
        PlayerStart.drawFrames(renderer, 1);
        // x = 900 is 260 px right of the centre, past the 100 px radius, so the value is clamped
        // to 1.
        assertEquals("dragged past its radius", 1f, joystick.getValue().x, 1e-4f);
        assertEquals(1f, Core.engine.input.getAxis("joystick", false).value.x, 1e-4f);

        view.dispatchTouchEvent(touch(downTime, MotionEvent.ACTION_UP, 900, 172));
        PlayerStart.drawFrames(renderer, 2);
        // Lifting the finger releases the button key.
        assertFalse(Core.engine.input.getKey("button").pressed);
    }

    /** A child of the canvas with a rect, the anchor and the given components, in update order. */
    private static GameObject child(GameObject canvas, String name, UIAnchor anchor, Component... components) {
        GameObject child = new GameObject(new Transform(name), new UIRect());
        child.getObjectComponents().getComponentsList().add(anchor);
        for (Component component : components) child.getObjectComponents().getComponentsList().add(component);
        canvas.getChildren().add(child);
        return child;
    }

    /**
     * Position, size and layer are compared as one string, so a mismatch shows all of them at
     * once.
     */
    private static void assertQuad(GUIImage quad, int x, int y, int width, int height, int layer, int color) {
        assertEquals(x + "," + y + " " + width + "x" + height + " layer " + layer,
                quad.x + "," + quad.y + " " + quad.width + "x" + quad.height + " layer " + quad.getLayer());
        assertEquals(color, quad.color.colorINT.intColor);
    }

    @Test
    public void imageTextAndProgressBarLayOutByTheirAnchorsOnTheScreenSize() throws Exception {
        CompiledPlayer player = PlayerStart.start();
        OGLRenderer renderer = PlayerStart.runFrames(player, 1280, 720, 2);
        // Records the GUI quads the components hand to the graphics engine each frame.
        List<GUIImage> quads = new ArrayList<>();
        // guiElements is private; reflection replaces it with a list that records each added
        // element as a GUIImage and still keeps it.
        Field guiElements = GraphicsEngine.class.getDeclaredField("guiElements");
        guiElements.setAccessible(true);
        guiElements.set(Core.engine.graphicsEngine, new ArrayList<GUIElement>() {
            @Override
            public boolean add(GUIElement element) {
                quads.add((GUIImage) element);
                return super.add(element);
            }
        });

        AnchorSide.Direction l = AnchorSide.Direction.left, r = AnchorSide.Direction.right,
                t = AnchorSide.Direction.top, b = AnchorSide.Direction.bottom;
        GameObject canvas = new GameObject(new Transform("Canvas"), new UIRect());
        ColorINT blue = new ColorINT(0, 0, 255), yellow = new ColorINT(255, 255, 0);
        // 20 px in from the left, to the middle, 10 px from the top; twice as wide as high
        child(canvas, "Image", new UIAnchor(new AnchorSide(new Fixed(-20), l), new AnchorSide(new Relative(-50), r),
                new AnchorSide(new Fixed(-10), t), new AnchorSide(b), 0, false, 0, false),
                new UIAspectRatio(false, 2), new UIImage(blue));
        // the right half, from the middle down to 60 px above the bottom
        UIText text = new UIText("Score 10", UIText.Ellipsize.END, 20, yellow, UIText.Alignment.Center);
        // Label: x and y at half the screen, 640 and 360, with the bottom at 720 - 60 = 660, so it
        // is 640 x 300.
        child(canvas, "Label", new UIAnchor(new AnchorSide(new Relative(-50), l), new AnchorSide(new Relative(0), r),
                new AnchorSide(new Relative(-50), t), new AnchorSide(new Fixed(-60), b), 0, false, 0, false), text);
        // 10% in from the sides, 40 high, its bottom 20 px above the screen's
        UIProgressBar bar = new UIProgressBar(100, 25);
        // Bar: from 128 to 1152, so 1024 wide; the bottom is at 720 - 20 = 700 and the height is
        // 40, so the top is at 660.
        child(canvas, "Bar", new UIAnchor(new AnchorSide(new Relative(-10), l), new AnchorSide(new Relative(-10), r),
                new AnchorSide(t), new AnchorSide(new Fixed(-20), b), 0, false, 40, true), bar);
        canvas.Spawn();
        // The first frame's quads are cleared, so the list holds the quads of exactly one frame.
        PlayerStart.drawFrames(renderer, 1);
        quads.clear();
        PlayerStart.drawFrames(renderer, 1);

        // There are three quads: the image, the bar's background, and its handle on layer 1. The
        // text draws no quad.
        assertEquals(3, quads.size());
        assertQuad(quads.get(0), 20, 10, 620, 310, 0, blue.intColor);
        assertQuad(quads.get(1), 128, 660, 1024, 40, 0, bar.background.color.intColor);
        // The handle covers 25 of the bar's 100, so 1024 * 0.25 = 256.
        assertQuad(quads.get(2), 128, 660, 256, 40, 1, bar.handle.color.intColor);
        // The text is the first view in the UI layout.
        TextView view = (TextView) ((ViewGroup) player.findViewById(R.id.uilayout)).getChildAt(0);
        assertEquals("Score 10", view.getText().toString());
        assertEquals(640, view.getX(), 0);
        assertEquals(360, view.getY(), 0);
        assertEquals(640, view.getLayoutParams().width);
        assertEquals(300, view.getLayoutParams().height);
        assertEquals(yellow.intColor, view.getCurrentTextColor());
        assertSame(TextUtils.TruncateAt.END, view.getEllipsize());

        // A new text, a value past the maximum (a full bar) and a new screen size show on the next
        // frame; a disabled text hides.
        text.setText("Score 11");
        bar.value = 150;
        // The size change is fed in directly without a GL object, giving 1920 x 1080.
        renderer.onSurfaceChanged(null, 1920, 1080);
        quads.clear();
        PlayerStart.drawFrames(renderer, 1);
        assertEquals("Score 11", view.getText().toString());
        assertEquals(960, view.getX(), 0);
        assertEquals(540, view.getY(), 0);
        // With the right edge at 960, the image is 940 wide and 470 high.
        assertQuad(quads.get(0), 20, 10, 940, 470, 0, blue.intColor);
        // The bar starts at 192, is 1536 wide, and its top is at 1080 - 20 - 40 = 1020; the value
        // 150 is over the maximum of 100, so the handle fills the full 1536.
        assertQuad(quads.get(2), 192, 1020, 1536, 40, 1, bar.handle.color.intColor);
        text.enabled = false;
        PlayerStart.drawFrames(renderer, 1);
        // A disabled text's view is set to GONE on the next frame.
        assertEquals(View.GONE, view.getVisibility());
    }
}
