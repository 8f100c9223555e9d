/*
 * Deletes the item being viewed and updates the viewer, reaching the activity through the chain
 * runnable, clickListener, showListener, outer. onPreExecute shows the progress dialog as
 * "Deleting...". deleteFile then runs on the background thread and removes a matching MediaStore
 * row, the file and any preference keyed by its path. onPostExecute dismisses progress; on success
 * it either finishes the activity when no other item remains, or drops the entry at the dialog's
 * position from mediaPaths and every matching favorite and refreshes the view. The file deleted
 * comes from currentPath while the list entry removed comes from position, so both must name the
 * same item.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.briravo.image.singleselector.data.FavoriteStore;

import java.io.File;

final class iCameraShowProductImageActivity$15$1$1$1$1 extends AsyncTask {
    /**
     * This is the runnable that started the task; through it the task reaches the dialog, the
     * position and the activity.
     */
    final iCameraShowProductImageActivity$15$1$1$1 runnable;

    iCameraShowProductImageActivity$15$1$1$1$1(iCameraShowProductImageActivity$15$1$1$1 runnable) {
        this.runnable = runnable;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return deleteFile();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // deleteFile returns a non-null Boolean on every path, so the unboxing below cannot fail
        // on null.
        Boolean success = (Boolean) o;
        super.onPostExecute(success);

        try {
            if (this.runnable.clickListener.showListener.outer.activity.progressDialog != null && this.runnable.clickListener.showListener.outer.activity.progressDialog.isShowing()) {
                this.runnable.clickListener.showListener.outer.activity.progressDialog.dismiss();
                // The message is reset to "Loading..." so the same dialog, when shown again after
                // a last-item removal, no longer says deleting.
                this.runnable.clickListener.showListener.outer.activity.progressDialog.setMessage("Loading...");
            }
        } catch (Exception e) {
        }

        try {
            if (success.booleanValue()) {
                int i;
                // When mediaPaths is null or holds at most the one path just deleted, there is
                // nothing to page to. A local "finish_activity" broadcast is sent, this activity
                // finishes and the favorites are saved under favoriteKey; mediaPaths is left as
                // is.
                if (this.runnable.clickListener.showListener.outer.activity.mediaPaths == null || this.runnable.clickListener.showListener.outer.activity.mediaPaths.size() <= 1) {
                    LocalBroadcastManager.getInstance(this.runnable.clickListener.showListener.outer.activity).sendBroadcast(new Intent("finish_activity"));
                    this.runnable.clickListener.showListener.outer.activity.finish();
                    FavoriteStore.save(this.runnable.clickListener.showListener.outer.activity, this.runnable.clickListener.showListener.outer.activity.favoriteKey);
                } else if (this.runnable.clickListener.showListener.position == this.runnable.clickListener.showListener.outer.activity.mediaPaths.size() - 1) {
                    this.runnable.clickListener.showListener.outer.activity.mediaPaths.remove(this.runnable.clickListener.showListener.position);
                    // the new last item is current
                    this.runnable.clickListener.showListener.outer.activity.pager.page = this.runnable.clickListener.showListener.position - 1;
                    this.runnable.clickListener.showListener.outer.activity.adapter.paths = this.runnable.clickListener.showListener.outer.activity.mediaPaths;
                    this.runnable.clickListener.showListener.outer.activity.adapter.notifyDataSetChanged();
                    this.runnable.clickListener.showListener.outer.activity.recyclerView.setAdapter(this.runnable.clickListener.showListener.outer.activity.adapter);
                    if (this.runnable.clickListener.showListener.outer.activity.mediaPaths.size() > 1) {
                        try {
                            if (this.runnable.clickListener.showListener.outer.activity.progressDialog != null && !this.runnable.clickListener.showListener.outer.activity.progressDialog.isShowing()) {
                                this.runnable.clickListener.showListener.outer.activity.progressDialog.show();
                            }
                        } catch (Exception e2) {
                        }
                        // The list stays hidden behind the progress dialog until the scroll
                        // listener sees an idle state; that listener then dismisses the dialog and
                        // restores alpha to 1.
                        this.runnable.clickListener.showListener.outer.activity.recyclerView.setAlpha(0.0f);
                    }
                    // 100 ms later the nested runnable repeats the page assignment and reattaches
                    // the pager.
                    this.runnable.clickListener.showListener.outer.activity.recyclerView.postDelayed(new iCameraShowProductImageActivity$15$1$1$1$1$1(this), 100);
                } else {
                    this.runnable.clickListener.showListener.outer.activity.mediaPaths.remove(this.runnable.clickListener.showListener.position);
                    this.runnable.clickListener.showListener.outer.activity.adapter.paths = this.runnable.clickListener.showListener.outer.activity.mediaPaths;
                    this.runnable.clickListener.showListener.outer.activity.adapter.notifyDataSetChanged();
                }
                // This flag is set on every successful deletion; the cancel handler is the only
                // shown code that clears it.
                this.runnable.clickListener.showListener.outer.activity.deleting = true;
                // Every favorite whose path equals currentPath is removed. For example, [A, X, X,
                // B] with X current removes index 1 twice and ends as [A, B].
                if (FavoriteStore.favorites.size() > 0) {
                    i = 0;
                    int s = FavoriteStore.favorites.size();
                    while (i < s) {
                        if (FavoriteStore.favorites.get(i).path.equals(this.runnable.clickListener.showListener.outer.activity.currentPath)) {
                            FavoriteStore.favorites.remove(i);
                            // the list shrank, so check the same index again
                            s--;
                            continue;
                        }
                        i++;
                    }
                }
                // The view is refreshed in the same order as in the scroll listener, once
                // mediaPaths and favorites are final.
                this.runnable.clickListener.showListener.outer.activity.updatePage();
                this.runnable.clickListener.showListener.outer.activity.updateInfo();
                this.runnable.clickListener.showListener.outer.activity.updateButtons();
            }
        } catch (Exception e3) {
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            if (this.runnable.clickListener.showListener.outer.activity.progressDialog != null && !this.runnable.clickListener.showListener.outer.activity.progressDialog.isShowing()) {
                this.runnable.clickListener.showListener.outer.activity.progressDialog.setMessage("Deleting...");
                this.runnable.clickListener.showListener.outer.activity.progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the background thread. The result is true when the file existed and no exception was
     * thrown; the boolean from File.delete() is not consulted, and a missing file gives false.
     */
    private Boolean deleteFile() {
        Exception e;
        boolean z = false;
        try {
            String[] projection;
            Cursor cursor;
            // This is the same ".mp4" substring test as the share listener, and it chooses the
            // video table instead of the images table.
            if (this.runnable.clickListener.showListener.outer.activity.currentPath.contains(".mp4")) {
                this.runnable.clickListener.showListener.outer.activity.currentFile = new File(this.runnable.clickListener.showListener.outer.activity.currentPath);
                if (this.runnable.clickListener.showListener.outer.activity.currentFile.exists()) {
                    projection = new String[]{"_id", "_data"};
                    // The query has no selection, so every row of the external video table is read
                    // and _data is compared to the file path in Java.
                    cursor = this.runnable.clickListener.showListener.outer.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            if (this.runnable.clickListener.showListener.outer.activity.currentFile.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data")))) {
                                // Only the first matching row is deleted, by its _id, before the
                                // loop stops.
                                this.runnable.clickListener.showListener.outer.activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + cursor.getString(cursor.getColumnIndexOrThrow("_id")), null);
                                break;
                            }
                        }
                        } finally {
                            // finally closes the cursor even if getColumnIndexOrThrow or the
                            // delete throws.
                            cursor.close();
                        }
                    }
                    // A VideoActivity.ScanClient is built with the path before the file itself is
                    // deleted.
                    new VideoActivity.ScanClient(this.runnable.clickListener.showListener.outer.activity.getApplicationContext(), this.runnable.clickListener.showListener.outer.activity.currentFile.getPath());
                    this.runnable.clickListener.showListener.outer.activity.currentFile.delete();
                    // Removes the default preference keyed by this path, if one holds a string.
                    if (PreferenceManager.getDefaultSharedPreferences(this.runnable.clickListener.showListener.outer.activity).getString(this.runnable.clickListener.showListener.outer.activity.currentPath, null) != null) {
                        PreferenceManager.getDefaultSharedPreferences(this.runnable.clickListener.showListener.outer.activity).edit().remove(this.runnable.clickListener.showListener.outer.activity.currentPath).apply();
                    }
                    z = true;
                } else {
                    // A missing file only dismisses the dialog and leaves z false.
                    try {
                        this.runnable.clickListener.showListener.dialog.dismiss();
                    } catch (Exception e2) {
                        e = e2;
                    }
                }
            } else {
                // The image branch mirrors the video one against MediaStore.Images, except that z
                // is set before the file is removed; any exception after that still ends in the
                // outer catch and returns false.
                this.runnable.clickListener.showListener.outer.activity.currentFile = new File(this.runnable.clickListener.showListener.outer.activity.currentPath);
                if (this.runnable.clickListener.showListener.outer.activity.currentFile.exists()) {
                    projection = new String[]{"_id", "_data"};
                    cursor = this.runnable.clickListener.showListener.outer.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            if (this.runnable.clickListener.showListener.outer.activity.currentFile.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data")))) {
                                this.runnable.clickListener.showListener.outer.activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + cursor.getString(cursor.getColumnIndexOrThrow("_id")), null);
                                break;
                            }
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                    z = true;
                    new VideoActivity.ScanClient(this.runnable.clickListener.showListener.outer.activity.getApplicationContext(), this.runnable.clickListener.showListener.outer.activity.currentFile.getPath());
                    this.runnable.clickListener.showListener.outer.activity.currentFile.delete();
                    if (PreferenceManager.getDefaultSharedPreferences(this.runnable.clickListener.showListener.outer.activity).getString(this.runnable.clickListener.showListener.outer.activity.currentPath, null) != null) {
                        PreferenceManager.getDefaultSharedPreferences(this.runnable.clickListener.showListener.outer.activity).edit().remove(this.runnable.clickListener.showListener.outer.activity.currentPath).apply();
                    }
                } else {
                    try {
                        this.runnable.clickListener.showListener.dialog.dismiss();
                    } catch (Exception e3) {
                        e = e3;
                    }
                }
            }
            return Boolean.valueOf(z);
        } catch (Exception e5) {
            // Any exception, including a failed query or delete, turns into false, so
            // onPostExecute leaves the list untouched.
            e = e5;
            return Boolean.valueOf(false);
        }
    }
}
