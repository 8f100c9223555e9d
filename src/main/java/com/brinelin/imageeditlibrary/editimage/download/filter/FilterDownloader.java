/*
 * Each call starts its own thread, with no queue shared between calls. The steps run in a fixed
 * order: fetch the zip, unpack it, then delete the zip whether or not the earlier steps succeeded.
 * Any IOException along the way also removes the unpack folder, and the outcome is posted to the
 * main looper as exactly one of onSuccess or onError.
 */
package com.brinelin.imageeditlibrary.editimage.download.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinelin.imageeditlibrary.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a filter pack zip into dir, unpacks it into dir/folderName and deletes the zip. The
 * callback runs on the main thread: onStart at once, then onSuccess or onError.
 */
public class FilterDownloader {

    public static void download(final Context context, final String url, final String dir, final String zipName,
                                final String folderName, final DownloadCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the calling thread, before the worker thread starts.
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                File zip = new File(dir, zipName);
                File folder = new File(dir, folderName);
                try {
                    fetch(resolve(context, url), zip);
                    unzip(zip, folder);
                    ok = true;
                } catch (IOException e) {
                    // Deletes whatever the unpack had written, so a half-unpacked pack never
                    // counts as present.
                    deleteDir(folder);
                    ok = false;
                }
                // Runs on both paths, so the zip never outlives the call.
                zip.delete();
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A relative url is taken from the filter server: the system property "filter.download.url",
     * else the string filter_download_url (empty when no server is set, and the download fails).
     */
    static URL resolve(Context context, String url) throws IOException {
        // The system property, when set, overrides the string resource.
        String server = System.getProperty("filter.download.url", context.getString(R.string.filter_download_url));
        // Standard relative resolution: with a server path ending "/a/", "shop/life.zip" becomes
        // "/a/shop/life.zip", but with one ending "/a" it becomes "/shop/life.zip". An empty
        // server string throws MalformedURLException, which is an IOException and so ends in
        // onError.
        return new URL(new URL(server), url);
    }

    private static void fetch(URL url, File zip) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Each timeout is 15 seconds, for the connect and for every single read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 becomes an IOException, so error pages are never saved as
            // the zip.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The shop or filters directory may not exist yet on the first download.
            zip.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            try {
                // copy closes the file stream; the network stream is closed here instead.
                copy(in, new FileOutputStream(zip));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File folder) throws IOException {
        // Clears any earlier install so that files missing from the new zip do not linger.
        deleteDir(folder);
        folder.mkdirs();
        // The trailing separator stops a sibling such as "folderX" from passing the prefix test
        // meant for "folder".
        String root = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // An entry name such as "../x" resolves outside the folder. It fails the whole
                // unpack, and the caller then deletes the folder.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // File entries may come before, or without, their directory entries.
                    file.getParentFile().mkdirs();
                    // Reads only up to the end of the current entry; copy closes the file but
                    // leaves the zip stream open for the next entry.
                    copy(in, new FileOutputStream(file));
                }
            }
        } finally {
            in.close();
        }
    }

    /** Copies in to out and closes out (in stays open). */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    static void deleteDir(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children are deleted
        // first because a directory must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
