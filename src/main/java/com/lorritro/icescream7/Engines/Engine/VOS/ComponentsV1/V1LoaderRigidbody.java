/*
 * Legacy rigidbody settings; upgrade maps the V1 directional enum onto Rigidbody.Directional and
 * builds a Rigidbody from mass, gravity, freeze, friction and damping.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.Utils.Freeze;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderRigidbody implements Serializable {
    /**
     * Private, so outside this class it is set only by deserialization, and upgrade reads it.
     */
    @Expose
    private Directional physicsDirectional = Directional.ByDirectional;
    @Expose
    public float mass = 1.0f;
    @Expose
    public boolean useGravity = true;
    @Expose
    public Freeze freeze = new Freeze();
    @Expose
    public float friction = 0.5f;
    @Expose
    public float linearDamping = 0.1f;
    @Expose
    public float angularDamping = 0.1f;

    public enum Directional{
        PhysicOnly,
        TransformOnly,
        ByDirectional
    }

    /**
     * Gives Gson a no-arg constructor, so defaults such as mass 1 and friction 0.5 survive for
     * missing keys.
     */
    @Deprecated
    public V1LoaderRigidbody(){}

    public Rigidbody upgrade(){
        // Starts at ByDirectional, and each test checks a distinct constant, so only one can
        // match; a null value keeps ByDirectional. For example, TransformOnly matches the second
        // test only.
        Rigidbody.Directional _dir = Rigidbody.Directional.ByDirectional;
        if( physicsDirectional == Directional.PhysicOnly)
            _dir = Rigidbody.Directional.PhysicOnly;
        if( physicsDirectional == Directional.TransformOnly)
            _dir = Rigidbody.Directional.TransformOnly;
        if( physicsDirectional == Directional.ByDirectional)
            _dir = Rigidbody.Directional.ByDirectional;
        return new Rigidbody(mass, useGravity, freeze, friction,
                linearDamping, angularDamping, _dir);
    }

}
