/*
 * Builds an explicit Intent for the given class, adds the extras when a bundle is given, and
 * starts it from any Context; the two-argument overload passes a null bundle.
 */
package com.up366.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity, optionally with extras.
 */
public class JumperUtils {

    public static void JumpTo(Context context, Class<?> cls) {
        JumpTo(context, cls, null);
    }

    public static void JumpTo(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an Activity has no task to start into, so NEW_TASK is added;
        // without it Android refuses the start from such a context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
