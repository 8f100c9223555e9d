/*
 * Runs the photo editor screen: it loads the input image scaled down and turned upright, shows it,
 * and drives a two-page bottom pager whose second page holds the filter list. The filter fragment
 * is captured when the pager instantiates it, and openFilters, the cancel and apply buttons and
 * back all go through that reference, so they do nothing useful until the pager has built page 1.
 * Edits are committed through changeMainBitmap into mainBitmap. Save writes that bitmap on a
 * background task and then hands over to the share screen.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.briravo.base.common.loading.LoadingDialog;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.image.singleselector.view.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo editor: shows the input image, hosts the filter tool in its bottom pager (page 0 the
 * tool menu, page 1 FilterListFragment), and saves the result to the output path, then opens the
 * share page on it.
 */
public class iCameraEditorActivity extends AppCompatActivity {
    /**
     * Intent extra keys used by start and read in onCreate for the input image path and the output
     * path.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String EDIT_MODE = "edit_mode";
    /** mode values: 0 the tool menu, 2 the filter tool. */
    public static final int MODE_NONE = 0;
    public static final int MODE_FILTER = 2;
    /**
     * Longest side allowed after decoding; loadBitmap halves the sampling until the image fits.
     */
    private static final int MAX_SIDE = 2048;

    public ImageViewTouch mainImage;
    public ImageViewTouch compareImage;
    public Bitmap mainBitmap;
    public LinearLayout filterPanel;
    public FrameLayout touchOverlay;
    public SeekBar alphaSeekBar;
    public TextView alphaText;
    public TextView filterNameView;
    public TextView filterHintView;
    public View toolbar;
    public FrameLayout imageContainer;
    public ViewPager bottomPager;
    public View subPanel;
    public TextView titleView;
    /**
     * onBackPressed reads this: in MODE_FILTER, back cancels the filter instead of leaving the
     * screen.
     */
    public int mode = MODE_NONE;
    private String outputPath;
    /**
     * Set in instantiateItem rather than getItem, so it also points at a fragment the pager
     * restored instead of creating anew.
     */
    private FilterListFragment filterListFragment;

    public static void start(Activity context, String inputPath, String outputPath, String mode) {
        Intent intent = new Intent(context, iCameraEditorActivity.class);
        intent.putExtra(FILE_PATH, inputPath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(EDIT_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);

        mainImage = findViewById(R.id.main_image);
        compareImage = findViewById(R.id.compare_image);
        filterPanel = findViewById(R.id.filter_panel);
        touchOverlay = findViewById(R.id.touch_overlay);
        alphaSeekBar = findViewById(R.id.alpha_seekbar);
        alphaText = findViewById(R.id.alpha_text);
        filterNameView = findViewById(R.id.filter_name);
        filterHintView = findViewById(R.id.filter_hint);
        toolbar = findViewById(R.id.toolbar);
        imageContainer = findViewById(R.id.image_container);
        bottomPager = findViewById(R.id.bottom_pager);
        subPanel = findViewById(R.id.sub_panel);
        titleView = findViewById(R.id.sub_title);

        // A missing path or an undecodable file ends the screen with a toast before any view is
        // wired up.
        mainBitmap = loadBitmap(getIntent().getStringExtra(FILE_PATH));
        if (mainBitmap == null) {
            ToastUtil.makeText(this, R.string.edit_load_failed).show();
            finish();
            return;
        }
        mainImage.setImageBitmap(mainBitmap);

        bottomPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainMenuFragment() : FilterListFragment.newInstance();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter returns an existing fragment found by its tag, for example
                // after the activity is recreated, without calling getItem, so page 1 is captured
                // here.
                Object fragment = super.instantiateItem(container, position);
                if (position == 1) {
                    filterListFragment = (FilterListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        bottomPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Back on the menu page (after apply, cancel or an edit error): restore the bars.
                if (position == 0 && filterListFragment != null) {
                    filterListFragment.showToolbar();
                    touchOverlay.setVisibility(View.GONE);
                }
            }
        });

        // Back goes through onBackPressed, so while filtering it cancels the filter rather than
        // closing the editor.
        findViewById(R.id.edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SaveTask captures mainBitmap when it is constructed, so only edits committed
                // before the tap are saved.
                new SaveTask().execute();
            }
        });
        findViewById(R.id.sub_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and apply are both handled by the filter fragment, which holds the
                // preview state.
                filterListFragment.resetFilterState();
            }
        });
        findViewById(R.id.sub_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterListFragment.applyCurrentBitmap();
            }
        });
    }

    /** Decodes the image at most MAX_SIDE pixels on its longer side, turned upright by its EXIF. */
    private static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        // First pass reads only the bounds; when decoding fails, outWidth and outHeight are -1,
        // the loop below leaves inSampleSize at 1, and the second decode then returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until the longer side fits: a 6000x4000 photo gives 6000 at 1, 3000 at 2 and
        // 1500 at 4, so it is decoded at about 1500x1000.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Only the three plain rotations are handled; any other EXIF orientation, or an EXIF read
        // that throws IOException, leaves the bitmap as decoded.
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Bitmap.createBitmap with the rotation matrix returns a new upright bitmap; the true
            // flag filters the pixels when it resamples.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /** Opens the filter tool over the current image. */
    public void openFilters() {
        // Does nothing until the pager has instantiated page 1.
        if (filterListFragment == null) {
            return;
        }
        // Swaps the main toolbar for the filter sub-panel and title, puts up the touch overlay,
        // then moves to page 1 and resets the fragment's preview to the original.
        toolbar.setVisibility(View.GONE);
        subPanel.setVisibility(View.VISIBLE);
        titleView.setText(R.string.edit_filter);
        touchOverlay.setVisibility(View.VISIBLE);
        bottomPager.setCurrentItem(1);
        filterListFragment.showOriginalImage();
    }

    /** Commits an edit: the bitmap becomes the image that later edits and the save start from. */
    public void changeMainBitmap(Bitmap bitmap) {
        // A null result is ignored, so the image stays as it was.
        if (bitmap == null) {
            return;
        }
        mainBitmap = bitmap;
        mainImage.setImageBitmap(mainBitmap);
    }

    @Override
    public void onBackPressed() {
        if (mode == MODE_FILTER && filterListFragment != null) {
            filterListFragment.resetFilterState();
        } else {
            super.onBackPressed();
        }
    }

    /** Writes mainBitmap to the output path as JPEG, then opens the share page on it. */
    final class SaveTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Both are set on the UI thread when the task is created, so a later change to mainBitmap
         * does not affect the running save.
         */
        private final LoadingDialog loadingDialog = new LoadingDialog(iCameraEditorActivity.this);
        private final Bitmap bitmap = mainBitmap;

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(outputPath);
            // Creates the output folder if needed before opening the stream.
            file.getParentFile().mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG at quality 95; compress reports its own failure as false, and an
                    // IOException from opening or closing the stream also becomes false.
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            loadingDialog.dismiss();
            if (!saved) {
                ToastUtil.makeText(iCameraEditorActivity.this, R.string.edit_save_failed).show();
                return;
            }
            // Asks the media scanner to index the new file so that gallery apps can list it.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);
            // Stores the saved path in the default preferences under "edit_extra_output".
            PreferenceManager.getDefaultSharedPreferences(iCameraEditorActivity.this).edit()
                    .putString("edit_extra_output", outputPath).apply();
            Intent intent = new Intent();
            // The share screen is named by class string, so the class must exist in the app that
            // hosts this library.
            intent.setClassName(iCameraEditorActivity.this, "com.briravo.base.common.ShareActivity");
            intent.putExtra("extra_output", outputPath);
            intent.putExtra("enter_from_camera", false);
            startActivity(intent);
            // The editor closes once the share screen is started.
            finish();
        }
    }

    /** Page 0 of the bottom pager: the editor's tools. */
    public static class MainMenuFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The filter button calls openFilters on the hosting editor activity.
            View view = inflater.inflate(R.layout.fragment_edit_image_main_menu, container, false);
            view.findViewById(R.id.btn_filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((iCameraEditorActivity) getActivity()).openFilters();
                }
            });
            return view;
        }
    }
}
