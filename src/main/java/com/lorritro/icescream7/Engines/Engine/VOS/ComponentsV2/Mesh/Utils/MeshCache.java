/*
 * Groups a vertex list, two triangle lists typed ArrayList and List, and a global position,
 * rotation and scale as public fields with no logic. None has an initializer, so each starts null
 * until other code sets it.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils;

import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

import java.util.ArrayList;
import java.util.List;

public class MeshCache {

    public List<Vector3> lastScalledVertices;

    public ArrayList<Triangle> SCALLED_TRIANGLE_ARRAYLIST;
    public List<Triangle> SCALLED_TRIANGLE_LIST;

    public Vector3 GLOBAL_POSITION;
    public Quaternion GLOBAL_ROTATION;
    public Vector3 GLOBAL_SCALE;

}
