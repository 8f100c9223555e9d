/*
 * Shows each chat message as a single TextView with the date line above the text, aligned by
 * sender.
 */
package com.syvinor.studio.icamera.main.feedback;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The chat list: own messages on the right, replies on the left, unread replies in bold. */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatMessage> messages;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, assuming it is one of the TextViews made here.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        ChatMessage message = getItem(position);
        view.setText(message.dateText + "\n" + message.content);
        // Type 0 (sent from here) goes to the end side. Every other type goes to the start side.
        view.setGravity(message.type == 0 ? Gravity.END : Gravity.START);
        view.setTypeface(null, message.isRead ? Typeface.NORMAL : Typeface.BOLD);
        // These values are raw pixels, not scaled for screen density.
        view.setPadding(24, 12, 24, 12);
        return view;
    }
}
