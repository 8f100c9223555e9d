package com.syvinor.studio.icamera.main.ui;

public class iCameraMainActivity extends android.support.v7.app.AppCompatActivity {
    public static float screenRatio;
}
