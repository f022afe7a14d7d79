/*
 * Tests AnimationPlayer and Animation, both through real engine frames and through direct apply
 * calls. Keyframes hold BonePose entries keyed by a GameObject's GUID. The player is added as a
 * component and spawned with its object, steps its frame as frames are drawn, and sets the
 * interpolated pose on the matching object beneath it. A SkinnedModelRenderer on the same object
 * turns the moved joint into its joint matrices. Each frame-driven test starts the renderer before
 * spawning anything.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Animation;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.AnimationEntry;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.Keyframe;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.BonePose;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkinJoint;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.JointMatrix;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.SkinnedModelRenderer;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {

    /** An animation moving the object with that GUID from x=0 at frame 0 to x=3 at frame 30. */
    private static Animation slide(GameObject target) {
        String guid = target.getGuid().getUniqueGUID();
        Animation animation = new Animation("slide");
        Keyframe start = new Keyframe(0);
        start.poses.add(new BonePose(guid, new Vector3(0, 0, 0), null, null));
        Keyframe end = new Keyframe(30);
        end.poses.add(new BonePose(guid, new Vector3(3, 0, 0), null, null));
        // The end keyframe goes in first, so the expected interpolation holds only if keyframes
        // are ordered by their frame numbers and not by list position.
        animation.keyframes.add(end);
        animation.keyframes.add(start);
        return animation;
    }

    @Test
    public void playsKeyframesOverFramesAndTheSkinnedModelFollowsItsJoint() throws Exception {
        // Two frames at 1280 x 720 bring the engine up before anything is spawned.
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 1280, 720, 2);

        GameObject model = new GameObject("Model");
        model.getObjectComponents().getComponentsList().add(new SkinnedModelRenderer("Models/cube.obj", null, 1));
        // SkinJoint index 0 reappears below as the jointIndex of the model's first joint matrix.
        GameObject joint = new GameObject(new Transform("Joint"), new SkinJoint("joint", 0));
        AnimationPlayer player = new AnimationPlayer(Arrays.asList(
                new AnimationEntry("slide", slide(joint), false, true)));
        model.getObjectComponents().getComponentsList().add(player);
        model.Spawn();
        // Instantiate puts the joint under the model that carries the player, so the player
        // reaches the joint's GUID.
        model.Instantiate(joint, model);

        // The slide covers 3 units over 30 frames, so after 25 frames it is part way; the bounds
        // 0.3 to 2.7 leave room for frames spent before playback begins.
        PlayerStart.drawFrames(renderer, 25);
        float x = joint.transform.getPosition().x;
        assertTrue("mid-animation x " + x, x > 0.3f && x < 2.7f);
        assertTrue(player.isPlaying());

        // Sixty more frames go well past frame 30, the last keyframe.
        PlayerStart.drawFrames(renderer, 60);
        assertEquals(3f, joint.transform.getPosition().x, 1e-4f);
        assertFalse("a non-looping entry stops at its last keyframe", player.isPlaying());

        SkinnedModelRenderer skin = (SkinnedModelRenderer) model.getObjectComponents().getComponentsList().get(0);
        assertTrue(skin.hasModel());
        JointMatrix matrix = skin.jointMatrices.get(0);
        assertEquals(0, matrix.jointIndex);
        // bound at x=0 on the first frame, the joint's skinning matrix now moves vertices by 3
        assertEquals(3f, matrix.matrix[12], 1e-4f);
        assertEquals(0f, matrix.matrix[13], 1e-4f);
    }

    @Test
    public void aLoopingEntryStartsOverAtItsEnd() throws Exception {
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 1280, 720, 2);
        GameObject object = new GameObject("Slider");
        // Passing true, false gives a looping entry that waits for play, the reverse of the first
        // test's entry.
        AnimationPlayer player = new AnimationPlayer(Arrays.asList(
                new AnimationEntry("slide", slide(object), true, false)));
        object.getObjectComponents().getComponentsList().add(player);
        object.Spawn();
        PlayerStart.drawFrames(renderer, 2);
        assertFalse("an entry not set to play on start waits", player.isPlaying());
        // An unknown name returns false, and names match regardless of case.
        assertFalse(player.play("jump"));
        assertTrue(player.play("SLIDE"));

        PlayerStart.drawFrames(renderer, 80);
        assertTrue(player.isPlaying());
        // Eighty frames are more than the 30-frame length, so a frame below 30 shows that the
        // counter wrapped around.
        assertTrue("wrapped frame " + player.getFrame(), player.getFrame() < 30);
        // On the slide x equals frame / 10; for example frame 15 gives 1.5.
        assertEquals(player.getFrame() / 10f, object.transform.getPosition().x, 1e-3f);
        player.stop();
        assertFalse(player.isPlaying());
    }

    @Test
    public void posesHoldOutsideTheKeyframesAndRotationsTurnSpherically() {
        GameObject root = new GameObject("Root");
        GameObject arm = new GameObject("Arm");
        GameObject still = new GameObject("Still");
        root.addChild(arm);
        root.addChild(still);
        still.transform.getPosition().set(new Vector3(7, 7, 7));
        String guid = arm.getGuid().getUniqueGUID();
        Quaternion quarterTurn = Quaternion.createFromAxisAngle(0, 1, 0, Math.PI / 2);
        Animation animation = new Animation("turn");
        Keyframe a = new Keyframe(10);
        a.poses.add(new BonePose(guid, new Vector3(1, 0, 0), new Quaternion(), new Vector3(1, 1, 1)));
        Keyframe b = new Keyframe(20);
        b.poses.add(new BonePose(guid, new Vector3(1, 2, 0), quarterTurn, new Vector3(3, 1, 1)));
        animation.keyframes.add(a);
        animation.keyframes.add(b);
        // The keyframes sit at frames 10 and 20, and getLength reports the last frame, 20, not the
        // span of 10.
        assertEquals(20, animation.getLength());

        // Frame 15 is halfway between them: rotation slerps to an eighth turn, position y goes
        // from 0 to 1 of 2, and scale x goes from 1 to 2 of 3.
        animation.apply(root, 15);
        Quaternion eighthTurn = Quaternion.createFromAxisAngle(0, 1, 0, Math.PI / 4);
        Quaternion rotation = arm.transform.getRotation();
        assertEquals(eighthTurn.w, rotation.w, 1e-4f);
        assertEquals(eighthTurn.y, rotation.y, 1e-4f);
        assertEquals(1f, arm.transform.getPosition().y, 1e-4f);
        assertEquals(2f, arm.transform.getScale().x, 1e-4f);

        // Before the first keyframe the pose holds at it (y 0), and after the last one frame 99
        // holds y 2 and scale 3.
        animation.apply(root, 0);
        assertEquals(0f, arm.transform.getPosition().y, 1e-4f);
        animation.apply(root, 99);
        assertEquals(2f, arm.transform.getPosition().y, 1e-4f);
        assertEquals(3f, arm.transform.getScale().x, 1e-4f);
        // Still has no pose in the animation, so its position of 7 is never touched.
        assertEquals(7f, still.transform.getPosition().x, 1e-4f);
    }
}
