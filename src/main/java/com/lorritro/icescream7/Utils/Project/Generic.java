/*
 * Creates a new scene file on disk. It serializes a Scene flagged to create example content when
 * opened, using the shared Core.classExporter; for name "level1" the file is "level1.world" in
 * folder.
 */
package com.lorritro.icescream7.Utils.Project;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.VOS.World.Scene;

public class Generic {


    // Essa classe armazena funções genéricas relacionadas aos projetos

    public static void makeScene(String folder, String name, Context context) {
        Scene world = new Scene();

        world.createExampleWhenOpen = true;
        world.fileName = name + ".world";
        world.folder = folder;

        // The same file name is stored inside the JSON and used for the written file, so the two
        // stay in step.
        String json = Core.classExporter.getBuilder().toJson(world);

        Core.classExporter.exportJson(folder, name + ".world", json, context);
    }
}
