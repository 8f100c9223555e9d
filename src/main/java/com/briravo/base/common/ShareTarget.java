/*
 * Plain holder for one share destination: label, package name and icon.
 */
package com.briravo.base.common;

import android.graphics.drawable.Drawable;

public final class ShareTarget {
    public String label;
    public String packageName;
    public Drawable icon;
}
