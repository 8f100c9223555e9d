/*
 * Builds a list dialog for browsing folders. openFolder makes the given folder current, sets the
 * title to its path, and fills the adapter with its visible subfolders sorted by name, led by an
 * up entry unless the folder is the root. Item taps call openFolder on the parent or the child,
 * and OK copies the current path into selectedFolder.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvinor.iphone12.camera.ios14.icamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker under external storage: a tap on a folder opens it, ".." goes up, and OK chooses
 * the folder shown in the title. The choice is left in selectedFolder, which stays null when the
 * dialog is cancelled, for subclasses to read in onDismiss.
 */
public class FolderChooserDialog extends DialogFragment {

    String selectedFolder;
    /** The shared storage root, the folder that holds DCIM. */
    private final File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
    private File currentFolder = root;
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                // An entry counts as up when its text equals the folder_up string; any other text
                // is taken as a child of the current folder.
                openFolder(name.equals(getString(R.string.folder_up)) ? currentFolder.getParentFile() : new File(currentFolder, name));
            }
        });
        dialog = new AlertDialog.Builder(getActivity())
                .setView(listView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        selectedFolder = currentFolder.getPath();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Must run after both dialog and adapter exist, since openFolder sets the title and fills
        // the adapter.
        openFolder(currentFolder);
        return dialog;
    }

    private void openFolder(File folder) {
        currentFolder = folder;
        dialog.setTitle(folder.getPath());
        List<String> names = new ArrayList<String>();
        // listFiles gives null when the folder cannot be listed, which leaves only the up entry
        // (or nothing at the root).
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) names.add(file.getName());
            }
        }
        // Sorting happens before the up entry is inserted, so up stays first.
        Collections.sort(names);
        // File.equals compares paths, so the up entry is left out only at the root itself.
        if (!folder.equals(root)) names.add(0, getString(R.string.folder_up));
        adapter.clear();
        adapter.addAll(names);
    }
}
