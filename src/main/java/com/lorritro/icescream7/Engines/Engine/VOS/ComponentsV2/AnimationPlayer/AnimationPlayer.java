/*
 * Drives keyframe playback from the game loop. While the game runs, each update advances the frame
 * of the playing entry and hands it to Animation.apply, which poses this object and the objects
 * under it. The playing entry, the frame and the start flag are transient, so they are not saved,
 * and a loaded or cloned player starts idle and searches again for a playOnStart entry. Scripts
 * reach play, stop and isPlaying through the dictionary built in initInterpreteList. play(String)
 * finds an entry by name and passes it to play(AnimationEntry), which resets the frame.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.Animation.AnimationEntry;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one of its animations on its object and the objects below it while the game runs: the
 * frame advances by the animation's frame rate, and at the last keyframe it starts over or stops,
 * as the entry says.
 */
public class AnimationPlayer extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "AnimationPlayer";

    @Expose
    public List<AnimationEntry> entries = new ArrayList<>();

    /**
     * The entry being advanced, or null when idle; after its start step, update returns early
     * while this is null.
     */
    private transient AnimationEntry playing;
    /**
     * Position in animation frames, not seconds, and fractional, since each update adds frameRate
     * times the frame's delta time.
     */
    private transient float frame;
    /**
     * Set on the first update of a running game, so the playOnStart search happens once per
     * instance, even if that entry is later stopped.
     */
    private transient boolean startExecuted;

    public AnimationPlayer() {
        super(SERIALIZED_NAME);
    }

    public AnimationPlayer(List<AnimationEntry> entries) {
        super(SERIALIZED_NAME);
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        // In the editor, or while the game is not running, the player neither starts nor advances,
        // so the current poses are left as they are.
        if (!Core.gameController.gameRunning) {
            return;
        }
        if (!startExecuted) {
            startExecuted = true;
            // Only the first entry marked playOnStart, in list order, is played; any later ones
            // are ignored.
            for (AnimationEntry entry : getEntries()) {
                if (entry != null && entry.playOnStart) {
                    play(entry);
                    break;
                }
            }
        }
        if (playing == null || playing.animation == null) {
            return;
        }

        // Example: at 30 frames per second and a 0.02 s delta, the frame grows by 0.6 on each
        // update.
        frame += playing.animation.frameRate * Time.getDeltaTime();
        int length = playing.animation.getLength();
        // A frame exactly equal to the length is applied normally; only going past it wraps or
        // stops.
        if (frame > length) {
            if (playing.loop && length > 0) {
                // Example: a length of 60 and a frame of 61.5 give 1.5, so the overshoot carries
                // into the next cycle. A looping animation of length 0 takes the else branch and
                // stops at frame 0.
                frame = frame % length;
            } else {
                // The final pose is applied before playing is cleared, so a non-looping animation
                // ends exactly on its last keyframe.
                frame = length;
                playing.animation.apply(gameObject, frame);
                playing = null;
                return;
            }
        }
        playing.animation.apply(gameObject, frame);
    }

    public List<AnimationEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    /**
     * Starts the entry with that name (ignoring case) from its first frame. False when there is
     * none.
     */
    public boolean play(String name) {
        for (AnimationEntry entry : getEntries()) {
            // Case is ignored and the first match in list order wins; a null name matches nothing,
            // so the method returns false.
            if (entry != null && entry.name != null && entry.name.equalsIgnoreCase(name)) {
                play(entry);
                return true;
            }
        }
        return false;
    }

    public void play(AnimationEntry entry) {
        // Passing null stops playback and resets the frame to 0.
        playing = entry;
        frame = 0;
        if (entry != null && entry.animation != null && gameObject != null) {
            // The first frame is applied at once, so the pose is already right before the next
            // update advances it.
            entry.animation.apply(gameObject, frame);
        }
    }

    /**
     * Stops where it is; the objects keep the pose of the current frame.
     */
    public void stop() {
        // frame keeps its last value, so getFrame still reports where playback stopped.
        playing = null;
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public float getFrame() {
        return frame;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.AnimationPlayer;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The list is new, but it holds the same AnimationEntry objects, so changing an entry's
        // fields affects both players; playback state is not copied.
        return new AnimationPlayer(new ArrayList<>(getEntries()));
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.AnimationPlayer, SERIALIZED_NAME));

        list.add(new CD(new Caller("play()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                // Each caller checks that it was invoked on a non-null AnimationPlayer variable;
                // otherwise it logs the error and returns false instead of throwing.
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.AnimationPlayer || pl.getParent().animationPlayer == null) {
                    Core.console.LogError("NS Error: Calling play() on a null AnimationPlayer");
                    return new Variable("", false);
                }
                Variable name = pl.getVariables().get(0);
                if (name == null || name.type != Variable.Type.String) {
                    Core.console.LogError("NS Error: play() needs a string variable");
                    return new Variable("", false);
                }
                // True when an entry with that name was found and started.
                return new Variable("", pl.getParent().animationPlayer.play(name.str_value));
            }
        }, 1, Variable.Type.Boolean)));

        list.add(new CD(new Caller("stop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.AnimationPlayer || pl.getParent().animationPlayer == null) {
                    Core.console.LogError("NS Error: Calling stop() on a null AnimationPlayer");
                    return new Variable("", false);
                }
                pl.getParent().animationPlayer.stop();
                // Reports true whenever a player was there to stop, whether or not anything was
                // playing.
                return new Variable("", true);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("isPlaying()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {
                if (pl.getParent() == null || pl.getParent().type != Variable.Type.AnimationPlayer || pl.getParent().animationPlayer == null) {
                    Core.console.LogError("NS Error: Calling isPlaying() on a null AnimationPlayer");
                    return new Variable("", false);
                }
                return new Variable("", pl.getParent().animationPlayer.isPlaying());
            }
        }, 0, Variable.Type.Boolean)));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();
        // The script constructor gives a player with an empty entry list.
        constructors.add(constructorCD("AnimationPlayer()", Variable.Type.AnimationPlayer, pl -> new Variable("", new AnimationPlayer())));
    }
}
