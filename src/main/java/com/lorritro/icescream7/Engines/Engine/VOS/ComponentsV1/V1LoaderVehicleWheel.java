package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Vehicle.VehicleWheel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 VehicleWheel data holder.
 * All V1 wheel data goes here.
 *
 * @deprecated Use {@link VehicleWheel} instead.
 */
@Deprecated
public class V1LoaderVehicleWheel implements Serializable {
    public enum Type{ContactPoint,Model}

    @Expose private float radius =0.5f;
    @Expose private float suspensionRestLength =0.2f;
    @Expose private float frictionSlip =0.9f;
    @Expose private boolean steerable = false;
    /**
     * The type is stored by constant name, so renaming a constant breaks reading old files.
     */
    @Expose private Type type = Type.Model;
    @Expose public boolean showGizmo;

    /**
     * Upgrades V1 data to V2.
     * Maps old field names to new ones.
     *
     * @return New VehicleWheel instance with migrated data
     *
     * @see VehicleWheel
     */
    public VehicleWheel upgrade(){
        // Any type other than Model, including null, becomes ContactPoint.
        VehicleWheel.Type ttype = VehicleWheel.Type.ContactPoint;
        if (type == Type.Model)
            ttype= VehicleWheel.Type.Model;
        // The last argument is always false, because V1 has no field for it.
        return new VehicleWheel(
                this.radius,
                this.suspensionRestLength,
                this.frictionSlip,
                this.steerable,
                ttype,
                this.showGizmo,
                false
        );
    }
}
