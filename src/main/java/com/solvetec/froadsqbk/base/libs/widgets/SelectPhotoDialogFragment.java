/*
 * A non-cancelable menu with three buttons: choose a photo from the album, take a photo, or
 * cancel. showPhotoMenu builds the fragment, gives it a listener and shows it. onViewCreated wires
 * each button to dismiss the dialog and then report its ACTION_ constant. The listener is dropped
 * in onDetach, so a click after that only closes the dialog.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvetec.froadsqbk.sdk.R;

public class SelectPhotoDialogFragment extends DialogFragment {
    private static final String TAG = SelectPhotoDialogFragment.class.getSimpleName();
    /**
     * These action codes are passed to PhotoMenuListener.onItemSelected. Cancel is reported too,
     * so a non-null listener gets a callback for each of the three buttons.
     */
    public static final int ACTION_ALBUM = 1;
    public static final int ACTION_TAKE_PHOTO = 2;
    public static final int ACTION_CANCEL = 3;

    private PhotoMenuListener listener;
    private Button albumButton;
    private Button takePhotoButton;
    private Button cancelButton;

    /**
     * 显示拍照选项框
     *
     * @param fm
     * @param listener Listener可以为null，为null则操作时只关闭DialogFragment
     */
    public static void showPhotoMenu(FragmentManager fm, PhotoMenuListener listener) {
        SelectPhotoDialogFragment fragment = new SelectPhotoDialogFragment();
        // Because show is given a null tag, the fragment cannot be looked up by tag later.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        fragment.setListener(listener);
        fragment.show(fm, null);
    }

    public void setListener(PhotoMenuListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sq_dialog_fragment_select_photo_menu, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        // Clearing the reference stops the detached fragment from holding the caller, and the null
        // checks in the click handlers cover this case.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancel disabled, the back key and touches outside the dialog do not close the menu,
        // so it ends only through one of its buttons.
        setCancelable(false);
        albumButton = (Button) view.findViewById(R.id.selectFromAlbum);
        takePhotoButton = (Button) view.findViewById(R.id.selectFromTakePhoto);
        cancelButton = (Button) view.findViewById(R.id.selectCancel);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and the listener is notified after, so the
                // callback runs while the dialog is already closing. All three buttons keep this
                // order.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(SelectPhotoDialogFragment.this, ACTION_ALBUM);
                }
            }
        });
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(SelectPhotoDialogFragment.this, ACTION_TAKE_PHOTO);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onItemSelected(SelectPhotoDialogFragment.this, ACTION_CANCEL);
                }
            }
        });
    }

    public interface PhotoMenuListener {
        void onItemSelected(SelectPhotoDialogFragment fragment, int action);
    }
}
