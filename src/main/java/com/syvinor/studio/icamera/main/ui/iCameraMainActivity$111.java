/*
 * Background startup task that fills the activity's shared lists and static stores. It sets
 * fastMode, builds effectFileNames as a leading "delete" entry plus the effect directory's file
 * names padded with "null", and runs one-shot cleanup and refresh steps gated by
 * default-preference flags. It then reloads FavoriteStore.favorites from favorite_table and the
 * activity's filter name lists from filter_table, and ends with the AppConfig loaders. Each read
 * step catches its own exceptions, so one failure does not stop the later steps.
 */
package com.syvinor.studio.icamera.main.ui;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.syvinor.studio.icamera.main.config.FastModeConfig;
import com.syvinor.studio.icamera.main.db.FilterDbHelper;
import com.syvinor.studio.icamera.main.effect.data.EffectRegistry;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.syvinor.studio.icamera.main.util.AppConfig;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.db.FavoriteDbHelper;
import com.briravo.image.singleselector.entry.Image;

import java.io.File;

final class iCameraMainActivity$111
implements Runnable {
    final iCameraMainActivity activity;

    iCameraMainActivity$111(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Lowers this thread to Android's background priority for the disk and database work
        // below.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        iCameraMainActivity mainActivity = this.activity;
        // Fast mode is on only when both FastModeConfig levels equal 1.
        boolean enabled = FastModeConfig.getPrimaryLevel() == 1 && FastModeConfig.getSecondaryLevel() == 1;
        mainActivity.fastMode = enabled;
        try {
            // Clearing first keeps a rerun from appending a second set of names; index 0 is always
            // "delete".
            this.activity.effectFileNames.clear();
            this.activity.effectFileNames.add("delete");
            File file = new File(EffectStorage.getEffectDirPath());
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files.length > 0) {
                    int i = 0;
                    while (i < files.length) {
                        this.activity.effectFileNames.add(files[i].getName());
                        ++i;
                    }
                }
            }
            // Pad the list with placeholders up to 20 entries
            if (this.activity.effectFileNames.size() < 20) {
                // Example: three effect files give a size of 4, so 16 "null" placeholders bring it
                // to 20; with 19 or more files nothing is added.
                int missing = 20 - this.activity.effectFileNames.size();
                int i = 0;
                while (i < missing) {
                    this.activity.effectFileNames.add("null");
                    ++i;
                }
            }
        }
        catch (Exception ex) {
            // Any failure during the scan rebuilds the list as "delete" plus 20 "null" entries, 21
            // in all, so it is never left half-filled.
            try {
                this.activity.effectFileNames.clear();
                this.activity.effectFileNames.add("delete");
                int i = 0;
                while (i < 20) {
                    this.activity.effectFileNames.add("null");
                    ++i;
                }
            }
            catch (Exception ignored) {}
        }
        // These two calls run after fastMode and effectFileNames are set and before
        // AppConfig.loadBasics.
        iCameraMainActivity.resetModeFlags();
        iCameraMainActivity.loadStandardLayoutPref(this.activity);
        AppConfig.loadBasics(this.activity);
        File filesDir = this.activity.getFilesDir();
        // The flag defaults to true, so the thumbs folder and the three legacy EffectStorage paths
        // are deleted once, after which the flag is stored as false.
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("first_update_filter_thumbs", true)) {
            File thumbsDir = new File(filesDir, "thumbs");
            if (thumbsDir.exists() && thumbsDir.isDirectory()) {
                EffectRegistry.deleteDir(thumbsDir.getAbsolutePath());
            }
            EffectRegistry.deleteDir(EffectStorage.legacyThumbsPath);
            EffectRegistry.deleteDir(EffectStorage.legacyPreviewPath);
            EffectRegistry.deleteDir(EffectStorage.legacyCachePath);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("first_update_filter_thumbs", false).apply();
        }
        // Runs on every start: the thumbs.zip asset stream and a "temp" file go to e.a, then both
        // paths to o.a; any exception, such as a missing asset, is swallowed.
        if (filesDir != null) {
            try {
                File tempFile = new File(this.activity.getExternalCacheDir(), "temp");
                FileIOUtils.writeFileFromIS(tempFile, this.activity.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                ZipUtils.unzipFile(tempFile.getAbsolutePath(), filesDir.getAbsolutePath());
            }
            catch (Exception ex) {}
        }
        // Same one-shot pattern: local effects are refreshed while the flag is unset or true, then
        // it is cleared.
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("need_to_refresh_local_effect", true)) {
            EffectRegistry.refreshLocalEffects(this.activity);
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("need_to_refresh_local_effect", false).apply();
        }
        try {
            Cursor cursor = FavoriteDbHelper.getInstance(this.activity).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
            // Cleared only after the query returns, so a failed database open keeps the previous
            // favorites.
            FavoriteStore.favorites.clear();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws on a missing column; the catch then drops the
                    // remaining rows and keeps those already added.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                    Image image = new Image();
                    image.path = path;
                    image.time = time;
                    image.duration = duration;
                    FavoriteStore.favorites.add(image);
                }
            }
            cursor.close();
        }
        catch (Exception ex) {}
        try {
            Cursor cursor = FilterDbHelper.getInstance(this.activity).getReadableDatabase().query("filter_table", null, null, null, null, null, null, null);
            this.activity.filterTypeNames.clear();
            this.activity.filterFavoriteNames.clear();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String typeName = cursor.getString(cursor.getColumnIndexOrThrow("filter_type_name"));
                    String favoriteName = cursor.getString(cursor.getColumnIndexOrThrow("filter_favorite_name"));
                    // Null columns are skipped independently, so the two filter lists can differ
                    // in length.
                    if (typeName != null) {
                        this.activity.filterTypeNames.add(typeName);
                    }
                    if (favoriteName == null) continue;
                    this.activity.filterFavoriteNames.add(favoriteName);
                }
            }
            cursor.close();
        }
        catch (Exception ex) {}
        // These loaders sit outside any try, so an exception from them propagates out of run().
        AppConfig.loadFilterConfig(this.activity);
        AppConfig.loadCameraConfig(this.activity);
        AppConfig.loadVideoConfig(this.activity);
        AppConfig.loadEffectConfig(this.activity);
        AppConfig.loadUiConfig(this.activity);
    }
}
