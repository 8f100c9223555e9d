/*
 * Lists those sticker pack names from PACKS that exist as directories under
 * EffectStorage.getRootPath(), with an empty view shown when none do. Tapping a name asks for
 * confirmation; answering yes deletes that folder recursively and reloads the list, so the entry
 * disappears.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;

import java.io.File;

/**
 * Lists the downloaded sticker packs, the folders that the sticker tabs unpack under
 * EffectStorage.getRootPath() beside the effect folders, and deletes the one tapped once the user
 * confirms. The sticker tabs then offer that pack for download again.
 */
public class ManageStickerActivity extends AppCompatActivity {

    /** The packs of the sticker tabs 8 and 9. */
    private static final String[] PACKS = {"emojis", "other"};
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sticker);
        ListView listView = findViewById(R.id.sticker_list);
        // The ListView shows this view in place of the list while the adapter is empty.
        listView.setEmptyView(findViewById(R.id.sticker_empty));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String name = adapter.getItem(position);
                new AlertDialog.Builder(ManageStickerActivity.this)
                        .setMessage(getString(R.string.manage_sticker_delete, name))
                        .setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The path is built from the tapped name, which can only be one of
                                // PACKS because loadPacks adds nothing else.
                                deleteFolder(new File(EffectStorage.getRootPath(), name));
                                loadPacks();
                            }
                        })
                        .setNegativeButton(R.string.answer_no, null)
                        .show();
            }
        });
        loadPacks();
    }

    /**
     * Rebuilds from disk on each call, so only packs whose folder still exists are listed, in
     * PACKS order.
     */
    private void loadPacks() {
        adapter.clear();
        for (String name : PACKS) {
            if (new File(EffectStorage.getRootPath(), name).isDirectory()) adapter.add(name);
        }
    }

    private static void deleteFolder(File folder) {
        // Children are deleted first because File.delete fails on a folder that still has entries;
        // listFiles is null for a plain file, which ends the recursion.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) deleteFolder(file);
        }
        // If the delete fails, the folder still exists and loadPacks lists it again.
        folder.delete();
    }
}
