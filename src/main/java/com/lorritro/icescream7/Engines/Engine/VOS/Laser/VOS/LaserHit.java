package com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a trace: the point hit, the ray direction, the surface normals, the object hit (null
 * for a bare mesh trace), the trace parameter t (used to pick the nearest hit) and the distance
 * from the ray origin.
 */
public class LaserHit {
    public Vector3 point;
    public Vector3 direction;
    public Vector3 normal;
    public Vector3 localNormal;
    public GameObject gameObject;
    public float t;
    public float distance;

    public LaserHit(Vector3 point, Vector3 direction, Vector3 normal, Vector3 localNormal, GameObject gameObject, float t, float distance) {
        this.point = point;
        this.direction = direction;
        this.normal = normal;
        this.localNormal = localNormal;
        this.gameObject = gameObject;
        this.t = t;
        this.distance = distance;
    }

    /**
     * For a ray of unit direction, t is the distance too.
     */
    public LaserHit(Vector3 point, GameObject gameObject, float t) {
        this.point = point;
        this.gameObject = gameObject;
        this.t = t;
        // This constructor leaves direction, normal and localNormal null, so scripts reading
        // normal from such a hit get null.
        this.distance = t;
    }

    public static CD[] dictionary;
    /**
     * Hits only come from traces, so scripts get no constructor.
     */
    public static List<CD> constructors;

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        list.add(new CD("point", Variable.Type.Vector3, new HitCD("point") {
            @Override
            Variable read(LaserHit hit) {
                // Each entry only picks its member; the type check and null handling are in
                // HitCD.get.
                return new Variable("_nv", hit.point);
            }
        }));
        list.add(new CD("normal", Variable.Type.Vector3, new HitCD("normal") {
            @Override
            Variable read(LaserHit hit) {
                return new Variable("_nv", hit.normal);
            }
        }));
        list.add(new CD("distance", Variable.Type.Float, new HitCD("distance") {
            @Override
            Variable read(LaserHit hit) {
                return new Variable("_nv", hit.distance);
            }
        }));
        list.add(new CD("gameObject", Variable.Type.GameObject, new HitCD("gameObject") {
            @Override
            Variable read(LaserHit hit) {
                // Null for hits from a bare mesh trace.
                return new Variable("_nv", hit.gameObject);
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    /**
     * A read-only member: get reads it from the hit the variable holds, set does nothing.
     */
    private abstract static class HitCD implements CDInterface {
        private final String member;

        HitCD(String member) {
            this.member = member;
        }

        abstract Variable read(LaserHit hit);

        @Override
        public Variable get(ObjectScripts scripts, Variable parent) {
            LaserHit hit = hitOf(parent, member);
            return hit != null ? read(hit) : null;
        }

        @Override
        public void set(ObjectScripts scripts, Variable parent, Variable value) {
        }
    }

    /**
     * The hit held by a LaserHit variable; logs and returns null for anything else.
     */
    private static LaserHit hitOf(Variable parent, String member) {
        // A null parent is handled here and is logged as an invalid type.
        if(parent != null && parent.type == Variable.Type.LaserHit) {
            if(parent.laserHit_value != null) return parent.laserHit_value;
            Core.console.LogError("Trying to call " + member + " on a null LaserHit");
        }else
            Core.console.LogError("INVALID VARIABLE TYPE " + (parent != null ? parent.type : null) + " Expected " + Variable.Type.LaserHit);
        return null;
    }

    public static void getConstructors() {
        // Left empty rather than null.
        constructors = new ArrayList<>();
    }
}
