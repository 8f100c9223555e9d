/*
 * Debounced handler for the favorite button that toggles the item on the pager's current page in
 * the shared FavoriteStore.favorites list. It takes the path from mediaPaths at pager.page and
 * scans MediaStore for its date_added, plus its duration for .mp4 paths. It then removes the first
 * favorite with the same path, or appends a new Image if none matches. Every change updates the
 * button icon and sets favoriteChanged, which the album handlers read to decide whether to
 * broadcast a reload. Additions also call onFavoriteAdded and show a toast.
 */
package com.briravo.image.singleselector;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class iCameraShowProductImageActivity$5
        implements View.OnClickListener
{

    iCameraShowProductImageActivity$5(iCameraShowProductImageActivity outer){
        activity = outer;
    }

    // Toggles the current item in the favorites list.
    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            // Any exception inside is swallowed, such as getColumnIndexOrThrow failing on a
            // missing column; the click time is still stamped below.
            try
            {
                MobclickAgent.onEvent(activity, "gallery_clikc_collect");
                Image image = new Image();
                int i = activity.pager.page;
                // An out-of-range page, including one against an empty mediaPaths, skips the
                // toggle but still counts as a handled click.
                if(i >= 0 && i < activity.mediaPaths.size())
                {
                    activity.currentPath = activity.mediaPaths.get(i);
                    image.path = activity.currentPath;
                    // This is a substring test, so any path containing .mp4 anywhere, even in a
                    // folder name, takes the video branch.
                    if(activity.currentPath.contains(".mp4"))
                    {
                        long duration;
                        long dateAdded;
                        String videoColumns[] = new String[3];
                        videoColumns[0] = "_data";
                        videoColumns[1] = "duration";
                        videoColumns[2] = "date_added";
                        // No selection is passed, so the whole external video table is read and
                        // paths are compared row by row; if several rows match, the last one's
                        // values win.
                        Cursor videoCursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, null);
                        File videoFile = new File(activity.currentPath);
                        // A null cursor leaves both values at 0, so the favorite is stored with
                        // time 0 and duration 0.
                        if(videoCursor != null)
                        {
                            dateAdded = 0L;
                            try
                            {
                            for(duration = 0L; videoCursor.moveToNext();)
                            {
                                if(videoFile.getPath().equals(videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data"))))
                                {
                                    dateAdded = videoCursor.getLong(videoCursor.getColumnIndexOrThrow("date_added"));
                                    duration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow("duration"));
                                }
                            }
                            }
                            finally
                            {
                                // Closing in finally releases the cursor even when a column lookup
                                // throws, before the outer catch runs.
                                videoCursor.close();
                            }
                        } else
                        {
                            duration = 0L;
                            dateAdded = 0L;
                        }
                        if(FavoriteStore.favorites.size() > 0)
                        {
                            int count = FavoriteStore.favorites.size();
                            // The bound is read once; it stays correct because the loop returns
                            // right after removing an entry.
                            for(int j = 0; j < count; j++)
                            {
                                if(FavoriteStore.favorites.get(j).path.equals(activity.currentPath))
                                {
                                    // Only the first entry with this path is removed; a duplicate
                                    // entry would stay in the list.
                                    FavoriteStore.favorites.remove(j);
                                    activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
                                    activity.favoriteChanged = true;
                                    // This return skips the debounce update below, so the click
                                    // time is updated here first.
                                    activity.lastClickTime = System.currentTimeMillis();
                                    return;
                                }
                            }

                            // This point is reached only when no entry matched, so the loop is the
                            // remove half of the toggle and this block is the add half.
                            image.time = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
                            activity.favoriteChanged = true;
                            activity.onFavoriteAdded();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder").show();
                        } else
                        {
                            // An empty list has nothing to search, so the item is added directly
                            // with the same values.
                            image.time = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
                            activity.favoriteChanged = true;
                            activity.onFavoriteAdded();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder").show();
                        }
                    } else
                    {
                        long dateAdded;
                        long duration;
                        String imageColumns[] = new String[2];
                        imageColumns[0] = "_data";
                        imageColumns[1] = "date_added";
                        // Only _data and date_added are read for images; there is no duration
                        // column in this query.
                        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, null, null);
                        File file = new File(activity.currentPath);
                        dateAdded = 0L;
                        if(cursor != null)
                        {
                            try
                            {
                            for(duration = 0L; cursor.moveToNext();)
                            {
                                if(file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data"))))
                                    dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                            }
                            }
                            finally
                            {
                                cursor.close();
                            }
                        }
                        // Toggle logic is the same as in the video branch: remove the first entry
                        // with a matching path and return, otherwise add.
                        if(FavoriteStore.favorites.size() > 0)
                        {
                            int count = FavoriteStore.favorites.size();
                            for(int k = 0; k < count; k++)
                            {
                                if(FavoriteStore.favorites.get(k).path.equals(activity.currentPath))
                                {
                                    FavoriteStore.favorites.remove(k);
                                    activity.favoriteButton.setImageResource(R.drawable.ic_favorite_default);
                                    activity.favoriteChanged = true;
                                    // This return also skips the click-time update at the end of
                                    // the handler, so it is done here first.
                                    activity.lastClickTime = System.currentTimeMillis();
                                    return;
                                }
                            }

                            // Images are always stored with duration 0.
                            duration = 0L;
                            image.time = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
                            activity.favoriteChanged = true;
                            activity.onFavoriteAdded();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder").show();
                        } else
                        {
                            duration = 0L;
                            image.time = dateAdded;
                            image.duration = duration;
                            FavoriteStore.favorites.add(image);
                            activity.favoriteButton.setImageResource(R.drawable.ic_favorite_select);
                            activity.favoriteChanged = true;
                            activity.onFavoriteAdded();
                            ToastUtil.makeText(activity, "Added to \"My Favorites\" folder").show();
                        }
                    }
                }
            }
            catch(Exception exception) { }
            // This runs after an add and after a no-op; the remove path stamps the time before its
            // early return.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;

}
