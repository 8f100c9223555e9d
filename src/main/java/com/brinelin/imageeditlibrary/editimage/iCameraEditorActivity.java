package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class iCameraEditorActivity extends AppCompatActivity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String EDIT_MODE = "edit_mode";

    public static void start(Activity context, String inputPath, String outputPath, String mode) {
        Intent intent = new Intent(context, iCameraEditorActivity.class);
        intent.putExtra(FILE_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(EDIT_MODE, mode);
        context.startActivity(intent);
    }
}
