/*
 * Multi-band equalizer that maps stored per-band fractions onto a platform Equalizer on the
 * player's session. Each update creates the platform effect if needed, reads how many bands the
 * device supports, makes sure bands has that many entries and writes every band through setBand.
 * onDestroy releases the effect, so the next update rebuilds it.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects;

import android.content.Context;
import android.media.MediaPlayer;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.annotations.Expose;

public class Equalizer extends AudioEffect {

    public static final String SERIALIZED_NAME = "Equalizer";

    public Equalizer() {
        super(SERIALIZED_NAME);
    }

    JAVARuntime.EqualizerEffect run;

    /**
     * One fraction per band: 1 asks for the top of the device's level range and negative values
     * cut. Exposed so the settings are saved with the effect.
     */
    @Expose
    public
    float[] bands;



    private transient android.media.audiofx.Equalizer effect;
    private transient android.media.audiofx.Equalizer inspectorEffect;
    private int numberFrequencyBands;

    @Override
    public void setUp(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.setUp(soundPlayer, mediaPlayer,context);

    }

    @Override
    public void update(SoundPlayer soundPlayer, MediaPlayer mediaPlayer,Context context) {
        super.update(soundPlayer,mediaPlayer,context);


        if(effect == null){
            effect = new android.media.audiofx.Equalizer(1, mediaPlayer.getAudioSessionId());
            mediaPlayer.attachAuxEffect(effect.getId());
            mediaPlayer.setAuxEffectSendLevel(1.0f);
            effect.setEnabled(true);
        }

        if(effect != null) {

            // get number of frequency bands supported
            numberFrequencyBands = effect.getNumberOfBands();


            // A missing or too-short array is replaced by a zero-filled one of the device's band
            // count, so the loop below never reads past its end.
            if(bands == null || bands.length < numberFrequencyBands){
                bands = new float[numberFrequencyBands];
            }

            for (int i = 0; i < numberFrequencyBands; i++) {
                setBand(i,bands[i]);
            }

        }

    }

    /**
     * Multiplies the fraction by the top of the device's level range, then clamps the result to
     * that range. If the range were -1500 to 1500, 0.5 gives 750, and -2 gives -3000, which clamps
     * to -1500.
     */
    private void setBand(int index, float percentage){

        float gain = percentage;

        short minEQLevel = effect.getBandLevelRange()[0];
        short maxEQLevel = effect.getBandLevelRange()[1];
        float bandLevel = 0;

        bandLevel = maxEQLevel*gain;

        bandLevel = Mathf.clamp(minEQLevel,bandLevel,maxEQLevel);

        // set band level
        effect.setBandLevel((short) index,(short)bandLevel);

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
    public JAVARuntime.EqualizerEffect  toJAVARuntime(){
        if(run == null)
            return run = new JAVARuntime.EqualizerEffect(this);

        return run;
    }
}
