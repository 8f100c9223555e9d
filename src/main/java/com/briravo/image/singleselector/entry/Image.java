package com.briravo.image.singleselector.entry;

/**
 * One grid entry: a photo or video (itemType 1) or a date header (itemType 0, path "time_item").
 */
public class Image {
    public String path;
    public String name;
    /** Date added, in seconds. */
    public long time;
    /** Video length in ms; 0 for photos. */
    public long duration;
    public int itemType;
    /** Header date as "MMM dd yyyy". */
    public String dateText;
}
