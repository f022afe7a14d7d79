package com.lorritro.icescream7.Core.Components.ProjectController;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy.Copy;
import com.lorritro.icescream7.Core.Components.ProjectController.Extends.Deletion.Deletion;
import com.lorritro.icescream7.Core.Components.ProjectController.Extends.FromAssets.FromAssets;
import com.lorritro.icescream7.Core.Core;

import java.io.IOException;

/**
 * Knows which project is loaded and where its files are. The player's project is the compiled
 * game packed in the app's assets under COMPILED_ASSETS; it is copied out to the project's folder
 * before its files are read.
 */
public class ProjectController {

    /**
     * The name the compiled game is loaded under. SoundPlayer checks it to read media straight
     * from the assets.
     */
    public static final String COMPILED_NAME = "@compiled@";

    /**
     * The assets folder that holds the compiled game, laid out like a project folder.
     */
    public static final String COMPILED_ASSETS = "compiled";

    /**
     * The world a project starts in, relative to the project folder: the scene file the editor
     * keeps its open world in.
     */
    public static final String START_WORLD = "_EDITOR/currentScene.scn";

    public Copy copy = new Copy();
    public Deletion deletion = new Deletion();

    private String loadedProjectName = "";

    /**
     * Whether the compiled game still has to be copied out of the assets.
     */
    private boolean compiledPending = false;

    /**
     * Makes the compiled game in the assets the loaded project. There is no Context here, so the
     * copy out of the assets happens on the first getLoadedProjectLocation.
     */
    public void LoadCompiled() {
        loadedProjectName = COMPILED_NAME;
        compiledPending = true;
    }

    /**
     * "" while no project is loaded.
     */
    public String getLoadedProjectName() {
        return loadedProjectName;
    }

    /**
     * The folder of the loaded project, under the app directory's Projects folder. The first call
     * after LoadCompiled copies the compiled game there.
     */
    public synchronized String getLoadedProjectLocation(Context context) {
        String location = Core.settingsController.editor.getAppDirectory(context) + "/Projects/" + loadedProjectName;
        if (compiledPending) {
            compiledPending = false;
            copyFromAssets(context.getAssets(), COMPILED_ASSETS, location, new FromAssets(), context);
        }
        return location;
    }

    /**
     * Copies the asset at path to destination, a folder with everything under it. AssetManager
     * lists a file as an empty folder, so an entry with no children is copied as a file.
     */
    private void copyFromAssets(AssetManager assetManager, String path, String destination, FromAssets fromAssets, Context context) {
        String[] children;
        try {
            children = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (children == null || children.length == 0) {
            fromAssets.copyFile(path, destination, null, context);
        } else {
            for (String child : children) {
                copyFromAssets(assetManager, path + "/" + child, destination + "/" + child, fromAssets, context);
            }
        }
    }
}
