/*
 * Bass boost whose stored strength, a 0 to 1 fraction, drives an Android BassBoost attached as an
 * auxiliary effect to the player's session. The platform effect is created on the first update
 * rather than in setUp and gets the current strength on every update. onDestroy releases it, so a
 * later update builds it again.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.google.gson.annotations.Expose;

public class BassBoost extends AudioEffect {

    public static final String SERIALIZED_NAME = "BassBoost";

    public BassBoost() {
        super(SERIALIZED_NAME);
    }

    JAVARuntime.BassBoostEffect run;

    @Expose
    public float strength = 0.5f;

    private transient android.media.audiofx.BassBoost effect;

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.setUp(soundPlayer, mediaPlayer,context);
    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.update(soundPlayer,mediaPlayer,context);

        if(effect == null){
            // Built only while none is held; a send level of 1.0 routes the full signal through
            // the effect.
            effect = new android.media.audiofx.BassBoost(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        if(effect != null && effect.getStrengthSupported()){
            // Scales the fraction to the platform's 0 to 1000 range, so 0.5 becomes 500; this is
            // skipped when the device reports no strength support.
            effect.setStrength((short)(this.strength*1000));
        }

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


    public static boolean allowMultiple(){
        return false;
    }

    @Override
    public JAVARuntime.BassBoostEffect  toJAVARuntime(){
        if(run == null)
            return run = new JAVARuntime.BassBoostEffect(this);

        return run;
    }
}
