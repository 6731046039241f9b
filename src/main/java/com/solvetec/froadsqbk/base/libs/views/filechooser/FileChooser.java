/*
 * Keeps the page's pending file callback and starts an ACTION_GET_CONTENT chooser from the
 * fragment. It answers the callback when the fragment passes on its activity result. The old
 * WebView entry points store a single-Uri callback; onShowFileChooser stores an array callback.
 * deliver answers whichever callback is pending once and then clears it, so a picker that fails to
 * start still releases the page's input.
 */
package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;

/**
 * A page's file input (&lt;input type="file"&gt;): opens the system picker from the fragment and
 * hands the picked file back to the WebView. Request 300 is the old single-Uri callback, 500 the
 * Lollipop Uri[] callback.
 */
public class FileChooser {
    private static final String TAG = "FileChooser";
    public static final int REQUEST_FILE = 300;
    public static final int REQUEST_FILE_LOLLIPOP = 500;

    private final Fragment fragment;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    public FileChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    public void openFileChooser(ValueCallback filePathCallback) {
        openFileChooserWithType(filePathCallback, "*/*");
    }

    @SuppressWarnings("unchecked")
    public void openFileChooserWithType(ValueCallback filePathCallback, String acceptType) {
        // Stored before picking so that deliver can answer it if the picker does not start.
        uploadMessage = filePathCallback;
        if (!pick(acceptType, REQUEST_FILE)) {
            deliver(null);
        }
    }

    public void openFileChooserWithCapture(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        openFileChooserWithType(filePathCallback, acceptType);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams params) {
        uploadMessages = filePathCallback;
        String[] types = params == null ? null : params.getAcceptTypes();
        String type = types != null && types.length > 0 && types[0].length() > 0 ? types[0] : "*/*";
        if (!pick(type, REQUEST_FILE_LOLLIPOP)) {
            deliver(null);
        }
        // True tells the WebView that this class owns the callback and will answer it.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not read: whichever callback is pending gets the picked Uri. It gets
        // null when the user backs out or no data comes back.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        deliver(uri);
    }

    private boolean pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type == null || type.length() == 0 ? "*/*" : type);
        try {
            fragment.startActivityForResult(Intent.createChooser(intent, null), requestCode);
            return true;
        } catch (ActivityNotFoundException | IllegalStateException e) {
            SQLog.e(TAG, "no file picker: " + e.getMessage());
            return false;
        }
    }

    /** Answers the page once; a null uri cancels its file input. */
    private void deliver(Uri uri) {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(uri);
            uploadMessage = null;
        }
        if (uploadMessages != null) {
            // The array callback gets a one-element array, or null to cancel.
            uploadMessages.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMessages = null;
        }
    }
}
