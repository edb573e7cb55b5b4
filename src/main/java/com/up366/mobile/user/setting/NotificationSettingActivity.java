/*
 * Shows whether the system currently allows this app's notifications, and jumps to the system
 * screen where that is changed. The state text is refreshed in onResume, so it is correct again
 * after returning from the system screen.
 */
package com.up366.mobile.user.setting;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.ActivityNotificationSettingBinding;

/**
 * Message notifications: shows whether the system lets the app notify and opens the system's
 * notification settings of the app to change it.
 */
public class NotificationSettingActivity extends BaseActivity {

    private ActivityNotificationSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notification_setting);
        binding.titleBar.setTitle("消息通知");
        binding.titleBar.setOnBackClickListener(v -> finish());
        binding.notificationOpen.setOnClickListener(v -> openSystemSetting());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return from the system settings.
        boolean enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        binding.notificationState.setText(enabled ? "已开启" : "已关闭");
    }

    /**
     * Chooses the settings screen by API level and starts it. The user's change is only seen when
     * onResume runs again.
     */
    private void openSystemSetting() {
        Intent intent;
        // The per-app notification settings action exists from Android O, and takes the package
        // through EXTRA_APP_PACKAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            // Before Android O, the app details screen is opened instead, and the app is named by
            // a "package:" URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        startActivity(intent);
    }
}
