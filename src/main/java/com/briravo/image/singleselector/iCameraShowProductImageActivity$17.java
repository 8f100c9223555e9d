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

/**
 * Click handler for the info button; videos, images without an address, and images with a geocoded
 * address each take their own path.
 */
final class iCameraShowProductImageActivity$17
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity this$0;

  iCameraShowProductImageActivity$17(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    this$0 = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this$0.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(this$0, "gallery_click_info");
      int i = this$0.pager.page;
      // An out-of-range selection, including -1, shows an error toast instead of details.
      if ((i >= 0) && (i < this$0.mediaPaths.size()))
      {
        this$0.currentPath = ((String)this$0.mediaPaths.get(i));
        // Any path containing ".mp4" is handled as a video.
        if (this$0.currentPath.contains(".mp4"))
        {
          try
          {
            MediaMetadataRetriever localMediaMetadataRetriever = new MediaMetadataRetriever();
            Bitmap localBitmap;
            try
            {
              localMediaMetadataRetriever.setDataSource(this$0.currentPath);
              // getFrameAtTime may return null; the resulting exception aborts the whole video
              // branch silently and no dialog appears.
              localBitmap = localMediaMetadataRetriever.getFrameAtTime();
            }
            finally
            {
              localMediaMetadataRetriever.release();
            }
            this$0.imageWidth = String.valueOf(localBitmap.getWidth());
            this$0.imageHeight = String.valueOf(localBitmap.getHeight());
            // The frame is needed only for its dimensions, so it is recycled right away.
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
            // Fields are cleared first so that, when nothing matches, no earlier item's values remain.
            this$0.imageTitle = null;
            this$0.dateTaken = null;
            this$0.imageSize = null;
            this$0.videoDuration = 0L;
            this$0.imagePath = null;
            Cursor localCursor = this$0.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString3, null, null, null);
            File localFile = new File(this$0.currentPath);
            if (localCursor != null)
            {
              while (localCursor.moveToNext())
                if (localFile.getPath().equals(localCursor.getString(localCursor.getColumnIndexOrThrow("_data"))))
                {
                  this$0.imageTitle = localCursor.getString(localCursor.getColumnIndexOrThrow("_display_name"));
                  this$0.dateTaken = localCursor.getString(localCursor.getColumnIndexOrThrow("datetaken"));
                  this$0.imageSize = localCursor.getString(localCursor.getColumnIndexOrThrow("_size"));
                  this$0.videoDuration = localCursor.getLong(localCursor.getColumnIndexOrThrow("duration"));
                  this$0.imagePath = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
                }
              localCursor.close();
            }
            AlertDialog.Builder localBuilder1 = new AlertDialog.Builder(this$0);
            View localView1 = View.inflate(this$0, ResIds.LayoutResIds.dialog_detail, null);
            localBuilder1.setView(localView1);
            TextView localTextView8 = localView1.findViewById(ResIds.IdResIds.title);
            ((TextView)localView1.findViewById(ResIds.IdResIds.address)).setVisibility(View.GONE);
            TextView localTextView9 = localView1.findViewById(ResIds.IdResIds.time);
            TextView localTextView10 = localView1.findViewById(ResIds.IdResIds.width);
            TextView localTextView11 = localView1.findViewById(ResIds.IdResIds.height);
            TextView localTextView12 = localView1.findViewById(ResIds.IdResIds.duration);
            localTextView12.setVisibility(View.VISIBLE);
            TextView localTextView13 = localView1.findViewById(ResIds.IdResIds.size);
            TextView localTextView14 = localView1.findViewById(ResIds.IdResIds.path);
            LinearLayout localLinearLayout1 = localView1.findViewById(ResIds.IdResIds.ok);
            if ((this$0.imageTitle != null) && (this$0.imageTitle.contains(".")))
              this$0.imageTitle = this$0.imageTitle.substring(0, this$0.imageTitle.lastIndexOf("."));
            localTextView8.setText(this$0.getResources().getString(ResIds.StringResIds.image_title) + ": " + this$0.imageTitle);
            try
            {
              localTextView9.setText(this$0.getResources().getString(ResIds.StringResIds.image_time) + ": "
                  + this$0.timeFormat.format(Long.valueOf(this$0.dateTaken)));
            }
            catch (Exception localException1)
            {
              localTextView9.setText(this$0.getResources().getString(ResIds.StringResIds.image_time) + ": failure");
            }
            localTextView10.setText(this$0.getResources().getString(ResIds.StringResIds.image_width) + ": " + this$0.imageWidth);
            localTextView11.setText(this$0.getResources().getString(ResIds.StringResIds.image_height) + ": " + this$0.imageHeight);
            this$0.durationFormat.applyPattern(this$0.videoDuration >= 3600000L ? "HH:mm:ss" : "mm:ss");
            localTextView12.setText(this$0.getResources().getString(ResIds.StringResIds.video_duration) + ": "
                + this$0.durationFormat.format(new Date(this$0.videoDuration)));
            if (this$0.imageSize != null)
            {
              // Sizes above 1024 KB are shown in whole MB, truncated; for example, 3,000,000 bytes
              // is 2929 KB, shown as "2 MB".
              if (Long.valueOf(this$0.imageSize).longValue() / 1024L > 1024L)
                localTextView13.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": "
                    + Long.valueOf(this$0.imageSize).longValue() / 1024L / 1024L + " MB");
              else
                localTextView13.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": "
                    + Long.valueOf(this$0.imageSize).longValue() / 1024L + " KB");
            }
            else
            {
              localTextView13.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": failure");
            }
            localTextView14.setText(this$0.getResources().getString(ResIds.StringResIds.image_path) + ": " + this$0.imagePath);
            Dialog localDialog1 = localBuilder1.create();
            localLinearLayout1.setOnClickListener(new iCameraShowProductImageActivity$17$1(this, localDialog1));
            localDialog1.setCancelable(true);
            localDialog1.setCanceledOnTouchOutside(false);
            // Unlike the image branches, a show failure here lands in the outer catch.
            localDialog1.show();
          }
          catch (Exception localException4)
          {
          }
        }
        else if ((!PackageChecker.isPrimaryPackage(this$0.getPackageName())) && (!PackageChecker.isTertiaryPackage(this$0.getPackageName())) && (!PackageChecker.isSecondaryPackage(this$0.getPackageName())))
        {
          // Image details without the address, read on the calling thread
          BitmapFactory.decodeFile(this$0.currentPath, this$0.bounds);
          this$0.imageWidth = String.valueOf(this$0.bounds.outWidth);
          this$0.imageHeight = String.valueOf(this$0.bounds.outHeight);
          this$0.bounds.inJustDecodeBounds = false;
          String[] arrayOfString7 = new String[5];
          arrayOfString7[0] = "_id";
          arrayOfString7[1] = "_display_name";
          arrayOfString7[2] = "_data";
          arrayOfString7[3] = "_size";
          arrayOfString7[4] = "datetaken";
          // The scan matches by path on the client; fields are cleared first so that, when nothing
          // matches, no values from an earlier item remain.
          this$0.imageTitle = null;
          this$0.dateTaken = null;
          this$0.imageSize = null;
          this$0.imagePath = null;
          Cursor localCursor1 = this$0.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString7, null, null, null);
          File localFile1 = new File(this$0.currentPath);
          if (localCursor1 != null)
          {
            while (localCursor1.moveToNext())
            {
              String str1 = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_data"));
              if ((str1 != null) && (str1.equals(localFile1.getPath())))
              {
                this$0.imageTitle = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_display_name"));
                this$0.dateTaken = localCursor1.getString(localCursor1.getColumnIndexOrThrow("datetaken"));
                this$0.imageSize = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_size"));
                this$0.imagePath = localCursor1.getString(localCursor1.getColumnIndexOrThrow("_data"));
              }
            }
            localCursor1.close();
          }
          if ((this$0.imageTitle != null) && (this$0.imageTitle.contains(".")))
            this$0.imageTitle = this$0.imageTitle.substring(0, this$0.imageTitle.lastIndexOf("."));
          AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(this$0);
          View localView2 = View.inflate(this$0, ResIds.LayoutResIds.dialog_detail, null);
          localBuilder2.setView(localView2);
          TextView localTextView1 = localView2.findViewById(ResIds.IdResIds.title);
          TextView localTextView2 = localView2.findViewById(ResIds.IdResIds.time);
          TextView localTextView3 = localView2.findViewById(ResIds.IdResIds.address);
          TextView localTextView4 = localView2.findViewById(ResIds.IdResIds.width);
          TextView localTextView5 = localView2.findViewById(ResIds.IdResIds.height);
          ((TextView)localView2.findViewById(ResIds.IdResIds.duration)).setVisibility(View.GONE);
          TextView localTextView6 = localView2.findViewById(ResIds.IdResIds.size);
          TextView localTextView7 = localView2.findViewById(ResIds.IdResIds.path);
          LinearLayout localLinearLayout2 = localView2.findViewById(ResIds.IdResIds.ok);
          localTextView1.setText(this$0.getResources().getString(ResIds.StringResIds.image_title) + ": " + this$0.imageTitle);
          try
          {
            localTextView2.setText(this$0.getResources().getString(ResIds.StringResIds.image_time) + ": "
                + this$0.timeFormat.format(Long.valueOf(this$0.dateTaken)));
          }
          catch (Exception localException3)
          {
            localTextView2.setText(this$0.getResources().getString(ResIds.StringResIds.image_time) + ": failure");
          }
          // The address row is hidden for this package group.
          localTextView3.setVisibility(View.GONE);
          localTextView4.setText(this$0.getResources().getString(ResIds.StringResIds.image_width) + ": " + this$0.imageWidth);
          localTextView5.setText(this$0.getResources().getString(ResIds.StringResIds.image_height) + ": " + this$0.imageHeight);
          if (this$0.imageSize != null)
          {
            if (Long.valueOf(this$0.imageSize).longValue() / 1024L > 1024L)
              localTextView6.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": "
                  + Long.valueOf(this$0.imageSize).longValue() / 1024L / 1024L + " MB");
            else
              localTextView6.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": "
                  + Long.valueOf(this$0.imageSize).longValue() / 1024L + " KB");
          }
          else
          {
            localTextView6.setText(this$0.getResources().getString(ResIds.StringResIds.image_size) + ": failure");
          }
          localTextView7.setText(this$0.getResources().getString(ResIds.StringResIds.image_path) + ": " + this$0.imagePath);
          Dialog localDialog2 = localBuilder2.create();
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
          ToastUtil.makeText(this$0, this$0.getResources().getString(ResIds.StringResIds.error)).show();
        }
        catch (Exception localException5)
        {
        }
      }
      // The timestamp is updated even on the error path, starting a new 500 ms window.
      this$0.lastClickTime = System.currentTimeMillis();
    }
  }
}
