/*
 * Holds one mesh's vertex data in three tiers. The first is the plain arrays kept in the @Expose
 * fields: positions, UVs, normals, indices, joints and weights. The second is native float buffers
 * built lazily from those arrays. The third is FloatBuffer copies (the NIOB fields), from which
 * the getXxxVBO methods create VBO objects on demand. update() drives the pipeline: while a model
 * renderer, skinned renderer, gizmo or material bake links this mesh, it starts background
 * threads, queued through the VertexLoaderQueue lists, that rebuild the native buffers, tangents,
 * bitangents and bounding box, and once the copies are prepared it releases each copy whose VBO
 * already exists. The AtomicBoolean flags coordinate those threads with the render side; in
 * particular the VBO getters spin while blockVBO is set. The class also traces rays against the
 * world-space triangles, converts data to triangle and script lists, registers script methods, and
 * loads meshes from .obj or .vertex paths.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Vertex;

import JAVARuntime.AtomicBoolean;
import JAVARuntime.GizmoObject;
import JAVARuntime.Point3;

import com.lorritro.icescream7.Activities.Main.Core.MainCore;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Indices;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Part;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.MeshCache;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Utils.VertexUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Garbageable;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.LaserHit;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.PerfTest;
import com.lorritro.icescream7.Engines.Engine.VOS.Laser.VOS.Ray;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.OffHeap.BufferUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.AABB;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VBO;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VIO;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBIDController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBOController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VIOController;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.FileGUID;
import com.lorritro.icescream7.Utils.ListTryGet;
import com.google.gson.annotations.Expose;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This represents a Vertex Pointer
 * It should store all vertex data
 */
public class Vertex extends Garbageable implements Serializable {

    /**
     * Number of xyz positions, kept equal to VERTICES_ARRAY.length / 3 by the constructor and the
     * position setters; 24 floats give 8. It is serialized, so a loaded mesh carries it even when
     * the array is later dropped.
     */
    @Expose
    public int VERTICES_COUNT;
    /**
     * Index count divided by three; 36 indices give 12 triangles. setIndices(Indices, int[]) and
     * setIndicesPending leave it unchanged, so callers of those keep it consistent themselves.
     */
    @Expose
    public int TRIANGLE_COUNT;
    /**
     * NORMALS_ARRAY.length / 3, set by the constructor and the normal setters; normalize() pads or
     * trims the normals so this matches VERTICES_COUNT.
     */
    @Expose
    public int NORMALS_COUNT;
    /**
     * Two floats per UV, so 10 floats give 5; normalize() forces it to equal VERTICES_COUNT.
     */
    @Expose
    public int UVS_COUNT;

    static final int COORDS_PER_VERTEX = 3;
    /**
     * Byte stride of one position: three coordinates times four bytes per float, which is 12.
     */
    static final int vertexStride = COORDS_PER_VERTEX * 4;

    /**
     * Flat x, y, z triples. It is the source getVERTICES copies into the native VERTICES buffer,
     * and the array the transform helpers (translate, scale) replace.
     */
    @Expose
    private float VERTICES_ARRAY[] = null;
    /**
     * Flat u, v pairs read two at a time by getTEX_COORD, generateTBN (through TEX_COORD) and
     * getUvsJavaList.
     */
    @Expose
    private float TEX_COORD_ARRAY[] = null;
    @Expose
    private float NORMALS_ARRAY[] = null;
    /**
     * Flat index triples, one per triangle. The same data is also split into the indices object;
     * getNativeIndices re-splits from this array when the parts' chunk size is no longer valid.
     */
    @Expose
    private int INDICES_ARRAY[] = null;

    /**
     * Stored and serialized as given by the setters. generateTBN does not read these arrays; it
     * computes TANGENTS and BITANGENTS from positions, UVs and normals.
     */
    @Expose
    private float BINORMALS_ARRAY[];
    @Expose
    private float TANGENTS_ARRAY[];

    /**
     * FloatBuffer copy of the native positions made by generateNIOBuffers. getVertextVBO hands it
     * to VBOController.createVBO, and update() clears and nulls it once verticesVBO exists.
     */
    private FloatBuffer verticesNIOB = null;
    private FloatBuffer uvNIOB = null;
    private FloatBuffer normalsNIOB = null;
    private FloatBuffer tangentsNIOB = null;
    private FloatBuffer bitangentsNIOB = null;
    private FloatBuffer tbnNIOB = null;

    /**
     * Lazily built list caches for the deprecated getXxx_LIST methods. Each is built once from its
     * array and is not rebuilt by the array setters.
     */
    private transient ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3> INDICES_LIST;
    private transient ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3> VERTICES_LIST;
    private transient ArrayList<Vector3> NORMALS_LIST;
    private transient ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2> TEXCOORD_LIST;
    /**
     * Index data split into Parts. getNativeIndices uses only part 0, while getVioArray creates
     * one VIO per part.
     */
    @Expose
    private Indices indices;
    @Expose
    public FileGUID fg;

    /**
     * Created lazily by the getXxxVBO methods from the FloatBuffer copies and destroyed together
     * in invalidateOGLBuffers. As transient fields they are rebuilt after deserialization.
     */
    public transient VBO verticesVBO;
    public transient VBO uvsVBO;
    public transient VBO normalsVBO;
    public transient VBO tangentsVBO;
    public transient VBO bitangentsVBO;
    public transient VBO weightsVBO;
    public transient VBO jointsVBO;

    /**
     * One VIO per index Part, built once in getVioArray and kept until invalidateOGLBuffers, even
     * if the indices are replaced meanwhile.
     */
    public transient VIO[] vioArray;

    /**
     * Holds the results of getTriangleList and getTriangleArrayList; a cached list is reused only
     * while it is non-empty.
     */
    private transient MeshCache triangleListCache = new MeshCache();

    /**
     * Counts as a link in hasLink, so update() keeps generating buffers for a baked mesh that no
     * renderer references.
     */
    public boolean isFromMaterialBake  = false;

    /**
     * Script call tables, filled by initInterpreteList (methods) and getConstructors (the
     * no-argument constructor).
     */
    public static CD[] dictionary;
    public static List<CD> constructors;

    /**
     * Store here the list of links of MR using this Vertex Pointer
     */
    private transient List<ModelLinkReference> modelRenderesLink = Collections.synchronizedList(new LinkedList<ModelLinkReference>());
    /**
     * Same weak-link bookkeeping as modelRenderesLink, for skinned renderers and gizmo objects.
     * The synchronized wrappers let update's worker threads call hasLink while other threads add
     * or remove links.
     */
    private transient List<SkinnedLinkReference> skinnedmodelRenderesLink = Collections.synchronizedList(new LinkedList<SkinnedLinkReference>());
    private transient List<GizmoObjectLinkReference> gizmoObjectLink = Collections.synchronizedList(new LinkedList<GizmoObjectLinkReference>());

    /**
     * When set to true the CPU side arrays and native buffers
     * are dropped once the data they hold has been moved on
     */
    private transient boolean volatileVertex = false;
    /**
     * When this is set to true invalidateBuffers keeps the joints,
     * weights and indices buffers
     */
    public transient boolean dontInvalideBuffers = false;
    /**
     * Raised by setVERTICES_ARRAY, setNORMALS_ARRAY and setTEX_COORD_ARRAY. The next
     * invalidateBuffers then drops the stale native buffer so the getter rebuilds it from the new
     * array; until then getVERTICES and the others still return the old data.
     */
    private transient boolean pendingInvalidateNativeVerticeBuffer = false;
    private transient boolean pendingInvalidateNativeNormalsBuffer = false;
    private transient boolean pendingInvalidateNativeUVBuffer = false;

    /**
     * Engine variable for BP Control
     */
    public AtomicBoolean blockRender = new AtomicBoolean(false);
    /**
     * Set while a worker thread rebuilds the buffers. The position, normal, UV, tangent and
     * bitangent VBO getters busy-wait until it clears, so they never create a VBO from a
     * half-built copy.
     */
    public AtomicBoolean blockVBO = new AtomicBoolean(false);
    /**
     * Raised by invalidateAndGenerateAsync; update() converts it into one full regeneration thread
     * and re-raises it if the links vanish before that thread gets its turn.
     */
    public AtomicBoolean scheduleAsynGenerate = new AtomicBoolean(false);
    /**
     * Set at the end of generateNIOBuffers and cleared by each worker before rebuilding, so
     * update's release phase never frees copies that are still being produced.
     */
    public AtomicBoolean preparedNIOB = new AtomicBoolean(false);

    /**
     * Leaves every array, buffer and count empty; the script constructor Vertex() and
     * deserialization go through here.
     */
    public Vertex() {}

    public boolean useVBOs(){
        return true;
    }

    public void turnVolatile(){
    }

    public boolean isVolatile(){
        return volatileVertex;
    }

    /**
     * Stores the arrays by reference and derives every count from their lengths; for example 24
     * position floats, 12 normal floats, 16 UV floats and 36 indices give 8 vertices, 4 normals, 8
     * UVs and 12 triangles. Because each array's length is read, every argument must be non-null.
     */
    public Vertex(float[] VERTICES, float[] TEX_COORD, float[] NORMALS, int[] INDICES) {
        this.VERTICES_ARRAY = VERTICES;
        this.TEX_COORD_ARRAY = TEX_COORD;
        this.NORMALS_ARRAY = NORMALS;
        this.INDICES_ARRAY = INDICES;

        VERTICES_COUNT = VERTICES.length / 3;
        TRIANGLE_COUNT = INDICES.length / 3;
        NORMALS_COUNT = NORMALS.length / 3;
        UVS_COUNT = TEX_COORD.length / 2;

        indices = new Indices();
        indices.split(INDICES);
    }

    /**
     * Each call does two independent things. If the mesh is linked, it either starts a scheduled
     * full regeneration or, failing that, a lighter rebuild of missing FloatBuffer copies. Then,
     * whether linked or not, if the copies are prepared it starts one release thread per attribute
     * whose VBO already exists. All threads run the same queue protocol: add a VertexReference,
     * then poll every 5 ms while the matching check method returns a positive value.
     */
    public void update(){
        if(hasLink()) {
            // Blocked while blockRender is set, so a request arriving during a running
            // regeneration waits for a later update() call, since the flag stays raised.
            if(scheduleAsynGenerate.get()){
                if(!blockRender.get()){
                    // The request is cleared and blockRender raised before the thread starts, so
                    // the next update() call cannot start a second regeneration for the same mesh.
                    scheduleAsynGenerate.set(false);
                    blockRender.set(true);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // With an empty queue this vertex enqueues itself and proceeds at
                            // once; otherwise it enqueues and waits until checkGenerateVertex
                            // drops to zero.
                            if(!VertexLoaderQueue.toGenerateBuffersList.isEmpty()) {
                                VertexLoaderQueue.toGenerateBuffersList.add(new VertexReference(Vertex.this));
                                try {
                                    while (VertexLoaderQueue.checkGenerateVertex(Vertex.this) > 0) {
                                        try {
                                            // If every link disappears while waiting, the thread
                                            // leaves the queue, releases blockRender and re-raises
                                            // scheduleAsynGenerate, so the regeneration is retried
                                            // once the mesh is linked again.
                                            if (hasLink()) {
                                                Thread.sleep(5);
                                            } else {
                                                VertexLoaderQueue.removeGenerateVertex(Vertex.this);
                                                blockRender.set(false);
                                                scheduleAsynGenerate.set(true);
                                                return;
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                VertexLoaderQueue.toGenerateBuffersList.add(new VertexReference(Vertex.this));
                            }
                            // Same link check after the wait, because links may have been removed
                            // while another vertex was being generated.
                            if(!hasLink()){
                                VertexLoaderQueue.removeGenerateVertex(Vertex.this);
                                blockRender.set(false);
                                scheduleAsynGenerate.set(true);
                                return;
                            }
                            try {
                                // The order matters. preparedNIOB is cleared first so the release
                                // phase stays idle, and blockVBO makes the VBO getters wait.
                                // invalidateBuffers drops native buffers whose arrays were
                                // replaced, so the three getters rebuild them. generateTBN needs
                                // VERTICES and TEX_COORD to exist, generateNIOBuffers copies all
                                // five attributes, and recalculateBoundingBox makes the next
                                // getBoundingBox read the new positions.
                                preparedNIOB.set(false);
                                blockVBO.set(true);
                                invalidateBuffers();
                                getVERTICES();
                                getNORMALS();
                                getTEX_COORD();
                                generateTBN();
                                generateNIOBuffers();
                                recalculateBoundingBox();
                            }catch (Exception | Error e){
                                e.printStackTrace();
                            }
                            // Releasing both flags and the queue entry lets later update() calls
                            // schedule again and lets the next queued vertex proceed.
                            blockRender.set(false);
                            blockVBO.set(false);
                            VertexLoaderQueue.removeGenerateVertex(Vertex.this);
                        }
                    });
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
            }else
            if(((verticesVBO == null && verticesNIOB == null) || (uvsVBO == null && uvNIOB == null)
                    || (normalsVBO == null && normalsNIOB == null) || (tangentsVBO == null && tangentsNIOB == null)
                    || (bitangentsVBO == null && bitangentsNIOB == null)) && !blockVBO.get()){
                // blockVBO is raised before the thread starts so that the next update() call sees
                // it and does not start a duplicate rebuild.
                blockVBO.set(true);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses toGenerateNIOBList. On link loss it simply exits without re-arming,
                        // because this branch re-evaluates its condition on every update() call.
                        if(!VertexLoaderQueue.toGenerateNIOBList.isEmpty()) {
                            VertexLoaderQueue.toGenerateNIOBList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkGenerateNIOBVertex(Vertex.this) > 0) {
                                try {
                                    if (hasLink()) {
                                        Thread.sleep(5);
                                    } else {
                                        VertexLoaderQueue.removeGenerateNIOBVertex(Vertex.this);
                                        blockVBO.set(false);
                                        return;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toGenerateNIOBList.add(new VertexReference(Vertex.this));
                        }
                        try {
                            // Unlike the scheduled path, this rebuild neither drops native buffers
                            // nor resets the bounding box. It rebuilds tangents and the
                            // FloatBuffer copies from whatever native buffers the getters return.
                            preparedNIOB.set(false);
                            getVERTICES();
                            getNORMALS();
                            getTEX_COORD();
                            generateTBN();
                            generateNIOBuffers();
                        }catch (Exception | Error e){
                            e.printStackTrace();
                        }
                        blockVBO.set(false);
                        VertexLoaderQueue.removeGenerateNIOBVertex(Vertex.this);
                    }
                });
                thread.start();
            }
        }
        // Release phase. For each attribute whose VBO exists while its copy is still held, a
        // low-priority thread waits its turn in toClearList, then clears and nulls the copy. The
        // VBO keeps the data, and the non-null VBO stops the rebuild branch above from firing for
        // that attribute.
        if(preparedNIOB.get()){
            if (verticesVBO != null && verticesNIOB != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!VertexLoaderQueue.toClearList.isEmpty()) {
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkToClearVertex(Vertex.this) > 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                        }
                        // Checked again because the copy may already have been nulled while this
                        // thread waited; another release thread started by an earlier update()
                        // call for the same attribute can do that.
                        if(verticesNIOB != null) {
                            verticesNIOB.clear();
                            verticesNIOB = null;
                        }
                        VertexLoaderQueue.removeToClearVertex(Vertex.this);
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            // Same release procedure for the normals copy, guarded by normalsVBO.
            if (normalsVBO != null && normalsNIOB != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!VertexLoaderQueue.toClearList.isEmpty()) {
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkToClearVertex(Vertex.this) > 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                        }
                        if(normalsNIOB != null) {
                            normalsNIOB.clear();
                            normalsNIOB = null;
                        }
                        VertexLoaderQueue.removeToClearVertex(Vertex.this);
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            // Same release procedure for the UV copy, guarded by uvsVBO.
            if (uvsVBO != null && uvNIOB != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!VertexLoaderQueue.toClearList.isEmpty()) {
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkToClearVertex(Vertex.this) > 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                        }
                        if(uvNIOB != null) {
                            uvNIOB.clear();
                            uvNIOB = null;
                        }
                        VertexLoaderQueue.removeToClearVertex(Vertex.this);
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            // Same release procedure for the tangent copy, guarded by tangentsVBO.
            if (tangentsVBO != null && tangentsNIOB != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!VertexLoaderQueue.toClearList.isEmpty()) {
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkToClearVertex(Vertex.this) > 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                        }
                        if(tangentsNIOB != null) {
                            tangentsNIOB.clear();
                            tangentsNIOB = null;
                        }
                        VertexLoaderQueue.removeToClearVertex(Vertex.this);
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
            // Same release procedure for the bitangent copy, guarded by bitangentsVBO.
            if (bitangentsVBO != null && bitangentsNIOB != null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(!VertexLoaderQueue.toClearList.isEmpty()) {
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                            while (VertexLoaderQueue.checkToClearVertex(Vertex.this) > 0) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            VertexLoaderQueue.toClearList.add(new VertexReference(Vertex.this));
                        }
                        if(bitangentsNIOB != null) {
                            bitangentsNIOB.clear();
                            bitangentsNIOB = null;
                        }
                        VertexLoaderQueue.removeToClearVertex(Vertex.this);
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }
    }

    /**
     * Builds the FloatBuffer copies the VBO getters consume. Positions, UVs and normals come
     * through their getters, which create native buffers from the arrays when needed. An attribute
     * with no data keeps whatever copy it had before. When isVolatile() is true, each native
     * buffer is dropped right after its copy is made.
     */
    public void generateNIOBuffers(){
        if(getVERTICES() != null) {
            if (verticesNIOB != null)
                verticesNIOB.clear();
            verticesNIOB = VERTICES.toFloatBuffer();
            if(isVolatile()) {
                VERTICES = null;
            }
        }

        if(getTEX_COORD() != null) {
            if (uvNIOB != null)
                uvNIOB.clear();
            uvNIOB = TEX_COORD.toFloatBuffer();
            if(isVolatile()) {
                TEX_COORD = null;
            }
        }

        if(getNORMALS() != null) {
            if (normalsNIOB != null)
                normalsNIOB.clear();
            normalsNIOB = NORMALS.toFloatBuffer();
            if(isVolatile()) {
                NORMALS = null;
            }
        }
        // TANGENTS and BITANGENTS are read directly because only generateTBN creates them. Call
        // generateTBN first, or the previous tangent copies stay in place.
        if(TANGENTS != null) {
            if (tangentsNIOB != null)
                tangentsNIOB.clear();
            tangentsNIOB = TANGENTS.toFloatBuffer();
            if(isVolatile()) {
                TANGENTS = null;
            }
        }
        if(BITANGENTS != null) {
            if (bitangentsNIOB != null) {
                bitangentsNIOB.clear();
            }
            bitangentsNIOB = BITANGENTS.toFloatBuffer();
            if(isVolatile()) {
                BITANGENTS = null;
            }
        }
        // Raised even if some attributes had no data; update's release phase checks each copy and
        // VBO individually.
        preparedNIOB.set(true);
    }

    /**
     * To be invalided when the buffers are not used by the render pipe line
     */
    public void invalidateBuffers() {
        // With dontInvalideBuffers set, the joints and weights buffers and the index parts
        // survive. Otherwise they are dropped, and getJointsBuffer and getWeightsBuffer rebuild
        // them from the arrays on their next call.
        if(!dontInvalideBuffers) {
            if(jointsBuffer != null){
                jointsBuffer.clear();
            }
            jointsBuffer = null;
            if(weightsBuffer != null){
                weightsBuffer.clear();
            }
            weightsBuffer = null;
            if(indices != null){
                indices.invalidateBuffers();
            }
        }
        if(INDICES_BB != null){
            INDICES_BB.clear();
        }
        INDICES_BB = null;
        // A native buffer is dropped only when its array setter ran since the last call. A mesh
        // whose arrays were not replaced keeps its native buffers, and the getters return them
        // unchanged.
        if (pendingInvalidateNativeVerticeBuffer) {
            VERTICES = null;
            pendingInvalidateNativeVerticeBuffer = false;
        }
        if (pendingInvalidateNativeNormalsBuffer) {
            NORMALS = null;
            pendingInvalidateNativeNormalsBuffer = false;
        }
        if (pendingInvalidateNativeUVBuffer) {
            TEX_COORD = null;
            pendingInvalidateNativeUVBuffer = false;
        }
    }

    /**
     * Destroys only the position VBO; update's rebuild branch then recreates the copy if it was
     * already released.
     */
    @Deprecated
    public void invalidateOGLVerticeVBO() {
        if (verticesVBO != null) {
            verticesVBO.destroy();
        }
        verticesVBO = null;
    }

    @Deprecated
    public void invalidateOGLNormalVBO(){
        if (normalsVBO != null) {
            normalsVBO.destroy();
        }
        normalsVBO = null;
    }

    /**
     * To be invalided when the buffers are not used by the render pipe line
     */
    public void invalidateOGLBuffers() {
        // Destroys and nulls every VIO and all seven VBOs. The next getVioArray and getXxxVBO
        // calls create new ones, from the current copies for the five attribute VBOs; copies that
        // were already released must first be rebuilt by update(). Arrays and native buffers are
        // left untouched.
        if (vioArray != null) {
            for(VIO vio : vioArray) {
                if(vio != null) {
                    vio.destroy();
                }
            }
        }
        vioArray = null;
        if (verticesVBO != null) {
            verticesVBO.destroy();
        }
        verticesVBO = null;
        if (normalsVBO != null) {
            normalsVBO.destroy();
        }
        normalsVBO = null;
        if (uvsVBO != null) {
            uvsVBO.destroy();
        }
        uvsVBO = null;
        if (tangentsVBO != null) {
            tangentsVBO.destroy();
        }
        tangentsVBO = null;
        if (bitangentsVBO != null) {
            bitangentsVBO.destroy();
        }
        bitangentsVBO = null;
        if(jointsVBO != null){
            jointsVBO.destroy();
        }
        jointsVBO = null;
        if(weightsVBO != null){
            weightsVBO.destroy();
        }
        weightsVBO = null;
    }

    /**
     * Only raises the request flag. The work happens in a later update() call, and only while
     * hasLink() is true; the script method apply() goes through here.
     */
    public void invalidateAndGenerateAsync(){
        if(!scheduleAsynGenerate.get()) {
            scheduleAsynGenerate.set(true);
        }
    }

    /**
     * Accepts null, which gives a count of 0. The native buffer is not replaced here; the pending
     * flag makes the next invalidateBuffers drop it. Example: 9 floats give VERTICES_COUNT 3.
     */
    public void setVERTICES_ARRAY(float[] VERTICES_ARRAY) {
        this.VERTICES_ARRAY = VERTICES_ARRAY;
        VERTICES_COUNT = VERTICES_ARRAY != null ? VERTICES_ARRAY.length/3 : 0;
        pendingInvalidateNativeVerticeBuffer = true;
    }

    /**
     * Null gives a count of 0; 10 floats give UVS_COUNT 5. Marks the UV native buffer for dropping
     * on the next invalidateBuffers.
     */
    public void setTEX_COORD_ARRAY(float[] TEX_COORD_ARRAY) {
        this.TEX_COORD_ARRAY = TEX_COORD_ARRAY;
        UVS_COUNT = TEX_COORD_ARRAY != null ? TEX_COORD_ARRAY.length / 2 : 0;
        pendingInvalidateNativeUVBuffer = true;
    }

    /**
     * Same contract as setVERTICES_ARRAY, for normals: three floats per normal, and null gives a
     * count of 0.
     */
    public void setNORMALS_ARRAY(float[] NORMALS_ARRAY) {
        this.NORMALS_ARRAY = NORMALS_ARRAY;
        NORMALS_COUNT = NORMALS_ARRAY != null ? NORMALS_ARRAY.length / 3 : 0;
        pendingInvalidateNativeNormalsBuffer = true;
    }

    /**
     * Binormals and tangents only replace the stored arrays; they update no counts and no pending
     * flags.
     */
    public void setBINORMALS_ARRAY(float[] BINORMALS_ARRAY) {
        this.BINORMALS_ARRAY = BINORMALS_ARRAY;
    }

    public void setTANGENTS_ARRAY(float[] TANGENTS_ARRAY) {
        this.TANGENTS_ARRAY = TANGENTS_ARRAY;
    }

    /**
     * Leaves an Indices with no parts, so getNativeIndices returns null. traceRay then reports no
     * hit, and generateTBN prints an error and produces no tangents.
     */
    public void setIndicesNull(){
        INDICES_ARRAY = null;
        indices = new Indices();
        TRIANGLE_COUNT = 0;
    }

    /**
     * INDICES must not be null, since its length is read. Six indices give TRIANGLE_COUNT 2. The
     * VIOs and triangle caches built earlier are kept.
     */
    public void setIndices(int[] INDICES){
        INDICES_ARRAY = INDICES;
        indices = new Indices();
        indices.split(INDICES);
        TRIANGLE_COUNT = INDICES.length / 3;
    }

    /**
     * Splits a native copy of the IntBuffer; INDICES_ARRAY keeps its previous value, and that
     * array is the one getNativeIndices re-splits from.
     */
    @Deprecated
    public void setIndices(IntBuffer INDICES){
        indices = new Indices();
        indices.split(BufferUtils.createNativeIntBuffer(INDICES));
        TRIANGLE_COUNT = INDICES.capacity() / 3;
    }

    /**
     * Splits the native buffer directly and takes the count from its capacity, so 36 ints give 12
     * triangles.
     */
    public void setIndices(NativeIntBuffer INDICES){
        indices = new Indices();
        indices.split(INDICES);
        TRIANGLE_COUNT = INDICES.capacity() / 3;
    }

    /**
     * Adopts both objects as given, without recomputing TRIANGLE_COUNT, so the caller keeps the
     * array, the parts and the count consistent.
     */
    public void setIndices(Indices indices, int[] INDICES_ARRAY){
        this.indices = indices;
        this.INDICES_ARRAY = INDICES_ARRAY;
    }
    /**
     * Replaces only the array. The indices object keeps its parts, and getNativeIndices re-splits
     * from this array only when isValideCHunkSize() reports false.
     */
    public void setIndicesPending(int[] INDICES_ARRAY){
        this.INDICES_ARRAY = INDICES_ARRAY;
    }
    /**
     * Copies the buffer into a new native buffer and derives the count from its capacity.
     * VERTICES_ARRAY is left as it was, so the two can disagree until one of them is replaced.
     */
    @Deprecated
    public void setVERTICES(FloatBuffer VERTICES) {
        this.VERTICES = BufferUtils.createNativeFloatBuffer(VERTICES);
        VERTICES_COUNT = VERTICES.capacity()/3;
    }
    /**
     * Adopts the native buffer by reference, so later writes to it through other holders show up
     * in this mesh.
     */
    public void setVERTICES(NativeFloatBuffer VERTICES) {
        this.VERTICES = VERTICES;
        VERTICES_COUNT = VERTICES.capacity()/3;
    }
    @Deprecated
    public void setTEX_COORD(FloatBuffer TEX_COORD) {
        this.TEX_COORD = BufferUtils.createNativeFloatBuffer(TEX_COORD);
        UVS_COUNT = TEX_COORD.capacity() / 2;
    }
    public void setTEX_COORD(NativeFloatBuffer TEX_COORD) {
        this.TEX_COORD = TEX_COORD;
        UVS_COUNT = TEX_COORD.capacity() / 2;
    }
    @Deprecated
    public void setNORMALS(FloatBuffer NORMALS) {
        this.NORMALS = BufferUtils.createNativeFloatBuffer(NORMALS);
        NORMALS_COUNT = NORMALS.capacity() / 3;
    }
    public void setNORMALS(NativeFloatBuffer NORMALS) {
        this.NORMALS = NORMALS;
        NORMALS_COUNT = NORMALS.capacity() / 3;
    }

    /**
     * Cycles xyz through 0, 1, 2 to pick the component of the offset for each float; for example
     * (1, 2, 3) moved by (10, 0, -1) becomes (11, 2, 2). The result is a fresh array, so anyone
     * holding the old array from getVERTICES_ARRAY keeps the old values. Afterwards every VBO and
     * VIO is destroyed. VERTICES_ARRAY must be non-null.
     */
    public void translate(Vector3 translate) {
        float temp[] = new float[VERTICES_ARRAY.length];
        int xyz = 0;
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            if (xyz == 0) {
                temp[i] = VERTICES_ARRAY[i] + translate.x;
            } else if (xyz == 1) {
                temp[i] = VERTICES_ARRAY[i] + translate.y;
            } else if (xyz == 2) {
                temp[i] = VERTICES_ARRAY[i] + translate.z;
            }
            xyz++;
            if (xyz > 2)
                xyz = 0;
        }
        this.VERTICES_ARRAY = temp;
        invalidateOGLBuffers();
    }

    /**
     * Multiplies every coordinate by the same factor, so 2 turns (1, 2, 3) into (2, 4, 6). It
     * builds a new array and then destroys the VBOs and VIOs.
     */
    public void scale(float scale) {
        float temp[] = new float[VERTICES_ARRAY.length];
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            temp[i] = VERTICES_ARRAY[i] * scale;
        }
        this.VERTICES_ARRAY = temp;
        invalidateOGLBuffers();
    }

    /**
     * Per-axis scale using the same component cycling as translate; for example (1, 2, 3) scaled
     * by (2, 1, 0) becomes (2, 2, 0).
     */
    public void scale(Vector3 vector3) {
        float temp[] = new float[VERTICES_ARRAY.length];
        int xyz = 0;
        for (int i = 0; i < VERTICES_ARRAY.length; i++) {
            if (xyz == 0) {
                temp[i] = VERTICES_ARRAY[i] * vector3.x;
            } else if (xyz == 1) {
                temp[i] = VERTICES_ARRAY[i] * vector3.y;
            } else if (xyz == 2) {
                temp[i] = VERTICES_ARRAY[i] * vector3.z;
            }
            xyz++;
            if (xyz > 2)
                xyz = 0;
        }
        this.VERTICES_ARRAY = temp;
        invalidateOGLBuffers();
    }
    /**
     * Prefers the native buffer, then the array, and throws a RuntimeException when neither
     * exists. Each loop pass consumes one triple: the body advances i twice and the for statement
     * once more. Each point is multiplied by a Matrix4f built from the sixteen given floats.
     */
    @Deprecated
    public NativeFloatBuffer getCollisionVerticesFB(float[] modelMatrix){
        if(VERTICES != null){
            NativeFloatBuffer collisionVertices = BufferUtils.createNativeFloatBuffer(VERTICES.capacity() * 4);
            collisionVertices.position(0);
            Matrix4f matrix = new Matrix4f(modelMatrix);
            Vector3f temp = new Vector3f();
            for (int i = 0; i < VERTICES.capacity(); i++) {
                temp.x = VERTICES.get(i);
                i++;
                temp.y = VERTICES.get(i);
                i++;
                temp.z = VERTICES.get(i);
                Vector3f dnewV = matrix.mult(temp, temp);
                collisionVertices.put(dnewV.x);
                collisionVertices.put(dnewV.y);
                collisionVertices.put(dnewV.z);
            }
            return collisionVertices;
        }else if(VERTICES_ARRAY != null) {
            float temp[] = new float[VERTICES_ARRAY.length];
            Matrix4f matrix = new Matrix4f(modelMatrix);
            Vector3f temp1 = new Vector3f();
            for (int i = 0; i < VERTICES_ARRAY.length; i++) {
                temp1.x = VERTICES_ARRAY[i];
                i++;
                temp1.y = VERTICES_ARRAY[i];
                i++;
                temp1.z = VERTICES_ARRAY[i];
                Vector3f dnewV = matrix.mult(temp1, temp1);
                temp[i - 2] = dnewV.x;
                temp[i - 1] = dnewV.y;
                temp[i] = dnewV.z;
            }
            return BufferUtils.createNativeFloatBuffer(temp);
        }else{
            throw new RuntimeException("Ops!");
        }
    }

    /**
     * Returns the IntBuffer of the first part only, so traceRay and generateTBN see the indices of
     * part 0. It returns null when there is no indices object, when it has no parts, or when
     * reading the part throws.
     */
    public NativeIntBuffer getNativeIndices(){
        if (indices != null){
            if (!getIndices().isValideCHunkSize() && getINDICES_ARRAY() != null){
                indices.invalidateBuffers();
                indices.split(getINDICES_ARRAY());
            }
            if (!indices.getParts().isEmpty()) {
                try {
                    Part part = indices.getParts().get(0);
                    if (part != null) {
                        return part.getIntBuffer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the native buffer from the array on first use and rewinds it on every call, so
     * relative reads by callers start at the first float. When isVolatile() is true, the array is
     * dropped after copying and VERTICES_COUNT keeps the count.
     */
    public NativeFloatBuffer getVERTICES() {
        if(VERTICES == null) {
            if(VERTICES_ARRAY != null) {
                VERTICES = BufferUtils.createNativeFloatBuffer(VERTICES_ARRAY);
                if (isVolatile() && VERTICES_ARRAY != null) {
                    if(VERTICES_ARRAY != null) {
                        VERTICES_COUNT = getVERTICES_COUNT();
                        VERTICES_ARRAY = null;
                    }
                }
            }
        }
        if (VERTICES != null) {
            VERTICES.position(0);
        }
        return VERTICES;
    }

    /**
     * Same lazy build and rewind as getVERTICES, for the UV pairs.
     */
    public NativeFloatBuffer getTEX_COORD() {
        if(TEX_COORD == null) {
            if(TEX_COORD_ARRAY != null) {
                TEX_COORD = BufferUtils.createNativeFloatBuffer(TEX_COORD_ARRAY);
                if (isVolatile() && TEX_COORD_ARRAY != null) {
                    TEX_COORD_ARRAY = null;
                }
            }
        }
        if (TEX_COORD != null) {
            TEX_COORD.position(0);
        }
        return TEX_COORD;
    }

    /**
     * Same lazy build and rewind as getVERTICES, for the normals.
     */
    public NativeFloatBuffer getNORMALS() {
        if(NORMALS == null) {
            if(NORMALS_ARRAY != null) {
                NORMALS = BufferUtils.createNativeFloatBuffer(NORMALS_ARRAY);
                if (isVolatile() && NORMALS_ARRAY != null){
                    NORMALS_ARRAY = null;
                }
            }
        }
        if (NORMALS != null) {
            NORMALS.position(0);
        }
        return NORMALS;
    }

    public Indices getIndices(){
        return indices;
    }

    public float[] getVERTICES_ARRAY(){
        return VERTICES_ARRAY;
    }

    public float[] getTEX_COORD_ARRAY(){
        return TEX_COORD_ARRAY;
    }

    public float[] getNORMALS_ARRAY(){
        return NORMALS_ARRAY;
    }

    public int[] getINDICES_ARRAY(){
        return INDICES_ARRAY;
    }

    public int getVERTICES_COUNT(){
        return VERTICES_COUNT;
    }

    public int getTRIANGLE_COUNT() {
        return TRIANGLE_COUNT;
    }

    @Deprecated
    public ArrayList<Vector3> getVERTICES_LIST(){
        // Converts the position array into Vector3 objects once; later array changes are not
        // reflected in the cached list.
        if(VERTICES_LIST == null){
            VERTICES_LIST = Mathf.ConvertToVector3Array(VERTICES_ARRAY);
        }
        return VERTICES_LIST;
    }

    @Deprecated
    public ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3> getINDICES_LIST(){
        if(INDICES_LIST == null){
            INDICES_LIST = Mathf.ConvertToVector3Array(INDICES_ARRAY);
        }
        return INDICES_LIST;
    }

    @Deprecated
    public ArrayList<Vector3> getNORMALS_LIST(){
        if(NORMALS_LIST == null){
            NORMALS_LIST = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
        }
        return NORMALS_LIST;
    }
    @Deprecated
    public ArrayList<com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2> getTEXCOORD_LIST(){
        if(TEXCOORD_LIST == null){
            TEXCOORD_LIST = Mathf.ConvertToVector2Array(TEX_COORD_ARRAY);
        }
        return TEXCOORD_LIST;
    }

    /**
     * Returns the cached list when it is non-empty; otherwise it builds one Triangle per index
     * triple, using clones so that callers cannot alter the cached vertex list. Normals are taken
     * one per accepted triangle, not per vertex: the y-th normal triple goes to the y-th triangle,
     * with a clone of v0 used when normals run out. Only the first index of a triple is checked
     * against the vertex count; for example, with 4 vertices, the triples [0,1,2] and [9,1,2]
     * yield one triangle, which gets normal 0.
     */
    public List<Triangle> getTriangleList(){
        if(triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST != null && triangleListCache.SCALLED_TRIANGLE_LIST.size() > 0){
            return triangleListCache.SCALLED_TRIANGLE_LIST;
        }else {
            //INDICE -> VERTICE
            List<Triangle> list = new LinkedList<Triangle>();
            int[] triangles_indice = INDICES_ARRAY;
            List<Vector3> verticesV = getVERTICES_LIST();
            List<Vector3> normals = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
            if(triangles_indice != null && verticesV != null) {
                int y = 0;
                for (int x = 0; x < triangles_indice.length; x += 3) {
                    if (triangles_indice.length > x && verticesV.size() > triangles_indice[x]) {
                        Vector3 normal = null;
                        if(normals != null && normals.size() > y) {
                            normal = normals.get(y);
                        }
                        Vector3 v0 = verticesV.get(triangles_indice[x]).clone();
                        Vector3 v1 = verticesV.get(triangles_indice[x + 1]).clone();
                        Vector3 v2 = verticesV.get(triangles_indice[x + 2]).clone();
                        if(normal == null){
                            if(v0 != null){
                                normal = v0.clone();
                            }else{
                                normal = new Vector3(0, 1, 0);
                            }
                        }
                        Triangle triangle = new Triangle(v0, v1, v2, normal);
                        list.add(triangle);
                        y++;
                    }
                }
                // An empty result is stored too, but the check above rebuilds it on the next call
                // because the cache is reused only when non-empty.
                triangleListCache.SCALLED_TRIANGLE_LIST = list;
            } else {
                // Missing indices or positions give an empty list plus a console error, not an
                // exception.
                Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
            }
            return list;
        }
    }

    /**
     * Wraps each index triple in a JAVARuntime.Vector3 with float components; for example
     * [0,1,2,2,3,0] gives (0,1,2) and (2,3,0). A null array gives an empty list, while a length
     * that is not a multiple of three throws ArrayIndexOutOfBoundsException.
     */
    public ArrayList<JAVARuntime.Vector3> getTriangleJavaList() {
        ArrayList<JAVARuntime.Vector3> list = new ArrayList<JAVARuntime.Vector3>();
        int[] triangles_indice = INDICES_ARRAY;
        if(triangles_indice != null) {
            for (int x = 0; x < triangles_indice.length; x += 3) {
                list.add(new JAVARuntime.Vector3(triangles_indice[x], triangles_indice[x + 1], triangles_indice[x + 2]));
            }
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return list;
    }

    /**
     * Same triple grouping as getTriangleJavaList, applied to the normal floats.
     */
    public ArrayList<JAVARuntime.Vector3> getNormalsJavaList() {
        ArrayList<JAVARuntime.Vector3> list = new ArrayList<JAVARuntime.Vector3>();
        float[] triangles_indice = NORMALS_ARRAY;
        if(triangles_indice != null) {
            for (int x = 0; x < triangles_indice.length; x += 3) {
                list.add(new JAVARuntime.Vector3(triangles_indice[x], triangles_indice[x + 1], triangles_indice[x + 2]));
            }
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return list;
    }

    /**
     * Groups UV floats in pairs, so 8 floats give 4 Vector2 entries; an odd length throws at the
     * last pair.
     */
    public ArrayList<JAVARuntime.Vector2> getUvsJavaList() {
        ArrayList<JAVARuntime.Vector2> list = new ArrayList<JAVARuntime.Vector2>();
        if(TEX_COORD_ARRAY != null) {
            for (int x = 0; x < TEX_COORD_ARRAY.length; x += 2) {
                list.add(new JAVARuntime.Vector2(TEX_COORD_ARRAY[x], TEX_COORD_ARRAY[x + 1]));
            }
        } else {
            Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
        }
        return list;
    }

    /**
     * Works like getTriangleList but needs normals: without them it logs and returns an empty
     * list. Triangles stop being added once the normal triples run out, because y must stay below
     * their count.
     */
    public ArrayList<Triangle> getTriangleArrayList(){
        if(triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST != null && triangleListCache.SCALLED_TRIANGLE_ARRAYLIST.size() > 0){
            return triangleListCache.SCALLED_TRIANGLE_ARRAYLIST;
        }else {
            //INDICE -> VERTICE
            ArrayList<Triangle> list = new ArrayList<Triangle>();
            int[] triangles_indice = INDICES_ARRAY;
            List<Vector3> verticesV = getVERTICES_LIST();
            List<Vector3> normals = Mathf.ConvertToVector3Array(NORMALS_ARRAY);
            if(triangles_indice != null && verticesV != null && normals != null) {
                int y = 0;
                for (int x = 0; x < triangles_indice.length; x += 3) {
                    if (triangles_indice.length > x && verticesV.size() > triangles_indice[x] && normals.size() > y) {
                        Vector3 v0 = verticesV.get(triangles_indice[x]).clone();
                        Vector3 v1 = verticesV.get(triangles_indice[x + 1]).clone();
                        Vector3 v2 = verticesV.get(triangles_indice[x + 2]).clone();
                        Triangle triangle = new Triangle(v0, v1, v2, normals.get(y));
                        list.add(triangle);
                        y++;
                    }
                }
                triangleListCache.SCALLED_TRIANGLE_ARRAYLIST = list;
            } else {
                Core.console.LogError("COULD NOT GENERATE TRIANGLES LIST");
            }
            return list;
        }
    }

    /**
     * AABB of non transformed vertices
     */
    @Expose
    private AABB boundingBox;
    /**
     * Larger of lengthMax() and lengthMin() of the box. It is serialized along with
     * boundingSizeCalculated, so a loaded mesh reuses the stored value until
     * recalculateBoundingBox clears the flag.
     */
    @Expose
    private float boundingSize;
    @Expose
    private boolean boundingSizeCalculated;
    /**
     * Starts from fixed extents and lets VertexUtils fit them to the native buffer if one exists,
     * else to the array. With neither, the starting extents are returned and cached. Exceptions
     * are printed, and the box is cached whatever the outcome.
     */
    public AABB getBoundingBox() {
        if (boundingBox == null) {
            boundingBox = new AABB(-999999, -999999, -999999, 999999, 999999, 999999);
            try {
                if (VERTICES != null) {
                    VertexUtils.calculateBoundingBox(VERTICES, boundingBox);
                } else if (getVERTICES_ARRAY() != null) {
                    VertexUtils.calculateBoundingBox(getVERTICES_ARRAY(), boundingBox);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return boundingBox;
    }

    /**
     * Computes the value once through getBoundingBox and then returns the cached float until
     * recalculateBoundingBox runs.
     */
    public float getBoundingSize(){
        try {
            if (!boundingSizeCalculated) {
                getBoundingBox();
                boundingSize = Mathf.maxFromTwo(boundingBox.lengthMax(), boundingBox.lengthMin());
                boundingSizeCalculated = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return boundingSize;
    }

    /**
     * Clears both caches so the next getBoundingBox and getBoundingSize calls recompute them from
     * the current positions; the scheduled regeneration in update() calls this after rebuilding
     * buffers.
     */
    public void recalculateBoundingBox(){
        boundingBox = null;
        boundingSizeCalculated = false;
    }

    /**
     * Spins until no worker holds blockVBO, then creates the VBO once from the FloatBuffer copy.
     * It returns null while no copy exists yet; update() produces one on a later call while the
     * mesh is linked.
     */
    public VBO getVertextVBO(VBIDController vbidController, VBOController vboController) {
        while (blockVBO.get()){}
        if (verticesVBO == null) {
            if (verticesNIOB != null) {
                verticesVBO = vboController.createVBO(vbidController, verticesNIOB);
                if(isVolatile()) {
                    VERTICES_ARRAY = null;
                }
            }
        }
        return verticesVBO;
    }

    /**
     * Same wait-then-create rule as getVertextVBO, for normals; when isVolatile() is true it drops
     * NORMALS_ARRAY after creating the VBO.
     */
    public VBO getNormalsVBO(VBIDController vbidController, VBOController vboController) {
        while (blockVBO.get()){}
        if(normalsVBO == null) {
            if(normalsNIOB != null) {
                normalsVBO = vboController.createVBO(vbidController, normalsNIOB);
                if(isVolatile()) {
                    NORMALS_ARRAY = null;
                }
            }
        }
        return normalsVBO;
    }

    /**
     * Same wait-then-create rule for UVs, dropping TEX_COORD_ARRAY after creation when
     * isVolatile() is true.
     */
    public VBO getUVsVBO(VBIDController vbidController, VBOController vboController) {
        while (blockVBO.get()){}
        if(uvsVBO == null) {
            if(uvNIOB != null) {
                uvsVBO = vboController.createVBO(vbidController, uvNIOB);
                if(isVolatile()) {
                    TEX_COORD_ARRAY = null;
                }
            }
        }
        return uvsVBO;
    }

    /**
     * Same wait-then-create rule for tangents; no array is dropped because tangents exist only as
     * generated buffers.
     */
    public VBO getTangentsVBO(VBIDController vbidController, VBOController vboController) {
        while (blockVBO.get()){}
        if(tangentsVBO == null) {
            if(tangentsNIOB != null) {
                tangentsVBO = vboController.createVBO(vbidController, tangentsNIOB);
            }
        }
        return tangentsVBO;
    }

    /**
     * Same wait-then-create rule for bitangents.
     */
    public VBO getBitangentsVBO(VBIDController vbidController, VBOController vboController) {
        while (blockVBO.get()){}
        if(bitangentsVBO == null) {
            if(bitangentsNIOB != null) {
                bitangentsVBO = vboController.createVBO(vbidController, bitangentsNIOB);
            }
        }
        return bitangentsVBO;
    }

    /**
     * Creates one VIO per index Part with that part's triangle count, once. It does not wait on
     * blockVBO, and the array stays as built until invalidateOGLBuffers clears it.
     */
    public VIO[] getVioArray(VBIDController vbidController, VIOController vioController){
        if(vioArray == null && getIndices() != null){
            vioArray = new VIO[getIndices().getParts().size()];
            for(int i = 0; i < vioArray.length; i++){
                vioArray[i] = vioController.createVIO(vbidController, getIndices().getParts().get(i).getIntBuffer(), getIndices().getParts().get(i).triangleCount);
            }
        }
        return vioArray;
    }

    /**
     * Forces the normals to the same float count as the positions and the UVs to two floats per
     * vertex, copying what fits and zero-filling the rest. Example: 4 vertices (12 floats) with 3
     * UV pairs (6 floats) produce 8 UV floats whose last pair is (0, 0). It goes through the
     * setters, so the counts and pending flags update. Nothing happens without positions.
     */
    public void normalize(){
        if(VERTICES_ARRAY != null) {
            final int verticesLength = VERTICES_ARRAY.length;
            if (NORMALS_ARRAY != null) {
                final int normalsLength = NORMALS_ARRAY.length;
                int expectedDiferenceNormal = (verticesLength - normalsLength);
                if (expectedDiferenceNormal != 0) {
                    //Aplly normalization
                    float[] newNormals = new float[verticesLength];
                    for (int x = 0; x < newNormals.length; x++) {
                        if (NORMALS_ARRAY.length > x) {
                            newNormals[x] = NORMALS_ARRAY[x];
                        }
                    }
                    setNORMALS_ARRAY(newNormals);
                }
            }
            if (TEX_COORD_ARRAY != null) {
                final int uvsLength = TEX_COORD_ARRAY.length;
                int expectedDiferenceUvs = ((verticesLength / 3)  - uvsLength / 2);
                if (expectedDiferenceUvs != 0) {
                    //Aplly normalization
                    float[] newUvs = new float[(verticesLength / 3) * 2];
                    for (int x = 0; x < newUvs.length; x++) {
                        if (TEX_COORD_ARRAY.length > x) {
                            newUvs[x] = TEX_COORD_ARRAY[x];
                        }
                    }
                    setTEX_COORD_ARRAY(newUvs);
                }
            }
        }
    }

    /**
     * This will be used to send to render information
     */
    public void addLink(ModelRenderer modelRenderer) {
        // Scans for a live entry already pointing at this renderer and returns without adding a
        // duplicate. Entries whose weakTest() fails are skipped but kept; validateLinks prunes
        // them.
        for (int i = 0; i < modelRenderesLink.size(); i++) {
            ModelLinkReference mr = ListTryGet.tryGet(i, modelRenderesLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == modelRenderer) {
                        return;
                    }
                }
            }
        }
        modelRenderesLink.add(new ModelLinkReference(modelRenderer));
    }

    public void removeLink(ModelRenderer modelRenderer) {
        // Removes the first live entry that refers to this renderer and stops.
        for (int i = 0; i < modelRenderesLink.size(); i++) {
            ModelLinkReference mr = ListTryGet.tryGet(i, modelRenderesLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == modelRenderer) {
                        modelRenderesLink.remove(mr);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same duplicate check as the ModelRenderer overload, against the skinned link list.
     */
    public void addLink(SkinnedModelRenderer modelRenderer) {
        for (int i = 0; i < skinnedmodelRenderesLink.size(); i++) {
            SkinnedLinkReference mr = ListTryGet.tryGet(i, skinnedmodelRenderesLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == modelRenderer) {
                        return;
                    }
                }
            }
        }
        skinnedmodelRenderesLink.add(new SkinnedLinkReference(modelRenderer));
    }

    /**
     * Same single-entry removal, from the skinned link list.
     */
    public void removeLink(SkinnedModelRenderer modelRenderer) {
        for (int i = 0; i < skinnedmodelRenderesLink.size(); i++) {
            SkinnedLinkReference mr = ListTryGet.tryGet(i, skinnedmodelRenderesLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == modelRenderer) {
                        skinnedmodelRenderesLink.remove(mr);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same duplicate check, against the gizmo link list.
     */
    public void addLink(GizmoObject gizmoObject) {
        for (int i = 0; i < gizmoObjectLink.size(); i++) {
            GizmoObjectLinkReference mr = ListTryGet.tryGet(i, gizmoObjectLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == gizmoObject) {
                        return;
                    }
                }
            }
        }
        gizmoObjectLink.add(new GizmoObjectLinkReference(gizmoObject));
    }

    /**
     * Same single-entry removal, from the gizmo link list.
     */
    public void removeLink(GizmoObject gizmoObject) {
        for (int i = 0; i < gizmoObjectLink.size(); i++) {
            GizmoObjectLinkReference mr = ListTryGet.tryGet(i, gizmoObjectLink);
            if (mr != null) {
                if (mr.weakTest()) {
                    if (mr.weakMR.get() == gizmoObject) {
                        gizmoObjectLink.remove(mr);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collects entries that fail validate() and removes them in one removeAll after the scan, so
     * indices do not shift during the loop. Only the model and skinned lists are pruned here; the
     * gizmo list is not.
     */
    public void validateLinks() {
        if (!modelRenderesLink.isEmpty()) {
            List<ModelLinkReference> toDelete = new LinkedList<ModelLinkReference>();
            for (int i = 0; i < modelRenderesLink.size(); i++) {
                ModelLinkReference mr = ListTryGet.tryGet(i, modelRenderesLink);
                if (mr != null) {
                    if (!mr.validate()) {
                        toDelete.add(mr);
                    }
                }
            }
            modelRenderesLink.removeAll(toDelete);
        }
        if (!skinnedmodelRenderesLink.isEmpty()) {
            List<SkinnedLinkReference> toDelete = new LinkedList<SkinnedLinkReference>();
            for (int i = 0; i < skinnedmodelRenderesLink.size(); i++) {
                SkinnedLinkReference mr = ListTryGet.tryGet(i, skinnedmodelRenderesLink);
                if (mr != null) {
                    if (!mr.validate()) {
                        toDelete.add(mr);
                    }
                }
            }
            skinnedmodelRenderesLink.removeAll(toDelete);
        }
    }

    /**
     * True for a material-bake mesh or when any link list is non-empty. Entries whose referent is
     * gone still count until validateLinks removes them. update() reads this to decide whether to
     * generate buffers.
     */
    public boolean hasLink() {
        return isFromMaterialBake || !getModelRenderesLink().isEmpty() || !getSkinnedmodelRenderesLink().isEmpty() || !getGizmoObjectLink().isEmpty();
    }

    public List<ModelLinkReference> getModelRenderesLink() {
        return modelRenderesLink;
    }

    public List<SkinnedLinkReference> getSkinnedmodelRenderesLink() {
        return skinnedmodelRenderesLink;
    }

    public List<GizmoObjectLinkReference> getGizmoObjectLink() {
        return gizmoObjectLink;
    }

    /**
     * Tests the ray against every triangle of index part 0 after moving it into world space, and
     * keeps the nearest hit. It returns null without indices, or when the nearest hit lies beyond
     * a positive ray.distance. The hit point is the origin plus the normalized direction times the
     * distance; for example origin (0,0,0), direction (0,0,2) and distance 5 give (0,0,5).
     */
    public LaserHit traceRay(Transform transform, Ray ray){
        final NativeFloatBuffer vertices = getVERTICES();
        final NativeIntBuffer indices = getNativeIndices();
        if (indices == null) {
            return null;
        }

        // The transform's global matrix moves each local-space triangle into world space before
        // the intersection test.
        Matrix4f globalMat = new Matrix4f(transform.getMatrixPack().getGlobalMatrix());
        Vector3f jmeVB = new Vector3f();
        Vector3f jmeUVB = new Vector3f();
        Vector3f jmeVC = new Vector3f();
        Point3 point = new Point3();
        Vector3 venderVBA = new Vector3();
        int vindex;
        VertexLaserTriangle bestTriangle = null;

    for(int x = 0; x < indices.capacity(); x+=3){
        point.setX(indices.get(x + 0));
        point.setY(indices.get(x + 1));
        point.setZ(indices.get(x + 2));

        //VERTICES FROM FLOAT BUFFER
        vindex = point.getX() * 3;
        jmeVB.x = vertices.get(vindex);
        jmeVB.y = vertices.get(vindex + 1);
        jmeVB.z = vertices.get(vindex + 2);

        // Select vertex position attribute
        vindex = point.getY() * 3;
        jmeUVB.x = vertices.get(vindex);
        jmeUVB.y = vertices.get(vindex + 1);
        jmeUVB.z = vertices.get(vindex + 2);

        vindex = point.getZ() * 3;
        jmeVC.x = vertices.get(vindex);
        jmeVC.y = vertices.get(vindex + 1);
        jmeVC.z = vertices.get(vindex + 2);

        // Transform triangle by world
        jmeVB = globalMat.mult(jmeVB, jmeVB);
        jmeUVB = globalMat.mult(jmeUVB, jmeUVB);
        jmeVC = globalMat.mult(jmeVC, jmeVC);

        Vector3 venderNormal = null;
        // The face normal comes from the world-space corners, so it follows the transform; it is
        // normalized only when the triangle is hit.
        venderNormal = Vector3.triangleNormal(jmeVB, jmeUVB, jmeVC);
        venderVBA.set(venderNormal);


        Triangle tri = new Triangle();
        tri.v0.set(jmeVB);
        tri.v1.set(jmeUVB);
        tri.v2.set(jmeVC);
        tri.normal.set(venderVBA);

        float distance = PerfTest.rayTriangleIntersect(ray, tri.v0, tri.v1, tri.v2);
        // Only non-negative distances from PerfTest.rayTriangleIntersect count as hits.
        if(distance >= 0){
            VertexLaserTriangle laserTriangle = new VertexLaserTriangle();
            laserTriangle.v0.set(tri.v0);
            laserTriangle.v1.set(tri.v1);
            laserTriangle.v2.set(tri.v2);
            laserTriangle.normal.set(tri.normal);
            laserTriangle.normal.selfNormalize();
            laserTriangle.distance = distance;
            if(bestTriangle == null){
                bestTriangle = laserTriangle;
            }else{
                // The comparison uses <=, so when two triangles are equally near, the one later in
                // the index order wins.
                if(laserTriangle.distance <= bestTriangle.distance){
                    bestTriangle = laserTriangle;
                }
            }
        }
    }

        if(bestTriangle != null){
            // A ray.distance of zero or less means no range limit; a positive value rejects hits
            // farther than it.
            if(ray.distance > 0) {
                if(bestTriangle.distance > ray.distance){
                    return null;
                }
            }
            Vector3 pos = ray.rayDirection.dir.normalize().multiply(bestTriangle.distance);
            pos.selfAdd(ray.rayDirection.orig);
            return new LaserHit(pos, ray.rayDirection.dir.clone(), bestTriangle.normal, null, null, bestTriangle.distance, bestTriangle.distance);
        }
        return null;
    }

    public static int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public static int getVertexStride() {
        return vertexStride;
    }
    /**
     * Cleared and nulled by every invalidateBuffers call, whatever dontInvalideBuffers says.
     */
    private transient ByteBuffer INDICES_BB = null;
    /**
     * Native buffers built lazily from the arrays by the getters. They feed generateTBN and the
     * FloatBuffer copies, and are transient, so they are rebuilt after loading.
     */
    public transient NativeFloatBuffer VERTICES = null;
    public transient NativeFloatBuffer TEX_COORD = null;
    public transient NativeFloatBuffer NORMALS = null;
    /**
     * Created only by generateTBN, with the same float count as VERTICES: three per vertex.
     */
    public transient NativeFloatBuffer TANGENTS = null;
    public transient NativeFloatBuffer BITANGENTS = null;

    // Builds per-vertex tangents and bitangents from positions, uvs and normals
    public void generateTBN(){
        // Previous results are cleared first, so a failed run leaves no tangents.
        // generateNIOBuffers then keeps the old tangent copies. VERTICES and TEX_COORD are read
        // directly, not through their getters, so callers must build them first, as update() does.
        try {
            TANGENTS = null;
            BITANGENTS = null;
            if (VERTICES != null && TEX_COORD != null) {
                NativeIntBuffer indice = getNativeIndices();
                if (indice != null) {
                    final NativeFloatBuffer vertices = VERTICES;
                    final NativeFloatBuffer uvs = TEX_COORD;
                    // Normals are optional; without them each triangle's face normal stands in for
                    // all three of its corners.
                    final NativeFloatBuffer normals = NORMALS;
                    TANGENTS = new NativeFloatBuffer(VERTICES.capacity());
                    BITANGENTS = new NativeFloatBuffer(VERTICES.capacity());
                    // Shortcuts for vbos
                    Vector3 v0 = new Vector3();
                    Vector3 n0 = new Vector3();
                    Vector2 u0 = new Vector2();
                    Vector3 v1 = new Vector3();
                    Vector3 n1 = new Vector3();
                    Vector2 u1 = new Vector2();
                    Vector3 v2 = new Vector3();
                    Vector3 n2 = new Vector3();
                    Vector2 u2 = new Vector2();

                    Point3 p = new Point3();
                    Vector3 n = new Vector3();
                    Vector3 edge1 = new Vector3();
                    Vector3 edge2 = new Vector3();
                    Vector2 deltaUV1 = new Vector2();
                    Vector2 deltaUV2 = new Vector2();

                    float r;

                    Vector3 tangent = new Vector3();
                    Vector3 bitangent = new Vector3();

                        // Runs once per index triple. Every corner receives that triangle's
                        // tangent, overwriting earlier values, so a vertex shared by triangles A
                        // and B ends up with B's tangent; nothing is averaged.
                        for (int x = 0; x < indice.capacity(); x += 3) {
                            // Shortcuts for vertices
                            p.setX(indice.get(x + 0));
                            p.setY(indice.get(x + 1));
                            p.setZ(indice.get(x + 2));

                            //VERTICES FROM FLOAT BUFFER
                            v0.x = vertices.get(p.getX() * 3);
                            v0.y = vertices.get(p.getX() * 3 + 1);
                            v0.z = vertices.get(p.getX() * 3 + 2);

                            // Select vertex position attribute
                            v1.x = vertices.get(p.getY() * 3);
                            v1.y = vertices.get(p.getY() * 3 + 1);
                            v1.z = vertices.get(p.getY() * 3 + 2);

                            v2.x = vertices.get(p.getZ() * 3);
                            v2.y = vertices.get(p.getZ() * 3 + 1);
                            v2.z = vertices.get(p.getZ() * 3 + 2);

                            // Select uvs attribute
                            u0.x = uvs.get((p.getX()) * 2);
                            u0.y = uvs.get((p.getX()) * 2 + 1);

                            u1.x = uvs.get((p.getY()) * 2);
                            u1.y = uvs.get((p.getY()) * 2 + 1);

                            u2.x = uvs.get((p.getZ()) * 2);
                            u2.y = uvs.get((p.getZ()) * 2 + 1);

                            // Select normal position attribute
                            if (normals != null) {
                                n0.x = normals.get(p.getX() * 3);
                                n0.y = normals.get(p.getX() * 3 + 1);
                                n0.z = normals.get(p.getX() * 3 + 2);

                                n1.x = normals.get(p.getY() * 3);
                                n1.y = normals.get(p.getY() * 3 + 1);
                                n1.z = normals.get(p.getY() * 3 + 2);

                                n2.x = normals.get(p.getZ() * 3);
                                n2.y = normals.get(p.getZ() * 3 + 1);
                                n2.z = normals.get(p.getZ() * 3 + 2);
                            } else {
                                n = Vector3.triangleNormal(v0, v1, v2);
                                n0.set(n);
                                n1.set(n);
                                n2.set(n);
                            }
                            // Edges and UV deltas are both taken from corner v0, matching the
                            // terms in the tangent formula below.
                            edge1.set(v1.x - v0.x, v1.y - v0.y, v1.z - v0.z);
                            edge2.set(v2.x - v0.x, v2.y - v0.y, v2.z - v0.z);
                            deltaUV1.set(u1.x - u0.x, u1.y - u0.y);
                            deltaUV2.set(u2.x - u0.x, u2.y - u0.y);

                            // r is the inverse of the UV determinant. With deltaUV1 (1, 0),
                            // deltaUV2 (0, 1) and edge1 (2, 0, 0), r is 1 and the tangent is (2,
                            // 0, 0). The tangent is not normalized. When the determinant is zero,
                            // float division makes r infinite and the tangent holds infinities or
                            // NaN.
                            r = 1.0f / (deltaUV1.x * deltaUV2.y - deltaUV1.y * deltaUV2.x);
                            tangent.set(
                                    (edge1.x * deltaUV2.y - edge2.x * deltaUV1.y) * r,
                                    (edge1.y * deltaUV2.y - edge2.y * deltaUV1.y) * r,
                                    (edge1.z * deltaUV2.y - edge2.z * deltaUV1.y) * r
                            );

                            TANGENTS.set(p.getX() * 3, tangent.x);
                            TANGENTS.set(p.getX() * 3 + 1, tangent.y);
                            TANGENTS.set(p.getX() * 3 + 2, tangent.z);
                            // Each corner's bitangent is the cross product of that corner's own
                            // normal with the shared tangent, so the three corners of one triangle
                            // can get different bitangents.
                            bitangent.set(Vector3.crossProduct(n0, tangent));
                            BITANGENTS.set(p.getX() * 3, bitangent.x);
                            BITANGENTS.set(p.getX() * 3 + 1, bitangent.y);
                            BITANGENTS.set(p.getX() * 3 + 2, bitangent.z);

                            TANGENTS.set(p.getY() * 3, tangent.x);
                            TANGENTS.set(p.getY() * 3 + 1, tangent.y);
                            TANGENTS.set(p.getY() * 3 + 2, tangent.z);
                            bitangent.set(Vector3.crossProduct(n1, tangent));
                            BITANGENTS.set(p.getY() * 3, bitangent.x);
                            BITANGENTS.set(p.getY() * 3 + 1, bitangent.y);
                            BITANGENTS.set(p.getY() * 3 + 2, bitangent.z);

                            TANGENTS.set(p.getZ() * 3, tangent.x);
                            TANGENTS.set(p.getZ() * 3 + 1, tangent.y);
                            TANGENTS.set(p.getZ() * 3 + 2, tangent.z);
                            bitangent.set(Vector3.crossProduct(n2, tangent));
                            BITANGENTS.set(p.getZ() * 3, bitangent.x);
                            BITANGENTS.set(p.getZ() * 3 + 1, bitangent.y);
                            BITANGENTS.set(p.getZ() * 3 + 2, bitangent.z);
                        }
                } else {
                    // Without indices, the method prints a message and the stack trace of a
                    // locally thrown and caught exception; no exception leaves the method, and the
                    // tangents stay null.
                    Exception exception;
                    System.out.println("Cant generate TBN without Indices");
                    try {
                        throw new IllegalArgumentException("Cant generate TBN without Indices");
                    } catch (IllegalArgumentException e) {
                        exception = e;
                    }
                    exception.printStackTrace();
                }
            } else {
                // Same reporting when positions or UVs are missing: the message and a trace are
                // printed, and nothing is thrown.
                Exception exception;
                System.out.println("Cant generate TBN due vertices is null(" + (VERTICES == null) + ") uv is null (" + (TEX_COORD == null) + ")");
                try {
                    throw new IllegalArgumentException("Cant generate TBN due vertices is null(" + (VERTICES == null) + ") uv is null (" + (TEX_COORD == null) + ")");
                } catch (IllegalArgumentException e) {
                    exception = e;
                }
                exception.printStackTrace();
            }
        }catch (Exception | Error e){
            e.printStackTrace();
            TANGENTS = null;
            BITANGENTS = null;
        }
    }

    /**
     * A null list gives an empty array and a count of 0. Otherwise each vector becomes three
     * consecutive floats; two vectors give six floats and a count of 2. The setter marks the
     * native buffer stale, so rendering only picks up the change after invalidateAndGenerateAsync
     * and a later update().
     */
    public void setVerticesFromJavaList(List<JAVARuntime.Vector3> list){
        if(list == null){
            VERTICES_COUNT = 0;
            setVERTICES_ARRAY(new float[0]);
            return;
        }
        float[] array = new float[list.size() * 3];

        int step = 0;
        for (JAVARuntime.Vector3 vector3 : list){
            array[step] = vector3.vector3.x;
            step++;
            array[step] = vector3.vector3.y;
            step++;
            array[step] = vector3.vector3.z;
            step++;
        }

        this.VERTICES_COUNT = list.size();
        setVERTICES_ARRAY(array);
    }

    /**
     * Components are cast to int, which truncates, so (0, 1.9, 2.2) becomes indices 0, 1, 2. A
     * null list installs an empty index array and a count of 0.
     */
    public void setTrianglesFromJavaList(List<JAVARuntime.Vector3> list){
        if(list == null){
            TRIANGLE_COUNT = 0;
            setIndices(new int[0]);
            return;
        }
        int[] array = new int[list.size() * 3];

        int step = 0;
        for (JAVARuntime.Vector3 vector3 : list){
            array[step] = (int) vector3.vector3.x;
            step++;
            array[step] = (int) vector3.vector3.y;
            step++;
            array[step] = (int) vector3.vector3.z;
            step++;
        }

        this.TRIANGLE_COUNT = list.size();
        setIndices(array);
    }

    /**
     * A null list installs an empty normal array; otherwise each vector becomes three floats.
     */
    public void setNormalsFromJavaList(List<JAVARuntime.Vector3> list){
        if(list == null){
            setNORMALS_ARRAY(new float[0]);
            return;
        }
        float[] array = new float[list.size() * 3];

        int step = 0;
        for (JAVARuntime.Vector3 vector3 : list){
            array[step] = vector3.vector3.x;
            step++;
            array[step] = vector3.vector3.y;
            step++;
            array[step] = vector3.vector3.z;
            step++;
        }

        setNORMALS_ARRAY(array);
    }

    /**
     * A null list installs an empty UV array; otherwise each vector becomes two floats.
     */
    public void setUVsFromJavaList(List<JAVARuntime.Vector2> list){
        if(list == null){
            setTEX_COORD_ARRAY(new float[0]);
            return;
        }
        float[] array = new float[list.size() * 2];

        int step = 0;
        for (JAVARuntime.Vector2 vector2 : list){
            array[step] = vector2.vector2.x;
            step++;
            array[step] = vector2.vector2.y;
            step++;
        }

        setTEX_COORD_ARRAY(array);
    }

    /**
     * COLLADA
     *
     * Bind Shape Matrix a matrix that transforms the <geometry> mesh into the space of the bind pose
     */
    @Expose
    private float[] bindShapeMatrix;

    public float[] getBindShapeMatrix() {
        return bindShapeMatrix;
    }

    public void setBindShapeMatrix(float[] bindShapeMatrix) {
        this.bindShapeMatrix = bindShapeMatrix;
    }

    /**
     * Array containing the joint Ids (which map to the numbers in the vcount and v array of the weights <source>)
     * by which each vertex is influenced. There will be as many numbers in this list as there are <vcount>s in the v array.
     */
    @Expose
    private int[] jointsArray;

    public int[] getJointsArray() {
        return jointsArray;
    }

    public void setJointsArray(int[] jointsArray) {
        this.jointsArray = jointsArray;
    }

    /**
     * Array of bind joint weights
     */
    @Expose
    private float[] weightsArray;

    public float[] getWeightsArray() {
        return weightsArray;
    }

    public void setWeightsArray(float[] weightsArray) {
        this.weightsArray = weightsArray;
    }

    /**
     * Built lazily from weightsArray and dropped by invalidateBuffers unless dontInvalideBuffers
     * is set.
     */
    private transient FloatBuffer weightsBuffer = null;

    public FloatBuffer getWeightsBuffer() {
        if(weightsBuffer == null && weightsArray != null){
            weightsBuffer = Mathf.convertFloatArrayToBuffer(weightsArray);
        }
        return weightsBuffer;
    }

    /**
     * Unlike the position and normal getters, this does not wait on blockVBO. Once created, the
     * VBO is not rebuilt from a new weights array until invalidateOGLBuffers clears it.
     */
    public VBO getWeightsVBO(VBIDController vbidController, VBOController vboController) {
        if(weightsVBO == null && getWeightsBuffer() != null) {
            weightsVBO = vboController.createVBO(vbidController, weightsBuffer);
        }
        return weightsVBO;
    }

    private transient FloatBuffer jointsBuffer = null;

    /**
     * The integer joint ids are converted to a float buffer before becoming a VBO.
     */
    public FloatBuffer getJointsBuffer() {
        if(jointsBuffer == null && jointsArray != null){
            jointsBuffer = Mathf.convertIntArrayToFloatBuffer(jointsArray);
        }
        return jointsBuffer;
    }

    public VBO getJointsVBO(VBIDController vbidController, VBOController vboController) {
        if(jointsVBO == null && getJointsBuffer() != null) {
            jointsVBO = vboController.createVBO(vbidController, getJointsBuffer());
        }
        return jointsVBO;
    }

    /**
     * Serializes this object with the shared builder from Core.classExporter; the script method
     * toJson() uses the same builder.
     */
    public String toJson(){
        return Core.classExporter.getBuilder().toJson(this);
    }

    /**
     * Frees the VBO and VIO objects and then marks the object as garbage. Arrays and native
     * buffers are left as they are.
     */
    public void destroy() {
        invalidateOGLBuffers();
        setGarbageValue(true);
    }

    /**
     * Script-facing wrapper, created on the first toJAVARuntime call and returned unchanged
     * afterwards.
     */
    JAVARuntime.Vertex run;

    public JAVARuntime.Vertex toJAVARuntime() {
        if(run == null){
            return run = new JAVARuntime.Vertex(this);
        }
        return run;
    }

    /**
     * Registers the script methods setVertices, setTriangles, setNormals and setUVs, which take
     * one list argument, and apply and toJson, which take none. Each checks that the parent
     * variable holds a Vertex; otherwise it logs an error and returns false. Finally it stores the
     * table in dictionary and builds the constructor table.
     */
    public static void initInterpreteList() {
        List<CD> constructors = new ArrayList<CD>();

        constructors.add(new CD(new Caller("setVertices()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null) {
                    if(callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        // The array is sized from the full list, but entries without a vector
                        // value are skipped. A list of three with one null entry therefore yields
                        // nine floats whose last three are zero.
                        if (callerPL.getVariables().get(0) != null && callerPL.getVariables().get(0).type == Variable.Type.List) {
                            float[] array = new float[callerPL.getVariables().get(0).getList_value().size() * 3];

                            int step = 0;
                            for (Variable variable : callerPL.getVariables().get(0).getList_value()) {
                                if(variable != null && variable.vector3_value != null) {
                                    array[step] = variable.vector3_value.x;
                                    step++;
                                    array[step] = variable.vector3_value.y;
                                    step++;
                                    array[step] = variable.vector3_value.z;
                                    step++;
                                }
                            }

                            callerPL.getParent().vertex.VERTICES_COUNT = callerPL.getVariables().get(0).getList_value().size();
                            callerPL.getParent().vertex.setVERTICES_ARRAY(array);
                        }else{
                            // A non-list argument clears the positions by passing null, which also
                            // sets VERTICES_COUNT to 0.
                            callerPL.getParent().vertex.setVERTICES_ARRAY(null);
                        }
                        return new Variable("", true);
                    }else{
                        Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling setVertices() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        constructors.add(new CD(new Caller("setTriangles()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null) {
                    if(callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        if (callerPL.getVariables().get(0) != null && callerPL.getVariables().get(0).type == Variable.Type.List) {
                            int[] array = new int[callerPL.getVariables().get(0).getList_value().size() * 3];

                            int step = 0;
                            // Index components are truncated by the int cast, as in
                            // setTrianglesFromJavaList.
                            for (Variable variable : callerPL.getVariables().get(0).getList_value()) {
                                if(variable != null && variable.vector3_value != null) {
                                    array[step] = (int) variable.vector3_value.x;
                                    step++;
                                    array[step] = (int) variable.vector3_value.y;
                                    step++;
                                    array[step] = (int) variable.vector3_value.z;
                                    step++;
                                }
                            }

                            callerPL.getParent().vertex.TRIANGLE_COUNT = callerPL.getVariables().get(0).getList_value().size();
                            callerPL.getParent().vertex.setIndices(array);
                        }else{
                            // A non-list argument removes all triangles through setIndicesNull.
                            callerPL.getParent().vertex.setIndicesNull();
                        }
                        return new Variable("", true);
                    }else{
                        Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling setTriangles() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        constructors.add(new CD(new Caller("setNormals()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null) {
                    if(callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        if (callerPL.getVariables().get(0) != null && callerPL.getVariables().get(0).type == Variable.Type.List) {
                            float[] array = new float[callerPL.getVariables().get(0).getList_value().size() * 3];

                            int step = 0;
                            for (Variable variable : callerPL.getVariables().get(0).getList_value()) {
                                if(variable != null && variable.vector3_value != null) {
                                    array[step] = variable.vector3_value.x;
                                    step++;
                                    array[step] = variable.vector3_value.y;
                                    step++;
                                    array[step] = variable.vector3_value.z;
                                    step++;
                                }
                            }

                            // Normals set here reach rendering only after apply() schedules a
                            // regeneration.
                            callerPL.getParent().vertex.setNORMALS_ARRAY(array);
                        }else{
                            callerPL.getParent().vertex.setNORMALS_ARRAY(null);
                        }
                        return new Variable("", true);
                    }else{
                        Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling setNormals() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        constructors.add(new CD(new Caller("setUVs()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null) {
                    if(callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        if (callerPL.getVariables().get(0) != null && callerPL.getVariables().get(0).type == Variable.Type.List) {
                            float[] array = new float[callerPL.getVariables().get(0).getList_value().size() * 2];

                            int step = 0;
                            for (Variable variable : callerPL.getVariables().get(0).getList_value()) {
                                if(variable != null && variable.vector2_value != null) {
                                    array[step] = variable.vector2_value.x;
                                    step++;
                                    array[step] = variable.vector2_value.y;
                                    step++;
                                }
                            }

                            // Skipped entries leave zero pairs at the end of the UV array, as with
                            // positions.
                            callerPL.getParent().vertex.setTEX_COORD_ARRAY(array);
                        }else{
                            callerPL.getParent().vertex.setTEX_COORD_ARRAY(null);
                        }
                        return new Variable("", true);
                    }else{
                        Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling setUVs() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 1, Variable.Type.Boolean)));

        constructors.add(new CD(new Caller("apply()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null) {
                    if(callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        // Schedules a regeneration that update() runs later, and only while the
                        // mesh is linked; the script gets true as soon as the request is raised.
                        callerPL.getParent().vertex.invalidateAndGenerateAsync();
                        return new Variable("", true);
                    }else{
                        Core.console.LogError("NS Error: Calling apply() on a null Vertex");
                    }
                }else{
                    Core.console.LogError("NS Error: Calling apply() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        constructors.add(new CD(new Caller("toJson()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if (callerPL.getParent() != null) {
                    if (callerPL.getParent().vertex != null && callerPL.getParent().type == Variable.Type.Vertex) {
                        // Returns the JSON text as a string variable; an invalid parent gives a
                        // false Boolean instead.
                        String value = Core.classExporter.getBuilder().toJson(callerPL.getParent().vertex);
                        return new Variable("", value);
                    } else {
                        Core.console.LogError("NS Error: Calling toJson() on a null Vertex");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling toJson() on a null Vertex");
                }
                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        // The table is copied into an array; later changes to the local list do not affect
        // dictionary.
        dictionary = constructors.toArray(new CD[constructors.size()]);
        getConstructors();
    }

    /**
     * Provides a single no-argument constructor, which answers only when the parent variable's
     * type is New and returns null otherwise.
     */
    public static void getConstructors(){
        List<CD> constructors = new ArrayList<CD>();
        constructors.add(new CD(new Caller("Vertex()", new CallerInterface() {
            @Override
            public Variable call(CallerPL callerPL) {
                if(callerPL.getParent() != null && callerPL.getParent().type == Variable.Type.New) {
                    Vertex vertex = new Vertex();
                    return new Variable("", vertex);
                }
                return null;
            }
        }, 0, Variable.Type.Vertex)));
        Vertex.constructors = constructors;
    }

    public static Vertex loadFile(String filePath){
        boolean scheduledMeshFFA = false;
        if(filePath.startsWith("@@ASSET@@")){
            scheduledMeshFFA = true;
            filePath = filePath.replace("@@ASSET@@", "");
        }
        if(filePath.endsWith(".obj")){
            final String searchFile = scheduledMeshFFA ? "@@ASSET@@"+filePath : filePath;
            Vertex vertex = Core.engine.vertexController.find(searchFile);
            if(vertex != null){
                return vertex;
            }else{
                Vertex vertex2 = Core.engine.objController.importObj(filePath, scheduledMeshFFA, MainCore.pageToMainListener.getActivity());
                return vertex2;
            }
        }else if(filePath.endsWith(".vertex")){
            try{
                Vertex vertex = Core.engine.vertexController.importVertex(filePath, scheduledMeshFFA, MainCore.pageToMainListener.getActivity(), false);
                return vertex;
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
