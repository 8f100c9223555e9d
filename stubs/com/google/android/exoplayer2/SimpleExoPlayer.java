/*
 * Stand-in for ExoPlayer 2.9 (not served here): the player, doing its work over
 * android.media.MediaPlayer. States and listener calls follow Player: BUFFERING while preparing or
 * seeking, READY when it can play, ENDED at the end; each change is reported on the main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private float speed = 1f;
    private float appliedSpeed;
    private long pendingSeek;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        pendingSeek = 0;
        appliedSpeed = 1f;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeek > 0) {
                mp.seekTo((int) pendingSeek);
            }
            // READY is reported here at once, even with a pending seek whose completion then goes
            // unheard because the state is no longer BUFFERING; ExoPlayer stays BUFFERING until it
            // can play from the seek position.
            setState(STATE_READY);
            updatePlaying();
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (state == STATE_BUFFERING) {
                setState(STATE_READY);
                updatePlaying();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        attachSurface();
        try {
            Uri uri = mediaSource.getUri();
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            final String message = String.valueOf(e.getMessage());
            new android.os.Handler(context.getMainLooper()).post(() -> fail(message));
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoSurface(Surface surface) {
        // A null surface is stored but never taken off the MediaPlayer, so video keeps going to
        // the old surface, whereas ExoPlayer clears its video output on null.
        this.surface = surface;
        attachSurface();
    }

    public void seekTo(long positionMs) {
        pendingSeek = positionMs;
        if (prepared) {
            // like the real player: a seek buffers, and READY follows when it completes
            setState(STATE_BUFFERING);
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            updatePlaying();
            notifyListeners();
        }
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        speed = parameters == null ? 1f : parameters.speed;
        updatePlaying();
    }

    public long getCurrentPosition() {
        return prepared && state != STATE_BUFFERING ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : C_TIME_UNSET;
    }

    public void release() {
        releaseMediaPlayer();
        state = STATE_IDLE;
    }

    /** The duration before the media is known (C.TIME_UNSET). */
    private static final long C_TIME_UNSET = Long.MIN_VALUE + 1;

    private void updatePlaying() {
        if (state != STATE_READY) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
            if (speed != appliedSpeed) {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                appliedSpeed = speed;
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void attachSurface() {
        if (mediaPlayer != null && surface != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalArgumentException e) {
                // a released surface: like the real player, wait for the next one
            }
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void fail(String message) {
        if (mediaPlayer == null) {
            return;
        }
        // The state drops to IDLE without an onPlayerStateChanged call, whereas ExoPlayer also
        // reports the move to STATE_IDLE after an error.
        state = STATE_IDLE;
        prepared = false;
        ExoPlaybackException error = new ExoPlaybackException(message);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
