/*
 * Creates and extracts zip archives for the loaded project. createRootFromProjectZip copies a
 * project folder into a _TEMP directory, zips that copy with Zipper, asks for _TEMP to be deleted,
 * and reports the zip result to the caller's copy listener; createZip zips a folder directly.
 * unpackZip extracts through zip4j's ZipFile, while unpackZipListener streams the entries itself.
 * It rejects any entry whose canonical path falls outside the target folder and notifies a
 * ZipListener for each written file.
 */
package com.lorritro.icescream7.Utils.ZipC;

import android.content.Context;

import com.lorritro.icescream7.Core.Core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {

    public void createRootFromProjectZip(String folderToZip, final String folderToUnzip, final String zipFileName, com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy.Listener listener, final Context context){

        try {
            // Both paths are built from the loaded project location, so folder "assets" is copied
            // to <project>/_TEMP/assets before it is zipped.
            Core.projectController.copy.copyDirectory(Core.projectController.getLoadedProjectLocation(context) + "/" + folderToZip,  Core.projectController.getLoadedProjectLocation(context) + "/_TEMP/" + folderToZip, new com.lorritro.icescream7.Core.Components.ProjectController.Extends.Copy.Listener() {
                @Override
                public void onSucess() {

                    File file = new File(folderToUnzip);

                    // The output folder is created with its parents first, so the zip file can be
                    // written inside it.
                    if (!file.exists())
                    {
                        file.mkdirs();
                    }

                    Zipper zipper = new Zipper();
                    // zipFile holds Zipper's success flag, and it decides below whether the caller
                    // gets onSucess or onError.
                    boolean zipFile = zipper.zipFileAtPath(Core.projectController.getLoadedProjectLocation(context) + "/_TEMP/" + folderToZip + "/", folderToUnzip + "/" + zipFileName);
                    // _TEMP deletion is requested whether or not zipping succeeded, and it is
                    // requested before the caller is told the result; its callbacks are empty, so
                    // a failed cleanup is not reported.
                    Core.projectController.deletion.deleteFile(Core.projectController.getLoadedProjectLocation(context) + "/_TEMP/", new com.lorritro.icescream7.Core.Components.ProjectController.Extends.Deletion.Listener() {
                        @Override
                        public void onSucess() {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onFileDeleted() {

                        }
                    });

                    if (listener != null)
                    {
                        if (zipFile){
                            listener.onSucess();
                        }else {
                            listener.onError();
                        }
                    }

                }

                @Override
                public void onFileCopied() {

                }

                // A copy failure skips both zipping and cleanup, and only forwards onError to the
                // caller.
                @Override
                public void onError() {

                    if (listener != null)
                    {
                        listener.onError();
                    }

                }
            });
        }catch (Exception e){
            // An exception thrown while starting the copy is logged and turned into a single
            // onError call.
            e.printStackTrace();

            if (listener != null)
            {
                listener.onError();
            }

        }

    }

    /**
     * Writes the zip to folderToUnzip/zipFileName and returns Zipper's result, or false if Zipper
     * throws.
     */
    public boolean createZip(String folderToZip, String folderToUnzip, String zipFileName){

        try {
            Zipper zipper = new Zipper();
            return zipper.zipFileAtPath(folderToZip, folderToUnzip + "/" + zipFileName);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns true only if extractAll finishes without a ZipException; a ZipException is logged
     * and gives false.
     */
    public boolean unpackZip(String zipFile, String outputFolder, Listener listener)
    {
        boolean unziped = false;
        try
        {
            new ZipFile(zipFile).extractAll(outputFolder);
            unziped = true;
        }
        catch(ZipException e)
        {
            e.printStackTrace();
        }

        return unziped;

    }

    /**
     * The method returns true after every entry is extracted; any failure throws IOException
     * instead, so the result is never false.
     */
    public static boolean unpackZipListener(String zipFileLocation, String toFolder, ZipListener listener) throws IOException
    {
        File zipFile = new File(zipFileLocation);
        File targetDirectory = new File(toFolder);
        // The canonical form resolves ".." segments and links, so the containment check below
        // compares real paths.
        String targetPath = targetDirectory.getCanonicalPath();

        final int BUFFER = 8192;
        FileOutputStream fout;
        ZipEntry ze;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));

        try
        {
            byte[] buffer = new byte[BUFFER];
            int count;
            int unzipedCount = 0;

            while ((ze = zis.getNextEntry()) != null) {

                File file = new File(targetDirectory, ze.getName());
                String filePath = file.getCanonicalPath();
                // An entry named "../x" resolves outside targetPath and aborts the whole unpack;
                // adding the separator stops a sibling folder such as /out2 from matching /out.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator))
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());

                // A directory entry creates itself, and a file entry creates its parent, so files
                // extract even when no directory entry comes before them.
                File dir = ze.isDirectory() ? file : file.getParentFile();

                // isDirectory is tested first because mkdirs returns false for a folder that
                // already exists.
                if ( !dir.isDirectory() && !dir.mkdirs() )
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

                if (ze.isDirectory())
                    continue;

                try
                {
                    fout = new FileOutputStream(file);

                    try
                    {
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((count = zis.read(buffer)) != -1)
                        {
                            fout.write(buffer, 0, count);
                        }

                    }
                    finally
                    {
                        // Closing in finally releases the output file even when a write fails.
                        fout.close();
                    }

                }
                catch(IOException ioe)
                {
                    // A write failure on one file is logged and rethrown, so the unpack stops
                    // and the listener is not told about that file.
                    ioe.printStackTrace();
                    throw ioe;
                }

                if (listener != null)
                {
                    listener.onZipFile(file);
                }

                unzipedCount++;
            }

        }

        finally
        {
            // Closing in finally releases the archive on success and on any thrown exception.
            zis.close();
        }

        return true;
    }

}
