package com.brinelin.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;

/** A tool page of the photo editor; editActivity is the editor it is attached to. */
public abstract class BaseEditFragment extends Fragment {
    public iCameraEditorActivity editActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof iCameraEditorActivity) {
            editActivity = (iCameraEditorActivity) context;
        }
    }

    public abstract void showToolbar();
}
