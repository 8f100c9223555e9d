package com.briravo.image.singleselector.entry;

import java.util.ArrayList;

/** An album: its name and its photos and videos. */
public class Folder {
    public String name;
    public ArrayList<Image> images = new ArrayList<>();
}
