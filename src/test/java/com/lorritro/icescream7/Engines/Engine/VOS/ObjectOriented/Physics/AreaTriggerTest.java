/*
 * Spawns, through RigidbodyTest.spawn, a box trigger, a visitor body, and a force field with one
 * body inside it and one outside it, then draws frames. The visitor is moved into the trigger and
 * out again, and the trigger's contact checks must follow it while the visitor's position stays as
 * set. The field must move the inside body toward +Z and leave the outside body where it was.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import static com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.RigidbodyTest.spawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trigger reports what is inside it; a force field pushes only what is inside it. */
@RunWith(RobolectricTestRunner.class)
public class AreaTriggerTest {

    @Test
    public void triggerSeesEnterAndLeave_forceFieldPushesOnlyInside() throws InterruptedException {
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 640, 480, 20);
        // Scale 0.5 on each axis, used for all three bodies.
        Vector3 half = new Vector3(0.5f);
        AreaTrigger trigger = new AreaTrigger();
        spawn("Trigger", new Vector3(6, 0, 0), new Vector3(1), new Collider(Collider.Type.BoxCollider), trigger);
        GameObject visitor = spawn("Visitor", new Vector3(3, 0, 0), half, new Collider(Collider.Type.BoxCollider), new Rigidbody());
        // Strength 20, applied as added velocity along the field's forward direction.
        ForceField field = new ForceField(20, ForceField.ForceType.AddVelocity, ForceField.Direction.Forward);
        spawn("Field", new Vector3(-6, 0, 0), new Vector3(1.5f, 1, 1.5f), new Collider(Collider.Type.BoxCollider), field);
        // The inside body shares the field's centre; the outside one is 5 units away on Z, beyond
        // the field's 1.5 scale.
        GameObject inside = spawn("Inside", new Vector3(-6, 0, 0), half, new Collider(Collider.Type.BoxCollider), new Rigidbody());
        GameObject outside = spawn("Outside", new Vector3(-6, 0, -5), half, new Collider(Collider.Type.BoxCollider), new Rigidbody());
        PlayerStart.drawFrames(renderer, 20);
        assertFalse(trigger.isColliding());

        // Placed inside the trigger, then back out: the body goes through it (no contact response).
        visitor.transform.getPosition().set(6, 0, 0);
        // Waits up to 60 frames for the trigger to name the visitor among its contacts.
        PlayerStart.drawUntil(renderer, 60, () -> trigger.colliderWith("Visitor"));
        assertTrue(trigger.colliderWith("Visitor"));
        // The visitor still stands at x 6 after the contact, so the trigger did not push it out.
        assertEquals(6f, visitor.transform.getGlobalPosition().x, 0.05f);
        visitor.transform.getPosition().set(3, 0, 0);
        // Moved back to x 3, clear of the trigger, until no contact is left.
        PlayerStart.drawUntil(renderer, 60, () -> !trigger.isColliding());
        assertFalse(trigger.isColliding());

        // The field pushed the body inside it along its forward (+Z), and left the other alone.
        PlayerStart.drawUntil(renderer, 300, () -> inside.transform.getGlobalPosition().z > 0.3f);
        assertTrue(inside.transform.getGlobalPosition().z > 0.3f);
        // The outside body keeps its z of -5 to within 0.01.
        assertEquals(-5f, outside.transform.getGlobalPosition().z, 0.01f);
    }
}
