/*
 * Extends JBullet's CompoundShape with tolerant child handling: AABB recalculation swallows
 * assertion failures, children are removed by identity, out-of-range lookups yield null, and clear
 * empties the child list.
 */
package com.lorritro.icescream7.Engines.Physics.Objects;

import com.bulletphysics.collision.shapes.CollisionShape;
import com.bulletphysics.collision.shapes.CompoundShape;
import com.bulletphysics.collision.shapes.CompoundShapeChild;
import com.bulletphysics.util.ObjectArrayList;

public class StaticCompoundShape extends CompoundShape {

    public StaticCompoundShape() {
    }

    public static String TAG = "Physics";


    /**
     * An AssertionError from the base recalculation is printed instead of propagated to the
     * caller.
     */
    @Override
    public void recalculateLocalAabb() {
        try {
            super.recalculateLocalAabb();
        } catch (AssertionError e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first child whose shape is the same instance (==), then stops; a shape that
     * is not a child leaves the list untouched.
     */
    @Override
    public void removeChildShape(CollisionShape shape) {
        ObjectArrayList<CompoundShapeChild> childList = super.getChildList();
        for (int i = 0; i < childList.size(); i++) {
            CompoundShapeChild child = childList.getQuick(i);
            if(child.childShape == shape) {
                try {
                    childList.removeQuick(i);
                    break;
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    @Override
    public CollisionShape getChildShape(int index) {
        // Any index not below the child count returns null instead of failing.
        if(super.getChildList() != null && super.getChildList().size() > index) {
            CompoundShapeChild child = super.getChildList().getQuick(index);
            if(child != null) {
                return child.childShape;
            }
        }
        return null;
    }

    public void clear() {
        // Walk backwards so removals do not skip the following children
        for(int i = super.getNumChildShapes() - 1; i >= 0; i--) {
            // Uses the base getChildShape, then the identity removal above, so each pass removes
            // exactly one child.
            CollisionShape shape = super.getChildShape(i);
            removeChildShape(shape);
        }
    }




}
