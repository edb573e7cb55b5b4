/*
 * Holds a Dialog in a fullscreen style, created with a back-press handler that only defers to the
 * default behaviour.
 */
package com.up366.mobile.book.webview;

import android.app.Dialog;
import android.content.Context;

import com.up366.mobile.R;

public class FullScreenVideoDialog {
    private Dialog dialog;

    private void create(Context context){
        dialog = new Dialog(context, R.style.DialogFullscreenDownload){
            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };
    }
}
