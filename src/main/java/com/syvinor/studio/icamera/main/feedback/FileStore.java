/*
 * Keeps plain UTF-8 text files in a folder under external storage. Reads and writes swallow I/O
 * errors instead of throwing.
 */
package com.syvinor.studio.icamera.main.feedback;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Text files of the feedback screen (the chat history) in a folder named for the product. */
public class FileStore {

    public static File getDir(String productName) {
        return new File(Environment.getExternalStorageDirectory(), productName);
    }

    public static void createFile(File dir, String name) {
        try {
            // Missing folders are created. An existing file is left as it is, and failures are
            // ignored.
            dir.mkdirs();
            new File(dir, name).createNewFile();
        } catch (IOException e) {
        }
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File dir, String name) {
        File file = new File(dir, name);
        // The buffer is sized from the file's length. A missing file has length 0, and opening it
        // fails, which returns "".
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String data, File dir, String name) {
        dir.mkdirs();
        // The write replaces the whole file each time.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
        }
    }
}
