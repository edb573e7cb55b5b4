/*
 * Hosts the main screen, a single content container whose visible page is chosen by
 * OnBottomTabSelected events. Startup waits for AppNotificationDialog: declining finishes the
 * activity, and accepting runs startApp. startApp checks storage permission, posts the first tab
 * choice, schedules the profile tip and the update checks, and starts time sync and push. Pages
 * are created once per fragment class and kept in fragmentMap, so switching tabs only hides and
 * shows them. The activity also starts the QR scanner on OpenScanEvent and routes its result
 * through a chain of handlers that ends in book activation or a jump link.
 */
package com.up366.mobile.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.book.activity.ActiveBookActivity;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.compat.CopyAppDataToSdcardCompat;
import com.up366.mobile.common.compat.CopyUserAppDataCompat;
import com.up366.mobile.common.compat.OpenDebugLogCompat;
import com.up366.mobile.common.compat.ShareUserFileCompat;
import com.up366.mobile.common.compat.UploadHomeworkConfigCompat;
import com.up366.mobile.common.compat.UploadOralResultCompat;
import com.up366.mobile.common.compat.ValidZipFileCompat;
import com.up366.mobile.common.dialog.AppNotificationDialog;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.dialog.DialogOkCancleV2;
import com.up366.mobile.common.dialog.SplashDialog;
import com.up366.mobile.common.event.AuthLoginFailed;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.BookRecommendRefresh;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.event.OpenScanEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.service.PushIntentService;
import com.up366.mobile.common.service.Up366PushService;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.DataPostDelay;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.TimeSyncMgr;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.UpdateModule;
import com.up366.mobile.course.CourseFragment;
import com.up366.mobile.databinding.ActivityMainBinding;
import com.up366.mobile.exercise.ExerciseUpdate;
import com.up366.mobile.jump.JumpProxyActivity;
import com.up366.mobile.market.MarketFragment;
import com.up366.mobile.mylab.view.MyLabFragment;
import com.up366.mobile.user.UserFragment;
import com.up366.qrcode.view.activity.CaptureActivity;
import com.up366.qrcode.view.eventbus.VerificationCodeEvent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Request code that onActivityResult matches to recognise results from the scanner started on
     * OpenScanEvent.
     */
    static final int REQUEST_QR_SCAN = 1024;

    private ActivityMainBinding binding;
    private TipDialog tipDialog;

    /**
     * Holds one instance per fragment class, created the first time it is shown. Each entry stays
     * added to the container and is only hidden after that.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        tipDialog = new TipDialog(this);

        // Registered before startApp can post the first tab event, so that event has a subscriber;
        // it is unregistered in onDestroy.
        EventBusUtilsUp.register(this);
        new AppNotificationDialog().show(this, val -> {
            if (val == -1) {//检查退弹出框不同意退出
                finish();
            } else {
                // Reached for every value other than -1.
                startApp();
            }
        });
    }

    private void startApp() {
        // The callback staggers its work: tab selection at 30 ms, the profile tip at 1000 ms and
        // the update checks at 2000 ms. The storage space report runs at once.
        PermissionUtils.checkStoragePermission(this, (code, info) -> {
            if (code != 0) {
                MainActivity.this.finish();
            }
            // 底部切换页面
            TaskUtils.postMainTaskDelay(30, () -> {
                // Signed-in users land on the course tab and everyone else on the recommend tab.
                // The switch itself happens in the OnBottomTabSelected subscriber below.
                if (Auth.isAuth())
                    EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.COURSE));
                else
                    EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.RECOMMEND));
            });
            TaskUtils.postMainTaskDelay(1000, () -> tipDialog.handleUserInfo());

            TaskUtils.postMainTaskDelay(2000, () -> {
                UpdateModule.getInstance().checkNewVersion();
                ExerciseUpdate.getInstance().checkNewVersion();
            });
            File extFilesPath = new File(AppFileUtils.getAppRootPath());
            OpLog.report("外部存储","onCreate TotalSpace:"+extFilesPath.getTotalSpace()+" UsableSpace:"+extFilesPath.getUsableSpace());
        });

        // 同步网络时间
        TimeSyncMgr.syncNtpTime();
        // Both push calls take the application context rather than this activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), Up366PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
        // Pairs with the space report in startApp, labelled onDestroy instead of onCreate.
        File extFilesPath = new File(AppFileUtils.getAppRootPath());
        OpLog.report("外部存储","onDestroy TotalSpace:"+extFilesPath.getTotalSpace()+" UsableSpace:"+extFilesPath.getUsableSpace());
    }

    @Override
    public void onBackPressed() {
        // The first press sets the press_back flag with 3 and only shows a toast. A later press
        // exits only while DataPostDelay still reports that flag as not out of date.
        if (DataPostDelay.isNoOutOfDate("press_back")) {
            super.onBackPressed();
        } else {
            DataPostDelay.addCacheFlag("press_back", 3);
            showToastMessage("再按一次返回键退出应用。");
        }
    }

    /**
     * Hides every cached fragment, then shows the requested one, creating and adding it on first
     * use. The requested fragment is hidden and then shown in the same transaction, so only it
     * ends up visible.
     */
    private void showFragment(final Class<? extends Fragment> fragmentClass) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Class<? extends Fragment> clazz : fragmentMap.keySet())
            ft.hide(fragmentMap.get(clazz));

        Fragment fragment = fragmentMap.get(fragmentClass);
        // newInstance needs a public no-argument constructor on the fragment class.
        if (fragment == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }

            // A fresh instance is not yet added, so it is added to R.id.content once. Later calls
            // find it in fragmentMap and skip this block.
            if (!fragment.isAdded()) {
                ft.add(R.id.content, fragment);
            }
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment);
        // Unlike commit, this does not throw if the activity state has already been saved, but
        // changes made then can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        // Resets the tip flag so the profile prompts can show again after the next login.
        tipDialog.clearState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        // 登录成功之后展示个人信息Tips
        TaskUtils.postMainTaskDelay(1000, () -> tipDialog.handleUserInfo());

        // 登录成功之后检查是否有新版本
        TaskUtils.postMainTaskDelay(4000, () -> {
            // Runs the same checks as startup, 4000 ms after a login.
            UpdateModule.getInstance().checkNewVersion();
            ExerciseUpdate.getInstance().checkNewVersion();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginFailed event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BookRecommendRefresh event) {
        ToastUtils.show("MainActivity 推荐飞书列表更新！" + event.getResp().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBottomTabSelected event) {
        // Only RECOMMEND and COURSE also call SplashDialog.showTip, with 0 and 1. Any type outside
        // the four cases throws.
        switch (event.getType()) {
            case OnBottomTabSelected.RECOMMEND:
                SplashDialog.showTip(this, 0);
                showFragment(MarketFragment.class);
                break;
            case OnBottomTabSelected.COURSE:
                SplashDialog.showTip(this, 1);
                showFragment(CourseFragment.class);
                break;
            case OnBottomTabSelected.USER:
                showFragment(UserFragment.class);
                break;
            case OnBottomTabSelected.MYLAB:
                showFragment(MyLabFragment.class);
                break;
            default:
                throw new IllegalStateException("unknown type " + event.getType());
        }
    }

    /**
     * Public and taking a View, which matches the signature of onClick handlers named in layout
     * XML.
     */
    public void openLogin(View v) {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned string goes to each handler in turn, and the first handle that returns true
        // ends the chain. The order therefore decides which handler wins when more than one could
        // match.
        if (requestCode == REQUEST_QR_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("result_string");
                if (new ValidZipFileCompat().handle(this, result)) {
                    return;
                }
                if (new CopyUserAppDataCompat().handle(this, result)) {
                    return;
                }
                if (new CopyAppDataToSdcardCompat().handle(this, result)) {
                    return;
                }
                if (new UploadHomeworkConfigCompat().handle(this, result)) {
                    return;
                }
                if (new ShareUserFileCompat().handle(this, result)) {
                    return;
                }
                if (new UploadOralResultCompat().handle(this, result)) {
                    return;
                }
                if (new OpenDebugLogCompat().handle(this, result)) {
                    return;
                }
                // Strings containing QueryCode= go to book activation. Anything else is parsed as
                // a URI and handed to JumpProxyActivity.
                if (result.contains("QueryCode=")) {
                    activateBook(result);
                    return;
                }
                Intent i = new Intent(this, JumpProxyActivity.class);
                i.setData(Uri.parse(result));
                startActivity(i);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenScanEvent event) {
        PermissionUtils.checkPermissionInNoCustom(this, new String[]{"相机权限"}, new String[]{Manifest.permission.CAMERA}, new ICallbackCodeInfo() {
            @Override
            public void onResult(final int val, String info) {
                // Set whatever the outcome; the scanner starts only when val is 0.
                PermissionUtils.isRequestPermissionInCustom = true;
                if (val == 0) {
                    Intent i = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(i, REQUEST_QR_SCAN);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivicateBook(VerificationCodeEvent event) {
        Intent i = new Intent(this, ActiveBookActivity.class);
        startActivity(i);
    }

    /**
     * Fetches goods info for the code, builds a confirmation message with the validity and expiry
     * date, and activates only when the user taps the yes button.
     */
    private void activateBook(String queryCode) {
        if (StringUtils.isEmptyOrNull(queryCode)) {
            return;
        }
        if (queryCode.contains("QueryCode=")) {
            // Keeps the text after QueryCode=; for example, a scan of abc?QueryCode=XYZ becomes
            // XYZ.
            queryCode = queryCode.split("QueryCode=")[1];
        }
        showProgressDialog();
        // A copy that is effectively final for the lambda, since queryCode itself is reassigned
        // above.
        String activecode = queryCode;
        Auth.cur().book().goodsInfoByCode(queryCode, (response, resultData) -> {
            dismissProgressDialog();
            if (response.isError()) {
                showToastMessage("获取教材信息失败，请稍后重试");
                return;
            }
            String msg = "即将激活" + resultData.getGoodsName() + "，\n激活后";
            int validTime = resultData.getValidTime();
            // -1 means permanent validity. Any other value is a number of days counted from the
            // current NTP time.
            if (validTime != -1) {
                msg += "有效期" + validTime + "天，\n";
                // The long literal 1000l keeps the product in long arithmetic. For 30 days the
                // product is 2,592,000,000 ms, which would overflow an int (max 2,147,483,647).
                msg += "将于" + TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond() + 1000l * 60 * 60 * 24 * validTime, "yyyy年MM月dd日") + "到期，";
            } else {
                msg += "永久有效，";
            }
            msg += "\n是否立即激活？";
            DialogOkCancleV2.create(this)
                    .title("").message(msg)
                    .ok("是", v -> activeBook(activecode))
                    .cancle("否").show();
        });
    }

    private void activeBook(String queryCode) {
        Auth.cur().book().activeBookByCode(queryCode, (response, resultData) -> {
            dismissProgressDialog();
            if (response.isError()) {
                showToastMessage(response.getInfo());
                return;
            }
            DialogOk.showDialog("激活成功", "您已成功完成激活", "确认",
                    v -> {
                        // Once the success dialog is confirmed, switches to tab type 2 and fetches
                        // the user's products again.
                        EventBusUtilsUp.post(new OnBottomTabSelected(2));
                        Auth.cur().book().fetchMyProducts();
                    });
        });
    }
}
