/*
 * Merges the meshes of static, unskinned renderers that share one material into a single
 * world-space mesh, built on a low-priority thread and adopted on the thread that calls update.
 * Each update call first takes over any result the bake thread published through pendingVertex and
 * pendingVertexB. It then compares the renderers against the snapshots recorded at the last bake
 * and, on any difference, re-snapshots them into genModelrenderes and starts a thread that waits
 * for the head of MaterialBakeQueue.bakerList before running genData. While a bake is in flight,
 * bakeRunning blocks further checks; once a bake is uploaded and nothing changed, the source
 * renderers get allowRender cleared.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.Material;

import android.opengl.Matrix;

import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.AbsCallBacks;
import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.EditorTask;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelLinkReference;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Part;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.OffHeap.BufferUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Native.NativeFloatBuffer;
import com.lorritro.icescream7.Engines.Native.NativeIntBuffer;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.MatrixUtils;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.jme3.math.Matrix4f;
import com.jme3.math.Vector3f;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaterialBaker  {
    /**
     * bakedVertex is the merged mesh in use. pendingVertex is written only by the bake thread and
     * read by update only after pendingVertexB turns true; a null pendingVertex at that point
     * means the bake gave no result.
     */
    public Vertex bakedVertex, pendingVertex;
    /**
     * Set by the bake thread when it finishes or gives up, and reset by update once the result has
     * been adopted.
     */
    public AtomicBoolean pendingVertexB = new AtomicBoolean();
    /**
     * True from the moment update starts a bake thread until update adopts the published result;
     * while true, update skips all checks and starts no second bake.
     */
    public AtomicBoolean bakeRunning = new AtomicBoolean();
    /**
     * Built lazily by getMatrix and then reused.
     */
    private float[] matrix;
    /**
     * Snapshot per renderer, taken on the update thread just before a bake starts and read by
     * genData on the bake thread; clear empties it and nulls each renderer's static batching
     * fields.
     */
    public HashMap<ModelRenderer, RendererBake> genModelrenderes = new HashMap<>();

    /**
     * Renderers merged into bakedVertex; if the count of unchanged matching renderers differs from
     * it, a rebake is forced.
     */
    public int bakedCount = 0;
    /**
     * Renderers snapshotted for the bake in progress; copied to bakedCount on adoption.
     */
    public int pendingBakeCount = 0;
    /**
     * Countdown, driven by Time.getDeltaTime, to the next bake attempt when no bake is active.
     * Starting at 0 means the first such update triggers one; after that it is reset to 2, so with
     * deltas of 0.5 the next attempt comes four calls later.
     */
    public float regenTimeOut = 0f;

    /**
     * Accepts a renderer only when it is allowed to render, its game object passes
     * ObjectUtils.notGarbage, its transform is static or forced, it is not an editor object, and
     * it does not opt out through disableStaticBatching. The null test comes first so the later
     * reads never touch a null renderer. Renderers whose allowRender was cleared after a bake fail
     * here too.
     */
    private boolean checkRenderer(ModelRenderer modelRenderer) {
        if(modelRenderer == null || !modelRenderer.allowRender) return false;
        if(!ObjectUtils.notGarbage(modelRenderer.gameObject)) return false;
        if(!modelRenderer.gameObject.transform.isStaticOrForced()) return false;
        if(modelRenderer.gameObject.isEditor()) return false;
        if(modelRenderer.disableStaticBatching) return false;
        return true;
    }

    /**
     * Each call advances one step of the cycle: adopt a finished bake, verify the current one,
     * start a new one, or hide the sources. Results from a bake thread appear only on a later
     * call.
     */
    public void update(final Material material) {
        // update opengl and other things
        if(pendingVertexB.get()) {
            if(bakedVertex != null) {
                bakedVertex.invalidateOGLBuffers(); // unbind old baked
            }
            bakedVertex = pendingVertex;
            bakedCount = pendingBakeCount;
            pendingVertex = null;
            pendingVertexB.set(false);
            bakeRunning.set(false);
        }

        if(!bakeRunning.get()) {
            // update baked and free resources, bake if needed
            int renderQuantity = 0;
            boolean changed = false;
            // With a live bake, every matching unskinned renderer is compared with its snapshot.
            // The first changed matrix or swapped vertex stops the scan; otherwise renderQuantity
            // counts the unchanged ones.
            if(hasActiveBake()) {
                // test if bake is ready
                bakedVertex.update();
                for (Map.Entry<ModelLinkReference, ModelLinkReference> entry1 : material.getModelRenderesLink().entrySet()) {
                    ModelLinkReference key = entry1.getKey();
                    if (key != null && key.weakTest()) {
                        ModelRenderer modelRenderer = key.get();
                        if (checkRenderer(modelRenderer)) {
                            Vertex vertex = modelRenderer.getVertex();
                            if(vertex != null && !vertex.isVolatile()) {
                                if(modelRenderer.skeleton == null) {
                                    if (!MatrixUtils.equals(modelRenderer.staticBatchingMatrix, modelRenderer.renderMatrix)) {
                                        changed = true;
                                        break;
                                    }
                                    if(modelRenderer.staticBatchingVertex != vertex) {
                                        changed = true;
                                        break;
                                    }
                                    renderQuantity++;

                                }
                            }
                        }
                    }                
                }
            } else {
                // Without a live bake, only this timer can set changed, and renderQuantity stays
                // 0.
                regenTimeOut -= Time.getDeltaTime();
                if(regenTimeOut <= 0f) {
                    changed = true;
                    // retry bake every 2 secs
                    regenTimeOut = 2f;
                }
            }
            // Fewer than two unchanged renderers and nothing changed: the bake and snapshots are
            // dropped. For example, one unchanged renderer left gives renderQuantity 1 and clears
            // everything.
            if(renderQuantity < 2 && !changed) {
                clear();
                //no needed to genData, dont waste cpu usage
            } else {
                // A renderer added or dropped leaves every remaining snapshot matching but the
                // count off, e.g. bakedCount 5 with renderQuantity 4, so this forces a rebake.
                if(!changed && bakedCount != renderQuantity) {
                    // renderer quantity has changed
                    changed = true;
                }
                if(changed) {
                    // genData list, recreate bake if any changed
                    clear();
                    pendingBakeCount = 0;
                    // Snapshot pass with the same filter as the verification pass: each renderer's
                    // renderMatrix is copied into its own staticBatchingMatrix (allocated once)
                    // and its vertex is recorded, which is what the next verification compares
                    // against.
                    for (Map.Entry<ModelLinkReference, ModelLinkReference> entry1 : material.getModelRenderesLink().entrySet()) {
                        ModelLinkReference key = entry1.getKey();
                        if (key != null && key.weakTest()) {
                            ModelRenderer modelRenderer = key.get();
                            if (checkRenderer(modelRenderer)) {
                                Vertex vertex = modelRenderer.getVertex();
                                if(vertex != null && !vertex.isVolatile()) {
                                    if(modelRenderer.skeleton == null) {
                                        if(modelRenderer.staticBatchingMatrix == null) {
                                            modelRenderer.staticBatchingMatrix = new float[16];
                                        }
                                        MatrixUtils.copy(modelRenderer.renderMatrix, modelRenderer.staticBatchingMatrix);
                                        modelRenderer.staticBatchingVertex = vertex;

                                        // RendererBake receives the same matrix array the renderer
                                        // now holds as staticBatchingMatrix, together with the
                                        // result of clone() on the global rotation and the vertex.
                                        genModelrenderes.put(modelRenderer, new RendererBake(modelRenderer.staticBatchingMatrix,  modelRenderer.gameObject.transform.getGlobalRotation().clone(), vertex));
                                        pendingBakeCount++;

                                    }
                                }
                            }
                        }
                    }
                    // Only three or more renderers start a thread; with two or fewer, nothing is
                    // baked and the snapshots stay in genModelrenderes until the next clear.
                    if(pendingBakeCount > 2) {
                        bakeRunning.set(true);

                        // The thread body queues behind other bakers, runs genData, switches the
                        // task label to a success message, and leaves the queue.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EditorTask editorTask = new EditorTask(new AbsCallBacks() {
                                    @Override
                                    public String refresh() {
                                        // The label takes the file name, removes "materials" and
                                        // then "material" case-insensitively (the longer word
                                        // first, so no stray s is left), and cuts names of 11 or
                                        // more characters to 10 plus "..", dropping one trailing
                                        // space before the dots. For example, a name
                                        // "MountainRocksMaterial" becomes "MountainRocks" (13
                                        // characters), then "MountainRo..", giving "Baking
                                        // MountainRo..". A null or empty name falls back to
                                        // "models".
                                        String mat = StringUtils.getFileName(material.file, true);
                                        if(mat == null || mat.isEmpty()) {
                                            mat = "models";
                                        }
                                        mat = mat.replaceAll("(?i)materials", "").replaceAll("(?i)material", "");
                                        int maxLenght =  11;
                                        if(mat.length() >= maxLenght) {
                                            mat = mat.substring(0, maxLenght - 1);
                                            if(mat.endsWith(" ")) {
                                                mat = mat.substring(0, mat.length() - 1);
                                            }
                                            mat += "..";
                                        }

                                        return "Baking " + mat;
                                    }
                                });
                                try {
                                    // If other bakers are queued, this one appends itself and
                                    // polls every LOAD_DELAY ms until it reaches the head or is no
                                    // longer in the list. With an empty list it appends itself and
                                    // goes straight on.
                                    if(!MaterialBakeQueue.bakerList.isEmpty()) {
                                        // not empty queue, wait unltil free this material
                                        MaterialBakeQueue.bakerList.add(MaterialBaker.this);

                                        try {
                                            // The contains test ends the wait if this baker has
                                            // been removed from the list, not only when it reaches
                                            // the head.
                                            while(MaterialBakeQueue.bakerList.contains(MaterialBaker.this) && MaterialBakeQueue.bakerList.get(0) != MaterialBaker.this) {
                                                try {
                                                    Thread.sleep(MaterialBakeQueue.LOAD_DELAY);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // list is empty, free this one
                                        MaterialBakeQueue.bakerList.add(MaterialBaker.this);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A thrown exception still publishes a null result, so the next
                                // update clears bakeRunning and bakes can start again.
                                try {
                                    genData(material);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pendingVertex = null;
                                    pendingVertexB.set(true);
                                }

                                
                                // Second label, trimmed the same way, giving e.g. "Bake
                                // MountainRo.. success", or "Bake success" when the name is null
                                // or empty.
                                editorTask.callbacks = new AbsCallBacks() {
                                    @Override
                                    public String refresh() {
                                        String mat = StringUtils.getFileName(material.file, true);
                                        if(mat == null || mat.isEmpty()) {
                                            return "Bake success";
                                        }
                                        mat = mat.replaceAll("(?i)materials", "").replaceAll("(?i)material", "");
                                        int maxLenght =  11;
                                        if(mat.length() >= maxLenght) {
                                            mat = mat.substring(0, maxLenght - 1);
                                            if(mat.endsWith(" ")) {
                                                mat = mat.substring(0, mat.length() - 1);
                                            }
                                            mat += "..";
                                        }

                                        return "Bake " + mat + " success";
                                    }
                                };
                                editorTask.setDestroyTime(1f);
                                
                                // Leaving the queue lets the next waiting baker find itself at the
                                // head.
                                MaterialBakeQueue.bakerList.remove(MaterialBaker.this);
                            }
                        });
                        thread.setPriority(Thread.MIN_PRIORITY);
                        thread.start();
                    }
                }
                // The sources are hidden only when nothing changed and the merged mesh is prepared
                // and not blocked. The same filter as the snapshot pass is used, so skinned and
                // excluded renderers keep drawing.
                if(!changed) {
                    if(hasRenderableBake()) {
                        // disables modelrender
                        for (Map.Entry<ModelLinkReference, ModelLinkReference> entry2 : material.getModelRenderesLink().entrySet()) {
                            ModelLinkReference key = entry2.getKey();
                            if (key != null && key.weakTest()) {
                                ModelRenderer modelRenderer = key.get();
                                if (checkRenderer(modelRenderer)) {
                                    Vertex vertex = modelRenderer.getVertex();
                                    if (vertex != null && !vertex.isVolatile()) {
                                        if(modelRenderer.skeleton == null) {
                                            modelRenderer.allowRender = false;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs on the bake thread over the genModelrenderes snapshot. A first pass sums float and
     * index counts to size the native buffers. A second pass writes each mesh in world space, with
     * rotated normals, indices shifted by the vertices already written, and UVs trimmed or padded
     * to one pair per vertex. The result, or null on a timeout, is published through pendingVertex
     * and pendingVertexB.
     */
    private void genData(final Material material) {
        Vertex bakedVertex = new Vertex();
        bakedVertex.isFromMaterialBake = true;

        int addedVertices = 0;
        int addedNormals = 0;
        int addedUVs = 0;
        int addedTriangles = 0;
        for (Map.Entry<ModelRenderer, RendererBake> modelRenderer : this.genModelrenderes.entrySet()) {
            RendererBake rendererBake = modelRenderer.getValue();
            Vertex vertex = rendererBake.vertex;
            int t = 0;
            // Waits while the source vertex is blocked, sleeping 1 ms per try; once the counter
            // reaches 50, it publishes a null result and abandons the whole bake.
            while(vertex.blockRender.get()) {
                t++;
                if(t >= 50) {
                    // friz? return now
                    pendingVertex = null;
                    pendingVertexB.set(true);
                    return;
                }
                try {
                    Thread.sleep(1);
                } catch (Exception | Error e) {}
            }

            try {
                // Counts are in floats, three per position; a native buffer is preferred to the
                // array, matching the order used when copying.
                if(vertex.VERTICES != null) {
                    addedVertices += vertex.VERTICES.capacity();
                } else if (vertex.getVERTICES_ARRAY() != null) {
                    addedVertices += vertex.getVERTICES_ARRAY().length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // addedTriangles counts index entries across all non-null parts, not triangles;
                // the plain array is used only when there are no parts.
                if(vertex.getIndices() != null && !vertex.getIndices().getParts().isEmpty()) {
                    List<Part> parts = vertex.getIndices().getParts();
                    for (Part part : parts) {
                        if (part != null) {
                            addedTriangles += part.getIntBuffer().capacity();
                        }
                    }
                } else if(vertex.getINDICES_ARRAY() != null) {
                    addedTriangles += vertex.getINDICES_ARRAY().length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(vertex.NORMALS != null) {
                    addedNormals += vertex.NORMALS.capacity();
                } else if (vertex.getNORMALS_ARRAY() != null) {
                    addedNormals += vertex.getNORMALS_ARRAY().length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(vertex.TEX_COORD != null) {
                    addedUVs += vertex.TEX_COORD.capacity();
                } else if (vertex.getTEX_COORD_ARRAY() != null) {
                    addedUVs += vertex.getTEX_COORD_ARRAY().length;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final NativeFloatBuffer bakedVertices = BufferUtils.createNativeFloatBuffer(addedVertices);
        // Normals are sized by the position float count because the copy writes at most one normal
        // per vertex.
        final NativeFloatBuffer bakedNormals = BufferUtils.createNativeFloatBuffer(addedVertices);
        // UVs get at least two floats per vertex to leave room for zero padding; for example, 300
        // position floats (100 vertices) with 150 UV floats allocates max(150, 200) = 200.
        final NativeFloatBuffer bakedUVs = BufferUtils.createNativeFloatBuffer(Math.max(addedUVs, addedVertices / 3 * 2));
        final NativeIntBuffer bakedTriangles = BufferUtils.createNativeIntBuffer(addedTriangles);

        // addedVertices is reused as the running count of position floats written, from which the
        // index offset below is derived.
        addedVertices = 0;
        int addedVerticesArray = 0;
        int addedNormalsArray = 0;
        int addedUVsArray = 0;

        for (Map.Entry<ModelRenderer, RendererBake> modelRenderer : this.genModelrenderes.entrySet()) {
            RendererBake rendererBake = modelRenderer.getValue();
            Vertex vertex = rendererBake.vertex;
            int t = 0;
            while(vertex.blockRender.get()) {
                // Unlike the first pass, a vertex whose native buffers are prepared is read even
                // while it is still blocked.
                if(vertex.preparedNIOB.get()) break;
                t++;
                if(t >= 50) {
                    // friz? return now
                    pendingVertex = null;
                    pendingVertexB.set(true);
                    return;
                }
                try {
                    Thread.sleep(1);
                } catch (Exception | Error e) {}
            }
            // Index base for this mesh is the number of vertices already written; e.g. after a
            // first mesh of 300 floats, this mesh's index 0 maps to 100.
            int offset = addedVertices / 3;
            float[] modelMatrix = rendererBake.matrix;

            // Positions use the full snapshot matrix, while normals use a matrix holding only the
            // recorded rotation, so translation never moves them and each is renormalized after
            // rotating.
            Matrix4f objMatrix = new Matrix4f(modelMatrix);
            Matrix4f normalMatrix = new Matrix4f();

            normalMatrix.loadIdentity();
            normalMatrix.setTransform(new Vector3f(), new Vector3f(1, 1, 1), rendererBake.rotation.toQuaternionJME3().toRotationMatrix());


            int vertexCount = 0;
            // Without a native position buffer the float array is used; with neither, this mesh
            // adds no positions or normals.
            if(vertex.VERTICES == null) {
                if(vertex.getVERTICES_ARRAY() != null) {
                    int i = 0;
                    float[] array = vertex.getVERTICES_ARRAY();

                    Vector3f vertice = new Vector3f();

                    NativeFloatBuffer normalBuffer = null;
                    // A native normal buffer takes precedence over the normal array; with neither,
                    // no normals are written for this mesh.
                    if(vertex.NORMALS != null) {
                        normalBuffer = vertex.NORMALS;
                        normalBuffer.position(0);
                    }
                    Vector3f normal = new Vector3f();
                    vertexCount += array.length / 3;

                    while(i < array.length) {
                        vertice.x = array[i];
                        i++;
                        vertice.y = array[i];
                        i++;
                        vertice.z = array[i];
                        i++;
                        // jME3's Matrix4f.mult treats the vector as a point, so translation
                        // applies; passing the same vector as the store transforms it in place.
                        vertice = objMatrix.mult(vertice, vertice);

                        bakedVertices.put(vertice.x);
                        addedVertices++;
                        bakedVertices.put(vertice.y);
                        addedVertices++;
                        bakedVertices.put(vertice.z);
                        addedVertices++;
                        addedVerticesArray++;

                        if(normalBuffer == null) {
                            if(vertex.getNORMALS_ARRAY() != null) {
                                float[] normals = vertex.getNORMALS_ARRAY();
                                try {
                                    // i already points past this vertex, so i-3 to i-1 are its x,
                                    // y and z in the parallel normal data.
                                    normal.x = normals[i-3];
                                    normal.y = normals[i-2];
                                    normal.z = normals[i-1];
                                    normal = normalMatrix.mult(normal, normal);
                                    normal.normalizeLocal();
                                } catch (Exception | Error e) {
                                    System.out.println("Normal failed at vertices array and normals array");
                                    normal.set(0f, 1f, 0f);
                                }
                                bakedNormals.put(normal.x);
                                bakedNormals.put(normal.y);
                                bakedNormals.put(normal.z);
                                addedNormalsArray++;
                            }
                        } else {
                            try {
                                normal.x = normalBuffer.get(i - 3);
                                normal.y = normalBuffer.get(i - 2);
                                normal.z = normalBuffer.get(i - 1);
                                normal = normalMatrix.mult(normal, normal);
                                normal.normalizeLocal();
                            } catch (Exception | Error e) {
                                System.out.println("Normal failed at vertices array and normals buffer");
                                normal.set(0f, 1f, 0f);
                            }
                            bakedNormals.put(normal.x);
                            bakedNormals.put(normal.y);
                            bakedNormals.put(normal.z);
                            addedNormalsArray++;

                        }
                    } 
                }
            } else {
                NativeFloatBuffer buffer = vertex.VERTICES;
                buffer.position(0);

                Vector3f vertice = new Vector3f();

                NativeFloatBuffer normalBuffer = null;
                if(vertex.NORMALS != null) {
                    normalBuffer = vertex.NORMALS;
                    normalBuffer.position(0);
                }
                Vector3f normal = new Vector3f();

                // The vertex count comes from the buffer's full capacity, at three floats per
                // vertex.
                vertexCount += buffer.capacity() / 3;

                int i = 0;

                // Same per-vertex steps as the array path, reading the buffer by absolute index.
                while(i < buffer.capacity()) {
                    vertice.x = buffer.get(i);
                    i++;
                    vertice.y = buffer.get(i);
                    i++;
                    vertice.z = buffer.get(i);
                    i++;
                    vertice = objMatrix.mult(vertice, vertice);

                    bakedVertices.put(vertice.x);
                    addedVertices++;
                    bakedVertices.put(vertice.y);
                    addedVertices++;
                    bakedVertices.put(vertice.z);
                    addedVertices++;
                    addedVerticesArray++;
                    if(normalBuffer == null) {
                        if(vertex.getNORMALS_ARRAY() != null) {
                            float[] normals = vertex.getNORMALS_ARRAY();
                            try {
                                normal.x = normals[i - 3];
                                normal.y = normals[i - 2];
                                normal.z = normals[i - 1];
                                normal = normalMatrix.mult(normal, normal);
                                normal.normalizeLocal();
                            } catch (Exception | Error e) {
                                System.out.println("Normal failed at vertices buffer and normals array");
                                normal.set(0f, 1f, 0f);
                            }
                            bakedNormals.put(normal.x);
                            bakedNormals.put(normal.y);
                            bakedNormals.put(normal.z);
                            addedNormalsArray++;
                        }
                    } else {
                        try {
                            normal.x = normalBuffer.get(i - 3);
                            normal.y = normalBuffer.get(i - 2);
                            normal.z = normalBuffer.get(i - 1);
                            normal = normalMatrix.mult(normal, normal);
                            normal.normalizeLocal();
                        } catch (Exception | Error e) {
                            System.out.println("Normal failed at vertices buffer and normals buffer");
                            normal.set(0f, 1f, 0f);
                        }
                        bakedNormals.put(normal.x);
                        bakedNormals.put(normal.y);
                        bakedNormals.put(normal.z);
                        addedNormalsArray++;

                    }
                }

            }
            // Indices from every non-null part, or else from the plain array, are copied with the
            // offset added, so they point into this mesh's slice of the merged positions.
            if(vertex.getIndices() != null && !vertex.getIndices().getParts().isEmpty()) {
                List<Part> parts = vertex.getIndices().getParts();
                for (Part part : parts) {
                    if (part != null) {
                        final NativeIntBuffer buffer = part.getIntBuffer();
                        buffer.position(0);
                        int i = 0;
                        while (i < buffer.capacity()) {
                            bakedTriangles.put(buffer.get(i) + offset);
                            i++;
                        }
                    }
                }
            } else {
                int[] indices = vertex.getINDICES_ARRAY();
                if (indices != null) {
                    int i = 0;
                    while (i < indices.length) {
                        bakedTriangles.put(indices[i] + offset);
                        i++;
                    }
                }
            }
            // UVs are copied as at most vertexCount pairs, and missing pairs are filled with
            // zeros. For example, 100 vertices with 80 UV pairs copies 80 and pads 20; with 120
            // pairs, the loop stops after 100.
            if(vertex.TEX_COORD != null) {
                NativeFloatBuffer buffer = vertex.TEX_COORD;
                buffer.position(0);
                int extraUVs = 0;
                int modelUVcount = buffer.capacity() / 2;
                if(modelUVcount < vertexCount) {
                    extraUVs = vertexCount - modelUVcount;
                }
                int i = 0;
                // number of uv pairs copied for this model
                int modelAddedUVs = 0;
                while(i < buffer.capacity()) {
                    bakedUVs.put(buffer.get(i));
                    i++;
                    bakedUVs.put(buffer.get(i));
                    i++;
                    modelAddedUVs++;
                    addedUVsArray++;
                    if(modelAddedUVs >= vertexCount) {
                        break;
                    }
                }
                if(extraUVs > 0) {
                    System.out.println("MATERIAL BAKE EXTRA UVS " + extraUVs);
                    while(extraUVs > 0) {
                        bakedUVs.put(0f);
                        bakedUVs.put(0f);
                        addedUVsArray++;

                        extraUVs--;
                    }
                }
            } else if(vertex.getTEX_COORD_ARRAY() != null) {
                int i = 0;


                float[] uvs = vertex.getTEX_COORD_ARRAY();
                int extraUVs = 0;
                int modelUVcount = uvs.length / 2;
                if(modelUVcount < vertexCount) {
                    extraUVs = vertexCount - modelUVcount;
                }
                // number of uv pairs copied for this model
                int modelAddedUVs = 0;
                while(i < uvs.length) {
                    bakedUVs.put(uvs[i]);
                    i++;
                    bakedUVs.put(uvs[i]);
                    i++;
                    modelAddedUVs++;
                    addedUVsArray++;
                    if(modelAddedUVs >= vertexCount) {
                        break;
                    }
                }
                if(extraUVs > 0) {
                    System.out.println("MATERIAL BAKE EXTRA UVS " + extraUVs);
                    while(extraUVs > 0) {
                        bakedUVs.put(0f);
                        bakedUVs.put(0f);
                        addedUVsArray++;

                        extraUVs--;
                    }
                }
            }
        }
        System.out.println("BAKE GEN addedVertices " + addedVerticesArray + " addedNormals " + addedNormalsArray + " addedUVs " + addedUVsArray);
        // Each buffer is rewound to 0 before it is handed to the merged vertex, since the puts
        // above left its position at the end of the written data.
        bakedVertices.position(0);
        bakedVertex.setVERTICES(bakedVertices);
        bakedNormals.position(0);
        bakedVertex.setNORMALS(bakedNormals);
        bakedUVs.position(0);
        bakedVertex.setTEX_COORD(bakedUVs);
        bakedTriangles.position(0);
        bakedVertex.setIndices(bakedTriangles);

        bakedVertex.getBoundingBox();
        bakedVertex.getBoundingSize();
        bakedVertex.generateTBN();

        bakedVertex.turnVolatile();



        // pendingVertex is written before the atomic flag is set, so update, which reads the flag
        // first, sees the finished mesh.
        pendingVertex = bakedVertex;
        pendingVertexB.set(true);
    }

    /**
     * Drops the merged mesh after invalidating its GL buffers and nulls staticBatchingVertex and
     * staticBatchingMatrix on every snapshotted renderer; bakeRunning and the pending fields are
     * left untouched.
     */
    public void clear() {
        if(bakedVertex != null) {
            bakedVertex.invalidateOGLBuffers();
            bakedVertex = null;
        }

        if(!genModelrenderes.isEmpty()) {
            for (Map.Entry<ModelRenderer, RendererBake> modelRenderer :  genModelrenderes.entrySet()) {
                modelRenderer.getKey().staticBatchingVertex = null;
                modelRenderer.getKey().staticBatchingMatrix = null;
            }
            genModelrenderes.clear();
        }
    }

    /**
     * On the first call only, builds an identity matrix and applies zero translation, identity
     * rotation and unit scale through MatrixUtils. Later calls return the same array, so a caller
     * that modifies it changes it for every other caller.
     */
    public float[] getMatrix() {
        if(matrix == null) {
            matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);

            MatrixUtils.translate(matrix, 0f);
            MatrixUtils.rotate(matrix, Quaternion.identity());
            MatrixUtils.scale(matrix, 1f);

        }
        return matrix;
    }

    /**
     * A bake counts as active only when a merged mesh exists and no new bake is running.
     */
    public boolean hasActiveBake() {
        return bakedVertex != null && !bakeRunning.get() ;
    }
    /**
     * Renderable only when the merged mesh's native buffers are prepared and it is not blocked
     * from rendering; update hides the source renderers only in that state.
     */
    public boolean hasRenderableBake() {
        return bakedVertex != null && bakedVertex.preparedNIOB.get()&& !bakedVertex.blockRender.get();
    }
}
