/*
 * Tracks how far a world has loaded by polling its model renderers, their materials, colliders and
 * HPOP components. start() snapshots the three component lists and resets the timeout state.
 * repeat() is then called once per frame: it recounts each hierarchy-active item and how many of
 * them report loaded, and derives progress from the two counts. An item that stays unloaded counts
 * as loaded once it has waited TIME_OUT_SECONDS, except a collider still in its waiting queue.
 * When every counted item is loaded, the snapshots are released and finished stays true until the
 * next start().
 */
package com.lorritro.icescream7.Engines.Engine.LoaderProgress;

import JAVARuntime.Collider;
import JAVARuntime.Component;
import JAVARuntime.HPOP;
import JAVARuntime.Material;
import JAVARuntime.ModelRenderer;
import JAVARuntime.WorldController;

import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.Callbacks;
import com.lorritro.icescream7.Activities.Editor.Extensions.Tasks.EditorTask;
import com.lorritro.icescream7.Engines.Engine.VOS.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorldLoaderProgress {
    public boolean finished = false;

    /**
     * Recomputed from zero on each repeat() until finished. A renderer with a material adds two to
     * total: one for the model and one for the material.
     */
    public int loaded;
    public int total;
    public float progress;

    private ArrayList modelRenderers;
    private ArrayList colliders;
    private ArrayList hpops;
    /**
     * Seconds each unloaded renderer, collider or HPOP has waited since it was first seen after
     * the grace frames. Materials use materialTimeOuts instead.
     */
    public Map<Component,Float> timeOuts=new HashMap<>();
    public Map<Material,Float> materialTimeOuts=new HashMap<>();

    public int frameCount;
    /**
     * No timeout clock runs until repeat() has been called this many times, which gives loading a
     * grace period.
     */
    private static final int START_TIME_OUTS_AFTER_FRAMES = 15;
    private static final float TIME_OUT_SECONDS = 3f;
    private EditorTask editorTask;

    public void start() {
        System.out.println("loading screen start");
        try{
            finished = false;
            // The lists are taken once here, so components created after start() are never
            // counted.
            modelRenderers = WorldController.listAllComponents("ModelRenderer");
            colliders = WorldController.listAllComponents("Collider");
            hpops = WorldController.listAllComponents("HPOP");
            timeOuts.clear();
            materialTimeOuts.clear();
            frameCount=0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void repeat(){
        frameCount++;
        try {
            if (finished) return;
            total=0;
            loaded=0;

            if(modelRenderers!=null) {
                for (Object component : modelRenderers) {
                    if (component instanceof ModelRenderer) {
                        ModelRenderer modelRenderer = (ModelRenderer) component;
                        if(modelRenderer.isHierarchyActive()) {
                            total++;
                            if (modelRenderer.isModelLoaded()){
                                loaded++;
                            }else if(calculateTimeOut(modelRenderer))
                                loaded++;

                            // Example: two active renderers with loaded models, one with a loaded
                            // material and one with a material still loading, give total 4 and
                            // loaded 3, so progress is 0.75.
                            if (modelRenderer.getMaterial() != null) {
                                total++;
                                if(modelRenderer.getMaterial().isLoaded()){
                                    loaded++;
                                }else if(calculateMaterialTimeOut(modelRenderer.getMaterial()))
                                    loaded++;
                            }
                        }
                    }
                }
            }

            if(colliders!=null) {

                for (Object component : colliders) {
                    if (component instanceof Collider) {
                        Collider collider = (Collider) component;
                        if (collider.isHierarchyActive()) {
                            total++;
                            if (collider.isLoaded())
                                loaded++;
                            else if (!collider.isWaitingQueue() && calculateTimeOut(collider)) {
                                loaded++;
                            }
                        }
                    }
                }
            }

            if(hpops!=null) {
                for (Object component : hpops) {
                    if (component instanceof HPOP) {
                        HPOP hpop = (HPOP) component;
                        if (hpop.isHierarchyActive()) {
                            total++;
                            if (hpop.isLoaded())
                                loaded++;
                            else if (calculateTimeOut(hpop))
                                loaded++;
                        }
                    }
                }
            }

            // With no active items total is 0, so this float division gives NaN, and since 0 >= 0
            // the load finishes on that same call.
            progress=(float)loaded/(float)total;

            if(loaded>=total) {
                finished = true;
                modelRenderers.clear();
                modelRenderers = null;
                colliders.clear();
                colliders = null;
                hpops.clear();
                hpops = null;
                timeOuts.clear();

                // An attached editor task is switched to report the finished state and scheduled
                // for destruction. The reference is then dropped, so this runs once.
                if (editorTask != null) {
                    editorTask.callbacks = new Callbacks() {
                        @Override
                        public String refresh() {
                            return "World loaded.";
                        }

                        @Override
                        public void onDestroy() {
                            editorTask = null;
                        }
                    };
                    editorTask.setDestroyTime(1);
                    editorTask = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same timing rule as calculateTimeOut, keyed by material. A material shared by
     * several renderers is reached once per renderer per frame, so its timer grows by that many
     * deltas each frame.
     */
    private boolean calculateMaterialTimeOut(Material material) {
        if(frameCount<START_TIME_OUTS_AFTER_FRAMES)
            return false;

        if(!materialTimeOuts.containsKey(material)) {
            materialTimeOuts.put(material, 0f);
            return false;
        }else {
            float timer=0;
            Float t = materialTimeOuts.get(material);
            if(t!=null)
                timer=t;
            timer+= Time.getDeltaTime();
            // The entry stays once it times out, so the material keeps counting as loaded on the
            // following frames until start() clears the map.
            materialTimeOuts.put(material,timer);
            if(timer>=TIME_OUT_SECONDS){
                System.out.println("Material loading time out");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false until the grace frames pass. On first sight it registers the item at 0 and
     * returns false. Each later call adds Time.getDeltaTime() and returns true once the sum
     * reaches 3 seconds, e.g. after 150 more calls at 0.02 s per frame. It is only reached while
     * the item is unloaded.
     */
    private boolean calculateTimeOut(Component component) {
        if(frameCount<START_TIME_OUTS_AFTER_FRAMES)
            return false;

        if(!timeOuts.containsKey(component)) {
            timeOuts.put(component, 0f);
            return false;
        }else {
            float timer=0;
            Float t = timeOuts.get(component);
            if(t!=null)
                timer=t;
            timer+= Time.getDeltaTime();
            timeOuts.put(component,timer);
            if(timer>=TIME_OUT_SECONDS){
                // Logs the timed-out script component and its game object, using whichever of the
                // two wrappers is set; the result is true either way.
                if(component.javaComponent!=null)
                    System.out.println("Component loading time out ("+component.javaComponent.getTittle()+") from ("+component.javaComponent.gameObject.transform.name+")");
                else if(component.component!=null)
                    System.out.println("Component loading time out ("+component.component.getTittle()+") from ("+component.component.gameObject.transform.name+")");

                return true;
            }
        }

        return false;
    }



}
