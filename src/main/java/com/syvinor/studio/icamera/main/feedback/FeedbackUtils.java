package com.syvinor.studio.icamera.main.feedback;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Helpers of the feedback screen: the sender's id, the server and the chat's JSON form. */
public class FeedbackUtils {

    /** Same on every run on one phone, so the server can match replies to their sender. */
    public static String getUid() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

    /** The feedback server: the system property feedback.server, else the app's server. */
    public static String getServer() {
        return System.getProperty("feedback.server", "http://203.0.113.10:8000");
    }

    /** The chat history as written by toJsonArray. */
    public static List<ChatMessage> parseChatMessages(String json) {
        return parse(json, 0, true);
    }

    /** Replies from the server: a JSON array of {"content", "time" (ms)}; they arrive unread. */
    public static List<ChatMessage> parseReplies(String json) {
        return parse(json, 1, false);
    }

    public static JSONArray toJsonArray(List<ChatMessage> messages) {
        JSONArray array = new JSONArray();
        try {
            for (ChatMessage message : messages) {
                array.put(new JSONObject().put("dateText", message.dateText).put("content", message.content)
                        .put("type", message.type).put("isRead", message.isRead).put("time", message.time));
            }
        } catch (JSONException e) {
        }
        return array;
    }

    /** Every well-formed entry up to the first fault. */
    private static List<ChatMessage> parse(String json, int type, boolean isRead) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.content = object.getString("content");
                message.time = object.optLong("time");
                message.type = object.optInt("type", type);
                message.isRead = object.optBoolean("isRead", isRead);
                message.dateText = object.has("dateText") ? object.getString("dateText")
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.time));
                messages.add(message);
            }
        } catch (JSONException e) {
        }
        return messages;
    }
}
