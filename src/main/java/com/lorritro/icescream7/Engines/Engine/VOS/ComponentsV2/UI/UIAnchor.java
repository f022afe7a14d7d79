/*
 * Each update lays out the sibling UIRect in three steps: read the parent's bounds, compute every
 * edge that is not ignored through AnchorSide.getPoint, then let fixed sizes override one edge per
 * axis before writing all four back. createSides runs before any side is read, in update and in
 * clone, so both work on objects loaded without sides. The sibling rect is looked up once and
 * cached; the parent's rect is looked up every update.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Anchor.AnchorSide;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Places the edges of the sibling UIRect from the parent's rect: each side is anchored to the same
 * side of the parent (the whole screen when the parent has no rect) and moved by its AnchorSide.
 * With sizeControlsWidth or sizeControlsHight the size is fixed and the free side follows the
 * anchored one.
 */
public class UIAnchor extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIAnchor";

    @Expose public AnchorSide left;
    @Expose public AnchorSide right;
    @Expose public AnchorSide top;
    @Expose public AnchorSide bottom;
    @Expose public int sizeWidth;
    @Expose public boolean sizeControlsWidth;
    @Expose public int sizeHeight;
    @Expose public boolean sizeControlsHight;

    private transient UIRect uiRect;
    /**
     * Reused every update to pass the parent's width and height to getPoint; update rebuilds it if
     * a loaded copy comes back without it.
     */
    private transient Vector2 parentSize = new Vector2();

    public UIAnchor() {
        super(SERIALIZED_NAME);
        // These 100 by 100 sizes only take effect when sizeControlsWidth or sizeControlsHight is
        // set.
        this.sizeWidth = 100;
        this.sizeHeight = 100;
    }

    public UIAnchor(AnchorSide left, AnchorSide right, AnchorSide top, AnchorSide bottom, int sizeWidth, boolean sizeControlsWidth, int sizeHeight, boolean sizeControlsHight) {
        super(SERIALIZED_NAME);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sizeWidth = sizeWidth;
        this.sizeControlsWidth = sizeControlsWidth;
        this.sizeHeight = sizeHeight;
        this.sizeControlsHight = sizeControlsHight;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        // Must run first: the ignored checks below read anchoredType on each side and would fail
        // on a null one.
        createSides();
        UIRect rect = getUiRect();
        if(rect == null){
            // Without a sibling UIRect there are no edges to place.
            return;
        }

        // The screen is the default parent, with y growing downward, so on a 1080 by 1920 screen
        // parentSize becomes (1080, 1920).
        float pLeft = 0, pTop = 0, pRight = Screen.width, pBottom = Screen.height;
        // Only the direct parent is checked; a grandparent's rect is never used.
        UIRect parentRect = gameObject.parent == null ? null : (UIRect) gameObject.parent.getObjectComponents().findComponent(Type.UIRect);
        if(parentRect != null){
            pLeft = parentRect.left;
            pTop = parentRect.top;
            pRight = parentRect.right;
            pBottom = parentRect.bottom;
        }
        if(parentSize == null) parentSize = new Vector2();
        parentSize.x = pRight - pLeft;
        parentSize.y = pBottom - pTop;

        // A side that is ignored keeps the edge the rect already has.
        boolean leftIgnored = left.anchoredType == AnchorSide.AnchoredType.ignore;
        boolean rightIgnored = right.anchoredType == AnchorSide.AnchoredType.ignore;
        boolean topIgnored = top.anchoredType == AnchorSide.AnchoredType.ignore;
        boolean bottomIgnored = bottom.anchoredType == AnchorSide.AnchoredType.ignore;
        // getPoint gets the current edge, the parent's matching edge and the parent's size, and
        // its result is cut to a whole pixel.
        int newLeft = leftIgnored ? rect.left : (int) left.getPoint(engine, rect.left, pLeft, parentSize);
        int newRight = rightIgnored ? rect.right : (int) right.getPoint(engine, rect.right, pRight, parentSize);
        int newTop = topIgnored ? rect.top : (int) top.getPoint(engine, rect.top, pTop, parentSize);
        int newBottom = bottomIgnored ? rect.bottom : (int) bottom.getPoint(engine, rect.bottom, pBottom, parentSize);

        // Example: with sizeWidth 200 and the left edge computed as 50, right becomes 250 whatever
        // its own anchor gave. With left ignored and right at 900, left becomes 700. When both
        // sides are ignored, right follows the rect's current left.
        if(sizeControlsWidth){
            if(leftIgnored && !rightIgnored){
                newLeft = newRight - sizeWidth;
            }else {
                newRight = newLeft + sizeWidth;
            }
        }
        if(sizeControlsHight){
            if(topIgnored && !bottomIgnored){
                newTop = newBottom - sizeHeight;
            }else {
                newBottom = newTop + sizeHeight;
            }
        }

        // The edges are written only at the end, so the size rules above work on the newly
        // computed values and not on a half-updated rect.
        rect.left = newLeft;
        rect.right = newRight;
        rect.top = newTop;
        rect.bottom = newBottom;
    }

    /**
     * Sides missing from an old file are created as ignored.
     */
    private void createSides(){
        if(left == null) left = new AnchorSide(AnchorSide.Direction.left);
        if(right == null) right = new AnchorSide(AnchorSide.Direction.right);
        if(top == null) top = new AnchorSide(AnchorSide.Direction.top);
        if(bottom == null) bottom = new AnchorSide(AnchorSide.Direction.bottom);
    }

    public UIRect getUiRect() {
        // The cache is filled only once a UIRect is found, so an object without one repeats the
        // lookup every update.
        if(uiRect == null){
            uiRect = (UIRect) gameObject.getObjectComponents().findComponent(Type.UIRect);
        }
        return uiRect;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIAnchor;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // Sides are filled in first so that a copy of an old object gets four sides of its own
        // instead of failing on a null clone.
        createSides();
        return new UIAnchor(left.clone(), right.clone(), top.clone(), bottom.clone(), sizeWidth, sizeControlsWidth, sizeHeight, sizeControlsHight);
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIAnchor, SERIALIZED_NAME));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("UIAnchor()", Variable.Type.UIAnchor, pl -> new Variable("", new UIAnchor())));
    }
}
