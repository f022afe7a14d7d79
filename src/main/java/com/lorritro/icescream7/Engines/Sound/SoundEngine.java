/*
 * Computes per-frame stereo volumes for registered SoundPlayers from the shared listener's
 * position and rotation. calculateFrame walks the players list and hands each live one to
 * calculatePair, which writes leftVolume and rightVolume from direction and distance. A
 * page-change callback, registered in the constructor and removed in destroy, pauses playing
 * players when the app is left and resumes them when it returns. One MediaPlayer is created lazily
 * and released in destroy.
 */
package com.lorritro.icescream7.Engines.Sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.lorritro.icescream7.Activities.CompiledPlayer.CompiledPlayer;
import com.lorritro.icescream7.Activities.Main.Activities.OnPageChangeListener;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.SoundPlayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.lorritro.icescream7.Engines.Sound.PipeLines.Listener;
import com.lorritro.icescream7.Engines.Utils.Interator;
import com.lorritro.icescream7.Engines.Utils.ListInterator;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SoundEngine {

    /**
     * Wrapped with Collections.synchronizedList, so each single add, get, size or remove call is
     * synchronized.
     */
    public List<SoundPlayer> players = Collections.synchronizedList(new LinkedList<>());
    public MediaPlayer universalMediaPlayer;


    /**
     * Starts with every field null, so calculateFrame gives every player zero volume until the
     * listener is filled in; freeMemory returns it to this state.
     */
    public Listener listener = new Listener(null, null, null);

    private OnPageChangeListener pageChangeListener;

    public SoundEngine(Context context) {
        pageChangeListener = new OnPageChangeListener() {
            @Override
            public void onChangePage(CompiledPlayer.CurrentPage currentPage) {
                // Leaving the app pauses only players that are playing; any other page resumes
                // only players whose pauseSoundEngine flag is set.
                if(currentPage == CompiledPlayer.CurrentPage.OutOfApp) {
                    new ListInterator().interate(players, new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            SoundPlayer player = (SoundPlayer)o;
                            if(player.isPlaying()) {
                                player.pauseSoundEngine();
                            }
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });
                } else {
                    new ListInterator().interate(players, new Interator() {
                        @Override
                        public void onObject(Object o, int i) {
                            SoundPlayer player = (SoundPlayer)o;
                            if(player.pauseSoundEngine) {
                                player.unPauseSoundEngine();
                            }
                        }

                        @Override
                        public void onNull(int i) {

                        }
                    });
                }
            }
        };
        // The static list holds this callback, and through it this engine, until destroy removes
        // it.
        CompiledPlayer.onPageChangeListenerList.add(pageChangeListener);
    }



    public void calculateFrame(Engine engine, Context context) {
        for(int i = 0; i < players.size(); i++) {
            SoundPlayer player = ListTryGet.tryGet(i, players);
            if(player != null) {
                // Players whose game object fails the notGarbage check keep whatever volumes they
                // had.
                if(!ObjectUtils.notGarbage(player.gameObject)) {
                    continue;
                }
                if(listener == null || listener.comp == null || listener.position == null || listener.rotation == null) {
                    player.leftVolume = 0f;
                    player.rightVolume = 0f;
                    continue;
                }
                calculatePair(player, listener);
            }
        }
    }





    /**
     * Both volumes are set to 1 when the source sits exactly on the listener, which also avoids
     * normalizing a zero-length direction.
     */
    public void calculatePair(SoundPlayer player, Listener listener) {
        if(VectorUtils.equals(player.gameObject.transform.getGlobalPosition(), listener.position)) {
            player.leftVolume = 1;
            player.rightVolume = 1;
            return;
        }
        // Direction to the source expressed in the listener's local space
        Vector3 direction = player.gameObject.transform.getGlobalPosition().remove(listener.position).normalize();
        Vector3 realDirection = new Vector3();
        listener.rotation.rot(direction, realDirection, false);
        direction.set(realDirection);

        // Positive x feeds left and negative x feeds right; front or back and up or down add to
        // both, with the back and down parts capped at 0.7. E.g. local direction (1,0,0) gives
        // left 1/1.5 ≈ 0.667 and right 0, while (0,0,-1) gives 0.7/1.5 ≈ 0.467 on both sides.
        float left = Mathf.clamp(0, direction.x, 1f);
        float right = Mathf.clamp(-1f, direction.x, 0) * -1;
        float front = direction.z; if(direction.z < 0) front = Mathf.clamp(0, -direction.z, 0.7f);
        float top = direction.y; if(direction.y < 0) top = Mathf.clamp(0, -direction.y, 0.7f);

        left += front + top;
        right += front + top;
        left /= 1.5f;
        right /= 1.5f;

        float distance = player.gameObject.transform.getGlobalPosition().sqrtDistance(listener.position);
        // The distance value is divided by the squared radius, so volume falls linearly to zero as
        // it reaches r². E.g. diameter 10 gives r² = 25, and a distance value of 5 gives intensity
        // 0.2 and reduction 0.8. A zero diameter with a positive distance divides by zero, giving
        // infinity, which the clamp turns into 0.
        float distanceIntesity = distance / (player.diameter / 2f * (player.diameter / 2f));
        float volumeReductions = 1f - distanceIntesity;
        volumeReductions = Mathf.clamp(0, volumeReductions, 1);

        player.leftVolume = left * volumeReductions;
        player.rightVolume = right * volumeReductions;
    }





    private void log(String msg) {
        Log.d("SoundEngine", msg);
    }




    /**
     * Keeps the listener object but clears its fields, so the next frame silences every player.
     */
    public void freeMemory() {
        listener.comp = null;
        listener.position = null;
        listener.rotation = null;
    }

    /**
     * Nulls players and listener, so calculateFrame must not be called afterwards, since
     * players.size() would throw a NullPointerException.
     */
    public void destroy() {
        CompiledPlayer.onPageChangeListenerList.remove(pageChangeListener);
        players.clear();
        players = null;
        listener = null;
        if(universalMediaPlayer != null) universalMediaPlayer.release();
        universalMediaPlayer = null;
    }

    /**
     * Creates the player on first use; a call after destroy creates a fresh one.
     */
    public MediaPlayer getUniversalMediaPlayer() {
        if(universalMediaPlayer == null) {
            universalMediaPlayer = new MediaPlayer();
        }
        return universalMediaPlayer;
    }
}
