/*
 * Sets up an H.264 encoder that takes its frames from an input surface. Each accepted
 * frameAvailableSoon also asks the render thread to draw one frame into that surface.
 */
package com.syvinor.studio.icamera.main.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * The H.264 video track. The codec takes its frames from surface, on which renderHandler draws
 * the renderer's record texture each time frameAvailableSoon is called.
 */
public class VideoEncoder extends MediaEncoder {
    static final String MIME_TYPE = "video/avc";
    static final int FRAME_RATE = 30;

    public RenderHandler renderHandler;
    public Surface surface;
    protected final int width;
    protected final int height;

    public VideoEncoder(MediaMuxerWrapper muxer, Listener listener, int width, int height) {
        // The base constructor has already registered this track and started the encoder thread
        // before width and height are assigned.
        super(muxer, listener);
        this.width = width;
        this.height = height;
        renderHandler = RenderHandler.createHandler(getClass().getSimpleName());
    }

    @Override
    public void prepare() throws IOException {
        trackIndex = -1;
        muxerStarted = isEOS = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // about 0.25 bits per pixel per frame
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (0.25f * FRAME_RATE * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // A key frame is requested every 1 second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        surface = mediaCodec.createInputSurface();
        mediaCodec.start();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public boolean frameAvailableSoon() {
        // The frame is drawn only when the base class accepted it, so nothing is drawn while
        // paused or stopped.
        boolean result = super.frameAvailableSoon();
        if (result && renderHandler != null) {
            renderHandler.draw();
        }
        return result;
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mediaCodec != null) {
            // Surface input is ended through the codec rather than an empty input buffer. Setting
            // isEOS gives the final drain its longer wait.
            mediaCodec.signalEndOfInputStream();
        }
        isEOS = true;
    }

    @Override
    protected void release() {
        // The surface and render thread are freed before the base class releases the codec and the
        // muxer.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (renderHandler != null) {
            renderHandler.release();
            renderHandler = null;
        }
        super.release();
    }
}
