/*
 * Runs one codec track on its own thread. Control calls (start, stop, pause, frameAvailableSoon)
 * only set flags under sync and notify. The loop in run reads those flags and does all codec work:
 * draining output into the shared muxer, then ending the stream and releasing. Presentation times
 * are taken from the clock when each sample is written, minus the time spent paused.
 */
package com.syvinor.studio.icamera.main.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One MediaCodec track of a recording. A thread of its own drains the codec into the muxer each
 * time frameAvailableSoon is called and, once stopRecording is asked, sends end of stream, drains
 * the rest and releases the codec. The encoder registers itself with its muxer when made.
 * Lifecycle: prepare, startRecording, pause/resume, stopRecording. Presentation times leave out
 * the paused spans.
 */
public abstract class MediaEncoder implements Runnable {
    public interface Listener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    /**
     * Every dequeue waits up to 10 ms, which sets the timing of the retry counts in drain.
     */
    protected static final int TIMEOUT_USEC = 10000;

    protected final Object sync = new Object();
    protected volatile boolean isCapturing;
    protected volatile boolean requestStop;
    protected volatile boolean paused;
    /**
     * A counter, not a flag: three frameAvailableSoon calls before the thread wakes give three
     * drain passes. It is guarded by sync.
     */
    private int requestDrain;
    protected boolean isEOS;
    protected boolean muxerStarted;
    protected int trackIndex = -1;
    protected MediaCodec mediaCodec;
    protected final WeakReference<MediaMuxerWrapper> weakMuxer;
    protected final Listener listener;
    /**
     * This is reused for every dequeued output buffer and is touched only on the encoder thread.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private long pauseStartUs;
    private long pausedTotalUs;
    /**
     * The last time written to the muxer, used by getPTSUs to keep timestamps from going
     * backwards.
     */
    private long prevOutputPTSUs;

    public MediaEncoder(MediaMuxerWrapper muxer, Listener listener) {
        this.weakMuxer = new WeakReference<>(muxer);
        this.listener = listener;
        // Registration has to happen before prepare, so the muxer's encoder count includes this
        // track when the tracks start.
        muxer.addEncoder(this);
        synchronized (sync) {
            new Thread(this, getClass().getSimpleName()).start();
            try {
                // The constructor blocks until run has reset its flags and notified, so control
                // calls made later find the loop already running.
                sync.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Makes and starts the codec, then tells the listener. */
    public abstract void prepare() throws IOException;

    public void startRecording() {
        synchronized (sync) {
            isCapturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    /** Asks for the end of the track; the encoder thread finishes it and releases the codec. */
    public void stopRecording() {
        synchronized (sync) {
            // Calls made before recording starts, or after a stop is already pending, are ignored,
            // so repeated stops are harmless.
            if (!isCapturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    public void pause() {
        synchronized (sync) {
            if (!paused) {
                paused = true;
                // Example: pausing at 5,000,000 µs and resuming at 7,500,000 µs adds 2,500,000 µs
                // to pausedTotalUs in resume.
                pauseStartUs = System.nanoTime() / 1000;
            }
        }
    }

    public void resume() {
        synchronized (sync) {
            if (paused) {
                paused = false;
                pausedTotalUs += System.nanoTime() / 1000 - pauseStartUs;
            }
        }
    }

    /** Asks the encoder thread to drain; false once it is not recording or is paused. */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            // Refusing while paused means no output is drained during the pause. The subclass also
            // uses this result to decide whether to draw.
            if (!isCapturing || requestStop || paused) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            sync.notifyAll();
        }
        while (true) {
            boolean localRequestStop;
            boolean localRequestDrain;
            synchronized (sync) {
                localRequestStop = requestStop;
                // The flags are copied under the lock, then acted on outside it, so codec calls
                // never hold sync and never block the control calls.
                localRequestDrain = requestDrain > 0;
                if (localRequestDrain) {
                    requestDrain--;
                }
            }
            // Stop order matters here. First pending output is drained, then end of stream is
            // sent, then the output is drained until the end-of-stream buffer appears, and only
            // then is the codec released.
            if (localRequestStop) {
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        // The loop sleeps here until frameAvailableSoon, startRecording or
                        // stopRecording notifies.
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (sync) {
            // When the loop ends, the encoder is marked stopped, so later stopRecording and
            // frameAvailableSoon calls return at once.
            requestStop = true;
            isCapturing = false;
        }
    }

    protected void signalEndOfInputStream() {
        encode(null, 0, getPTSUs());
    }

    /** Queues length bytes of buffer (null for end of stream) as codec input. */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        if (!isCapturing || mediaCodec == null) {
            return;
        }
        // The loop retries every 10 ms until an input buffer frees up or capturing ends. A length
        // of 0 or less queues the buffer flagged as end of stream.
        while (isCapturing) {
            int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                ByteBuffer input = mediaCodec.getInputBuffer(index);
                input.clear();
                if (buffer != null) {
                    input.put(buffer);
                }
                if (length <= 0) {
                    isEOS = true;
                    mediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /** Moves the codec's output into the muxer, adding the track when its format is known. */
    protected void drain() {
        MediaMuxerWrapper muxer = weakMuxer.get();
        if (mediaCodec == null || muxer == null) {
            return;
        }
        int tries = 0;
        while (isCapturing) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before end of stream, 5 empty polls (about 50 ms) end the pass. After it, up to
                // 100 polls (about 1 s) are allowed while waiting for the final buffer.
                if (!isEOS && ++tries > 5) {
                    break;
                }
                if (isEOS && ++tries > 100) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw new IllegalStateException("format changed twice");
                }
                MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = muxer.addTrack(format);
                muxerStarted = true;
                // The muxer starts only when every registered encoder has added its track. Until
                // then this thread polls the muxer's monitor every 100 ms, or gives up once a stop
                // is requested.
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !requestStop) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer output = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the codec's setup data travels in the track format already
                    bufferInfo.size = 0;
                }
                // Samples that come out before the muxer has started are released without being
                // written.
                if (bufferInfo.size != 0 && muxerStarted && muxer.isStarted()) {
                    // The codec's own timestamp is replaced by the pause-adjusted clock at write
                    // time.
                    bufferInfo.presentationTimeUs = getPTSUs();
                    muxer.writeSampleData(trackIndex, output, bufferInfo);
                    prevOutputPTSUs = bufferInfo.presentationTimeUs;
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // Clearing isCapturing after the end-of-stream buffer also ends the retry
                    // loops in encode and drain.
                    isCapturing = false;
                    break;
                }
            }
        }
    }

    protected void release() {
        try {
            // The listener is told first, and its exceptions are swallowed, so the codec and muxer
            // still get released.
            listener.onStopped(this);
        } catch (Exception ignored) {
        }
        isCapturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception ignored) {
            }
            mediaCodec = null;
        }
        MediaMuxerWrapper muxer = weakMuxer.get();
        if (muxer != null) {
            // This counts the track as stopped in the muxer. The last track to stop closes the
            // file.
            muxer.stop();
        }
    }

    /** Now in microseconds without the paused spans, never before the last written sample. */
    protected long getPTSUs() {
        long result = System.nanoTime() / 1000 - pausedTotalUs;
        // Example: now 10,000,000 µs minus 2,000,000 µs paused gives 8,000,000. If the last write
        // was at 8,000,500, then 8,000,500 is returned.
        return result < prevOutputPTSUs ? prevOutputPTSUs : result;
    }
}
