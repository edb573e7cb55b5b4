/*
 * Two small window utilities for an activity. setFullscreen adds or clears the full-screen flag in
 * the window's layout attributes and reapplies them, and hideInput hides an input panel with a
 * fade and closes the soft keyboard.
 */
package com.up366.mobile.homework.exercise.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.up366.mobile.common.utils.AnimUtils;

public class WindowHelper {

    public void setFullscreen(boolean on,Activity context) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        win.setAttributes(winParams);
    }

    public void hideInput(Context context, View input, EditText inputEdit){
        input.setVisibility(View.INVISIBLE);
        AnimUtils.fadeOut(input);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed through the EditText's window token, so that view must still be
        // attached to a window.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
}
