/*
 * Receives grant or later clicks, with the dialog to dismiss.
 */
package com.syvinor.studio.icamera.main.permission;

import android.app.Dialog;

/**
 *　パーミッションダイアログを実行時のリスナー
 */
public interface PermissionDialogListener {

    void onGrant(Dialog dialog);

    void onLater(Dialog dialog);
}
