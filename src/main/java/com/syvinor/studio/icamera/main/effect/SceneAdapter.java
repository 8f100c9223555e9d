/*
 * Shows a RecyclerView list of downloadable scene effects, one row per scene plus a leading row
 * that clears the effect, and reports each pick to an EffectChangeListener. Each row's state (not
 * downloaded, "downloading", "downloaded") lives in default SharedPreferences under
 * "scenes_<position>". On every bind that state is checked against the folder scenes_<position>
 * under the scenes root and against the static set of running downloads. Tapping an undownloaded
 * row starts an OkGo zip download behind a progress dialog, extracts it through EffectRegistry and
 * selects the new scene. Failed or slow downloads send analytics events and switch sceneUrls to
 * the list held in AppConfig.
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
import java.util.HashSet;

public final class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public Dialog downloadDialog;
    /**
     * Adapter position of the highlighted row, or -1 for none. Row 0 is the clear-effect entry, so
     * scene n sits at position n.
     */
    public int selectedPosition = -1;
    /**
     * Root folder that holds one extracted folder per scene, named scenes_<position>, which binds
     * and clicks test for existence.
     */
    File scenesDir;
    EffectChangeListener effectChangeListener;
    /**
     * Encrypted download urls, decrypted just before use. The scene at position n uses index n-1,
     * because row 0 has nothing to download.
     */
    ArrayList<String> sceneUrls = new ArrayList<>();
    /**
     * Static, so it outlives any one adapter. A position in this set keeps its "downloading"
     * preference on rebind even though its folder does not exist yet. Positions are added when a
     * download starts and removed on success, error or cancel.
     */
    static final HashSet<Integer> downloadingPositions = new HashSet<>();

    public final void setOnEffectChangeListener(EffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    public SceneAdapter(Context context) {
        this.context = context;
        // The scenes root is read once here, and every later bind and click builds folder paths
        // from this value.
        this.scenesDir = new File(EffectStorage.getScenesRootPath());
    }

    public final void clearSelection() {
        this.selectedPosition = -1;
        // Every row is redrawn so no recycled row keeps the selected background.
        this.notifyDataSetChanged();
    }

    public final void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        this.notifyDataSetChanged();
    }

    public final void setSceneUrls(ArrayList<String> cnUrls, ArrayList<String> usUrls) {
        // Only one of the two lists is kept, chosen by AppConfig.useCnServer at the time of the
        // call.
        if (AppConfig.useCnServer) {
            this.sceneUrls = cnUrls;
        } else {
            this.sceneUrls = usUrls;
        }

        this.notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemLayout = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        // Child views are looked up once here and cached in the holder, so binding does no
        // lookups.
        SceneAdapter.SceneViewHolder sceneHolder = new SceneAdapter.SceneViewHolder(itemLayout);
        sceneHolder.thumbImage = itemLayout.findViewById(R.id.effect_thumb_image);
        sceneHolder.rootLayout = itemLayout.findViewById(R.id.effect_root);
        sceneHolder.imagePanel = itemLayout.findViewById(R.id.effect_img_panel);
        sceneHolder.downloadIcon = itemLayout.findViewById(R.id.download_icon);
        sceneHolder.loadingView = itemLayout.findViewById(R.id.progress_bar);
        sceneHolder.nameText = itemLayout.findViewById(com.google.android.material.R.id.unlabeled);
        sceneHolder.redPoint = itemLayout.findViewById(R.id.red_point);
        sceneHolder.primeVideoIcon = itemLayout.findViewById(R.id.prime_video);
        return sceneHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SceneAdapter.SceneViewHolder sceneHolder = (SceneAdapter.SceneViewHolder) holder;
        // Falls back to the application context so the Glide and preference calls below always
        // have a context.
        if (this.context == null) {
            this.context = iCameraApplication.getAppContext();
        }

        if (position == this.selectedPosition) {
            sceneHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 removes a selected background that a recycled holder may still carry from
            // another position.
            sceneHolder.imagePanel.setBackgroundResource(0);
        }

        // Position 0 is the built-in entry that clears the effect
        if (position == 0) {
            sceneHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            sceneHolder.loadingView.setVisibility(View.GONE);
            sceneHolder.loadingView.stop();
            sceneHolder.downloadIcon.setVisibility(View.GONE);
            sceneHolder.redPoint.setVisibility(View.GONE);
        } else {
            // The thumbnail url is a decrypted base plus the position and ".png", so position 5
            // loads base + "5.png". Glide caches both source and result on disk, shows ic_smile
            // while loading or on error, and first draws a fifth-size preview.
            if (AppConfig.useCnServer) {
                Glide.with(this.context).load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op") + position + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(sceneHolder.thumbImage);
            } else {
                Glide.with(this.context).load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X") + position + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2F).into(sceneHolder.thumbImage);
            }

            // The scene folder on disk decides the stored state on every bind. A folder turns the
            // state to "downloaded", and no folder clears it unless a download is running.
            File downloadPath = new File(this.scenesDir + File.separator + "scenes_" + position);
            // Example: position 3 with a scenes_3 folder becomes "downloaded". Without the folder
            // and with 3 not in downloadingPositions it becomes null. Without the folder but still
            // downloading, the stored "downloading" is left alone.
            if (downloadPath.exists() && downloadPath.isDirectory()) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + position, "downloaded").apply();
            } else if (!downloadingPositions.contains(position)) {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("scenes_" + position, null).apply();
            }

            // apply() updates the in-memory preferences at once, so this read already sees the
            // value written just above.
            String status = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_" + position, null);
            // A running download shows the spinning loader instead of the download icon.
            if (status != null && status.equals("downloading")) {
                sceneHolder.loadingView.setVisibility(View.VISIBLE);
                sceneHolder.loadingView.start();
                sceneHolder.downloadIcon.setVisibility(View.GONE);
                sceneHolder.redPoint.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                sceneHolder.loadingView.setVisibility(View.GONE);
                sceneHolder.loadingView.stop();
                sceneHolder.downloadIcon.setVisibility(View.GONE);
                sceneHolder.redPoint.setVisibility(View.GONE);
            } else {
                // No stored state means not downloaded, so the download icon is shown.
                sceneHolder.loadingView.setVisibility(View.GONE);
                sceneHolder.loadingView.stop();
                sceneHolder.downloadIcon.setVisibility(View.VISIBLE);
                if (position > 12) {
                    String clear = PreferenceManager.getDefaultSharedPreferences(this.context).getString("scenes_red_point_" + position, "");
                    clear.equals("clear");
                    sceneHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        // The listener is replaced on every bind and captures the position of that bind.
        sceneHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Row 0 selects itself and passes null to the listener to mean no effect.
                if (position == 0) {
                    SceneAdapter.this.selectedPosition = position;
                    if (SceneAdapter.this.effectChangeListener != null) {
                        SceneAdapter.this.effectChangeListener.onEffectChanged((EffectData.EffectItem) null);
                    }

                    SceneAdapter.this.notifyDataSetChanged();
                } else {
                    int currentPos = position;
                    // The click reads the stored state again instead of trusting what the row
                    // shows.
                    String status = PreferenceManager.getDefaultSharedPreferences(SceneAdapter.this.context).getString("scenes_" + currentPos, null);
                    File downloadPath = new File(SceneAdapter.this.scenesDir + File.separator + "scenes_" + currentPos);
                    // A scene counts as usable only if the preference says "downloaded" and its
                    // folder still exists. The item uses "scenes_n" as name and id, the folder
                    // path, and type "effect".
                    if (status != null && status.equals("downloaded")) {
                        if (downloadPath.exists() && downloadPath.isDirectory()) {
                            SceneAdapter.this.selectedPosition = position;
                            EffectData.EffectItem effectItem = new EffectData.EffectItem("scenes_" + currentPos, downloadPath.getPath(), "scenes_" + currentPos, "effect");
                            if (SceneAdapter.this.effectChangeListener != null) {
                                SceneAdapter.this.effectChangeListener.onEffectChanged(effectItem);
                            }

                            SceneAdapter.this.notifyDataSetChanged();
                        } else {
                            // The scene folder is gone, so forget the downloaded state
                            SceneAdapter.this.clearSelection();
                            PreferenceManager.getDefaultSharedPreferences(SceneAdapter.this.context).edit().putString("scenes_" + currentPos, null).apply();
                        }
                    } else if (AppConfig.isNetworkAvailable(SceneAdapter.this.context)) {
                        // Only a null state starts a download. A second tap on a row that is
                        // already "downloading" falls through and sends no second request.
                        if (status == null) {
                            sceneHolder.loadingView.setVisibility(View.VISIBLE);
                            sceneHolder.loadingView.start();
                            sceneHolder.downloadIcon.setVisibility(View.GONE);
                            sceneHolder.redPoint.setVisibility(View.GONE);
                            // The preference and the static set are updated together, so a rebind
                            // during the download keeps the spinner, because bind clears the
                            // preference only for positions missing from the set.
                            PreferenceManager.getDefaultSharedPreferences(SceneAdapter.this.context).edit().putString("scenes_" + currentPos, "downloading").apply();
                            downloadingPositions.add(currentPos);
                            SceneAdapter adaper = SceneAdapter.this;
                            SceneViewHolder holder = sceneHolder;
                            // pos is both the url index and the OkGo tag. Tapping position 4
                            // fetches sceneUrls.get(3), tagged 3.
                            int pos = position - 1;
                            // Start time that downloadProgress uses to measure how long the
                            // download took.
                            long start = System.currentTimeMillis();
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(adaper.context);
                            View dialogLayout = View.inflate(adaper.context, R.layout.dialog_download, null);
                            ImageView logo = dialogLayout.findViewById(R.id.logo);
                            ImageView cancel = dialogLayout.findViewById(androidx.appcompat.R.id.progress_circular);
                            TextView title = dialogLayout.findViewById(com.google.android.material.R.id.search_close_btn);
                            NumberProgressBar progressBar = dialogLayout.findViewById(R.id.number_bar);
                            builder.setView(dialogLayout);
                            // Not cancelable, so only the cancel view or the download callbacks
                            // dismiss the dialog.
                            builder.setCancelable(false);
                            adaper.downloadDialog = builder.create();
                            // The dialog logo uses the same url as the row thumbnail, with a
                            // half-size preview.
                            if (AppConfig.useCnServer) {
                                Glide.with(adaper.context).load(StringCrypto.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op") + currentPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().thumbnail(0.5F).into(logo);
                            } else {
                                Glide.with(adaper.context).load(StringCrypto.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X") + currentPos + ".png").diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().thumbnail(0.5F).into(logo);
                            }

                            GetRequest getRequest;
                            // If the list has no entry at pos, no request is sent, yet the dialog
                            // still opens and the row stays "downloading" until the user cancels.
                            if (adaper.sceneUrls.size() > 0 && adaper.sceneUrls.size() > pos) {
                                getRequest = com.lzy.okgo.OkGo.get(StringCrypto.decrypt(adaper.sceneUrls.get(pos))).tag(Integer.valueOf(pos));
                                // The zip is saved as scenes_<n>.zip in an os13camera folder
                                // inside the public Downloads directory.
                                getRequest.execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "scenes_" + currentPos + ".zip") {
                                    @Override
                                    public final void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                        // On success the zip is extracted, the row is marked
                                        // "downloaded" and leaves the static set, the zip is
                                        // deleted, and the scene is selected and sent to the
                                        // listener with the path of scenes_<n> under scenesDir.
                                        if (response.isSuccessful()) {
                                            holder.loadingView.setVisibility(View.GONE);
                                            holder.loadingView.stop();
                                            File file = response.body();
                                            String scenePath = file.getAbsolutePath();
                                            String key = "scenes_" + currentPos;
                                            EffectRegistry.extract(scenePath);
                                            PreferenceManager.getDefaultSharedPreferences(adaper.context).edit().putString("scenes_" + currentPos, "downloaded").apply();
                                            downloadingPositions.remove(currentPos);
                                            File zipFile = response.body();
                                            if (zipFile != null && zipFile.exists()) {
                                                zipFile.delete();
                                            }

                                            // Clearing serverBusy stops the busy toast for later
                                            // slow downloads until another failure or slow
                                            // download sets it again.
                                            AppConfig.serverBusy = false;
                                            File downloadPath = new File(adaper.scenesDir + File.separator + "scenes_" + currentPos);
                                            adaper.selectedPosition = currentPos;
                                            EffectData.EffectItem effectItem = new EffectData.EffectItem("scenes_" + currentPos, downloadPath.getPath(), "scenes_" + currentPos, "effect");
                                            if (adaper.effectChangeListener != null) {
                                                adaper.effectChangeListener.onEffectChanged(effectItem);
                                            }

                                            adaper.notifyDataSetChanged();
                                            adaper.downloadDialog.dismiss();
                                        }

                                    }

                                    @Override
                                    public final void onError(com.lzy.okgo.model.Response<File> response) {
                                        // On failure the dialog closes, the tagged request is
                                        // cancelled, the row returns to the download icon, its
                                        // state is cleared and any partial file is deleted.
                                        super.onError(response);
                                        adaper.downloadDialog.dismiss();
                                        com.lzy.okgo.OkGo.getInstance().cancelTag(Integer.valueOf(pos));
                                        holder.loadingView.setVisibility(View.GONE);
                                        holder.loadingView.stop();
                                        holder.downloadIcon.setVisibility(View.VISIBLE);
                                        holder.redPoint.setVisibility(View.GONE);
                                        PreferenceManager.getDefaultSharedPreferences(adaper.context).edit().putString("scenes_" + currentPos, null).apply();
                                        downloadingPositions.remove(currentPos);
                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }

                                        // The event is chosen by the server flag and by whether
                                        // the url at pos contains the same prefix that the first
                                        // encrypted thumbnail base starts with. Anything else
                                        // counts as the us event.
                                        if (AppConfig.useCnServer && adaper.sceneUrls.get(pos).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                            MobclickAgent.onEvent(adaper.context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                        } else {
                                            MobclickAgent.onEvent(adaper.context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                        }

                                        // Fall back to the configured url list for the next attempt
                                        if (AppConfig.useCnServer) {
                                            adaper.sceneUrls = AppConfig.cnSceneUrls;
                                        } else {
                                            adaper.sceneUrls = AppConfig.usSceneUrls;
                                        }

                                        // Marks the server as busy so the next download that takes
                                        // longer than 30 seconds shows the busy toast.
                                        AppConfig.serverBusy = true;
                                        // The redraw reads the cleared preference, so the row
                                        // shows its download icon again.
                                        adaper.notifyDataSetChanged();
                                    }

                                    @Override
                                    public final void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // percent is currentSize / totalSize * 100, rounded. For
                                        // example 1,500,000 of 6,000,000 bytes gives 25. A
                                        // totalSize of 0 makes the float division NaN or Infinity,
                                        // which Math.round turns into 0 or Integer.MAX_VALUE.
                                        int percent = Math.round(1.0F * (float) progress.currentSize / (float) progress.totalSize * 1.0F * 100.0F);
                                        progressBar.setProgress(percent);
                                        // The download counts as complete when the byte counts
                                        // match. Elapsed time uses whole seconds, so 12,800 ms
                                        // gives 12.
                                        if (progress.currentSize == progress.totalSize) {
                                            title.setText(adaper.context.getResources().getString(R.string.downloaded));
                                            long seconds = (System.currentTimeMillis() - start) / 1000L;
                                            // Up to 30 seconds the real value is reported. Longer
                                            // downloads are reported as "31", show the busy toast
                                            // if an earlier failure set serverBusy, send a timeout
                                            // event, switch to the AppConfig url list and set
                                            // serverBusy.
                                            if (seconds <= 30L) {
                                                MobclickAgent.onEvent(adaper.context, "download_time_live_sticker_para", String.valueOf(seconds));
                                            } else {
                                                MobclickAgent.onEvent(adaper.context, "download_time_live_sticker_para", "31");
                                                if (AppConfig.serverBusy) {
                                                    try {
                                                        ToastUtil.makeText(adaper.context, "The server is busy, please try later").show();
                                                    } catch (Exception ignored) {
                                                    }
                                                }

                                                if (AppConfig.useCnServer && adaper.sceneUrls.get(pos).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                    MobclickAgent.onEvent(adaper.context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                                } else {
                                                    MobclickAgent.onEvent(adaper.context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                                }

                                                if (AppConfig.useCnServer) {
                                                    adaper.sceneUrls = AppConfig.cnSceneUrls;
                                                } else {
                                                    adaper.sceneUrls = AppConfig.usSceneUrls;
                                                }

                                                AppConfig.serverBusy = true;
                                            }
                                        }

                                    }
                                });
                            }

                            // Copy of currentPos for the cancel listener.
                            int scenePos = currentPos;
                            // Cancel resets the row the same way as onError, but it neither
                            // deletes the partial file nor sends analytics.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    adaper.downloadDialog.dismiss();
                                    com.lzy.okgo.OkGo.getInstance().cancelTag(Integer.valueOf(pos));
                                    holder.loadingView.setVisibility(View.GONE);
                                    holder.loadingView.stop();
                                    holder.downloadIcon.setVisibility(View.VISIBLE);
                                    holder.redPoint.setVisibility(View.GONE);
                                    PreferenceManager.getDefaultSharedPreferences(adaper.context).edit().putString("scenes_" + scenePos, null).apply();
                                    downloadingPositions.remove(scenePos);
                                    adaper.notifyDataSetChanged();
                                }
                            });
                            // Every dismissal, whether from success, error or cancel, broadcasts
                            // start_sleep_timer, which pairs with the stop_sleep_timer broadcast
                            // sent when the dialog opens.
                            adaper.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialogInterface) {
                                    android.support.v4.content.LocalBroadcastManager.getInstance(adaper.context).sendBroadcast(new Intent("start_sleep_timer"));
                                }
                            });

                            // The request is already running, so if the dialog fails to show, the
                            // exception is dropped and the download carries on without it.
                            try {
                                adaper.downloadDialog.show();
                            } catch (Exception ignored) {
                            }

                            // Keep the sleep timer paused while the download dialog is open
                            android.support.v4.content.LocalBroadcastManager.getInstance(SceneAdapter.this.context).sendBroadcast(new Intent("stop_sleep_timer"));
                            // For rows past 12, the red-point key is set to "clear" once a
                            // download starts.
                            if (scenePos > 12) {
                                PreferenceManager.getDefaultSharedPreferences(SceneAdapter.this.context).edit().putString("scenes_red_point_" + scenePos, "clear").apply();
                            }
                        }

                    } else {
                        try {
                            ToastUtil.makeText(SceneAdapter.this.context, "No network").show();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        // One extra row for the clear-effect entry at position 0. For example, a sceneCount of 20
        // gives 21 rows, with scenes at positions 1 to 20.
        return AppConfig.sceneCount + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row uses the default view type, so all rows share one layout.
        return super.getItemViewType(position);
    }

    /**
     * Receives the chosen scene, or null when the clear-effect row is picked.
     */
    public interface EffectChangeListener {
        void onEffectChanged(EffectData.EffectItem item);
    }

    /**
     * Its view fields are filled by onCreateViewHolder, not by its constructor.
     */
    final class SceneViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public TextView nameText;
        public ImageView primeVideoIcon;
        public RotateLoading loadingView;
        public View redPoint;

        public SceneViewHolder(View itemView) {
            super(itemView);
        }
    }
}
