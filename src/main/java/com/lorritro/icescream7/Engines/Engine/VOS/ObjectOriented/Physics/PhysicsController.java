/*
 * Base physics controller, with defaults that act like a disabled component. Lifecycle hooks are
 * empty, queries return false or null, and getType reports Disabled, so ObjectPhysics can call any
 * hook without knowing the concrete kind. update and disabledUpdate record the current game
 * object, and turnGarbage clears it. deserializeType turns a type name written by
 * ObjectPhysics.getTypeName back into the matching concrete class through Gson.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics;

import JAVARuntime.PhysicsEntity;

import android.content.Context;

import com.bulletphysics.collision.dispatch.CollisionObject;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Collision;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PhysicsController implements Serializable {

    /**
     * Created on first getEditor call when absent, for example after deserialization.
     */
    @Expose private Editor editor;
    /**
     * Runtime wrapper, created lazily by toJAVARuntime.
     */
    private PhysicsEntity run;
    /**
     * Set on every update or disabledUpdate, cleared by turnGarbage, and not serialized.
     */
    public transient GameObject gameObject;

    /**
     * TerrainStaticbody has no branch in ObjectPhysics.getTypeName or deserializeType.
     */
    public enum Type{
        Disabled,
        Rigidbody,
        AreaTrigger,
        ForceField,
        Staticbody,
        TerrainStaticbody
    }

    ///////////////////////////////////////////////////////////////////////////
    // Functions to override
    ///////////////////////////

    public void update(GameObject gameObject, Engine engine, Context context){
        this.gameObject = gameObject;
    }
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context){
        this.gameObject = gameObject;
    }
    public void posPhysic(Engine engine, Context context){  }

    public void reset(){    }

    public void disable(){    }

    public boolean isEnabled(){ return false; }

    public boolean isOnPhysics(){ return false; }

    public void onDeletedCollider(){    }

    public void fixAssertionErrorOnCompound(){      }

    /////////////////////////////////
    // PUBLIC FUNCTIONS
    /////////////////////////////////

    /////////////////////////////////
    // Get
    //////////////////////////////////

    public CollisionObject getBulletObject(){    return null;    }

    public CompoundShape getBulletShape(){   return null;   }

    public Freeze getFreeze(){  return null;    }

    /////////////////////////////////
    // Collisions
    //////////////////////////////////

    public void addCollision(Collision collision){ }

    public void clearColisions(){    }

    /////////////////////////////////
    // Initializers and virtual
    ///////////////////////////////

    public PhysicsController(){

    }

    /**
     * Returns null by default, so ObjectPhysics.clone drops a controller whose class does not
     * override this.
     */
    public PhysicsController clone(Engine engine, Context context){   return null;   }

    /**
     * Releases the game-object reference; the base holds no other resources.
     */
    public void turnGarbage(Engine engine, Context context){    gameObject = null;  }

    //////////////////////////////////////////
    // INTERNAL FUNCTIONS
    ////////////////////////////////////////

    public Editor getEditor(){
        // Creates the editor on demand, so this never returns null.
        if (editor == null) editor = new Editor();
        return editor;
    }

    public String getTittle(){
        return "";
    }

    /**
     * A plain base instance reports Disabled.
     */
    public Type getType(){  return Type.Disabled;   }

    public PhysicsEntity toJAVARuntime() {
        // Builds the wrapper once and returns the cached instance after that.
        if (run == null) return this.run = new PhysicsEntity(this);
        return run;
    }

    /**
     * Maps the names "Staticbody", "Rigidbody", "AreaTrigger" and "ForceField" to their classes
     * and parses value as that class. Any other name, including "Disabled" or null, returns null.
     */
    public static PhysicsController deserializeType(String type, String value){

        Gson gson = Core.classExporter.getBuilder();
        if ("Staticbody".equals(type)) return (Staticbody) gson.fromJson(value, Staticbody.class);
        else if ("Rigidbody".equals(type)) return (Rigidbody) gson.fromJson(value, Rigidbody.class);
        else if ("AreaTrigger".equals(type)) return (AreaTrigger) gson.fromJson(value, AreaTrigger.class);
        else if ("ForceField".equals(type)) return (ForceField) gson.fromJson(value, ForceField.class);

        return null;
    }

    /**
     * Default is false for controllers that do not override it.
     */
    public boolean enablePredictUnconstraintMotion(){   return false;   }

}
