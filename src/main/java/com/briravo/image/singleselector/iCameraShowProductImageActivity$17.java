/*
 * Handles a tap on the info control by gathering details for the current pager item and showing
 * them in a dialog built from the dialog_detail layout. A path containing ".mp4" is treated as a
 * video: a frame from MediaMetadataRetriever gives the dimensions, and the MediaStore video table
 * gives name, date, size, duration and path. For images, a package-name check picks between
 * reading the details on the calling thread without an address and running the background task,
 * which also geocodes an address. Each branch writes into the activity's shared detail fields
 * before its dialog reads them, and an out-of-range page shows an error toast.
 */
package com.briravo.image.singleselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

final class iCameraShowProductImageActivity$17
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity activity;

  iCameraShowProductImageActivity$17(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    activity = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - activity.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(activity, "gallery_click_info");
      int i = activity.pager.page;
      // The range check sends a negative or too-large page to the error toast instead of an
      // IndexOutOfBoundsException.
      if ((i >= 0) && (i < activity.mediaPaths.size()))
      {
        // The path is stored on the activity because the background task reads currentPath from
        // there rather than from this listener.
        activity.currentPath = ((String)activity.mediaPaths.get(i));
        // The details are cleared first so that, when no MediaStore row matches, no values from an
        // earlier item remain.
        activity.imageTitle = null;
        activity.dateTaken = null;
        activity.imageSize = null;
        activity.videoDuration = 0L;
        activity.imagePath = null;
        // This uses the same substring test as the delete handler, so any path containing ".mp4"
        // takes the video branch.
        if (activity.currentPath.contains(".mp4"))
        {
          try
          {
            // The retriever is released in finally so it is freed even when setDataSource or
            // getFrameAtTime throws; such an exception then reaches the outer catch, and no dialog
            // appears.
            MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
            Bitmap localBitmap;
            try
            {
              localMediaMetadataRetriever.setDataSource(activity.currentPath);
              localBitmap = localMediaMetadataRetriever.getFrameAtTime();
            }
            finally
            {
              localMediaMetadataRetriever.release();
            }
            // When no frame could be extracted, localBitmap is null, getWidth throws and the outer
            // catch swallows it, so no dialog is shown; otherwise the bitmap is recycled once its
            // size is read.
            activity.imageWidth = String.valueOf(localBitmap.getWidth());
            activity.imageHeight = String.valueOf(localBitmap.getHeight());
            localBitmap.recycle();
            String[] arrayOfString3 = new String[8];
            arrayOfString3[0] = "_id";
            arrayOfString3[1] = "_display_name";
            arrayOfString3[2] = "_data";
            arrayOfString3[3] = "_size";
            arrayOfString3[4] = "width";
            arrayOfString3[5] = "height";
            arrayOfString3[6] = "duration";
            arrayOfString3[7] = "datetaken";
            // Every video row is scanned and compared by path; a null _data value does not match.
            Cursor localCursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString3, null, null, null);
            // File.getPath gives the normalized path string, for example without doubled
            // separators, and that string is compared with each row's _data value.
            File localFile = new File(activity.currentPath);
            if (localCursor != null)
            {
              while (localCursor.moveToNext())
                if (localFile.getPath().equals(localCursor.getString(localCursor.getColumnIndexOrThrow("_data"))))
                {
                  activity.imageTitle = localCursor.getString(localCursor.getColumnIndexOrThrow("_display_name"));
                  activity.dateTaken = localCursor.getString(localCursor.getColumnIndexOrThrow("datetaken"));
                  activity.imageSize = localCursor.getString(localCursor.getColumnIndexOrThrow("_size"));
                  // The duration is in milliseconds, which the format step below relies on.
                  activity.videoDuration = localCursor.getLong(localCursor.getColumnIndexOrThrow("duration"));
                  activity.imagePath = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
                }
              localCursor.close();
            }
            // The dialog is built only after the cursor is closed, from the values just copied
            // onto the activity.
            AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(activity);
            View localView1 = View.inflate(activity, R.layout.dialog_detail, null);
            localBuilder1.setView(localView1);
            TextView titleText = localView1.findViewById(R.id.title);
            ((TextView)localView1.findViewById(R.id.address)).setVisibility(View.GONE);
            TextView timeText = localView1.findViewById(R.id.time);
            TextView widthText = localView1.findViewById(R.id.width);
            TextView heightText = localView1.findViewById(R.id.height);
            TextView durationText = localView1.findViewById(R.id.duration);
            durationText.setVisibility(View.VISIBLE);
            TextView sizeText = localView1.findViewById(R.id.size);
            TextView pathText = localView1.findViewById(R.id.path);
            LinearLayout localLinearLayout1 = localView1.findViewById(R.id.ok);
            // The title is cut at the last dot, so "clip.mp4" is shown as "clip".
            if ((activity.imageTitle != null) && (activity.imageTitle.contains(".")))
              activity.imageTitle = activity.imageTitle.substring(0, activity.imageTitle.lastIndexOf("."));
            // A null title prints as "null" through string concatenation, and the same holds for
            // the path row below.
            titleText.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.imageTitle);
            try
            {
              // A missing or non-numeric dateTaken makes Long.valueOf throw, and the row then
              // reads "failure".
              timeText.setText(activity.getResources().getString(R.string.image_time) + ": "
                  + activity.timeFormat.format(Long.valueOf(activity.dateTaken)));
            }
            catch (Exception localException1)
            {
              timeText.setText(activity.getResources().getString(R.string.image_time) + ": failure");
            }
            widthText.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);
            heightText.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);
            // One hour is 3600000 ms, so a 95000 ms clip uses mm:ss while a 3700000 ms clip
            // switches to HH:mm:ss; the pattern is reapplied to the shared format object on every
            // call.
            activity.durationFormat.applyPattern(activity.videoDuration >= 3600000L ? "HH:mm:ss" : "mm:ss");
            durationText.setText(activity.getResources().getString(R.string.video_duration) + ": "
                + activity.durationFormat.format(new Date(activity.videoDuration)));
            if (activity.imageSize != null)
            {
              // The unit is chosen the same way as for images: 2097152 bytes is 2048 KB, which is
              // above 1024, so it shows 2 MB, while 512000 bytes shows 500 KB.
              if (Long.valueOf(activity.imageSize).longValue() / 1024L > 1024L)
                sizeText.setText(activity.getResources().getString(R.string.image_size) + ": "
                    + Long.valueOf(activity.imageSize).longValue() / 1024L / 1024L + " MB");
              else
                sizeText.setText(activity.getResources().getString(R.string.image_size) + ": "
                    + Long.valueOf(activity.imageSize).longValue() / 1024L + " KB");
            }
            else
            {
              sizeText.setText(activity.getResources().getString(R.string.image_size) + ": failure");
            }
            pathText.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.imagePath);
            Dialog localDialog1 = localBuilder1.create();
            localLinearLayout1.setOnClickListener(new iCameraShowProductImageActivity$17$1(this, localDialog1));
            localDialog1.setCancelable(true);
            localDialog1.setCanceledOnTouchOutside(false);
            // This show() has no try of its own, so a failure here lands in the outer catch.
            localDialog1.show();
          }
          catch (Exception localException4)
          {
          }
        }
        else if ((!PackageChecker.isPrimaryPackage(activity.getPackageName())) && (!PackageChecker.isTertiaryPackage(activity.getPackageName())) && (!PackageChecker.isSecondaryPackage(activity.getPackageName())))
        {
          // Image details without the address, read on the calling thread
          BitmapFactory.decodeFile(activity.currentPath, activity.bounds);
          // The dimensions come from the shared bounds options, and the flag reset after reading
          // stays on that object for later decodes.
          activity.imageWidth = String.valueOf(activity.bounds.outWidth);
          activity.imageHeight = String.valueOf(activity.bounds.outHeight);
          activity.bounds.inJustDecodeBounds = false;
          String[] arrayOfString7 = new String[5];
          arrayOfString7[0] = "_id";
          arrayOfString7[1] = "_display_name";
          arrayOfString7[2] = "_data";
          arrayOfString7[3] = "_size";
          arrayOfString7[4] = "datetaken";
          // The scan matches by path on the client.
          Cursor localCursor1 = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString7, null, null, null);
          File localFile1 = new File(activity.currentPath);
          if (localCursor1 != null)
          {
            while (localCursor1.moveToNext())
            {
              // Rows with a null _data are skipped before comparing; with duplicate paths, the
              // last row's values remain.
              String str1 = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_data"));
              if ((str1 != null) && (str1.equals(localFile1.getPath())))
              {
                activity.imageTitle = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_display_name"));
                activity.dateTaken = localCursor1.getString(localCursor1.getColumnIndexOrThrow("datetaken"));
                activity.imageSize = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_size"));
                activity.imagePath = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_data"));
              }
            }
            localCursor1.close();
          }
          if ((activity.imageTitle != null) && (activity.imageTitle.contains(".")))
            activity.imageTitle = activity.imageTitle.substring(0, activity.imageTitle.lastIndexOf("."));
          AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(activity);
          View localView2 = View.inflate(activity, R.layout.dialog_detail, null);
          localBuilder2.setView(localView2);
          TextView titleText = localView2.findViewById(R.id.title);
          TextView timeText = localView2.findViewById(R.id.time);
          TextView addressText = localView2.findViewById(R.id.address);
          TextView widthText = localView2.findViewById(R.id.width);
          TextView heightText = localView2.findViewById(R.id.height);
          ((TextView)localView2.findViewById(R.id.duration)).setVisibility(View.GONE);
          TextView sizeText = localView2.findViewById(R.id.size);
          TextView pathText = localView2.findViewById(R.id.path);
          LinearLayout localLinearLayout2 = localView2.findViewById(R.id.ok);
          titleText.setText(activity.getResources().getString(R.string.image_title) + ": " + activity.imageTitle);
          try
          {
            timeText.setText(activity.getResources().getString(R.string.image_time) + ": "
                + activity.timeFormat.format(Long.valueOf(activity.dateTaken)));
          }
          catch (Exception localException3)
          {
            timeText.setText(activity.getResources().getString(R.string.image_time) + ": failure");
          }
          // The address row is hidden because this branch never resolves an address.
          addressText.setVisibility(View.GONE);
          widthText.setText(activity.getResources().getString(R.string.image_width) + ": " + activity.imageWidth);
          heightText.setText(activity.getResources().getString(R.string.image_height) + ": " + activity.imageHeight);
          if (activity.imageSize != null)
          {
            if (Long.valueOf(activity.imageSize).longValue() / 1024L > 1024L)
              sizeText.setText(activity.getResources().getString(R.string.image_size) + ": "
                  + Long.valueOf(activity.imageSize).longValue() / 1024L / 1024L + " MB");
            else
              sizeText.setText(activity.getResources().getString(R.string.image_size) + ": "
                  + Long.valueOf(activity.imageSize).longValue() / 1024L + " KB");
          }
          else
          {
            sizeText.setText(activity.getResources().getString(R.string.image_size) + ": failure");
          }
          pathText.setText(activity.getResources().getString(R.string.image_path) + ": " + activity.imagePath);
          Dialog localDialog2 = localBuilder2.create();
          // Back cancels the dialog while taps outside it do not, and the OK row closes it through
          // this listener.
          localLinearLayout2.setOnClickListener(new iCameraShowProductImageActivity$17$3(this, localDialog2));
          localDialog2.setCancelable(true);
          localDialog2.setCanceledOnTouchOutside(false);
          try
          {
            localDialog2.show();
          }
          catch (Exception localException2)
          {
          }
        }
        else
        {
          // Details including the address are loaded in the background
          new iCameraShowProductImageActivity$17$2(this).execute(new Void[0]);
        }
      }
      else
      {
        try
        {
          // Any failure while showing the toast is ignored.
          ToastUtil.makeText(activity, activity.getResources().getString(R.string.error)).show();
        }
        catch (Exception localException5)
        {
        }
      }
      // This runs after each branch that completes, including the error toast, so the next tap is
      // accepted only more than 500 ms later.
      activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
