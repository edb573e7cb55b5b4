/*
 * Builds one AlertDialog around a fresh EditText on each showInput call, using the activity given
 * at construction as the context for both. Confirming passes the full edit text, which may be
 * empty, to the callback. Cancelling or dismissing the dialog calls nothing.
 */
package com.up366.mobile.homework.exercise.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.up366.common.StringUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;

/**
 * Text entry for a blank in the exercise page: a dialog with an edit box prefilled with the
 * current answer; the text confirmed with "确定" goes back through the callback with code 0.
 */
public class TextInputHelper {

    private final Activity activity;

    public TextInputHelper(Activity activity) {
        this.activity = activity;
    }

    public void showInput(String oldAns, final CommonCallBack<String> callBack) {
        final EditText editText = new EditText(activity);
        editText.requestFocus();
        // The cursor goes to the end of the prefilled answer.
        if (!StringUtils.isEmptyOrNull(oldAns)) {
            editText.setText(oldAns);
            editText.setSelection(oldAns.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle("请输入:")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed exactly as typed, with no trimming, so leading or
                        // trailing spaces stay in the answer.
                        callBack.onResult(0, editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
