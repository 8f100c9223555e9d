/*
 * Shows a fixed number of downloadable effects, each keyed by a file name taken from its decrypted
 * download URL. Binding checks a per-name SharedPreferences tag ("downloaded", "downloading" or
 * absent) against whether the matching folder exists under the effect directory, then sets the
 * spinner, download icon, red "new" dot and selection highlight. Tapping an undownloaded row opens
 * a dialog and fetches a zip with OkGo. Success extracts the zip, tags the row "downloaded",
 * selects it and notifies the listener; error or cancel clears the tag. updateEffects must fill
 * the URL and name lists first, and the binding and click callbacks share selectedPosition, the
 * lists and downloadDialog.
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
import com.briravo.base.common.crypto.StringCrypto;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * The row count always comes from AppConfig.effectCount, so rows exist before the lists are
 * filled; each list is read only after its size matches that count.
 */
public final class EffectAdapter2 extends RecyclerView.Adapter {

    /**
     * Null until setOnEffectChangeListener is called; every use checks for null first.
     */
    OnEffectChangeListener effectChangeListener;
    public Context context;
    /**
     * -1 means no row is selected; binding compares it with each position to choose the
     * highlighted background.
     */
    public int selectedPosition = -1;
    /**
     * Holds encrypted URL strings that are decrypted with StringCrypto only at use. The list is
     * replaced by updateEffects and by the fallback lists after a failed or slow download, so it
     * can change while a download runs.
     */
    ArrayList<String> downloadUrls = new ArrayList<>();
    ArrayList<String> thumbUrls = new ArrayList<>();
    /**
     * Each entry is the last path segment of a decrypted URL without its extension; it serves both
     * as the SharedPreferences key and as the folder name under effectDir.
     */
    public ArrayList<String> fileNames = new ArrayList<>();
    File effectDir;

    /**
     * The views are assigned in onCreateViewHolder after the holder is built, so none of them is
     * set inside this constructor.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rootView, imagePanel;
        public RotateLoading progressBar;
        public ImageView downloadIcon;
        public ImageView primeVideo;
        public ImageView thumbImage;
        public TextView label;
        public View redPoint;
        public EffectViewHolder(View view) {
            super(view);
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;

        // Red-point keys are one-based, so position 0 reads and writes "new_red_point_1".
        int temp = position + 1;
        if (this.context == null) this.context = iCameraApplication.getAppContext();
        // A thumbnail URL is loaded only when the thumbnail list is complete. The 0.2f thumbnail
        // loads a fifth-size preview first, and ic_smile covers both loading and failure.
        if (this.thumbUrls.size() == AppConfig.effectCount) Glide.with(this.context).load(this.thumbUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(viewHolder.thumbImage); else viewHolder.thumbImage.setImageResource(R.drawable.ic_smile);

        if (position == this.selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Clearing to 0 is needed because a recycled holder could still carry the selected
            // background.
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        if (this.fileNames.size() == AppConfig.effectCount) {
            String fileName = fileNames.get(position);
            File file = new File(effectDir + File.separator + fileName);

            // The disk state is the source of truth. An existing directory forces "downloaded",
            // and anything else writes null, except that "downloading" is kept while the
            // download dialog is showing, so a rebind during a download keeps the progress state.
            if (file.exists() && file.isDirectory()) PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(fileName, "downloaded").apply();
            else if (downloadDialog == null || !downloadDialog.isShowing() || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString(fileName, null))) PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(fileName, null).apply();

            // The tag is read again after reconciliation. Writing null removes the key, so an
            // absent tag means the effect still needs downloading.
            String downloadTag = PreferenceManager.getDefaultSharedPreferences(this.context).getString(fileName, null);
            if (downloadTag != null) {
                if (downloadTag.equals("downloaded")) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.progressBar.stop();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);

                } else if (downloadTag.equals("downloading")) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.start();
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);

                // Only the first newEffectCount positions can show the dot; with newEffectCount 3,
                // positions 0 to 2 show it until their key holds "clear".
                if (AppConfig.newEffectCount != 0 && position < AppConfig.newEffectCount) {
                    String tag = PreferenceManager.getDefaultSharedPreferences(this.context).getString("new_red_point_" + temp, "");
                    if (tag.equals("clear")) {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        viewHolder.redPoint.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.redPoint.setVisibility(View.GONE);
                }
            }
        }

        // A new listener is attached on every bind. It captures this bind's position and holder,
        // and the download callbacks below update that holder directly.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                // Taps do nothing until updateEffects has filled fileNames to the full count.
                if (fileNames.size() == AppConfig.effectCount==false) {
                    return;
                }

                String fileName = fileNames.get(position);
                final String downloadTag = PreferenceManager.getDefaultSharedPreferences(context).getString(fileName, null);
                File file = new File(effectDir + File.separator + fileName);
                // This branch also catches "downloading". With that tag, the null check below
                // fails and the tap only returns, so repeated taps during a download start
                // nothing.
                if (downloadTag == null || downloadTag.equals("downloaded")==false) {
                    // download begin
                    if (AppConfig.isNetworkAvailable(context) == false) {
                        try {
                            ToastUtil.makeText(context, "No network").show();
                        }catch (Exception o){}
                        return;
                    }


                    if (downloadTag == null) {
                        // not downloaded
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.start();
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.redPoint.setVisibility(View.GONE);
                        // The tag is written before the request so that a rebind shows the
                        // spinner. The reconciliation in onBindViewHolder keeps "downloading" only
                        // while downloadDialog is showing.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, "downloading").apply();

                        // Captured here so that downloadProgress can report how long the whole
                        // download took.
                        long startTime = System.currentTimeMillis();

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);

                        final View v = View.inflate(context, R.layout.dialog_download, null);
                        ImageView logo = v.findViewById(R.id.logo);
                        // These lookups use ids from the appcompat and material libraries as they
                        // appear in dialog_download; the cancel view and the status text depend on
                        // them.
                        ImageView cancel = v.findViewById(androidx.appcompat.R.id.progress_circular);
                        TextView downloadText = v.findViewById(com.google.android.material.R.id.search_close_btn);
                        NumberProgressBar dialog_process = v.findViewById(R.id.number_bar);

                        builder.setView(v);
                        // A non-cancelable dialog stays open until the cancel view or one of the
                        // callbacks dismisses it.
                        builder.setCancelable(false);
                        // Stored in the shared field, which onBindViewHolder reads; a later
                        // download replaces it.
                        downloadDialog = builder.create();

                        if (thumbUrls.size() == AppConfig.effectCount) Glide.with(context).load(thumbUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter().crossFade().placeholder(R.drawable.ic_smile).error(R.drawable.ic_smile).thumbnail(0.2f).into(logo); else logo.setImageResource(R.drawable.ic_smile);


                        int intValue = position;
                        // A request is sent only when a URL exists for this position. It is tagged
                        // with the position so that cancelTag(position) can stop it, and it saves
                        // to os13camera/<fileName>.zip in the public Downloads folder.
                        if (downloadUrls.size() > 0 && downloadUrls.size() > intValue) {
                            ((GetRequest) com.lzy.okgo.OkGo.get(StringCrypto.decrypt(downloadUrls.get(intValue))).tag(intValue)).execute(new com.lzy.okgo.callback.FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", fileName + ".zip") {
                                @Override
                                public final void onSuccess(com.lzy.okgo.model.Response<File> file) {
                                    // The views and tag change only for a successful response.
                                    if (file.isSuccessful()) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        viewHolder.downloadIcon.setVisibility(View.GONE);

                                        // The zip is handed to EffectRegistry.extract before the
                                        // row is tagged "downloaded", and the zip itself is
                                        // deleted afterwards.
                                        EffectRegistry.extract(file.body().getAbsolutePath());

                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, "downloaded").apply();

                                        File result = file.body();
                                        if (result != null && result.exists()) result.delete();

                                        // A completed download resets the flag that onError and
                                        // the slow-download branch set.
                                        AppConfig.serverBusy = false;

                                        File effectFolder = new File(effectDir + File.separator + fileName);
                                        // A finished download selects its own row, and the
                                        // listener receives the new folder path as for a normal
                                        // tap.
                                        selectedPosition = position;
                                        EffectData.EffectItem effectItem = new EffectData.EffectItem(fileName, effectFolder.getPath(), fileName, "effect");
                                        if (effectChangeListener != null) {
                                            effectChangeListener.onEffectChanged(effectItem);
                                        }
                                        // The whole list is refreshed because the highlight may
                                        // move away from another row.
                                        EffectAdapter2.this.notifyDataSetChanged();
                                        downloadDialog.dismiss();
                                    }
                                }


                                @Override
                                public final void onError(com.lzy.okgo.model.Response<File> response) {
                                    super.onError(response);

                                    // The dialog's dismiss listener sends start_sleep_timer, just
                                    // as it does after success or cancel.
                                    downloadDialog.dismiss();

                                    // Cancelling by the position tag drops any request still
                                    // registered for this row.
                                    com.lzy.okgo.OkGo.getInstance().cancelTag(position);

                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    viewHolder.redPoint.setVisibility(View.GONE);

                                    // With the key removed, the next bind shows the download icon
                                    // again.
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, null).apply();

                                    File result = response.body();
                                    if (result != null && result.exists()) result.delete();

                                    // The event name depends on the CN-server flag and on whether
                                    // the stored, still-encrypted URL contains the marker
                                    // substring.
                                    if (AppConfig.useCnServer && downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                    } else {
                                        MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                    }

                                    //fall back
                                    if (AppConfig.useCnServer) downloadUrls = AppConfig.fallbackUrlsCn; else downloadUrls = AppConfig.fallbackUrlsUs;

                                    // Because downloadUrls now points to the fallback list, the
                                    // next tap on any row downloads from it, and the set flag lets
                                    // a later slow download show the busy toast.
                                    AppConfig.serverBusy = true;
                                    EffectAdapter2.this.notifyDataSetChanged();
                                }


                                @Override
                                public final void downloadProgress(Progress progress) {
                                    super.downloadProgress(progress);
                                    // This converts bytes to a whole percentage; for example,
                                    // 512000 of 2048000 bytes gives 0.25 × 100 = 25.
                                    int productIndex = Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f);
                                    dialog_process.setProgress(productIndex);
                                    // The slow-download check runs here, when the last bytes
                                    // arrive, rather than in onSuccess.
                                    if (progress.currentSize == progress.totalSize) {
                                        downloadText.setText(context.getResources().getString(R.string.downloaded));

                                        // Integer division truncates, so 45900 ms becomes 45
                                        // seconds.
                                        long duration = (System.currentTimeMillis() - startTime) / 1000;
                                        // Durations over 30 seconds are all reported as "31". A
                                        // slow download also switches to the fallback URLs and
                                        // sets serverBusy, so the next slow download shows
                                        // the busy toast.
                                        if (duration <= 30) {
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(duration));
                                        } else {
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                            // The toast appears only if an earlier error or slow
                                            // download left serverBusy set.
                                            if (AppConfig.serverBusy) {
                                                try {
                                                    ToastUtil.makeText(context, "The server is busy, please try later").show();
                                                }catch (Exception e){}
                                            }

                                            if (AppConfig.useCnServer && downloadUrls.get(position).contains("Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context, "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                            } else {
                                                MobclickAgent.onEvent(context, "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                            }

                                            //fall back
                                            if (AppConfig.useCnServer) downloadUrls = AppConfig.fallbackUrlsCn; else downloadUrls = AppConfig.fallbackUrlsUs;

                                            AppConfig.serverBusy = true;
                                        }
                                    }
                                }
                            });
                        }

                        // Cancel resets the row like onError does, but it sends no analytics event
                        // and keeps the current URLs.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                downloadDialog.dismiss();

                                com.lzy.okgo.OkGo.getInstance().cancelTag(position);

                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.progressBar.stop();
                                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                viewHolder.redPoint.setVisibility(View.GONE);

                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, null).apply();
                                EffectAdapter2.this.notifyDataSetChanged();
                            }
                        });


                        // Every dismissal sends start_sleep_timer, which pairs with the
                        // stop_sleep_timer broadcast sent when the dialog opens.
                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("start_sleep_timer"));
                            }
                        });

                        // Any exception from show is swallowed, and stop_sleep_timer is still
                        // broadcast afterwards.
                        try {
                            downloadDialog.show();
                        }catch (Exception e){}

                        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));


                        //remove tag
                        if (AppConfig.newEffectCount != 0 && position < AppConfig.newEffectCount) {
                            // Starting a download marks the new item as seen, so its dot stays
                            // hidden on later binds.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("new_red_point_" + temp, "clear").apply();
                        }
                    }
                    // The return ensures that starting a download, or tapping during one, never
                    // selects the row.
                    return; // download end
                } else {
                    // effect folder is missing
                    if (file.exists()==false || file.isDirectory()==false) {
                        // A row tagged "downloaded" whose folder is gone is deselected and
                        // untagged; the next bind's reconciliation then shows the download icon.
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(fileName, null).apply();
                        return;
                    }
                }

                // select item
                selectedPosition = position;
                // The item carries the file name twice, the folder path and the type "effect", the
                // same shape as after a fresh download.
                EffectData.EffectItem effectItem = new EffectData.EffectItem(fileName, file.getPath(), fileName, "effect");
                if (EffectAdapter2.this.effectChangeListener != null) {
                    EffectAdapter2.this.effectChangeListener.onEffectChanged(effectItem);
                }
                EffectAdapter2.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The effect directory is resolved once here, and every binding and click builds its paths
     * from it.
     */
    public EffectAdapter2(Context context) {
        super();
        this.context = context;
        effectDir = new File(EffectStorage.getEffectDirPath());
    }

    @Override
    public final int getItemViewType(int position) {
        // All rows share one layout, so the view type is always the default.
        return super.getItemViewType(position);
    }

    @Override
    public final int getItemCount() {
        // The count stays fixed even while the lists are empty, so rows show placeholders until
        // the data arrives.
        return AppConfig.effectCount;
    }

    public final void setOnEffectChangeListener(OnEffectChangeListener listener) {
        this.effectChangeListener = listener;
    }

    /**
     * Resetting to -1 and refreshing removes the highlight from every row.
     */
    public final void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * The call returns early once all three lists match the count, so only the first complete data
     * set applies. CN or US lists are chosen by useCnServer and stored by reference, not copied.
     */
    public final void updateEffects(ArrayList<String> downloadUrls_CN, ArrayList<String> downloadUrls_US, ArrayList<String> thumbUrls_CN, ArrayList<String> thumbUrls_US) {
        if (this.downloadUrls.size() == AppConfig.effectCount && this.thumbUrls.size() == AppConfig.effectCount && this.fileNames.size() == AppConfig.effectCount) return;

        this.fileNames.clear();
        if (AppConfig.useCnServer) {
            this.downloadUrls = downloadUrls_CN;
            this.thumbUrls = thumbUrls_CN;
        } else {
            this.downloadUrls = downloadUrls_US;
            this.thumbUrls = thumbUrls_US;
        }
        // If the chosen URL list is not the full length, fileNames stays empty and rows ignore
        // taps.
        if (this.downloadUrls.size() == AppConfig.effectCount) {
            for (int i = 0; i < this.downloadUrls.size(); i++) {
                String item = StringCrypto.decrypt(this.downloadUrls.get(i)).toString().trim();
                // The name lies between the last separator and the last dot; for example,
                // ".../fx/glow.zip" gives "glow". Each decrypted URL must therefore end in a name
                // with an extension.
                String substring = item.substring(item.lastIndexOf(File.separator) + 1, item.lastIndexOf("."));
                this.fileNames.add(substring);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent for its layout parameters but not attached, as
        // RecyclerView requires.
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        viewHolder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        viewHolder.rootView = view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);

        viewHolder.progressBar = view.findViewById(R.id.progress_bar);

        viewHolder.label = view.findViewById(com.google.android.material.R.id.unlabeled);

        viewHolder.redPoint = view.findViewById(R.id.red_point);

        viewHolder.primeVideo = view.findViewById(R.id.prime_video);

        return viewHolder;
    }

    /**
     * Null until the first download starts; onBindViewHolder checks it for null and for isShowing
     * before keeping a "downloading" tag.
     */
    public Dialog downloadDialog;

    /**
     * Called on a tap on a downloaded effect and after a successful download, each time with the
     * same item shape.
     */
    public interface OnEffectChangeListener {
        void onEffectChanged(EffectData.EffectItem result);
    }
}
