package com.syvinor.studio.icamera.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Camera screen jobs (C1–C33): each starts from home → Camera, as the app gets there. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Before
    public void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Home → Camera button → the camera screen. */
    static iCameraMainActivity openCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = home.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.home_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals("Camera")) button.performClick();
        }
        idle();
        return (iCameraMainActivity) SettingsJobsTest.follow(home);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeOpensCameraScreen() {
        iCameraMainActivity camera = openCamera();
        assertNotNull(camera.cameraController);
        assertEquals(camera.cameraController.glRender, camera.glRender);
    }
}
