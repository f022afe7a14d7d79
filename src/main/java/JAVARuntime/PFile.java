package JAVARuntime;

import com.google.gson.annotations.Expose;

/**
 * A file of the loaded project, named by its path relative to the project folder.
 */
public class PFile {
    @Expose
    private String filePath;

    public PFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
