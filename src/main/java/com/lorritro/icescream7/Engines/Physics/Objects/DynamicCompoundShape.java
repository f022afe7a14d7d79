/*
 * A compound shape whose children can be looked up, removed and cleared without errors escaping.
 * AABB assertion failures are printed instead of thrown. Removal matches children by object
 * identity, and clear walks the child list from the end so it can call that removal for each
 * child.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CompoundShapeChild;
import com.bulletphysics.util.ObjectArrayList;

public class DynamicCompoundShape extends CompoundShape {
    public static String TAG = "Physics";
    @Override
    public void recalculateLocalAabb() {
        // An AssertionError raised while recomputing the bounds is printed, and the method returns
        // normally.
        try {
            super.recalculateLocalAabb();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeChildShape(CollisionShape node) {
        // Only the first child holding this exact shape instance is removed, and any exception
        // during removal is ignored.
        ObjectArrayList<CompoundShapeChild> gobChildShapes = getChildList();
        for (int i = 0; i < gobChildShapes.size(); i++) {
            if(gobChildShapes.getQuick(i).childShape == node){
                try {
                    gobChildShapes.removeQuick(i);
                } catch (Exception e){}
                break;
            }
        }
    }

    @Override
    public CollisionShape getChildShape(int index){
        // An index past the end of the list returns null instead of throwing.
        if(getChildList() != null && getChildList().size() > index){
            CompoundShapeChild cSC = getChildList().getQuick(index);
            if(cSC != null){
                return cSC.childShape;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void clear(){
        // iterate backwards so removals don't skip remaining children
        for (int i = super.getNumChildShapes() - 1; i >= 0; i--) {
            // The base class getter is used here, not the null-returning override above.
            CollisionShape collisionShape = super.getChildShape(i);
            removeChildShape(collisionShape);
        }
    }
}
