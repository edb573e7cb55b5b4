// Stand-in for com.geekbean.android.utils.GB_ToolUtils (not served; not the real library).
package com.geekbean.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class GB_ToolUtils {

    /** Hides the soft keyboard shown for the view and takes the focus from it. */
    public static void resignFirstResponder(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    public static boolean isNotBlank(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
