/*
 * Plays a project sound through SoundPlayer under Robolectric and follows it from start to
 * release. The test configures ShadowMediaPlayer before the player starts, so that each created
 * MediaPlayer is recorded and data sources get media info. The DeviceMediaPlayer shadow supplies
 * PlaybackParams. The test then spawns a SoundListener and a SoundPlayer with a BassBoost effect,
 * and draws frames while idling the main looper until the sound reports that it is playing.
 * Finally it moves the speaker away to watch the volume fall with distance, and destroys it.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.os.Looper;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.BassBoost;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.PlayerStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPlayerTest.DeviceMediaPlayer.class)
public class SoundPlayerTest {

    /** A device's MediaPlayer hands its playback params; Robolectric's native stand-in gives null. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return new PlaybackParams();
        }
    }

    /** Draws frames, letting the main looper deliver MediaPlayer events, until the player plays. */
    private static void drawUntilPlaying(OGLRenderer renderer, SoundPlayer sound) throws InterruptedException {
        // The loop stops after 200 frames, so a sound that never starts ends the loop and the
        // assertions after it fail.
        for (int i = 0; i < 200 && !sound.isPlaying(); i++) {
            PlayerStart.drawFrames(renderer, 1);
            // Idling runs the MediaPlayer callbacks that are queued on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsAProjectFileWithItsEffectsFadingWithDistanceAndStopsWhenDestroyed() throws Exception {
        List<MediaPlayer> created = new ArrayList<>();
        // Collects every MediaPlayer created from this point on; exactly one is expected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        // the host's part: Robolectric plays a data source once it knows its media info
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        OGLRenderer renderer = PlayerStart.runFrames(PlayerStart.start(), 1280, 720, 2);

        new GameObject(new Transform("Ears"), new SoundListener(false)).Spawn();
        SoundPlayer sound = new SoundPlayer("beep.wav", true, 1f, 10f, true, false, false);
        BassBoost bass = new BassBoost();
        sound.effects.add(bass);
        // The speaker starts 2 units along z.
        GameObject speaker = new GameObject(new Transform("Speaker", new Vector3(0, 0, 2)), sound);
        speaker.Spawn();
        drawUntilPlaying(renderer, sound);
        PlayerStart.drawFrames(renderer, 2);

        assertTrue(sound.isPlaying());
        assertEquals(1, created.size());
        ShadowMediaPlayer media = shadowOf(created.get(0));
        assertTrue(created.get(0).isLooping());
        // The effect field is private, so reflection reads the AudioEffect that BassBoost created.
        Field field = BassBoost.class.getDeclaredField("effect");
        field.setAccessible(true);
        AudioEffect effect = (AudioEffect) field.get(bass);
        assertTrue(effect.getEnabled());
        // The effect is attached to the MediaPlayer as its aux effect, matched by id.
        assertEquals(effect.getId(), media.getAuxEffect());
        assertTrue(Core.engine.soundEngine.players.contains(sound));
        float near = media.getLeftVolume();
        assertTrue("near volume " + near, near > 0 && near <= 1);
        // The component's leftVolume is the same value it set on the MediaPlayer.
        assertEquals(sound.leftVolume, near, 1e-5f);

        // At 4 units the volume drops but stays above 0, and at 6 units it reaches 0.
        speaker.transform.getPosition().set(new Vector3(0, 0, 4));
        PlayerStart.drawFrames(renderer, 2);
        float far = media.getLeftVolume();
        assertTrue("far " + far + " < near " + near, far > 0 && far < near);
        speaker.transform.getPosition().set(new Vector3(0, 0, 6));
        PlayerStart.drawFrames(renderer, 2);
        assertEquals("out of its radius it is silent", 0f, media.getLeftVolume(), 1e-6f);

        // Destroy releases the MediaPlayer into the END state, removes the sound from the engine's
        // players and releases the effect.
        speaker.Destroy();
        PlayerStart.drawFrames(renderer, 2);
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
        assertFalse(sound.isPlaying());
        assertFalse(Core.engine.soundEngine.players.contains(sound));
        // a released effect is no longer initialized
        assertThrows(IllegalStateException.class, effect::getEnabled);
    }
}
