package JAVARuntime;

import com.lorritro.icescream7.Core.Core;
import com.lorritro.icescream7.Engines.Engine.NodeScript.JavaCommunication.Dictionary.Objects.IOFileLoader;

import java.io.File;

/**
 * Reads project files for scripts.
 */
public class FileLoader {
    /**
     * Returns the text of the file, read from the loaded project folder, or null when it cannot
     * be read; the failure goes to the console.
     */
    public static String loadTextFromFile(PFile file) {
        // Any failure, including a null file or no loaded project, is caught and turned into a
        // null return.
        try {
            String projectFolder = Core.projectController.getLoadedProjectLocation(Core.eventListeners.core2editor.getActivity());
            return IOFileLoader.loadTextFromFile(new File(projectFolder + "/" + file.getFilePath()));
        } catch (Exception e) {
            // file may be null here, so its path is read only when present.
            Console.log("Could not load file " + (file != null ? file.getFilePath() : null) + ": " + e);
            return null;
        }
    }
}
