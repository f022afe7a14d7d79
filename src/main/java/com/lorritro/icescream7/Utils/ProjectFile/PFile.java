package com.lorritro.icescream7.Utils.ProjectFile;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A node of the project's file tree: a project file (the script-facing JAVARuntime.PFile, named by
 * its path in the project folder) with its tree settings and, for a folder, its child files.
 */
public class PFile extends JAVARuntime.PFile {

    @Expose
    private PFileSettings settings;
    @Expose
    private List<PFile> files;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show in this
     * node.
     */
    public PFile(String filePath, PFileSettings settings, List<PFile> files) {
        super(filePath);
        this.settings = settings;
        this.files = files;
    }

    public PFileSettings getSettings() {
        return settings;
    }

    public List<PFile> getFiles() {
        return files;
    }

    /**
     * A copy of the whole subtree; settings are copied too, so the copy can be opened, moved or
     * shadowed without changing this tree.
     */
    @Override
    public PFile clone() {
        // A file with no settings gets null settings in the copy instead of failing on clone().
        return new PFile(getFilePath(), settings != null ? settings.clone() : null, PFileUtils.clone(files));
    }
}
