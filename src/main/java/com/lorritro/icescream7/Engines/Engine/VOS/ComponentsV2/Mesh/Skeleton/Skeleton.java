/*
 * Manages a bone hierarchy of GameObjects attached to a mesh: it finds or builds the root joint,
 * turns the joint tree into per-joint animation matrices on each runtime update, and computes
 * per-vertex joint indices, weights and offsets for skinning. update drives the runtime path: it
 * loads SkeletonData from dataFile through Core.classExporter, recomputes animationMatrices, then
 * applies any pending pose save or restore. Bone indices come from a depth-first walk in
 * jointEntrty and serve both as slots in the matrix array and as the values in the per-vertex
 * index data, so both must come from the same hierarchy. The per-vertex arrays live in
 * skeletonData and are turned lazily into FloatBuffers and then VBOs, which are dropped whenever
 * the data is regenerated or dataFile changes.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.AnimationMatrix;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GUID;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Instantiates.InstantiateDic;
import com.lorritro.icescream7.Engines.Graphics.VAOS.VBO;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBIDController;
import com.lorritro.icescream7.Engines.Graphics.VOS.VBOController;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.lorritro.icescream7.Utils.FormatDictionaries;
import com.lorritro.icescream7.Utils.StringFunctions.StringUtils;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Skeleton implements Serializable{

    /**
     * Set true when update adopts the first child of gameObject as rootJoint.
     */
    public transient boolean animateMode;
    public transient GameObject gameObject;
    public transient GameObject rootJoint;
    /**
     * Makes the root search in update run at most once per instance, even when gameObject has no
     * children.
     */
    private transient boolean rootSearched;
    /**
     * Path of the file currently held in skeletonData; getSkeletonData compares it with dataFile
     * to detect a switch.
     */
    public transient String loadedData;

    public transient SkeletonData skeletonData;

    /**
     * Pose waiting to receive a snapshot of the joint transforms on the next runtime update; set
     * back to null once the snapshot is taken.
     */
    private transient Pose pendindPoseStore=null;
    /**
     * Pose waiting to be applied to the joint hierarchy on the next runtime update, then cleared.
     */
    private transient Pose restorePose=null;

    public transient ModelRenderer meshRenderer;

    @Expose
    private boolean changesSaved;

    /**
     * Persisted flag that lets update look up the transient rootJoint again as the first child of
     * gameObject.
     */
    @Expose
    public boolean rootCreated;

    //------------------------SKELETON DATA----------

    @Expose
    public String dataFile;
    /**
     * Filled by jointEntrty in depth-first order, so each bone's position in this list equals its
     * index.
     */
    List<SkeletonBone> joints=new LinkedList<>();
    /**
     * Number of indexed joints; it sizes the array built by getJointTransforms, so any bone index
     * at or above it makes that call return null.
     */
    @Expose
    public int jointQuantity;
    /**
     * Mesh vertex positions taken from meshRenderer while weights are generated.
     */
    List<Vector3> vertices;

    /**
     * CPU-side buffers built lazily from skeletonData arrays; each is cleared and dropped once
     * uploaded into its VBO.
     */
    private transient FloatBuffer verticesPB;
    private transient FloatBuffer verticesWB;
    private transient FloatBuffer verticesJIB;
    /**
     * GPU buffers created once from the FloatBuffers above and destroyed when data is regenerated
     * or dataFile changes.
     */
    private transient VBO verticesPositionB;
    private transient VBO verticesWeightB;
    private transient VBO verticesJointIB;

    /**
     * Per-joint matrices indexed by bone index; rebuilt on each runtime update and null when the
     * joint walk fails.
     */
    public AnimationMatrix[] animationMatrices;
    private float [] emptyMatrix=null;

    /**
     * Non-runtime calls skip loading, matrix and pose work and only run the one-time root search.
     */
    public void update(Engine engine, Context context,boolean runtime){
        if(runtime) {
            // Loads or reloads skeletonData when dataFile has changed; the return value is ignored
            // because the field itself is updated.
            getSkeletonData(context);

            // Recomputed every frame from the live joint transforms; a failed walk leaves null
            // here rather than stale matrices.
            animationMatrices = getJointTransforms();

            // The snapshot waits until rootJoint is set and passes ObjectUtils.notGarbage, so the
            // request survives frames where the root is not ready; taking it marks changes as
            // unsaved.
            if (pendindPoseStore != null && ObjectUtils.notGarbage(rootJoint)) {
                savePose(pendindPoseStore);
                pendindPoseStore = null;
                changesSaved = false;
            }
            // A restore request is used once and cleared even when rootJoint is null, in which
            // case restorePose does nothing.
            if (restorePose != null) {
                restorePose(restorePose);
                restorePose = null;
            }
        }
        // Recovers the transient rootJoint by taking the first child of gameObject, but only when
        // rootCreated says a root was made.
        if(gameObject!=null&&rootCreated&&rootJoint==null&&!rootSearched){
            if(gameObject.getChildren().size()>0) {
                rootJoint = gameObject.getChildren().get(0);
                animateMode=true;
            }
            rootSearched=true;
        }

    }

    /**
     * Allocates a fresh array of jointQuantity entries and fills it from rootJoint downward; any
     * exception during the walk, such as a bone index outside the array, is printed and turns into
     * a null result.
     */
    public AnimationMatrix[] getJointTransforms(){
        try{
            if(rootJoint!=null&&gameObject!=null&&gameObject.transform!=null) {
                AnimationMatrix[] jointMatrices = new AnimationMatrix[jointQuantity];
                boolean correct = addJointsToArray(rootJoint,null,null, jointMatrices);
                if(correct){
                    return jointMatrices;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Recursive pre-order walk: each bone's matrix comes from getBoneMatrix with its parent's
     * matrix and bone (both null at the root) and is passed on to its children. A node without a
     * SkeletonBone counts as success but its children are not visited; a null node, a node without
     * transform, or an empty array returns false, and any false aborts the whole walk.
     */
    private boolean addJointsToArray(GameObject headJoint,SkeletonBone parentBone,float [] parentMatrix ,AnimationMatrix[] jointMatrices){
        if (headJoint != null&&headJoint.transform!=null&&jointMatrices!=null&&jointMatrices.length>0) {
            SkeletonBone headBone = (SkeletonBone) headJoint.getObjectComponents().findComponent(Component.Type.SkeletonBone);
            if (headBone != null) {
                if(headBone.gameObject==null||headBone.gameObject.transform==null){
                    return false;
                }

                // Creates the slot's matrix object on first use; setMatrix then overwrites its
                // contents.
                if (jointMatrices[headBone.index] == null) {
                    jointMatrices[headBone.index] = new AnimationMatrix();
                }

                float [] boneMatrix=headBone.getBoneMatrix(parentMatrix,parentBone);

                jointMatrices[headBone.index].setMatrix(boneMatrix);

                for (GameObject childeGO : headJoint.getChildren()) {
                   boolean correct= addJointsToArray(childeGO,headBone,boneMatrix,jointMatrices);
                   if(!correct){
                       return false;
                   }
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Rebuilds bone indices from rootJoint, then the per-vertex skinning data, then has
     * skeletonData replace NaN values such as those a zero maximum distance produces in
     * generateVerticeIndices; does nothing without loaded skeletonData.
     */
    private void generateWeights(){
        if(skeletonData==null)return;
        changesSaved=false;
        // Indexing restarts at 0 so bone indices stay dense and match positions in joints.
        joints.clear();
        jointQuantity=0;
        jointEntrty(rootJoint,null);
        generateVerticeIndices();
        skeletonData.replaceNaN();
    }

    /**
     * For each mesh vertex, picks up to three joints into slots x, y and z, then stores their
     * indices, distance-based weights and averaged offsets in skeletonData as three floats per
     * vertex. Expects bones already indexed by jointEntrty, a meshRenderer and a gameObject with a
     * transform.
     */
    private void generateVerticeIndices(){
        // Clones of the object's transform are kept so it can sit at zero position,
        // Quaternion.zero() rotation and unit scale during the computation and be set back from
        // them at the end.
        SBoneTransform lastGBPosition=new SBoneTransform(null,null,null);
        lastGBPosition.position=gameObject.transform.getPosition().clone();
        lastGBPosition.rotation=gameObject.transform.getRotation().clone();
        lastGBPosition.scale=gameObject.transform.getScale().clone();

        gameObject.transform.getPosition().set(0);
        gameObject.transform.getRotation().set(Quaternion.zero());
        gameObject.transform.getScale().set(1);

        vertices=meshRenderer.getVertex().getVERTICES_LIST();

        List<Vector3> verticeJointIndices=new LinkedList<>();
        List<Vector3> verticePositions=new LinkedList<>();
        List<Vector3> verticeJointWeights=new LinkedList<>();

        for(Vector3 vertex:vertices){
            Vector3 vertexJI=new Vector3(-1); //Indices de huesos a los que se destina cada vertice;
            // Per-slot distance of the chosen joint; the large start value lets the first passing
            // joint take any slot.
            Vector3 vertexJID=new Vector3(9999999);

            Vector3 vertexAPosition=new Vector3();
            Vector3 vertexBPosition=new Vector3();
            Vector3 vertexCPosition=new Vector3();
           // Slot cursor rotating 0, 1, 2 over joints that pass both tests, so slots fill in joint
           // order rather than by nearness; after three passes a joint only replaces a slot
           // holding an equal or larger distance. E.g. passing joints at 0.3, 0.5, 0.2, 0.1 end as
           // x=0.1 (the fourth replaces the first), y=0.5, z=0.2.
           int xyzW=0;
           for(SkeletonBone joint:joints){
               // Only joints whose parent object carries a SkeletonBone are candidates, since the
               // bone runs from the parent's global position to the joint's.
               if(joint.gameObject!=null&&joint.gameObject.parent!=null){
                   SkeletonBone parent=(SkeletonBone) joint.gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);
                   if(parent!=null) {
                       // Missing global positions are filled with a new Vector3 here, before the
                       // range test, which the fallback loop below relies on.
                       if (parent.globalPosition == null) {
                           parent.globalPosition = new Vector3();
                       }
                       if (joint.globalPosition == null) {
                           joint.globalPosition = new Vector3();
                       }

                       Vector3 distanceToParent=joint.globalPosition.remove(parent.globalPosition);
                       float distanceLength=distanceToParent.lengthF();

                       joint.tempVertexDistance=parent.globalPosition.distance(vertex);

                       // Range test: a vertex farther from the bone start than twice scaleMul
                       // times the bone length is skipped; e.g. length 0.4 and scaleMul 1 reject
                       // anything beyond 0.8.
                       if(joint.tempVertexDistance>(joint.scaleMul*distanceLength)*2){
                           continue;
                       }

                       // Dot product of the normalized bone direction and the normalized direction
                       // from the bone start to the vertex; the joint passes when it is at least
                       // joint.bias.
                       float distanceMul=distanceToParent.normalize().dotProduct(vertex.remove(parent.globalPosition).normalize());

                       if(distanceMul>=joint.bias) {
                           switch (xyzW) {
                               case 0:
                                   if (joint.tempVertexDistance <= vertexJID.x) {
                                       vertexJI.x = joint.index;
                                       vertexJID.x = joint.tempVertexDistance;

                                       Vector3 vpos = vertex.remove(joint.globalPosition);
                                       vertexAPosition.set(vpos);
                                   }

                                   break;
                               case 1:
                                   if (joint.tempVertexDistance <= vertexJID.y) {
                                       vertexJI.y = joint.index;
                                       vertexJID.y = joint.tempVertexDistance;

                                       Vector3 vpos = vertex.remove(joint.globalPosition);
                                       vertexBPosition.set(vpos);
                                   }
                                   break;
                               case 2:
                                   if (joint.tempVertexDistance <= vertexJID.z) {
                                       vertexJI.z = joint.index;
                                       vertexJID.z = joint.tempVertexDistance;

                                       Vector3 vpos = vertex.remove(joint.globalPosition);
                                       vertexCPosition.set(vpos);
                                   }
                                   break;
                           }
                           xyzW++;
                           if(xyzW>2){
                               xyzW=0;
                           }
                       }
                   }
               }
           }

            // Fallback when no joint passed: every candidate joint competes for slot x only, rated
            // by sqrtDistance to the point halfway along its bone, and the nearest wins, with a
            // later joint winning ties.
            if(vertexJI.x==-1&&vertexJI.y==-1&&vertexJI.z==-1){
                for(SkeletonBone joint:joints) {
                    if (joint.gameObject != null && joint.gameObject.parent != null) {
                        SkeletonBone parent = (SkeletonBone) joint.gameObject.parent.getObjectComponents().findComponent(Component.Type.SkeletonBone);
                        if (parent != null) {

                            Vector3 distanceToParent=joint.globalPosition.remove(parent.globalPosition);
                            Vector3 middlePoint=parent.globalPosition.add(
                            distanceToParent.multiply(0.5f));

                            joint.tempVertexDistance=middlePoint.sqrtDistance(vertex);

                            if (joint.tempVertexDistance <= vertexJID.x) {
                                vertexJI.x = joint.index;
                                vertexJID.x = joint.tempVertexDistance;

                                Vector3 vpos = vertex.remove(joint.globalPosition);
                                vertexAPosition.set(vpos);
                            }

                        }
                    }
                }
            }

            verticeJointIndices.add(vertexJI.clone());

            // distanceToParent is reused to hold the slot distances and then the weights; xIsZero,
            // yIsZero and zIsZero are true for slots that were filled, and weightCount counts
            // them.
            Vector3 distanceToParent=new Vector3();
            boolean xIsZero=false;
            int weightCount=0;
            if(vertexJI.x>=0) {
                distanceToParent.x=vertexJID.x;
                xIsZero=true;
                weightCount++;
            }

            boolean yIsZero=false;
            if(vertexJI.y>=0) {
                distanceToParent.y=vertexJID.y;
                yIsZero=true;
                weightCount++;
            }

            boolean zIsZero=false;
            if(vertexJI.z>=0) {
                distanceToParent.z=vertexJID.z;
                zIsZero=true;
                weightCount++;
            }

            // Unfilled slots stay 0, so max is the largest filled distance.
            float max=Mathf.maxFromTwo(distanceToParent.x,Mathf.maxFromTwo(distanceToParent.y,distanceToParent.z));

            // Each filled weight becomes (1 - d/max) / weightCount, so the farthest filled joint
            // starts at 0.
            if(xIsZero) {
                distanceToParent.x = ((distanceToParent.x / max) - 1) * -1f; //Convertir valores entre 0.0f y 1.0f
                distanceToParent.x /= weightCount;
            }

            if(yIsZero) {
                distanceToParent.y = ((distanceToParent.y / max) - 1) * -1f; //Convertir valores entre 0.0f y 1.0f
                distanceToParent.y /= weightCount;
            }

            if(zIsZero) {
                distanceToParent.z = ((distanceToParent.z / max) - 1) * -1f; //Convertir valores entre 0.0f y 1.0f
                distanceToParent.z /= weightCount;
            }

            // Shifts every filled weight by the same amount so they sum to 1. E.g. distances 0.2
            // and 0.4 give 0.25 and 0, sum 0.25, result -0.75, each gains 0.375, ending at 0.625
            // and 0.375. With one filled slot the weight ends at exactly 1.
            float sum=distanceToParent.x+distanceToParent.y+distanceToParent.z;
            float result=sum-1;

            if(xIsZero) {
                distanceToParent.x += -result / weightCount;
            }
            if(yIsZero) {
                distanceToParent.y += -result / weightCount;
            }
            if(zIsZero) {
                distanceToParent.z += -result / weightCount;
            }

            verticeJointWeights.add(distanceToParent.clone());

            // The stored offset is the mean of the filled slots' offsets; empty slots add zero
            // vectors.
            Vector3 result1=new Vector3();

            result1.selfAdd(vertexAPosition);
            result1.selfAdd(vertexBPosition);
            result1.selfAdd(vertexCPosition);

            verticePositions.add(result1.divide(weightCount));

        }

        // Flattening: i + f with f growing by 2 per vertex equals 3*i, so vertex 2 writes entries
        // 6, 7 and 8.
        skeletonData.verticeJIA=new float[verticeJointIndices.size()*3];

        int f=0;
        for(int i=0; i<verticeJointIndices.size(); i++){
            skeletonData.verticeJIA[i+f]=verticeJointIndices.get(i).x;
            skeletonData.verticeJIA[i+1+f]=verticeJointIndices.get(i).y;
            skeletonData.verticeJIA[i+2+f]=verticeJointIndices.get(i).z;
            f+=2;
        }

        skeletonData.verticesPA=new float[verticePositions.size()*3];

        f=0;
        for(int i=0; i<verticePositions.size(); i++){
            skeletonData.verticesPA[i+f]=verticePositions.get(i).x;
            skeletonData.verticesPA[i+1+f]=verticePositions.get(i).y;
            skeletonData.verticesPA[i+2+f]=verticePositions.get(i).z;
            f+=2;
        }

        skeletonData.verticesWA=new float[verticeJointWeights.size()*3];

        f=0;
        for(int i=0; i<verticeJointWeights.size(); i++){
            skeletonData.verticesWA[i+f]=verticeJointWeights.get(i).x;
            skeletonData.verticesWA[i+1+f]=verticeJointWeights.get(i).y;
            skeletonData.verticesWA[i+2+f]=verticeJointWeights.get(i).z;
            f+=2;
        }

        // Old CPU buffers and VBOs are released and nulled so the lazy getters rebuild them from
        // the new arrays.
        if(verticesJIB!=null){
            ((Buffer) verticesJIB).clear();
        }
        verticesJIB=null;
        if(verticesJointIB!=null){
            verticesJointIB.destroy();
        }
        verticesJointIB=null;

        if(verticesPB!=null){
            ((Buffer) verticesPB).clear();
        }
        verticesPB=null;
        if(verticesPositionB!=null){
            verticesPositionB.destroy();
        }
        verticesPositionB=null;

        if(verticesWB!=null){
            ((Buffer) verticesWB).clear();
        }
        verticesWB=null;
        if(verticesWeightB!=null){
            verticesWeightB.destroy();
        }
        verticesWeightB=null;

        verticeJointIndices.clear();
        verticePositions.clear();
        verticeJointWeights.clear();


        gameObject.transform.setPosition(lastGBPosition.position);
        gameObject.transform.setRotation(lastGBPosition.rotation);
        gameObject.transform.setScale(lastGBPosition.scale);

    }

    /**
     * Pre-order depth-first indexing: each bone takes the next jointQuantity value before its
     * children, so a parent's index is lower than its children's. setOriginalMatrix gets nulls at
     * the root and the parent's originalMatrix and global transform below it, so parents are set
     * first. Recursion stops at a node without a SkeletonBone, leaving its subtree unindexed.
     */
    private void jointEntrty(GameObject o,SkeletonBone parent){
        if(o!=null){
            SkeletonBone boneS=(SkeletonBone) o.getObjectComponents().findComponent(Component.Type.SkeletonBone);
            if(boneS!=null) {
                if(parent==null){
                    boneS.setOriginalMatrix(null,null,null,null);
                }else {
                    boneS.setOriginalMatrix(parent.originalMatrix,parent.globalPosition,parent.globalRotation,parent.globalScale);
                }
                joints.add(boneS);
                boneS.index = jointQuantity;
                jointQuantity++;
                for (GameObject children : o.getChildren()) {
                    jointEntrty(children,boneS);
                }
            }
        }
    }

    /**
     * Calls saveTransform on every bone reachable through bone nodes and leaves edition mode;
     * stops at non-bone nodes.
     */
    private void savePositions(GameObject o){
        if(o!=null){
            SkeletonBone boneS=(SkeletonBone) o.getObjectComponents().findComponent(Component.Type.SkeletonBone);
            if(boneS!=null) {
                boneS.saveTransform();
                boneS.editionMode=false;
                for(GameObject children:o.getChildren())
                    savePositions(children);
            }
        }
    }

    /**
     * Counterpart of savePositions: resets each reachable bone to its edition transform and turns
     * edition mode back on.
     */
    private void restorePositions(GameObject o){
        if(o!=null){
            SkeletonBone boneS=(SkeletonBone) o.getObjectComponents().findComponent(Component.Type.SkeletonBone);
            if(boneS!=null) {
                boneS.resetToEditionTransform();
                boneS.editionMode=true;
                for(GameObject children:o.getChildren())
                    restorePositions(children);
            }
        }
    }

    /**
     * Sets the root transform from pose.rootBone, printing any exception, then matches the
     * children by GUID.
     */
    private void restorePose(Pose pose) {
        if(rootJoint!=null){
            try {
                rootJoint.transform.getPosition().set(pose.rootBone.position);
                rootJoint.transform.getRotation().set(pose.rootBone.rotation);
                rootJoint.transform.getScale().set(pose.rootBone.scale);
            } catch (Exception e) {
                e.printStackTrace();
            }
            restoreChildPose(pose.rootBone, rootJoint);
        }
    }

    /**
     * For each saved child, finds the first live child whose unique GUID equals the saved one and
     * copies position, rotation and scale into it, then recurses into that pair; saved entries
     * with no match are skipped together with their subtrees.
     */
    private void restoreChildPose(BonePose parentPose, GameObject parent) {
        for (BonePose childBone : parentPose.children) {
            boolean childFound = false;
            GameObject GOchild = null;
            for (GameObject o : parent.getChildren()) {
                if (o != null && o.transform != null) {
                    if (o.getGuid().getUniqueGUID().equals(childBone.objectGUID)) {
                        o.transform.getPosition().set(childBone.position);
                        o.transform.getRotation().set(childBone.rotation);
                        o.transform.getScale().set(childBone.scale);
                        childFound = true;
                        GOchild = o;

                        break;
                    }
                }
            }

            if (childFound) {
                restoreChildPose(childBone, GOchild);
            }
        }
    }

    /**
     * Snapshots the root and all bone descendants into pose.rootBone using cloned vectors, so
     * later joint movement does not change the stored pose; does nothing without a root transform.
     */
    private void savePose(Pose pose) {
        if(rootJoint!=null&&rootJoint.transform!=null) {
            BonePose newBone = new BonePose(rootJoint.getGuid().getUniqueGUID(), rootJoint.transform.getPosition().clone(), rootJoint.transform.getRotation().clone(), rootJoint.transform.getScale().clone());
            newBone.children.addAll(getBonePoses(rootJoint));

            pose.rootBone = newBone;
        }
    }

    /**
     * Children lacking a transform or SkeletonBone are left out along with their whole subtree;
     * the result keeps child order.
     */
    private ArrayList<BonePose> getBonePoses(GameObject parent) {
        ArrayList<BonePose> bonePoses = new ArrayList<>();
        if (parent != null&&parent.transform!=null) {
            for (GameObject child : parent.getChildren()) {
                if(child!=null&&child.transform!=null){
                    SkeletonBone bone = (SkeletonBone) child.getObjectComponents().findComponent(Component.Type.SkeletonBone);
                    if (bone != null) {
                        BonePose newBone = new BonePose(child.getGuid().getUniqueGUID(), child.transform.getPosition().clone(), child.transform.getRotation().clone(), child.transform.getScale().clone());
                        newBone.children.addAll(getBonePoses(child));
                        bonePoses.add(newBone);
                    }
                }
            }
        }

        return bonePoses;
    }

    /**
     * When dataFile differs from the path last loaded, the current data and all CPU buffers and
     * VBOs are released before reloading; loadedData starts null, so the first load skips this
     * step.
     */
    private SkeletonData getSkeletonData(Context context){
        if(loadedData!=null&&!loadedData.equals(dataFile)&&dataFile!=null){
            skeletonData=null;
            if(verticesPB!=null){
                ((Buffer) verticesPB).clear();
            }
            verticesPB=null;

            if(verticesPositionB!=null){
                verticesPositionB.destroy();
            }
            verticesPositionB=null;

            if(verticesWB!=null){
                ((Buffer) verticesWB).clear();
            }
            verticesWB=null;

            if(verticesWeightB!=null){
                verticesWeightB.destroy();
            }
            verticesWeightB=null;

            if(verticesJIB!=null){
                ((Buffer) verticesJIB).clear();
            }
            verticesJIB=null;

            if(verticesJointIB!=null){
                verticesJointIB.destroy();
            }
            verticesJointIB=null;

        }
        // Loads only when the extension matches the skeleton data format; otherwise skeletonData
        // stays null and the check repeats on every call. loadedData is set only after a parse.
        if(skeletonData==null){
            if(dataFile!=null&&!dataFile.isEmpty()){
               if(FormatDictionaries.formatMatch(StringUtils.getExtensionName(dataFile),FormatDictionaries.SKELETONDATA)){
                   skeletonData=Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson(dataFile,context),SkeletonData.class);
                   loadedData=dataFile;
               }
            }
        }
        return skeletonData;
    }

    /**
     * Replaces any existing root with a fixed human bone tree of 26 nodes, each carrying a
     * SkeletonBone, placed with hard-coded offsets. The tree is queued on the loaded scene for
     * instantiation under gameObject, while rootJoint is set at once.
     */
    private void generateHumanSkeleton(){

        if(rootJoint!=null){
            rootJoint.Destroy();
        }

        GameObject rootBone = new GameObject(new Transform("HumanSkeleton"), new SkeletonBone(), new GUID("HumanSkeleton"));

        GameObject Thorax = new GameObject(new Transform("Thorax",new Vector3(0,0.3456f,0)), new SkeletonBone(), new GUID("Thorax"));
        GameObject Abdomen = new GameObject(new Transform("Abdomen",new Vector3(0,-0.2578f,0)),  new SkeletonBone(), new GUID("Abdomen"));

        rootBone.getChildren().add(Thorax);
        rootBone.getChildren().add(Abdomen);

        // Left limbs use the multiplier (1,1,1); right limbs use (-1,1,1), flipping the sign of
        // each offset's x.
        addLeg(new Vector3(1),Abdomen,"Left ");
        addLeg(new Vector3(-1,1,1),Abdomen,"Right ");

        GameObject UpperThorax = new GameObject(new Transform("UpperThorax",new Vector3(0,0.0797f,0)), new SkeletonBone(), new GUID("UpperThorax"));

        Thorax.getChildren().add(UpperThorax);

        GameObject Neck = new GameObject(new Transform("Neck",new Vector3(0,0.1423f,0)),  new SkeletonBone(), new GUID("Neck"));
        UpperThorax.getChildren().add(Neck);

        GameObject Head = new GameObject(new Transform("Head",new Vector3(0,0.0572f,0)), new SkeletonBone(), new GUID("Head"));
        Neck.getChildren().add(Head);

        addArm(new Vector3(1),UpperThorax,"Left ");
        addArm(new Vector3(-1,1,1),UpperThorax,"Right ");

        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(
                rootBone,gameObject,0));

        rootJoint=rootBone;
        rootCreated=true;
    }

    /**
     * Builds a five-node chain under parent, alternating Ignore (PivotBone) nodes with Arm and
     * Forearm, each offset multiplied by sideMultiplayer; prefix goes into the names and GUIDs so
     * the left and right nodes differ.
     */
    private void addArm(Vector3 sideMultiplayer,GameObject parent,String prefix){
        GameObject Ignore1 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3(0.2682f,-0.03167f,0.0219f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Arm"));

        parent.getChildren().add(Ignore1);

        GameObject Arm = new GameObject(new Transform(prefix+"Arm",new Vector3(0.0423f, 0.0107f, 0.00802f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID(prefix+"Arm"));

        Ignore1.getChildren().add(Arm);

        GameObject Ignore2 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3(0.2957f, 0.0206f, 0.02121f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Forearm"));
        Arm.getChildren().add(Ignore2);

        GameObject Forearm = new GameObject(new Transform(prefix+"Forearm",new Vector3(0.0285f, -0.01919f, 0.0f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID(prefix+"Forearm"));
        Ignore2.getChildren().add(Forearm);

        GameObject Ignore3 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3(0.36086f, 0.0031f, 0.0f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Hand"));
        Forearm.getChildren().add(Ignore3);
    }

    /**
     * Same five-node pattern as addArm, for Thigh and Knee, ending in a pivot node for the foot.
     */
    private void addLeg(Vector3 sideMultiplayer,GameObject parent,String prefix){
        GameObject Ignore1 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3(0.1058f,-0.0878f,-0.0123f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Thigh"));
        parent.getChildren().add(Ignore1);

        GameObject Thigh = new GameObject(new Transform(prefix+"Thigh",new Vector3(0f, -0.02051f, 0.01612f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID(prefix+"Thigh"));
        Ignore1.getChildren().add(Thigh);

        GameObject Ignore2 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3( 0.0082f, -0.3072f, 0.0131f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Knee"));
        Thigh.getChildren().add(Ignore2);

        GameObject Knee = new GameObject(new Transform(prefix+"Knee",new Vector3(0.0051f, -0.0379f, -0.0046f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID(prefix+"Knee"));
        Ignore2.getChildren().add(Knee);

        GameObject Ignore3 = new GameObject(new Transform("Ignore (PivotBone)",new Vector3(0.0243f,-0.7303f,-0.0844f).multiply(sideMultiplayer)), new SkeletonBone(), new GUID("Ignore (PivotBone) "+prefix+" Foot"));
        Knee.getChildren().add(Ignore3);
    }

    /**
     * Replaces any existing root with a single SkeletonBone node built without an explicit GUID,
     * queued for instantiation under gameObject like the human skeleton.
     */
    private void generateEmptyBone(){
        if(rootJoint!=null){
            rootJoint.Destroy();
        }

        GameObject rootBone = new GameObject(new Transform("RootBone"), new SkeletonBone());

        Core.worldController.loadedScene.toInstantiate.add(new InstantiateDic(
                rootBone,gameObject,0));

        rootJoint=rootBone;
        rootCreated=true;

    }

    //----------------GETTERS

    public float[] getVerticeJIA() {
        // These array getters read skeletonData directly, so they need it loaded;
        // getVerticesJointIndices returns the same array as getVerticeJIA.
        return skeletonData.verticeJIA;
    }

    public float[] getVerticesWA() {
        return skeletonData.verticesWA;
    }

    public float[] getVerticesJointIndices() {
        return skeletonData.verticeJIA;
    }

    /**
     * Builds the position buffer on the first call after the data exists and logs all three
     * arrays, which must then be non-null; returns null until skeletonData and verticesPA are
     * available.
     */
    public FloatBuffer getVerticesPB() {
        if(skeletonData!=null&&verticesPB==null) {
            if(skeletonData.verticesPA!=null) {
                System.out.println("verticesPA (" + skeletonData.verticesPA.length + ") " + Arrays.toString(skeletonData.verticesPA));
                System.out.println("verticesWA (" + skeletonData.verticesWA.length + ") " + Arrays.toString(skeletonData.verticesWA));
                System.out.println("verticeJIA (" + skeletonData.verticeJIA.length + ") " + Arrays.toString(skeletonData.verticeJIA));
                verticesPB = Mathf.convertFloatArrayToBuffer(skeletonData.verticesPA);
            }
        }
        return verticesPB;
    }

    public FloatBuffer getVerticesWB() {
        if( verticesWB==null&&skeletonData!=null){
            if(skeletonData.verticesWA!=null) {
                verticesWB = Mathf.convertFloatArrayToBuffer(skeletonData.verticesWA);
            }
        }
        return verticesWB;
    }

    public FloatBuffer getVerticesJIB() {
        if( verticesJIB==null&&skeletonData!=null){
            if(skeletonData.verticeJIA!=null) {
                verticesJIB = Mathf.convertFloatArrayToBuffer(skeletonData.verticeJIA);
            }
        }
        return verticesJIB;
    }

    /**
     * Uploads the position buffer once, then clears and drops the CPU buffer; later calls return
     * the cached VBO until regeneration or a dataFile switch releases it.
     */
    public VBO getVerticesPositionBuffer(VBIDController vbidController, VBOController vboController) {
        if(skeletonData!=null&&verticesPositionB==null&&getVerticesPB()!=null) {
            verticesPositionB = vboController.createVBO(vbidController, verticesPB);
            ((Buffer) verticesPB).clear();
            verticesPB = null;
        }
        return verticesPositionB;
    }

    public VBO getVerticesWeightBuffer(VBIDController vbidController, VBOController vboController) {
        if(skeletonData!=null&&verticesWeightB==null&&getVerticesWB()!=null) {
            verticesWeightB = vboController.createVBO(vbidController, verticesWB);
            ((Buffer) verticesWB).clear();
            verticesWB = null;
        }
        return verticesWeightB;
    }

    /**
     * Unlike the other two, checks skeletonData only through getVerticesJIB, which returns null
     * when the data is missing.
     */
    public VBO getVerticesJointIndicesBuffer(VBIDController vbidController, VBOController vboController) {
        if(verticesJointIB==null&&getVerticesJIB()!=null) {
            verticesJointIB = vboController.createVBO(vbidController, verticesJIB);
            ((Buffer) verticesJIB).clear();
            verticesJIB = null;
        }
        return verticesJointIB;
    }


}
