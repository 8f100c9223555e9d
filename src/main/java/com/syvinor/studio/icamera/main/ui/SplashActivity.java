package com.syvinor.studio.icamera.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvinor.iCamera.ads.iManager;

/**
 * The step after the privacy screen: starts the ad and analytics SDKs, then opens home.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iManager.initSDK(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
