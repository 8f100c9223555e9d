/* Stand-in for ExoPlayer 2.9 (not served here): the playback speed handed to a player. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
