/*
 * Attaches terrain vertex data to a collider as a Model shape and makes sure the game object runs
 * on a Staticbody physics controller. update performs this setup once, when vertex and collider
 * are both assigned, and then forwards each frame to the collider. The inherited onPhysics flag
 * guards the setup until destroy resets it. Unlike the SDModel variant, a disabled update also
 * hides the collider gizmo.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;

public class StaticModelTerrainCollision extends TerrainCollision{

    public Vertex vertex;
    public Collider collider;

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.StaticModel;
    }

    @Override
    public void update(Engine engine, GameObject gameObject, Context context){

        // Both vertex and collider must be present. After the first successful setup, onPhysics
        // keeps this from running again.
        if (this.vertex != null && !onPhysics && collider != null){
            generateCollisionPhysics(engine,gameObject);
        }

        if (collider != null) {
            collider.gameObject = gameObject;
            collider.update(gameObject, engine, context, false);
        }
    }

    @Override
    public void disabledUpdate(Engine engine, GameObject gameObject, Context context){
        if (collider != null) {
            collider.gameObject = gameObject;
            collider.disabledUpdate(gameObject, engine, context, false);
            // The gizmo flag is cleared after the disabled update, so it stays hidden for this
            // frame whatever the collider set.
            collider.showColliderGizmo = false;
        }
    }

    @Override
    public void clear(){

    }

    public void generateCollisionPhysics(Engine engine, GameObject gameObject)
    {
        if (!onPhysics) {
            // A controller whose title is not "Staticbody" (case ignored), or no controller at
            // all, is replaced. An existing Staticbody is kept.
            if (gameObject.getObjectPhysics().getActivePhysicsController() == null) {
                Staticbody newPhysics = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(newPhysics);
            } else if (!gameObject.getObjectPhysics().getActivePhysicsController().getTittle().equalsIgnoreCase("Staticbody")) {
                Staticbody newPhysics = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(newPhysics);
            }
            collider.shape = Collider.Type.Model;

            collider.setVertex(vertex);

            onPhysics = true;

        }
    }


    @Override
    public void destroy(Engine engine, Context context)
    {
        // Only an attached collision is torn down. Clearing onPhysics lets the next update rebuild
        // the collider setup.
        if (onPhysics) {

            if (collider != null){
                collider.disabledUpdate(collider.gameObject,engine,context,false);
            }

            onPhysics = false;
        }
    }
}
