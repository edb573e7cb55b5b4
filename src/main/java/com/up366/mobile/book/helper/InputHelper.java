/*
 * Handles keyboard and text input for a StudyPageWebView. showIMM shows or hides the soft keyboard
 * for that view. showInput opens a single-line dialog whose confirmed text goes back to the page's
 * JavaScript onInputCallBack.
 */
package com.up366.mobile.book.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.webview.StudyPageWebView;

public class InputHelper {

    private final StudyPageWebView webView;

    public InputHelper(StudyPageWebView webView) {
        this.webView = webView;
    }

    public void showIMM(boolean show) {

        InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the input method service, nothing is shown or hidden; the miss is only logged.
        if (imm == null) {
            Logger.error("TAG - 2018/5/27 AppInfoHelper showIMM imm == null");
            return;
        }
        if (show) {
            imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showInput(String initContent, String title) {
        final EditText editText = new EditText(webView.getContext());
        editText.requestFocus();
        editText.setSingleLine();
        if (!StringUtils.isEmptyOrNull(initContent)) {
            editText.setText(initContent);
            // Puts the cursor after the prefilled text.
            editText.setSelection(initContent.length());
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        // Used when title is null or empty.
        String dlgTitle = "请输入:";
        if (!StringUtils.isEmptyOrNull(title)) {
            dlgTitle = title;
        }
        builder.setTitle(dlgTitle).setView(editText)
                .setPositiveButton("确定", (dialogInterface, i) -> {
                    String content = editText.getText().toString();
                    // Empty input sends nothing to the page, though the dialog still closes.
                    if (!StringUtils.isEmptyOrNull(content)) {
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.add("input");
                        jsonArray.add(content);
                        String contentJson = jsonArray.toJSONString();
                        // JSON serialisation escapes the text, and removing the brackets leaves
                        // two arguments. For example, ab"c becomes ["input","ab\"c"], then
                        // "input","ab\"c", giving onInputCallBack("input","ab\"c").
                        String params = contentJson.substring(1, contentJson.length() - 1);
                        webView.callJSMethod("onInputCallBack(%s)", params);
                    }
                }).show();
    }
}
