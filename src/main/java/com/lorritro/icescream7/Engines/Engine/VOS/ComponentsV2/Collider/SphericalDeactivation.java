/*
 * Culls triangle pieces of a Bullet CompoundShape by their distance to enabled target game
 * objects, moving each piece between two caller-owned lists: shapeList holds pieces currently
 * inside the compound, and outPhysicsShapeList holds pieces taken out of it. Every method runs the
 * same two passes in order. The first removes from the compound each piece where none of its three
 * vertices lies within range of any enabled target. The second re-adds each out-of-physics piece
 * that has a vertex within range. The four variants differ only in the range, which is either one
 * fixed distance or half of each piece's triangleMagnitude times a multiplier, and in whether a
 * position offset and scale are applied to vertices before measuring.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Collider;

import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.linearmath.Transform;
import com.bulletphysics.util.ObjectArrayList;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;

/**
 * Declared abstract and holding only static methods, so callers invoke the passes directly on the
 * class with their own lists and compound shape.
 */
public abstract class SphericalDeactivation {
    /**
     * Uses compareDistance as one radius for every piece and maps each stored vertex v to (v +
     * sdPositionOffset) * sdScalleOffset per axis before measuring. The incoming madeChanges is
     * only ever set to true, so the result is that flag OR whether any piece moved in either
     * direction. The scratch lists sdRemovedShapeList and sdToAddShapeList are cleared before
     * return; anything already in them on entry is also stripped from shapeList or
     * outPhysicsShapeList.
     */
    public static boolean fixed(float compareDistance, CompoundShape compoundShape, boolean madeChanges, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 sdPositionOffset, Vector3 sdScalleOffset, ObjectArrayList<ColliderPair> sdRemovedShapeList, ObjectArrayList<ColliderPair> outPhysicsShapeList, Transform bulletTransform, ObjectArrayList<ColliderPair> sdToAddShapeList) {
        //loop through every shape in the complex shape and remove / add if it should or not be in physics space.
        if(sdPositionOffset == null) {
            // Null offsets are replaced with fresh Vector3 defaults so the per-axis arithmetic
            // below has something to read; only the local parameter is reassigned, so the caller's
            // reference is left as it was.
            sdPositionOffset = new Vector3();
        }
        if(sdScalleOffset == null) {
            sdScalleOffset = new Vector3(1.0f);
        }
        // A NullPointerException anywhere in this pass, for example from a null vertex or a null
        // target game object, ends the pass early with no error. Pieces already staged in
        // sdRemovedShapeList are still taken out of shapeList below, and the second pass still
        // runs.
        try {
            // shapeList is not modified inside this loop; removals are staged in
            // sdRemovedShapeList and applied after it, which keeps index i2 pointing at the right
            // element.
            for (int i2 = 0; i2 < shapeList.size(); i2++) {


                ColliderPair pair2 = shapeList.getQuick(i2);


                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                // Example: vertex (1, 2, 3), offset (1, 0, -1) and scale (2, 2, 2) give ((1+1)*2,
                // (2+0)*2, (3-1)*2) = (4, 4, 4). The offset is added before scaling, so the scale
                // multiplies the offset as well.
                Vector3 gameObjectWorldPos2v0 = new Vector3((worldPos2v0.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v0.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v0.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v1 = new Vector3((worldPos2v1.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v1.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v1.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v2 = new Vector3((worldPos2v2.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v2.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v2.z + sdPositionOffset.z) * sdScalleOffset.z);
                // isCloseEnough starts true and turns false as soon as one vertex of this piece is
                // within compareDistance of an enabled target, so true after the loop means the
                // piece is out of range of all of them. With an empty targets list, or no enabled
                // target, it stays true and the piece is removed.
                boolean isCloseEnough = true;
                for (int i = 0; i < targets.size(); i++) {
                    Target sdTarget = targets.getQuick(i);
                    // Disabled targets are skipped entirely: they neither keep a piece in physics
                    // nor bring one back.
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        // Vertices are tested in the order v0, v1, v2 against each target. The
                        // first hit ends the whole target loop, so later vertices and targets are
                        // not measured. The test is inclusive: with compareDistance 5, a result of
                        // exactly 5 keeps the piece.
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                    }
                }
                if (isCloseEnough == true) {
                    // The piece leaves the compound immediately, but the list move is deferred. It
                    // is staged in sdRemovedShapeList for the removeAll below and appended to
                    // outPhysicsShapeList, where the second pass will also visit it.
                    compoundShape.removeChildShape(pair2.getShape());
                    sdRemovedShapeList.add(pair2);
                    outPhysicsShapeList.add(pair2);
                    madeChanges = true;
                }
            }
        }catch (NullPointerException e){

        }
        // removeAll drops every shapeList element equal to a staged piece. The scratch list is
        // then cleared so the next call starts with it empty.
        shapeList.removeAll(sdRemovedShapeList);
        sdRemovedShapeList.clear();

        // re-add shapes outside physics space that are back within range of an enabled target
        try {
            // The range test is reversed here: any vertex within compareDistance of any enabled
            // target brings the piece back. This loop also visits pieces moved out by the first
            // pass. Those were just found out of range, so with unchanged target positions they
            // stay out.
            for (int i = 0; i < outPhysicsShapeList.size(); i++) {
                ColliderPair pair2 = outPhysicsShapeList.getQuick(i);


                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                Vector3 gameObjectWorldPos2v0 = new Vector3((worldPos2v0.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v0.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v0.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v1 = new Vector3((worldPos2v1.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v1.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v1.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v2 = new Vector3((worldPos2v2.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v2.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v2.z + sdPositionOffset.z) * sdScalleOffset.z);
                for (int x = 0; x < targets.size(); x++) {
                    Target sdTarget = targets.getQuick(x);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            // Every re-added piece gets the single bulletTransform passed in as
                            // its child transform in the compound. Growing shapeList here is
                            // harmless because this loop walks outPhysicsShapeList.
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            // break leaves only the target loop, so a piece is added at most once
                            // per call even if several vertices or targets are in range.
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                    }
                }
            }
        }catch (NullPointerException e){

        }
        // Pieces brought back leave outPhysicsShapeList only after the loop, so indexes stayed
        // valid during iteration. The staging list is then cleared.
        outPhysicsShapeList.removeAll(sdToAddShapeList);
        sdToAddShapeList.clear();
        return madeChanges;
    }

    /**
     * Same two passes and single fixed radius as fixed, but vertices are measured exactly as
     * stored in each ColliderPair, with no position offset or scale applied before the distance
     * test.
     */
    public static boolean fixedNonPositionScale(float compareDistance, CompoundShape compoundShape, boolean madeChanges, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 sdPositionOffset, Vector3 sdScalleOffset, ObjectArrayList<ColliderPair> sdRemovedShapeList, ObjectArrayList<ColliderPair> outPhysicsShapeList,Transform bulletTransform,ObjectArrayList<ColliderPair> sdToAddShapeList) {

        if(sdPositionOffset == null) {
            sdPositionOffset = new Vector3();
        }
        if(sdScalleOffset == null) {
            sdScalleOffset = new Vector3(1.0f);
        }

        // As in fixed, a NullPointerException stops this pass silently, and the staged removals
        // are still applied afterwards.
        try{
            for (int i2 = 0; i2 < shapeList.size(); i2++) {


                ColliderPair pair2 = shapeList.getQuick(i2);


                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                // These alias the pair's own Vector3 vertex objects rather than building new
                // transformed ones.
                Vector3 gameObjectWorldPos2v0 = worldPos2v0;
                Vector3 gameObjectWorldPos2v1 = worldPos2v1;
                Vector3 gameObjectWorldPos2v2 = worldPos2v2;
                // True after the target loop means no enabled target had any vertex within
                // compareDistance, including when no target is enabled.
                boolean isCloseEnough = true;
                for (int i = 0; i < targets.size(); i++) {
                    Target sdTarget = targets.getQuick(i);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            isCloseEnough = false;
                            break;
                        }
                    }
                }
                if (isCloseEnough == true) {
                    // The piece is taken out of the compound now; its removal from shapeList waits
                    // for the removeAll after the loop.
                    compoundShape.removeChildShape(pair2.getShape());
                    sdRemovedShapeList.add(pair2);
                    outPhysicsShapeList.add(pair2);
                    madeChanges = true;
                }
            }
        }catch (NullPointerException e){

        }
        // Applies the staged removals to shapeList and empties the scratch list for the next call.
        shapeList.removeAll(sdRemovedShapeList);
        sdRemovedShapeList.clear();

        // re-add shapes outside physics space that are back within range of an enabled target
        try {
            // Re-adds any out-of-physics piece with a raw vertex within compareDistance of an
            // enabled target, including pieces moved out just above if a target now reaches them.
            for (int i = 0; i < outPhysicsShapeList.size(); i++) {
                ColliderPair pair2 = outPhysicsShapeList.getQuick(i);


                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                Vector3 gameObjectWorldPos2v0 = worldPos2v0;
                Vector3 gameObjectWorldPos2v1 = worldPos2v1;
                Vector3 gameObjectWorldPos2v2 = worldPos2v2;
                for (int x = 0; x < targets.size(); x++) {
                    Target sdTarget = targets.getQuick(x);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            // The shared bulletTransform becomes the child transform of the
                            // re-added piece, which is also appended to shapeList and staged for
                            // removal from outPhysicsShapeList.
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= compareDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                    }
                }
            }
        }catch (NullPointerException e){

        }
        // Runs after the loop so the iteration over outPhysicsShapeList was not disturbed by
        // removals.
        outPhysicsShapeList.removeAll(sdToAddShapeList);
        sdToAddShapeList.clear();
        return madeChanges;
    }

    /**
     * Gives each piece its own radius, half its triangleMagnitude times sphericalMagnitudeMulti,
     * so larger triangles stay in physics from farther away. Vertices are offset and scaled
     * exactly as in fixed before measuring.
     */
    public static boolean magnitude(float sphericalMagnitudeMulti, CompoundShape compoundShape, boolean madeChanges, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 sdPositionOffset, Vector3 sdScalleOffset, ObjectArrayList<ColliderPair> sdRemovedShapeList, ObjectArrayList<ColliderPair> outPhysicsShapeList, Transform bulletTransform, ObjectArrayList<ColliderPair> sdToAddShapeList) {

        if(sdPositionOffset == null) {
            sdPositionOffset = new Vector3();
        }
        if(sdScalleOffset == null) {
            sdScalleOffset = new Vector3(1.0f);
        }

        Vector3 worldPos2v2Pos = new Vector3();

        try {


            for (int i2 = 0; i2 < shapeList.size(); i2++) {
                ColliderPair pair2 = shapeList.getQuick(i2);
                // Example: triangleMagnitude 4 with multiplier 3 gives (4 / 2) * 3 = 6. A
                // multiplier of 0 gives radius 0, so only a distance result of 0 or less keeps the
                // piece.
                float sphericalDistance = (pair2.triangleMagnitude/2)*sphericalMagnitudeMulti;
                //loop through every shape in the complex shape and remove / add if it should or not be in physics space.

                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                // Same per-axis mapping as fixed, (v + offset) * scale, applied to all three
                // vertices.
                Vector3 gameObjectWorldPos2v0 = new Vector3((worldPos2v0.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v0.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v0.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v1 = new Vector3((worldPos2v1.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v1.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v1.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v2 = new Vector3((worldPos2v2.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v2.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v2.z + sdPositionOffset.z) * sdScalleOffset.z);
                boolean isCloseEnough = true;
                for (int i = 0; i < targets.size(); i++) {
                    Target sdTarget = targets.getQuick(i);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        // Same inclusive, first-hit test as fixed, but against this piece's own
                        // sphericalDistance instead of one shared radius.
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                    }
                }
                if (isCloseEnough == true) {
                    // Out-of-range pieces leave the compound immediately and are staged, to be
                    // moved from shapeList to outPhysicsShapeList.
                    compoundShape.removeChildShape(pair2.getShape());
                    sdRemovedShapeList.add(pair2);
                    outPhysicsShapeList.add(pair2);
                    madeChanges = true;
                }
            }
        }catch (NullPointerException e){
           
        }
        // Applies the staged removals and clears the scratch list before the re-add pass reads
        // outPhysicsShapeList.
        shapeList.removeAll(sdRemovedShapeList);
        sdRemovedShapeList.clear();

        // re-add shapes outside physics space that are back within range of an enabled target
        try {
            for (int i = 0; i < outPhysicsShapeList.size(); i++) {
                ColliderPair pair2 = outPhysicsShapeList.getQuick(i);
                // The radius is recomputed from the out-of-physics piece's own triangleMagnitude,
                // so the add test uses the same radius that removed the piece.
                float sphericalDistance = (pair2.triangleMagnitude/2)*sphericalMagnitudeMulti;
                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                Vector3 gameObjectWorldPos2v0 = new Vector3((worldPos2v0.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v0.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v0.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v1 = new Vector3((worldPos2v1.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v1.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v1.z + sdPositionOffset.z) * sdScalleOffset.z);
                Vector3 gameObjectWorldPos2v2 = new Vector3((worldPos2v2.x + sdPositionOffset.x) * sdScalleOffset.x, (worldPos2v2.y + sdPositionOffset.y) * sdScalleOffset.y, (worldPos2v2.z + sdPositionOffset.z) * sdScalleOffset.z);
                for (int x = 0; x < targets.size(); x++) {
                    Target sdTarget = targets.getQuick(x);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            // A single in-range vertex of any enabled target is enough to put the
                            // piece back with the shared bulletTransform.
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                    }
                }
            }
        }catch (NullPointerException e){

        }
        // Removes re-added pieces from outPhysicsShapeList after iteration and empties the staging
        // list.
        outPhysicsShapeList.removeAll(sdToAddShapeList);
        sdToAddShapeList.clear();
        return madeChanges;
    }

    /**
     * Combines the per-piece radius of magnitude with the untransformed vertices of
     * fixedNonPositionScale. The two passes, list handling and return value are the same as in the
     * other methods.
     */
    public static boolean magnitudeNonPositionScale(float sphericalMagnitudeMulti, CompoundShape compoundShape, boolean madeChanges, ObjectArrayList<Target> targets, ObjectArrayList<ColliderPair> shapeList, Vector3 sdPositionOffset, Vector3 sdScalleOffset, ObjectArrayList<ColliderPair> sdRemovedShapeList, ObjectArrayList<ColliderPair> outPhysicsShapeList,Transform bulletTransform,ObjectArrayList<ColliderPair> sdToAddShapeList) {

        if(sdPositionOffset == null) {
            sdPositionOffset = new Vector3();
        }
        if(sdScalleOffset == null) {
            sdScalleOffset = new Vector3(1.0f);
        }
        try {
            for (int i2 = 0; i2 < shapeList.size(); i2++) {
                ColliderPair pair2 = shapeList.getQuick(i2);
                // Half the piece's triangleMagnitude times the multiplier, for example (10 / 2) *
                // 0.5 = 2.5, measured against raw vertices.
                float sphericalDistance = (pair2.triangleMagnitude/2)*sphericalMagnitudeMulti;
                //loop through every shape in the complex shape and remove / add if it should or not be in physics space.


                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                // Vertices are used as stored, with no offset or scale, as in
                // fixedNonPositionScale.
                Vector3 gameObjectWorldPos2v0 = worldPos2v0;
                Vector3 gameObjectWorldPos2v1 = worldPos2v1;
                Vector3 gameObjectWorldPos2v2 = worldPos2v2;
                boolean isCloseEnough = true;
                for (int i = 0; i < targets.size(); i++) {
                    Target sdTarget = targets.getQuick(i);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            isCloseEnough = false;
                            break;
                        }
                    }
                }
                // No enabled target reached any raw vertex within this piece's radius, so it is
                // removed now and moved between the lists after the loop.
                if (isCloseEnough == true) {
                    compoundShape.removeChildShape(pair2.getShape());
                    sdRemovedShapeList.add(pair2);
                    outPhysicsShapeList.add(pair2);
                    madeChanges = true;
                }
            }
        }catch (NullPointerException e){
           
        }
        // Staged removals are applied only here, keeping index i2 valid during the loop above.
        shapeList.removeAll(sdRemovedShapeList);
        sdRemovedShapeList.clear();

        // re-add shapes outside physics space that are back within range of an enabled target
        try {
            for (int i = 0; i < outPhysicsShapeList.size(); i++) {
                ColliderPair pair2 = outPhysicsShapeList.getQuick(i);
                // Recomputed per piece, so each out-of-physics triangle is tested against the same
                // radius it was removed with.
                float sphericalDistance = (pair2.triangleMagnitude/2)*sphericalMagnitudeMulti;
                Vector3 worldPos2v0 = pair2.v0;
                Vector3 worldPos2v1 = pair2.v1;
                Vector3 worldPos2v2 = pair2.v2;
                Vector3 gameObjectWorldPos2v0 = worldPos2v0;
                Vector3 gameObjectWorldPos2v1 = worldPos2v1;
                Vector3 gameObjectWorldPos2v2 = worldPos2v2;
                for (int x = 0; x < targets.size(); x++) {
                    Target sdTarget = targets.getQuick(x);
                    if (ObjectUtils.isEnabled(sdTarget.gameObject)) {
                        Vector3 targetPos = sdTarget.gameObject.transform.getGlobalPosition();
                        float distance = gameObjectWorldPos2v0.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            // Re-added with the shared bulletTransform; the break that follows
                            // keeps it from being added twice in one call.
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v1.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                        distance = gameObjectWorldPos2v2.sqrtDistance(targetPos);
                        if (distance <= sphericalDistance) {
                            compoundShape.addChildShape(bulletTransform, pair2.getShape());
                            sdToAddShapeList.add(pair2);
                            shapeList.add(pair2);
                            madeChanges = true;
                            break;
                        }
                    }
                }
            }
        }catch (NullPointerException e){

        }
        // Pieces back in physics leave outPhysicsShapeList, and the scratch list is cleared for
        // the next call.
        outPhysicsShapeList.removeAll(sdToAddShapeList);
        sdToAddShapeList.clear();
        // The flag is true if the caller passed true or if any piece was removed or re-added in
        // this call.
        return madeChanges;
    }
}
