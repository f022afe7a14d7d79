/*
 * Legacy collider settings; upgrade maps the V1 shape enum onto Collider.Type and builds a
 * Collider from the model file, offset, scale and gizmo flag.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderCollider implements Serializable {
    @Expose
    public Type shape = Type.BoxCollider;
    @Expose
    public String modelFile;
    @Expose
    public Vector3 offsetPosition;
    @Expose
    public Vector3 scale;
    @Expose
    public boolean showGizmo;
    @Expose
    public String scheduleModelFile;
    @Expose
    public float sphericalRadius;
    @Expose
    public boolean sphericalDeactivation;

    /**
     * Gson saves these by name, so the constant names must stay stable for older files to load.
     */
    public enum Type{
        BoxCollider,
        SphereCollider,
        ConvexModel,
        PlanarFillingModel,
        Model
    }

    /**
     * Translates constant by constant. A null shape matches no branch and keeps BoxCollider; for
     * example, ConvexModel reaches the second test and becomes Collider.Type.ConvexModel.
     */
    public Collider upgrade(){
        Collider.Type _shape = Collider.Type.BoxCollider;
        if( shape == Type.SphereCollider)
            _shape = Collider.Type.SphereCollider;
        else if( shape == Type.ConvexModel)
            _shape = Collider.Type.ConvexModel;
        else if( shape == Type.PlanarFillingModel)
            _shape = Collider.Type.PlanarFillingModel;
        else if( shape == Type.Model)
            _shape = Collider.Type.Model;
        // Rotation is always a freshly constructed Quaternion, because no rotation is stored on
        // the V1 side.
        return new Collider(_shape, modelFile, offsetPosition,
                new Quaternion(), scale, showGizmo);
    }

}
