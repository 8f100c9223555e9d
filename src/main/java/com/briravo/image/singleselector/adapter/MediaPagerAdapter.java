/*
 * Binds a list of media paths to full-size pages, each an ImageViewTouch zoom view with a video
 * icon. Paths containing ".mp4" show the icon and turn zoom off, and their pages consume touches;
 * other paths hide the icon and allow zoom. Taps and touches are reported only as local
 * broadcasts: dismiss_share_anima for a single tap or for any touch on a video page, and
 * play_video for a tap on the icon.
 */
package com.briravo.image.singleselector.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briravo.image.singleselector.R;
import com.briravo.image.singleselector.view.imagezoom.ImageViewTouch;
import com.briravo.image.singleselector.view.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public final class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.MediaViewHolder> {
    Context context;
    public ArrayList<String> paths;
    /**
     * Overwritten on every bind, so it holds the most recently bound path, which is not
     * necessarily the page on screen.
     */
    String currentPath;

    public MediaPagerAdapter(Context context, ArrayList<String> paths) {
        this.paths = new ArrayList();
        this.context = context;
        // The list passed in replaces the empty one created above, and getItemCount reads its size
        // directly.
        this.paths = paths;
    }

    @Override
    public final int getItemCount() {
        return this.paths.size();
    }

    @Override
    public final MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false));
    }

    public final class MediaViewHolder
            extends RecyclerView.ViewHolder {
        public ImageViewTouch imageView;
        public ImageView videoIcon;

        /**
         * The zoom view is set to fit the screen with centered scaling once, when the holder is
         * created, rather than on every bind.
         */
        public MediaViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoIcon = view.findViewById(R.id.video_icon);

        }


    }

    @Override
    public final void onBindViewHolder(MediaViewHolder mediaViewHolder, final int position) {
        try {
            currentPath = this.paths.get(position);
            // The final copy fixes this page's path for the touch listener, since currentPath
            // changes as other pages bind.
            final String boundPath = currentPath;
            if (currentPath != null) {
                // Both branches set visibility, background and zoom, so a recycled holder does not
                // keep state from the other kind of page.
                if (currentPath.contains(".mp4")) {
                    mediaViewHolder.videoIcon.setVisibility(View.VISIBLE);
                    mediaViewHolder.videoIcon.setBackgroundResource(R.drawable.video_icon);
                    mediaViewHolder.imageView.setScaleEnabled(false);
                } else {
                    mediaViewHolder.videoIcon.setVisibility(View.GONE);
                    mediaViewHolder.videoIcon.setBackgroundResource(0);
                    mediaViewHolder.imageView.setScaleEnabled(true);
                }
                try {
                    // Glide shows a version at a tenth of the full size while the full image
                    // loads, then cross-fades to it. A failure here is ignored, so the page still
                    // gets its listeners.
                    Glide.with(context).load(currentPath).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .fitCenter()
                            .crossFade()
                            .thumbnail(0.1f)
                            .into(mediaViewHolder.imageView);
                } catch (Exception e) {

                }
                mediaViewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes the touch, which keeps zoom gestures off video
                        // pages.
                        if (boundPath.contains(".mp4")) {

                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_share_anima"));
                            return true;
                        }
                        // Non-video pages return false, so the zoom view still receives the touch.
                        return false;
                    }
                });
                // A single tap sends the same dismiss_share_anima broadcast as a touch on a video
                // page.
                mediaViewHolder.imageView.setSingleTapListener(new ImageViewTouch.SingleTapListener() {
                    @Override
                    public void onSingleTap() {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss_share_anima"));
                    }
                });
                mediaViewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The play_video intent carries no path; the receiver must find out which
                        // page is meant some other way.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("play_video"));
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
