package com.syvinor.studio.icamera.main.gif;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What a video-to-GIF conversion samples: frames per second, the start and end in seconds, the
 * frame size, and the frames taken.
 */
public class GifConfig {
    public int frameRate;
    public int startTime;
    public int endTime;
    public int width;
    public int height;
    public ArrayList<Bitmap> frames = new ArrayList<>();
}
