/*
 * Holds V1 vehicle suspension settings and converts them into the current VehiclePhysics by
 * passing each value through.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * V1 VehiclePhysics data holder.
 * All V1 vehicle physics data goes here.
 *
 * @deprecated Use {@link VehiclePhysics} instead.
 */
@Deprecated
public class V1LoaderVehiclePhysics implements Serializable {
    /**
     * These initializers act as defaults. For example, travel 50 and stiffness 40 are kept
     * whenever no other value is assigned.
     */
    @Expose public float maxSuspensionTravelCm=50;
    @Expose public float suspensionCompression=0.7f;
    @Expose public float suspensionDamping=0.8f;
    @Expose public float suspensionStiffness=40;
    @Expose public boolean staticConfigs = true;

    /**
     * The five fields are passed in declaration order, so this order must match VehiclePhysics'
     * constructor parameters.
     */
    public VehiclePhysics upgrade() {
        return new VehiclePhysics(
                this.maxSuspensionTravelCm,
                this.suspensionCompression,
                this.suspensionDamping,
                this.suspensionStiffness,
                this.staticConfigs
        );
    }
}
