/*
 * Loads an image's details off the main thread and then shows them in a dialog. onPreExecute shows
 * the activity's progress dialog, and doInBackground fills the activity's shared detail fields.
 * Those fields are the dimensions from a bounds decode; the title, date taken, size and path from
 * the MediaStore images table; and an address geocoded from EXIF GPS data. onPostExecute hides the
 * progress dialog and builds the details view from those fields. The caller clears the MediaStore
 * fields before starting the task, so a file with no matching row leaves them null.
 */
package com.briravo.image.singleselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Locale;

final class iCameraShowProductImageActivity$17$2 extends AsyncTask<Void, Void, Void>
{
  final iCameraShowProductImageActivity$17 listener;

  iCameraShowProductImageActivity$17$2(iCameraShowProductImageActivity$17 paramListener)
  {
    listener = paramListener;
  }

  @Override
  protected final Void doInBackground(Void... paramVarArgs)
  {
    return loadImageDetails();
  }

  // Reads bounds, media store columns and the geocoded address of the current image
  private Void loadImageDetails()
  {
    try
    {
      // The width and height are read through the activity's shared options object, which the
      // synchronous image path also uses; the flag reset that follows stays on that shared object
      // for later decodes.
      BitmapFactory.decodeFile(listener.activity.currentPath, listener.activity.bounds);
      listener.activity.imageWidth = String.valueOf(listener.activity.bounds.outWidth);
      listener.activity.imageHeight = String.valueOf(listener.activity.bounds.outHeight);
      listener.activity.bounds.inJustDecodeBounds = false;
      String[] arrayOfString = { "_id", "_display_name", "_data", "_size", "datetaken" };
      // No selection is passed, so every image row is read and matched by path on the client; if
      // several rows share the path, the last one's values remain.
      Cursor localCursor = listener.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOfString, null, null, null);
      File localFile = new File(listener.activity.currentPath);
      if (localCursor != null)
      {
        while (localCursor.moveToNext())
        {
          String str2 = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
          if ((str2 != null) && (str2.equals(localFile.getPath())))
          {
            listener.activity.imageTitle = localCursor.getString(localCursor.getColumnIndexOrThrow("_display_name"));
            listener.activity.dateTaken = localCursor.getString(localCursor.getColumnIndexOrThrow("datetaken"));
            listener.activity.imageSize = localCursor.getString(localCursor.getColumnIndexOrThrow("_size"));
            listener.activity.imagePath = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
          }
        }
        localCursor.close();
      }
      // The extension is dropped at the last dot, so "IMG_1.edit.jpg" becomes "IMG_1.edit"; a
      // title without a dot is kept as is.
      if ((listener.activity.imageTitle != null) && (listener.activity.imageTitle.contains(".")))
        listener.activity.imageTitle = listener.activity.imageTitle.substring(0, listener.activity.imageTitle.lastIndexOf("."));
      ExifInterface localExifInterface = new ExifInterface(listener.activity.currentPath);
      // Latitude and longitude in decimal degrees; an image without GPS data has no address
      float[] latLong = new float[2];
      // getLatLong returns false when the EXIF data has no usable coordinates; the early return
      // still ends the task normally, so the dialog is shown.
      if (!localExifInterface.getLatLong(latLong))
      {
        listener.activity.imageAddress = null;
        return null;
      }
      // This lookup can block and runs here on the background thread; at most one result is
      // requested and only the first is used.
      List<Address> localList = new Geocoder(listener.activity, Locale.getDefault()).getFromLocation(latLong[0], latLong[1], 1);
      Address localAddress = null;
      if ((localList != null) && (localList.size() > 0))
        localAddress = localList.get(0);
      // The parts are joined with no separator and a null part adds nothing, so country, admin
      // area, locality and sub-locality run together in that order.
      if (localAddress != null)
        listener.activity.imageAddress = (localAddress.getCountryName() != null ? localAddress.getCountryName() : "") + (localAddress.getAdminArea() != null ? localAddress.getAdminArea() : "") + (localAddress.getLocality() != null ? localAddress.getLocality() : "") + (localAddress.getSubLocality() != null ? localAddress.getSubLocality() : "");
      else
        listener.activity.imageAddress = null;
    }
    catch (Exception localException)
    {
      // Any failure, such as an unreadable file or a geocoder error, leaves no address; fields set
      // before the failure keep their values.
      listener.activity.imageAddress = null;
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Void paramVoid)
  {
    super.onPostExecute(paramVoid);
    try
    {
      // The progress dialog is dismissed before the details dialog is built; failures while hiding
      // it are ignored.
      if ((listener.activity.progressDialog != null) && (listener.activity.progressDialog.isShowing()))
        listener.activity.progressDialog.dismiss();
    }
    catch (Exception localException1)
    {
    }
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(listener.activity);
    View localView = View.inflate(listener.activity, R.layout.dialog_detail, null);
    localBuilder.setView(localView);
    TextView titleText = localView.findViewById(R.id.title);
    TextView timeText = localView.findViewById(R.id.time);
    TextView addressText = localView.findViewById(R.id.address);
    TextView widthText = localView.findViewById(R.id.width);
    TextView heightText = localView.findViewById(R.id.height);
    ((TextView)localView.findViewById(R.id.duration)).setVisibility(View.GONE);
    TextView sizeText = localView.findViewById(R.id.size);
    TextView pathText = localView.findViewById(R.id.path);
    LinearLayout localLinearLayout = localView.findViewById(R.id.ok);
    titleText.setText(listener.activity.getResources().getString(R.string.image_title) + ": " + listener.activity.imageTitle);
    try
    {
      // dateTaken holds epoch milliseconds as a string; a null or non-numeric value makes
      // Long.valueOf throw, and the row then reads "failure".
      timeText.setText(listener.activity.getResources().getString(R.string.image_time) + ": "
          + listener.activity.timeFormat.format(Long.valueOf(listener.activity.dateTaken)));
    }
    catch (Exception localException)
    {
      timeText.setText(listener.activity.getResources().getString(R.string.image_time) + ": failure");
    }
    // The address row is shown in both cases and reads "no" when nothing was resolved.
    if (listener.activity.imageAddress != null)
    {
      addressText.setVisibility(View.VISIBLE);
      addressText.setText(listener.activity.getResources().getString(R.string.image_address) + ": " + listener.activity.imageAddress);
    }
    else
    {
      addressText.setVisibility(View.VISIBLE);
      addressText.setText(listener.activity.getResources().getString(R.string.image_address) + ": no");
    }
    widthText.setText(listener.activity.getResources().getString(R.string.image_width) + ": " + listener.activity.imageWidth);
    heightText.setText(listener.activity.getResources().getString(R.string.image_height) + ": " + listener.activity.imageHeight);
    if (listener.activity.imageSize != null)
    {
      // Integer division by 1024 picks the unit. For 3145728 bytes it gives 3072 KB, which is
      // above 1024, so the row shows 3 MB. For exactly 1048576 bytes it gives 1024, which is not
      // above, so the row shows 1024 KB. About 1.9 MB truncates to 1 MB.
      if (Long.valueOf(listener.activity.imageSize).longValue() / 1024L > 1024L)
        sizeText.setText(listener.activity.getResources().getString(R.string.image_size) + ": "
            + Long.valueOf(listener.activity.imageSize).longValue() / 1024L / 1024L + " MB");
      else
        sizeText.setText(listener.activity.getResources().getString(R.string.image_size) + ": "
            + Long.valueOf(listener.activity.imageSize).longValue() / 1024L + " KB");
    }
    else
    {
      sizeText.setText(listener.activity.getResources().getString(R.string.image_size) + ": failure");
    }
    pathText.setText(listener.activity.getResources().getString(R.string.image_path) + ": " + listener.activity.imagePath);
    Dialog localDialog = localBuilder.create();
    // The listener is bound after create() because it needs the built dialog to dismiss.
    localLinearLayout.setOnClickListener(new iCameraShowProductImageActivity$17$2$1(this, localDialog));
    localDialog.setCancelable(true);
    localDialog.setCanceledOnTouchOutside(false);
    try
    {
      localDialog.show();
    }
    catch (Exception localException2)
    {
    }
  }

  @Override
  protected final void onPreExecute()
  {
    super.onPreExecute();
    try
    {
      // The progress dialog is shown only when it is not already visible; any exception from
      // show() is ignored and the task still runs.
      if ((listener.activity.progressDialog != null) && (!listener.activity.progressDialog.isShowing()))
        listener.activity.progressDialog.show();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
