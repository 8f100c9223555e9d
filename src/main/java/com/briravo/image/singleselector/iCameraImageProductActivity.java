/*
 * Builds the gallery's albums from MediaStore and shows one of them in a four-column grid.
 * onCreate wires the album list, the grid and a local broadcast receiver, loads the favourites,
 * then calls loadMedia. loadMedia queries photos and videos, builds the album list and calls
 * showFolder for the selected index. Broadcasts rerun loadMedia, and album picks rerun showFolder.
 * Tapping an item flattens the album to its media paths and opens the viewer at the matching
 * index.
 */
package com.briravo.image.singleselector;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.briravo.image.singleselector.adapter.FolderAdapter;
import com.briravo.image.singleselector.adapter.ImageGridAdapter;
import com.briravo.image.singleselector.adapter.LoadImagesTask;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.entry.Folder;
import com.briravo.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The gallery: the photos and videos of MediaStore by date, one album at a time. Album 0 is
 * "My Favorites", 1 all media, 2 all videos, then one album per folder. A long press starts
 * selecting; a tap opens the viewer.
 */
public class iCameraImageProductActivity extends AppCompatActivity {
    /**
     * Column order matters: query reads path, name and date by index 0 to 2, and treats a fourth
     * column as the video duration.
     */
    private static final String[] IMAGE_COLUMNS = {"_data", "_display_name", "date_added"};
    private static final String[] VIDEO_COLUMNS = {"_data", "_display_name", "date_added", "duration"};

    ImageGridAdapter adapter;
    FolderAdapter folderAdapter;
    /**
     * Index 0 is favourites, 1 is all media, 2 is videos, and 3 onward is one album per directory;
     * folderIndex points into this list.
     */
    final ArrayList<Folder> folders = new ArrayList<>();
    int folderIndex;
    private RecyclerView folderList;
    private TextView titleView;
    private View emptyView;

    /**
     * Actions not named in a case (reload_image_from_sdcard and refresh_video_shoot_image) fall to
     * the default and rebuild every album from MediaStore.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "show_folder_image":
                    folderAdapter.notifyDataSetChanged();
                    break;
                case "dismiss_progressdialog":
                    // The empty view is shown only when the grid ended up with no items.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case "finish_activity":
                    finish();
                    break;
                default:
                    loadMedia();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_product);
        titleView = findViewById(R.id.gallery_title);
        emptyView = findViewById(R.id.gallery_empty);
        folderList = findViewById(R.id.gallery_folders);
        folderList.setLayoutManager(new LinearLayoutManager(this));
        // Without the extra, the gallery opens on all media, index 1.
        folderIndex = getIntent().getIntExtra("folder_index", 1);
        folderAdapter = new FolderAdapter(this, folders, getIntent().hasExtra("folder_index"), folderIndex);
        folderAdapter.setOnFolderSelectListener(folder -> {
            // Folder has no equals of its own, so indexOf finds the picked object itself.
            folderIndex = folders.indexOf(folder);
            folderList.setVisibility(View.GONE);
            showFolder();
        });
        folderList.setAdapter(folderAdapter);

        adapter = new ImageGridAdapter(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Date headers (type 0) fill a whole row of 4 spans; each photo or video takes one
                // cell, so four fit per row.
                return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        RecyclerView grid = findViewById(R.id.gallery_grid);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener(this::openViewer);
        adapter.setOnItemLongClickListener(count -> titleView.setText(getString(R.string.gallery_selected, count)));

        findViewById(R.id.gallery_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.gallery_albums).setOnClickListener(v ->
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"show_folder_image", "dismiss_progressdialog", "reload_image_from_sdcard",
                "finish_activity", "refresh_video_shoot_image"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Favourites are read first because loadMedia puts that list in as album 0.
        FavoriteStore.load(this);
        loadMedia();
    }

    /** Reads every photo and video from MediaStore, newest first, into the albums. */
    void loadMedia() {
        ArrayList<Image> videos = new ArrayList<>();
        ArrayList<Image> all = queryAll(getContentResolver(), videos);
        // date_added is in seconds and larger means newer, so comparing b before a sorts newest
        // first.
        Collections.sort(videos, (a, b) -> Long.compare(b.time, a.time));
        folders.clear();
        // Album 0 holds FavoriteStore's list itself, not a copy.
        folders.add(folder(getString(R.string.my_favorites), FavoriteStore.favorites));
        folders.add(folder(getString(R.string.all_media), all));
        folders.add(folder(getString(R.string.all_videos), videos));
        // Insertion order is kept, and since all is newest first, directory albums come in the
        // order of their newest item.
        LinkedHashMap<String, Folder> byDirectory = new LinkedHashMap<>();
        for (Image image : all) {
            // Items are grouped by the parent folder's name only: /a/Camera/x.jpg and
            // /b/Camera/y.jpg both land in one album named Camera.
            String directory = new File(image.path).getParentFile().getName();
            if (!byDirectory.containsKey(directory)) {
                byDirectory.put(directory, folder(directory, new ArrayList<Image>()));
            }
            byDirectory.get(directory).images.add(image);
        }
        folders.addAll(byDirectory.values());
        // The album count can drop after a reload; for example, index 7 with only 6 albums falls
        // back to 1, all media.
        if (folderIndex < 0 || folderIndex >= folders.size()) {
            folderIndex = 1;
        }
        showFolder();
    }

    /**
     * Every photo and video of MediaStore whose file exists, newest first; the videos are also
     * added to videos.
     */
    static ArrayList<Image> queryAll(ContentResolver resolver, ArrayList<Image> videos) {
        ArrayList<Image> all = new ArrayList<>();
        query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, all);
        query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, videos);
        // Videos are added after the photos and the merged list is sorted again, so photos and
        // videos interleave by date.
        all.addAll(videos);
        Collections.sort(all, (a, b) -> Long.compare(b.time, a.time));
        return all;
    }

    private static void query(ContentResolver resolver, Uri uri, String[] columns, ArrayList<Image> images) {
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            Image image = new Image();
            image.path = cursor.getString(0);
            image.name = cursor.getString(1);
            image.time = cursor.getLong(2);
            // Only VIDEO_COLUMNS has a fourth column, so photos get duration 0.
            image.duration = columns.length > 3 ? cursor.getLong(3) : 0L;
            // Rows with no path, or whose file is gone, are skipped, so every listed item existed
            // at query time.
            if (image.path != null && new File(image.path).exists()) {
                images.add(image);
            }
        }
        cursor.close();
    }

    private static Folder folder(String name, ArrayList<Image> images) {
        Folder folder = new Folder();
        folder.name = name;
        folder.images = images;
        return folder;
    }

    /** Shows the selected album in the grid, with a date header before each day. */
    void showFolder() {
        Folder folder = folders.get(folderIndex);
        titleView.setText(folder.name);
        // Any selection from the previous album is dropped before the new album's list goes to
        // LoadImagesTask together with the adapter.
        adapter.selectionMode = false;
        adapter.clearSelection();
        new LoadImagesTask(adapter, folder.images).execute();
    }

    /** Opens the viewer on the album's media at the tapped item. */
    void openViewer(int position) {
        ArrayList<String> paths = new ArrayList<>();
        int index = 0;
        // Grid positions count date headers but the viewer's list does not: for [header, A, B,
        // header, C], tapping position 4 gives paths [A, B, C] and index 2.
        for (int i = 0; i < adapter.images.size(); i++) {
            Image image = adapter.images.get(i);
            if (image.itemType == 1) {
                if (i == position) {
                    index = paths.size();
                }
                paths.add(image.path);
            }
        }
        // Tells the viewer it was opened from the gallery; onDestroy clears the flag again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
        startActivity(new Intent(this, iCameraShowProductImageActivity.class).putStringArrayListExtra("media_paths", paths)
                .putExtra("position", index).putExtra("folder_index", folderIndex));
        overridePendingTransition(R.anim.activity_in, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the album list, then leaves selection mode and restores the album
        // title, and only after that closes the screen.
        if (folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
        } else if (adapter.selectionMode) {
            adapter.selectionMode = false;
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            titleView.setText(folders.get(folderIndex).name);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no broadcast reaches the destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", false).apply();
        super.onDestroy();
    }
}
