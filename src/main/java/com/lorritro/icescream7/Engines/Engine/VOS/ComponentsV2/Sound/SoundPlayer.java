/*
 * Wraps an Android MediaPlayer as a game-object component that plays one sound file, exposes it to
 * the node-script interpreter and draws editor gizmos. Gson serializes the exposed fields, while
 * the transient fields hold runtime playback state. start creates the player, play loads and
 * prepares it on a background thread, and the per-frame update pushes volume, loop, pitch and
 * speed changes to it only while it plays, adding or removing the component from the engine's
 * sound engine list to match. pausedAt is shared by both pause and unpause pairs, so resuming
 * seeks back to the last recorded position. initInterpreteList fills the static dictionary and
 * constructors tables that scripts use.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;

import com.lorritro.icescream7.Core.Components.Settings.Editor.Gizmo;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Sound.Effects.AudioEffect;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundPlayer extends Component implements Serializable {

    /**
     * Script-callable constructors, rebuilt by getConstructors; null until that method or
     * initInterpreteList has run.
     */
    public static List<CD> constructors;
    /**
     * Property and method table for scripts, filled by initInterpreteList.
     */
    public static CD[] dictionary;
    public transient ModelRenderer gizmoRenderer;
    public transient ModelRenderer gizmoDRenderer;
    /**
     * Becomes true on the first frame the game is running, after the playOnStart check, so that
     * check does not repeat while it stays true.
     */
    public transient boolean startExecuted;
    public transient boolean playing;
    /**
     * Scratch transform for the diameter gizmo's render matrix: it is placed at the object's
     * position and scaled uniformly to diameter.
     */
    public transient Transform diameterTransform = new Transform();

    @Expose public float volume = 1;
    @Expose public float pitch = 1;
    @Expose public float speed = 1;
    /**
     * In this class diameter only scales the diameter gizmo; the default constructor sets it to
     * 10.
     */
    @Expose public float diameter;
    /**
     * Path relative to the loaded project's folder, or to compiled/ inside the app assets when the
     * loaded project is the compiled one.
     */
    @Expose public String file;
    @Expose public boolean loop;
    @Expose public boolean playOnStart;
    @Expose public boolean showGizmo;

    @Expose public boolean showDiameterGizmo;

    /**
     * Each non-null effect gets setUp before prepare, update on each playing frame once prepared,
     * and onDestroy in turnGarbage. deserialize replaces whatever Gson puts here.
     */
    @Expose public ArrayList<AudioEffect> effects = new ArrayList<>();
    @Expose public Editor effectsEditor = new Editor();

    /**
     * Per-channel gains that update multiplies by volume; for example, leftVolume 0.5 with volume
     * 0.8 sends 0.4 to the left channel.
     */
    public transient float leftVolume;
    public transient float rightVolume;
    /**
     * Last gains sent to the MediaPlayer, compared each frame so setVolume is called only when a
     * product changes.
     */
    private transient float activeLeftVolume;
    private transient float activeRightVolume;
    /**
     * Last looping flag pushed by update. It starts false, so a looping sound pushes true again on
     * its first playing frame even though onPrepared already set it.
     */
    private transient boolean activeLoop;
    private transient MediaPlayer mediaPlayer;
    /**
     * True while this component is in engine.soundEngine.players; it stops update and turnGarbage
     * from adding it twice or removing it when absent.
     */
    private boolean isOnSoundEngine;

    /**
     * Set by disabledUpdate when playback was running; update consumes it and calls unPause on the
     * next enabled frame. stop clears it so a stopped sound is not resumed.
     */
    public boolean waitForComponentEnable = false;
    /**
     * Marks a pause made by pauseSoundEngine(), so unPauseSoundEngine resumes only those pauses
     * and not ones made by pause().
     */
    public boolean  pauseSoundEngine = false;


    /**
     * Position in milliseconds recorded by both pause methods and sought to on resume. It starts
     * at 0, so resuming without an earlier pause starts from the beginning.
     */
    int         pausedAt;

    /**
     * Set in onPrepared; update drives the effects only after it is true.
     */
    private boolean             isPrepared = false;
    /**
     * PlaybackParams taken from the player on its first prepare and reused afterward; update edits
     * it and applies it again when pitch or speed change.
     */
    private transient PlaybackParams     params = null;
    /**
     * The speed and pitch last applied successfully. They change only after setPlaybackParams
     * succeeds, so a failed call is tried again on the next frame.
     */
    private transient float runningSpeed = 1;
    private transient float runningPitch = 1;
    /**
     * Passed to the Component constructor and used in script error messages.
     */
    public static final String SERIALIZED_NAME = "SoundPlayer";


    /**
     * Defaults for a new component: gizmo shown, full volume on both channels, diameter 10.
     */
    public SoundPlayer() {
        super(SERIALIZED_NAME);
        this.showGizmo = true;
        this.volume = 1;
        this.leftVolume = 1;
        this.rightVolume = 1;
        this.diameter = 10;
    }

    /**
     * Sets only the given fields; pitch and speed keep their default of 1 and effects starts
     * empty.
     */
    public SoundPlayer(String file, boolean playOnStart, float volume, float diameter, boolean loop, boolean showGizmo, boolean showDiameterGizmo) {
        super(SERIALIZED_NAME);
        this.file = file;
        this.playOnStart = playOnStart;
        this.volume = volume;
        this.diameter = diameter;
        this.loop = loop;
        this.showGizmo = showGizmo;
        this.showDiameterGizmo = showDiameterGizmo;
    }



    /**
     * Creates the MediaPlayer up front so pause, stop and the script calls find one; loading the
     * file waits for play.
     */
    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean flag) {
        super.start(gameObject, engine, context, flag);
        makeMediaPlayer();
    }

    /**
     * Runs each enabled frame: handles play-on-start, syncs playback settings, tracks sound-engine
     * membership, resumes after re-enable and, in world edit mode, places the gizmos.
     */
    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean flag) {
        super.update(gameObject, engine, context, flag);
        // playOnStart fires on the first frame the game is running, not in start, so nothing plays
        // while the game is not running.
        if(Core.gameController.gameRunning && !startExecuted){
            if(this.playOnStart){
                this.play(context);
            }
            startExecuted = true;
        }
        // Settings are pushed only while the MediaPlayer reports playing. Changes made while
        // paused or stopped stay pending and are applied on a later playing frame, because the
        // active values still differ.
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            // Comparing against the products means a change to volume, leftVolume or rightVolume
            // each leads to one setVolume call.
            if (this.activeLeftVolume != this.leftVolume * this.volume || this.activeRightVolume != this.rightVolume * this.volume) {
                activeLeftVolume = (this.leftVolume * this.volume);
                activeRightVolume = (this.rightVolume * this.volume);
                this.mediaPlayer.setVolume(this.leftVolume * this.volume, this.rightVolume * this.volume);
            }
            if(this.activeLoop != this.loop){
                this.activeLoop = this.loop;
                this.mediaPlayer.setLooping(this.loop);
            }

            if(this.isPrepared) {
                for (AudioEffect effect : this.effects) {
                    if (effect != null) {
                        effect.update(this, this.mediaPlayer, context);
                    }
                }
            }

            // Membership follows playback: added on the first playing frame, removed in the else
            // branch on the first frame it is not playing.
            if(!isOnSoundEngine){
                engine.soundEngine.players.add(this);
                isOnSoundEngine = true;
            }

            // PlaybackParams needs API 23 (M), and params is set only in onPrepared, so nothing
            // happens here before the first prepare.
            if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                if(params != null) {
                    boolean changes = false;
                    if(runningPitch != pitch){
                        // The pitch goes through Mathf.clamp with the bounds 0.5 and 3 before it
                        // is applied.
                        params.setPitch(Mathf.clamp(0.5f, pitch, 3f));
                        changes = true;
                    }
                    if(runningSpeed != speed){
                        // runningSpeed stores the raw speed, not the clamped one, so it can be
                        // zero or negative. In that case unPause seeks to pausedAt and starts
                        // playback before the new speed is applied.
                        if(runningSpeed <= 0) unPause();
                        params.setSpeed(Mathf.clampMin(0.1f, speed));
                        changes = true;
                    }
                    if(changes) {
                        // Both values are recorded only after the call succeeds, so a throwing
                        // setPlaybackParams is retried next frame; Error is caught as well as
                        // Exception.
                        try {
                            this.mediaPlayer.setPlaybackParams(params);
                            runningSpeed = speed;
                            runningPitch = pitch;
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if(isOnSoundEngine){
            engine.soundEngine.players.remove(this);
            isOnSoundEngine = false;
        }

        // Resume request left by disabledUpdate; it is cleared before unPause so the sound
        // restarts from pausedAt only once.
        if(waitForComponentEnable){
            waitForComponentEnable = false;
            unPause();
        }


        // Gizmos are prepared only in world edit mode. createGizmo and createDGizmo build their
        // renderers once and do nothing on later calls.
        if(Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode){
            if(showGizmo){
                createGizmo(engine.graphicsEngine);
                if(gizmoRenderer != null){
                    gizmoRenderer.makeScheduledChanges(engine, context);
                    gizmoRenderer.gameObject = gameObject;
                    gizmoRenderer.allowRender = true;
                    // The icon gizmo uses the object's full global matrix, including its rotation
                    // and scale.
                    gizmoRenderer.renderMatrix = gameObject.transform.getMatrixPack().getGlobalMatrix();
                }
            }
            if(showDiameterGizmo){
                createDGizmo(engine.graphicsEngine);
                if(gizmoDRenderer != null){
                    gizmoDRenderer.makeScheduledChanges(engine, context);
                    if(diameterTransform == null) diameterTransform = new Transform();
                    // Only the global position is copied and all three scale axes are set to
                    // diameter, so this gizmo ignores the object's rotation and scale; diameter 10
                    // gives scale (10, 10, 10).
                    diameterTransform.setPosition(gameObject.transform.getGlobalPosition());
                    diameterTransform.getScale().x = diameter;
                    diameterTransform.getScale().y = diameter;
                    diameterTransform.getScale().z = diameter;
                    gizmoDRenderer.gameObject = gameObject;
                    gizmoDRenderer.allowRender = true;
                    gizmoDRenderer.renderMatrix = diameterTransform.calculateMatrixes(null).getGlobalMatrix();
                }
            }
        }
    }

    /**
     * Runs while the component is disabled. It pauses playback and, if it was playing, asks update
     * to resume it on re-enable.
     */
    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean flag) {
        super.disabledUpdate(gameObject, engine, context, flag);
        // The check comes before pause so the flag reflects playback at the moment of disabling.
        // On later disabled frames the player is already paused, and the flag stays as set.
        if(isPlaying()) waitForComponentEnable = true;
        pause();
    }

    @Override
    public String getTittle() {
        return "SoundPlayer";
    }

    @Override
    public Type getType() {
        return Type.SoundPlayer;
    }

    /**
     * Copies only the constructor's fields; pitch, speed, effects, effectsEditor and runtime state
     * start fresh in the copy.
     */
    @Override
    public Component clone(Engine engine, Context context) {
        return new SoundPlayer(file, playOnStart, volume, diameter, loop, showGizmo, showDiameterGizmo);
    }




    /**
     * Loads and prepares on a new thread so file access does not block the caller, and playback
     * starts from onPrepared. Each call resets the same MediaPlayer, so calling play again
     * restarts with the current file from the beginning.
     */
    public void play(Context context){
        new Thread(new Runnable() {
            @Override
            public void run() {
                makeMediaPlayer();
                try {

                    // reset returns the player to the idle state, which makes setDataSource legal
                    // even if it was playing or prepared.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

                    // A compiled project reads from the app assets under compiled/. A leading
                    // slash in file is handled: "/sfx/a.mp3" becomes "compiled//sfx/a.mp3", and
                    // every double slash is then collapsed to give "compiled/sfx/a.mp3".
                    if(isAsset(context)){
                        String file = "compiled/" + SoundPlayer.this.file;
                        if(file.contains("//")) file = file.replace("//", "/");
                        AssetFileDescriptor afd = context.getAssets().openFd(file);
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    }else{
                        // Otherwise the sound is read from storage at the loaded project's folder
                        // plus file.
                        mediaPlayer.setDataSource(Core.projectController.getLoadedProjectLocation(context) + "/" + SoundPlayer.this.file);

                    }

                    // Effects are set up after the data source is set and before prepareAsync.
                    for(AudioEffect effect : effects){
                        if(effect != null) {
                            effect.setUp(SoundPlayer.this, mediaPlayer, context);
                        }
                    }

                    // params is captured only on the first prepare, and only pitch is set here;
                    // speed is left to update. Looping is set before start, so a looping sound
                    // loops from its first pass.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            isPrepared = true;
                            if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                if(params  == null) {
                                    params = mp.getPlaybackParams();
                                    params.setPitch(Mathf.clamp(0.5f, pitch, 3f));
                                    mp.setPlaybackParams(params);
                                }
                            }
                            mp.setLooping(loop);
                            mp.start();
                        }
                    });
                    // prepareAsync returns at once. Any exception before this point, such as a
                    // missing file, is printed and nothing plays.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clears the resume request so re-enabling does not restart playback. After stop the
     * MediaPlayer needs a new prepare, which play provides through reset.
     */
    public void stop(){
        makeMediaPlayer();
        waitForComponentEnable = false;
        if(mediaPlayer.isPlaying()) mediaPlayer.stop();
    }

    /**
     * The position is recorded only while playing, so a second pause keeps the first position.
     */
    public void pause(){
        makeMediaPlayer();
        if(mediaPlayer.isPlaying()) {
            pausedAt = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * The flag is set even when nothing was playing; the position is recorded only if the player
     * is playing.
     */
    public void pauseSoundEngine(){
        makeMediaPlayer();
        pauseSoundEngine = true;
        if(mediaPlayer.isPlaying()) {
            pausedAt = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Seeks to pausedAt and starts without checking the current state, so a call during playback
     * jumps back to pausedAt.
     */
    public void unPause(){
        makeMediaPlayer();
        mediaPlayer.seekTo(pausedAt);
        mediaPlayer.start();
    }

    /**
     * Resumes only a pause made by pauseSoundEngine and clears the flag, so a second call does
     * nothing.
     */
    public void unPauseSoundEngine(){
        makeMediaPlayer();
        if(pauseSoundEngine){
            mediaPlayer.seekTo(pausedAt);
            mediaPlayer.start();
            pauseSoundEngine = false;
        }
    }
    private Uri getUri(Context context){
        return Uri.parse(Core.projectController.getLoadedProjectLocation(context) + "/" + file);
    }

    private boolean isAsset(Context context){
        if(Core.projectController.getLoadedProjectName().equals("@compiled@")){
            return true;
        }
        return false;
    }

    /**
     * Lazily creates the single MediaPlayer used by every playback method; a new one is made only
     * after turnGarbage sets the field to null.
     */
    private void makeMediaPlayer(){
        if(this.mediaPlayer == null){
            this.mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Null-safe check used by disabledUpdate. pause and stop create a player first instead.
     */
    public boolean isPlaying(){
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }











    /**
     * stop and release are tried separately so release still runs if stop throws. The player is
     * then dropped and removed from the sound engine, and the effects release theirs.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        // Effects are destroyed before the player is stopped and released.
        for(AudioEffect effect : effects){
            if(effect != null) effect.onDestroy();
        }
        if(mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        if(gizmoRenderer != null){
            gizmoRenderer.turnGarbage(engine, context);
            gizmoRenderer = null;
        }
        if(isOnSoundEngine){
            engine.soundEngine.players.remove(this);
            isOnSoundEngine = false;
        }
    }

    /**
     * Builds the icon renderer once from the editor settings' SOUNDPLAYER gizmo mesh, shader and
     * texture, with shadows off and the material flagged not saveable. If the graphics engine or
     * its material manager is missing, the renderer is dropped so the next frame tries again.
     */
    public void createGizmo(GraphicsEngine engine){
        Gizmo gizmo = Core.settingsController.editor.SOUNDPLAYER;
        if(gizmoRenderer == null && gizmo != null){
            gizmoRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, "@@SOUNDPLAYER@@");
            gizmoRenderer.castShadow = false;
            Material material = new Material();
            material.file = "@@SOUNDPLAYER@@";
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            material.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", gizmo.TEXTURE));


            if(engine != null && engine.materialManager != null) {
                // The renderer keeps the material returned by addMaterial rather than the local
                // one and links itself to it.
                gizmoRenderer.material = engine.materialManager.addMaterial(material);
                gizmoRenderer.material.addLink(gizmoRenderer);
            }else{
                gizmoRenderer = null;
            }
        }
    }
    /**
     * Same steps as createGizmo with the SOUNDDIAMETER gizmo, except the material takes a colour
     * instead of a texture and the renderer draws in wireframe.
     */
    public void createDGizmo(GraphicsEngine engine){
        Gizmo gizmo = Core.settingsController.editor.SOUNDDIAMETER;
        if(gizmoDRenderer == null && gizmo != null){
            gizmoDRenderer = new ModelRenderer(gizmo.MESH, gizmo.MESH_FROM_ASSETS, "@@SOUNDDIAMETERPLAYER@@");
            gizmoDRenderer.castShadow = false;
            Material material = new Material();
            material.file = "@@SOUNDDIAMETERPLAYER@@";
            material.saveable = false;
            material.shaderName = gizmo.SHADER;
            material.reloadEntries();
            material.setColor("Color", gizmo.color);


            if(engine != null && engine.materialManager != null) {
                gizmoDRenderer.wireFrame = true;
                gizmoDRenderer.material = engine.materialManager.addMaterial(material);
                gizmoDRenderer.material.addLink(gizmoDRenderer);
            }else{
                gizmoDRenderer = null;
            }
        }
    }

    /**
     * Cached script-facing wrapper: created on the first toJAVARuntime call and returned on every
     * later one.
     */
    JAVARuntime.SoundPlayer run;
    @Override
    public JAVARuntime.SoundPlayer toJAVARuntime() {
        if(run == null){
            return run = new JAVARuntime.SoundPlayer(this);

        }
        return run;
    }

    /**
     * Builds the table scripts use on a SoundPlayer variable. enabled, loop and soundFile are
     * properties; play, stop, pause and unPause are zero-argument calls that return true when
     * invoked and false otherwise. The array is then stored in dictionary and constructors is
     * rebuilt.
     */
    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        String compName = SERIALIZED_NAME;

        // Getters return a new Variable named _nv, or null after logging an error.
        list.add(new CD("enabled", Variable.Type.Boolean, new CDInterface(){

            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter != null && enter.type == Variable.Type.SoundPlayer && enter.soundPlayer != null){
                    return new Variable("_nv", ((SoundPlayer)enter.soundPlayer).enabled);
                }else {
                    Core.console.LogError("Trying to get enable on a null " + compName );
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable var) {
                if(enter != null && enter.type == Variable.Type.SoundPlayer && enter.soundPlayer != null){
                    if(var != null && var.type == Variable.Type.Boolean){
                        // A Boolean variable with no value is treated as false and also written
                        // back as false.
                        if(var.booolean_value == null) var.booolean_value = false;
                        ((SoundPlayer) enter.soundPlayer).enabled = var.booolean_value;
                    }else{
                        Core.console.LogError("Trying to set enable on a null " + compName + " with a null variable or a variable that are not Boolean");
                    }

                }else {
                    Core.console.LogError("Trying to set enable on a null " + compName);
                }
            }


        }));

        list.add(new CD("loop", Variable.Type.Boolean, new CDInterface(){

            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter.type == Variable.Type.SoundPlayer && enter.soundPlayer != null){
                    return new Variable("_nv", enter.soundPlayer.loop);
                }else    {
                    Core.console.LogError("Trying to get loop on a null SoundPlayer" );
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable var) {
                if(enter != null && var != null){
                    if(enter.soundPlayer != null){
                        if(var.type == Variable.Type.Boolean){
                            enter.soundPlayer.loop = var.booolean_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Boolean + " ) Provided type ( " + var.type + " )");
                        }
                    }else{
                        Core.console.LogError("NS Error: trying to set loop on a null SoundPlayer.");
                    }
                }else{
                    Core.console.LogError("NS Error: trying to set loop on a null SoundPlayer.");
                }
            }


        }));

        list.add(new CD("soundFile", Variable.Type.File, new CDInterface(){
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter.type == Variable.Type.SoundPlayer && enter.soundPlayer != null){
                    return new Variable("_nv", enter.soundPlayer.file);
                }else    {
                    Core.console.LogError("Trying to get loop on a null SoundPlayer" );
                }
                return null;
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable var) {
                if(enter != null && var != null){
                    if(enter.soundPlayer != null){
                        if(var.type == Variable.Type.File){
                            // Setting soundFile only changes the path; the new file is used on the
                            // next play call.
                            enter.soundPlayer.file = var.str_value;
                        }else{
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.File + " ) Provided type ( " + var.type + " )");
                        }
                    }else{
                        Core.console.LogError("NS Error: trying to set loop on a null SoundPlayer.");
                    }
                }else{
                    Core.console.LogError("NS Error: trying to set loop on a null SoundPlayer.");
                }
            }
        }));

        // Each caller requires a non-null parent with a non-null soundPlayer and type SoundPlayer
        // before invoking the method; a wrong type returns false without logging.
        list.add(new CD(new Caller("play()", new CallerInterface(){
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null) {
                    if(pl.getParent().soundPlayer != null) {
                        if (pl.getParent().type == Variable.Type.SoundPlayer) {
                            // The script's context is passed because play needs it to reach the
                            // assets or the project path.
                            pl.getParent().soundPlayer.play(pl.getContext());
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling play() on a null SoundPlayer");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling play() on a null SoundPlayer");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("stop()", new CallerInterface(){
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null) {
                    if(pl.getParent().soundPlayer != null) {
                        if (pl.getParent().type == Variable.Type.SoundPlayer) {
                            pl.getParent().soundPlayer.stop();
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling stop() on a null SoundPlayer");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling stop() on a null SoundPlayer");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("pause()", new CallerInterface(){
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null) {
                    if(pl.getParent().soundPlayer != null) {
                        if (pl.getParent().type == Variable.Type.SoundPlayer) {
                            pl.getParent().soundPlayer.pause();
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling pause() on a null SoundPlayer");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling pause() on a null SoundPlayer");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("unPause()", new CallerInterface(){
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null) {
                    if(pl.getParent().soundPlayer != null) {
                        if (pl.getParent().type == Variable.Type.SoundPlayer) {
                            pl.getParent().soundPlayer.unPause();
                            return new Variable("", true);
                        }
                    } else {
                        Core.console.LogError("NS Error: Calling unPause() on a null SoundPlayer");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling unPause() on a null SoundPlayer");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // The list is copied into an array of the same size, then getConstructors rebuilds the
        // constructor table.
        dictionary = new CD[list.size()];
        dictionary = list.toArray(dictionary);
        getConstructors();
    }

    /**
     * Registers SoundPlayer() for scripts. It creates an instance only when the parent variable
     * has type New; otherwise it returns null.
     */
    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(new CD(new Caller("SoundPlayer()", new CallerInterface(){
            @Override
            public Variable call(CallerPL pl) {
                if(pl.getParent() != null) {
                    if(pl.getParent().type == Variable.Type.New) {
                        return new Variable("", new SoundPlayer());
                    }
                }
                return null;
            }
        }, 0, Variable.Type.SoundPlayer)));
    }
    /**
     * Both passes parse the input as JSON. Gson fills the exposed fields, then each entry of the
     * effects array goes through AudioEffect.deserialize. A failing entry is printed and skipped.
     * If the effects key is missing or not an array, the exception is printed and the Gson-built
     * list stays. The result is null only when Gson throws or yields null.
     */
    public static Component deserialize(String yaml){
        com.google.gson.Gson gson = Core.classExporter.getBuilder();
        SoundPlayer player = null;
        try {
            player = gson.fromJson(yaml, SoundPlayer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(player != null) {
            try {
                JSONObject obj = new JSONObject(yaml);
                JSONArray array = obj.getJSONArray("effects");

                ArrayList<AudioEffect> list = new ArrayList<>();
                for(int i = 0; i < array.length(); i ++){
                    JSONObject com = array.getJSONObject(i);
                    try {
                        AudioEffect effect = AudioEffect.deserialize(com.toString());
                        if(effect != null){
                            list.add(effect);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                player.effects = list;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return player;
    }
}
