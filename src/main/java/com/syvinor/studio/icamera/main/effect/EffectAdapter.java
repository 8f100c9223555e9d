/*
 * Shows a list of downloadable frame effects, one row per index starting at 1, each with a remote
 * thumbnail, a selection highlight and a download or progress marker. Each frame's state is kept
 * in the default SharedPreferences under "frame_N" as null, "downloading" or "downloaded", and
 * every bind checks it against the frame_N folder under frameDir. Tapping a downloaded frame
 * selects it and passes an EffectData.EffectItem to the OnEffectChangeListener. Tapping a frame
 * with no state opens a non-cancelable dialog, downloads a zip from the urls entry at that
 * position, extracts it through EffectRegistry and then selects it the same way. All rows share
 * the dialog field, selectedIndex and the static AppConfig flags for server choice and busy state,
 * and setUrls must fill urls before a tap can request a download.
 */
package com.syvinor.studio.icamera.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.effect.data.EffectData;
import com.syvinor.studio.icamera.main.effect.data.EffectRegistry;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.briravo.base.common.loading.RotateLoading;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.seekbar.NumberProgressBar;
import com.syvinor.studio.icamera.main.util.AppConfig;
import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.crypto.StringCrypto;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Raw RecyclerView adapter, so onBindViewHolder casts each holder to EffectViewHolder, which is
 * the only holder type onCreateViewHolder creates.
 */
public final class EffectAdapter extends RecyclerView.Adapter {
    /**
     * Folder that holds one extracted frame_N subfolder per downloaded frame; its path is read
     * from EffectStorage once, in the constructor.
     */
    File


            frameDir;
    /**
     * Dialog of the most recent tap that started a download. Bind keeps a "downloading" key only
     * while this dialog is showing, and the download callbacks and cancel button dismiss whatever
     * dialog this field holds.
     */
    public Dialog   dialog;
    /**
     * Replaced by the application context in onBindViewHolder when it is null.
     */
    public Context context;
    /**
     * Adapter position of the highlighted row, with -1 meaning none; it is compared with position,
     * not index, so position 0 is frame_1.
     */
    public int selectedIndex = -1;
    /**
     * May stay null, in which case a selection still moves the highlight but nobody is told.
     */
    OnEffectChangeListener
                                   effectChangeListener;
    /**
     * Encrypted download entries, one per adapter position, decrypted only when a request is
     * built; it starts empty, and a download is requested only when the list has an entry at the
     * tapped position.
     */
    ArrayList<String>              urls = new ArrayList<>();

    public EffectAdapter(Context context) {
        this.context = context;

        // The path is captured here once, so a later change to the storage path does not reach an
        // existing adapter.
        frameDir = new File(EffectStorage.getFramesDirPath());
    }

/**
 * Returns the default type, so every row uses the one layout inflated in onCreateViewHolder.
 */
@Override
public int getItemViewType(int position) {
    return super.getItemViewType(position);
}

@Override
public int getItemCount() {
    // With fewer than 20 frames configured, five extra rows are appended: frameCount 15 gives 20
    // rows, and index 16 to 20 then become placeholders in onBindViewHolder. From 20 up the count
    // equals frameCount, for example 30 rows for 30 frames.
    if (AppConfig.frameCount < 20) return AppConfig.frameCount + 5;
    return AppConfig.frameCount;
}


    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Removes the highlight and rebinds every row, which also checks every frame's stored state
     * against disk again.
     */
    public void clearSelection() {
        selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Moves the highlight without calling the listener; rebinding all rows redraws both the old
     * and the new highlighted row.
     */
    public void selectPosition(int position) {
        selectedIndex = position;
        this.notifyDataSetChanged();
    }

    public void setUrls(ArrayList<String> urls, ArrayList<String> usUrls) {
        // Keeps only the list for the server chosen by AppConfig.useCnServer, so that flag must be
        // set before this call. The download callbacks may later replace this list with
        // AppConfig.cnFrameUrls or usFrameUrls.
        if (AppConfig.useCnServer) {
            this.urls = urls;
        } else {
            this.urls = usUrls;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        // Child views are looked up once here and cached in the holder, so binding does not search
        // the layout again.
        final EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.rootView = view.findViewById(R.id.effect_root);
        holder.imgPanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.progressBar = view.findViewById(R.id.progress_bar);
        holder.label = view.findViewById(com.google.android.material.R.id.unlabeled);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = view.findViewById(R.id.prime_video);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder holderI = (EffectViewHolder) holder;
        // Falls back to the application context when the adapter was built with null, so the Glide
        // and preference calls below have a context.
        if (context == null) {
            context = iCameraApplication.getAppContext();
        }

        // Rows are 1-based in names and URLs: position 0 binds frame_1, the thumbnail ending in
        // 1.png and the folder frameDir/frame_1.
        int index = position + 1;
        // The thumbnail host follows the same useCnServer flag as setUrls. The encrypted base
        // address is decrypted on each bind, and the index and ".png" are appended to it.
        if (AppConfig.useCnServer) {
            Glide.with(context)
                    .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .error(R.drawable.ic_smile)
                    .thumbnail(0.2f)
                    .into(holderI.thumbImage);
        } else {
            // Same request against the other base address. Both show ic_smile while loading and on
            // failure, and both load a thumbnail at 20% size first.
            Glide.with(context)
                    .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .error(R.drawable.ic_smile)
                    .thumbnail(0.2f)
                    .into(holderI.thumbImage);
        }
        // The highlight follows selectedIndex, so any notifyDataSetChanged moves it; background 0
        // clears a highlight left on a recycled row.
        if (position == selectedIndex) {
            holderI.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            holderI.imgPanel.setBackgroundResource(0);
        }
        // The stored state is rebuilt from disk on every bind. An existing folder means
        // "downloaded"; anything else resets the key to null, except that "downloading" is kept
        // while the download dialog is showing.
        File folderList = new File(frameDir + File.separator + "frame_" + index);

        if (folderList.exists() && folderList.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
        } else if (dialog == null || !dialog.isShowing() || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
        }

        // Reads back the value just written; apply() updates the in-memory preferences at once, so
        // the new value is visible here.
        String frame = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
        // Downloading: the spinner runs, and both the download icon and the red point are hidden.
        if (frame != null && frame.equals("downloading")) {
            holderI.progressBar.setVisibility(View.VISIBLE);
            holderI.progressBar.start();
            holderI.downloadIcon.setVisibility(View.GONE);
            holderI.redPoint.setVisibility(View.GONE);
        } else if (frame != null && frame.equals("downloaded")) {
            holderI.progressBar.setVisibility(View.GONE);
            holderI.progressBar.stop();
            holderI.downloadIcon.setVisibility(View.GONE);
            holderI.redPoint.setVisibility(View.GONE);
        } else {
            holderI.progressBar.setVisibility(View.GONE);
            holderI.progressBar.stop();
            holderI.downloadIcon.setVisibility(View.VISIBLE);
            // The red point is only shown for indexes above 20. It stays visible until
            // "frame_red_point_N" is set to "clear", which happens when a download of that frame
            // starts.
            if (index > 20) {
                // A missing key defaults to the empty string, which does not count as cleared, so
                // a new frame above index 20 starts with the red point showing.
                String data = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_red_point_" + index, "");
                if (data.equals("clear")) {
                    holderI.redPoint.setVisibility(View.GONE);
                } else {
                    holderI.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                holderI.redPoint.setVisibility(View.GONE);
            }
        }

        // This branch sets the click handling only when frameCount is below 20; the else at the
        // end of the method covers 20 and more.
        if (AppConfig.frameCount < 20) {
            // the extra items beyond the first 15 only show a placeholder and get no click handler
            if (index > 15) {
                // Replaces the thumbnail request made earlier in this bind with one whose
                // placeholder and error image are both sticker_world_cup_9.
                Glide.with(context)
                        .load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .crossFade()
                        .placeholder(R.drawable.sticker_world_cup_9)
                        .error(R.drawable.sticker_world_cup_9)
                        .thumbnail(0.2f)
                        .into(holderI.thumbImage);
                // Hides every download marker set above, so a placeholder row shows no download
                // state whatever its stored key holds.
                holderI.progressBar.setVisibility(View.GONE);
                holderI.progressBar.stop();
                holderI.downloadIcon.setVisibility(View.GONE);
                holderI.redPoint.setVisibility(View.GONE);
            }


        // With frameCount below 20, only index 1 to 15 get a tap handler. For example, frameCount
        // 12 gives 17 rows, and index 16 and 17 get none.
        if (index < 16) {
            // The handler captures position, index and holderI from this bind. A recycled row gets
            // a new handler on its next bind, which replaces this one.
            holderI.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The state is read again at tap time, because a download may have changed it
                    // since the bind.
                    String frameName = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
                    File folderList = new File(frameDir + File.separator + "frame_" + index);

                    // A "downloaded" key counts only while its folder still exists. Otherwise the
                    // selection and the key are cleared, so the next bind shows the download icon.
                    if (frameName != null && frameName.equals("downloaded")) {
                        if (folderList.exists() && folderList.isDirectory()) {
                            // The selection is set before the listener call and the rebind, so the
                            // highlight is already on the tapped row when the rows are redrawn.
                            selectedIndex = position;
                            EffectData.EffectItem item = new EffectData.EffectItem("frame_" + index, folderList.getPath(), "frame_" + index, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChanged(item);
                            }
                            EffectAdapter.this.notifyDataSetChanged();
                        } else {
                            // Clears the highlight even when another row held it, then resets this
                            // frame's key.
                            clearSelection();

                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                        }

                    } else {
                        // This check runs for every state except "downloaded", including
                        // "downloading", and shows a toast when offline. A failure to show the
                        // toast is swallowed, so the tap still returns.
                        if (!AppConfig.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network").show();
                            } catch (Exception ignored) {

                            }

                            return;
                        }
                        // Only a null key starts a download. A "downloading" key falls through, so
                        // a second tap during a download starts nothing.
                        if (frameName == null) {
                            // The row markers change at once, before the request starts. The key
                            // becomes "downloading", so any bind while the dialog is open keeps
                            // the spinner.
                            holderI.progressBar.setVisibility(View.VISIBLE);
                            holderI.progressBar.start();
                            holderI.downloadIcon.setVisibility(View.GONE);
                            holderI.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloading").apply();
                            // Start time used for the duration reported when the last byte
                            // arrives.
                            final long startTime = System.currentTimeMillis();
                            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                            View v = View.inflate(context, R.layout.dialog_download, null);
                            final ImageView logo = v.findViewById(R.id.logo);
                            final ImageView cancelBtn = v.findViewById(androidx.appcompat.R.id.progress_circular);
                            final TextView downloadingTv = v.findViewById(com.google.android.material.R.id.search_close_btn);
                            final NumberProgressBar pb = v.findViewById(R.id.number_bar);
                            dialogBuilder.setView(v);
                            // Back presses and outside taps cannot close the dialog, so it closes
                            // only through the cancel button, success or error.
                            dialogBuilder.setCancelable(false);
                            // Stored in the field, so bind and the callbacks see the dialog of the
                            // current download.
                            dialog = dialogBuilder.create();

                            // The dialog logo is the frame's own thumbnail from the same base
                            // address as the row, loaded at 50% size first.
                            if (AppConfig.useCnServer) {
                                Glide.with(context)
                                        .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            } else {
                                Glide.with(context)
                                        .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            }
                            // Requests only when urls has an entry for this position; for example,
                            // with 10 entries, positions 0 to 9 qualify.
                            if (urls.size() > 0 && urls.size() > position) {
                                // The entry is decrypted into the request URL. The request is
                                // tagged with the position, so cancelTag(position) in onError or
                                // in the cancel button stops it.
                                GetRequest request = (GetRequest) com.lzy.okgo.OkGo.get(StringCrypto.decrypt(urls.get(position)))//
                                        .tag(position);
                                // The zip is saved as frame_N.zip in the os13camera folder under
                                // public Downloads; the success and error paths both delete it.
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "frame_" + index + ".zip") {
                                    @Override
                                    public void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // Percent of bytes received: 512 of 2048 gives 0.25 × 100
                                        // = 25, and Math.round turns a value such as 33.3 into 33
                                        // for the bar.
                                        float downloadValue = ((float) progress.currentSize * 1.0f / (float) progress.totalSize * 1.0f) * 100.0f;
                                        int intValue = Math.round(downloadValue);
                                        pb.setProgress(intValue);
                                        // Runs when the last byte arrives, to report how long the
                                        // download took.
                                        if (progress.currentSize == progress.totalSize) {
                                            downloadingTv.setText(context.getResources().getString(R.string.downloaded));
                                            // Whole seconds since the tap, truncated, so 30.9 s
                                            // gives 30.
                                            long downloadTime = (System.currentTimeMillis() - startTime) / 1000;
                                            // Up to 30 s is reported as its own value. Anything
                                            // longer is grouped as "31" and handled as a slow
                                            // server.
                                            if (downloadTime <= 30) {
                                                MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(downloadTime));
                                            } else {

                                                MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                // The busy toast shows only when an earlier slow or
                                                // failed download already set serverBusy; this
                                                // download sets it a few lines below.
                                                if (AppConfig.serverBusy) {
                                                    try {
                                                        ToastUtil.makeText(context, "The server is busy, please try later").show();
                                                    } catch (Exception e) {

                                                    }
                                                }
                                                // With the cn server in use, the cn timeout event is
                                                // chosen when this position's entry contains the
                                                // same leading text as the encrypted cn thumbnail
                                                // address; every other case logs the us event.
                                                if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                                }
                                                // Swaps urls to the matching AppConfig list for
                                                // later taps; the running request keeps the entry it
                                                // started with.
                                                if (AppConfig.useCnServer) {
                                                    EffectAdapter.this.urls = AppConfig.cnFrameUrls;
                                                } else {
                                                    EffectAdapter.this.urls = AppConfig.usFrameUrls;
                                                }
                                                AppConfig.serverBusy = true;

                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                        // Only a successful response runs the steps below:
                                        // extract, mark as downloaded, delete the zip, then select
                                        // the frame.
                                        if (response.isSuccessful()) {
                                            holderI.progressBar.setVisibility(View.GONE);
                                            holderI.progressBar.stop();
                                            File folderList = response.body();
                                            String framePath = folderList.getAbsolutePath();
                                            final String frame = "frame_" + index;
                                            // Extraction runs inside this callback before the key
                                            // is written, so "downloaded" is stored only after
                                            // extract returns.
                                            EffectRegistry.extract(framePath);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
                                            // This is the same file as framePath. The zip is no
                                            // longer needed after extraction, and deleting it
                                            // keeps the Downloads folder from filling up.
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            // A completed download clears the busy flag that slow
                                            // or failed downloads set.
                                            AppConfig.serverBusy = false;
                                            // Reuses the variable to point at frameDir/frame_N,
                                            // the folder that bind checks, instead of the zip.
                                            folderList = new File(frameDir + File.separator + "frame_" + index);

                                            // Selects the new frame and reports it, in the same
                                            // order as a tap on a downloaded row.
                                            selectedIndex = position;
                                            EffectData.EffectItem item = new EffectData.EffectItem(frame, folderList.getPath(), frame, "effect");
                                            if (effectChangeListener != null) {
                                                effectChangeListener.onEffectChanged(item);
                                            }
                                            EffectAdapter.this.notifyDataSetChanged();
                                            // Dismissing comes last; it fires the dismiss
                                            // listener, which sends start_sleep_timer.
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(com.lzy.okgo.model.Response<File> response) {
                                        // Undoes the tap: closes the dialog, cancels the request
                                        // with this tag, restores the download icon and clears the
                                        // key, so the next tap tries again.
                                        super.onError(response);
                                        dialog.dismiss();
                                        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                        holderI.progressBar.setVisibility(View.GONE);
                                        holderI.progressBar.stop();
                                        holderI.downloadIcon.setVisibility(View.VISIBLE);
                                        holderI.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                        // Deletes any partly written zip.
                                        File file = response.body();

                                        if (file != null && file.exists()) {
                                            file.delete();
                                        }

                                        // Chooses the event in the same way as in
                                        // downloadProgress.
                                        if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                        } else {
                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                        }
                                        if (AppConfig.useCnServer) {
                                            EffectAdapter.this.urls = AppConfig.cnFrameUrls;
                                        } else {
                                            EffectAdapter.this.urls = AppConfig.usFrameUrls;
                                        }
                                        // Marks the server busy, so the next slow download also
                                        // shows the busy toast.
                                        AppConfig.serverBusy = true;
                                        // Rebinds every row; with the key null and the dialog
                                        // dismissed, this row shows the download icon.
                                        EffectAdapter.this.notifyDataSetChanged();

                                    }
                                });


                            }
                            // Cancel resets the row like the error path, but sends no analytics
                            // event and does not swap urls.
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                    holderI.progressBar.setVisibility(View.GONE);
                                    holderI.progressBar.stop();
                                    holderI.downloadIcon.setVisibility(View.VISIBLE);
                                    holderI.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                    EffectAdapter.this.notifyDataSetChanged();
                                }
                            });
                            // Every dismissal, whatever closed the dialog, sends
                            // start_sleep_timer, which pairs with the stop_sleep_timer sent after
                            // show below.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            try {
                                // A failed show is swallowed; the request, if one was sent, has
                                // already started.
                                dialog.show();
                            } catch (Exception ignored) {

                            }

                            // Sent after the show attempt, whether or not show succeeded.
                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                            // Starting a download clears the red point for good for index above
                            // 20, because bind hides it once the key reads "clear".
                            if (index > 20) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + index, "clear").apply();
                            }
                        }

                    }
                }
            });
        } else {
            // Rows from index 16 up get no handler. Setting null also removes a handler left by an
            // earlier bind of this recycled view.
            holderI.rootView.setOnClickListener(null);
        }
        } else {
            // When frameCount is 20 or more, every row gets this handler, with the same steps as
            // the one for index 1 to 15 above.
            holderI.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // For example, with frameCount 30, a tap on position 24 reads frame_25,
                    // downloads urls.get(24) to frame_25.zip and, because 25 is above 20, sets
                    // frame_red_point_25 to "clear".
                    String frameName = PreferenceManager.getDefaultSharedPreferences(context).getString("frame_" + index, null);
                    File folderList = new File(frameDir + File.separator + "frame_" + index);

                    // Again, a "downloaded" key counts only while the frame_N folder is still on
                    // disk.
                    if (frameName != null && frameName.equals("downloaded")) {
                        if (folderList.exists() && folderList.isDirectory()) {
                            selectedIndex = position;
                            EffectData.EffectItem item = new EffectData.EffectItem("frame_" + index, folderList.getPath(), "frame_" + index, "effect");
                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChanged(item);
                            }
                            EffectAdapter.this.notifyDataSetChanged();
                        } else {
                            clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                        }

                    } else {
                        if (!AppConfig.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network").show();
                            } catch (Exception ignored) {

                            }

                            return;
                        }
                        // As above, only a null key starts a download; with a "downloading" key
                        // the tap does nothing after the network check.
                        if (frameName == null) {
                            holderI.progressBar.setVisibility(View.VISIBLE);
                            holderI.progressBar.start();
                            holderI.downloadIcon.setVisibility(View.GONE);
                            holderI.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloading").apply();
                            final long startTime = System.currentTimeMillis();
                            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
                            View v = View.inflate(context, R.layout.dialog_download, null);
                            final ImageView logo = v.findViewById(R.id.logo);
                            final ImageView cancelBtn = v.findViewById(androidx.appcompat.R.id.progress_circular);
                            final TextView downloadingTv = v.findViewById(com.google.android.material.R.id.search_close_btn);
                            final NumberProgressBar pb = v.findViewById(R.id.number_bar);
                            dialogBuilder.setView(v);
                            dialogBuilder.setCancelable(false);
                            // Overwrites the dialog field; bind and every callback use the latest
                            // value.
                            dialog = dialogBuilder.create();

                            if (AppConfig.useCnServer) {
                                Glide.with(context)
                                        .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            } else {
                                Glide.with(context)
                                        .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            }
                            // A request is sent only when urls has an entry for this position.
                            if (urls.size() > 0 && urls.size() > position) {
                                GetRequest request = (GetRequest) com.lzy.okgo.OkGo.get(StringCrypto.decrypt(urls.get(position)))//
                                        .tag(position);
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "frame_" + index + ".zip") {
                                    @Override
                                    public void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // Same percent as above: 1,500 of 3,000 bytes gives 50.
                                        float downloadValue = ((float) progress.currentSize * 1.0f / (float) progress.totalSize * 1.0f) * 100.0f;
                                        int intValue = Math.round(downloadValue);
                                        pb.setProgress(intValue);
                                        if (progress.currentSize == progress.totalSize) {
                                            downloadingTv.setText(context.getResources().getString(R.string.downloaded));
                                            // For example, completion 42 s after the tap reports
                                            // "31", logs a timeout event, swaps urls and sets
                                            // serverBusy.
                                            long downloadTime = (System.currentTimeMillis() - startTime) / 1000;
                                            if (downloadTime <= 30) {
                                                MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(downloadTime));
                                            } else {

                                                MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                if (AppConfig.serverBusy) {
                                                    try {
                                                        ToastUtil.makeText(context, "The server is busy, please try later").show();
                                                    } catch (Exception e) {

                                                    }
                                                }
                                                if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                                } else {
                                                    MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                                }
                                                if (AppConfig.useCnServer) {
                                                    EffectAdapter.this.urls = AppConfig.cnFrameUrls;
                                                } else {
                                                    EffectAdapter.this.urls = AppConfig.usFrameUrls;
                                                }
                                                AppConfig.serverBusy = true;

                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                        if (response.isSuccessful()) {
                                            holderI.progressBar.setVisibility(View.GONE);
                                            holderI.progressBar.stop();
                                            File folderList = response.body();
                                            String framePath = folderList.getAbsolutePath();
                                            final String frame = "frame_" + index;
                                            // Extracts the zip at its absolute path; the frame
                                            // folder is then taken from frameDir/frame_N, as in
                                            // bind.
                                            EffectRegistry.extract(framePath);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, "downloaded").apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            AppConfig.serverBusy = false;
                                            folderList = new File(frameDir + File.separator + "frame_" + index);

                                            selectedIndex = position;
                                            EffectData.EffectItem item = new EffectData.EffectItem(frame, folderList.getPath(), frame, "effect");
                                            if (effectChangeListener != null) {
                                                effectChangeListener.onEffectChanged(item);
                                            }
                                            EffectAdapter.this.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(com.lzy.okgo.model.Response<File> response) {
                                        // Same reset as the other error path: dialog closed,
                                        // request cancelled by tag, key cleared and partial zip
                                        // removed.
                                        super.onError(response);
                                        dialog.dismiss();
                                        com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                        holderI.progressBar.setVisibility(View.GONE);
                                        holderI.progressBar.stop();
                                        holderI.downloadIcon.setVisibility(View.VISIBLE);
                                        holderI.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                        File file = response.body();

                                        if (file != null && file.exists()) {
                                            file.delete();
                                        }

                                        if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                        } else {
                                            MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                        }
                                        if (AppConfig.useCnServer) {
                                            EffectAdapter.this.urls = AppConfig.cnFrameUrls;
                                        } else {
                                            EffectAdapter.this.urls = AppConfig.usFrameUrls;
                                        }
                                        AppConfig.serverBusy = true;
                                        EffectAdapter.this.notifyDataSetChanged();

                                    }
                                });


                            }
                            // Cancel button reset; the request is stopped by its position tag.
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                                    holderI.progressBar.setVisibility(View.GONE);
                                    holderI.progressBar.stop();
                                    holderI.downloadIcon.setVisibility(View.VISIBLE);
                                    holderI.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_" + index, null).apply();
                                    EffectAdapter.this.notifyDataSetChanged();
                                }
                            });
                            // Restarts the sleep timer on any dismissal, matching the stop sent
                            // after show.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            try {
                                dialog.show();
                            } catch (Exception ignored) {

                            }

                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                            // Hides the red point for this high-index frame from the next bind on.
                            if (index > 20) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("frame_red_point_" + index, "clear").apply();
                            }
                        }

                    }
                }
            });
        }

    }

    /**
     * Fired from both tap handlers and both success paths, each time after selectedIndex is
     * updated and before the rows are rebound.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectData.EffectItem item);
    }

    /**
     * Holds the row's child views, which onCreateViewHolder fills in rather than the constructor;
     * as an inner class, each holder is tied to its adapter instance.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imgPanel;
        public ImageView downloadIcon;
        /**
         * Spinner whose start and stop are switched together with its visibility in every state
         * branch of bind.
         */
        public RotateLoading progressBar;
        public TextView  label;
        /**
         * Marker for frames above index 20 whose download has not yet been started.
         */
        public View      redPoint;
        public ImageView primeVideo;

        public EffectViewHolder(View itemView) {
            super(itemView);

        }
    }
}
