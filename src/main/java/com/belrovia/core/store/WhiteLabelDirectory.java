/*
 * Opens a file by its path through one shared instance; the caller gets a raw FileInputStream and
 * has to close it.
 */
package com.belrovia.core.store;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens the downloaded workout files. */
public class WhiteLabelDirectory {
    private static WhiteLabelDirectory instance;

    public static WhiteLabelDirectory getInstance() {
        if (instance == null) {
            instance = new WhiteLabelDirectory();
        }
        return instance;
    }

    public InputStream getFile(String path) throws IOException {
        return new FileInputStream(path);
    }
}
