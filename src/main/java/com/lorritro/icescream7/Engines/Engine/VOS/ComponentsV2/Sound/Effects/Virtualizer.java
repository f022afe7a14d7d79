/*
 * Virtualizer whose 0 to 1 strength drives a platform Virtualizer on the player's audio session.
 * The platform effect is created and attached on the first update and gets the current strength on
 * each update where the device supports it. onDestroy releases it, so the next update creates it
 * anew.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.google.gson.annotations.Expose;

public class Virtualizer extends AudioEffect {

    public static final String SERIALIZED_NAME = "Virtualizer";

    public Virtualizer() {
        super(SERIALIZED_NAME);
    }

    @Expose
    public float strength = 0.5f;

    private transient android.media.audiofx.Virtualizer effect;

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.setUp(soundPlayer, mediaPlayer,context);
    }

    @Override
    public void update(SoundPlayer soundPlayer,MediaPlayer mediaPlayer,Context context) {
        super.update(soundPlayer,mediaPlayer,context);

        if(effect == null){
            effect = new android.media.audiofx.Virtualizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        if(effect != null && effect.getStrengthSupported()){
            // The fraction times 1000, so the default 0.5 sends 500.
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

}
