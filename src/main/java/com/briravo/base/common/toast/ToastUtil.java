/*
 * Builds short toasts: makeText takes the view of a platform Toast made for the same text, puts it
 * into a new ToastUtil, then sets the text and the short duration on it. The resource and
 * makeToast variants both end in that method.
 */
package com.briravo.base.common.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a Toast built from text or a string resource, shown for the short duration.
 */
public class ToastUtil extends Toast {

    public ToastUtil(Context context) {
        super(context);
    }

    public static ToastUtil makeText(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        ToastUtil toastUtil = new ToastUtil(context);
        toastUtil.setView(toast.getView());
        toastUtil.setText(text);
        toastUtil.setDuration(Toast.LENGTH_SHORT);
        return toastUtil;
    }

    public static ToastUtil makeText(Context context, int resId) {
        return makeText(context, context.getResources().getText(resId));
    }

    public static ToastUtil makeToast(Context context, CharSequence text) {
        return makeText(context, text);
    }
}
