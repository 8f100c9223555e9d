// Stand-in for Blankj utilcode's ZipUtils (the served AARs need AndroidX): unzip a file into a folder.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /** Unzips zipFilePath into destDirPath and returns the files written. */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        List<File> files = new ArrayList<>();
        File dest = new File(destDirPath);
        String destCanon = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanon)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (FileIOUtils.writeFileFromIS(out, new java.io.FilterInputStream(zis) {
                    @Override
                    public void close() { }
                })) {
                    files.add(out);
                }
            }
        }
        return files;
    }
}
