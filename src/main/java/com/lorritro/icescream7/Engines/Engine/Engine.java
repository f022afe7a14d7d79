package com.lorritro.icescream7.Engines.Engine;

import android.content.Context;

import com.lorritro.icescream7.Core.Components.WorldController.PublicCallbacks;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.ObjController.ObjController;
import com.lorritro.icescream7.Engines.Engine.VOS.Multiplayer.Multiplayer;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.MatrixPack;
import com.lorritro.icescream7.Engines.Engine.VOS.Profiller.Profiller;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.VertexController;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;
import com.lorritro.icescream7.Engines.Graphics.RuntimeShading.WorldShader;
import com.lorritro.icescream7.Engines.Input.Input;
import com.lorritro.icescream7.Engines.Physics.PhysicsEngine;
import com.lorritro.icescream7.Engines.Sound.SoundEngine;
import com.lorritro.icescream7.Engines.UI.ConnectionReturn;
import com.lorritro.icescream7.Engines.Utils.AsyncLoader.AsyncLoader;
import com.lorritro.icescream7.Utils.ListTryGet;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the engines and runs the world: each onDrawFrame is one frame of the loaded world, from
 * loading a scheduled world to drawing the cameras on the screen.
 */
public class Engine {

    public GraphicsEngine graphicsEngine;
    public PhysicsEngine physicsEngine;
    public SoundEngine soundEngine;
    public Input input;
    public VertexController vertexController;
    public ObjController objController;

    /**
     * The activity the engine reports to, set by Core.onStartEngine.
     */
    public ConnectionReturn connectionReturn;

    /**
     * Frames run so far; the first frame is 0.
     */
    public int frameCount = 0;

    /**
     * Counted up during a frame by the objects and passes they name, then stored on the loaded
     * scene and cleared at the end of the frame.
     */
    public int tempPhysicsObjs = 0;
    public int tempPhysicsColliders = 0;
    public int tempPhysicsTerrainChunks = 0;
    public int tempDrawCalls = 0;
    public int tempPooledObjectCount = 0;
    public int tempRenderedPooledObjectCount = 0;

    public Engine(Context context) {
        graphicsEngine = new GraphicsEngine(context);
        physicsEngine = new PhysicsEngine();
        soundEngine = new SoundEngine(context);
        input = new Input();
        input.init(context);
        input.startEngine(context);
        vertexController = new VertexController();
        objController = new ObjController(vertexController);
        // A new world gets fresh instances of the game's world shaders.
        Core.worldController.callbacksList.add(new PublicCallbacks() {
            @Override
            public void onWorldChange() {
                for (WorldShader worldShader : graphicsEngine.worldShaderList) {
                    worldShader.onWorldChange();
                }
            }
        });
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config, Context context) {
        graphicsEngine.onSurfaceCreated(gl, config, context);
    }

    public void onSurfaceChanged(int width, int height) {
        Screen.width = width;
        Screen.height = height;
        graphicsEngine.onSurfaceChanged(width, height);
    }

    /**
     * One frame: a scheduled world is loaded, input and loaded meshes are brought up to date, the
     * world's queued changes and its objects are run, physics steps while the game runs, sound and
     * graphics follow, and the cameras are drawn on the screen.
     */
    public void onDrawFrame(Context context) {
        Time.addFrame();
        if (Time.getDeltaTime() > 0) {
            Profiller.frameRate = (int) (1f / Time.getDeltaTime());
        }
        Profiller.frameTimes.reset();

        Core.worldController.loadScheduledWorld(this, context);
        Scene world = Core.worldController.loadedScene;

        input.preFrame();
        vertexController.preUpdate(this);
        AsyncLoader.runSchedules(this, context);

        if (world != null) {
            world.makeInstantiates(false, this, context);

            boolean editMode = Core.editor.worldViewConfig.renderingWorldEditMode;
            List<GameObject> roots = world.getChildren();
            for (int i = 0; i < roots.size(); i++) {
                GameObject root = ListTryGet.tryGet(i, roots);
                if (root != null) {
                    updateObject(root, root, null, true, editMode, context);
                }
            }

            if (Core.gameController.isRunningExcludePaused()) {
                physicsEngine.update(this, context, world);
            } else {
                physicsEngine.stoppedUpdate(this, context, world);
            }
            soundEngine.calculateFrame(this, context);
            Multiplayer.update();

            graphicsEngine.preRender(world, this, context);
            graphicsEngine.renderScene(world, this, context);
        }
        graphicsEngine.drawQuadWithRender();
        graphicsEngine.renderGUI();

        input.posFrame();
        Screen.update(this, context);
        Core.console.update(context);

        if (world != null) {
            world.physicsObjsCount = tempPhysicsObjs;
            world.physicsCollidersCount = tempPhysicsColliders;
            world.physicsTerrainChunks = tempPhysicsTerrainChunks;
            world.drawCalls = tempDrawCalls;
            world.pooledObjectCount = tempPooledObjectCount;
            world.visiblePooledObjectCount = tempRenderedPooledObjectCount;
        }
        tempPhysicsObjs = 0;
        tempPhysicsColliders = 0;
        tempPhysicsTerrainChunks = 0;
        tempDrawCalls = 0;
        tempPooledObjectCount = 0;
        tempRenderedPooledObjectCount = 0;

        frameCount++;
    }

    /**
     * Runs one object and then its children. The matrices follow the parent's; an object counts as
     * active only when it and every parent are enabled. Scripts run only while the game runs, and
     * only the editor's loading step runs otherwise. Each component gets start the first time it
     * and its object are active and update after that, and disabledUpdate while either is not.
     */
    private void updateObject(GameObject gameObject, GameObject masterParent, MatrixPack parentMatrix, boolean parentActive, boolean editMode, Context context) {
        if (gameObject.isGarbage()) {
            return;
        }
        gameObject.masterParent = masterParent;
        MatrixPack matrixPack = gameObject.transform.calculateMatrixes(parentMatrix);
        boolean active = parentActive && gameObject.enabled;

        if (Core.gameController.isRunningExcludePaused()) {
            if (active) {
                gameObject.getObjectScripts().update(gameObject, this, context);
            } else {
                gameObject.getObjectScripts().disabledUpdate(gameObject, this, context);
            }
        } else {
            gameObject.getObjectScripts().editorUpdate(gameObject, this, context);
        }

        gameObject.getObjectPhysics().runSchedules(gameObject, this, context);
        if (active) {
            gameObject.getObjectPhysics().update(gameObject, this, context);
        } else {
            gameObject.getObjectPhysics().disabledUpdate(gameObject, this, context);
        }

        if (active) {
            gameObject.getObjectComponents().update(gameObject, this, context, editMode);
        } else {
            gameObject.getObjectComponents().disabledUpdate(gameObject, this, context, editMode);
        }

        List<GameObject> children = gameObject.getChildren();
        for (int i = 0; i < children.size(); i++) {
            GameObject child = ListTryGet.tryGet(i, children);
            if (child != null) {
                updateObject(child, masterParent, matrixPack, active, editMode, context);
            }
        }
    }
}
