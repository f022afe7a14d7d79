/*
 * Builds and places an editor gizmo. createGizmo turns a Gizmo description into a ModelRenderer
 * whose non-saveable material is registered with the material manager. draw or drawTransformed
 * then arm that renderer for the frame by setting its game object, render flag and matrix. draw
 * takes the matrix from the caller, while drawTransformed computes it from the gizmo's own
 * Transform, which the setPosition, setScale and setRotation methods edit. destroy releases both
 * and resets them to null, so a later createGizmo builds a new renderer.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.ComponentUtils;

import android.content.Context;

import com.lorritro.icescream7.Core.Components.Settings.Editor.Gizmo;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Mesh.ModelRenderer;
import com.lorritro.icescream7.Engines.Engine.VOS.Material.Material;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector3.Vector3;
import com.lorritro.icescream7.Engines.Graphics.GraphicsEngine;

public class ComponentGizmo {
    public boolean drawOnlyEditor = true;//Set it to true to draw the gizmo only on editor

    public transient ModelRenderer gizmoRenderer;
    public Transform transform;

    public ComponentGizmo(){

    }

    public void createGizmo(GraphicsEngine graphicsEngine, String objectName, Gizmo gizmo){
        // Runs only while no renderer exists, so repeated calls do nothing; after destroy or a
        // failed attempt it builds again.
        if(gizmoRenderer==null){
            if(gizmo != null){
                gizmoRenderer = new ModelRenderer(gizmo.MESH,gizmo.MESH_FROM_ASSETS,objectName);
                gizmoRenderer.castShadow = false;

                Material material = new Material();
                material.file = objectName;
                material.saveable = false;//SET GIZMO MATERIAL AS NON SAVABLE
                material.shaderName = gizmo.SHADER;

                // The color entry is always added; the albedo texture entry is added only when the
                // gizmo names a texture.
                material.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor","Color", gizmo.color));
                if(gizmo.TEXTURE != null) material.getShadeEntries().add(
                        new ShaderEntryMaterial("a_albedoTexture","Texture", gizmo.TEXTURE));

                // Without a material manager the half-built renderer is dropped, which leaves
                // gizmoRenderer null so draw does nothing and the next createGizmo call retries.
                if(graphicsEngine != null
                        && graphicsEngine.materialManager != null){
                    gizmoRenderer.material = graphicsEngine.materialManager.addMaterial(material);
                    gizmoRenderer.material.addLink(gizmoRenderer);
                }else {
                    gizmoRenderer = null;
                }
            }
        }
    }

    public void draw(Engine engine, Context context, GameObject obj, float[] renderMatrixModel){
        // dr decides visibility: with drawOnlyEditor set, the gizmo draws only when the editor
        // view config exists and is in world edit mode; otherwise it always draws.
        boolean dr = false;
        if(drawOnlyEditor){
            if(Core.editor.worldViewConfig!=null
                    && Core.editor.worldViewConfig.renderingWorldEditMode)dr = true;
        }else {
            dr = true;
        }

        if(dr){
            if(gizmoRenderer!=null
                    && engine != null
                    && obj != null
                    && gizmoRenderer.material!=null) {

                gizmoRenderer.makeScheduledChanges(engine,context);
                gizmoRenderer.gameObject = obj;
                gizmoRenderer.allowRender = true;
                // The caller's array is stored by reference, so later writes the caller makes to
                // it change the matrix the renderer holds.
                gizmoRenderer.renderMatrix = renderMatrixModel;
            }
        }
    }

    public void drawTransformed(Engine engine,Context context, GameObject obj){
        boolean dr = false;
        if(drawOnlyEditor){
            if(Core.editor.worldViewConfig!=null
                    && Core.editor.worldViewConfig.renderingWorldEditMode)dr = true;
        }else {
            dr = true;
        }

        if(dr){
            if(gizmoRenderer!=null
                    && engine != null
                    && obj != null
                    && gizmoRenderer.material!=null) {

                gizmoRenderer.makeScheduledChanges(engine,context);

                // Created on demand, so a gizmo that was never positioned still renders with a
                // fresh Transform's defaults.
                if(transform == null){
                    transform = new Transform();
                }

                if(gizmoRenderer.material!=null){

                    gizmoRenderer.gameObject = obj;
                    gizmoRenderer.allowRender = true;
                    // The matrix comes from the gizmo's own transform, not from obj's.
                    gizmoRenderer.renderMatrix = transform.calculateMatrixes(null)
                            .getGlobalMatrix();
                }
            }
        }
    }

    public void setPosition(float x, float y, float z){
        if(transform == null){
            transform = new Transform();
        }
        transform.getPosition().x = x;
        transform.getPosition().y = y;
        transform.getPosition().z = z;
    }

    public void setScale(float x, float y, float z){
        if(transform == null){
            transform = new Transform();
        }
        transform.getScale().x = x;
        transform.getScale().y = y;
        transform.getScale().z = z;
    }

    public void setScale(float a){
        if(transform == null){
            transform = new Transform();
        }
        transform.getScale().x = a;
        transform.getScale().y = a;
        transform.getScale().z = a;
    }

    public void setScale(Vector3 a){
        if(transform == null){
            transform = new Transform();
        }
        transform.getScale().x = a.x;
        transform.getScale().y = a.y;
        transform.getScale().z = a.z;
    }

    public void setRotation(Quaternion q){
        // Unlike the other setters this one does not create the transform, so it needs an earlier
        // setPosition, setScale or drawTransformed call; otherwise transform is null and this call
        // throws.
        transform.setRotation(q);
    }

    public void destroy(Engine engine,Context context){
        // Each part is released only if present, so a second destroy call finds both null and does
        // nothing more.
        if(gizmoRenderer!=null) gizmoRenderer.turnGarbage(engine,context);
        if(transform!=null) transform.TurnGarbage();
        gizmoRenderer = null;
        transform = null;
    }

}
