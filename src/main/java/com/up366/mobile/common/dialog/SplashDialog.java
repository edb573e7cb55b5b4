/*
 * Shows a full-window tip overlay at most once per tip index, only for an authenticated user. A
 * boolean preference records each index already shown. Tapping the visible tip panel closes the
 * overlay.
 */
package com.up366.mobile.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ViewUtil;

public class SplashDialog {

    public static void showTip(Context context, int index) {
        if (!Auth.isAuth()) return;
        // Each index has its own key, so index 1 is stored as "V4showTip1".
        String tipKey = "V4showTip" + index;
        if (PreferenceUtils.getBoolean(tipKey, false)) {
            return;
        }
        // The flag is written before the dialog is built, so the tip is treated as shown even if
        // displaying it does not complete.
        PreferenceUtils.putBoolean(tipKey, true);
        BaseDialog dialog = new BaseDialog(context);
        dialog.create(R.layout.dialog_splash_layout);
        // Top gravity, MATCH_PARENT size and zero decor padding make the overlay cover the whole
        // window.
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(attributes);
        dialog.showIfNot();
        View tiptoppanel = dialog.getView(R.id.tip0);
        View tipbottompanel = dialog.getView(R.id.tip1);
        // Only indexes 0 and 1 reveal a panel; any other index shows the overlay with neither tip
        // visible.
        if (index == 0) {
            ViewUtil.visible(tiptoppanel);
        } else if (index == 1) {
            ViewUtil.visible(tipbottompanel);
        }
        // Only taps on tip0 or tip1 dismiss; the rootView id has no case in the switch.
        dialog.setOnClickListener(new int[]{R.id.tip0, R.id.tip1, R.id.rootView}, new int[]{R.id.tip0, R.id.tip1, R.id.rootView}, view -> {
            switch (view.getId()) {
                case R.id.tip0:
                    dialog.dismiss();
                    return;
                case R.id.tip1:
                    dialog.dismiss();
                    return;
            }
        });
    }
}
