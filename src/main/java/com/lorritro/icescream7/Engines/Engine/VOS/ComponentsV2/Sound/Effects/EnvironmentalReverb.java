/*
 * Reverb effect backed by a platform PresetReverb on the player's audio session. Unlike the other
 * effects, it builds the platform effect in setUp with a fixed preset, and its update adds
 * nothing. onDestroy releases the effect and clears the field so that the next setUp creates it
 * again.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.google.gson.annotations.Expose;

public class EnvironmentalReverb extends AudioEffect {

    public static final String SERIALIZED_NAME = "EnvironmentalReverb";

    public EnvironmentalReverb() {
        super(SERIALIZED_NAME);
    }

    @Expose
    public float
            diffusion = 0.5f,
            density = 0.5f,
            reverbDelay = 0.5f;

    private transient PresetReverb effect;

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.setUp(soundPlayer, mediaPlayer,context);

        if(effect == null){
            // Only created when none is held, so repeated setUp calls keep a single platform
            // effect per instance.
            effect = new PresetReverb(1, mediaPlayer.getAudioSessionId());
            effect.setPreset((short) 6);
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }
    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.update(soundPlayer, mediaPlayer,context);

    }

    @Override
    public void onDestroy() {
        if(effect != null){
            effect.release();
            effect = null;
        }
    }

    @Override
    public String getTittle(){
        return SERIALIZED_NAME;
    }

}
