/*
 * Shows the app version passed in the launching intent and lets the user ask for an upgrade check.
 * The check is asynchronous. checkUpdate asks the version-upgrade service, and the outcome comes
 * back as one of three event-bus events. Each event is handled on the main thread by an
 * onEventMainThread overload that closes the progress dialog opened at click time. Registering in
 * onCreate and unregistering in onDestroy bound the time during which those events reach this
 * screen.
 */
package com.up366.mobile.mine.user.about;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.UpgradeCheckException;
import com.up366.logic.common.event_bus.UpgradeNewVersionFound;
import com.up366.logic.common.event_bus.UpgradeNotFoundNewVersion;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.logic.versionupgrade.IVersionUpgradeMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseFragmentActivity {
    @ViewInject(R.id.about_cur_version) private TextView cur_version;
    @ViewInject(R.id.about_check_update_btn) private Button check_update_btn;
    @ViewInject(R.id.about_title_back) private ImageView back_btn;

    private String currentVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);
        EventBusUtils.register(this);
        getWindow().setGravity(Gravity.FILL_VERTICAL);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Reads the "versionName" extra, so the intent must carry an extras bundle. A missing
        // value falls through to the fixed fallback text below.
        currentVersion = getIntent().getExtras().getString("versionName");

        if(currentVersion != null)
            cur_version.setText(currentVersion);
        else
            cur_version.setText("当前版本未知");
    }

    @OnClick({R.id.about_title_back, R.id.about_check_update_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_title_back:
                finish();
                break;
            case R.id.about_check_update_btn:
                // The dialog opens before the check starts. Each outcome then closes it: the
                // offline branch in checkUpdate, or one of the three event handlers.
                showProgressDialog();
                checkUpdate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    public void checkUpdate()
    {
        // detect runs before isConnected is read.
        NetworkStatus.detect(this);
        if(NetworkStatus.isConnected()) {
            // Nothing is returned here. The result arrives only through the upgrade events handled
            // below.
            ContextMgr.getService(IVersionUpgradeMgr.class).checkNewVersion();
        } else {
            dismissProgressDialog();
            showToastMessage("网络异常，请检查网络连接");
        }
    }

    public void onEventMainThread(UpgradeNotFoundNewVersion e){
        Logger.debug("UpgradeNotFoundNewVersion...");
        dismissProgressDialog();
        showToastMessage("当前已是最新版本");
    }

    /**
     * When a newer version is found, this screen closes without a toast.
     */
    public void onEventMainThread(UpgradeNewVersionFound e){
        dismissProgressDialog();
        finish();
    }

    /**
     * A failed check only shows a message and leaves the screen open, so the user can press the
     * button again.
     */
    public void onEventMainThread(UpgradeCheckException e){
        dismissProgressDialog();
        showToastMessage("检查更新失败");
    }
}
