/*
 * Base class for editor modules. It stores a title and behaviour flags, and exposes empty
 * lifecycle hooks plus default answers for subclasses such as JavaModule to override. Popups are
 * SweetAlertDialogs built on the editor activity, which is fetched through
 * Core.eventListeners.core2editor. A module is tied to a TabLayout tab only after getTab is called
 * with a non-null layout; isPresent, isSelected and tabMatch all depend on that stored tab.
 */
package com.lorritro.icescream7.Activities.Editor.Modules.Core;

import JAVARuntime.ExecutionAllow;
import JAVARuntime.ModuleConfig;
import JAVARuntime.PFile;

import android.app.Activity;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorritro.icescream7.Core.Core;
import com.google.android.material.tabs.TabLayout;

public class Module {

    /**
     * Popup type codes for showPopup: 2 maps to SweetAlertDialog.SUCCESS_TYPE and 1 to
     * WARNING_TYPE. Every other value falls back to ERROR_TYPE.
     */
    public static final int SUCCESS_TYPE = 2;
    public static final int ALERT_TYPE = 1;
    public static final int ERROR_TYPE = 0;
    private String tittle;
    private int interfaceID;
    private ExecutionAllow execution;
    private boolean showInPanel;
    private boolean isRunning;
    private boolean focusOnSelectedObject=false;
    private boolean requestSelectedObject=false;
    private boolean closeWhenDetached = false;
    /**
     * Per-instance default returned by getConfigs. JavaModule returns its own field instead.
     */
    private ModuleConfig moduleConfig = new ModuleConfig();
    /**
     * Set only by getTab, and replaced with a new tab on each call that receives a non-null
     * layout.
     */
    public TabLayout.Tab tab;
    public String javaClassName;

    /**
     * Modules start shown in the panel, with execution allowed as ExecutionAllow(true, true).
     */
    public Module(String tittle)
    {
        this.tittle=tittle;
        this.showInPanel=true;
        execution=new ExecutionAllow(true,true);
    }

    /**
     * Empty lifecycle hooks: onStart, onStop and onStartBuilded do nothing here and exist to be
     * overridden.
     */
    public void onStart(){

    }

    public void onStop(){

    }
    public void onStartBuilded(){

    }

    public String getTittle() {return tittle; }

    public void setTittle(String tittle) {this.tittle = tittle; }

    public int getInterfaceID() {
        return interfaceID;
    }

    public void setInterfaceID(int interfaceID) {
        this.interfaceID = interfaceID;
    }

    /**
     * If setExecution(null) was called, a fresh ExecutionAllow(true, true) is created and kept, so
     * callers never get null back.
     */
    public ExecutionAllow getExecution() {
        if(execution==null){
            execution = new ExecutionAllow(true,true);
        }

        return execution;
    }

    public void setExecution(ExecutionAllow execution) {
        this.execution = execution;
    }

    public boolean isShowInPanel() {
        return showInPanel;
    }

    public void setShowInPanel(boolean showInPanel) {
        this.showInPanel = showInPanel;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isFocusOnSelectedObject() {
        return focusOnSelectedObject;
    }

    public void setFocusOnSelectedObject(boolean focusOnSelectedObject) {
        this.focusOnSelectedObject = focusOnSelectedObject;
    }

    public boolean isRequestSelectedObject() {
        return requestSelectedObject;
    }

    public void setRequestSelectedObject(boolean requestSelectedObject) {
        this.requestSelectedObject = requestSelectedObject;
    }

    public boolean isCloseWhenDetached() {
        return closeWhenDetached;
    }

    public void setCloseWhenDetached(boolean closeWhenDetached) {
        this.closeWhenDetached = closeWhenDetached;
    }

    /**
     * Single-button dialog. For example, type 1 becomes a warning dialog. Confirming dismisses the
     * dialog and then calls onConfirm if a listener was given; onCancel is never called from this
     * variant.
     */
    public void showPopup(int type, String tittle, String message, String confirmButton,PopupListener popupListener) {
        // Any type other than alert or success is shown as an error dialog
        int dialogType = SweetAlertDialog.ERROR_TYPE;
        if(type == ALERT_TYPE){
            dialogType = SweetAlertDialog.WARNING_TYPE;
        }
        if(type == SUCCESS_TYPE){
            dialogType = SweetAlertDialog.SUCCESS_TYPE;
        }

        SweetAlertDialog dialog = new SweetAlertDialog(getActivityContext(),dialogType);
        dialog.setTitle(tittle);
        dialog.setContentText(message);
        dialog.setConfirmText(confirmButton);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                if(popupListener!=null){
                    popupListener.onConfirm();
                }
            }
        });
        dialog.show();
    }

    /**
     * Two-button variant with the same type mapping. Each button dismisses the dialog first and
     * then calls onConfirm or onCancel on the listener, if one is non-null.
     */
    public void showPopup(int type, String tittle, String message,String confirmButton,String cancelButton, PopupListener popupListener) {
        int dialogType = SweetAlertDialog.ERROR_TYPE;
        if(type == ALERT_TYPE){
            dialogType = SweetAlertDialog.WARNING_TYPE;
        }
        if(type == SUCCESS_TYPE){
            dialogType = SweetAlertDialog.SUCCESS_TYPE;
        }
        SweetAlertDialog dialog = new SweetAlertDialog(getActivityContext(),dialogType);
        dialog.setTitle(tittle);
        dialog.setContentText(message);
        dialog.setConfirmText(confirmButton);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                if(popupListener!=null){
                    popupListener.onConfirm();
                }
            }
        });

        dialog.setCancelText(cancelButton);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismissWithAnimation();
                if(popupListener!=null){
                    popupListener.onCancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Returns false until getTab has stored a tab.
     */
    public boolean isSelected(){
        if(tab!=null){
            return tab.isSelected();
        }

        return false;
    }

    /**
     * Returns null when the activity lookup throws, after printing the stack trace. showPopup
     * passes that value straight to the dialog constructor.
     */
    public Context getActivityContext(){
        Context context = null;
        try{
            context = Core.eventListeners.core2editor.getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        return context;
    }

    /**
     * Same lookup and null-on-exception rule as getActivityContext, but typed as Activity.
     */
    public Activity getActivity(){
        Activity context = null;
        try{
            context = Core.eventListeners.core2editor.getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        return context;
    }

    /**
     * The base always returns true; JavaModule returns its field of the same name.
     */
    public boolean changeToGameViewWhenPlay(){
        return true;
    }

    /**
     * Base defaults: editor tools stay visible, gameMode is false, and requestComponent is null.
     * Subclasses override these as needed.
     */
    public boolean hideEditorTools(){
        return false;
    }

    public boolean gameMode(){
        return false;
    }

    /**
     * Reads the global game controller, so the result is the same for every module.
     */
    public boolean isGameRunning(){
        return Core.gameController.isRunning();
    }

    public String requestComponent() {
        return null;
    }

    public ModuleConfig getConfigs(){
        return moduleConfig;
    }

    public void openFile(PFile pFile){

    }

    /**
     * True once getTab has been given a non-null layout. No code here ever clears tab again.
     */
    public boolean isPresent(){
        return tab!=null;
    }

    /**
     * A null layout returns null and leaves any previously stored tab in place. Otherwise the new
     * tab takes the module's current title.
     */
    public TabLayout.Tab getTab(TabLayout tabLayout){
        if(tabLayout!=null){
            tab = tabLayout.newTab();
            tab.setText(getTittle());
            return tab;
        }
        return null;
    }

    /**
     * Compares by identity, so only the exact Tab object last returned by getTab matches.
     */
    public boolean tabMatch(TabLayout.Tab tab) {
        return this.tab!=null && this.tab ==tab;
    }
}
