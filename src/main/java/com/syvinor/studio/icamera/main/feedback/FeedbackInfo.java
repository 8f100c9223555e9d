package com.syvinor.studio.icamera.main.feedback;

/** One feedback as it is sent: the message, the sender's device and the app. */
public class FeedbackInfo {
    public String uid;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String productName;
    public String productVersion;
    public String productVersionCode;
    public String content;
    public String email;
    /** The screenshot as Base64 JPEG. */
    public String image;
    /** The screenshot's file name. */
    public String screenshot;
}
