/*
 * Lets the exercise or book study screens take or pick a photo through the shared
 * PictureSelectHelper singleton. getPhotoNew first goes through the camera permission check, then
 * configures and opens the picker, and reports a selection with code 0. Results from the activity
 * must be passed on through onActivityResult so the singleton can finish the selection.
 */
package com.up366.mobile.exercise.js;

import android.content.Context;
import android.content.Intent;

import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.multimedia.util.PictureSelectHelper;

public class TakePhotoHelper {
    private Context context;

    public TakePhotoHelper(ExerciseHtmlActivity context) {
        this.context = context;
    }

    public TakePhotoHelper(BookStudyActivity context) {
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PictureSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void getPhotoNew(String options, final ICallbackCodeInfo callback) {
        PermissionUtils.checkCameraPermission(context, (code, info) -> {
            PictureSelectHelper.getInstance().init(true, 3, 4, 900, 1360);
            // The request id is the hash of a fixed string, so the same value is used on every
            // call.
            PictureSelectHelper.getInstance().handleItemClick("Homework_getPhotoNew".hashCode(), result -> {
                // When the user cancels, the callback is never invoked, so callers get no result
                // at all.
                if ("cancel".equals(result)) {
                    return;
                }
                callback.onResult(0, result);
            });
        });
    }
}
