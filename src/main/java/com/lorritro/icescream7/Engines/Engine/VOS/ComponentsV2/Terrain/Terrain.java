/*
 * Runs a terrain component that loads its height data from a separate JSON data file, builds a
 * grid mesh and collision triangles from it, and lets the editor raise, lower, smooth or paint the
 * surface. update drives everything on its calling thread. It loads or unloads data files,
 * rebuilds vertices when flagged, pushes finished brush edits into the vertex buffers, rebuilds
 * the collider two seconds after the last edit, and writes painted textures once no paint is
 * queued. It also renders the model and updates collision. Brush methods work on background
 * threads and talk to update only through the flags isDeforming, scheduleFinishModifications,
 * scheduleReconstructVertex and pendingTextureSave, and through the pendingPaints queue.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bulletphysics.collision.shapes.TriangleShape;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Texture.Texture;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.Vertex.Vertex;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class Terrain extends Component implements Serializable {

    public static final String SERIALIZED_NAME = "Terrain";
    /**
     * Gates log(); while false, the invalid-stride messages from setArrayValue are never printed.
     */
    private boolean allowLog = false;
    /**
     * Runtime wrapper, created on first call to toJAVARuntime and reused after that.
     */
    JAVARuntime.Terrain run;
    /**
     * World size of the terrain along both X and Z: generateVertices, the brushes and paintTexture
     * all divide by terrainWidth for both axes, so the terrain is always square.
     */
    @Expose
    public int terrainWidth = 256;
    /**
     * World height that a normalized height of 1 maps to; grid heights are stored in 0..1 and
     * multiplied by this value when vertices are built.
     */
    @Expose
    public int terrainHeight = 256;
    /**
     * Handed only to ModelTerrainCollision by generateModelCollision.
     */
    @Expose
    public int maxTrianglesPerCollider = 64;
    @Expose
    public int maxColliderFacesDensity = 32;
    /**
     * When false, update drops the collision controller on every frame, after giving it one
     * disabledUpdate if it was registered with physics.
     */
    @Expose
    public boolean enableCollision = true;
    /**
     * Created lazily as a Model collider by generateCollision and shared with each
     * StaticModelTerrainCollision that generateCollision makes.
     */
    @Expose
    public Collider collider = null;
    @Expose
    public Editor materialEditor = new Editor(false);
    /**
     * Countdown in seconds. Each finished brush stroke resets it to 2, and when it crosses zero
     * the collision controller is destroyed so update rebuilds it. Strokes finishing at t=0 and
     * t=1.5 therefore give one rebuild, at about t=3.5.
     */
    public float timePendingColliderRefresh = 0f;
    /**
     * Set by paint threads after they change a texture bitmap and cleared by applyPaint at the
     * start of each new stroke; update writes the textures to disk only while it is set and
     * pendingPaints is empty.
     */
    public AtomicBoolean pendingTextureSave = new AtomicBoolean(false);
    /**
     * Path of the JSON file holding TerrainData; an empty string means no data is loaded, and
     * makeScheduledChanges sets it that way when it unloads.
     */
    @Expose
    public String dataFile;
    @Expose
    public String materialFile;

    /**
     * Null until makeScheduledChanges has parsed dataFile; almost every method returns early or
     * does nothing while it is null.
     */
    private transient TerrainData terrainData;
    /**
     * A data file waiting to be loaded on the next makeScheduledChanges call; an empty string asks
     * for the current data to be unloaded.
     */
    private transient String scheduledFile;
    /**
     * A material file waiting to be applied by update; it stays pending until the terrain model
     * has a renderer.
     */
    private transient String scheduledMaterialFile;

    /**
     * Raised by a brush thread when its edits to the vertex arrays are done, so that update, not
     * the brush thread, refreshes the vertex buffers.
     */
    private AtomicBoolean scheduleFinishModifications = new AtomicBoolean(false);

    /**
     * Synchronized because paint threads add and remove their own entries while update reads and
     * sweeps the list. Each entry's thread sleeps until update sets that entry's execute flag.
     */
    private transient List<PendindPaint> pendingPaints = Collections.synchronizedList(new ArrayList<>());
    /**
     * Scratch list used only inside update to collect finished paints before one removeAll; it is
     * cleared after each sweep.
     */
    private transient List<PendindPaint> deletePaints = new LinkedList<>();


    /**
     * Lets only one raise/lower or smooth stroke run at a time; while it is true, further brush
     * calls return at once and are lost rather than queued.
     */
    private AtomicBoolean isDeforming = new AtomicBoolean();

    /**
     * Leaves dataFile and materialFile null, so update loads nothing until a data file is
     * assigned.
     */
    public Terrain() {
        super(Terrain.SERIALIZED_NAME);
    }

    /**
     * Full-settings constructor; clone uses it to copy every exposed setting except the collider
     * and materialEditor.
     */
    public Terrain(String dataFile, int terrainWidth, int terrainHeight, int maxTrianglesPerCollider, int maxColliderFacesDensity, boolean enableCollision, String materialFile) {
        super(Terrain.SERIALIZED_NAME);
        this.dataFile = dataFile;
        this.terrainWidth = terrainWidth;
        this.terrainHeight = terrainHeight;
        this.maxTrianglesPerCollider = maxTrianglesPerCollider;
        this.maxColliderFacesDensity = maxColliderFacesDensity;
        this.enableCollision = enableCollision;
        this.materialFile = materialFile;
    }

    public Terrain(String dataFile, String materialFile) {
        super(Terrain.SERIALIZED_NAME);
        this.dataFile = dataFile;
        this.materialFile = materialFile;
    }

    public enum CollisionType {
        Model, SDModel, StaticModel
    }

    /**
     * Request for a full mesh and collision rebuild. It is set by loading, createMatrix,
     * generateFromHeightMap, invalidateVertex and the brush fallbacks, and is consumed by update
     * only when a gameObject is present.
     */
    private boolean scheduleReconstructVertex;

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);

        // Runs before anything else so that a file swap, or the two-step load of dataFile, takes
        // effect in this frame. With dataFile "a.json" and no data, the first call only queues the
        // file; the second call parses it and raises scheduleReconstructVertex, and the rebuild
        // below then happens in that same frame.
        makeScheduledChanges(context);

        //Se foi schedulado uma reconstrução de vértices, vamos fazer aqui
        if (terrainData != null) {
            // A reset requested inside TerrainData is copied into the local rebuild flag before
            // terrainData.update() runs.
            if (terrainData.scheduleReset) scheduleReconstructVertex = true;

            terrainData.update();

            // Without a gameObject the flag stays set, so the rebuild is retried on the next
            // frame.
            if (scheduleReconstructVertex && gameObject != null) {
                try {
                    // getTerrainCollision never returns null here because terrainData is set; it
                    // may create an empty controller just to be checked. Physics teardown errors
                    // are only printed, so the rebuild always goes on.
                    if (getTerrainCollision().onPhysics) {
                        getTerrainCollision().destroy(engine, context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dropping the controller lets constructVertex, through generateCollision, start
                // from a fresh collision object.
                terrainData.collisionController = null;
                constructVertex(engine, gameObject, context);
                scheduleReconstructVertex = false;
            }

            if (scheduleFinishModifications.get()) {
                // Restarting the countdown on every finished stroke delays the collider rebuild
                // until strokes stop for two seconds.
                timePendingColliderRefresh = 2f;
                if (terrainData.terrainModel.vertex != null) {

                    // Both vertex buffers are invalidated and the cached VERTICES and NORMALS are
                    // rebuilt here, on the update thread, from the arrays the brush thread edited.
                    terrainData.terrainModel.vertex.invalidateOGLVerticeVBO();
                    terrainData.terrainModel.vertex.invalidateOGLNormalVBO();
                    terrainData.terrainModel.vertex.VERTICES = null;
                    terrainData.terrainModel.vertex.getVERTICES();
                    terrainData.terrainModel.vertex.NORMALS = null;
                    terrainData.terrainModel.vertex.getNORMALS();
                }
                scheduleFinishModifications.set(false);
            }

            if (timePendingColliderRefresh > 0f) {
                // Delta time is subtracted in the condition itself. The controller is torn down
                // only on the frame the countdown reaches zero or below, and the enableCollision
                // block below then regenerates it because it is null.
                if ((timePendingColliderRefresh += -Time.getDeltaTime()) <= 0f) {
                    if (terrainData.collisionController != null && terrainData.collisionController.onPhysics) {
                        terrainData.collisionController.destroy(engine, context);
                    }
                    terrainData.collisionController = null;
                }
            }

            // Waiting for an empty paint queue keeps the files from being written while paint
            // threads are still changing the bitmaps. Each of the three texture slots is written
            // only if the material names a non-empty file for it.
            if (pendingTextureSave.get() && pendingPaints.isEmpty()) {
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("Texture").isEmpty()) {
                    try {
                        Texture texture = terrainData.terrainModel.modelRenderer.material.findTexture("Texture");
                        Bitmap bitmap = texture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(texture.file, context);
                        // Each texture is re-encoded as JPEG at quality 100 into the exporter's
                        // stream for the texture's own file, so the painted bitmap replaces the
                        // file on disk.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap").isEmpty()) {
                    try {
                        Texture texture = terrainData.terrainModel.modelRenderer.material.findTexture("NormalMap");
                        Bitmap bitmap = texture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(texture.file, context);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion").isEmpty()) {
                    try {
                        Texture texture = terrainData.terrainModel.modelRenderer.material.findTexture("AmbientOcclusion");
                        Bitmap bitmap = texture.prepareImage(context);
                        FileOutputStream out = Core.classExporter.getExportOutputStream(texture.file, context);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The flag is cleared even when a write failed; failures are only printed.
                pendingTextureSave.set(false);
            }

            if (getTerrainModel() != null) {
                if (getTerrainModel().modelRenderer != null) {
                    // The material swap is applied only once a renderer exists. The renderer gets
                    // the new file and applies its own scheduled changes before materialFile is
                    // updated, so render below already uses the new material.
                    if (scheduledMaterialFile != null) {
                        getTerrainModel().modelRenderer.materialFile = scheduledMaterialFile;
                        getTerrainModel().modelRenderer.makeScheduledChanges(engine, context);
                        materialFile = scheduledMaterialFile;
                        scheduledMaterialFile = null;
                    }
                }
                getTerrainModel().render(engine, gameObject, materialFile, context);
            }

            if (enableCollision) {
                if (terrainData.terrainModel.vertex != null) {
                    // The collision object is built lazily, and only after the mesh has produced
                    // both a vertex object and a collisionTriangles list.
                    if (terrainData.collisionController == null) {
                        if (terrainData.collisionTriangles != null) {
                            generateCollision(engine, gameObject, context);
                        }
                    }
                    if (terrainData.collisionController != null) {
                        terrainData.collisionController.update(engine, gameObject, context);
                    }
                }
            } else {
                // With collision switched off, a controller registered with physics gets one
                // disabledUpdate, and then it is discarded on every frame.
                if (terrainData.collisionController != null && terrainData.collisionController.onPhysics) {
                    terrainData.collisionController.disabledUpdate(engine, gameObject, context);
                }
                terrainData.collisionController = null;
            }
        }

        if (!pendingPaints.isEmpty()) {
            // About a third of the queue is released per frame, at least one: 7 queued paints
            // release indexes 0 and 1, and 2 queued release index 0. Entries that are already
            // running are counted again, so the oldest entries are released first.
            int allowQuant = pendingPaints.size() / 3;
            if (allowQuant < 1) allowQuant = 1;
            boolean hasFinish = false;
            for (int i = 0; i < allowQuant; i++) {
                PendindPaint pendindPaint;
                synchronized (pendingPaints) {
                    // The bounds check and get are done under the list's lock because paint
                    // threads remove themselves concurrently.
                    if (i >= pendingPaints.size()) break;
                    pendindPaint = pendingPaints.get(i);
                }
                if (!pendindPaint.finished.get()) {
                    // Setting execute ends the waiting thread's 100 ms sleep loop, and it starts
                    // painting.
                    pendindPaint.execute.set(true);
                } else hasFinish = true;
            }
            if (hasFinish) {
                // This sweep reads without holding the lock, so get can throw when a paint thread
                // removes its entry at the same time; such a read is skipped.
                for (int i = 0; i < pendingPaints.size(); i++) {
                    PendindPaint pendingPaint = null;
                    try {
                        pendingPaint = pendingPaints.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (pendingPaint != null && pendingPaint.finished.get()) {
                        deletePaints.add(pendingPaint);
                    }
                }
                if (!deletePaints.isEmpty()) {
                    try {
                        pendingPaints.removeAll(deletePaints);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deletePaints.clear();
                }
            }
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, context, isEditor);

        if (getTerrainModel() != null) {
            if (terrainData != null && terrainData.terrainModel.vertex != null) {
                if (Core.gameController.gameRunning) {
                    if (terrainData.collisionController != null) {
                        terrainData.collisionController.disabledUpdate(engine, gameObject, context);
                    }
                }
            }
        }

    }

    /**
     * Handles loading and unloading in two steps. A pending empty name unloads the data and clears
     * dataFile. A pending path is parsed, and only if a TerrainData comes out does it become
     * dataFile and request a rebuild. When parsing throws and no data was loaded before,
     * scheduledFile stays set and the load is tried again on every call.
     */
    private void makeScheduledChanges(Context context) {
        //Verificar se um arquivo de dados carregado necessita ser trocado
        if (scheduledFile != null) {
            if (scheduledFile.isEmpty()) {
                terrainData = null;
                dataFile = "";
                scheduledFile = null;
            } else {
                try {
                    terrainData = (TerrainData) Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(scheduledFile, context), TerrainData.class);
                } catch (JsonSyntaxException e) {
                }

                if (terrainData != null) {
                    dataFile = scheduledFile;
                    scheduledFile = null;
                    scheduleReconstructVertex = true;
                }
            }
        }

        //Se o arquivo atual estiver vazio, significa que devemos carregar um arquivo novo
        if (terrainData == null) {
            // With no data loaded, a non-empty dataFile is queued here and parsed on the next
            // call; after an unload dataFile is empty, so nothing is queued.
            if (dataFile != null) {
                if (!dataFile.isEmpty()) {
                    scheduledFile = dataFile;
                }
            }
        }
    }

    /**
     * Replaces the height map with a new one at the current resolution and requests a rebuild on
     * the next update.
     */
    private void createMatrix() {
        terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);
        scheduleReconstructVertex = true;
    }

    private void constructVertex(Engine engine, GameObject gameObject, Context context) {
        // The model stops using the controller's vertex, and the old vertex moves to
        // toDeleteVertex instead of just being dropped.
        getTerrainModel().vertexOnController = false;

        if (terrainData.terrainModel.vertex != null) {
            terrainData.terrainModel.toDeleteVertex = terrainData.terrainModel.vertex;
            terrainData.terrainModel.vertex = null;
        }

        // Marks the data as changed since its last save.
        terrainData.changedSaved = false;

        //Step 1 - Constrói com base na resolução todos os vértices
        final int verticesQuantity = (int) Mathf.pow(terrainData.resolution + 1, 2), verticesArrayStride = verticesQuantity * 3, texCoordStride = verticesQuantity * 2, triangleQuantity = (int) Mathf.pow(terrainData.resolution, 2) * 2, triangleStride = triangleQuantity * 3;
        float[] VERTICES = new float[verticesArrayStride];
        float[] TEX_COORD = new float[texCoordStride];
        float[] NORMALS = new float[verticesArrayStride];
        int[] INDICES = new int[triangleStride];

        // Both grids are recreated at the current resolution on every rebuild, before
        // generateVertices reads the heights and writes positions.
        if (terrainData.terrainModel.verticesMap == null) terrainData.terrainModel.verticesMap = new VerticesMap();
        terrainData.terrainModel.verticesMap.createMatrix(terrainData.resolution);

        if (terrainData.terrainHeightMap == null) terrainData.terrainHeightMap = new TerrainHeightMap();
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution);

        generateVertices(VERTICES, TEX_COORD, INDICES, NORMALS);

        //Criar o vertex
        terrainData.terrainModel.vertex = new Vertex(VERTICES, TEX_COORD, NORMALS, INDICES);

        // Collision is generated last so that it refers to the vertex object created just above.
        generateCollision(engine, gameObject, context);
    }

    /**
     * Replaces any existing controller with a StaticModelTerrainCollision that shares the new
     * vertex and the component's collider. The old controller gets disabledUpdate only if it is
     * registered with physics while the game runs, and it is cleared in every case.
     */
    public void generateCollision(Engine engine, GameObject gameObject, Context context) {
        if (getTerrainCollision() != null) {
            if (getTerrainCollision().onPhysics && Core.gameController.gameRunning) {
                getTerrainCollision().disabledUpdate(engine, gameObject, context);
            }
            getTerrainCollision().clear();
        }

        StaticModelTerrainCollision modelTerrainCollision = new StaticModelTerrainCollision();
        terrainData.collisionController = modelTerrainCollision;

        if (collider == null) collider = new Collider(Collider.Type.Model);

        modelTerrainCollision.vertex = terrainData.terrainModel.vertex;
        modelTerrainCollision.collider = collider;
    }

    /**
     * Alternative collision setup that hands the per-cell collisionTriangles list and
     * maxTrianglesPerCollider to a ModelTerrainCollision instead of the vertex object.
     */
    private void generateModelCollision(Engine engine, GameObject gameObject, Context context) {
        if (getTerrainCollision() != null) {
            if (getTerrainCollision().onPhysics && Core.gameController.gameRunning) {
                getTerrainCollision().disabledUpdate(engine, gameObject, context);
            }
            getTerrainCollision().clear();
        }

        ModelTerrainCollision modelTerrainCollision = new ModelTerrainCollision();
        terrainData.collisionController = modelTerrainCollision;
        modelTerrainCollision.maxTrianglesPerCollider = maxTrianglesPerCollider;
        modelTerrainCollision.triangles = terrainData.collisionTriangles;
    }

    /**
     * Returns null when no data is loaded; otherwise it creates the TerrainModel on first access,
     * so calling it can change terrainData.
     */
    public TerrainModel getTerrainModel() {
        if (terrainData != null) {
            if (terrainData.terrainModel == null) {
                terrainData.terrainModel = new TerrainModel();
            }
            return terrainData.terrainModel;
        }
        return null;
    }

    /**
     * Cria o controlador de colisão caso ainda não exista e o retorna
     *
     * @return {@link TerrainCollision} object or null
     */
    public TerrainCollision getTerrainCollision() {
        if (terrainData != null) {
            if (terrainData.collisionController == null) {
                // The object created here is a plain TerrainCollision, unlike the
                // StaticModelTerrainCollision that generateCollision installs.
                terrainData.collisionController = new TerrainCollision();
            }
            return terrainData.collisionController;
        }
        return null;
    }

    private void generateVertices(float[] VERTICES, float[] TEX_COORD, int[] INDICES, float[] NORMALS) {
        int verticestride = 0;
        int texturestride = 0;
        int indiceStride = 0;
        TerrainHeightMap heightMap = terrainData.terrainHeightMap;
        heightMap.getMatrix();
        // World spacing between grid points; terrainWidth 256 at resolution 128 gives 2 units per
        // step on X and Z.
        float proportion = (float) terrainWidth / (float) terrainData.resolution;

        // Each rebuild starts a new triangle list, so triangles from the old mesh are not kept.
        terrainData.collisionTriangles = new ArrayList<>();

        for (int x = 0; x < terrainData.resolution; x++) {
            float posX = x * proportion;
            MatrixCollum heightCollum = heightMap.getCollum(x);
            heightCollum.getHeights();
            for (int y = 0; y < terrainData.resolution; y++) {
                float posZ = y * proportion;
                // Grid heights are normalized, so the world Y is the height times terrainHeight;
                // 0.25 with terrainHeight 256 gives Y 64.
                float posY = heightCollum.getHeight(y) * terrainHeight;

                // The same position is kept in verticesMap, which the brushes, regenerateNormals
                // and the collision triangles read later.
                terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y).set(posX, posY, posZ);

                VERTICES[verticestride++] = posX;
                VERTICES[verticestride++] = posY;
                VERTICES[verticestride++] = posZ;

                // Texture coordinates are the grid index over resolution, so the texture spans the
                // grid once from 0 toward 1.
                TEX_COORD[texturestride++] = x / (float) terrainData.resolution;
                TEX_COORD[texturestride++] = y / (float) terrainData.resolution;

                //Devemos criar apenas entre vértices não-separados
                if ((y < terrainData.resolution - 1) && (x < terrainData.resolution - 1)) {
                    //Estamos manipulando vertices no meio do terreno, podemos utilizar todos os vizinhos
                    setArrayValue(INDICES, indiceStride++, (terrainData.resolution * x) + y);
                    setArrayValue(INDICES, indiceStride++, (y + 1) + (terrainData.resolution) * x);
                    setArrayValue(INDICES, indiceStride++, (x + 1) * (terrainData.resolution) + y);

                    Vector3 v0 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y), v1, v2;

                    boolean gettedV1 = false;

                    // If a neighbor lookup throws, the triangle copies an existing corner instead,
                    // which makes it degenerate rather than failing the rebuild.
                    try {
                        v1 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                        gettedV1 = true;
                    } catch (Exception e) {
                        v1 = v0.clone();
                    }
                    try {
                        v2 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                    } catch (Exception e) {
                        if (gettedV1) {
                            v2 = v1.clone();
                        } else v2 = v0.clone();
                    }

                    // Besides the shape, each collision triangle keeps the grid index of each
                    // corner; the brushes match edited grid points against these indices to find
                    // the triangles they must reshape.
                    terrainData.collisionTriangles.add(new CollisionTriangle(new Triangle(v0, v1, v2, new Vector3(0, 1, 0)), new Vector2(x, y), new Vector2(x, y + 1), new Vector2(x + 1, y)));
                }
            }
        }

        // Second pass: the other half of each cell, (x+1,y+1), (x+1,y), (x,y+1), appended after
        // all first-half indices. At resolution 4, x=1 and y=2 gives 11, 10 and 7.
        for (int x = 0; x < terrainData.resolution - 1; x++) {
            for (int y = 0; y < terrainData.resolution - 1; y++) {
                //Estamos manipulando vertices no meio do terreno, podemos utilizar todos os vizinhos
                setArrayValue(INDICES, indiceStride++, (y + 1) + (terrainData.resolution) * (x + 1));
                setArrayValue(INDICES, indiceStride++, (x + 1) * (terrainData.resolution) + y);
                setArrayValue(INDICES, indiceStride++, (y + 1) + (terrainData.resolution) * x);

                Vector3 v0 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y + 1), v1, v2;

                boolean gettedV1 = false;

                try {
                    v1 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                    gettedV1 = true;
                } catch (Exception e) {
                    v1 = v0.clone();
                }
                try {
                    v2 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                } catch (Exception e) {
                    if (gettedV1) {
                        v2 = v1.clone();
                    } else v2 = v0.clone();
                }

                terrainData.collisionTriangles.add(new CollisionTriangle(new Triangle(v0, v1, v2, new Vector3(0, 1, 0)), new Vector2(x + 1, y + 1), new Vector2(x + 1, y), new Vector2(x, y + 1)));
            }
        }

        // Normals are computed from verticesMap, so they need the positions written above.
        regenerateNormals(NORMALS);
    }

    /**
     * For each grid point, this takes the face normal of the triangle formed with its +y and +x
     * neighbors and writes it both to verticesMap and to the flat NORMALS array. The brush threads
     * also call it to refresh an existing normals array in place.
     */
    private void regenerateNormals(float[] NORMALS) {
        int stride = 0;
        for (int x = 0; x < terrainData.resolution; x++) {
            for (int y = 0; y < terrainData.resolution; y++) {
                Vector3 v0 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y), v1, v2;

                // A grid position lying exactly at the origin is set to (0,1,0) before the normal
                // is taken.
                if (v0.equally(0, 0, 0)) v0.set(0, 1, 0);

                boolean gettedV1 = false;

                try {
                    v1 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y + 1);
                    gettedV1 = true;
                } catch (Exception e) {
                    v1 = v0.clone();
                }
                try {
                    v2 = terrainData.terrainModel.verticesMap.getCollum(x + 1).getPosition(y);
                } catch (Exception e) {
                    if (gettedV1) {
                        v2 = v1.clone();
                    } else v2 = v0.clone();
                }

                // On the far edges a missing neighbor is replaced by a copy, which gives a zero
                // normal; the next check turns that into straight up.
                Vector3 norm = Vector3.triangleNormal(v0, v1, v2);

                if (norm.equally(0, 0, 0)) norm.set(0, 1, 0);

                // Each normal is also written to the two neighbors, and later points overwrite
                // earlier ones, so a stored normal ends up being the last face that touched it.
                // Writes past the grid edge are ignored.
                try {
                    terrainData.terrainModel.verticesMap.getCollum(x).getNormal(y).set(norm);
                } catch (Exception e) {
                }
                try {
                    terrainData.terrainModel.verticesMap.getCollum(x).getNormal(y + 1).set(norm);
                } catch (Exception e) {
                }
                try {
                    terrainData.terrainModel.verticesMap.getCollum(x + 1).getNormal(y).set(norm);
                } catch (Exception e) {
                }

                // Flat normals follow the same x-major order as the VERTICES array.
                setArrayValue(NORMALS, stride++, norm.x);
                setArrayValue(NORMALS, stride++, norm.y);
                setArrayValue(NORMALS, stride++, norm.z);
            }
        }
    }

    private void setArrayValue(int[] array, int stride, int value) {
        // Out-of-range writes are dropped and only logged, and the log appears only when allowLog
        // is true.
        if (array.length > stride) {
            array[stride] = value;
        } else {
            log("INVALID STRIDE " + stride + " ON ARRAY SIZE " + array.length);
        }
    }

    private void setArrayValue(float[] array, int stride, float value) {
        if (array.length > stride) {
            array[stride] = value;
        } else {
            log("INVALID STRIDE FLOAT " + stride + " ON ARRAY SIZE " + array.length);
        }
    }

    /**
     * Rebuilds the height map from an image and then frees that image, so the caller must not use
     * the bitmap afterwards. Does nothing while no data is loaded.
     */
    private void generateFromHeightMap(Bitmap bitmap) {
        if (terrainData == null) return;

        //Crio uma estrutura de dados para entender os heights do terreno baseado na resolução dele atual
        if (terrainData.terrainHeightMap == null) {
            terrainData.terrainHeightMap = new TerrainHeightMap();
        }
        terrainData.terrainHeightMap.createMatrix(terrainData.resolution, 0.0f);

        int imageWidth = bitmap.getWidth(), imageHeight = bitmap.getHeight();

        // Image pixels per grid step; a 512-pixel-wide image at resolution 128 gives 4, so grid
        // point (10,20) samples pixel (40,80).
        float imgProportionX = imageWidth / (float) terrainData.resolution, imgProportionY = imageHeight / (float) terrainData.resolution;

        for (int x = 0; x < terrainData.resolution; x++) {
            for (int y = 0; y < terrainData.resolution; y++) {
                int pixelX = (int) (x * imgProportionX), pixelY = (int) (y * imgProportionY);

                ColorINT colorINT;

                try {
                    colorINT = new ColorINT(bitmap.getPixel(pixelX, pixelY));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A pixel that cannot be read falls back to ColorINT's default color instead
                    // of aborting the import.
                    colorINT = new ColorINT();
                }

                // The height is the mean of the three channel values from ColorINT's float
                // getters.
                float height = (colorINT.getFRed() + colorINT.getFGreen() + colorINT.getFBlue()) / 3f;

                terrainData.terrainHeightMap.getCollum(x).setHeight(y, height);
            }
        }

        // The mesh and collision are rebuilt from these heights on the next update that has a
        // gameObject.
        scheduleReconstructVertex = true;

        //Libero memória da imagem
        bitmap.recycle();
    }

    /**
     * @param worldCoord        coordenada do evento em World
     * @param intensity         altura máxima
     * @param diameter          diametro do pincel
     */
    public void applyRaiseLower(Vector3 worldCoord, float intensity, float diameter, Engine engine, Context context, boolean smoothBrush) {

        // A stroke that arrives while another raise, lower or smooth stroke is still running is
        // ignored.
        if (isDeforming.get()) return;

        // The stroke needs loaded data, a vertex object with a vertex array, and a height map;
        // otherwise nothing happens.
        if (terrainData == null || terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null || terrainData.terrainModel.vertex.getVERTICES_ARRAY() == null)
            return;

        isDeforming.set(true);

        terrainData.changedSaved = false;

        // The work runs on a new thread. It edits the height map, verticesMap, the collision
        // triangles and the live vertex array, and leaves GPU refresh to update through
        // scheduleFinishModifications.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (gameObject == null || gameObject.transform == null) return;

                // Both branches give intensity / terrainHeight, turning a world-unit brush
                // strength into a normalized height step: 2.56 at terrainHeight 256 adds 0.01 per
                // touched point.
                float intMultipier = intensity >= 0 ? intensity / terrainHeight : -(-intensity / terrainHeight);

                float[] VERTICES = null;

                if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null) {
                    VERTICES = terrainData.terrainModel.vertex.getVERTICES_ARRAY();
                }

                Vector3 globalPos;

                if (gameObject == null || gameObject.transform == null || gameObject.transform.getGlobalPosition() == null) {
                    globalPos = new Vector3();
                } else globalPos = gameObject.transform.getGlobalPosition();

                // The stroke is moved into terrain-local space, and its X and Z become the 2D
                // brush center on the grid.
                Vector3 relativePos3 = worldCoord.remove(globalPos);
                Vector2 relativePos = new Vector2(relativePos3.x, relativePos3.z);

                //Boundary box do pincel, relativa ao terreno
                float intersecStartX = (relativePos.x - diameter) / terrainWidth;
                float intersecStartY = (relativePos.y - diameter) / terrainWidth;
                float intersecEndX = (relativePos.x + diameter) / terrainWidth;
                float intersecEndY = (relativePos.y + diameter) / terrainWidth;

                // World bounds become clamped grid indices. With terrainWidth 256, resolution 128,
                // local X 100 and diameter 10, startX = int(128*90/256) = 45 and endX =
                // int(128*110/256) = 55.
                int startX = (int) (Mathf.clamp(0, terrainData.resolution * intersecStartX, terrainData.resolution - 1));
                int startY = (int) (Mathf.clamp(0, terrainData.resolution * intersecStartY, terrainData.resolution - 1));
                int endX = (int) (Mathf.clamp(0, terrainData.resolution * intersecEndX, terrainData.resolution - 1));
                int endY = (int) (Mathf.clamp(0, terrainData.resolution * intersecEndY, terrainData.resolution - 1));

                Vector2 coord = new Vector2();

                // Float offset into the x-major VERTICES array. Each column first skips startY
                // points, then steps 3 per visited point, then skips the rest of the column. With
                // resolution 128, startY 40 and endY 60, that is 120 + 63 + 201 = 384 = 128*3 per
                // column.
                int verticeStride = ((terrainData.resolution * 3) * startX);

                for (int x = startX; x <= endX; x++) {
                    verticeStride += (startY * 3);
                    for (int y = startY; y <= endY; y++) {
                        coord.set(x, y);
                        // Grid point converted back to local world units, then its distance to the
                        // brush center.
                        float distance = relativePos.distance(coord.divide(terrainData.resolution).multiply(terrainWidth));

                        // With smoothBrush the step falls off linearly: a point halfway to the
                        // edge gets half the step, and the edge gets none. Only points within
                        // diameter of the center are changed, so the footprint is a disc inside
                        // the square index box.
                        float percent = (smoothBrush) ? intMultipier * (1f - (distance / diameter)) : intMultipier;
                        if (distance <= diameter) {
                            float actualHeight = terrainData.terrainHeightMap.getCollum(x).getHeight(y);
                            actualHeight += percent;
                            // The normalized height stays in 0..1, and the world Y is kept in
                            // 0..terrainHeight.
                            actualHeight = Mathf.clamp(0, actualHeight, 1f);

                            terrainData.terrainHeightMap.getCollum(x).setHeight(y, actualHeight);

                            if (terrainData.terrainModel != null && terrainData.terrainModel.verticesMap != null) {
                                Vector3 vector3 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);

                                vector3.y += terrainHeight * percent;
                                vector3.y = Mathf.clamp(0, vector3.y, terrainHeight);

                                //Refresh Collisions
                                if (terrainData.collisionTriangles != null) {
                                    // Every triangle is scanned for each edited point. A triangle
                                    // with a corner on the point gets the new position and a new
                                    // TriangleShape. oldTriangleShape keeps the shape from before
                                    // the first edit, and refreshCollisions marks the triangle for
                                    // its consumer.
                                    for (CollisionTriangle collisionTriangle : terrainData.collisionTriangles) {
                                        if (collisionTriangle != null) {
                                            float xVertex1 = collisionTriangle.V0Index.x, yVertex1 = collisionTriangle.V0Index.y, xVertex2 = collisionTriangle.V1Index.x, yVertex2 = collisionTriangle.V1Index.y, xVertex3 = collisionTriangle.V2Index.x, yVertex3 = collisionTriangle.V2Index.y;

                                            if (xVertex1 == x && yVertex1 == y) {
                                                collisionTriangle.triangle.v0 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            } else if (xVertex2 == x && yVertex2 == y) {
                                                collisionTriangle.triangle.v1 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            } else if (xVertex3 == x && yVertex3 == y) {
                                                collisionTriangle.triangle.v2 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            }
                                        }
                                    }
                                }
                            }

                            if (VERTICES != null) {
                                // Only the Y float of the point is changed in the live array; its
                                // X and Z stay as built.
                                VERTICES[(verticeStride + 1)] += (terrainHeight * percent);
                                VERTICES[(verticeStride + 1)] = Mathf.clamp(0, VERTICES[(verticeStride + 1)], terrainHeight);

                                verticeStride += 3;
                            }
                        } else verticeStride += 3;
                    }
                    verticeStride += (terrainData.resolution - endY - 1) * 3;
                }

                // If the arrays vanished during the stroke, a full rebuild is requested. Otherwise
                // normals are recomputed into the existing normals array and update is told to
                // refresh the buffers. isDeforming is cleared last, so the next stroke cannot
                // start earlier.
                if (VERTICES == null) {
                    scheduleReconstructVertex = true;
                } else if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null) {
                    regenerateNormals(terrainData.terrainModel.vertex.getNORMALS_ARRAY());
                    scheduleFinishModifications.set(true);
                } else {
                    scheduleReconstructVertex = true;
                }

                isDeforming.set(false);
            }
        });

        thread.start();
    }

    /**
     * Same framing, threading and follow-up as applyRaiseLower, but each point inside the disc
     * moves toward the mean height of the whole square index box instead of being raised or
     * lowered.
     */
    public void applySmooth(Vector3 worldCoord, float intensity, float diameter, Engine engine, Context context, boolean smoothBrush) {

        if (isDeforming.get()) return;

        if (terrainData == null || terrainData.terrainModel == null || terrainData.terrainModel.vertex == null || terrainData.terrainHeightMap == null || terrainData.terrainModel.vertex.getVERTICES_ARRAY() == null)
            return;

        isDeforming.set(true);

        terrainData.changedSaved = false;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (gameObject == null || gameObject.transform == null) return;

                // Computed as in applyRaiseLower; here it is used as a lerp factor toward the
                // mean, so the grid step in applyRaiseLower becomes a blend weight.
                float intMultipier = intensity >= 0 ? intensity / terrainHeight : -(-intensity / terrainHeight);

                float[] VERTICES = null;

                if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null) {
                    VERTICES = terrainData.terrainModel.vertex.getVERTICES_ARRAY();
                }

                Vector3 globalPos = gameObject.transform.getGlobalPosition();

                Vector3 relativePos3 = worldCoord.remove(globalPos);
                Vector2 relativePos = new Vector2(relativePos3.x, relativePos3.z);

                //Boundary box do pincel, relativa ao terreno
                float intersecStartX = (relativePos.x - diameter) / terrainWidth;
                float intersecStartY = (relativePos.y - diameter) / terrainWidth;
                float intersecEndX = (relativePos.x + diameter) / terrainWidth;
                float intersecEndY = (relativePos.y + diameter) / terrainWidth;

                int startX = (int) (Mathf.clamp(0, terrainData.resolution * intersecStartX, terrainData.resolution - 1));
                int startY = (int) (Mathf.clamp(0, terrainData.resolution * intersecStartY, terrainData.resolution - 1));
                int endX = (int) (Mathf.clamp(0, terrainData.resolution * intersecEndX, terrainData.resolution - 1));
                int endY = (int) (Mathf.clamp(0, terrainData.resolution * intersecEndY, terrainData.resolution - 1));

                //Altura média da área do pincel
                float sumY = 0;
                int contY = 0;
                for (int ix = startX; ix <= endX; ix++) {
                    for (int iy = startY; iy <= endY; iy++) {
                        sumY += terrainData.terrainHeightMap.getCollum(ix).getHeight(iy);
                        contY++;
                    }
                }
                // The box always holds at least one point, because clamping keeps start no greater
                // than end, so the count is never zero.
                sumY /= (float) contY;

                Vector2 coord = new Vector2();

                int verticeStride = ((terrainData.resolution * 3) * startX);

                for (int x = startX; x <= endX; x++) {
                    verticeStride += (startY * 3);
                    for (int y = startY; y <= endY; y++) {
                        coord.set(x, y);
                        float distance = relativePos.distance(coord.divide(terrainData.resolution).multiply(terrainWidth));

                        float percent = (smoothBrush) ? intMultipier * (1f - (distance / diameter)) : intMultipier;
                        if (distance <= diameter) {
                            float actualHeight = terrainData.terrainHeightMap.getCollum(x).getHeight(y);

                            // Blends toward the mean by percent: mean 0.4, height 0.6 and percent
                            // 0.25 gives 0.55.
                            actualHeight = Mathf.lerp(actualHeight, sumY, percent);
                            actualHeight = Mathf.clamp(0, actualHeight, 1f);

                            terrainData.terrainHeightMap.getCollum(x).setHeight(y, actualHeight);

                            if (terrainData.terrainModel != null && terrainData.terrainModel.verticesMap != null) {
                                Vector3 vector3 = terrainData.terrainModel.verticesMap.getCollum(x).getPosition(y);

                                // The world Y is set directly from the new normalized height
                                // instead of adding a step, so it stays in line with the height
                                // map.
                                vector3.y = terrainHeight * actualHeight;
                                vector3.y = Mathf.clamp(0, vector3.y, terrainHeight);

                                //Refresh Collisions
                                if (terrainData.collisionTriangles != null) {
                                    for (CollisionTriangle collisionTriangle : terrainData.collisionTriangles) {
                                        if (collisionTriangle != null) {
                                            float xVertex1 = collisionTriangle.V0Index.x, yVertex1 = collisionTriangle.V0Index.y, xVertex2 = collisionTriangle.V1Index.x, yVertex2 = collisionTriangle.V1Index.y, xVertex3 = collisionTriangle.V2Index.x, yVertex3 = collisionTriangle.V2Index.y;

                                            if (xVertex1 == x && yVertex1 == y) {
                                                collisionTriangle.triangle.v0 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            } else if (xVertex2 == x && yVertex2 == y) {
                                                collisionTriangle.triangle.v1 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            } else if (xVertex3 == x && yVertex3 == y) {
                                                collisionTriangle.triangle.v2 = vector3.clone();
                                                if (collisionTriangle.oldTriangleShape == null)
                                                    collisionTriangle.oldTriangleShape = collisionTriangle.triangleShape;
                                                collisionTriangle.triangleShape = new TriangleShape(collisionTriangle.triangle.v0.toVector3f(), collisionTriangle.triangle.v1.toVector3f(), collisionTriangle.triangle.v2.toVector3f());
                                                collisionTriangle.refreshCollisions = true;
                                            }
                                        }
                                    }
                                }
                            }

                            if (VERTICES != null) {
                                // The live array gets the same absolute Y as verticesMap.
                                VERTICES[(verticeStride + 1)] = terrainHeight * actualHeight;
                                VERTICES[(verticeStride + 1)] = Mathf.clamp(0, VERTICES[(verticeStride + 1)], terrainHeight);

                                verticeStride += 3;
                            }
                        } else verticeStride += 3;
                    }
                    verticeStride += (terrainData.resolution - endY - 1) * 3;
                }

                if (VERTICES == null) {
                    scheduleReconstructVertex = true;
                } else if (terrainData.terrainModel != null && terrainData.terrainModel.vertex != null && terrainData.terrainHeightMap != null) {
                    regenerateNormals(terrainData.terrainModel.vertex.getNORMALS_ARRAY());
                    scheduleFinishModifications.set(true);
                } else {
                    scheduleReconstructVertex = true;
                }

                isDeforming.set(false);
            }
        });

        thread.start();
    }

    /**
     * @param worldCoord        coordenada do evento em World
     * @param intensity         0~1
     * @param diameter          diametro (Tamanho usado para transformar pixelsCoord em WorldCoord)
     */
    public void applyPaint(
            Vector3 worldCoord,
            float intensity,
            float diameter,
            Engine engine,
            Context context,
            boolean smoothBrush,
            Texture brushDiffuse,
            Texture brushNormalMap,
            Texture brushAmbientOcclusion,
            float textureSize
    ) {

        // Without a gameObject and transform the stroke is dropped before any thread is started.
        if (gameObject == null || gameObject.transform == null) {
            return;
        }

        boolean enableNM = false;

        // Normal-map painting is switched on only when a normal-map brush is given and the
        // material already names a NormalMap file. Any exception, such as missing data, leaves it
        // off.
        if (brushNormalMap != null) {
            try {
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("NormalMap").isEmpty()) {
                    enableNM = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean enableAO = false;

        if (brushAmbientOcclusion != null) {
            try {
                if (terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion") != null && !terrainData.terrainModel.modelRenderer.material.findTextureFile("AmbientOcclusion").isEmpty()) {
                    enableAO = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared so that update does not start writing files while the new stroke is queued; the
        // paint thread sets it again once it has changed a bitmap.
        pendingTextureSave.set(false);

        final boolean finalEnableNM = enableNM;
        final boolean finalEnableAO = enableAO;

        // Each call starts its own thread. The thread queues a PendindPaint holding a
        // worldCoord.clone() and polls every 100 ms until update releases it, so paints run in
        // small batches per frame.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (gameObject == null || gameObject.transform == null) {
                    return;
                }

                final PendindPaint pendingPaint = new PendindPaint(
                        worldCoord.clone(), intensity, diameter, smoothBrush, brushDiffuse, brushNormalMap, brushAmbientOcclusion, textureSize
                );

                pendingPaints.add(pendingPaint);

                while (!pendingPaint.execute.get()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Any Exception or Error is caught, so the paint is still marked finished and
                // leaves the queue.
                try {
                    executeBackgroundPaint(
                            pendingPaint,
                            engine,
                            context,
                            finalEnableNM,
                            finalEnableAO
                    );
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                // The thread marks itself finished and also removes itself; update's sweep may
                // remove the same entry, and removing it twice does no harm.
                pendingPaint.finished.set(true);

                pendingPaints.remove(pendingPaint);
            }
        };

        Thread thread = new Thread(runnable);

        thread.start();
    }

    /**
     * Paints one queued stroke into each enabled texture of the terrain material. It converts the
     * stroke to terrain-local XZ, paints each bitmap in place, calls apply on the texture, and
     * raises pendingTextureSave. The diffuse slot is always painted; the normal-map and
     * ambient-occlusion slots only when the flags computed in applyPaint allow it.
     */
    private void executeBackgroundPaint(
            PendindPaint pendingPaint,
            Engine engine,
            Context context,
            boolean finalEnableNM,
            boolean finalEnableAO
    ) {
        Vector3 worldCoord = pendingPaint.worldCoord;
        float intensity = pendingPaint.intensity;
        float diameter = pendingPaint.diameter;
        boolean smoothBrush = pendingPaint.smoothBrush;
        Texture brushDiffuse = pendingPaint.brushDiffuse;
        Texture brushNormalMap = pendingPaint.brushNormalMap;
        Texture brushAmbientOcclusion = pendingPaint.brushAmbientOcclusion;
        float textureSize = pendingPaint.textureSize;

        Vector3 globalPos = gameObject.transform.getGlobalPosition();

        Vector3 relativePos3 = worldCoord.remove(globalPos);
        Vector2 relativePos = new Vector2(relativePos3.x, relativePos3.z);

        Bitmap bitmap;

        //Diffuse
        Texture terrainTextureDiffuse = terrainData.terrainModel.modelRenderer.material.findTexture("Texture");
        bitmap = terrainTextureDiffuse.prepareImage(context);

        if (bitmap != null) {
            paintTexture(bitmap, relativePos, context, diameter, brushDiffuse, smoothBrush, intensity, textureSize);
            terrainTextureDiffuse.apply();

            //Schedulo as texturas para save imediatamente assim que acabar as texturas
            pendingTextureSave.set(true);
        }

        //Normal Map
        if (finalEnableNM) {
            Texture terrainTextureNM = terrainData.terrainModel.modelRenderer.material.findTexture("NormalMap");
            bitmap = terrainTextureNM.prepareImage(context);

            if (bitmap != null) {
                paintTexture(bitmap, relativePos, context, diameter, brushNormalMap, smoothBrush, intensity, textureSize);
                terrainTextureNM.apply();

                //Schedulo as texturas para save imediatamente assim que acabar as texturas
                pendingTextureSave.set(true);
            }
        }

        //Ambient Occlusion
        if (finalEnableAO) {
            Texture terrainTextureAO = terrainData.terrainModel.modelRenderer.material.findTexture("AmbientOcclusion");
            bitmap = terrainTextureAO.prepareImage(context);

            if (bitmap != null) {
                paintTexture(bitmap, relativePos, context, diameter, brushAmbientOcclusion, smoothBrush, intensity, textureSize);
                terrainTextureAO.apply();

                //Schedulo as texturas para save imediatamente assim que acabar as texturas
                pendingTextureSave.set(true);
            }
        }
    }

    /**
     * Blends a tiled brush texture into the terrain bitmap over the brush footprint. The blend
     * weight is intensity, falling off linearly with smoothBrush. The brush texture is tiled every
     * textureSize world units and offset by the stroke position, so tiles from separate strokes
     * line up.
     */
    private void paintTexture(Bitmap bitmap, Vector2 relativePos, Context context, float brushSize, Texture brushTexture, boolean smoothBrush, float intensity, float textureSize) {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();

        // Size of one brush tile as a fraction of the terrain (textureRepeatStep) and as a
        // fraction of the brush box (textureRepeatBrushStep); textureSize 32 on terrainWidth 256
        // gives 0.125.
        float textureRepeatStep = textureSize / (float) terrainWidth;
        float textureRepeatBrushStep = textureSize / brushSize;

        //Relativo a uma escala de 0 a 1
        float intersecStartX = (relativePos.x - brushSize) / (float) terrainWidth;
        float intersecStartY = (relativePos.y - brushSize) / (float) terrainWidth;
        float intersecEndX = (relativePos.x + brushSize) / (float) terrainWidth;
        float intersecEndY = (relativePos.y + brushSize) / (float) terrainWidth;

        // Brush bounds in bitmap pixels: with a 1024-pixel bitmap, terrainWidth 256, local X 100
        // and brushSize 10, startX = int(1024*90/256) = 360 and endX = 440. The loops below stop
        // before endX.
        int startX = (int) (Mathf.clamp(0, bw * intersecStartX, bw));
        int startY = (int) (Mathf.clamp(0, bh * intersecStartY, bh));
        int endX = (int) (Mathf.clamp(0, bw * intersecEndX, bw));
        int endY = (int) (Mathf.clamp(0, bh * intersecEndY, bh));

        Bitmap brushBitMap = null;
        int bdw = 0, bdh = 0;

        if (brushTexture != null) {
            brushBitMap = brushTexture.prepareImage(context);
            bdw = brushBitMap.getWidth();
            bdh = brushBitMap.getHeight();
        }

        // Offset into the brush tile at the box's starting corner: the fractional number of tiles
        // up to the start, scaled to brush units. Start 0.3515625 over 0.125 is 2.8125, whose
        // fraction 0.8125 times textureRepeatBrushStep 3.2 gives 2.6. The checks below reduce that
        // to 0.6 before it becomes a pixel offset.
        float brushTextDeslX = ((intersecStartX / textureRepeatStep) - (int) (intersecStartX / textureRepeatStep)) * textureRepeatBrushStep;
        float brushTextDeslY = ((intersecStartY / textureRepeatStep) - (int) (intersecStartY / textureRepeatStep)) * textureRepeatBrushStep;

        if (brushTextDeslX < 0) {
            brushTextDeslX = 1f - brushTextDeslX;
        }

        if (brushTextDeslY < 0) {
            brushTextDeslY = 1f - brushTextDeslY;
        }

        if (brushTextDeslX > 1) {
            brushTextDeslX -= (int) (brushTextDeslX);
        }

        if (brushTextDeslY > 1) {
            brushTextDeslY -= (int) (brushTextDeslY);
        }

        int brushDeslPixelsX = (int) (bdw * brushTextDeslX);
        int brushDeslPixelsY = (int) (bdh * brushTextDeslY);

        Vector2 coord = new Vector2();

        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                coord.set(x, y);

                // Pixel coordinate mapped back to terrain-local world units, so distance is
                // measured the same way as for the height brushes.
                Vector2 worldTextCoord = coord.divide(bw, bh).multiply(terrainWidth);

                float distance = relativePos.distance(worldTextCoord);

                float deformPercent = (smoothBrush) ? intensity * (1f - (distance / brushSize)) : intensity;
                if (distance <= brushSize) {
                    //Coordenadas normalizadas do brush
                    float brushCoordX = (x - startX) / ((float) endX - startX);
                    float brushCoordY = (y - startY) / ((float) endY - startY);
                    int brushStepsX = (int) (brushCoordX / (textureRepeatBrushStep));
                    int brushStepsY = (int) (brushCoordY / (textureRepeatBrushStep));

                    float startCamX = textureRepeatBrushStep * brushStepsX;
                    float startCamY = textureRepeatBrushStep * brushStepsY;

                    float inWFloat = brushCoordX - startCamX;
                    float inHFloat = brushCoordY - startCamY;

                    if (inWFloat < 0) {
                        inWFloat = 1f - inWFloat;
                    }

                    if (inHFloat < 0) {
                        inHFloat = 1f - inHFloat;
                    }

                    if (inWFloat > 1) {
                        inWFloat -= (int) (inWFloat);
                    }

                    if (inHFloat > 1) {
                        inHFloat -= (int) (inHFloat);
                    }

                    inWFloat = inWFloat / textureRepeatBrushStep;
                    inHFloat = inHFloat / textureRepeatBrushStep;

                    if (inWFloat < 0) {
                        inWFloat = 1f - inWFloat;
                    }

                    if (inHFloat < 0) {
                        inHFloat = 1f - inHFloat;
                    }

                    if (inWFloat > 1) {
                        inWFloat -= (int) (inWFloat);
                    }

                    if (inHFloat > 1) {
                        inHFloat -= (int) (inHFloat);
                    }

                    // Tile position in brush pixels plus the start offset; a result past the brush
                    // edge is wrapped back once by subtracting the brush size.
                    int inW = (int) (bdw * inWFloat);
                    int inH = (int) (bdh * inHFloat);

                    inW += brushDeslPixelsX;
                    inH += brushDeslPixelsY;

                    if (inW < 0) {
                        inW = bdw - inW;
                    }

                    if (inH < 0) {
                        inH = bdh - inH;
                    }

                    if (inW >= bdw) {
                        inW -= ((bdw));
                    }

                    if (inH >= bdh) {
                        inH -= ((bdh));
                    }

                    ColorINT brushColor;

                    // With no brush texture, or a pixel that cannot be read, ColorINT's default
                    // color is used as the brush color.
                    if (brushBitMap != null) {
                        try {
                            brushColor = new ColorINT(brushBitMap.getPixel(inW, inH));
                        } catch (Exception e) {
                            e.printStackTrace();
                            brushColor = new ColorINT();
                        }
                    } else brushColor = new ColorINT();

                    // Rows are flipped so that grid y 0 writes the bitmap's last row; with bh
                    // 1024, y 360 writes row 663.
                    int yinverted = (bh) - y - 1;

                    int currentColor;

                    try {
                        currentColor = bitmap.getPixel(x, yinverted);
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentColor = new ColorINT().intColor;
                    }

                    // Blends from the current pixel toward the brush color by deformPercent; at
                    // 0.5 the pixel ends halfway between them.
                    ColorINT newColor = ColorUtils.interpolate(new ColorINT(currentColor), brushColor, deformPercent);

                    bitmap.setPixel(x, yinverted, newColor.intColor);
                }
            }
        }
    }

    @Override
    public Component clone(Engine engine, Context context) {
        return new Terrain(dataFile, terrainWidth, terrainHeight, maxTrianglesPerCollider, maxColliderFacesDensity, enableCollision, materialFile);
    }

    @Override
    public JAVARuntime.Terrain toJAVARuntime() {
        return run == null ? run = new JAVARuntime.Terrain(this) : run;
    }

    @Override
    public String getTittle() {
        return Terrain.SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.Terrain;
    }

    @Override
    public JsonElement serialize(Context context) {
        if (terrainData != null) {
            terrainData.saveData(dataFile, context);
        }

        return super.serialize(context);
    }

    /**
     * Public request for a full mesh and collision rebuild, carried out by the next update that
     * has a gameObject.
     */
    public void invalidateVertex() {
        scheduleReconstructVertex = true;
    }

    public void log(String message) {
        if (allowLog) {
            Log.d("TerrainDebug", message);
        }
    }
}
