/*
 * Holds one legacy component record as a Type tag next to one nullable payload field per component
 * kind, and each V1Loader payload class offers an upgrade() that builds the matching current
 * component. A Gson built with excludeFieldsWithoutExposeAnnotation reads and writes only the
 * @Expose fields here. The one constructor builds a ParentOptions record, and getEditor creates
 * the editor state on first use.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV1;

import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@Deprecated
public class Component implements Serializable {
    /**
     * Kind tag for this record; Gson stores enum constants by name, so renaming a Type constant
     * stops older saved records from loading.
     */
    @Expose
    @Deprecated public Type type;
    @Expose
    @Deprecated public V1LoaderCamera camera;
    @Expose
    @Deprecated public V1LoaderMeshRenderer meshRenderer;
    @Expose
    @Deprecated public V1LoaderCollider collider;
    @Expose
    @Deprecated public V1LoaderAnimationPlayer animationPlayer;
    @Expose
    @Deprecated public V1LoaderLight light_value;
    @Expose
    @Deprecated public V1LoaderSoundPlayer soundPlayer;
    @Expose
    @Deprecated public V1LoaderSoundListener soundListener;
    @Expose
    @Deprecated public V1LoaderNodeBehaviour nodeBehaviour;
    @Expose
    @Deprecated public V1LoaderRigidbody rigidbody;
    @Expose
    @Deprecated public V1LoaderStaticbody staticBody;
    @Expose
    @Deprecated public V1LoaderAreaTrigger areaTrigger;
    @Expose
    @Deprecated public V1LoaderForceField forceField;
    @Expose
    @Deprecated public V1LoaderVehiclePhysics vehiclePhysics;
    @Expose
    @Deprecated public V1LoaderVehicleWheel vehicleWheel;
    @Expose
    @Deprecated public V1LoaderUIController uiController;
    @Expose
    @Deprecated public V1LoaderUIImage uiImage;
    @Expose
    @Deprecated public V1LoaderUIAnchor uiAnchor;
    @Expose
    @Deprecated public V1LoaderUIRect uiRect;
    @Expose
    @Deprecated public V1LoaderUIEventListener uiEventListener;
    @Expose
    @Deprecated public V1LoaderUIProgressBar uiProgressBar;
    @Expose
    @Deprecated public V1LoaderUIAspectRatio uiAspectRatio;
    @Expose
    @Deprecated public V1LoaderUIJoystick uiJoystick;
    @Expose
    @Deprecated public V1LoaderUIText uiText;
    @Expose
    @Deprecated public V1LoaderHPOP hpop;
    @Expose
    @Deprecated public V1LoaderSkeletonBone skeletonBone;
    /**
     * May be null after loading or construction; getEditor fills it in on first use.
     */
    @Expose
    @Deprecated public Editor editor;
    /**
     * Boxed, so it can hold null. The only constructor takes an argument, so Gson creates
     * instances without running field initializers, and a record with no enabled key loads as null
     * rather than true.
     */
    @Expose
    @Deprecated public Boolean enabled = true;

    /**
     * Constants are matched by name during Gson loading, so existing names must stay as they are;
     * adding new constants is harmless.
     */
    @Deprecated
    public enum Type{
        @Deprecated MonoBehaviour,
        @Deprecated Camera,
        @Deprecated MeshRenderer,
        @Deprecated NodeBehaviour,
        @Deprecated Light,
        @Deprecated Rigidbody,
        @Deprecated Staticbody,
        @Deprecated AreaTrigger,
        @Deprecated ForceField,
        @Deprecated VehiclePhysics,
        @Deprecated Collider,
        @Deprecated VehicleWheel,
        @Deprecated UIController,
        @Deprecated UIImage,
        @Deprecated UIAnchor,
        @Deprecated UIRect,
        @Deprecated UIEventListener,
        @Deprecated UIProgressBar,
        @Deprecated UIAspectRatio,
        @Deprecated UIJoystick,
        @Deprecated UIText,
        @Deprecated SoundPlayer,
        @Deprecated SoundListener,
        @Deprecated SkeletonBone,
        @Deprecated AnimationPlayer,
        @Deprecated ParentOptions,
        @Deprecated HPOP
    }

    public ParentOptions parentOptions;
    /**
     * Every payload field except parentOptions stays null, and type is fixed to ParentOptions to
     * match.
     */
    public Component(ParentOptions parentOptions) {
        this.parentOptions = parentOptions;
        this.type = Type.ParentOptions;
    }

    /**
     * Lazy creation keeps getEditor from returning null, and every later call returns the same
     * instance.
     */
    public Editor getEditor() {
        if( editor == null)
            editor = new Editor();
        return editor;
    }
}
