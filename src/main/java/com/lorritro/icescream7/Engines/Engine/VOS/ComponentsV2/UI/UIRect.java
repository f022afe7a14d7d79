/*
 * UIRect keeps a screen rectangle as four edge coordinates plus a rotation and a layer, and on
 * each enabled update writes them into the owning game object's transform. A root object, one with
 * no parent, instead has its edges reset to the full screen. The static initInterpreteList builds
 * the table of properties scripts can read and write, then calls getConstructors to register the
 * script constructor; both static lists stay null until it has run once. Around the update cycle,
 * disabledUpdate and turnGarbage clear the object's hasUIRect flag, and toJAVARuntime hands out
 * one cached wrapper per instance.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.Border;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI.Utils.RefreshValueListener;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Transform.Transform;
import com.lorritro.icescream7.Engines.Engine.VOS.Quaternion.Quaternion;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.Engine.VOS.Vector.Vector2;
import com.lorritro.icescream7.Engines.Utils.Mathematicals.Mathf;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIRect extends Component implements Serializable {
    public final static String SERIALIZED_NAME = "UIRect";
    /**
     * Transient and dropped to null in turnGarbage; nothing in this class assigns it otherwise.
     */
    public transient Border border;
    /**
     * Script property table shared by all UIRects, filled by initInterpreteList in insertion
     * order: enabled, rotation, left, right, top, bottom, layer.
     */
    public static CD[] dictionary;
    /**
     * Script constructor list, replaced with a fresh list every time getConstructors runs.
     */
    public static List<CD> constructors;
    /**
     * Field initializers run after super returns, so this instance starts at left 100, right 200,
     * top 100, bottom 200, layer 0 and a zero quaternion.
     */
    public UIRect()
    {
        super( SERIALIZED_NAME );
    }
    /**
     * Same defaults as the no-argument form except for layer.
     */
    public UIRect( int layer )
    {
        super( SERIALIZED_NAME );
        this.layer = layer;
    }
    /**
     * Each CD pairs a property name and its declared type with a getter and setter. Getters wrap
     * the current value in a new Variable named "_nv" and return null after logging when the
     * parent Variable is null, is not a UIRect, or holds no UIRect. Setters log and leave the rect
     * unchanged on a bad parent or a bad value.
     */
    public static void initInterpreteList ()
    {
        List<CD> aux = new ArrayList<>(  );
        final String compName = SERIALIZED_NAME;
        aux.add( new CD( "enabled", Variable.Type.Boolean, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null )
                {
                    Core.console.LogError( "Trying to get enable on a null "+compName );
                    return  null;
                }
                return new Variable( "_nv", parent.uiRect.enabled );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null )
                {
                    Core.console.LogError( "Trying to set enable on a null "+compName );
                    return;
                }
                if( enter == null || enter.type != Variable.Type.Boolean )
                {
                    Core.console.LogError( "Trying to set enable on a null "+compName+" with a null variable or a variable that are not Boolean" );
                    return;
                }
                // A Boolean variable whose boxed value is null is stored back as false, so the
                // assignment below never unboxes null.
                if( enter.booolean_value == null )
                    enter.booolean_value = false;
                parent.uiRect.enabled = enter.booolean_value;
            }
        } ) );
        aux.add( new CD( "rotation", Variable.Type.Quaternion, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE "+( parent == null ? null : parent.type ) );
                    return null;
                }
                return new Variable( "_nv", parent.uiRect.rotation );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                // This setter returns on a bad parent without logging, unlike the other setters
                // here.
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null )
                    return ;
                if( enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                if( enter.type != Variable.Type.Quaternion )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Quaternion + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                // The quaternion held by the entering Variable is assigned as is; no null check is
                // made on it.
                parent.uiRect.rotation = enter.quaternion_value;
            }
        } ) );
        aux.add( new CD( "left", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                // A null parent is checked first and on its own, because the type-error message
                // below reads parent.name and parent.getTypeName().
                if( parent == null )
                {
                    Core.console.LogError( "NS Fatal error: left was called on a null UIRect." );
                    return null;
                }
                if( parent.type != Variable.Type.UIRect ||  parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE NAME( "+ parent.name +" ) TYPE ( "+parent.getTypeName()+" ) " );
                    return null;
                }
                return new Variable("_nv", parent.uiRect.left );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null || enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                // Both Float and Int are accepted even though the property is declared Int.
                if( enter.type != Variable.Type.Float &&  enter.type != Variable.Type.Int )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float +" or "+ Variable.Type.Int + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                // The int cast truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3; the
                // right, top, bottom and layer setters below convert the same way.
                if( enter.type == Variable.Type.Float )
                    parent.uiRect.left = (int) enter.float_value;
                else
                    parent.uiRect.left = enter.int_value;
            }
        } ) );
        aux.add( new CD( "right", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null )
                {
                    Core.console.LogError( "NS Fatal error: right was called on a null UIRect." );
                    return null;
                }
                if( parent.type != Variable.Type.UIRect ||  parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE NAME( "+ parent.name +" ) TYPE ( "+parent.getTypeName()+" ) " );
                    return null;
                }
                return new Variable("_nv", parent.uiRect.right );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null || enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                if( enter.type != Variable.Type.Float &&  enter.type != Variable.Type.Int )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float +" or "+ Variable.Type.Int + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                if( enter.type == Variable.Type.Float )
                    parent.uiRect.right = (int) enter.float_value;
                else
                    parent.uiRect.right = enter.int_value;
            }
        } ) );
        aux.add( new CD( "top", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null )
                {
                    Core.console.LogError( "NS Fatal error: top was called on a null UIRect." );
                    return null;
                }
                if( parent.type != Variable.Type.UIRect ||  parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE NAME( "+ parent.name +" ) TYPE ( "+parent.getTypeName()+" ) " );
                    return null;
                }
                return new Variable("_nv", parent.uiRect.top );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null || enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                if( enter.type != Variable.Type.Float &&  enter.type != Variable.Type.Int )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float +" or "+ Variable.Type.Int + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                if( enter.type == Variable.Type.Float )
                    parent.uiRect.top = (int) enter.float_value;
                else
                    parent.uiRect.top = enter.int_value;
            }
        } ) );
        aux.add( new CD( "bottom", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null )
                {
                    Core.console.LogError( "NS Fatal error: bottom was called on a null UIRect." );
                    return null;
                }
                if( parent.type != Variable.Type.UIRect ||  parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE NAME( "+ parent.name +" ) TYPE ( "+parent.getTypeName()+" ) " );
                    return null;
                }
                return new Variable("_nv", parent.uiRect.bottom );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null || enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                if( enter.type != Variable.Type.Float &&  enter.type != Variable.Type.Int )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float +" or "+ Variable.Type.Int + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                if( enter.type == Variable.Type.Float )
                    parent.uiRect.bottom = (int) enter.float_value;
                else
                    parent.uiRect.bottom = enter.int_value;
            }
        } ) );
        // Layer ends up as the negated z position of the transform in update, so layer 2 gives z =
        // -2.
        aux.add( new CD( "layer", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get( ObjectScripts scripts, Variable parent ) {
                if( parent == null )
                {
                    Core.console.LogError( "NS Fatal error: layer was called on a null UIRect." );
                    return null;
                }
                if( parent.type != Variable.Type.UIRect ||  parent.uiRect == null )
                {
                    Core.console.LogError( "INVALID VARIABLE TYPE NAME( "+ parent.name +" ) TYPE ( "+parent.getTypeName()+" ) " );
                    return null;
                }
                return new Variable("_nv", parent.uiRect.layer );
            }

            @Override
            public void set( ObjectScripts scripts, Variable parent, Variable enter ) {
                if( parent == null || parent.type != Variable.Type.UIRect || parent.uiRect == null || enter == null )
                {
                    Core.console.LogError( "SETTER ERROR ( NULL VARIABLE ) " );
                    return;
                }
                if( enter.type != Variable.Type.Float &&  enter.type != Variable.Type.Int )
                {
                    Core.console.LogError( "SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float +" or "+ Variable.Type.Int + " ) Provided type ( " + enter.type + " )" );
                    return;
                }
                if( enter.type == Variable.Type.Float )
                    parent.uiRect.layer = (int) enter.float_value;
                else
                    parent.uiRect.layer = enter.int_value;
            }
        } ) );

        // toArray fills the presized array and returns it, so the dictionary order matches the
        // order of the add calls above.
        dictionary = new CD[aux.size()];
        dictionary = aux.toArray( dictionary );
        // Constructors are registered last, so one call to initInterpreteList sets up both static
        // lists.
        getConstructors();
    }
    public static void getConstructors()
    {
        List<CD> aux = new ArrayList<>(  );
        aux.add( new CD( new Caller( "UIRect()", new CallerInterface() {
            @Override
            public Variable call( CallerPL pl ) {
                // A UIRect is created only when the call's parent Variable is of type New, as in a
                // script new expression; any other call yields null.
                if( pl.getParent() != null && pl.getParent().type == Variable.Type.New ) {
                    return new Variable("", new UIRect() );
                }
                return null;
            }
        }, 0, Variable.Type.UIRect ) ) );

        constructors = aux;
    }
    /**
     * The defaults describe a 100 by 100 rect: right - left = 200 - 100 and bottom - top = 200 -
     * 100.
     */
    @Expose public int left = 100, right = 200, top = 100, bottom = 200;
    @Expose public Quaternion rotation = Quaternion.zero();
    public @Expose int layer;

    /**
     * The rotation reference is stored directly, so clone, which passes this.rotation, makes the
     * copy share its Quaternion object with the source.
     */
    public UIRect( int left, int right, int top, int bottom, Quaternion rotation, int layer ) {
        super( SERIALIZED_NAME );
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.rotation = rotation;
        this.layer = layer;
    }

    @Override
    public void update( GameObject gameObject, final Engine engine, Context context, final boolean isPlayModeActive) {
        super.update( gameObject,engine,context,isPlayModeActive );
        gameObject.hasUIRect = true;
        gameObject.transform.setState( Transform.State.DYNAMIC );
        // With a parent, edges map to the transform as negated position and as size. For example,
        // left 100, right 200, top 100, bottom 200 and layer 2 give position (-100, -100, -2) and
        // scale (100, 100). If right is less than left, the scale goes negative.
        if( gameObject.parent != null ) {
            gameObject.transform.getPosition().x = -left;
            gameObject.transform.getPosition().y = -top;
            gameObject.transform.getPosition().z = -layer;
            gameObject.transform.getScale().x = right - left;
            gameObject.transform.getScale().y = bottom - top;
            // set copies the rect's rotation into the transform's existing quaternion rather than
            // swapping in this object.
            gameObject.transform.getRotation().set( rotation );
        }else{
            // a rect without a parent covers the whole screen
            left = 0;
            // The transform is not touched in this branch. Edge values a script sets on a root
            // rect are overwritten by the screen size on the next update.
            top = 0;
            right  = Screen.width;
            bottom = Screen.height;
        }
    }

    @Override
    public void disabledUpdate( GameObject gameObject, Engine engine, Context context, boolean isPlayModeActive ) {
        // Clearing the flag here keeps hasUIRect true only while the component is enabled and
        // updating.
        super.disabledUpdate( gameObject, engine, context, isPlayModeActive );
        gameObject.hasUIRect = false;
    }

    @Override
    public String getTittle() {
        return SERIALIZED_NAME;
    }

    @Override
    public Type getType() {
        return Type.UIRect;
    }
    /**
     * Fills an editor field with the current integer value. When the user finishes typing, the
     * text is parsed with Mathf.StringToInt and handed to the listener; a null listener means
     * edits are never reported.
     */
    public void workTextEditText( TextInputEditText ed, int originalValue, final RefreshValueListener listener )
    {
        ed.setText( "" + originalValue );
        ed.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView textView, int i, KeyEvent keyEvent ) {
                // IME search and done actions arrive with a null KeyEvent. A hardware Enter counts
                // only on its key-down event, so one press does not fire twice.
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || i == EditorInfo.IME_ACTION_DONE
                        || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Shift+Enter is not treated as finishing the edit, so no value is sent for
                    // it.
                    if (keyEvent == null || !keyEvent.isShiftPressed()) {
                        // the user is done typing.
                        if( listener != null )
                        {
                            int value = Mathf.StringToInt( textView.getText().toString() );
                            listener.refreshValue( value );
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the TextView still runs its
                // default handling for the action.
                return false;
            }
        } );
    }

    @Override
    public Component clone( Engine engine, Context cntxt ) {
        // The edges and layer are ints copied by value, but the rotation is shared (see the
        // six-argument constructor). The new component is not attached to any game object here.
        return new UIRect( left, right, top, bottom, rotation, layer );
    }

    @Override
    public void turnGarbage( Engine e, Context cntxt ) {
        // The component may be discarded before being attached, hence the null check before the
        // flag is cleared.
        if( gameObject != null ) {
            gameObject.hasUIRect = false;
        }
        border = null;
    }
    /**
     * Transient scratch vector, reused by every getScale call instead of allocating a new one.
     */
    private transient Vector2 scale = new Vector2();
    public Vector2 getScale()
    {
        // Width and height come from the edge differences, as update does for the transform scale.
        // For example, left 10 and right 60 give x = 50.
        scale.x = right - left;
        scale.y = bottom - top;
        // Callers get the same Vector2 each time, so a held reference changes on the next call.
        return scale;
    }
    /**
     * Lazily created wrapper, kept for the life of this component.
     */
    JAVARuntime.UIRect run;
    @Override
    public JAVARuntime.UIRect toJAVARuntime() {
        // The first call builds the wrapper around this instance, and later calls return that same
        // wrapper.
        if( run == null )
            return run = new JAVARuntime.UIRect( this );
        return run;
    }
}
