/*
 * Shows a grid of downloadable stickers and tracks each one's download and selection state. Each
 * adapter position maps to effect id position + 12. That id names the SharedPreferences key, the
 * folder under the effect directory and the zip requested from the server. onBindViewHolder
 * reconciles the stored key with whether that folder exists; a click then either selects a
 * downloaded sticker and reports it to the EffectChangeListener, or starts an OkGo download behind
 * a modal dialog. The download callbacks extract the zip, update the key and toggle
 * AppConfig.serverBusy; after an error or a download slower than 30 seconds they also swap
 * activeUrls to the other server list for later requests.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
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

/**
 * Keeps no list of data items: three arrays indexed by adapter position are the data, and the item
 * count comes from thumbResIds alone, so cnServerUrls and usServerUrls must hold at least as many
 * entries as there are thumbnails (each holds 29).
 */
public final class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating, preferences, toasts, analytics and the download dialog; onBindViewHolder
     * swaps in the application context when it is null.
     */
    public Context context;
    /**
     * Directory holding the extracted stickers; a sticker counts as downloaded only while a folder
     * named 50109_<id> exists directly inside it.
     */
    File cacheDir;
    /**
     * Adapter position of the highlighted sticker, or -1 for none; set by a click on a downloaded
     * item or by a finished download, and reset by clearSelection.
     */
    public int selectedPosition = -1;

    /**
     * One thumbnail per position, ids 12 to 40 in order, so the entry at position p is the artwork
     * for effect id p + 12; its length of 29 is the item count.
     */
    public int[] thumbResIds =
            {R.drawable.sticker_50109_12, R.drawable.sticker_50109_13, R.drawable.sticker_50109_14,
                    R.drawable.sticker_50109_15, R.drawable.sticker_50109_16, R.drawable.sticker_50109_17,
                    R.drawable.sticker_50109_18, R.drawable.sticker_50109_19, R.drawable.sticker_50109_20,
                    R.drawable.sticker_50109_21, R.drawable.sticker_50109_22, R.drawable.sticker_50109_23,
                    R.drawable.sticker_50109_24, R.drawable.sticker_50109_25, R.drawable.sticker_50109_26,
                    R.drawable.sticker_50109_27, R.drawable.sticker_50109_28, R.drawable.sticker_50109_29,
                    R.drawable.sticker_50109_30, R.drawable.sticker_50109_31, R.drawable.sticker_50109_32,
                    R.drawable.sticker_50109_33, R.drawable.sticker_50109_34, R.drawable.sticker_50109_35,
                    R.drawable.sticker_50109_36, R.drawable.sticker_50109_37, R.drawable.sticker_50109_38,
                    R.drawable.sticker_50109_39, R.drawable.sticker_50109_40};

    /**
     * The entries are indexed by adapter position and are decoded with StringCrypto.decrypt just
     * before a request.
     */
    String[] cnServerUrls =
            {"Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3k2Ak7QqGyxTQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nLCdTWqqAh4g==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nAdV5f3yhtRw==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ka87LhSIiKow==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNJ1/Eb0nApw==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQOqMnDjSlyw==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nmo/ts38lHcw==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kQdHTYHupq6g==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lKpjdA/29oGA==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l7b3+3iz+grw==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ljTyEy2kGMjg==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m/Ic2O9ilE2Q==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lHx5gDCo5alQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nrCFYjj5Y52w==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lfmZlIR07oPg==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mb6ivO8K6aSg==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lmYSQWr3yw8A==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mbKHwEit/qmQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3lsQuQ6CCXDng==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kjhlb7OykM/g==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3mNlTeTGBbHaQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3ndembF+hEAug==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3l+wqXPgnCqag==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nYJ1jeH6BjTA==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3m6OEqeDLGo4Q==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3naJntbOqGbHQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3kfOswo1MJAqQ==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nSN8lywwYbIA==",
                    "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayVfqMUQC+TE0PBhWFGZ6qtM4m0XSncPL3nCmR+GrhwXZg=="};

    /**
     * Same layout as cnServerUrls, one encrypted entry per position, used whenever this array is
     * the one activeUrls points at.
     */
    String[] usServerUrls =
            {"g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEM4hk0GsXl1yQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEOPdhWArAnIZQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEM0Xhid8B3FCw==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEOpNMlqjXCflQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEO2jEAdbE6GZA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEP2KmDSzup2TQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEP9ySYScQc4hw==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPKNypF8LG+aQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPHaYcgcXQRbg==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEM1PeP0xmvNsQ==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPsY/Hxfz/n5g==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEP0TphyywwrGw==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPz5c7V9RD8TA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENgAJSx6V3c7w==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEMD/nzvgllCZA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEMg2zigmlaLQw==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENEJgdTJ93KLA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENPGjmztIACGA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEO5sFYi6n6duA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPlEGB22QjNGg==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEOdeHyuLjUzEw==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENPX9zKgVTDhg==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPP0TqRByUQCA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPwDs615gcylA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEMxxcK7Ii4AoA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcEPWdQZntp73Pg==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENsSUwSI9fbOA==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENutVrkPa1ENg==",
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMX+N701x9q0e6NRykrJ+q6MPrTzwOUcENSTTrXgeIq5Q=="};

    /**
     * Only ever assigned one of the two array references themselves, which lets the callbacks use
     * identity checks to tell which set is current; changing it affects only requests started
     * afterwards.
     */
    String[] activeUrls;

    /**
     * Optional; receives the EffectItem of each sticker selected by a click or by a finished
     * download, and nothing is sent while it is null.
     */
    EffectChangeListener effectChangeListener;

    /**
     * The most recent download dialog, shared by all rows; onBindViewHolder checks whether it is
     * showing to decide if a downloading mark is still live, and each new download replaces it.
     */
    public Dialog downloadDialog;

    /**
     * AppConfig.useCnServer is read only here; afterwards activeUrls moves only through the
     * fallback swaps in the download callbacks.
     */
    public StickerAdapter(Context context) {
        this.context = context;
        cacheDir = new File(EffectStorage.getEffectDirPath());
        // Pick the initial server set; a failed or slow download switches to the other one
        if (AppConfig.useCnServer) {
            activeUrls = cnServerUrls;
        } else {
            activeUrls = usServerUrls;
        }
    }

    /**
     * Returns the base class value, so every row shares one view type and one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return thumbResIds.length;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnEffectChangeListener(EffectChangeListener effectChangeListener) {
        this.effectChangeListener = effectChangeListener;
    }

    /**
     * Clears the highlight and redraws every row, which also reruns the state reconciliation in
     * onBindViewHolder for each visible item.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Inflates one row and caches its child views in the holder, so binding does not repeat the
     * findViewById lookups.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
        EffectViewHolder holder = new EffectViewHolder(itemView);
        holder.thumbImage = itemView.findViewById(R.id.effect_thumb_image);
        holder.rootView = itemView.findViewById(R.id.effect_root);
        holder.imagePanel = itemView.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = itemView.findViewById(R.id.download_icon);
        holder.progressBar = itemView.findViewById(R.id.progress_bar);
        holder.titleText = itemView.findViewById(com.google.android.material.R.id.unlabeled);
        holder.primeIcon = itemView.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Each bind sets the highlight, the stored state and the row's spinner and icon from scratch,
     * because a recycled holder still shows whatever its previous position left on it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // The context field may have been cleared; the fallback keeps the preference calls below
        // working.
        if (context == null) {
            context = iCameraApplication.getAppContext();
        }
        // A failure to load the thumbnail is ignored, so the row still binds its state and click
        // handler.
        try {
            viewHolder.thumbImage.setBackgroundResource(thumbResIds[position]);
        } catch (Exception e) {

        }
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        // Position 0 maps to id 12 and position 28 to id 40, matching the sticker_50109_12 to _40
        // thumbnails; the same id names the folder, the preference key and the zip.
        final int effectId = position + 12;

        // For position 3 this is <cacheDir>/50109_15.
        File file = new File(cacheDir + File.separator + "50109_" + effectId);
        // The directory on disk decides the stored state. Every bind rewrites the key from it,
        // except that a "downloading" mark is kept while the download dialog is up.
        if (file.exists() && file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId,
                    "downloaded").apply();
        } else if (downloadDialog == null || !downloadDialog.isShowing()
                || !"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null))) {
            // Storing null for a key is the same as removing it, so later reads return the default
            // null; this clears a downloading mark that is left over once its dialog has gone
            // away.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
        }

        // Three states are recognised: downloading shows the spinner, downloaded hides both the
        // spinner and the download icon, and anything else, including null, shows the download
        // icon.
        String state = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId, null);
        if (state != null && state.equals("downloading")) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.progressBar.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else if (state != null && state.equals("downloaded")) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // The listener reads the preference and the folder again at click time instead of trusting
        // the state seen at bind, because a download or a deletion may have happened since.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String localState = PreferenceManager.getDefaultSharedPreferences(context).getString("50109_" + effectId,
                        null);
                File localFile = new File(cacheDir + File.separator + "50109_" + effectId);
                // Selecting needs both the downloaded mark and the folder; if the folder has been
                // removed, the mark is wiped and the highlight dropped, so the next bind shows the
                // download icon.
                if (localState != null && localState.equals("downloaded")) {
                    if (localFile.exists() && localFile.isDirectory()) {
                        selectedPosition = position;
                        // The key is passed as both the first and the third argument, the folder
                        // path as the second, and the literal effect as the fourth.
                        EffectData.EffectItem effectItem = new EffectData.EffectItem("50109_" + effectId, localFile.getPath(), "50109_" + effectId, "effect");
                        if (effectChangeListener != null) {
                            effectChangeListener.onEffectChanged(effectItem);
                        }
                        // Redraws all rows so the old highlight disappears and the new one is
                        // drawn.
                        notifyDataSetChanged();
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId, null).apply();
                        clearSelection();
                    }
                } else {
                    // An offline click only shows a toast and changes no state.
                    if (AppConfig.isNetworkAvailable(context)) {
                        // Only a null state starts a download; a click while the key reads
                        // downloading does nothing, so the same sticker is not requested twice.
                        if (localState == null) {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.progressBar.start();
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            // The mark is written before the request starts, so a rebind during
                            // the download keeps the spinner as long as downloadDialog is showing.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + effectId,
                                    "downloading").apply();

                            // Taken at click time, so the elapsed time measured in
                            // downloadProgress also covers building the dialog and starting the
                            // request.
                            final long start = System.currentTimeMillis();
                            // Same value as effectId, captured for use inside the callbacks.
                            final int index = effectId;

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View layout = View.inflate(context, R.layout.dialog_download, null);
                            ImageView logo = layout.findViewById(R.id.logo);
                            ImageView cancel = layout.findViewById(androidx.appcompat.R.id.progress_circular);
                            TextView percent = layout.findViewById(com.google.android.material.R.id.search_close_btn);
                            NumberProgressBar progressBar = layout.findViewById(R.id.number_bar);

                            builder.setView(layout);
                            // With cancelable off, the back button and outside taps do not close
                            // it; it closes through the cancel view, onSuccess or onError.
                            builder.setCancelable(false);
                            // Stored in the shared field before the request starts, so the
                            // callbacks and the bind check both see this dialog.
                            downloadDialog = builder.create();
                            logo.setImageResource(thumbResIds[position]);

                            // Decrypts this position's entry from the currently active array and
                            // appends the zip path (stickers/50109_12.zip for position 0). The
                            // response is saved as 50109_<id>.zip in a folder under the public
                            // Downloads directory. The request is tagged with the position so
                            // cancelTag can abort it.
                            OkGo.<File>get(AppConfig.serverUrl(StringCrypto.decrypt(activeUrls[position]), "stickers/50109_" + index + ".zip")).tag(position).execute(new FileCallback(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "os13camera", "50109_" + index + ".zip") {
                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                                    // Only a successful response is handled: the zip is extracted,
                                    // marked downloaded and then deleted, which leaves only the
                                    // extracted folder for the bind check.
                                    if (response.isSuccessful()) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                        viewHolder.progressBar.stop();
                                        String path = response.body().getAbsolutePath();
                                        String name = "50109_" + index;
                                        // Extraction runs before the downloaded mark is written,
                                        // so the mark is set only after EffectRegistry.extract
                                        // returns.
                                        EffectRegistry.extract(path);
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" +
                                                index, "downloaded").apply();

                                        File file = response.body();
                                        if (file != null && file.exists()) {
                                            // Once the zip is deleted, the downloaded state rests
                                            // only on the folder; if that folder is missing at the
                                            // next bind, the key is cleared.
                                            file.delete();
                                        }
                                        // A success clears the busy flag, so the next slow
                                        // download counts as a first one again and shows no toast.
                                        AppConfig.serverBusy = false;
                                        // Expects extraction to have produced a folder with this
                                        // name under cacheDir, the same place onBindViewHolder and
                                        // the click handler look.
                                        File localFile = new File(cacheDir + File.separator + "50109_" + index);
                                        // The finished sticker is selected at once, just as a
                                        // click on an already downloaded sticker would select it.
                                        selectedPosition = position;
                                        EffectData.EffectItem effectItem = new EffectData.EffectItem("50109_" + index, localFile.getPath(), "50109_" + index, "effect");
                                        if (effectChangeListener != null) {
                                            effectChangeListener.onEffectChanged(effectItem);
                                        }
                                        StickerAdapter.this.notifyDataSetChanged();
                                        // Dismissing sends the start_sleep_timer broadcast
                                        // registered below.
                                        downloadDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(com.lzy.okgo.model.Response<File> response) {
                                    super.onError(response);
                                    downloadDialog.dismiss();
                                    OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + index, null).apply();

                                    // Removes any partly written file.
                                    File file = response.body();
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }

                                    // Classifies the failure by whether the entry just used
                                    // carries the prefix shared by every cnServerUrls entry,
                                    // checked before the swap below; when useCnServer is false the
                                    // us event is always sent.
                                    if (AppConfig.useCnServer && activeUrls[position].contains(
                                            "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                        MobclickAgent.onEvent(context,
                                                "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                    } else {
                                        MobclickAgent.onEvent(context,
                                                "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                    }
                                    // Fall back to the other server set for the next attempt
                                    if (activeUrls == cnServerUrls) {
                                        activeUrls = usServerUrls;
                                    } else {
                                        activeUrls = cnServerUrls;
                                    }
                                    // Marks the server busy, so the next download that takes
                                    // longer than 30 seconds also shows the busy toast.
                                    AppConfig.serverBusy = true;
                                    // Rebinds every row; with the key cleared, this sticker shows
                                    // the download icon again.
                                    StickerAdapter.this.notifyDataSetChanged();
                                }

                                @Override
                                public void downloadProgress(com.lzy.okgo.model.Progress progress) {
                                    super.downloadProgress(progress);
                                    float fl = progress.currentSize * 1.0f / progress.totalSize * 1.0f;
                                    float rate = fl * 100;
                                    int p = Math.round(rate);
                                    progressBar.setProgress(p);
                                    if (progress.currentSize == progress.totalSize) {
                                        percent.setText(context.getResources().getString(R.string.downloaded));
                                        long end = System.currentTimeMillis();
                                        // Whole seconds, rounded down: 30999 ms gives 30 and stays
                                        // in the first branch, while 31000 ms gives 31 and takes
                                        // the slow branch.
                                        long minus = (end - start) / 1000;
                                        if (minus <= 30) {
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", String.valueOf(
                                                    minus));
                                        } else {
                                            // Every time above 30 seconds is reported as 31, which
                                            // caps the range of event values.
                                            MobclickAgent.onEvent(context, "download_time_live_sticker_para", "31");
                                            // The toast appears only if the flag was already set,
                                            // by an earlier error or slow download with no success
                                            // since (as far as this class sets it); a first slow
                                            // download only sets the flag.
                                            if (AppConfig.serverBusy) {
                                                try {
                                                    ToastUtil.makeText(context,
                                                            "The server is busy, please try later").show();
                                                } catch (Exception e) {

                                                }
                                            }
                                            // Same classification as in onError; a download that
                                            // completes slowly is counted as a timeout for the
                                            // server set it came from.
                                            if (AppConfig.useCnServer && activeUrls[position].contains(
                                                    "Exc3HNWXe3n91gtHZYKZk6juUs")) {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_cn_server_timeout_para", AppConfig.eventLabel);
                                            } else {
                                                MobclickAgent.onEvent(context,
                                                        "download_from_us_server_timeout_para", AppConfig.eventLabel);
                                            }
                                            // Slow download: use the other server set next time
                                            if (activeUrls == cnServerUrls) {
                                                activeUrls = usServerUrls;
                                            } else {
                                                activeUrls = cnServerUrls;
                                            }
                                            // The swap changes only which array later clicks
                                            // decrypt from; this request's URL was already built.
                                            AppConfig.serverBusy = true;
                                        }
                                    }
                                }
                            });

                            // Cancel repeats onError's cleanup without the analytics event or the
                            // server swap, so a user cancel does not count against the server.
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    downloadDialog.dismiss();
                                    // Integer.valueOf(position) equals the autoboxed tag given to
                                    // the request, so this aborts only downloads started from this
                                    // position.
                                    OkGo.getInstance().cancelTag(Integer.valueOf(position));
                                    viewHolder.progressBar.setVisibility(View.GONE);
                                    viewHolder.progressBar.stop();
                                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("50109_" + index, null).apply();
                                    notifyDataSetChanged();
                                }
                            });
                            // Pairs with the stop_sleep_timer broadcast sent after show: every
                            // dismissal, whether from success, error or cancel, sends
                            // start_sleep_timer.
                            downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(
                                            "start_sleep_timer"));
                                }
                            });

                            // A failure to show is swallowed; the request above is already running
                            // and the stop_sleep_timer broadcast is still sent.
                            try {
                                downloadDialog.show();
                            } catch (Exception e) {

                            }
                            // Sent once for each started download and matched by the start
                            // broadcast when the dialog is dismissed.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_sleep_timer"));
                        }
                    } else {
                        try {
                            ToastUtil.makeText(context, "No network").show();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * Plain holder whose fields are filled in by onCreateViewHolder; it adds no behaviour of its
     * own.
     */
    final class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public TextView titleText;
        public ImageView primeIcon;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for the selected sticker; it fires when a downloaded item is clicked and after a
     * successful download, both with an EffectItem built the same way.
     */
    public interface EffectChangeListener {
        void onEffectChanged(EffectData.EffectItem effectItem);
    }
}
