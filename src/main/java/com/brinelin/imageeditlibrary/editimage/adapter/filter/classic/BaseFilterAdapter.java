/*
 * Subclasses append to names after calling super() and supply makePreview and onFilterSelected;
 * the row count is simply names.size(). Previews are cached per position in a SparseArray and
 * requested lazily, the first time a position is bound without one. The work runs on a
 * single-thread executor that is created on demand. Each task remembers the executor it was queued
 * on, and its result is dropped on the main thread if pause() has since cleared or replaced that
 * executor.
 */
package com.brinelin.imageeditlibrary.editimage.adapter.filter.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A strip of filters over one thumbnail. Entry 0 is the original image. Each entry's preview is
 * rendered from the thumbnail on a background thread; pause() stops that work and release() also
 * frees the previews. A tap selects the entry, shows its name and hands it to onFilterSelected.
 */
public abstract class BaseFilterAdapter extends RecyclerView.Adapter<BaseFilterAdapter.Holder> {
    public TextView filterNameView;
    public View filterHintView;
    /**
     * Defaults to 0, the Original entry, which is highlighted until a tap or setSelectedPosition
     * changes it.
     */
    public int selectedPosition = 0;
    protected final Context context;
    protected final Bitmap thumbnail;
    /**
     * Index equals adapter position; index 0 is always "Original", and subclasses add their
     * entries after it.
     */
    protected final List<String> names = new ArrayList<String>();
    /**
     * Written only inside main-thread posts, so bind and cache updates never race.
     */
    private final SparseArray<Bitmap> previews = new SparseArray<Bitmap>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first preview request and again after pause(); the next request creates a
     * fresh executor, so previews resume after a pause.
     */
    private ExecutorService executor;

    protected BaseFilterAdapter(Context context, Bitmap thumbnail) {
        this.context = context;
        this.thumbnail = thumbnail;
        names.add("Original");
    }

    /** Renders entry position (never 0) over the thumbnail; runs on a background thread. */
    protected abstract Bitmap makePreview(int position);

    protected abstract void onFilterSelected(int position, String name);

    public void setFilterNameView(TextView view) {
        filterNameView = view;
    }

    /**
     * Only moves the highlight; unlike a tap, it neither shows the name nor calls
     * onFilterSelected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names.get(position));
        holder.itemView.setSelected(position == selectedPosition);
        Bitmap preview = previews.get(position);
        // While a preview is pending the row shows the plain thumbnail. Entry 0 always shows it,
        // because no preview is ever stored for position 0.
        holder.icon.setImageBitmap(preview != null ? preview : thumbnail);
        // A row rebound before its preview arrives queues another task for the same position; the
        // later result just overwrites the cached one.
        if (preview == null && position != 0) {
            requestPreview(position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than capturing it at bind time, because
                // rows can move after binding; NO_POSITION means the row is mid-removal.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = position;
                // Redraws every row so the old highlight clears and the new one appears.
                notifyDataSetChanged();
                showName(position);
                onFilterSelected(position, names.get(position));
            }
        });
    }

    private void showName(int position) {
        if (filterNameView != null) {
            filterNameView.setText(names.get(position));
            filterNameView.setVisibility(View.VISIBLE);
        }
        if (filterHintView != null) {
            // The hint is hidden for Original and shown for any real filter.
            filterHintView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void requestPreview(final int position) {
        // With no usable thumbnail nothing is queued, and rows keep whatever the fallback in
        // onBindViewHolder set.
        if (thumbnail == null || thumbnail.isRecycled()) {
            return;
        }
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Captured so the main-thread check below can tell whether pause() happened in between.
        final ExecutorService owner = executor;
        owner.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap preview;
                try {
                    // Catching Throwable also covers OutOfMemoryError and failures caused by
                    // shutdownNow's interrupt. The entry stays uncached and is requested again on
                    // its next bind.
                    preview = makePreview(position);
                } catch (Throwable e) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // executor is null or a newer instance once pause() has run, so stale
                        // results are discarded rather than cached.
                        if (owner != executor || preview == null) {
                            return;
                        }
                        previews.put(position, preview);
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /** Stops the preview work; previews already made are kept. */
    public void pause() {
        if (executor != null) {
            // shutdownNow interrupts the running task and drops queued ones; those tasks never
            // post a result.
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Stops the preview work and frees the previews. */
    public void release() {
        pause();
        // Only drops the references; the bitmaps are not recycled here.
        previews.clear();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            name = itemView.findViewById(R.id.filter_item_name);
        }
    }
}
