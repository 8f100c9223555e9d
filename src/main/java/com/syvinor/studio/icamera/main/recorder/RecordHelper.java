/*
 * Captures microphone audio and encodes it as AAC for the muxer. prepare configures and starts the
 * codec and reports onPrepared. startRecording then starts a single thread that runs capture,
 * which reads PCM in 1024-sample frames and passes each frame with its timestamp to the inherited
 * encode. It stops when capturing ends, a stop is requested or end of stream is reached. release
 * clears the thread reference so that a later startRecording can start a new thread.
 */
package com.syvinor.studio.icamera.main.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.syvinor.studio.icamera.main.encoder.MediaEncoder;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The sound track of a camera recording: the microphone read by AudioRecord on a thread of its own
 * (mono, 44.1 kHz, 16 bit) and encoded as AAC. Nothing is read while paused.
 */
public class RecordHelper extends MediaEncoder {
    static final String MIME_TYPE = "audio/mp4a-latm";
    static final int SAMPLE_RATE = 44100;
    static final int BIT_RATE = 64000;
    static final int SAMPLES_PER_FRAME = 1024;

    private Thread audioThread;

    public RecordHelper(MediaMuxerWrapper muxer, MediaEncoder.Listener listener) {
        super(muxer, listener);
    }

    @Override
    public void prepare() throws IOException {
        // Clears the track and state flags left by an earlier run before a new codec is made.
        trackIndex = -1;
        muxerStarted = isEOS = false;
        // One channel at 44100 Hz, which must agree with the mono AudioRecord opened in capture.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    @Override
    public void startRecording() {
        super.startRecording();
        // Keeps a repeated startRecording from starting a second capture thread before release.
        if (audioThread == null) {
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    capture();
                }
            }, "AudioCapture");
            audioThread.start();
        }
    }

    @Override
    protected void release() {
        audioThread = null;
        super.release();
    }

    /** Feeds the microphone into the codec until the recording stops. */
    void capture() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Four times the larger of the platform minimum and one frame of 2048 bytes (1024 samples
        // x 2 bytes); for example, a minimum of 3584 bytes gives 14336.
        int bufferSize = Math.max(minBuffer, SAMPLES_PER_FRAME * 2) * 4;
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // If the microphone could not be opened, the thread ends without audio, and the
            // finally block still releases the recorder.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
            audioRecord.startRecording();
            while (isCapturing && !requestStop && !isEOS) {
                // While paused, the loop polls every 10 ms instead of reading, so no samples from
                // the pause reach the encoder.
                if (paused) {
                    Thread.sleep(10);
                    continue;
                }
                buffer.clear();
                int read = audioRecord.read(buffer, SAMPLES_PER_FRAME * 2);
                if (read > 0) {
                    // read with a ByteBuffer leaves the position unchanged, so it is set to the
                    // byte count and flip makes exactly the read bytes the readable range for
                    // encode.
                    buffer.position(read);
                    buffer.flip();
                    encode(buffer, read, getPTSUs());
                    frameAvailableSoon();
                }
            }
            audioRecord.stop();
        } catch (Exception ignored) {
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
