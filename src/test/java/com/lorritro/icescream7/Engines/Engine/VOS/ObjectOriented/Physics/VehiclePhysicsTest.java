/*
 * Builds a car from a box chassis with a Rigidbody and VehiclePhysics and four child objects that
 * each carry a VehicleWheel, and spawns them all at once. The test waits until the vehicle has
 * four wheels and the chassis has settled near y 0.39. It then drives the car with torque on every
 * wheel and checks that it moves forward in a straight line. Last it brakes and checks that the
 * car stays stopped.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import static com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.RigidbodyTest.spawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A vehicle on its four wheels drives forward and stops when braked. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePhysicsTest {

    @Test
    public void vehicleDrivesForwardAndStopsWhenBraked() throws InterruptedException {
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 640, 480, 20);
        Collider chassisShape = new Collider(Collider.Type.BoxCollider);
        // A chassis scale of 1 by 0.25 by 2, so the car is longer on Z than it is wide.
        chassisShape.scale = new Vector3(1, 0.25f, 2);
        VehiclePhysics vehicle = new VehiclePhysics();
        // Children are added before the spawn, so the chassis and its wheels join the world together.
        GameObject car = new GameObject(new Transform("Car", new Vector3(5, 0.6f, -7)));
        car.getObjectComponents().getComponentsList().add(chassisShape);
        car.setObjectPhysics(new ObjectPhysics(new Rigidbody()));
        car.getObjectPhysics().setVehiclePhysics(vehicle);
        for (int i = 0; i < 4; i++) {
            // Even i puts the wheel at x +1 and odd i at x -1; i 0 and 1 sit at z 1.5, i 2 and 3
            // at z -1.5, all 0.25 below the chassis centre; i = 3 gives (-1, -0.25, -1.5).
            GameObject wheel = new GameObject(new Transform("Wheel" + i, new Vector3(i % 2 == 0 ? 1 : -1, -0.25f, i < 2 ? 1.5f : -1.5f)));
            wheel.getObjectComponents().getComponentsList().add(new VehicleWheel());
            // Both the parent field and the parent's child list are set.
            wheel.parent = car;
            car.addChild(wheel);
        }
        car.Spawn();
        // Waits up to 200 frames for all four wheels to register and the chassis to settle within
        // 0.02 of y 0.39.
        PlayerStart.drawUntil(renderer, 200, () -> vehicle.getWheels().size() == 4
                && Math.abs(car.transform.getGlobalPosition().y - 0.39f) < 0.02f);
        assertEquals(4, vehicle.getWheels().size());
        float restY = car.transform.getGlobalPosition().y;
        assertEquals(0.39f, restY, 0.1f);

        // Torque 2 on each wheel index, 0 through 3.
        for (int i = 0; i < 4; i++) vehicle.setTorque(2, i);
        // Starting from z -7, the car must pass z -5 at over 5 km/h.
        PlayerStart.drawUntil(renderer, 300, () -> vehicle.getSpeedInKMH() > 5 && car.transform.getGlobalPosition().z > -5);
        assertTrue(vehicle.getSpeedInKMH() > 5);
        assertTrue(car.transform.getGlobalPosition().z > -5);
        // x stays within 0.2 of the starting 5, so the car drove straight.
        assertEquals(5f, car.transform.getGlobalPosition().x, 0.2f);

        for (int i = 0; i < 4; i++) {
            // Torque is set to zero before braking, so the wheels are no longer driven while the
            // brakes hold.
            vehicle.setTorque(0, i);
            vehicle.setBrake(5, i);
        }
        // The light chassis pitches forward under the brakes and rocks back, through a speed of
        // zero, before it settles: it has stopped once the speed stays under 0.5 km/h for ten frames.
        int[] stillFrames = {0};
        PlayerStart.drawUntil(renderer, 600, () ->
                (stillFrames[0] = Math.abs(vehicle.getSpeedInKMH()) < 0.5f ? stillFrames[0] + 1 : 0) > 10);
        float stoppedZ = car.transform.getGlobalPosition().z;
        assertEquals(0f, vehicle.getSpeedInKMH(), 0.5f);
        PlayerStart.drawFrames(renderer, 10);
        // Over ten more frames, z moves by less than 0.02.
        assertEquals(stoppedZ, car.transform.getGlobalPosition().z, 0.02f);
    }
}
