/*
 * Draws a rectangular outline as four thin cube GameObjects that share one self-illuminated,
 * single-color material. construct must run first: it creates and registers the material, exports
 * it as JSON and builds the four sides. After that, each update call refreshes the render state of
 * the visible sides and then recomputes every side's position and scale from scale and borderSize,
 * shifted by a position increment. Side matrices are captured before updateSize runs, so each
 * frame renders the layout set by the previous update call.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

public class Border {

    /**
     * These flags only decide which sides get their render state refreshed in update. updateSize
     * still moves all four sides.
     */
    public boolean showLeft = true,showRight = true,showTop = true,showBottom = true;
    private ColorINT color;
    private Material mat;
    /**
     * This is the full thickness of each bar. Sides sit half of it away from the framed edge.
     */
    private float borderSize = 1;
    private String name;
    /**
     * This name is passed to each ModelRenderer constructor. It is null unless it is set before
     * construct.
     */
    public String materialName;

    /**
     * The width (x) and height (y) of the framed area, read by construct and by every updateSize
     * call.
     */
    public Vector2 scale = new Vector2();


    public GameObject left;
    public GameObject right;
    public GameObject top;
    public GameObject bottom;

    public Border(float borderSize, String name, ColorINT color) {
        this.borderSize = borderSize;
        this.name = name;
        this.color = color;
    }

    public void construct(Context context, GraphicsEngine graphicsEngine) {
        mat = createMaterial(name, "_EDITOR", context);
        // The instance returned by the manager replaces the local one, so the renderers link to
        // the registered material.
        mat = graphicsEngine.materialManager.addMaterial(mat);
        // These starting positions and scales are overwritten by updateSize on the first update
        // call.
        left = new GameObject(new Transform("left", new Vector3(-getBorderSizePerSide(), 0f, 0f)));
        left.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        right = new GameObject(new Transform("right", new Vector3(1 + getBorderSizePerSide(), 0f, 0f)));
        right.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        top = new GameObject(new Transform("top", new Vector3(0f, -getBorderSizePerSide(), 0f)));
        top.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        bottom = new GameObject(new Transform("bottom", new Vector3(0f, 1f + getBorderSizePerSide(), 0f)));
        bottom.getObjectComponents().getComponentsList().add(createModelRenderer(mat));
        left.transform.setScale(new Vector3(getBorderSize(), scale.y, getBorderSize()));
        right.transform.setScale(new Vector3(getBorderSize(), scale.y, getBorderSize()));
        top.transform.setScale(new Vector3(scale.x, getBorderSize(), getBorderSize()));
        bottom.transform.setScale(new Vector3(scale.x, getBorderSize(), getBorderSize()));
    }

    /**
     * Each side gets its own cube renderer that is reloaded immediately and also scheduled to load
     * the same mesh. All four share mat, register with it through addLink and cast no shadow.
     */
    private ModelRenderer createModelRenderer(Material mat) {
        ModelRenderer modelRenderer = new ModelRenderer("Engine/Primitives/Models/cube.obj", true, materialName);
        modelRenderer.reload();
        modelRenderer.scheduledMeshF = "Engine/Primitives/Models/cube.obj";
        modelRenderer.scheduledMeshFFA = true;
        modelRenderer.material = mat;
        modelRenderer.materialFile = mat.file;
        modelRenderer.castShadow = false;
        mat.addLink(modelRenderer);
        return modelRenderer;
    }


    /**
     * Hidden sides skip updateSide, so their renderers are not refreshed here, but updateSize
     * still lays out all four.
     */
    public void update(Engine engine, Context context, Vector3 positionIncrement) {
        if (showLeft)updateSide(left, engine, context);
        if (showRight)updateSide(right, engine, context);
        if (showTop)updateSide(top, engine, context);
        if (showBottom)updateSide(bottom, engine, context);
        updateSize(positionIncrement);
    }

    /**
     * Scheduled mesh changes are applied first. The global matrix is computed next, and the side
     * is enabled for rendering with that matrix only when the renderer has a material.
     */
    public void updateSide(GameObject side, Engine engine, Context context) {
        if (side == null || engine == null)
            return;
        ModelRenderer modelRenderer = (ModelRenderer) side.getObjectComponents().findComponent(Component.Type.ModelRenderer);
        if (modelRenderer == null)
            return;
        modelRenderer.makeScheduledChanges(engine, context);
        float[] borderMatrix = side.transform.calculateMatrixes(null).getGlobalMatrix();
        if (modelRenderer.material == null)
            return;
        modelRenderer.gameObject = side;
        modelRenderer.allowRender = true;
        modelRenderer.renderMatrix = borderMatrix;
    }

    private void updateSize(Vector3 positionIncrement) {
        // If any side or its transform parts are missing, this returns without changes, so nothing
        // moves until construct has built all four sides.
        if (left == null || left.transform == null || left.transform.getPosition() == null || left.transform.getScale() == null || scale == null)
            return;
        if (right == null || right.transform == null || right.transform.getPosition() == null || right.transform.getScale() == null)
            return;
        if (top == null || top.transform == null || top.transform.getPosition() == null || top.transform.getScale() == null)
            return;
        if (bottom == null || bottom.transform == null || bottom.transform.getPosition() == null || bottom.transform.getScale() == null)
            return;

        // Worked example with borderSize 2, scale (10,4) and a zero increment: left sits at (1,-2)
        // with scale (2,4,2), right at (-11,-2), top at (-5,1) and bottom at (-5,-5). The frame
        // therefore runs toward negative x and y.
        left.transform.getPosition().x = getBorderSizePerSide();
        left.transform.getPosition().y = -scale.y / 2;
        left.transform.getPosition().z = 0f;
        left.transform.getScale().x = getBorderSize();
        left.transform.getScale().y = scale.y;
        left.transform.getScale().z = getBorderSize();

        right.transform.getPosition().x = -scale.x - getBorderSizePerSide();
        right.transform.getPosition().y = -scale.y / 2;
        right.transform.getPosition().z = 0f;
        right.transform.getScale().x = getBorderSize();
        right.transform.getScale().y = scale.y;
        right.transform.getScale().z = getBorderSize();

        top.transform.getPosition().x = -scale.x / 2;
        top.transform.getPosition().y = getBorderSizePerSide();
        top.transform.getPosition().z = 0f;
        // Horizontal bars span the width plus a full border at each end so they cover the corners,
        // for example 10+2+2=14.
        top.transform.getScale().x = scale.x + getBorderSize() + getBorderSize();
        top.transform.getScale().y = getBorderSize();
        top.transform.getScale().z = getBorderSize();

        bottom.transform.getPosition().x = -scale.x / 2;
        bottom.transform.getPosition().y = -scale.y - getBorderSizePerSide();
        bottom.transform.getPosition().z = 0f;
        bottom.transform.getScale().x = scale.x + getBorderSize() + getBorderSize();
        bottom.transform.getScale().y = getBorderSize();
        bottom.transform.getScale().z = getBorderSize();

        // The increment is added after the absolute values are set, so it moves the whole frame as
        // one offset.
        left.transform.getPosition().selfAdd(positionIncrement);
        right.transform.getPosition().selfAdd(positionIncrement);
        top.transform.getPosition().selfAdd(positionIncrement);
        bottom.transform.getPosition().selfAdd(positionIncrement);
    }
    /**
     * Builds an unsaveable material with the SelfIlumin/Simple shader and a diffuse color entry
     * taken from color. Its file is set to editorFolder/name, and its JSON is exported to that
     * folder through Core.classExporter.
     */
    private Material createMaterial(String name, String editorFolder,Context context) {
        Material mat = new Material();
        mat.shaderName = "SelfIlumin/Simple";
        mat.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", color));
        mat.file = editorFolder + "/" + name;
        mat.saveable = false;
        String jsonString = Core.classExporter.getBuilder().toJson(mat);
        Core.classExporter.exportJson(editorFolder, name, jsonString,context );
        return mat;
    }

    private float getBorderSize() {
        return borderSize;
    }

    /**
     * Half the thickness, used to center each bar on the framed edge.
     */
    private float getBorderSizePerSide() {
        return borderSize / 2;
    }


    /**
     * The new thickness takes effect on the next updateSize. The material is unaffected.
     */
    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
    }
}
