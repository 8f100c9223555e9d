/*
 * Builds one row per entry of FilterShop.PACK_KEYS and takes each row's title from the
 * filter_shop_names array at the same index, so that array needs at least as many entries as
 * PACK_KEYS. Each row's button asks isInstalled again on every tap, so a pack that finishes
 * downloading while the screen is open turns into Use without the list being rebuilt. A download
 * unpacks into the shop directory under a folder named after the pack key, which is the folder
 * FilterShop.getFilterPaths later lists.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.download.filter.DownloadCallback;
import com.brinelin.imageeditlibrary.editimage.download.filter.FilterDownloader;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.NetworkUtil;

/**
 * The filter store: one row per LUT pack. Download fetches the pack (shop/&lt;packKey&gt;.zip on
 * the filter server), sets its preference to 1 and broadcasts all_download_successful; an
 * installed pack's Use button returns it as "apply_filter" with result code 1.
 */
public class FilterShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);
        findViewById(R.id.shop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout list = findViewById(R.id.shop_list);
        String[] names = getResources().getStringArray(R.array.filter_shop_names);
        // Index i ties a pack key to its display name; reordering one array without the other
        // mislabels the rows.
        for (int i = 0; i < FilterShop.PACK_KEYS.length; i++) {
            // Inflated against list only for its layout params and left unattached, because
            // addView below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.item_filter_shop, list, false);
            ((TextView) row.findViewById(R.id.shop_item_name)).setText(names[i]);
            bindAction((TextView) row.findViewById(R.id.shop_item_action), FilterShop.PACK_KEYS[i], names[i]);
            list.addView(row);
        }
    }

    /**
     * Only the exact value 1 counts as installed; a missing key reads as 0. This reads the same
     * default preferences that onSuccess writes.
     */
    private boolean isInstalled(String packKey) {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(packKey, 0) == 1;
    }

    private void bindAction(final TextView action, final String packKey, final String name) {
        // The label is chosen once here; later changes come from the download callbacks, not from
        // rebinding.
        action.setText(isInstalled(packKey) ? R.string.filter_shop_use : R.string.filter_shop_download);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstalled(packKey)) {
                    // Result code 1 is not RESULT_OK (which is -1), so the caller has to test for
                    // 1 and read the pack key from the apply_filter extra.
                    setResult(1, new Intent().putExtra("apply_filter", packKey));
                    finish();
                } else if (!NetworkUtil.isConnected(getApplicationContext())) {
                    ToastUtil.makeText(FilterShopActivity.this, "No network").show();
                } else {
                    download(action, packKey, name);
                }
            }
        });
    }

    private void download(final TextView action, final String packKey, final String name) {
        // The path is relative and is resolved against the filter server by
        // FilterDownloader.resolve. The pack key doubles as the unpack folder name, which gives
        // filter_shop/<packKey>/ as FilterShop expects.
        FilterDownloader.download(getApplicationContext(), "shop/" + packKey + ".zip",
                FilterShop.getShopDir(getFilesDir().getAbsolutePath()), packKey + ".zip", packKey,
                new DownloadCallback() {
                    @Override
                    public void onStart() {
                        // Disabling the button stops a second tap from starting another download
                        // into the same zip and folder.
                        action.setEnabled(false);
                        action.setText(R.string.filter_shop_downloading);
                    }

                    @Override
                    public void onSuccess() {
                        // apply() updates the in-memory preferences at once, so isInstalled sees
                        // the pack on the very next tap even before the disk write finishes.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                .putInt(packKey, 1).apply();
                        Intent intent = new Intent("all_download_successful");
                        intent.putExtra("urlGroupName", name);
                        intent.putExtra("flag", packKey);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        action.setEnabled(true);
                        action.setText(R.string.filter_shop_use);
                    }

                    @Override
                    public void onError() {
                        // The downloader has already deleted the partial folder, so the row goes
                        // back to Download and can be retried.
                        ToastUtil.makeText(FilterShopActivity.this, "error!").show();
                        action.setEnabled(true);
                        action.setText(R.string.filter_shop_download);
                    }
                });
    }
}
