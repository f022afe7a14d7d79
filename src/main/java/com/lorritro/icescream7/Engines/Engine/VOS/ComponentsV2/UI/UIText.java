/*
 * Mirrors a UI rectangle's text settings onto an Android TextView. Each update joins the rect's
 * geometry and the text settings into a state string. When that string differs from appliedState
 * and the context is an Activity, it snapshots the values and posts a runnable to the UI thread.
 * The runnable creates the TextView if needed and applies the snapshot. hide and disabledUpdate
 * set the view to GONE and clear appliedState, so the next enabled update applies everything
 * again. textView, appliedState and garbage are shared between update and the UI-thread runnables;
 * turnGarbage sets garbage first, so a runnable that is still queued adds no view.
 */
package com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.UI;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.lorritro.icescream7.Engines.Engine.VOS.Color.ColorINT;
import com.lorritro.icescream7.Engines.Engine.VOS.ComponentsV2.Component;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.GameObject.GameObject;
import com.lorritro.icescream7.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.lorritro.icescream7.R;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a text inside the sibling UIRect. The text is drawn by an Android TextView placed over the
 * GL view, in the player's UI layout, at the rect's edges.
 */
public class UIText extends Component implements Serializable {
    public static final String SERIALIZED_NAME = "UIText";

    /**
     * NONE leaves the text multi-line and untruncated; the other values map to
     * TextUtils.TruncateAt.
     */
    public enum Ellipsize{END,MIDDLE,NONE,MARQUEE}
    /**
     * Mapped to the View.TEXT_ALIGNMENT constants by toTextAlignment.
     */
    public enum Alignment{StartOfTheView,StartOfTheText,Center,EndOfTheText,EndOfTheView}

    /**
     * Changed through setText or the script text entry; either change shows up on the next update
     * because it alters the state string.
     */
    @Expose private String text = "My Text";
    @Expose public Ellipsize ellipsize = Ellipsize.NONE;
    /**
     * Applied in scaled pixels (sp).
     */
    @Expose public int fontSize = 12;
    @Expose public ColorINT fontColor = new ColorINT();
    @Expose public Alignment alignment = Alignment.StartOfTheText;

    private transient UIRect uiRect;
    /**
     * Created lazily on the UI thread by getTextView.
     */
    private transient TextView textView;
    /**
     * What the TextView was last set to; the view is touched only when this changes.
     */
    private transient String appliedState;
    /**
     * Set once the component is garbage; queued UI work then adds no view.
     */
    private transient volatile boolean garbage;

    public UIText() {
        super(SERIALIZED_NAME);
    }

    public UIText(String text, Ellipsize ellipsize, int fontSize, ColorINT fontColor, Alignment alignment) {
        super(SERIALIZED_NAME);
        this.text = text;
        this.ellipsize = ellipsize;
        this.fontSize = fontSize;
        this.fontColor = fontColor;
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.update(gameObject, engine, context, isEditor);
        // fontColor can be null, for example after a script sets a null color, so a default is put
        // back before its intColor is read.
        if(fontColor == null){
            fontColor = new ColorINT();
        }
        // Fills the uiRect field, which the lines below read directly.
        getUiRect();
        if(uiRect == null){
            // Without a rect, any text already shown is hidden.
            hide(context);
            return;
        }
        final int left = uiRect.left, top = uiRect.top;
        final int width = uiRect.right - uiRect.left, height = uiRect.bottom - uiRect.top;
        // For a rect from (10, 20) to (110, 70) with default settings, the string starts
        // "10;20;100;50;My Text;NONE;12;". A change to any part triggers a reapply.
        final String state = left + ";" + top + ";" + width + ";" + height + ";" + text + ";" + ellipsize
                + ";" + fontSize + ";" + fontColor.intColor + ";" + alignment;
        if(state.equals(appliedState)){
            return;
        }
        // Without an Activity nothing is posted, and appliedState is left unchanged, so the next
        // update tries again.
        if(!(context instanceof Activity)){
            return;
        }
        // Recorded before posting, so the following updates see no change and do not queue
        // duplicate runnables.
        appliedState = state;
        final Activity activity = (Activity) context;
        // The values are copied into finals, so the runnable applies the snapshot that matches
        // state even if the fields change before it runs.
        final String shownText = text;
        final Ellipsize shownEllipsize = ellipsize;
        final int shownSize = fontSize;
        final int shownColor = fontColor.intColor;
        final Alignment shownAlignment = alignment;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, so a runnable queued before turnGarbage does not
                // create and add a new view.
                if(garbage){
                    return;
                }
                TextView view = getTextView(activity);
                if(view == null){
                    // No UI layout yet: tried again on the next update.
                    appliedState = null;
                    return;
                }
                view.setText(shownText);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, shownSize);
                view.setTextColor(shownColor);
                view.setEllipsize(toTruncateAt(shownEllipsize));
                // Only a single line can be truncated or scrolled.
                view.setSingleLine(shownEllipsize != Ellipsize.NONE);
                view.setSelected(shownEllipsize == Ellipsize.MARQUEE);
                view.setTextAlignment(toTextAlignment(shownAlignment));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A rect with right < left or bottom < top gives a negative size, which is clamped
                // to 0.
                params.width = Math.max(0, width);
                params.height = Math.max(0, height);
                view.setLayoutParams(params);
                // Positioned with translation inside the UI layout, at the rect's left and top.
                view.setX(left);
                view.setY(top);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void disabledUpdate(GameObject gameObject, Engine engine, Context context, boolean isEditor) {
        super.disabledUpdate(gameObject, engine, context, isEditor);
        // A disabled component hides its text; enabling it again reapplies everything because hide
        // cleared appliedState.
        hide(context);
    }

    /**
     * The view is created on first use and added to the player's UI layout; without that layout
     * the text is not shown.
     */
    private TextView getTextView(Activity activity){
        if(textView == null){
            // If the layout is missing or not a ViewGroup, null is returned and the lookup is
            // repeated on the next call.
            View layout = activity.findViewById(R.id.uilayout);
            if(!(layout instanceof ViewGroup)){
                return null;
            }
            textView = new TextView(activity);
            ((ViewGroup) layout).addView(textView, new ViewGroup.LayoutParams(0, 0));
        }
        return textView;
    }

    private void hide(Context context){
        // Only acts when something has been applied; clearing appliedState makes the next update
        // set VISIBLE again.
        if(textView != null && appliedState != null && context instanceof Activity){
            appliedState = null;
            // The view is captured, because the field can be cleared by turnGarbage before the
            // runnable runs.
            final TextView view = textView;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    public static TextUtils.TruncateAt toTruncateAt(Ellipsize ellipsize){
        // Null and NONE both give null, which means no truncation.
        if(ellipsize == null) return null;
        switch (ellipsize){
            case END: return TextUtils.TruncateAt.END;
            case MIDDLE: return TextUtils.TruncateAt.MIDDLE;
            case MARQUEE: return TextUtils.TruncateAt.MARQUEE;
            default: return null;
        }
    }

    public static int toTextAlignment(Alignment alignment){
        // Null and StartOfTheView both give TEXT_ALIGNMENT_VIEW_START.
        if(alignment == null) return View.TEXT_ALIGNMENT_VIEW_START;
        switch (alignment){
            case StartOfTheText: return View.TEXT_ALIGNMENT_TEXT_START;
            case Center: return View.TEXT_ALIGNMENT_CENTER;
            case EndOfTheText: return View.TEXT_ALIGNMENT_TEXT_END;
            case EndOfTheView: return View.TEXT_ALIGNMENT_VIEW_END;
            default: return View.TEXT_ALIGNMENT_VIEW_START;
        }
    }

    public UIRect getUiRect() {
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
        return Type.UIText;
    }

    @Override
    public Component clone(Engine engine, Context context) {
        // The color is cloned so the copy does not share the ColorINT object; a null color gets a
        // fresh default.
        return new UIText(text, ellipsize, fontSize, fontColor == null ? new ColorINT() : fontColor.clone(), alignment);
    }

    /**
     * Removes the TextView from the layout, on the UI thread.
     */
    @Override
    public void turnGarbage(Engine engine, Context context) {
        super.turnGarbage(engine, context);
        // Set before the fields are cleared, so queued runnables see it and return early.
        garbage = true;
        final TextView view = textView;
        textView = null;
        appliedState = null;
        uiRect = null;
        if(view != null){
            // The removal is posted to the view's UI thread and takes the view out of whatever
            // ViewGroup holds it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if(view.getParent() instanceof ViewGroup){
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
            });
        }
    }

    public static List<CD> constructors;
    public static CD[] dictionary;

    public static void initInterpreteList(){
        // The dictionary holds the enabled entry plus text, fontSize and color accessors.
        List<CD> list = new ArrayList<>();
        list.add(enabledCD(Variable.Type.UIText, SERIALIZED_NAME));
        list.add(new CD("text", Variable.Type.String, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                // Each getter logs an error and returns null unless the entering variable is a
                // non-null UIText.
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null){
                    Core.console.LogError("Trying to get text on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", enter.uiText.getText());
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                // A non-String value is logged and leaves the text unchanged.
                if(value.type != Variable.Type.String){
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.String + " ) Provided type ( " + value.type + " )");
                    return;
                }
                enter.uiText.setText(value.str_value);
            }
        }));
        list.add(new CD("fontSize", Variable.Type.Int, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null){
                    Core.console.LogError("Trying to get fontSize on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", enter.uiText.fontSize);
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                // An Int is used as is, and a Float is truncated toward zero, for example 14.9
                // becomes 14; any other type is only logged.
                if(value.type == Variable.Type.Int){
                    enter.uiText.fontSize = value.int_value;
                }else if(value.type == Variable.Type.Float){
                    enter.uiText.fontSize = (int) value.float_value;
                }else{
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + Variable.Type.Float + " or " + Variable.Type.Int + " ) Provided type ( " + value.type + " )");
                }
            }
        }));
        list.add(new CD("color", Variable.Type.Color, new CDInterface() {
            @Override
            public Variable get(ObjectScripts scripts, Variable enter) {
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null){
                    Core.console.LogError("Trying to get color on a null " + SERIALIZED_NAME);
                    return null;
                }
                return new Variable("_nv", enter.uiText.fontColor);
            }

            @Override
            public void set(ObjectScripts scripts, Variable enter, Variable value) {
                if(enter == null || enter.type != Variable.Type.UIText || enter.uiText == null || value == null){
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                    return;
                }
                if(value.type != Variable.Type.Color){
                    Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( color ) Provided type ( " + value.type + " )");
                    return;
                }
                // Assigned as given; if it is null, update puts a default color back.
                enter.uiText.fontColor = value.color_value;
            }
        }));

        dictionary = list.toArray(new CD[list.size()]);
        getConstructors();
    }

    public static void getConstructors(){
        constructors = new ArrayList<>();
        constructors.add(constructorCD("UIText()", Variable.Type.UIText, pl -> new Variable("", new UIText())));
    }
}
