/*
 * A full-screen, non-cancelable dialog with a message and grant and later buttons. Its layout and
 * view ids are looked up by name at runtime, and its clicks are forwarded to a
 * PermissionDialogListener. The text setters use views found in onCreate, so calling them before
 * the dialog is created throws NullPointerException. The dialog never dismisses itself; the
 * listener receives it to do so.
 */
package com.syvinor.studio.icamera.main.permission;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * パーミッションダイアログ
 */
public class PermissionDialog extends Dialog
        implements View.OnClickListener {

    private Button mGrantButton;
    private TextView mTextMessage;


    /**
     * Filled in onCreate from getIdentifier, which gives 0 when a name is missing.
     */
    private int viewGrantId = 0;
    private int viewLaterId = 0;

    /**
     * When null, button clicks are ignored.
     */
    private PermissionDialogListener listener;





    public PermissionDialog(Context context) {
        super(context);
    }

    public PermissionDialog setListener(PermissionDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int id = getContext().getResources().getIdentifier("permission_dialog", "layout", getContext().getPackageName());
        setContentView(id);

        viewGrantId = getContext().getResources().getIdentifier("grant_button", "id", getContext().getPackageName());
        viewLaterId = getContext().getResources().getIdentifier("later_button", "id", getContext().getPackageName());

        findViewById(viewGrantId).setOnClickListener(this);
        mGrantButton = findViewById(viewGrantId);
        mGrantButton.setOnClickListener(this);
        findViewById(viewLaterId).setOnClickListener(this);
        mTextMessage = findViewById(getContext().getResources().getIdentifier("text_message", "id", getContext().getPackageName()));
        // Back and outside taps cannot close it, leaving the listener as the only way out.
        setCancelable(false);
    }




    public PermissionDialog setTextMessage(String message) {
        mTextMessage.setText(message);
        return this;
    }

    public PermissionDialog setGrantButtonMessage(String message) {
        mGrantButton.setText(message);
        return this;
    }

    @Override
    public void onClick(View view) {

        // Views other than the two buttons fall through with no action.
        if (view.getId() == viewGrantId) {
            if (listener != null) {
                listener.onGrant(this);
            }
        } else if (view.getId() == viewLaterId) {
            if (listener != null) {
                listener.onLater(this);
            }
        }
    }

    @Override
    public void show() {
        // The transparent background is set before showing so only the layout's own background is
        // drawn, and the match-parent size is applied after super.show(). A failure in either step
        // is printed and showing goes on.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show();
        try {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
