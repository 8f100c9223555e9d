/*
 * Builds the video encoder of a recording from the video size stored in the settings. The public
 * constructor looks the size up for the front or rear camera and hands it to the private one,
 * which passes it to VideoEncoder with the shorter side as width and the longer side as height.
 */
package com.syvinor.studio.icamera.main.recorder;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syvinor.studio.icamera.main.encoder.MediaEncoder;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;
import com.syvinor.studio.icamera.main.encoder.VideoEncoder;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;

/**
 * The video track of a camera recording. Its size is the video size chosen in the settings for
 * the camera in use (front_camera_video_size or rear_camera_video_size, whose defaults follow the
 * device memory as in the camera setup), in portrait.
 */
public class AudioHelper extends VideoEncoder {

    public AudioHelper(MediaMuxerWrapper muxer, MediaEncoder.Listener listener, boolean frontCamera) {
        this(muxer, listener, videoSize(frontCamera));
    }

    private AudioHelper(MediaMuxerWrapper muxer, MediaEncoder.Listener listener, int[] size) {
        // Portrait order: for 1920x1080 this passes width 1080 and height 1920, and a square
        // 1440x1440 passes 1440 for both.
        super(muxer, listener, Math.min(size[0], size[1]), Math.max(size[0], size[1]));
    }

    static int[] videoSize(boolean frontCamera) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getContext());
        long memory = iCameraApplication.getSystemMemorySize();
        String size;
        // The default follows total RAM in MB: 1024 or less gives VGA, otherwise HD on the front
        // camera, while the rear camera goes up to FHD above 2048.
        if (frontCamera) {
            size = prefs.getString("front_camera_video_size", memory <= 1024 ? "video_size_vga" : "video_size_hd");
        } else {
            size = prefs.getString("rear_camera_video_size",
                    memory <= 1024 ? "video_size_vga" : memory <= 2048 ? "video_size_hd" : "video_size_fhd");
        }
        switch (size) {
            case "video_size_uhd":
                // A UHD choice on the front camera falls back to 640x480; only the rear camera
                // gets 3840x2160.
                return frontCamera ? new int[] {640, 480} : new int[] {3840, 2160};
            case "video_size_fhd":
                return new int[] {1920, 1080};
            case "video_size_1_1":
                return new int[] {1440, 1440};
            case "video_size_hd":
                return new int[] {1280, 720};
            // Any key not listed, video_size_vga included, gives 640x480.
            default:
                return new int[] {640, 480};
        }
    }
}
