/*
 * Binds a list of Folder entries to RecyclerView rows, each showing a name, a count text and a
 * thumbnail of its first image. Row 0 takes its images from the shared FavoriteStore.favorites
 * list instead of its own folder, and only that row shows the album text and favorite tag. A tap
 * on a row stores the tapped position in selectedIndex, redraws every row and then passes the
 * Folder to the FolderSelectListener set through setOnFolderSelectListener.
 */
package com.briravo.image.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briravo.image.singleselector.R;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.entry.Folder;
import com.briravo.image.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private ArrayList<Folder> entries;
    private LayoutInflater inflater;
    /**
     * When true, the constructor uses initialIndex as the starting selectedIndex; otherwise the
     * selection starts at 0.
     */
    private boolean useInitialSelection;
    /**
     * Package-private so the click handler can update it. It holds the adapter position of the
     * last tapped row, which is -1 (RecyclerView.NO_POSITION) if the row had left the adapter when
     * it was tapped.
     */
    int selectedIndex = 0;
    private Context context;
    FolderSelectListener listener;

    public FolderAdapter(Context context, ArrayList<Folder> entries, boolean useInitialSelection, int initialIndex) {
        this.context = context;
        this.entries = entries;
        this.inflater = LayoutInflater.from(context);
        this.useInitialSelection = useInitialSelection;
        if (this.useInitialSelection) {
            this.selectedIndex = initialIndex;
            return;
        }
        this.selectedIndex = 0;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        if (this.entries == null) {
            return 0;
        }
        return this.entries.size();
    }

    @Override
    public final FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(this.inflater.inflate(R.layout.single_adapter_folder, parent, false));
    }

    @Override
    public final void onBindViewHolder(FolderViewHolder folderViewHolder, int position) {
        // Even at position 0 the name comes from this folder; only the image list is swapped for
        // the favorites.
        final Folder folder = (Folder) this.entries.get(position);
        ArrayList<Image> images = null;

        // the first entry shows the favorites
        if (position == 0) {
            images = FavoriteStore.favorites;
            folderViewHolder.albumText.setVisibility(View.VISIBLE);
            folderViewHolder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            images = folder.images;
            folderViewHolder.albumText.setVisibility(View.GONE);
            folderViewHolder.favoriteTag.setVisibility(View.GONE);
        }
        folderViewHolder.folderName.setText(folder.name);
        // The count text uses video or picture wording by comparing the folder name with the
        // all_videos string, and singular or plural wording by size. One image gives "1 " plus
        // single_picture; three give "3 " plus more_picture.
        if ((images != null) && (!images.isEmpty())) {
            if (images.size() == 1) {
                if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                    folderViewHolder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.single_video));
                } else {
                    folderViewHolder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.single_picture));
                }
                // The first image's file is loaded as the thumbnail, skipping Glide's disk cache.
                Glide.with(this.context).load(new File(images.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderViewHolder.thumbnail);
            } else {
                if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                    folderViewHolder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.more_video));
                } else {
                    folderViewHolder.folderSize.setText(images.size() + " " + this.context.getResources().getString(R.string.more_picture));
                }
                Glide.with(this.context).load(new File(images.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderViewHolder.thumbnail);
            }

        } else {
            if (folder.name.equals(context.getResources().getString(R.string.all_videos))) {
                folderViewHolder.folderSize.setText(context.getResources().getString(R.string.none_video));
            } else {
                folderViewHolder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            }
            // Clearing the bitmap stops a recycled row from keeping the previous folder's
            // thumbnail.
            folderViewHolder.thumbnail.setImageBitmap(null);
        }

        // The final copy lets the click listener ask the holder for its position at click time
        // rather than using the bound position, which may have shifted.
        final FolderViewHolder holder = folderViewHolder;
        folderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderAdapter.this.selectedIndex = holder.getAdapterPosition();
                // Every row is rebound after a tap, before the listener runs.
                FolderAdapter.this.notifyDataSetChanged();
                if (FolderAdapter.this.listener != null)
                    FolderAdapter.this.listener.onFolderSelected(folder);
            }
        });
    }

    /**
     * 添加相册选择监听
     */
    public final void setOnFolderSelectListener(FolderSelectListener folderSelectListener) {
        this.listener = folderSelectListener;
    }

    /**
     * Caches the five views of the single_adapter_folder layout so binding does no lookups.
     */
    static final class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView folderName;
        TextView folderSize;
        LinearLayout albumText;
        ImageView favoriteTag;
        public FolderViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_image);
            folderName = view.findViewById(R.id.tv_folder_name);
            folderSize = view.findViewById(R.id.tv_folder_size);
            albumText = view.findViewById(R.id.album_text);
            favoriteTag = view.findViewById(R.id.favorite_tag);
        }
    }

    /**
     * Receives the Folder whose row was tapped.
     */
    public interface FolderSelectListener {
        void onFolderSelected(Folder folder);
    }
}
