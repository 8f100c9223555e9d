package com.syvinor.studio.icamera.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Bound by the feedback screen while it is started. Asks the feedback server for the replies to
 * this phone's feedback that are newer than the last one shown (long "time" in the prefs file
 * "cache") at once and then every minute, and hands a non-empty answer to the screen as the local
 * broadcast ACTION_RECEIVE_FEEDBACK with the JSON array in "data".
 */
public class GetFeedBackService extends Service {

    public static final String ACTION_RECEIVE_FEEDBACK = "feedback.intent.receive_feedback";

    private final Handler handler = new Handler();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            new Thread() {
                @Override
                public void run() {
                    fetchReplies();
                }
            }.start();
            handler.postDelayed(this, 60 * 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(poll);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    private void fetchReplies() {
        try {
            long time = getSharedPreferences("cache", MODE_PRIVATE).getLong("time", 0);
            HttpURLConnection connection = (HttpURLConnection) new URL(FeedbackUtils.getServer()
                    + "/web_feedback_wallpaper/feedback/getreply.php?uid=" + URLEncoder.encode(FeedbackUtils.getUid(), "UTF-8")
                    + "&time=" + time).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                String data = body.toString("UTF-8");
                if (new JSONArray(data).length() > 0) {
                    Intent intent = new Intent();
                    intent.setAction(ACTION_RECEIVE_FEEDBACK);
                    intent.putExtra("data", data);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
            connection.disconnect();
        } catch (Exception e) {
        }
    }
}
