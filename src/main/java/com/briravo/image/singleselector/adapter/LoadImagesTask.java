/*
 * Rebuilds an ImageGridAdapter's list off the main thread, turning the source images into a
 * date-grouped list with a header item before each new date. onPreExecute may show a progress
 * dialog and stamps the adapter's loadStartTime. doInBackground builds the list. onPostExecute
 * installs it on the adapter, refreshes the grid, sends local broadcasts and logs the load time to
 * analytics. A null result from a failed build skips the install but still sends
 * dismiss_progressdialog and closes the dialog.
 */
package com.briravo.image.singleselector.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.briravo.image.singleselector.entry.Image;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LoadImagesTask extends AsyncTask {
   final ImageGridAdapter adapter;
   /**
    * Only read, with each element cast to Image; the built list holds new Image objects, not
    * these.
    */
   final ArrayList sourceImages;
   ProgressDialog progressDialog;

   public LoadImagesTask(ImageGridAdapter adapter, ArrayList sourceImages) {
      this.adapter = adapter;
      this.sourceImages = sourceImages;
   }

   @Override
   protected final void onPostExecute(Object result) {
      // Exceptions thrown while handling the result are caught and ignored.
      ArrayList loadedImages = (ArrayList) result;
      super.onPostExecute(loadedImages);
      try {
         if (loadedImages != null) {
            if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
               this.progressDialog.dismiss();
            }
            this.adapter.images = loadedImages;
            this.adapter.notifyDataSetChanged();
            LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("show_folder_image"));
            this.adapter.loadEndTime = System.currentTimeMillis();
            // Loads under 10 seconds are logged as seconds with a fraction, so 2350 ms gives
            // "2.35s"; anything longer is logged as a flat "11s".
            if (this.adapter.loadEndTime - this.adapter.loadStartTime < 10000L) {
               MobclickAgent.onEvent(this.adapter.context, "image_loading_time_para", String.valueOf((float)(this.adapter.loadEndTime - this.adapter.loadStartTime) * 1.0F / 1000.0F) + "s");
            } else {
               MobclickAgent.onEvent(this.adapter.context, "image_loading_time_para", "11s");
            }
            // Reset so the next run of the task shows its dialog again.
            this.adapter.showProgress = true;
            LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("dismiss_progressdialog"));
            return;
         }
         this.adapter.showProgress = true;
         LocalBroadcastManager.getInstance(this.adapter.context).sendBroadcast(new Intent("dismiss_progressdialog"));
         if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
            return;
         }
      } catch (Exception e) {
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      try {
         // The dialog appears only when the adapter allows it; the start time is stamped either
         // way.
         if (this.adapter.showProgress) {
            this.progressDialog = new ProgressDialog(this.adapter.context);
            this.progressDialog.setMessage("Loading...");
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            try {
               this.progressDialog.show();
            }catch (Exception ignored){

            }
         }
         this.adapter.loadStartTime = System.currentTimeMillis();
         return;
      } catch (Exception e) {
      }
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return loadImages();
   }

   private ArrayList<Image> loadImages() {
      try {
         // Formats with the default locale, so the month abbreviation in each header follows it.
         SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy");
         ArrayList result = new ArrayList();
         result.clear();
         int i = this.sourceImages.size();
         ArrayList seenDates = new ArrayList();
         seenDates.clear();
         int j = 0;
         while (j < i) {
            Image source = (Image) this.sourceImages.get(j);
            // source.time is in seconds and is multiplied by 1000 to get the milliseconds that
            // Date expects.
            String dateText = dateFormat.format(new Date(1000L * source.time));
            // a header item goes before the first image of each date
            if (!seenDates.contains(dateText)) {

               Image header = new Image();
               header.itemType = 0;
               header.path = "time_item";
               header.dateText = dateText;
               result.add(header);

               // seenDates keeps every date that already has a header, not just the last one, so a
               // date that reappears after another date gets no second header.
               seenDates.add(dateText);
            }

            // Each media item is a new Image with itemType 1 and a copy of the time, duration,
            // name and path; its other fields keep Image's defaults.
            Image item = new Image();
            item.itemType = 1;
            item.time = source.time;
            item.duration = source.duration;
            item.name = source.name;
            item.path = source.path;
            result.add(item);

            j  += 1;
         }
         return result;
      } catch (Exception e) {
      }
      // null tells onPostExecute that the build failed.
      return null;
   }
}
