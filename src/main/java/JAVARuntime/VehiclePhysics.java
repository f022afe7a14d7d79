package JAVARuntime;

/**
 * Script-side view of a vehicle physics body.
 */
public class VehiclePhysics {
    public com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics vehiclePhysics;

    public VehiclePhysics(com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
    }
}
