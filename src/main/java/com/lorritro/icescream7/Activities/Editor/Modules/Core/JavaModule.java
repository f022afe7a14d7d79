/*
 * Editor module backed by a JAVARuntime.Module. onStartBuilded and openFile are forwarded to
 * runtimeModule through JavaJar.execute, and only when runtimeModule is non-null. The overridden
 * getters return the public fields, so values written to those fields are what the editor reads.
 * runOnEngine queues work on the shared EditorCore.runnables list, and runOnModule posts work to
 * the editor activity's UI thread.
 */
package com.lorritro.icescream7.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.view.View;

import com.lorritro.icescream7.Activities.Editor.Core.EditorCore;
import com.lorritro.icescream7.Core.Components.JCompiller.Interface;
import com.lorritro.icescream7.Core.Components.JCompiller.JavaJar;
import com.lorritro.icescream7.Core.Core;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class JavaModule extends Module {
    public boolean hideEditorTools = false;
    public boolean changeToGameViewWhenPlay = false;
    /**
     * Shadows the base class's private field of the same name. isCloseWhenDetached returns this
     * one, so Module.setCloseWhenDetached does not affect the result for this class.
     */
    public boolean closeWhenDetached = false;
    public String requestComponent = null;
    public ArrayList<Panel> leftPanels=new ArrayList<>();
    public ArrayList<Panel> rightPanels=new ArrayList<>();
    public ArrayList<Panel> bottomPanels=new ArrayList<>();
    public JAVARuntime.Module runtimeModule;
    public ModuleConfig moduleConfig;
    /**
     * Separate from the base class's execution field, which is the one getExecution returns.
     */
    public ExecutionAllow executionAllow;

    public JavaModule(String tittle,  JAVARuntime.Module runtimeModule) {
        super(tittle);
        this.runtimeModule = runtimeModule;
        this.leftPanels = new ArrayList<>();
        this.rightPanels=new ArrayList<>();
        this.bottomPanels=new ArrayList<>();
        moduleConfig = new ModuleConfig();
        executionAllow = new ExecutionAllow(true,true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStartBuilded() {
        super.onStart();
        // With no runtime module, only the base onStart hook runs here.
        if(runtimeModule!=null){
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onStartBuilded();
                }
            });
        }
    }

    public void addLeftPanel(int id){

    }

    public void addRightPanel(int id){

    }

    public void addBottomPanel(int id){

    }

    public void addView(View view){

    }

    public void removeView(View view){

    }

    public void runOnEngine(JAVARuntime.Runnable runnable){
        runOnEngine(runnable,0);
    }

    /**
     * i counts failed attempts. Tracing a failure on every try: the calls with i = 0, 1, 2 and 3
     * each recurse, and the call with i = 4 stops, for five attempts in all. After that the
     * runnable is dropped and only stack traces remain.
     */
    private void runOnEngine(JAVARuntime.Runnable runnable,int i){
        try{
            EditorCore.runnables.add(runnable);
        }catch (ConcurrentModificationException e){
            e.printStackTrace();
            if(i<=3) {
                runOnEngine(runnable, i + 1);
            }
        }
    }

    public void runOnModule(JAVARuntime.Runnable runnable){
        // Unlike Module.getActivity, this lookup has no try block, so any exception it throws
        // reaches the caller.
        Activity activity = Core.eventListeners.core2editor.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * The file is ignored when there is no runtime module to receive it.
     */
    @Override
    public void openFile(PFile assetPFile){
        if(runtimeModule!=null){
            JavaJar.execute(new Interface() {
                @Override
                public void run() {
                    runtimeModule.onOpenFile(assetPFile);
                }
            });

        }
    }

    @Override
    public boolean changeToGameViewWhenPlay() {
        return changeToGameViewWhenPlay;
    }

    @Override
    public boolean hideEditorTools() {
        return hideEditorTools;
    }

    @Override
    public String requestComponent() {
        return requestComponent;
    }

    @Override
    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    /**
     * Returns this class's own moduleConfig, not the base class's instance.
     */
    @Override
    public ModuleConfig getConfigs(){
        return moduleConfig;
    }
}
