/*
 * Shows a horizontal strip of ten sticker tabs, and downloads, unpacks and opens the two online
 * packs on demand. Tabs 0–7 only change the selection and notify the listener. Tabs 8 and 9 keep a
 * per-pack state in default SharedPreferences under the keys "emojis" and "other": null,
 * "downloading" or "downloaded". Each bind checks that state against the unpacked folder under
 * EffectStorage.getRootPath(). A click with no state calls startDownload, which shows a progress
 * dialog, fetches the zip with OkGo and extracts it through unzipInto. On a failure or a slow
 * download, the active server URL array switches between two encrypted sets.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.briravo.base.common.loading.RotateLoading;
import com.syvinor.studio.icamera.main.ui.seekbar.NumberProgressBar;
import com.syvinor.studio.icamera.main.util.AppConfig;
import com.briravo.base.common.crypto.StringCrypto;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The three parallel arrays below are indexed by adapter position. Positions 8 and 9 are the only
 * downloadable packs; every other position selects immediately.
 */
public final class StickerTabAdapter extends RecyclerView.Adapter {
    private File stickerDir;
    OnItemClickListener onItemClickListener;
    Context context;
    /**
     * Holds the dialog most recently built by startDownload, and is null until the first download.
     * onBindViewHolder checks isShowing() on it to decide whether a stored "downloading" state is
     * still current. Starting another download replaces this reference.
     */
    Dialog downloadDialog;
    /**
     * Position whose selected icon is drawn. It is set to -1 when a pack marked downloaded is
     * found missing at click time, so that no tab is highlighted.
     */
    public int selectedIndex = 0;
    /**
     * Set true only by a click on tab 8, and false by clicks on tabs 0–7 and 9.
     */
    public boolean downloadClicked = false;

    /**
     * Its length of 10 is the item count. selectedTabIcons, serverUrls and backupServerUrls must
     * stay the same length, because all four are read with the same position.
     */
    public int[] tabIcons = new int[]{R.drawable.ic_camera_tab_my, R.drawable.ic_camera_tab_effect, R.drawable.ic_camera_tab_new, R.drawable.ic_camera_tab_summer, R.drawable.ic_tab_scenes_effect, R.drawable.ic_tab_frame_effect, R.drawable.ic_tab_glasses_effect, R.drawable.ic_camera_tab_seal, R.drawable.ic_camera_tab_emojis, R.drawable.ic_camera_tab_other};
    public int[] selectedTabIcons = new int[]{R.drawable.ic_camera_tab_my_select, R.drawable.ic_camera_tab_effect_select, R.drawable.ic_camera_tab_new_select, R.drawable.ic_camera_tab_summer_select, R.drawable.ic_tab_scenes_effect_select, R.drawable.ic_tab_frame_effect_select, R.drawable.ic_tab_glasses_effect_select, R.drawable.ic_camera_tab_seal_select, R.drawable.ic_camera_tab_emojis_select, R.drawable.ic_camera_tab_other_select};
    /**
     * Encrypted base addresses, passed through StringCrypto.decrypt in startDownload. Only indices
     * 8 and 9 hold real entries; the "null" placeholders are never requested, because only tabs 8
     * and 9 call startDownload.
     */
    public String[] serverUrls = new String[]{"null", "null", "null", "null", "null", "null", "null", "null", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUt45SYNaROqEdNCgSKz51UZYR0jBm9PNM="};
    /**
     * Alternate set with the same indexing as serverUrls, used when AppConfig.useCnServer is false
     * or after a switch.
     */
    public String[] backupServerUrls = new String[]{"null", "null", "null", "null", "null", "null", "null", "null", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNk1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNk1eG1Eqrrome+tOptXt1kMUyDBO2p9bM="};
    /**
     * Always refers to one of the two arrays above, not a copy. onError and downloadProgress
     * compare it with == to decide which set to switch to.
     */
    public String[] activeServerUrls;

    /**
     * The starting server set depends on AppConfig.useCnServer at construction time. Later
     * switches change only this instance.
     */
    public StickerTabAdapter(Context context) {
        this.context = context;
        this.stickerDir = new File(EffectStorage.getRootPath());
        if (AppConfig.useCnServer) {
            this.activeServerUrls = this.serverUrls;
        } else {
            this.activeServerUrls = this.backupServerUrls;
        }
    }

    @Override
    public final int getItemCount() {
        return this.tabIcons.length;
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Moves the highlight and redraws all tabs. Unlike a tap, it calls no listener and writes no
     * preferences.
     */
    public final void selectTab(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.sticker_tab_item_layout, parent, false);
        return new StickerTabAdapter.StickerTabHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StickerTabAdapter.StickerTabHolder holder = (StickerTabAdapter.StickerTabHolder) viewHolder;
        // When position equals selectedIndex, indexing selectedTabIcons by selectedIndex is the
        // same as indexing it by position.
        if (position == this.selectedIndex) {
            holder.stickerView.setImageResource(this.selectedTabIcons[this.selectedIndex]);
        } else {
            holder.stickerView.setImageResource(this.tabIcons[position]);
        }

        // The red dot on tab 3 stays until a tap on tab 3 stores clear_summer_red_point as true.
        if (position == 3 && !PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("clear_summer_red_point", false)) {
            holder.redPoint.setVisibility(View.VISIBLE);
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }

        // Online tabs: the stored download state follows whether the unpacked folder exists
        File folder;
        // Tabs 0–7 never show the spinner or the download icon. stop() is still called because a
        // holder recycled from tab 8 or 9 may still be spinning.
        if (position <= 7) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 8) {
            folder = new File(EffectStorage.getRootPath() + File.separator + "emojis");
            String emojisState;
            // The folder on disk overrides the stored state on every bind, except while a download
            // is running. This resets the flag if the pack was deleted outside the app.
            if (folder.exists() && folder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", "downloaded").apply();
            } else if (this.downloadDialog == null || !this.downloadDialog.isShowing() || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null))) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("emojis", null).apply();
            }

            // The value is read again after the writes above. apply() updates the in-memory
            // preferences at once, so this read already sees the corrected state.
            emojisState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null);
            // Spinner while downloading, nothing once downloaded, and the download arrow
            // otherwise.
            if (emojisState != null && emojisState.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (emojisState != null && emojisState.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 9) {
            // Same logic as tab 8, with "other" as both the folder name and the preference key.
            folder = new File(EffectStorage.getRootPath() + File.separator + "other");
            String otherState;
            if (folder.exists() && folder.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("other", "downloaded").apply();
            } else if (this.downloadDialog == null || !this.downloadDialog.isShowing() || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("other", null))) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("other", null).apply();
            }

            otherState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("other", null);
            if (otherState != null && otherState.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (otherState != null && otherState.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        if (position <= 7) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Tapping tab 3 clears its red dot for good; the next rebind hides it.
                    if (position == 3) {
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putBoolean("clear_summer_red_point", true).apply();
                    }

                    StickerTabAdapter.this.selectedIndex = position;
                    StickerTabAdapter.this.notifyDataSetChanged();
                    if (StickerTabAdapter.this.onItemClickListener != null) {
                        // Local tabs pass a null path; only the online tabs pass a folder.
                        StickerTabAdapter.this.onItemClickListener.onItemClick(position, null);
                    }

                    StickerTabAdapter.this.downloadClicked = false;
                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", String.valueOf(position));
                    // Records the last tapped tab. The download tabs write 8 or 9 here only once
                    // their pack is present.
                    PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", position).apply();
                }
            });
        } else if (position == 8) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    StickerTabAdapter.this.downloadClicked = true;
                    String state = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("emojis", null);
                    File stickerFolder = new File(EffectStorage.getRootPath() + File.separator + "emojis");
                    // The folder is checked again at tap time. If the pack was deleted, the state
                    // is reset and the highlight removed, and the rebind then shows the download
                    // arrow.
                    if (state != null && state.equals("downloaded")) {
                        if (stickerFolder.exists() && stickerFolder.isDirectory()) {
                            StickerTabAdapter.this.selectedIndex = position;
                            StickerTabAdapter.this.notifyDataSetChanged();
                            if (StickerTabAdapter.this.onItemClickListener != null) {
                                StickerTabAdapter.this.onItemClickListener.onItemClick(position, stickerFolder.getAbsolutePath());
                            }

                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", "8");
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", 8).apply();
                        } else {
                            StickerTabAdapter.this.selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", null).apply();
                            StickerTabAdapter.this.notifyDataSetChanged();
                        }
                    } else if (!AppConfig.isNetworkAvailable(StickerTabAdapter.this.context)) {
                        try {
                            ToastUtil.makeText(StickerTabAdapter.this.context, "No network").show();
                        } catch (Exception ignored) {
                        }
                    } else if (state == null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                        // The state is written before startDownload, so a rebind triggered
                        // meanwhile keeps the spinner visible instead of resetting the tab.
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("emojis", "downloading").apply();
                        StickerTabAdapter.this.startDownload(holder, position, "emojis");
                        // This pairs with the start_sleep_timer broadcast sent when the download
                        // dialog is dismissed.
                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                    }

                }
            });
        } else if (position == 9) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Unlike tab 8, a tap here sets downloadClicked to false.
                    StickerTabAdapter.this.downloadClicked = false;
                    String state = PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).getString("other", null);
                    File stickerFolder = new File(EffectStorage.getRootPath() + File.separator + "other");
                    if (state != null && state.equals("downloaded")) {
                        if (stickerFolder.exists() && stickerFolder.isDirectory()) {
                            StickerTabAdapter.this.selectedIndex = position;
                            StickerTabAdapter.this.notifyDataSetChanged();
                            if (StickerTabAdapter.this.onItemClickListener != null) {
                                StickerTabAdapter.this.onItemClickListener.onItemClick(position, stickerFolder.getAbsolutePath());
                            }

                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "main_click_stickertab_para", "9");
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", 9).apply();
                        } else {
                            StickerTabAdapter.this.selectedIndex = -1;
                            PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", null).apply();
                            StickerTabAdapter.this.notifyDataSetChanged();
                        }
                    } else if (!AppConfig.isNetworkAvailable(StickerTabAdapter.this.context)) {
                        try {
                            ToastUtil.makeText(StickerTabAdapter.this.context, "No network").show();
                        } catch (Exception ignored) {
                        }
                    } else if (state == null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString("other", "downloading").apply();
                        StickerTabAdapter.this.startDownload(holder, position, "other");
                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                    }

                }
            });
        }

    }

    /**
     * Builds the progress dialog, then requests the base URL from activeServerUrls[position]
     * joined with "stickers/<name>.zip". The file is saved as <name>.zip in a folder under the
     * public Downloads directory. The callbacks report progress in the dialog, unpack on success,
     * and on error reset the state and switch servers. name must match the preference key and the
     * folder name that onBindViewHolder checks.
     */
    private void startDownload(final StickerTabHolder holder, final int position, final String name) {
        final long startTime = System.currentTimeMillis();
        final android.support.v7.app.AlertDialog.Builder builder = (new android.support.v7.app.AlertDialog.Builder(this.context));
        View dialogView = View.inflate(this.context, R.layout.dialog_download, null);
        ImageView logo = dialogView.findViewById(R.id.logo);
        ImageView iconClose = dialogView.findViewById(androidx.appcompat.R.id.progress_circular);
        final TextView downloadBtn = dialogView.findViewById(com.google.android.material.R.id.search_close_btn);
        final NumberProgressBar numberProgressBar = dialogView.findViewById(R.id.number_bar);
        builder.setView(dialogView);
        // The dialog cannot be cancelled, so it closes only through the close control or one of
        // the callbacks. Each of those paths ends in the dismiss listener below.
        builder.setCancelable(false);
        this.downloadDialog = builder.create();
        logo.setImageResource(this.tabIcons[position]);
        ((GetRequest) OkGo.get(AppConfig.serverUrl(StringCrypto.decrypt(this.activeServerUrls[position]), "stickers/" + name + ".zip")).tag(position)).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", name + ".zip") {
            @Override
            public final void onSuccess(Response<File> response) {
                if (response.isSuccessful()) {
                    try {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.progressBar.stop();
                        // Unpacking comes before the state is marked "downloaded". If it throws,
                        // the catch closes the dialog and resets the state, so the tab can be
                        // downloaded again.
                        unzipInto(response.body(), new File(EffectStorage.getRootPath()));
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(name, "downloaded").apply();
                        // Only the zip in the Downloads folder is deleted; the unpacked files stay
                        // under the sticker root.
                        File downloadedZip = response.body();
                        if (downloadedZip != null && downloadedZip.exists()) {
                            downloadedZip.delete();
                        }

                        StickerTabAdapter.this.selectedIndex = position;
                        StickerTabAdapter.this.notifyDataSetChanged();
                        StickerTabAdapter.this.downloadDialog.dismiss();
                        // Same folder that onBindViewHolder and the tap handlers check to treat
                        // the pack as downloaded.
                        File imgDir = new File(EffectStorage.getRootPath() + File.separator + name);
                        Intent intent = new Intent("show_online_sticker");
                        intent.putExtra("path", imgDir.getAbsolutePath());
                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intent);
                        // The busy flag is shared through AppConfig. A success clears it, and an
                        // error or a slow download sets it.
                        AppConfig.serverBusy = false;
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", position).apply();
                    } catch (Exception e) {
                        StickerTabAdapter.this.downloadDialog.dismiss();
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(name, null).apply();
                        try {
                            ToastUtil.makeText(StickerTabAdapter.this.context, "Download failed, please try again").show();
                        } catch (Exception ignored) {
                        }
                    }
                }

            }

            @Override
            public final void onError(Response<File> response) {
                super.onError(response);
                StickerTabAdapter.this.downloadDialog.dismiss();
                // Cancels anything still registered under this tab's tag before the UI is reset.
                OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // The state goes back to null, so the pack can be downloaded again with one tap.
                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(name, null).apply();
                File downloadedZip = response.body();
                if (downloadedZip != null && downloadedZip.exists()) {
                    downloadedZip.delete();
                }

                // Picks the analytics event by checking whether the active entry contains the
                // prefix shared by both serverUrls entries.
                if (AppConfig.useCnServer && StickerTabAdapter.this.activeServerUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                } else {
                    MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                }

                // Switch to the other server for the next attempt
                if (StickerTabAdapter.this.activeServerUrls == StickerTabAdapter.this.serverUrls) {
                    StickerTabAdapter.this.activeServerUrls = StickerTabAdapter.this.backupServerUrls;
                } else {
                    StickerTabAdapter.this.activeServerUrls = StickerTabAdapter.this.serverUrls;
                }

                AppConfig.serverBusy = true;
            }

            @Override
            public final void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                // Percentage of bytes received. For example, 512 of 2048 gives 512 / 2048 × 100 =
                // 25.0, which rounds to 25.
                float progressRate = (float)progress.currentSize * 1.0F / (float) progress.totalSize * 1.0F * 100.0F;
                int intValue = Math.round(progressRate);
                numberProgressBar.setProgress(intValue);
                // The block below runs once, when the last chunk has arrived, before onSuccess
                // unpacks the file.
                if (progress.currentSize == progress.totalSize) {
                    downloadBtn.setText(StickerTabAdapter.this.context.getResources().getString(R.string.downloaded));
                    long endTime = System.currentTimeMillis();
                    // Whole seconds, truncated. For example, 45300 ms gives 45, which is above 30
                    // and is reported as "31".
                    long diffSeconds = (endTime - startTime) / 1000L;
                    if (diffSeconds <= 30L) {
                        MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", String.valueOf(diffSeconds));
                    } else {
                        // Slow download: report it and switch servers for the next attempt
                        MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_time_static_sticker_para", "31");
                        // The toast appears only if serverBusy was already true from an earlier
                        // error or slow download.
                        if (AppConfig.serverBusy) {
                            try {
                                ToastUtil.makeText(StickerTabAdapter.this.context, "The server is busy, please try later").show();
                            } catch (Exception ignored) {
                            }
                        }

                        if (AppConfig.useCnServer && StickerTabAdapter.this.activeServerUrls[position].contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                        } else {
                            MobclickAgent.onEvent(StickerTabAdapter.this.context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                        }

                        if (StickerTabAdapter.this.activeServerUrls == StickerTabAdapter.this.serverUrls) {
                            StickerTabAdapter.this.activeServerUrls = StickerTabAdapter.this.backupServerUrls;
                        } else {
                            StickerTabAdapter.this.activeServerUrls = StickerTabAdapter.this.serverUrls;
                        }

                        AppConfig.serverBusy = true;
                    }
                }

            }
        });
        // This view from the dialog layout acts as the close control. It aborts the request and
        // returns the tab to its not-downloaded state.
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                StickerTabAdapter.this.downloadDialog.dismiss();
                OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(name, null).apply();
            }
        });
        // Fires on every dismiss path (success, error, failed unpack, close), so the sleep timer
        // always restarts after a download attempt.
        this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(new Intent("start_sleep_timer"));
            }
        });

        // The request has already been sent at this point, so if show() throws, the download
        // continues without a visible dialog.
        try {
            this.downloadDialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * Streams each entry of zipFile into destDir, keeping the entry's relative path. For example,
     * "emojis/a.png" becomes <destDir>/emojis/a.png. Any IOException propagates to the caller, and
     * the finally blocks close both streams.
     */
    private static void unzipInto(File zipFile, File destDir) throws IOException {
        // The trailing separator makes the prefix test below reject sibling paths such as
        // <root>X/..., which would otherwise match <root>.
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                // Entries whose canonical path falls outside destDir, such as "../x.png", are
                // skipped without being written.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    // Directory entries only create folders. File entries below also create
                    // missing parent folders, so archives without directory entries still unpack.
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // For each entry, read() returns -1 at the end of that entry, not at the end
                    // of the archive, so each file gets exactly its own bytes.
                    while ((n = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    final class StickerTabHolder extends RecyclerView.ViewHolder {
        private ImageView stickerView;
        /**
         * A spinner shown on the tab while a download runs; the numeric percentage is shown in the
         * dialog's NumberProgressBar.
         */
        RotateLoading progressBar;
        ImageView downloadIcon;
        private View redPoint;

        StickerTabHolder(View view) {
            super(view);
            this.stickerView = view.findViewById(R.id.sticker_tab);
            this.downloadIcon = view.findViewById(R.id.download_icon);
            this.progressBar = view.findViewById(R.id.progress_bar);
            this.redPoint = view.findViewById(R.id.red_point);
        }
    }

    /**
     * path is null for tabs 0–7, and the absolute unpacked folder for tabs 8 and 9.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String path);
    }
}
