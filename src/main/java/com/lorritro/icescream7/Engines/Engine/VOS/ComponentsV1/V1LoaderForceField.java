/*
 * Legacy force field settings; upgrade translates the force-type and direction enums into
 * ForceField's own enums and builds a ForceField with the stored force magnitude.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Physics.ForceField;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class V1LoaderForceField implements Serializable {

    @Expose
    public float force = 5.0f;
    @Expose
    public ForceType forceType = ForceType.AddForce;
    @Expose
    public Direction direction = Direction.Forward;

    /**
     * Both enums are read by name from saved data, so renaming a constant breaks loading.
     */
    public enum ForceType{
        AddForce,
        AddVelocity,
        ConstantVelocity
    }

    public enum Direction{
        Forward,
        Back,
        Left,
        Right,
        Up,
        Down,
        FromCenter;
    }

    public ForceField upgrade(){
        // Starts at AddForce, so a null forceType or AddForce both give AddForce.
        ForceField.ForceType _forceType = ForceField.ForceType.AddForce;
        if( forceType == ForceType.AddVelocity)
            _forceType = ForceField.ForceType.AddVelocity;
        else if( forceType == ForceType.ConstantVelocity)
            _forceType = ForceField.ForceType.ConstantVelocity;
        // Each test compares against a different constant, so at most one matches even though the
        // chain mixes if and else-if. A null direction or Forward keeps Forward; for example, Down
        // fails every test except the last-but-one and becomes ForceField.Direction.Down.
        ForceField.Direction _direction = ForceField.Direction.Forward;
        if( direction == Direction.Back)
            _direction = ForceField.Direction.Back;
        else if( direction == Direction.Left)
            _direction = ForceField.Direction.Left;
        if( direction == Direction.Right)
            _direction = ForceField.Direction.Right;
        if( direction == Direction.Up)
            _direction = ForceField.Direction.Up;
        if( direction == Direction.Down)
            _direction = ForceField.Direction.Down;
        if( direction == Direction.FromCenter)
            _direction = ForceField.Direction.FromCenter;

        return new ForceField(force, _forceType, _direction);
    }
}
