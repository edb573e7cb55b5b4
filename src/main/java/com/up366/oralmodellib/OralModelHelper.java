/*
 * Hands the model directory path to a callback. When called on the main thread, the copy and check
 * run in a global task, and a failed check is reported as code -1 with its message. When called
 * from any other thread, the work runs right there, and an IllegalStateException reaches the
 * caller.
 */
package com.up366.oralmodellib;

import android.content.Context;

import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.task.TaskUtils;

public class OralModelHelper {
    public static void getAsecModel(Context context, ICallbackCodeInfoObj<String> callback) {
        if (TaskUtils.isMainThread()) {
            TaskUtils.postGlobleTask(() -> {
                String asecModel;
                try {
                    asecModel = AsecFileUtils.getAsecModel(context);
                } catch (IllegalStateException e) {
                    // A model copy that fails its check is reported, not left to end the task.
                    callback.onResult(-1, e.getMessage(), null);
                    return;
                }
                callback.onResult(0, null, asecModel);
            });
        } else {
            callback.onResult(0, null, AsecFileUtils.getAsecModel(context));
        }
    }
}
