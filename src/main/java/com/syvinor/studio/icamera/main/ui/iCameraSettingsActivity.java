package com.syvinor.studio.icamera.main.ui;

import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Settings screen: hosts SettingsFragment, handing on whether the camera is in collage mode, and
 * tells the fragment's save-location dialog where media is saved now.
 */
public class iCameraSettingsActivity extends AppCompatActivity {

    public final StorageHelper storageHelper = new StorageHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart the fragment manager puts the fragment back itself.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putBoolean("isCollageMode", getIntent().getBooleanExtra("isCollageMode", false));
            SettingsFragment fragment = new SettingsFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public class StorageHelper {
        /** The folder chosen in settings, else the app's own DCIM/OS14 camera. */
        public String getSaveLocation() {
            String appFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OS14 camera").getPath();
            return PreferenceManager.getDefaultSharedPreferences(iCameraSettingsActivity.this).getString("preference_save_location", appFolder);
        }
    }
}
