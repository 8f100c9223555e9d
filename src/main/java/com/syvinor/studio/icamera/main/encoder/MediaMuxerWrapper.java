package com.syvinor.studio.icamera.main.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MP4 recording: the MediaMuxer writing the file and its video and audio encoders, which
 * register themselves when made. The muxer starts once every registered encoder has added its
 * track, and stops once every encoder has stopped.
 */
public class MediaMuxerWrapper {
    public final String outputPath;
    public final MediaMuxer mediaRecorder;
    /** Rotation in degrees written into the file; set it on mediaRecorder before recording. */
    public int orientationHint;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    private int encoderCount;
    private int startedCount;
    private boolean isStarted;
    private boolean stopped;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        this.outputPath = outputPath;
        mediaRecorder = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof VideoEncoder) {
            if (videoEncoder != null) {
                throw new IllegalArgumentException("video encoder already added");
            }
            videoEncoder = encoder;
        } else {
            if (audioEncoder != null) {
                throw new IllegalArgumentException("audio encoder already added");
            }
            audioEncoder = encoder;
        }
        encoderCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }

    public void prepare() throws IOException {
        if (videoEncoder != null) {
            videoEncoder.prepare();
        }
        if (audioEncoder != null) {
            audioEncoder.prepare();
        }
    }

    public void startRecording() {
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }

    /**
     * Ends both tracks and waits (up to 3 s) until the encoders have drained and the file is
     * closed.
     */
    public void stopRecording() {
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
        long end = System.currentTimeMillis() + 3000;
        synchronized (this) {
            while (!stopped && encoderCount > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        videoEncoder = null;
        audioEncoder = null;
    }

    public synchronized boolean isStarted() {
        return isStarted;
    }

    /** Counts an encoder ready; true once all are and the muxer has started. */
    synchronized boolean start() {
        startedCount++;
        if (encoderCount > 0 && startedCount == encoderCount) {
            mediaRecorder.start();
            isStarted = true;
            notifyAll();
        }
        return isStarted;
    }

    /** Counts an encoder stopped; the last one stops and releases the muxer. */
    synchronized void stop() {
        startedCount--;
        if (encoderCount > 0 && startedCount <= 0 && !stopped) {
            stopped = true;
            try {
                if (isStarted) {
                    mediaRecorder.stop();
                }
                mediaRecorder.release();
            } catch (Exception ignored) {
            }
            isStarted = false;
            notifyAll();
        }
    }

    synchronized int addTrack(MediaFormat format) {
        if (isStarted) {
            throw new IllegalStateException("muxer already started");
        }
        return mediaRecorder.addTrack(format);
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (startedCount > 0) {
            mediaRecorder.writeSampleData(trackIndex, data, info);
        }
    }
}
