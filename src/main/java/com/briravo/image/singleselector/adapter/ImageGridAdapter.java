/*
 * Feeds a RecyclerView grid from the images list, where an itemType of 0 marks a date header and
 * any other value marks a picture or video cell. LoadImagesTask fills images with the headers
 * already inserted, stamps loadStartTime and loadEndTime on this adapter, and reads its context
 * and showProgress. Headers show the date text. Cells load a 200 by 200 thumbnail, show a duration
 * for .mp4 paths, and draw a select icon and mask when selected. A long press turns on
 * selectionMode and toggles the cell in selectedImages; while selectionMode is on, taps also
 * toggle, and otherwise taps go to the ImageItemClickListener with the current position.
 */
package com.briravo.image.singleselector.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briravo.base.common.util.PackageChecker;
import com.briravo.image.singleselector.R;
import com.briravo.image.singleselector.entry.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Random;

public final class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null means no items: getItemCount returns 0 for it, so the other binding callbacks are not
     * reached.
     */
    public ArrayList<Image> images;
    ImageItemClickListener itemClickListener;
    /**
     * Set to true by a long press; while true, taps toggle selection instead of reporting a click.
     */
    public boolean selectionMode;
    private SelectionCountListener selectionListener;
    /**
     * LoadImagesTask shows its progress dialog only while this is true, and sets it back to true
     * after each load.
     */
    public boolean showProgress = true;
    /**
     * Checked through contains and remove, so membership follows Image's equals.
     */
    public ArrayList<Image> selectedImages = new ArrayList();
    /**
     * Stamped by LoadImagesTask before and after a load to work out the load time it reports.
     */
    long loadStartTime;
    long loadEndTime;
    Context context;
    private LayoutInflater inflater;
    private Random random = new Random();
    /**
     * Adapter positions that are bound as selected in addition to selectedImages; null skips that
     * check.
     */
    public ArrayList<Integer> selectedPositions;
    private SimpleDateFormat durationFormat;


    public ImageGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // One formatter is reused for every duration; bindImageItem switches its pattern for each
        // item.
        durationFormat = new SimpleDateFormat("mm:ss");
        // a length, not a time of day: read in UTC so no zone offset (e.g. +5:30) adds minutes
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public final int getItemViewType(int position) {
        // Headers built by LoadImagesTask carry 0 and media items carry 1, which picks the holder
        // type in onCreateViewHolder.
        return this.images.get(position).itemType;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets an image cell.
        if (viewType == 0) {
            return new TimeHeaderViewHolder(inflater.inflate(R.layout.time_header_view, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.production_adapter_images_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if ((images == null) || (images.size() <= 0)) {
            return;
        }

        final Image image = (Image) this.images.get(position);
        // The type is tested before the instanceof checks because TimeHeaderViewHolder extends
        // ImageViewHolder, so a header holder would also pass the image branch's test.
        if (getItemViewType(position) == 0) {
            if ((holder instanceof TimeHeaderViewHolder)) {
                // For the two package ids tested by PackageChecker, headers end up with adLayout
                // and divider hidden; for other packages those views stay as the layout inflates
                // them.
                if (PackageChecker.isPrimaryPackage(context.getPackageName()) || PackageChecker.isSecondaryPackage(context.getPackageName())) {
                    if (position == 0) {
                        int intervalTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("fb_show_interval_times", "1"));
                        if ((random.nextInt(intervalTimes) == 0) && (!PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_remove_ad", false))) {
                            PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("is_prime_month", false);
                        }
                        ((TimeHeaderViewHolder) holder).adLayout.setVisibility(View.GONE);
                        ((TimeHeaderViewHolder) holder).divider.setVisibility(View.GONE);
                    } else {
                        ((TimeHeaderViewHolder) holder).adLayout.setVisibility(View.GONE);
                        ((TimeHeaderViewHolder) holder).divider.setVisibility(View.GONE);
                    }
                }
                ((TimeHeaderViewHolder) holder).headerText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                Calendar calendar = Calendar.getInstance();
                // Splitting relies on the "MMM dd yyyy" form that LoadImagesTask writes, which
                // gives month, day and year at indexes 0 to 2.
                if (image.dateText != null) {
                    String date = image.dateText;
                    String[] dateParts = date.split(" ");
                    int year = calendar.get(Calendar.YEAR);
                    // the year is left out for dates of the current year
                    if (dateParts[2].equals(year + "")) {
                        ((TimeHeaderViewHolder) holder).headerText.setText(capitalizeFirst(dateParts[0]) + " " + dateParts[1]);
                    } else {
                        ((TimeHeaderViewHolder) holder).headerText.setText(capitalizeFirst(date));
                    }
                }
            }
        } else if ((holder instanceof ImageViewHolder)) {
            bindImageItem(image, holder, position);
        }
    }
    /**
     * Uppercases only a leading ASCII lowercase letter by subtracting 32, the gap between 'a' and
     * 'A'; any other first character is kept, and the text must not be empty.
     */
    private static String capitalizeFirst(String text) {
        char[] chars = text.toCharArray();
        if ((chars[0] >= 'a') && (chars[0] <= 'z')) {
            chars[0] = ((char) (chars[0] - ' '));
        }
        return new String(chars);
    }

    /**
     * Binds one media cell: thumbnail, selection visuals, video duration and click handlers, then
     * marks the cell selected if its position is in selectedPositions.
     */
    private void bindImageItem(final Image image, final RecyclerView.ViewHolder holder, int position) {

        String path = image.path;

        ImageViewHolder imageHolder = (ImageViewHolder) holder;

        if (imageHolder.thumbnail != null && path != null) {

            DrawableTypeRequest<String> requestBuilder = Glide
                    .with(context)
                    .load(path);
            // Decodes a bitmap scaled to about 200 by 200, shows a placeholder while loading, and
            // caches the resized result on disk rather than the source.
            requestBuilder.asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).approximate().centerCrop().dontAnimate()
                    .placeholder(R.drawable.placeholder_image)
                    .override(200, 200)
                    .fitCenter()
                    .into(imageHolder.thumbnail);
        }
        // Selection visuals are reset on every bind and turned back on for the items in
        // selectedImages (and below for positions in selectedPositions).
        if (imageHolder.selectIcon != null) {
            imageHolder.selectIcon.setVisibility(View.GONE);
        }
        if (imageHolder.maskView != null) {
            imageHolder.maskView.setVisibility(View.GONE);
        }
        if (selectedImages.contains(image)) {
            setSelectedState(imageHolder, true);
        }
        // Video is detected only by ".mp4" appearing anywhere in the path. Other paths get an
        // empty duration and a hidden video icon, so recycled cells drop any earlier video state.
        if ((path != null) && (path.contains(".mp4"))) {

            long time = image.duration;
            if (imageHolder.durationText != null) {
                // The duration in milliseconds is formatted through a Date as mm:ss, or HH:mm:ss
                // from an hour on. For example 83000 ms gives "01:23".
                durationFormat.applyPattern(time >= 3600000L ? "HH:mm:ss" : "mm:ss");
                // For example, 3725000 ms is at least an hour, so the pattern becomes HH:mm:ss and
                // the text reads "01:02:05".
                imageHolder.durationText.setText(durationFormat.format(new Date(time)));
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageHolder.durationText != null) {
                imageHolder.durationText.setText("");
            }
            if (imageHolder.videoIcon != null) {
                imageHolder.videoIcon.setVisibility(View.GONE);
            }
        }
        if (imageHolder.itemView != null) {

            // Listeners are replaced on each bind and capture this bind's image and holder.
            imageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap removes the image if it is selected and adds it
                    // otherwise, reporting the new count before updating the cell.
                    if (selectionMode) {
                        if (selectedImages.contains(image)) {
                            selectedImages.remove(image);
                            if (selectionListener != null) {
                                selectionListener.onSelectionCountChanged(selectedImages.size());
                            }
                            setSelectedState((ImageViewHolder) holder, false);
                            return;
                        }
                        selectedImages.add(image);
                        if (selectionListener != null) {
                            selectionListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelectedState((ImageViewHolder) holder, true);
                    } else {
                        if (itemClickListener != null) {
                            // Outside selection mode the click reports the holder's current
                            // adapter position rather than the position captured at bind.
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                }
            });
            imageHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so no normal click follows; the first
                    // long press both enters selection mode and toggles this cell.
                    selectionMode = true;
                    if (selectedImages.contains(image)) {
                        selectedImages.remove(image);
                        if (selectionListener != null) {
                            selectionListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelectedState((ImageViewHolder) holder, false);
                    } else {
                        selectedImages.add(image);
                        if (selectionListener != null) {
                            selectionListener.onSelectionCountChanged(selectedImages.size());
                        }
                        setSelectedState((ImageViewHolder) holder, true);
                    }
                    return true;
                }
            });
        }
        // The loop compares position with each entry in turn. found is reset to -1 on every pass
        // and set to 1 on a match, and a match marks the cell selected and ends the method. With
        // selectedPositions [2, 5] and position 5, the second pass matches.
        if (selectedPositions != null) {
            int found = -1;
            int count = selectedPositions.size();
            final int notFound = found;
            if (count > 0) {
                int index = 0;
                do {
                    found = notFound;
                    if (index >= count) {
                        break;
                    }
                    if (position == selectedPositions.get(index)) {
                        found = 1;
                    }
                    if (found != -1) {
                        setSelectedState((ImageViewHolder) holder, true);
                        return;
                    }
                    index += 1;
                } while (true);
            }
        }
    }


    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
        View maskView;
        TextView durationText;
        ImageView videoIcon;
        public ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_image);
            selectIcon = view.findViewById(R.id.select_icon);
            maskView = view.findViewById(R.id.mask_view);
            durationText = view.findViewById(R.id.video_duration);
            videoIcon = view.findViewById(R.id.video_icon);

        }
    }

    /**
     * Extends ImageViewHolder, so its constructor also looks up the image cell ids in the header
     * layout; views not found there stay null.
     */
    static final class TimeHeaderViewHolder
            extends ImageGridAdapter.ImageViewHolder {
        TextView headerText;
        FrameLayout adLayout;
        LinearLayout adContainer;
        View divider;

        public TimeHeaderViewHolder(View view) {
            super(view);
            this.headerText = view.findViewById(R.id.tv_time_header);
            this.adLayout = view.findViewById(R.id.frame_ad_layout);
            this.adContainer = view.findViewById(R.id.ad_layout);
            this.divider = view.findViewById(R.id.divider);
        }
    }

    public interface SelectionCountListener {
        void onSelectionCountChanged(int count);
    }

    /**
     * Shows or hides the select icon and mask together.
     */
    static void setSelectedState(ImageViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
            return;
        }
        holder.selectIcon.setVisibility(View.GONE);
        holder.maskView.setVisibility(View.GONE);
    }


    @Override
    public final int getItemCount() {
        if (images == null) {
            return 0;
        }
        return images.size();
    }

    /**
     * Empties selectedImages without changing selectionMode or notifying the adapter, so cells on
     * screen keep their selected look until they are rebound.
     */
    public final void clearSelection() {
        if ((selectedImages != null) && (selectedImages.size() > 0)) {
            selectedImages.clear();
        }
    }

    public final void setOnItemClickListener(ImageItemClickListener imageItemClickListener) {
        this.itemClickListener = imageItemClickListener;
    }

    /**
     * The listener is called with the selection count after each toggle, whether from a tap or a
     * long press.
     */
    public final void setOnItemLongClickListener(SelectionCountListener selectionCountListener) {
        this.selectionListener = selectionCountListener;
    }

    /**
     * Receives the adapter position of a tapped cell outside selection mode.
     */
    public interface ImageItemClickListener {
        void onItemClick(int position);
    }
}
