/*
 * Feeds a RecyclerView strip of camera filters built from a fixed base list plus any downloaded
 * filter packs whose preference flag equals 1, and lets the user pick or favourite entries.
 * reloadFilters builds three structures in one pack order: the displayed filters list, and
 * filePaths and thumbPaths holding the pack files, which getFilterPath and onBindViewHolder index
 * by subtracting offsets from the adapter position. A tap updates selectedPosition and reports to
 * the OnFilterChangeListener. A long press inserts or removes a favourite copy at index 2 and
 * updates the static collectedNames, collectedKeys and collectedCount that all instances share.
 * Each list change is followed by notifyDataSetChanged, because row click handlers capture the
 * position they were bound with.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.filter.helper.FilterHelper;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index of the highlighted row; starts at 1, and a tap on row 0 never moves it there, since
     * clicks on row 0 leave it unchanged.
     */
    public int selectedPosition = 1;
    Context context;
    /**
     * Rows as displayed: the base filters, then favourites inserted at index 2, then enabled packs
     * appended at the end; rebuilt in place by reloadFilters, so outside code holding this
     * reference sees the new contents.
     */
    public List<FilterType> filters;
    /**
     * Kept so reloadFilters can rebuild filters from scratch each time it runs.
     */
    private List<FilterType> baseFilters;
    OnFilterChangeListener listener;
    /**
     * Pack filter file paths, added in the same pack order as the pack entries in filters;
     * thumbPaths is filled alongside it pack by pack.
     */
    private List<String> filePaths;
    private ArrayList<String> thumbPaths;
    /**
     * Static, so favourites outlive any one adapter and are shared by every instance; entries are
     * names from FilterHelper.getFilterName and drive both the favourite icon and the index
     * offsets.
     */
    public static ArrayList<String> collectedNames = new ArrayList<>();
    /**
     * Holds type.toString() of each favourite, added and removed together with collectedNames by
     * the long-press handler.
     */
    public static ArrayList<String> collectedKeys = new ArrayList<>();
    public boolean favoriteAdded;
    public static int collectedCount = 0;
    /**
     * Index in filters where each pack's first entry landed during a reload; a start keeps its
     * previous value, 0 at first, when its pack is not enabled.
     */
    int outsideRStart = 0;
    int blackWhiteStart = 0;
    int lifeStart = 0;
    int portraitMStart = 0;
    int portraitBStart = 0;
    int seasideAStart = 0;
    int foodieAStart = 0;
    int stillLifeStart = 0;
    int architectureStart = 0;
    int seasonStart = 0;
    int outsideVStart = 0;

    /**
     * Builds the displayed list at once, so the adapter has rows before any listener is attached.
     */
    public FilterAdapter(Context context, List<FilterType> filters) {
        this.baseFilters = filters;
        this.context = context;
        reloadFilters();
    }

    @Override
    public final int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    public final void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Full refresh so both the old and the new highlighted rows are rebound with the right text
     * colour.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        FilterAdapter.this.notifyDataSetChanged();
    }

    /**
     * Rebuilds filters, filePaths and thumbPaths from the base list and from each pack whose
     * preference int equals exactly 1; any other stored value, including the default 0, leaves
     * that pack out. Packs are appended in a fixed order and their path arrays are added in that
     * same order, so the k-th pack entry in filters lines up with filePaths[k]. An exception ends
     * the rebuild silently, leaving whatever had been added so far.
     */
    public final void reloadFilters()
    {
        try {
            // Clearing rather than replacing keeps the same list object that callers reading the
            // public field may hold.
            if (this.filters == null)
            {
                this.filters = new ArrayList<FilterType>();
            } else {
                this.filters.clear();
            }

            // Favourites added by long press are not in baseFilters, so after a reload filters no
            // longer holds their copies, while the static collectedNames still lists them.
            this.filters.addAll(this.baseFilters);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            int pack_0 = prefs.getInt("outside_r", 0) ;
            int pack_1 = prefs.getInt("blackwhite", 0);
            int pack_2 = prefs.getInt("life", 0);
            int pack_3 = prefs.getInt("portrait_b", 0);
            int pack_4 = prefs.getInt("portrait_m", 0);
            int pack_5 = prefs.getInt("seaside_a", 0);
            int pack_6 = prefs.getInt("foodie_a", 0);
            int pack_7 = prefs.getInt("stilllife_c", 0) ;
            int pack_8 = prefs.getInt("architecture_m", 0);
            int pack_9 = prefs.getInt("outside_v", 0);
            int pack_10 = prefs.getInt("season", 0);

            ArrayList<FilterType> outside_r = null;
            ArrayList<FilterType> blackwhite = null;
            ArrayList<FilterType> life = null;
            ArrayList<FilterType> portrait_b = null;
            ArrayList<FilterType> portrait_m = null;
            ArrayList<FilterType> seaside_a = null;
            ArrayList<FilterType> foodie_a = null;
            ArrayList<FilterType> stilllife_c = null;
            ArrayList<FilterType> architecture_m = null;
            ArrayList<FilterType> outside_v = null;
            ArrayList<FilterType> season = null;

            if (pack_0 == 1) {
                outside_r = FilterHelper.getFilterList("outside_r");
            }
            if (pack_1 == 1) {
                blackwhite = FilterHelper.getFilterList("blackwhite");
            }
            if (pack_2 == 1) {
                life = FilterHelper.getFilterList("life");
            }
            if (pack_3 == 1) {
                portrait_b = FilterHelper.getFilterList("portrait_b");
            }
            if (pack_4 == 1) {
                portrait_m = FilterHelper.getFilterList("portrait_m");
            }
            if (pack_5 == 1) {
                seaside_a = FilterHelper.getFilterList("seaside_a");
            }
            if (pack_6 == 1) {
                foodie_a = FilterHelper.getFilterList("foodie_a");
            }
            if (pack_7 == 1) {
                stilllife_c = FilterHelper.getFilterList("stilllife_c");
            }
            if (pack_8 == 1) {
                architecture_m = FilterHelper.getFilterList("architecture_m");
            }
            if (pack_9 == 1) {
                outside_v = FilterHelper.getFilterList("outside_v");
            }
            if (pack_10 == 1) {
                season = FilterHelper.getFilterList("season");
            }

            // Each start is recorded before its pack is appended. Example: with 12 base rows and
            // only outside_r and life enabled, outsideRStart is 12 and lifeStart is 12 plus the
            // number of outside_r entries.
            if (outside_r != null) {
                outsideRStart = filters.size();
                filters.addAll(outside_r);
            }
            if (blackwhite != null) {
                blackWhiteStart = filters.size();
                filters.addAll(blackwhite);
            }
            if (life != null) {
                lifeStart = filters.size();
                filters.addAll(life);
            }
            if (portrait_b != null) {
                portraitBStart = filters.size();
                filters.addAll(portrait_b);
            }
            if (portrait_m != null) {
                portraitMStart = filters.size();
                filters.addAll(portrait_m);
            }
            if (seaside_a != null) {
                seasideAStart = filters.size();
                filters.addAll(seaside_a);
            }
            if (foodie_a != null) {
                foodieAStart = filters.size();
                filters.addAll(foodie_a);
            }
            if (stilllife_c != null) {
                stillLifeStart = filters.size();
                filters.addAll(stilllife_c);
            }
            if (architecture_m != null) {
                architectureStart = filters.size();
                filters.addAll(architecture_m);
            }
            if (outside_v != null) {
                outsideVStart = filters.size();
                filters.addAll(outside_v);
            }
            if (season != null) {
                seasonStart = filters.size();
                filters.addAll(season);
            }

            // New lists on every reload, so paths from a pack that has since been disabled are
            // dropped.
            filePaths = new ArrayList<String>();
            thumbPaths = new ArrayList<String>();

            File filesDir = this.context.getFilesDir();
            String[] outside_r_paths = null;
            String[] blackwhite_paths = null;
            String[] life_paths = null;
            String[] portrait_b_paths = null;
            String[] portrait_m_paths = null;
            String[] seaside_a_paths = null;
            String[] foodie_a_paths = null;
            String[] stilllife_c_paths = null;
            String[] architecture_m_paths = null;
            String[] outside_v_paths = null;
            String[] season_paths = null;

            String[] outside_r_thumb_paths = null;
            String[] blackwhite_thumb_paths = null;
            String[] life_thumb_paths = null;
            String[] portrait_b_thumb_paths = null;
            String[] portrait_m_thumb_paths = null;
            String[] seaside_a_thumb_paths = null;
            String[] foodie_a_thumb_paths = null;
            String[] stilllife_c_thumb_paths = null;
            String[] architecture_m_thumb_paths = null;
            String[] outside_v_thumb_paths = null;
            String[] season_thumb_paths = null;

            if (pack_0 == 1) {
                // FilterShop resolves the pack's files under the app's private files directory;
                // filter and thumbnail arrays are fetched together so both lists gain entries for
                // the same packs.
                outside_r_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "outside_r");
                outside_r_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "outside_r");
            }
            if (pack_1 == 1) {
                blackwhite_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "blackwhite");
                blackwhite_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "blackwhite");
            }
            if (pack_2 == 1) {
                life_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "life");
                life_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "life");
            }
            if (pack_3 == 1) {
                portrait_b_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "portrait_b");
                portrait_b_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "portrait_b");
            }
            if (pack_4 == 1) {
                portrait_m_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "portrait_m");
                portrait_m_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "portrait_m");
            }
            if (pack_5 == 1) {
                seaside_a_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "seaside_a");
                seaside_a_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "seaside_a");
            }
            if (pack_6 == 1) {
                foodie_a_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "foodie_a");
                foodie_a_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "foodie_a");
            }
            if (pack_7 == 1) {
                stilllife_c_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "stilllife_c");
                stilllife_c_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "stilllife_c");
            }
            if (pack_8 == 1) {
                architecture_m_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "architecture_m");
                architecture_m_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "architecture_m");
            }
            if (pack_9 == 1) {
                outside_v_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "outside_v");
                outside_v_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "outside_v");
            }
            if (pack_10 == 1) {
                season_paths = FilterShop.getFilterPaths(filesDir.getAbsolutePath(), "season");
                season_thumb_paths = FilterShop.getThumbPaths(filesDir.getAbsolutePath(), "season");
            }
            // Both lists grow in the same pack order; filePaths[i] and thumbPaths[i] refer to the
            // same filter when FilterShop returns equal-length arrays for each pack.
            if (outside_r_paths != null) {
                Collections.addAll(this.filePaths, outside_r_paths);
                Collections.addAll(this.thumbPaths, outside_r_thumb_paths);
            }
            if (blackwhite_paths != null) {
                Collections.addAll(this.filePaths, blackwhite_paths);
                Collections.addAll(this.thumbPaths, blackwhite_thumb_paths);
            }
            if (life_paths != null) {
                Collections.addAll(this.filePaths, life_paths);
                Collections.addAll(this.thumbPaths, life_thumb_paths);
            }
            if (portrait_b_paths != null) {
                Collections.addAll(this.filePaths, portrait_b_paths);
                Collections.addAll(this.thumbPaths, portrait_b_thumb_paths);
            }
            if (portrait_m_paths != null) {
                Collections.addAll(this.filePaths, portrait_m_paths);
                Collections.addAll(this.thumbPaths, portrait_m_thumb_paths);
            }
            if (seaside_a_paths != null) {
                Collections.addAll(this.filePaths, seaside_a_paths);
                Collections.addAll(this.thumbPaths, seaside_a_thumb_paths);
            }
            if (foodie_a_paths != null) {
                Collections.addAll(this.filePaths, foodie_a_paths);
                Collections.addAll(this.thumbPaths, foodie_a_thumb_paths);
            }
            if (stilllife_c_paths != null) {
                Collections.addAll(this.filePaths, stilllife_c_paths);
                Collections.addAll(this.thumbPaths, stilllife_c_thumb_paths);
            }
            if (architecture_m_paths != null) {
                Collections.addAll(this.filePaths, architecture_m_paths);
                Collections.addAll(this.thumbPaths, architecture_m_thumb_paths);
            }
            if (outside_v_paths != null) {
                Collections.addAll(this.filePaths, outside_v_paths);
                Collections.addAll(this.thumbPaths, outside_v_thumb_paths);
            }
            if (season_paths != null) {
                Collections.addAll(this.filePaths, season_paths);
                Collections.addAll(this.thumbPaths, season_thumb_paths);
            }

            filePaths.size();
            thumbPaths.size();

        } catch (Exception e) {
        }
    }

    /**
     * Converts an adapter position to a pack-file index by removing the base filter count and the
     * favourite count. On any failure it falls back to the first path, which itself throws if no
     * pack is loaded.
     */
    public final String getFilterPath(int position) {
        try
        {
            // Example: with 10 base filters and 2 favourites, position 15 reads filePaths[3].
            return filePaths.get(position - baseFilters.size() - collectedNames.size());
        } catch (Exception e) {
            return filePaths.get(0);
        }
    }

    /**
     * Returns the displayed row's type; a position outside filters throws
     * IndexOutOfBoundsException.
     */
    public final FilterType getFilterType(int position) {
        return filters.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; child
        // views are looked up once here and cached in the holder.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.filter_item_layout, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        holder.thumbView = view.findViewById(R.id.filter_thumb_image);
        holder.nameView = view.findViewById(R.id.filter_thumb_name);
        holder.rootView = view.findViewById(R.id.filter_root);
        holder.primeIcon = view.findViewById(R.id.prime_icon);
        holder.favoriteIcon = view.findViewById(R.id.favorite_icon);
        return holder;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        final FilterType type = filters.get(position);

        // The store entry shows a fixed drawable with no name, prime or favourite marker.
        if (type == FilterType.STORE) {
            if (viewHolder.thumbView != null) {
                viewHolder.thumbView.setImageResource(R.drawable.filter_store);
            }
            if (viewHolder.nameView != null){
                viewHolder.nameView.setVisibility(View.INVISIBLE);
            }
            if (viewHolder.primeIcon != null) {
                viewHolder.primeIcon.setVisibility(View.GONE);
            }
            if (viewHolder.favoriteIcon != null) {
                viewHolder.favoriteIcon.setVisibility(View.GONE);
            }
        } else {
            // The prime icon is hidden on every non-store row as well.
            if (viewHolder.primeIcon != null) {
                viewHolder.primeIcon.setVisibility(View.GONE);
            }
            // The favourite marker shows whenever the filter's display name is in collectedNames,
            // so the favourite copy near the top and its original row further down both carry it.
            if (collectedNames.size() > 0) {
                String s = FilterHelper.getFilterName(type);
                if (collectedNames.contains(s)) {
                    if (viewHolder.favoriteIcon != null) {
                        viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewHolder.favoriteIcon != null) {
                        viewHolder.favoriteIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                if (viewHolder.favoriteIcon != null) {
                    viewHolder.favoriteIcon.setVisibility(View.GONE);
                }
            }

            try {
                if (viewHolder.thumbView != null) {
                    // Downloaded filters take their thumbnail from thumbPaths at position minus 95
                    // minus the favourite count; for example position 100 with 2 favourites reads
                    // thumbPaths[3]. Other filters use FilterHelper's thumbnail. A failed lookup
                    // or decode is swallowed and leaves the recycled view's previous image.
                    if (FilterHelper.isDownloaded(type)) {
                        viewHolder.thumbView.setImageBitmap(
                                BitmapFactory.decodeFile(thumbPaths.get(position - 95 - collectedNames.size()))
                        );
                    } else {
                        viewHolder.thumbView.setImageBitmap(FilterHelper.getFilterThumb(context, type));
                    }
                }
            } catch (Exception e) {
            }
            if (viewHolder.nameView != null) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(FilterHelper.getFilterName(type));
            }

            // The selected row's name uses the primary colour and every other row white; each bind
            // sets one or the other, so recycled views never keep a stale colour.
            if (position == selectedPosition) {
                if (viewHolder.nameView != null) {
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.primary_color));
                }
            } else {
                if (viewHolder.nameView != null) {
                    viewHolder.nameView.setTextColor(Color.WHITE);
                }
            }
        }
        if (viewHolder.rootView != null) {
            // The captured position is the one bound at bind time. It stays correct only because
            // every insert and removal below is followed by a full refresh.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Row 0 never becomes the selection, but the listener is still told about the
                    // click.
                    if (position != 0) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.onFilterSelected(position, filters.get(position));
                        listener.onFilterClick(position);
                    }
                }
            });
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // Store, Original and downloaded entries cannot be favourited; returning true
                    // consumes the long press so no click follows it.
                    if (type == FilterType.STORE || FilterHelper.getFilterName(type).equals("Original") || FilterHelper.isDownloaded(type)){
                        return true;
                    }

                    String s = FilterHelper.getFilterName(type);

                    if (collectedNames.size() > 0) {
                        if (collectedNames.contains(s)) {
                            // Removal deletes the first row, scanning from index 0, whose name
                            // matches, drops the name and key, and moves selectedPosition down one
                            // when it is past row 1 so the highlight stays on the same filter.
                            for (int i = 0; i < filters.size(); i++) {
                                String filterName = FilterHelper.getFilterName(filters.get(i));
                                if (filterName.equals(s)) {
                                    filters.remove(i);
                                    break;
                                }
                            }
                            collectedNames.remove(s);
                            collectedKeys.remove(type.toString());
                            if (selectedPosition > 1) {
                                selectedPosition--;
                            }
                            collectedCount--;
                            if (viewHolder.favoriteIcon != null) {
                                viewHolder.favoriteIcon.setVisibility(View.GONE);
                            }
                            FilterAdapter.this.notifyDataSetChanged();
                            return true;
                        } else {
                            // Adding inserts a copy at index 2, so rows from 2 onward shift down
                            // by one and a selection above 1 is bumped to follow them; for example
                            // selected row 5 becomes 6. The add also sends a local broadcast and
                            // logs the favourited name to analytics.
                            filters.add(2, type);
                            collectedNames.add(s);
                            collectedKeys.add(type.toString());
                            if (selectedPosition > 1) {
                                selectedPosition++;
                            }
                            collectedCount++;
                            if (viewHolder.favoriteIcon != null) {
                                viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                            }
                            favoriteAdded = true;
                            sendBroadcast();
                            FilterAdapter.this.notifyDataSetChanged();
                            MobclickAgent.onEvent(context,"main_click_filter_collect_para", s);
                            return true;
                        }
                    } else {
                        // Same add path as above, taken when there are no favourites yet.
                        filters.add(2, type);
                        collectedNames.add(s);
                        collectedKeys.add(type.toString());
                        if (selectedPosition > 1) {
                            selectedPosition++;
                        }
                        collectedCount++;
                        if (viewHolder.favoriteIcon != null) {
                            viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
                        }
                        favoriteAdded = true;
                        sendBroadcast();
                        FilterAdapter.this.notifyDataSetChanged();
                        MobclickAgent.onEvent(context,"main_click_filter_collect_para", s);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered with it inside this app's
     * process.
     */
    private void sendBroadcast() {
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("show_goto_filter_first_item_layout"));
    }

    /**
     * Caches a row's child views; any of them may be null if the layout lacks that id, which is
     * why every use is null-checked.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        FrameLayout rootView;
        ImageView primeIcon;
        ImageView favoriteIcon;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A tap fires both callbacks, onFilterSelected first with the row's current type, then
     * onFilterClick.
     */
    public interface OnFilterChangeListener {
        void onFilterSelected(int position, FilterType type);
        void onFilterClick(int position);
    }
}
