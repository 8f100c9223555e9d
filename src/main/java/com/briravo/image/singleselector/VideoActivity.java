/*
 * Plays one local video file, whose path arrives as the "saved_media_file" intent extra, in an
 * ExoPlayer that draws on a SurfaceView sized to the screen width at the video's aspect ratio.
 * onCreate builds the player and wires the controls, surfaceCreated attaches the surface and
 * starts playback, and onPlayerStateChanged starts a Handler loop that keeps the position text and
 * seek bar current. The player, the playing/ended/looping flags and the play icon are shared by
 * the buttons, the player callbacks and the lifecycle methods, which all check the player for null
 * because it is released on error, restart and destroy. The capture button grabs a frame near the
 * current position, saves it as a JPEG registered with the media store, and offers a dialog to
 * delete, keep or share it. The info button shows a dialog filled from the media store row whose
 * path matches the video.
 */
package com.briravo.image.singleselector;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.briravo.base.common.util.AppState;
import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {
    TextView speed15Text;
    TextView speed2Text;
    /**
     * True once playback reached its end with looping off; the play button, seek bar, speed
     * buttons and onResume clear it and restart from 0, and the capture button then uses the full
     * duration.
     */
    boolean ended;
    /**
     * These five fields are filled by showDetailDialog from the matching media store row and keep
     * their earlier values when no row matches.
     */
    String displayName;
    String dateTaken;
    String fileSize;
    String dataPath;
    long duration;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    /**
     * Null after releasePlayer, so every use below checks it first.
     */
    SimpleExoPlayer player;
    /**
     * Read only when the player reaches STATE_ENDED, to restart instead of marking the video
     * ended.
     */
    boolean looping;
    /**
     * Taken from the first decoded frame in onCreate, not from the media store's width and height
     * columns.
     */
    float videoWidth;
    float videoHeight;
    /**
     * Absolute path of the last saved capture, set by saveShot and read by deleteShot, shareShot
     * and the keep broadcast.
     */
    String shotPath;
    String videoPath;
    private FrameLayout videoFrame;
    private SurfaceView surfaceView;
    private Uri videoUri;
    private ImageView cancelButton;
    private ImageView infoButton;
    ImageView playButton;
    ImageView loopButton;
    private ImageView shootButton;
    private SeekBar seekBar;
    private TextView positionText;
    private TextView durationText;
    TextView speed05Text;
    TextView speed075Text;
    TextView speed1Text;
    TextView speed125Text;
    /**
     * Tracks whether the user wants playback running; the play icon shows video_play while this is
     * true and video_pause while it is false.
     */
    boolean playing = true;
    private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    // set when the captured frame was kept, shared or deleted by a button, so dismissing does not delete it
    boolean shotHandled = false;
    // updates the position text and seek bar while the video plays
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Only message 0 is used; once the player is released, the loop stops because no new
            // message is posted.
            if (message.what == 0 && player != null) {
                long position = player.getCurrentPosition();
                positionText.setText(timeFormat.format(new Date(position)));
                seekBar.setProgress((int) position);
                // Removing any pending message first keeps at most one update queued, even when
                // STATE_READY posts another.
                handler.removeMessages(0);
                // A 1 ms delay reposts the update almost continuously until message 0 is removed
                // on end or destroy.
                handler.sendEmptyMessageDelayed(0, 1L);
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        // Any exception while setting up, such as a missing extra, an unreadable file or a null
        // first frame, ends the activity instead of showing a broken screen.
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_video);
            // The same string is used as a Uri for ExoPlayer and as a plain path for
            // MediaMetadataRetriever.
            videoPath = getIntent().getStringExtra("saved_media_file");
            videoUri = Uri.parse(videoPath);
            videoFrame = findViewById(R.id.video_frame);
            surfaceView = findViewById(R.id.surface_view);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeFormat = new SimpleDateFormat("mm:ss");
            // a length, not a time of day: read in UTC so no zone offset (e.g. +5:30) adds minutes
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            cancelButton = findViewById(R.id.btn_cancel);
            infoButton = findViewById(R.id.btn_info);
            playButton = findViewById(R.id.btn_play);
            loopButton = findViewById(R.id.btn_loop);
            shootButton = findViewById(R.id.btn_shoot);
            seekBar = findViewById(R.id.video_sb);
            positionText = findViewById(R.id.video_position_text);
            durationText = findViewById(R.id.video_duration_text);
            speed05Text = findViewById(R.id.speed_0_5);
            speed075Text = findViewById(R.id.speed_0_75);
            speed1Text = findViewById(R.id.speed_1);
            speed125Text = findViewById(R.id.speed_1_25);
            speed15Text = findViewById(R.id.speed_1_5);
            speed2Text = findViewById(R.id.speed_2);
            String path = videoPath;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // The frame is decoded only to learn the video's pixel size.
            Bitmap frameAtTime = retriever.getFrameAtTime();
            retriever.release();
            videoWidth = frameAtTime.getWidth() * 1.0F;
            videoHeight = frameAtTime.getHeight() * 1.0F;
            // Example: a 1920x1080 frame gives ratio 0.5625; on a 1080 px wide screen the frame
            // becomes 1080 by Math.round(607.5) = 608 px.
            float ratio = videoHeight / videoWidth;
            // fit the frame to the screen width, keeping the video's aspect ratio
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = Math.round(ScreenUtils.getScreenWidth() * ratio);
            videoFrame.setLayoutParams(layoutParams);
            // The player gets its surface in surfaceCreated, because the surface does not exist
            // yet here.
            surfaceView.getHolder().addCallback(this);
            player = ExoPlayerFactory.newSimpleInstance(this);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ExtractorMediaSource source = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            // Preparing loads the source but does not start playback; surfaceCreated sets
            // playWhenReady.
            player.prepare(source);
            // From here state changes reach onPlayerStateChanged and errors reach onPlayerError.
            player.addListener(this);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    showDetailDialog();
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Three cases: after the end, restart from 0; while playing, pause; while
                    // paused, resume.
                    if (ended) {
                        ended = false;
                        playing = true;
                        if (player != null) {
                            player.seekTo(0L);
                            player.setPlayWhenReady(true);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_play);
                            return;
                        }
                    } else if (playing) {
                        playing = false;
                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_pause);
                            return;
                        }
                    } else {
                        playing = true;
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_play);
                        }
                    }
                }
            });
            loopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Toggling only changes the flag and icon; it takes effect the next time
                    // playback ends.
                    if (!looping) {
                        looping = true;
                        loopButton.setImageResource(R.drawable.ic_video_loop_select);
                        return;
                    }
                    looping = false;
                    loopButton.setImageResource(R.drawable.ic_video_loop);
                }
            });
            shootButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        // After the end the player's position is not used; the full duration is
                        // passed so the capture is taken from the video's end.
                        if (ended) {
                            shootFrame(videoPath, player.getDuration());
                            return;
                        }
                        shootFrame(videoPath, player.getCurrentPosition());
                    }
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // fromUser filters out the handler's own setProgress calls, which would
                    // otherwise seek the player to where it already is on every update.
                    if (fromUser && player != null) {
                        player.seekTo(progress);
                        // Dragging also resumes playback and clears the ended state, so the update
                        // loop must be running again only once STATE_READY reposts it.
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_play);
                        }
                    }
                }

                @Override
                public final void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public final void onStopTrackingTouch(SeekBar bar) {}
            });
            // Each of the six speed labels sets its rate, restarts the video from 0, colours its
            // own label with the highlight value and the other five white.
            speed05Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(0.5F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(-542411);
                        speed075Text.setTextColor(Color.WHITE);
                        speed1Text.setTextColor(Color.WHITE);
                        speed125Text.setTextColor(Color.WHITE);
                        speed15Text.setTextColor(Color.WHITE);
                        speed2Text.setTextColor(Color.WHITE);
                    }
                }
            });
            speed075Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(0.75F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(Color.WHITE);
                        speed075Text.setTextColor(-542411);
                        speed1Text.setTextColor(Color.WHITE);
                        speed125Text.setTextColor(Color.WHITE);
                        speed15Text.setTextColor(Color.WHITE);
                        speed2Text.setTextColor(Color.WHITE);
                    }
                }
            });
            speed1Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(1.0F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(Color.WHITE);
                        speed075Text.setTextColor(Color.WHITE);
                        speed1Text.setTextColor(-542411);
                        speed125Text.setTextColor(Color.WHITE);
                        speed15Text.setTextColor(Color.WHITE);
                        speed2Text.setTextColor(Color.WHITE);
                    }
                }
            });
            speed125Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(1.25F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(Color.WHITE);
                        speed075Text.setTextColor(Color.WHITE);
                        speed1Text.setTextColor(Color.WHITE);
                        speed125Text.setTextColor(-542411);
                        speed15Text.setTextColor(Color.WHITE);
                        speed2Text.setTextColor(Color.WHITE);
                    }
                }
            });
            speed15Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(1.5F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(Color.WHITE);
                        speed075Text.setTextColor(Color.WHITE);
                        speed1Text.setTextColor(Color.WHITE);
                        speed125Text.setTextColor(Color.WHITE);
                        speed15Text.setTextColor(-542411);
                        speed2Text.setTextColor(Color.WHITE);
                    }
                }
            });
            speed2Text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (player != null) {
                        PlaybackParameters parameters = new PlaybackParameters(2.0F);
                        player.setPlaybackParameters(parameters);
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                        playing = true;
                        ended = false;
                        speed05Text.setTextColor(Color.WHITE);
                        speed075Text.setTextColor(Color.WHITE);
                        speed1Text.setTextColor(Color.WHITE);
                        speed125Text.setTextColor(Color.WHITE);
                        speed15Text.setTextColor(Color.WHITE);
                        speed2Text.setTextColor(-542411);
                    }
                }
            });
            // With the window background removed, only the layout's own views paint the screen.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    private void showDetailDialog() {
        try {
            // The width and height columns are queried but never read; the dialog uses the frame
            // size from onCreate.
            String[] projection = {"_id", "_display_name", "_data", "_size", "width", "height", "duration", "datetaken"};
            Cursor cursor = getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            File file = new File(videoPath);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows are matched by exact path string; every row is scanned, so the last
                    // matching row wins.
                    if (file.getPath().equals(cursor.getString(cursor.getColumnIndexOrThrow("_data")))) {
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        dateTaken = cursor.getString(cursor.getColumnIndexOrThrow("datetaken"));
                        fileSize = cursor.getString(cursor.getColumnIndexOrThrow("_size"));
                        duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                        dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                }
                cursor.close();
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            View detailView = View.inflate(this, R.layout.dialog_detail, null);
            builder.setView(detailView);
            TextView titleText = detailView.findViewById(R.id.title);
            ((TextView) detailView.findViewById(R.id.address)).setVisibility(View.GONE);
            TextView timeText = detailView.findViewById(R.id.time);
            TextView widthText = detailView.findViewById(R.id.width);
            TextView heightText = detailView.findViewById(R.id.height);
            TextView durationInfoText = detailView.findViewById(R.id.duration);
            durationInfoText.setVisibility(View.VISIBLE);
            TextView sizeText = detailView.findViewById(R.id.size);
            TextView pathText = detailView.findViewById(R.id.path);
            LinearLayout okLayout = detailView.findViewById(R.id.ok);
            // Drops the extension after the last dot: "clip.mp4" becomes "clip"; a name without a
            // dot is kept.
            if (displayName != null && displayName.contains(".")) {
                displayName = displayName.substring(0, displayName.lastIndexOf("."));
            }
            titleText.setText(getResources().getString(R.string.image_title) + ": " + displayName);
            try {
                // datetaken is read as a string of epoch milliseconds; a null or non-numeric value
                // throws and shows "failure".
                timeText.setText(getResources().getString(R.string.image_time) + ": "
                        + dateFormat.format(Long.valueOf(dateTaken)));
            } catch (Exception e) {
                timeText.setText(getResources().getString(R.string.image_time) + ": failure");
            }
            widthText.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
            heightText.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
            // Uses the same formatter as the playback texts, so this reads mm:ss unless a video of
            // an hour or more switched it to HH:mm:ss.
            durationInfoText.setText(getResources().getString(R.string.video_duration) + ": "
                    + timeFormat.format(new Date(duration)));
            if (fileSize != null) {
                // Integer division picks the unit: 3,500,000 bytes is 3417 KB, over 1024, so it
                // shows 3 MB; 900,000 bytes is 878 KB and shows 878 KB.
                if (Long.valueOf(fileSize) / 1024L > 1024L) {
                    sizeText.setText(getResources().getString(R.string.image_size) + ": "
                            + Long.valueOf(fileSize).longValue() / 1024L / 1024L + " MB");
                } else {
                    sizeText.setText(getResources().getString(R.string.image_size) + ": "
                            + Long.valueOf(fileSize).longValue() / 1024L + " KB");
                }
            } else {
                sizeText.setText(getResources().getString(R.string.image_size) + ": failure");
            }
            pathText.setText(getResources().getString(R.string.image_path) + ": " + dataPath);
            final Dialog dialog = builder.create();
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(true);
            // Back closes the dialog but a tap outside does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs when the surface is first made and again when it is remade, and each time playback
        // starts over from 0.
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            // Shows 00:00 until STATE_READY sets the real position and duration.
            positionText.setText(timeFormat.format(new Date(0L)));
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException e) {
        // After this the player is null, so the controls do nothing until onRestart builds a new
        // one.
        releasePlayer();
        ToastUtil.makeText(this, "error").show();
    }

    /**
     * Ready sets up the duration, seek bar range and update loop. Ended either restarts, when
     * looping, or marks the video ended.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        switch (state) {
            case Player.STATE_READY:
                if (player != null) {
                    // Duration and position are in milliseconds, the unit of both the seek bar and
                    // the Date-based formatter.
                    long total = player.getDuration();
                    long position = player.getCurrentPosition();
                    // an hour or longer needs the hours too, else the minutes wrap at 60
                    if (total >= 3600000L) timeFormat.applyPattern("HH:mm:ss");
                    positionText.setText(timeFormat.format(new Date(position)));
                    durationText.setText(timeFormat.format(new Date(total)));
                    // The seek bar range is the duration in ms, matching the positions the handler
                    // and the seek listener use.
                    seekBar.setMax((int) total);
                    seekBar.setProgress((int) position);
                    // Starts the update loop each time the player becomes ready, also after a seek
                    // or restart.
                    handler.sendEmptyMessageDelayed(0, 0L);
                }
                break;
            case Player.STATE_ENDED:
                // With looping on, the video restarts at once and is never marked ended.
                if (looping) {
                    if (player != null) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.video_play);
                    }
                    playing = true;
                    ended = false;
                    return;
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.video_pause);
                }
                ended = true;
                // The update loop keeps running for 100 ms more, then its pending message is
                // removed, which stops it until the next STATE_READY.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (handler != null) {
                            handler.removeMessages(0);
                        }
                    }
                }, 100L);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The old player is dropped and a new one prepared on the same media, attached directly to
        // the surface, which may still exist and so may not trigger surfaceCreated.
        releasePlayer();
        player = ExoPlayerFactory.newSimpleInstance(this);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ExtractorMediaSource source = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        player.prepare(source);
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        // onResume runs right after this and sets playback and the icon again.
        playing = true;
        ended = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page and session tracking here pair with the calls in onResume.
        MobclickAgent.onPageEnd("VideoActivity");
        MobclickAgent.onPause(this);
        // An ended video is left as it is, so onResume can restart it from 0.
        if (!ended) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.video_pause);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoActivity");
        MobclickAgent.onResume(this);
        // Resuming always plays: an ended video restarts from 0, any other continues from its
        // position.
        if (ended) {
            if (player != null) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            playing = true;
            ended = false;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.video_play);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            playing = true;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.video_play);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released and the update loop stopped, so no message runs against a
        // finished activity.
        releasePlayer();
        videoUri = null;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void releasePlayer() {
        // The null check makes repeated calls harmless, as happens when an error is followed by
        // restart or destroy.
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation as the cancel button and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // Used as a flag: 1 once a navigation bar background view is found among the decor
            // view's children.
            int hasNavigationBar = 0;
            if (decorView != null) {
                for (int index = 0; index < decorView.getChildCount(); index++) {
                    decorView.getChildAt(index).getContext().getPackageName();
                    // Children without an id are skipped, because getResourceEntryName would
                    // throw for them. The navigation bar is detected by its view's entry name.
                    if (decorView.getChildAt(index).getId() != View.NO_ID && "navigationBarBackground"
                            .equals(getResources().getResourceEntryName(decorView.getChildAt(index).getId()))) {
                        hasNavigationBar = 1;
                        break;
                    }
                }
            }
            // The navigation bar colour is set only when that view exists and on API 21 or later.
            if (hasNavigationBar != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                com.blankj.utilcode.util.BarUtils.setNavBarColor(this, Color.BLACK);
            }
        }
    }

    // grabs the frame at the given position (ms) and shows it in a dialog to delete, keep or share
    public final void shootFrame(String path, long positionMs) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, so the millisecond position is scaled by 1000:
            // 1500 ms becomes 1,500,000 µs. It asks for the sync frame closest to that time,
            // so the image can differ from the exact frame on screen.
            final Bitmap frame = retriever.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            retriever.release();
            // A null frame, when nothing could be decoded, shows no dialog and saves nothing.
            if (frame != null) {
                View shootView = View.inflate(this, R.layout.dialog_shoot, null);
                ImageView shootImage = shootView.findViewById(R.id.shoot_image);
                ImageView deleteButton = shootView.findViewById(R.id.shoot_delete);
                ImageView saveButton = shootView.findViewById(R.id.shoot_save);
                ImageView shareButton = shootView.findViewById(R.id.shoot_share);
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(shootView);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // getIdentifier finds the platform title divider by name; when it is absent, the
                // lookup finds no view and nothing changes.
                View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
                shootImage.setImageBitmap(frame);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Set before dismissing so the dismiss listener does not treat this as an
                        // unanswered dialog.
                        shotHandled = true;
                        deleteShot();
                        dialog.dismiss();
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Keeping the file only tells local receivers its path through the refresh
                        // broadcast.
                        shotHandled = true;
                        Intent intent = new Intent();
                        intent.setAction("refresh_video_shoot_image");
                        intent.putExtra("video_shoot_image_path", shotPath);
                        LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(intent);
                        dialog.dismiss();
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Sharing keeps the file and sends the same refresh broadcast as keeping
                        // it.
                        shotHandled = true;
                        shareShot();
                        Intent intent = new Intent();
                        intent.setAction("refresh_video_shoot_image");
                        intent.putExtra("video_shoot_image_path", shotPath);
                        LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(intent);
                        dialog.dismiss();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        // A dismiss that no button caused, such as back, deletes the saved file;
                        // otherwise the flag is reset for the next capture.
                        if (!shotHandled) {
                            deleteShot();
                            return;
                        }
                        shotHandled = false;
                    }
                });
                try {
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // The dialog gets a width slightly less than the screen value and wraps its
                    // height, centred vertically. Show is called first, because
                    // the window attributes are applied after it.
                    attributes.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e) {}
                // The JPEG is written and shotPath is set here, before any button can be tapped,
                // so the delete, save and share buttons and the dismiss listener read this
                // capture's path.
                saveShot(frame);
            }
        } catch (Exception e) {
        }
    }

    // removes the captured image from the media store and from disk
    private void deleteShot() {
        try {
            // A null shotPath throws here and is swallowed, so nothing is deleted.
            File file = new File(shotPath);
            if (file.exists()) {
                String[] projection = {"_id", "_data"};
                Cursor cursor = getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                if (cursor != null) {
                    // Every image row is scanned for an exact path match; only the first match is
                    // deleted, by its id.
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        if (data != null && data.equals(file.getPath())) {
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                            getContentResolver()
                                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "_id=".concat(String.valueOf(id)), null);
                            break;
                        }
                    }
                    cursor.close();
                }
                // A rescan of the path is started before the file is removed from disk.
                new ScanClient(getApplicationContext(), file.getPath());
                file.delete();
            }
        } catch (Exception e) {}
    }

    private void shareShot() {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            File file = new File(shotPath);
            // When the file is missing, the chooser still opens, but with no stream attached.
            if (file.exists() && file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("image/*");
                    String absolutePath = file.getAbsolutePath();
                    // file:// URIs are not allowed from API 24, so share the media store content URI
                    Cursor cursor = getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ",
                            new String[]{absolutePath}, null);
                    Uri uri;
                    // A row already in the store gives a content URI built from its id.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        Uri baseUri = Uri.parse("content://media/external/images/media");
                        cursor.close();
                        uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    // Closes the cursor in the cases where the first branch did not.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    intent.putExtra("android.intent.extra.STREAM", uri);
                } else {
                    // Below API 24 a plain file URI is still accepted.
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
            }
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
            intent.putExtra("android.intent.extra.TEXT", "");
            // The chooser starts in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
        } catch (Exception e) {}
    }

    // writes the frame as a JPEG into the app's DCIM folder and registers it with the media store
    private void saveShot(Bitmap bitmap) {
        // The folder is chosen by the running package name: for each listed package, AppState's
        // setting selects DCIM/Camera, otherwise a DCIM subfolder named for that package.
        String folder = "com.camera.s9.camera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "s9 camera"
                : "com.camera.x".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "Camera X"
                : "com.camera.mix.camera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "mix camera"
                : "com.camera.one.s10.camera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "one s10 camera"
                : "com.camera.one.hw.camera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "one hw camera"
                : "cool.mi.camera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "cool mi camera"
                : "com.syvinor.iphone12.camera.ios14.icamera".equals(getPackageName())
                ? AppState.useSystemCameraFolder()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera"
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
                + "OS14 camera" : null;
        File dir = new File(folder);
        if (!dir.exists()) {
            // Creates any missing parent folders; the result is not checked, and a failed write
            // below is caught.
            dir.mkdirs();
        }
        // Names use local time down to the second, as IMG_ followed by yyyyMMdd_HHmmss and .jpg.
        shotPath = new File(dir, "IMG_" + fileNameFormat.format(new Date()) + ".jpg").getAbsolutePath();
        try {
            FileOutputStream stream = new FileOutputStream(shotPath);
            try {
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } finally {
                // The stream is closed even when compressing throws, before the exception reaches
                // the catch.
                stream.close();
            }
            Context applicationContext = getApplicationContext();
            String path = shotPath;
            if (TextUtils.isEmpty(path) || applicationContext == null) {
                return;
            }
            ContentValues values = new ContentValues(2);
            int lastIndexOf;
            String extension;
            // 46 is the character code of '.'; a path with no dot or ending in a dot gives an
            // empty extension.
            if (path != null && path.length() > 0 && (lastIndexOf = path.lastIndexOf(46)) >= 0
                    && lastIndexOf < path.length() - 1) {
                lastIndexOf++;
                extension = path.substring(lastIndexOf);
            } else {
                extension = "";
            }
            // The MIME type comes from the extension, so "IMG_x.jpg" gives "image/jpg"; an empty
            // extension gives "image/jpeg".
            values.put("mime_type", new StringBuilder("image/").append(TextUtils.isEmpty(extension) ? "jpeg" : extension).toString());
            values.put("_data", path);
            // The row is inserted first, then the scanner is asked to read the file and fill in
            // its details.
            applicationContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            new ScanClient(applicationContext, path);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    // scans a single file once the media scanner is connected, then disconnects
    public static final class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        private String path;
        private MediaScannerConnection connection;

        public ScanClient(Context context, String path) {
            this.path = path;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public final void onMediaScannerConnected() {
            // A null MIME type lets the scanner work out the type from the file.
            connection.scanFile(path, null);
        }

        @Override
        public final void onScanCompleted(String scannedPath, Uri uri) {
            // One scan per client, so the connection is closed after the first result.
            connection.disconnect();
        }
    }
}
