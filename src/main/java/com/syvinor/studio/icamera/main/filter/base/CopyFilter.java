package com.syvinor.studio.icamera.main.filter.base;

import android.content.Context;

/**
 * Copies an external (camera) texture through its transform matrix.
 */
public class CopyFilter extends OesInputFilter {
    public CopyFilter(Context context) {
        super(context);
    }
}
