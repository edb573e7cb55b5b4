// Stand-in for com.geekbean.android.utils.GB_AlertUtils (not served; not the real library): shows
// a short message with the context given to GB_GeekBeanStatic.welcomeToGeekBean.
package com.geekbean.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.geekbean.android.GB_GeekBeanStatic;

public class GB_AlertUtils {

    public static void alertMsgInContext(String msg) {
        Context context = GB_GeekBeanStatic.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
