package com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform;

import android.opengl.Matrix;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Name, local position, rotation and scale of an object. The global values and matrices are
 * derived through the parent chain (gameObject.parent.transform), unless ignoreParentMatrix is
 * set, in which case the local values are also the global ones.
 */
public class Transform implements Serializable {

    /**
     * STATIC is inherited downward: isStaticOrForced treats every transform below a STATIC one as
     * static too.
     */
    public enum State {
        DYNAMIC,
        STATIC
    }

    @Expose
    public String name;
    @Expose
    private Vector3 position;
    @Expose
    private Quaternion rotation;
    @Expose
    private Vector3 scale;
    @Expose
    private State state = State.DYNAMIC;

    /**
     * The object that owns this transform; GameObject's constructors set it.
     */
    public transient GameObject gameObject;
    /**
     * Set every update by the ParentOptions component.
     */
    public transient boolean ignoreParentMatrix = false;

    /**
     * Transient, so after deserialization or TurnGarbage these start null and calculateMatrixes
     * creates them again on first use.
     */
    private transient MatrixPack matrixPack;
    /**
     * Scratch space passed to MatrixUtils.rotate, kept between calls so a matrix update allocates
     * nothing.
     */
    private transient float[] bufferMatrix;

    public Transform()
    {
        this("New Object");
    }

    public Transform(String name)
    {
        this(name, new Vector3(0, 0, 0));
    }

    public Transform(String name, Vector3 position)
    {
        this(name, position, new Quaternion(), new Vector3(1, 1, 1));
    }

    public Transform(String name, Vector3 position, Quaternion rotation, Vector3 scale)
    {
        this.name = name;
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
    }

    //Local-------------------------------------------------------

    /**
     * The getters return the stored objects, so changing them moves the transform. The setters
     * store the given object itself.
     */
    public Vector3 getPosition() {
        return position;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public Vector3 getScale() {
        return scale;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * True when this transform or one above it in the parent chain is STATIC: a static parent
     * forces its children to count as static too.
     */
    public boolean isStaticOrForced() {
        // Walks up the parent chain. A transform with ignoreParentMatrix set stops the walk, so a
        // STATIC parent above it does not force it.
        if (state == State.STATIC) return true;
        Transform parent = getParentTransform();
        return parent != null && parent.isStaticOrForced();
    }

    //Hierarchy---------------------------------------------------

    /**
     * The parent's transform, or null at the top of the chain or when the parent is ignored.
     */
    private Transform getParentTransform() {
        // gameObject is null for a transform no object owns yet, such as one made by clone or by
        // the script constructor; it then counts as the top of the chain.
        if (ignoreParentMatrix || gameObject == null || gameObject.parent == null) return null;
        return gameObject.parent.transform;
    }

    /**
     * Recomputes this transform's matrices from its local values and parentPack (null for no
     * parent) and returns its own MatrixPack. Local = translate * rotate * scale, Global =
     * parent global * Local, LocalHierarchy = parent local hierarchy * Local, so it is the matrix
     * relative to the top of the chain, whose own hierarchy matrix is identity. The arrays of the
     * pack are kept and overwritten, so a renderer holding one of them sees later updates.
     */
    public MatrixPack calculateMatrixes(MatrixPack parentPack) {
        // The pack is created once and its arrays are reused, which is what lets a renderer hold
        // them and see later updates.
        if (matrixPack == null) {
            matrixPack = new MatrixPack();
        }
        if (bufferMatrix == null) {
            bufferMatrix = new float[16];
        }

        float[] local = matrixPack.getLocalMatrix();
        // Reset first, because the array still holds the previous result and the translate, rotate
        // and scale steps build on its contents.
        Matrix.setIdentityM(local, 0);
        if (position != null) MatrixUtils.translate(local, position);
        if (rotation != null) MatrixUtils.rotate(local, bufferMatrix, rotation);
        MatrixUtils.scale(local, scale);

        // With the parent ignored the object is its own chain top: its global matrix equals its
        // local one and its hierarchy matrix is identity.
        if (parentPack == null || ignoreParentMatrix) {
            MatrixUtils.copy(local, matrixPack.getGlobalMatrix());
            Matrix.setIdentityM(matrixPack.getLocalHierarchyMatrix(), 0);
        } else {
            MatrixUtils.multiply(matrixPack.getGlobalMatrix(), parentPack.getGlobalMatrix(), local);
            MatrixUtils.multiply(matrixPack.getLocalHierarchyMatrix(), parentPack.getLocalHierarchyMatrix(), local);
        }
        return matrixPack;
    }

    /**
     * Matrices of this transform, recomputed through the whole parent chain on every call.
     */
    public MatrixPack getMatrixPack() {
        Transform parent = getParentTransform();
        // The parent's pack is recomputed before this one, so a transform three levels deep
        // recomputes four packs on every call.
        return calculateMatrixes(parent != null ? parent.getMatrixPack() : null);
    }

    //Global------------------------------------------------------

    /**
     * A new vector on every call, so callers may change it freely.
     */
    public Vector3 getGlobalPosition() {
        float[] global = getMatrixPack().getGlobalMatrix();
        // android.opengl.Matrix arrays are column-major, so elements 12, 13 and 14 hold the
        // translation.
        return new Vector3(global[12], global[13], global[14]);
    }

    /**
     * Parent global rotation times the local one; a new quaternion on every call.
     */
    public Quaternion getGlobalRotation() {
        Quaternion local = rotation != null ? rotation : new Quaternion();
        Transform parent = getParentTransform();
        // Cloned so that a caller changing the result leaves the stored rotation unchanged.
        if (parent == null) return local.clone();

        // The parent's result is already a new quaternion, so multiplying into it in place changes
        // neither transform. The order is parent times local.
        Quaternion global = parent.getGlobalRotation();
        global.mul(local);
        return global;
    }

    /**
     * Per-axis product of the scales along the parent chain; a new vector on every call.
     */
    public Vector3 getGlobalScale() {
        Vector3 local = scale != null ? scale : new Vector3(1, 1, 1);
        Transform parent = getParentTransform();
        if (parent == null) return local.clone();
        // Example: a parent scale of (2, 2, 2) and a local scale of (1, 3, 0.5) give (2, 6, 1).
        return parent.getGlobalScale().multiply(local);
    }

    /**
     * Directions of the local +Z, +Y and -X axes in world space. Local +X is the left side (the
     * sound engine feeds +X to the left ear), so right() points along -X.
     */
    public Vector3 forward() {
        return getGlobalRotation().rot(new Vector3(0, 0, 1), true);
    }

    public Vector3 up() {
        return getGlobalRotation().rot(new Vector3(0, 1, 0), true);
    }

    public Vector3 right() {
        return getGlobalRotation().rot(new Vector3(-1, 0, 0), true);
    }

    //Network-----------------------------------------------------

    /**
     * Local position, rotation and scale as a JSON string, read back by networkDeserialize.
     */
    public String networkSerialize() {
        JSONObject obj = new JSONObject();
        try {
            // Position, rotation and scale must be set here. A NaN or infinite component makes put
            // throw JSONException, and the string then holds only the keys written before it.
            obj.put("px", position.x);
            obj.put("py", position.y);
            obj.put("pz", position.z);
            obj.put("rw", rotation.w);
            obj.put("rx", rotation.x);
            obj.put("ry", rotation.y);
            obj.put("rz", rotation.z);
            obj.put("sx", scale.x);
            obj.put("sy", scale.y);
            obj.put("sz", scale.z);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Applies values written by networkSerialize. With interpolate, each packet closes half of the
     * remaining gap instead of snapping, so a stream of packets moves the object smoothly.
     */
    public void networkDeserialize(String codec, boolean interpolate) {
        try {
            // Every key is read before anything is applied, so a packet missing a key throws
            // before the transform changes.
            JSONObject obj = new JSONObject(codec);
            Vector3 p = new Vector3((float) obj.getDouble("px"), (float) obj.getDouble("py"), (float) obj.getDouble("pz"));
            Quaternion r = new Quaternion((float) obj.getDouble("rw"), (float) obj.getDouble("rx"), (float) obj.getDouble("ry"), (float) obj.getDouble("rz"));
            Vector3 s = new Vector3((float) obj.getDouble("sx"), (float) obj.getDouble("sy"), (float) obj.getDouble("sz"));

            // Missing values get defaults so the packet can be written into them. Writing in place
            // keeps references handed out by the getters current.
            if (position == null) position = new Vector3();
            if (rotation == null) rotation = new Quaternion();
            if (scale == null) scale = new Vector3(1, 1, 1);

            if (interpolate) {
                // Example of the half-gap rule: x at 0 with packets of 4 becomes 2, then 3, then
                // 3.5.
                position.set(Mathf.blend(position.x, p.x, 0.5f), Mathf.blend(position.y, p.y, 0.5f), Mathf.blend(position.z, p.z, 0.5f));
                rotation.set(Quaternion.merge(rotation, r, 0.5f));
                scale.set(Mathf.blend(scale.x, s.x, 0.5f), Mathf.blend(scale.y, s.y, 0.5f), Mathf.blend(scale.z, s.z, 0.5f));
            } else {
                position.set(p);
                rotation.set(r);
                scale.set(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Utils-------------------------------------------------------

    /**
     * Copies name, local values, state and the ignore flag; the owner is not copied.
     */
    @Override
    public Transform clone() {
        // The values are deep copies, so the clone and the original move independently. A null
        // value stays null.
        Transform t = new Transform(name,
                position != null ? position.clone() : null,
                rotation != null ? rotation.clone() : null,
                scale != null ? scale.clone() : null);
        t.state = state;
        t.ignoreParentMatrix = ignoreParentMatrix;
        return t;
    }

    /**
     * Drops the cached arrays and the owner link. A later calculateMatrixes call makes new arrays,
     * so anyone holding the old ones stops seeing updates.
     */
    public void TurnGarbage() {
        if (rotation != null) rotation.TurnGarbage();
        matrixPack = null;
        bufferMatrix = null;
        gameObject = null;
    }

    //NodeScript-------------------------------------------------
    public static List<CD> constructors;
    public static CD[] dictionary;

    /**
     * True when parent is a Transform variable holding a transform; otherwise logs and is false.
     */
    private static boolean isValid(Variable parent, String member) {
        if (parent == null) {
            Core.console.LogError("NS Fatal error: " + member + " was called on a null Transform.");
            return false;
        }
        // A Transform variable whose transform_value is null is rejected as well.
        if (parent.type != Variable.Type.Transform || parent.transform_value == null) {
            Core.console.LogError("INVALID VARIABLE TYPE NAME( " + parent.name + " ) TYPE ( " + parent.getTypeName() + " ) ");
            return false;
        }
        return true;
    }

    /**
     * True only when value exists and has exactly the given type. Otherwise it logs the mismatch.
     */
    private static boolean isValidValue(Variable value, Variable.Type type) {
        if (value == null) {
            Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
            return false;
        }
        if (value.type != type) {
            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + type + " ) Provided type ( " + value.type + " )");
            return false;
        }
        return true;
    }

    public static void initInterpreteList() {
        List<CD> list = new ArrayList<>();

        // Local values are returned as the live objects, so changing them moves the transform.
        // Setting one copies the values of the given vector or quaternion.
        list.add(new CD("position", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "position")) return null;
                return new Variable("_nv", parent.transform_value.getPosition());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if (!isValid(parent, "position") || !isValidValue(value, Variable.Type.Vector3)) return;
                // A null value leaves the position unchanged. Copying into the existing vector
                // keeps references already handed out valid.
                if (value.vector3_value == null) return;
                if (parent.transform_value.getPosition() == null) parent.transform_value.setPosition(new Vector3());
                parent.transform_value.getPosition().set(value.vector3_value);
            }
        }));

        list.add(new CD("rotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "rotation")) return null;
                return new Variable("_nv", parent.transform_value.getRotation());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if (!isValid(parent, "rotation") || !isValidValue(value, Variable.Type.Quaternion)) return;
                if (value.quaternion_value == null) return;
                if (parent.transform_value.getRotation() == null) parent.transform_value.setRotation(new Quaternion());
                parent.transform_value.getRotation().set(value.quaternion_value);
            }
        }));

        list.add(new CD("scale", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "scale")) return null;
                return new Variable("_nv", parent.transform_value.getScale());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
                if (!isValid(parent, "scale") || !isValidValue(value, Variable.Type.Vector3)) return;
                if (value.vector3_value == null) return;
                if (parent.transform_value.getScale() == null) parent.transform_value.setScale(new Vector3(1, 1, 1));
                parent.transform_value.getScale().set(value.vector3_value);
            }
        }));

        // Global values are computed copies, so they are read-only: the setters do nothing.
        list.add(new CD("globalPosition", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "globalPosition")) return null;
                return new Variable("_nv", parent.transform_value.getGlobalPosition());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
            }
        }));

        list.add(new CD("globalRotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "globalRotation")) return null;
                return new Variable("_nv", parent.transform_value.getGlobalRotation());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
            }
        }));

        list.add(new CD("globalScale", Variable.Type.Vector3, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable parent) {
                if (!isValid(parent, "globalScale")) return null;
                return new Variable("_nv", parent.transform_value.getGlobalScale());
            }

            @Override
            public void set(ObjectScripts scripts, Variable parent, Variable value) {
            }
        }));

        // Built once from the list above. Calling initInterpreteList again replaces both
        // dictionary and constructors.
        dictionary = list.toArray(new CD[list.size()]);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Transform()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                // Only a New-type parent creates a transform; anything else returns null.
                if (callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    return new Variable("", new Transform());
                }
                return null;
            }
        }, 0, Variable.Type.Transform)));
    }
}
