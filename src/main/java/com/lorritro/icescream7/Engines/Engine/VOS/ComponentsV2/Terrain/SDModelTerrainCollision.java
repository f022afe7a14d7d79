/*
 * Attaches terrain vertex data to a collider as an SDModel shape and makes sure the game object
 * runs on a Staticbody physics controller. update does this setup once, when both vertex and
 * collider are set, and then forwards every frame to the collider. The inherited onPhysics flag
 * blocks repeated setup until destroy clears it. Before each forward, the current game object is
 * written into the collider.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;

public class SDModelTerrainCollision  extends TerrainCollision{

    public Vertex vertex;
    public Collider collider;

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.SDModel;
    }

    @Override
    public void update(Engine engine, GameObject gameObject, Context context){



        // Setup waits until vertex and collider are both assigned. Once onPhysics is true, this
        // branch is skipped on every later frame.
        if (this.vertex != null && !onPhysics && collider != null){
            generateCollisionPhysics(engine,gameObject);
        }

        // The collider is updated even while vertex is still null, so it follows the game object
        // before its shape is configured.
        if (collider != null){
            collider.gameObject = gameObject;
            collider.update(gameObject,engine,context,false);
        }
    }

    @Override
    public void disabledUpdate(Engine engine, GameObject gameObject, Context context){
        if (collider != null) {
            collider.gameObject = gameObject;
            collider.disabledUpdate(gameObject, engine,context,false);
        }
    }

    @Override
    public void clear(){

    }

    public void generateCollisionPhysics(Engine engine, GameObject gameObject)
    {
        if (!onPhysics) {
            // A missing controller, or one whose title is not "Staticbody" ignoring case, is
            // replaced by a new Staticbody. An existing Staticbody is kept rather than swapped.
            if (gameObject.getObjectPhysics().getActivePhysicsController() == null) {
                Staticbody newPhysics = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(newPhysics);
            } else if (!gameObject.getObjectPhysics().getActivePhysicsController().getTittle().equalsIgnoreCase("Staticbody")) {
                Staticbody newPhysics = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(newPhysics);
            }
            // The collider is marked SDModel before it receives the terrain vertex data.
            collider.shape = Collider.Type.SDModel;

            collider.setVertex(vertex);

            onPhysics = true;

            System.out.println("SD Terrain Collision attached to physics");
        }
    }


    @Override
    public void destroy(Engine engine, Context context)
    {
        // Acts only after setup. It sends a disabled update using the game object stored during
        // the last update, then clears onPhysics so a later update attaches again. The physics
        // controller is left unchanged.
        if (onPhysics) {


            if (collider != null){
                collider.disabledUpdate(collider.gameObject,engine,context,false);
            }

            onPhysics = false;
        }
    }
}
