/*
 * Home screen that loads activity_homepage by name, shows a native ad, and on start asks for
 * storage, camera and audio permissions. Denied permissions drive a two-step dialog flow. While
 * Android will still show its own prompt, PermissionDialog offers to ask again; otherwise it
 * offers the app's system settings page, and onResume checks whether the user granted the
 * permissions there. The four Open methods and the back key each hand control to iManager with ad
 * ids, and three of them also pass the class name of the activity to open next.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvinor.iCamera.ads.iManager;
import com.syvinor.studio.icamera.main.permission.PermissionCompat;
import com.syvinor.studio.icamera.main.permission.PermissionDialog;
import com.syvinor.studio.icamera.main.permission.PermissionDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements PermissionDialogListener {


    /**
     * True only while the settings variant of PermissionDialog is the active one. onGrant and
     * onResume both branch on it.
     */
    private boolean isOpenSetting = false;
    private PermissionDialog appMinixOpneSettingDialog;
    /**
     * Starts as the full request list. After each result it holds only the permissions still
     * denied, so a repeat request or the onResume check covers just those.
     */
    private List<String> permissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_homepage", "layout", getPackageName()));
        iManager.showNativeWithNameView(MainActivity.this, "YOUR_FB_PLACEMENT_ID_NATIVE_MAIN", "YOUR_ADMOB_UNIT_ID_NATIVE_MAIN", "rl_native_main");

        initPermission();

    }

    public void OpenGallery(View view) {
        iManager.ShowAndNext(MainActivity.this, "YOUR_FB_PLACEMENT_ID_GALLERY", "YOUR_ADMOB_UNIT_ID_GALLERY", "com.briravo.image.singleselector.iCameraImageProductActivity", 0);
    }


    public void OpenCamera(View view) {
        iManager.ShowAndNext(MainActivity.this, "YOUR_FB_PLACEMENT_ID_CAMERA", "YOUR_ADMOB_UNIT_ID_CAMERA", "com.syvinor.studio.icamera.main.ui.iCameraMainActivity", 0);
    }

    public void OpenSetting(View view) {
        iManager.ShowAndNext(MainActivity.this, "YOUR_FB_PLACEMENT_ID_SETTING", "YOUR_ADMOB_UNIT_ID_SETTING_EXIT", "com.syvinor.studio.icamera.main.ui.iCameraSettingsActivity", 0);

    }

    public void OpenAds(View view) {
        iManager.ShowFullAds(MainActivity.this, "YOUR_FB_PLACEMENT_ID_FULL", "YOUR_ADMOB_UNIT_ID_FULL");

    }




    @Override
    public void onResume() {
        super.onResume();
        iManager.showOnResume(MainActivity.this, "YOUR_FB_PLACEMENT_ID_FULL", "YOUR_ADMOB_UNIT_ID_FULL");
        // appMinixOpneSettingDialog is non-null here because it is assigned in the same branch
        // that sets isOpenSetting to true.
        if (isOpenSetting && PermissionCompat.isGrantedPermission(this, permissionList)) {
            appMinixOpneSettingDialog.dismiss();
            nextPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 200 is the request code that openAcceptPermissions passes.
        if (requestCode == 200) {
            permissionList.clear();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.isEmpty()) { //permission accept
                nextPage();
            } else {//show permission dialog again or open setting view
                // The rationale check is false once the user has chosen not to be asked again, and
                // from then on only the settings page can grant the permission.
                if (PermissionCompat.shouldShowRequestPermissionRationale(this, permissionList)) {
                    isOpenSetting = false;
                    new PermissionDialog(this).setListener(this).show();
                } else {
                    isOpenSetting = true;
                    appMinixOpneSettingDialog = new PermissionDialog(this).setListener(this);
                    appMinixOpneSettingDialog.show();
                    appMinixOpneSettingDialog.setTextMessage("If you reject permission, you cannot use this function \n" +
                            " Please turn on permissions at [Setting] > [Permission]")
                            .setGrantButtonMessage("Go to Setting");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes the activity does not
        // run here.
        iManager.ShowExitAds(MainActivity.this,"YOUR_FB_PLACEMENT_ID_EXIT", "YOUR_ADMOB_UNIT_ID_SETTING_EXIT", "rl_exit");
    }

    private void nextPage() {

    }

    private void initPermission() {
        permissionList.clear();
        permissionList.addAll(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.CAMERA"));

        // Below Android M, permissions are granted at install time, so the runtime request is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionCompat.isGrantedPermission(this, permissionList)) {
            openAcceptPermissions();
        } else {
            nextPage();
        }

    }

    private void openAcceptPermissions() {
        try {
            if (permissionList != null && !permissionList.isEmpty()) {
                PermissionCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 200);
            } else {
                nextPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            nextPage();
        }
    }

    @Override
    public void onGrant(Dialog dialog) {
        // APPLICATION_DETAILS_SETTINGS with a package: URI opens this app's own settings page. The
        // dialog stays open, and onResume dismisses it once the permissions come back granted.
        if (isOpenSetting) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addCategory("android.intent.category.DEFAULT");
            localIntent.setData(Uri.parse("package:" + getPackageName()));
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(localIntent);
        } else {
            // In the rationale case, Grant re-requests only the permissions left in
            // permissionList.
            dialog.dismiss();
            openAcceptPermissions();
        }
    }

    @Override
    public void onLater(Dialog dialog) {
        dialog.dismiss();
    }

}
