package com.syvinor.studio.icamera.main.feedback;

/** One entry of the feedback chat: a message sent from here (type 0) or a reply (type 1). */
public class ChatMessage {
    public String dateText;
    public String content;
    public int type;
    public boolean isRead;
    /** When a reply was written, in ms; 0 for messages sent from here. */
    public long time;
}
