package com.syvinor.studio.icamera.main.util;

import java.io.File;

/**
 * Save folders.
 */
public final class DirUtil {
    /** The folder at root, made if it does not exist yet. */
    public static File getDirectory(String root) {
        File dir = new File(root);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
