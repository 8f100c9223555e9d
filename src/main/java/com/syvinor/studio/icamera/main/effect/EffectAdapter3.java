/*
 * Shows a list of downloadable "glasses_N" effects, where adapter position p stands for effect
 * number p+1, each with a thumbnail fetched from one of two encoded base URLs chosen by
 * AppConfig.useCnServer. Each bind re-syncs a per-effect string in the default SharedPreferences
 * from whether the unpacked folder exists under effectDir, then picks the indicator icons from
 * that string. Tapping a downloaded item selects it and hands an EffectData.EffectItem to the
 * registered OnEffectChangeListener. Tapping a missing one opens a progress dialog and fetches a
 * zip from urls[position], which EffectRegistry unpacks before the effect is selected the same
 * way. The b(Response) path, or a completion slower than 30 seconds, swaps urls to a backup list
 * in AppConfig and sets the shared AppConfig.serverBusy flag, which the next download reads.
 */
package com.syvinor.studio.icamera.main.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.effect.data.EffectData;
import com.syvinor.studio.icamera.main.effect.data.EffectRegistry;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.briravo.base.common.loading.RotateLoading;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.seekbar.NumberProgressBar;
import com.syvinor.studio.icamera.main.util.AppConfig;
import com.briravo.base.common.crypto.StringCrypto;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Selection, download state and the URL list all live in this instance. Call
 * setOnEffectChangeListener and updateUrls before the user can tap, because a tap reads both at
 * click time: with an empty urls no request starts, and with a null listener no selection is
 * reported.
 */
public final class EffectAdapter3 extends RecyclerView.Adapter {
    public Context context;
    /**
     * Adapter position of the highlighted item, not the effect number. -1 means none; it never
     * equals a position, so no item gets the selected background.
     */
    public int selectedIndex = -1;
    /**
     * May stay null; every call site checks for null before notifying.
     */
    OnEffectChangeListener effectChangeListener;
    /**
     * Parent folder of the unpacked effects. Effect N is expected at effectDir/glasses_N, the same
     * path that the bind check and the click handlers build.
     */
    File effectDir;
    /**
     * Encoded download URLs indexed by adapter position, so urls.get(0) serves glasses_1. Each
     * entry goes through StringCrypto.decrypt before the request. The list is replaced wholesale by
     * updateUrls or by a backup list after a slow or failed download; it is never appended to.
     */
    ArrayList<String> urls = new ArrayList<>();
    /**
     * Holds the dialog from the most recent download tap. The download callbacks and the cancel
     * button read this field when they run, not the dialog that existed when they were created.
     */
    public Dialog loadingDialog;

    /**
     * Binds one cell: thumbnail, selection background, download indicators and, depending on
     * AppConfig.glassesCount, a click listener. All persistent state is keyed by effect number, so
     * positions and keys differ by one; for example, position 4 reads and writes "glasses_5" and
     * the folder effectDir/glasses_5.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final EffectViewHolder hd = (EffectViewHolder) holder;

        // Falls back to the application context if the adapter was built with a null context.
        if (context == null) {
            context = iCameraApplication.getContext();
        }

        // effect resources are numbered from 1
        final int index = position + 1;
        // The thumbnail URL is the decoded base string plus "<index>.png", so index 7 ends in
        // "7.png"; only the base differs between the two server choices.
        if (AppConfig.useCnServer) {
            Glide.with(context)
                    .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=")
                            + index + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .error(R.drawable.ic_smile)
                    .thumbnail(0.2f)
                    .into(hd.thumbImage);
        } else {

            Glide.with(context)
                    .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=")
                            + index + ".png")
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade()
                    .placeholder(R.drawable.ic_smile)
                    .error(R.drawable.ic_smile)
                    .thumbnail(0.2f)
                    .into(hd.thumbImage);
        }

        // Compares against position, not index, because the click handlers store positions in
        // selectedIndex.
        if (position == selectedIndex) {
            hd.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            hd.imagePanel.setBackgroundResource(0);
        }
        // Re-syncs the stored state with the disk on every bind. An existing folder writes
        // "downloaded", and a missing one writes null, which SharedPreferences treats as removing
        // the key, so an entry for a deleted folder does not survive a rebind; only "downloading"
        // is kept while the download dialog is showing.
        final File dir = new File(effectDir + File.separator + "glasses_" + index);
        if (dir.exists() && dir.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
        } else if (loadingDialog == null || !loadingDialog.isShowing() || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null))) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the value just
        // written even though the disk write is asynchronous.
        String status = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
        // Three states drive the indicators: "downloading" shows the spinner, "downloaded" hides
        // every indicator, and anything else shows the download icon.
        if (status != null && status.equals("downloading")) {
            hd.progressBar.setVisibility(View.VISIBLE);
            hd.progressBar.start();
            hd.downloadIcon.setVisibility(View.GONE);
            hd.redPoint.setVisibility(View.GONE);
        } else if (status != null && status.equals("downloaded")) {
            hd.progressBar.setVisibility(View.GONE);
            hd.progressBar.stop();
            hd.downloadIcon.setVisibility(View.GONE);
            hd.redPoint.setVisibility(View.GONE);
        } else {
            hd.progressBar.setVisibility(View.GONE);
            hd.progressBar.stop();
            hd.downloadIcon.setVisibility(View.VISIBLE);
            // The red dot is only considered for effect numbers above 20, and only while the
            // effect is not downloaded. It stays hidden once "glasses_red_point_<index>" holds
            // "clear", which the download tap writes.
            if (index > 20) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_" + index, "").equals("clear")) {
                    hd.redPoint.setVisibility(View.GONE);
                } else {
                    hd.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                hd.redPoint.setVisibility(View.GONE);
            }
        }

        // With fewer than 20 effects, getItemCount pads the list by 5. Cells past effect 15 get
        // the sticker_world_cup_9 resource in their image request with every indicator hidden. For
        // example, glassesCount 12 gives 17 cells: effects 16 and 17 get the sticker, while 13 to
        // 15 keep their normal thumbnails.
        if (AppConfig.glassesCount < 20) {
            if (index > 15) {
                Glide.with(context)
                        .load("")
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .fitCenter()
                        .crossFade()
                        .placeholder(R.drawable.sticker_world_cup_9)
                        .error(R.drawable.sticker_world_cup_9)
                        .thumbnail(0.2f)
                        .into(hd.thumbImage);
                hd.progressBar.setVisibility(View.GONE);
                hd.progressBar.stop();
                hd.downloadIcon.setVisibility(View.GONE);
                hd.redPoint.setVisibility(View.GONE);
            }
            // In the padded mode only effects 1 to 15 get a listener that can select or download.
            if (index < 16) {
                hd.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-reads the stored state at click time instead of trusting the bound
                        // view, since the state or the folder may have changed since binding.
                        String s = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                        final File dir = new File(effectDir + File.separator + "glasses_" + index);
                        if (s != null && s.equals("downloaded")) {
                            // A "downloaded" entry whose folder is gone is cleared and the
                            // selection dropped, so the next tap takes the download path.
                            if (dir.exists() && dir.isDirectory()) {
                                // Stores the position, not the effect number. notifyDataSetChanged
                                // then rebinds every cell, so the old highlight is removed and
                                // this cell gets the selected background.
                                selectedIndex = position;
                                // Built only from the effect number and folder; for example,
                                // effect 5 gives ("glasses_5", effectDir/glasses_5, "glasses_5",
                                // "effect"), and the last argument is the same for every item.
                                EffectData.EffectItem item = new EffectData.EffectItem("glasses_" + index, dir.getPath(), "glasses_" + index, "effect");

                                if (effectChangeListener != null) {
                                    effectChangeListener.onEffectChanged(item);
                                }
                                notifyDataSetChanged();
                            } else {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                clearSelection();
                            }

                        } else {
                            // Without a network nothing is written. Any exception from showing the
                            // toast is swallowed, so the tap simply returns.
                            if (!AppConfig.isNetworkAvailable(context)) {
                                try {
                                    ToastUtil.makeText(context, "No network").show();
                                } catch (Exception e) {

                                }
                                return;
                            }
                            // Only a missing entry starts a download. A stored "downloading" entry
                            // makes a second tap before any rebind do nothing.
                            if (s == null) {
                                hd.progressBar.setVisibility(View.VISIBLE);
                                hd.progressBar.start();
                                hd.downloadIcon.setVisibility(View.GONE);
                                hd.redPoint.setVisibility(View.GONE);
                                // Marks the effect as downloading and records the start time that
                                // the progress handler uses to compute the duration in seconds.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                                final long time = System.currentTimeMillis();

                                // The dialog layout supplies the logo, cancel icon, status text
                                // and numeric progress bar. The view is passed to the builder and
                                // loadingDialog is taken from it, replacing any earlier dialog
                                // reference.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                View view = View.inflate(context, R.layout.dialog_download, null);
                                final ImageView logo = view.findViewById(R.id.logo);
                                ImageView cancel = view.findViewById(androidx.appcompat.R.id.progress_circular);
                                final TextView close = view.findViewById(com.google.android.material.R.id.search_close_btn);
                                final NumberProgressBar progressBar = view.findViewById(R.id.number_bar);
                                builder.setView(view);
                                builder.setCancelable(false);
                                loadingDialog = builder.create();
                                // The dialog logo uses the same thumbnail URL as the cell for this
                                // index.
                                if (AppConfig.useCnServer) {
                                    Glide.with(context)
                                            .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=")
                                                    + index + ".png")
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fitCenter()
                                            .crossFade()
                                            .thumbnail(0.5f)
                                            .into(logo);
                                } else {

                                    Glide.with(context)
                                            .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=")
                                                    + index + ".png")
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .fitCenter()
                                            .crossFade()
                                            .thumbnail(0.5f)
                                            .into(logo);
                                }
                                // The request only starts if urls has an entry for this position.
                                // Otherwise the dialog still appears with no request, and only
                                // cancel resets the stored state.
                                if (urls.size() > 0 && urls.size() > position) {
                                    // Tagged with the position so that cancelTag(position), called
                                    // from the cancel button and the b(Response) override, targets
                                    // this request.
                                    GetRequest request = (GetRequest) OkGo.get(StringCrypto.decrypt(urls.get(position)))
                                            .tag(position);
                                    // The zip is saved in the public Downloads folder under
                                    // os13camera and named after the effect, for example
                                    // glasses_5.zip for position 4.
                                    request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "glasses_" + index + ".zip") {
                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            // When response.isSuccessful() is true, the steps run in order:
                                            // unpack the zip, mark the effect "downloaded", then
                                            // delete the zip. Deleting first would leave
                                            // EffectRegistry.extract nothing to read.
                                            if (response.isSuccessful()) {
                                                hd.progressBar.setVisibility(View.GONE);
                                                hd.progressBar.stop();
                                                String path = response.body().getAbsolutePath();
                                                EffectRegistry.extract(path);
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
                                                File file = response.body();
                                                if (file != null && file.exists()) {
                                                    file.delete();
                                                }
                                                // A completed download clears the shared busy flag,
                                                // so the busy toast stays off until another slow or
                                                // failed download sets it again.
                                                AppConfig.serverBusy = false;
                                                // Selects the new effect right away, using the same
                                                // folder path as the bind check, and tells the
                                                // listener before the dialog is dismissed.
                                                final File dir = new File(effectDir + File.separator + "glasses_" + index);
                                                selectedIndex = position;
                                                EffectData.EffectItem item = new EffectData.EffectItem("glasses_" + index, dir.getPath(), "glasses_" + index, "effect");

                                                if (effectChangeListener != null) {
                                                    effectChangeListener.onEffectChanged(item);
                                                }
                                                notifyDataSetChanged();
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        // Resets this effect to not-downloaded: dismisses the
                                        // dialog, cancels the tagged request, restores the
                                        // download icon, clears the stored state and deletes any
                                        // partial zip. It then logs which server was used and
                                        // switches urls to the backup list for the current server
                                        // choice.
                                        @Override
                                        public void onError(Response<File> response) {
                                            super.onError(response);
                                            loadingDialog.dismiss();
                                            OkGo.getInstance().cancelTag(position);
                                            hd.progressBar.setVisibility(View.GONE);
                                            hd.progressBar.stop();
                                            hd.downloadIcon.setVisibility(View.VISIBLE);
                                            hd.redPoint.setVisibility(View.GONE);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            // Decides which server was used by checking whether
                                            // the stored URL, still encoded, contains the same
                                            // encoded text that begins the CN thumbnail string.
                                            if (AppConfig.useCnServer && urls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                            } else {

                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                            }
                                            // Swapping the list affects every later tap, because
                                            // clicks read urls at click time. notifyDataSetChanged
                                            // rebinds the cells so the reset indicators show.
                                            if (AppConfig.useCnServer) {
                                                urls = AppConfig.cnBackupUrls;
                                            } else {

                                                urls = AppConfig.usBackupUrls;
                                            }
                                            AppConfig.serverBusy = true;
                                            notifyDataSetChanged();
                                        }

                                        // Feeds bytes received into the dialog's numeric bar; for
                                        // example, 512 of 2048 bytes gives fraction 0.25 and
                                        // progress 25. Float division by a zero totalSize gives
                                        // NaN or infinity instead of throwing, and Math.round
                                        // turns these into 0 or Integer.MAX_VALUE.
                                        @Override
                                        public void downloadProgress(Progress progres) {
                                            super.downloadProgress(progres);
                                            float fraction = progres.currentSize * 1.0f / progres.totalSize * 1.0f;
                                            int pro = Math.round(fraction * 100f);
                                            progressBar.setProgress(pro);
                                            // Runs once the byte counts match. The elapsed time is
                                            // whole seconds since the tap, so 12.8 s becomes 12,
                                            // and anything above 30 is logged as the single value
                                            // "31".
                                            if (progres.currentSize == progres.totalSize) {
                                                close.setText(context.getResources().getString(R.string.downloaded));
                                                long t3 = (System.currentTimeMillis() - time) / 1000;
                                                if (t3 <= 30) {
                                                    com.umeng.analytics.MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(t3));
                                                } else {
                                                    com.umeng.analytics.MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                                    // The busy toast only appears if an earlier slow or
                                                    // failed download already set serverBusy. This
                                                    // download then logs the server used, switches urls
                                                    // to the backup list and sets the flag for the next
                                                    // download, without stopping the current one.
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
                                                        urls = AppConfig.cnBackupUrls;
                                                    } else {

                                                        urls = AppConfig.usBackupUrls;
                                                    }
                                                    AppConfig.serverBusy = true;
                                                }
                                            }
                                        }
                                    });
                                }
                                // Cancel undoes the tap: it dismisses the dialog, cancels the
                                // request tagged with this position, restores the download icon
                                // and clears the stored state, so the next tap starts a new
                                // download.
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingDialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        hd.progressBar.setVisibility(View.GONE);
                                        hd.progressBar.stop();
                                        hd.downloadIcon.setVisibility(View.VISIBLE);
                                        hd.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                        notifyDataSetChanged();
                                    }
                                });
                                // Every dismissal, whether from success, the b(Response) override
                                // or cancel, passes a "start_sleep_timer" intent to
                                // LocalBroadcastManager. The listener is set before show, so no
                                // dismissal goes unhandled.
                                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                    }
                                });
                                // Exceptions from showing the dialog are ignored; a download
                                // started above keeps running either way.
                                try {
                                    loadingDialog.show();
                                } catch (Exception e) {

                                }
                                // Pairs with the dismiss listener: "stop_sleep_timer" goes out
                                // after the dialog is shown, and "start_sleep_timer" goes out when
                                // it closes.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                                // Starting a download of an effect above 20 writes the "clear"
                                // marker, which hides its red dot for good.
                                if (index > 20) {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                                }
                            }
                        }
                    }
                });
            } else {
                hd.rootView.setOnClickListener(null);
            }
        } else {
            // With 20 or more effects every cell gets this listener. It follows the same
            // select-or-download flow as the listener for effects 1 to 15 above.
            hd.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + index, null);
                    final File dir = new File(effectDir + File.separator + "glasses_" + index);
                    // Selection needs both the stored "downloaded" marker and an existing folder.
                    if (s != null && s.equals("downloaded")) {
                        if (dir.exists() && dir.isDirectory()) {
                            selectedIndex = position;
                            EffectData.EffectItem item = new EffectData.EffectItem("glasses_" + index, dir.getPath(), "glasses_" + index, "effect");

                            if (effectChangeListener != null) {
                                effectChangeListener.onEffectChanged(item);
                            }
                            notifyDataSetChanged();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                            clearSelection();
                        }

                    } else {
                        // Offline taps return before any state is written.
                        if (!AppConfig.isNetworkAvailable(context)) {
                            try {
                                ToastUtil.makeText(context, "No network").show();
                            } catch (Exception e) {

                            }
                            return;
                        }
                        // Taps on a cell already marked downloading fall through and do nothing.
                        if (s == null) {
                            hd.progressBar.setVisibility(View.VISIBLE);
                            hd.progressBar.start();
                            hd.downloadIcon.setVisibility(View.GONE);
                            hd.redPoint.setVisibility(View.GONE);
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloading").apply();
                            final long time = System.currentTimeMillis();

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View view = View.inflate(context, R.layout.dialog_download, null);
                            final ImageView logo = view.findViewById(R.id.logo);
                            ImageView cancel = view.findViewById(androidx.appcompat.R.id.progress_circular);
                            final TextView close = view.findViewById(com.google.android.material.R.id.search_close_btn);
                            final NumberProgressBar progressBar = view.findViewById(R.id.number_bar);
                            builder.setView(view);
                            builder.setCancelable(false);
                            loadingDialog = builder.create();
                            if (AppConfig.useCnServer) {
                                Glide.with(context)
                                        .load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=")
                                                + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            } else {

                                Glide.with(context)
                                        .load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=")
                                                + index + ".png")
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .fitCenter()
                                        .crossFade()
                                        .thumbnail(0.5f)
                                        .into(logo);
                            }
                            // The position indexes urls directly, so with a list shorter than the
                            // item count, the later cells never start a request.
                            if (urls.size() > 0 && urls.size() > position) {
                                GetRequest request = (GetRequest) OkGo.get(StringCrypto.decrypt(urls.get(position)))
                                        .tag(position);
                                // The download path and zip name depend only on the effect number,
                                // so downloading the same effect again reuses the same file name.
                                request.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "glasses_" + index + ".zip") {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        // Selecting after unpacking makes the new effect active
                                        // without another tap.
                                        if (response.isSuccessful()) {
                                            hd.progressBar.setVisibility(View.GONE);
                                            hd.progressBar.stop();
                                            String path = response.body().getAbsolutePath();
                                            EffectRegistry.extract(path);
                                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, "downloaded").apply();
                                            File file = response.body();
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                            AppConfig.serverBusy = false;
                                            final File dir = new File(effectDir + File.separator + "glasses_" + index);
                                            selectedIndex = position;
                                            EffectData.EffectItem item = new EffectData.EffectItem("glasses_" + index, dir.getPath(), "glasses_" + index, "effect");

                                            if (effectChangeListener != null) {
                                                effectChangeListener.onEffectChanged(item);
                                            }
                                            notifyDataSetChanged();
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    // Reverts the cell so the next tap retries against the backup
                                    // list chosen below.
                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        loadingDialog.dismiss();
                                        OkGo.getInstance().cancelTag(position);
                                        hd.progressBar.setVisibility(View.GONE);
                                        hd.progressBar.stop();
                                        hd.downloadIcon.setVisibility(View.VISIBLE);
                                        hd.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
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
                                            urls = AppConfig.cnBackupUrls;
                                        } else {

                                            urls = AppConfig.usBackupUrls;
                                        }
                                        AppConfig.serverBusy = true;
                                        notifyDataSetChanged();
                                    }

                                    // Progress is rounded to the nearest whole percent before it
                                    // reaches the bar.
                                    @Override
                                    public void downloadProgress(Progress progres) {
                                        super.downloadProgress(progres);
                                        float fraction = progres.currentSize * 1.0f / progres.totalSize * 1.0f;
                                        int pro = Math.round(fraction * 100f);
                                        progressBar.setProgress(pro);
                                        // The 30-second threshold covers the whole time from the
                                        // tap, including dialog setup, not just the network
                                        // transfer.
                                        if (progres.currentSize == progres.totalSize) {
                                            close.setText(context.getResources().getString(R.string.downloaded));
                                            long t3 = (System.currentTimeMillis() - time) / 1000;
                                            if (t3 <= 30) {
                                                com.umeng.analytics.MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(t3));
                                            } else {
                                                com.umeng.analytics.MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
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
                                                    urls = AppConfig.cnBackupUrls;
                                                } else {

                                                    urls = AppConfig.usBackupUrls;
                                                }
                                                AppConfig.serverBusy = true;
                                            }
                                        }
                                    }
                                });
                            }
                            // Cancelling rebinds every cell through notifyDataSetChanged, which
                            // re-syncs the stored state from the folder.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadingDialog.dismiss();
                                    OkGo.getInstance().cancelTag(position);
                                    hd.progressBar.setVisibility(View.GONE);
                                    hd.progressBar.stop();
                                    hd.downloadIcon.setVisibility(View.VISIBLE);
                                    hd.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_" + index, null).apply();
                                    notifyDataSetChanged();
                                }
                            });
                            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });
                            try {
                                loadingDialog.show();
                            } catch (Exception e) {

                            }
                            // As in the branch above, the sleep timer is paused only while this
                            // dialog is open.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                            if (index > 20) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("glasses_red_point_" + index, "clear").apply();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Keeps the given context, which may be null until the first bind replaces it. effectDir is
     * resolved once here, so a later change in EffectStorage.getEffectDirPath() is not seen by this
     * adapter.
     */
    public EffectAdapter3(Context context) {
        this.context = context;
        effectDir = new File(EffectStorage.getEffectDirPath());
    }

    /**
     * Adds nothing to the default, so every cell uses the same view type and layout.
     */
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * With fewer than 20 effects the list is padded by 5 cells; for example, glassesCount 12 gives
     * 17 cells, while 20 gives 20. A count of 0 still yields 5 cells.
     */
    @Override
    public final int getItemCount() {
        if (AppConfig.glassesCount < 20) {
            return AppConfig.glassesCount + 5;
        } else {
            return AppConfig.glassesCount;
        }
    }

    /**
     * Inflates online_effect_item_layout and caches its child views on the holder, so binding
     * needs no view lookups. labelView and primeVideo are filled here, but onBindViewHolder never
     * reads them.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        final EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        holder.rootView = view.findViewById(R.id.effect_root);
        holder.imagePanel = view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = view.findViewById(R.id.download_icon);
        holder.progressBar = view.findViewById(R.id.progress_bar);
        holder.labelView = view.findViewById(com.google.android.material.R.id.unlabeled);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeVideo = view.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Plain cache of one cell's views; all fields are set once in onCreateViewHolder.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public android.widget.FrameLayout rootView;
        public android.widget.ImageView thumbImage;
        public ImageView primeVideo;
        public android.widget.TextView labelView;
        public android.widget.FrameLayout imagePanel;
        public android.widget.ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the item for a newly selected effect, both when a downloaded effect is tapped and
     * after a download finishes unpacking.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectData.EffectItem item);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public final void setOnEffectChangeListener(OnEffectChangeListener makeupChangeListener) {
        this.effectChangeListener = makeupChangeListener;
    }

    /**
     * Clears the highlight and rebinds all cells; stored download state is left untouched.
     */
    public final void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position, which is the effect number minus one, so 4 highlights glasses_5.
     * No listener is called.
     */
    public final void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps only the list for the current server choice, by reference, and ignores the other. A
     * later change of AppConfig.useCnServer does not swap lists until this is called again or a
     * download falls back to a backup list.
     */
    public final void updateUrls(ArrayList<String> cn, ArrayList<String> os) {
        if (AppConfig.useCnServer) {
            this.urls = cn;
        } else {
            this.urls = os;
        }
        notifyDataSetChanged();
    }
}
