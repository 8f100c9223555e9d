package com.briravo.image.singleselector;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.briravo.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

final class iCameraShowProductImageActivity$11 implements View.OnClickListener {
    final iCameraShowProductImageActivity activity;

    iCameraShowProductImageActivity$11(iCameraShowProductImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            MobclickAgent.onEvent(activity, "gallery_click_share_para", "more");
            // page can be -1 when the scroll listener finds no visible item, and an index equal to
            // size would run past the list; both cases show the error toast instead of sharing.
            if (activity.pager.page >= 0 && activity.pager.page < activity.mediaPaths.size()) {
                try {
                    Intent shareIntent;
                    activity.currentPath = activity.mediaPaths.get(activity.pager.page);
                    File image;
                    // This is a substring test, so any path containing ".mp4" anywhere, such as
                    // /a/b.mp4.tmp, takes the video branch.
                    if (activity.currentPath.contains(".mp4")) {
                        shareIntent = new Intent("android.intent.action.SEND");
                        image = new File(activity.currentPath);
                        // When the file is missing or is a directory, no type or stream is set,
                        // yet the chooser is still launched below with only the subject and empty
                        // text.
                        if (image.exists() && image.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shareIntent.setType("video/mp4");
                                // The variant checks run in order and the first match picks the
                                // FileProvider authority; a package matching none falls through to
                                // the final authority. The authority must match a provider
                                // declared for that build, or getUriForFile throws and the outer
                                // catch swallows it.
                                if (PackageChecker.isVariantB(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.mix.camera.fileprovider", image));
                                } else if (PackageChecker.isVariantA(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.x.fileprovider", image));
                                } else if (PackageChecker.isVariantC(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.one.s10.camera.fileprovider", image));
                                } else if (PackageChecker.isVariantE(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.one.hw.camera.fileprovider", image));
                                } else if (PackageChecker.isVariantF(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "cool.mi.camera.fileprovider", image));
                                } else if (PackageChecker.isVariantG(activity.getPackageName())) {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.syvinor.iphone12.camera.ios14.icamera.fileprovider", image));
                                } else {
                                    shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, "com.camera.s9.camera.fileprovider", image));
                                }
                            } else {
                                shareIntent.setType("video/mp4");
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(image));
                            }
                        }
                        shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        shareIntent.putExtra("android.intent.extra.TEXT", "");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.image_share)));
                    } else {
                        shareIntent = new Intent("android.intent.action.SEND");
                        image = new File(activity.currentPath);
                        if (image.exists() && image.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shareIntent.setType("image/*");
                                // Image paths get their content Uri from activity.getFileUri
                                // rather than from a per-variant authority.
                                shareIntent.putExtra("android.intent.extra.STREAM", activity.getFileUri(image));
                            } else {
                                shareIntent.setType("image/*");
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(image));
                            }
                        }
                        shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
                        shareIntent.putExtra("android.intent.extra.TEXT", "");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.image_share)));
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    ToastUtil.makeText(activity, activity.getResources().getString(R.string.error)).show();
                } catch (Exception e2) {
                }
            }
            // The debounce stamp is refreshed even when sharing failed or the error toast was
            // shown.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
