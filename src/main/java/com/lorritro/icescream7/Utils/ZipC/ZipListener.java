/*
 * Callback that unpackZipListener calls once for each regular file after that file is fully
 * written.
 */
package com.lorritro.icescream7.Utils.ZipC;

import java.io.File;

public interface ZipListener {

    void onZipFile(File zipedFile);

}
