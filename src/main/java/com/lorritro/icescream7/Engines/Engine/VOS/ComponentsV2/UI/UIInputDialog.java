/*
 * When its object also has a UIText and a UIEventListener, this component opens an input dialog
 * each frame the listener's key is down. The dialog is prefilled with the UIText's current text,
 * and the confirmed text is written back to that UIText. update caches the two sibling components
 * and the key on first successful lookup. tittle, done and cancel label the dialog, and they are
 * the exposed fields and the ones clone copies.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import JAVARuntime.InputDialog;
import JAVARuntime.InputDialogListener;

import android.content.Context;

import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Input.VOS.Key;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UIInputDialog extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIInputDialog";

    @Expose
    public String tittle = "Tittle";

    @Expose
    public String done = "Done";

    @Expose
    public String cancel = "Cancel";

    //TEMPS -----------------------------------------------------------------------------------------

    private transient UIEventListener uiEventListener;

    /**
     * The sibling components and the key are cached on first successful lookup and are marked
     * transient.
     */
    private transient UIText uitext;

    private transient Key key;

    //-----------------------------------------------------------------------------------------------

    public UIInputDialog() {
        super(SERIALIZED_NAME);
    }


    @Override
    public void start(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.start(gameObject, engine, context, isEditor);
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        //CHECK UP -------------------------------------------
        boolean work = true;
        if (work) {
            // A null gameObject skips the whole frame.
            if(gameObject == null){
                work = false;
            }
        }


        //WORK AREA ------------------------------------------
        if(work){
            findComponents();
            if(uitext != null && uiEventListener != null){
                if(key == null){
                    // The key is looked up once by the listener's gkName and then kept, even if
                    // gkName changes later.
                    key = engine.input.getKey(uiEventListener.gkName);
                }
                if(key != null){
                    // A new dialog is created on every update where key.down is true.
                    if(key.down){
                        // The button labels come from the done and cancel fields.
                        new InputDialog(tittle, uitext.getText(), done, cancel, new InputDialogListener() {
                            @Override
                            public void onFinish(String text) {
                                // The confirmed text replaces the UIText content; onCancel leaves
                                // it unchanged.
                                uitext.setText(text);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIInputDialog;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The copy gets this instance's tittle, done and cancel texts.
        UIInputDialog copy = new UIInputDialog();
        copy.tittle = tittle;
        copy.done = done;
        copy.cancel = cancel;
        return copy;
    }


    /**
     * Each lookup is retried while its result is null and uses the component's own gameObject
     * field rather than the update parameter.
     */
    private void findComponents(){
        if(uitext == null){
            uitext = (UIText) gameObject.getObjectComponents().findComponent(Type.UIText);
        }

        if(uiEventListener == null){
            uiEventListener = (UIEventListener) gameObject.getObjectComponents().findComponent(Type.UIEventListener);
        }
    }
}
