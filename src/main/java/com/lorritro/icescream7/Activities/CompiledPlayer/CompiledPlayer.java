/*
 * Runs a loaded compiled project full screen as a game. onCreate hides the system bars and quits
 * the process when no project name is loaded. It then registers page, engine and editor callbacks
 * with the shared Core and MainCore state, starts the OpenGL surface, and sets up touch,
 * orientation and keyboard tracking. Touch, back, joystick axis and key events are forwarded to
 * Core.engine.input. onPause and onResume switch currentPage between OutOfApp and InGame and
 * notify the listeners in the static onPageChangeListenerList.
 */
package com.lorritro.icescream7.Activities.CompiledPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorritro.icescream7.Activities.Main.Activities.OnPageChangeListener;
import com.lorritro.icescream7.Activities.Main.Core.MainCore;
import com.lorritro.icescream7.Activities.Main.Core.PageToMainListener;
import com.lorritro.icescream7.Core.Components.Application.Application;
import com.lorritro.icescream7.Core.Components.EventListeners.Core2editor;
import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.Engine;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLRenderer;
import com.lorritro.icescream7.Engines.Engine.Renders.OGLSurfaceView;
import com.lorritro.icescream7.Engines.Engine.Renders.RendererConfigs;
import com.lorritro.icescream7.Engines.Engine.VOS.Screen;
import com.lorritro.icescream7.Engines.UI.ActivityConnector;
import com.lorritro.icescream7.Engines.UI.ActivityReturn;
import com.lorritro.icescream7.Engines.UI.ConnectionReturn;
import com.lorritro.icescream7.Engines.UI.UIEngineConnection;
import com.lorritro.icescream7.R;

import java.util.LinkedList;
import java.util.List;

public class CompiledPlayer extends AppCompatActivity {

    /**
     * Root content view. keyboard() compares the window's visible frame against the height of this
     * view's root view.
     */
    android.view.View contentView;


    /**
     * Static, so it is shared by every instance. onPause and onResume walk it and skip null
     * entries, and nothing in this class adds to it.
     */
    public static List<OnPageChangeListener> onPageChangeListenerList = new LinkedList<>();

    private OGLSurfaceView gLView;

    public Activity act;

    private Activity thisActivity;

    /**
     * Handed to the engine inside the ConnectionReturn, together with the ActivityConnector.
     */
    private ConstraintLayout uiLayout;

    public enum CurrentPage{
        InGame, OutOfApp
    }
    /**
     * Returned by the page listener's getCurrentPage(). It starts as InGame and is flipped by
     * onPause and onResume.
     */
    private MainCore.CurrentPage currentPage = MainCore.CurrentPage.InGame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        } catch (Exception | Error e){e.printStackTrace();}

        // The immersive flag together with hide-navigation hides the nav bar. A failure here is
        // only printed and does not stop setup.
        try{
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception | Error e){e.printStackTrace();}

        // Runs before setContentView, so it happens before the layout's surface view is inflated.
        RendererConfigs.coreStart(this);

        setContentView(R.layout.activity_compiled_player);

        if(getSupportActionBar() != null) getSupportActionBar().hide();

        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){e.printStackTrace();}

        // An empty loaded project name ends the whole process through Finish(). The return skips
        // the remaining setup.
        if(Core.projectController.getLoadedProjectName().equals("")){
            Finish();
            return;
        };

        act = this;
        uiLayout = findViewById(R.id.uilayout);

        thisActivity = this;
        // The host reports zero size for every panel and closed side and bottom panels.
        // getSurfaceView() reads gLView when it is called, so it yields null until the surface
        // view is looked up further down in onCreate.
        MainCore.initApp(new PageToMainListener(){
            @Override
            public Context getContext() {
                return thisActivity;
            }

            @Override
            public Activity getActivity() {
                return thisActivity;
            }

            @Override
            public OGLSurfaceView getSurfaceView() {
                return gLView;
            }

            @Override
            public int measureTopPanels() {
                return 0;
            }

            @Override
            public int measureBottomPanels() {
                return 0;
            }

            @Override
            public int measureLeftPanels() {
                return 0;
            }

            @Override
            public int measureRightPanels() {
                return 0;
            }

            @Override
            public void onSwapProject() {

            }

            @Override
            public boolean isLeftOpen() {
                return false;
            }

            @Override
            public boolean isRightOpen() {
                return false;
            }


            @Override
            public boolean isBottomOpen() {
                return false;
            }

            @Override
            public MainCore.CurrentPage getCurrentPage() {
                return currentPage;
            }
        });

        Core.jCompiller.onStartProject(thisActivity);


        // The engine's renderScene callback is reposted with runOnUiThread so
        // activityReturn.renderScene runs on the UI thread. A null activityReturn is skipped.
        Core.onStartEngine(this, new UIEngineConnection() {
            @Override
            public ConnectionReturn connect() {
                return new ConnectionReturn(new ActivityConnector() {
                    @Override
                    public void renderScene(Engine engine, ActivityReturn activityReturn) {
                        thisActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(activityReturn != null)
                                    activityReturn.renderScene(thisActivity, engine);
                            }
                        });
                    }
                }, uiLayout);
            }
        });

        // Replaces the global core2editor, so any code that asks it for an activity gets this
        // player.
        Core.eventListeners.core2editor = new Core2editor() {
            @Override
            public Activity getActivity() {
                return thisActivity;
            }
        };

        gLView = findViewById(R.id.myGLSurfaceView);
        gLView.StartRenderer(thisActivity, new OGLRenderer(thisActivity, OGLRenderer.Type.Normal));

        contentView = findViewById(R.id.contentView);
        // These run only after gLView and contentView are assigned, because workCenter() and
        // keyboard() dereference them.
        workOrientation();
        workCenter();
        keyboard();
    }

    /**
     * Switches off world edit mode rendering and sends every touch on the surface to engine input.
     * Returning true makes the view consume each touch.
     */
    private void workCenter(){
        Core.editor.worldViewConfig.renderingWorldEditMode = false;
        gLView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                Core.engine.input.onTouch(view, e);
                return true;
            }
        });
    }

    /**
     * On each layout pass the keyboard counts as shown when the strip below the visible frame is
     * taller than 15% of the root height. For example, a root of 2000 px with a visible bottom of
     * 1200 px gives 800 > 300, so true; a visible bottom of 1800 gives 200, so false.
     */
    private void keyboard(){
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    if(!Application.isKeyboardShowing) {
                        Application.isKeyboardShowing = true;
                        Application.isKeyboardShowing = true;
                    }
                }
                else {
                    if(Application.isKeyboardShowing) {
                        Application.isKeyboardShowing = false;
                        Application.isKeyboardShowing = false;
                    }
                }
            }
        });
    }

    /**
     * Orientation is read once, at creation. Any value other than portrait maps to Landscape.
     */
    private void workOrientation(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Screen.orientation = Screen.Orientation.Portrait;
        }else {
            Screen.orientation = Screen.Orientation.Landscape;
        }
    }

    /**
     * Ends the whole process with status 0 instead of finishing only this activity.
     */
    public void Finish(){
        System.exit(0);
    }

    /**
     * super is not called, so back does not close the activity. It is only reported to engine
     * input as the key "android_back".
     */
    @Override
    public void onBackPressed() {
            Core.engine.input.setKey("android_back",true, false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPage = MainCore.CurrentPage.OutOfApp;
        for(OnPageChangeListener onPageChangeListener : onPageChangeListenerList){
            if(onPageChangeListener != null)
                onPageChangeListener.onChangePage(CurrentPage.OutOfApp);
        }
    }

    /**
     * Only joystick-source move events are taken. The bitmask test requires every bit of
     * SOURCE_JOYSTICK to be set. Such events return true even if handling throws: a
     * NullPointerException is dropped silently and other failures are printed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Check that the event came from a game controller
        if (Core.engine != null && ((event.getSource() & InputDevice.SOURCE_JOYSTICK)
                == InputDevice.SOURCE_JOYSTICK &&
                event.getAction() == MotionEvent.ACTION_MOVE)
        ) {

            try{
                Core.engine.input.gamePad.handleAxis(event);
            } catch (NullPointerException nullPointerException){

            } catch (Exception | Error exception){exception.printStackTrace();}

                return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * The gamepad gets the first chance at the key. If it returns false, or throws, or Core.engine
     * is null, the default handling in super applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyIsDown = true;

        if(Core.engine != null){
            try {
                if (Core.engine.input.gamePad.handleKeyEvent(event, keyIsDown))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same path as onKeyDown, but reports the key as released.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyIsDown = false;
        if(Core.engine != null){

            try {
                if (Core.engine.input.gamePad.handleKeyEvent(event, keyIsDown))
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentPage = MainCore.CurrentPage.InGame;
        for(OnPageChangeListener onPageChangeListener : onPageChangeListenerList){
            if(onPageChangeListener != null)
                onPageChangeListener.onChangePage(CurrentPage.InGame);
        }
    }
}
