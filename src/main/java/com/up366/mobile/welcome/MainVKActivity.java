/*
 * Hosts the app's main tabbed screen: it swaps cached tab fragments in one container, shows a
 * badge for pending work, and reacts to app-wide bus events. onCreate starts push, registers for
 * bus events, starts network detection, shows the course tab, schedules a delayed version check
 * and starts a 100 ms timer that broadcasts TimerEvent. The upgrade path runs as a chain of
 * events: a found version opens a dialog, accepting it asks for permission and starts the
 * download, progress events drive a dialog, and the download-over event either launches the
 * installer or reports failure and closes the screen. onDestroy undoes the engine, bus and timer
 * setup.
 */
package com.up366.mobile.welcome;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.NetStatusChangeEvent;
import com.up366.common.bus.SDCardNoSpace;
import com.up366.common.global.GB;
import com.up366.common.http.DataCache;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.log.Logger;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskExecutor;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.AuthLoginFailed;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.AutoLoginSuccess;
import com.up366.logic.common.event_bus.IntegralIncrease;
import com.up366.logic.common.event_bus.LogUploadEvent;
import com.up366.logic.common.event_bus.MessagesCountEvent;
import com.up366.logic.common.event_bus.MylabContinueToLookEvent;
import com.up366.logic.common.event_bus.PhoneState;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.event_bus.UpgradeCheckException;
import com.up366.logic.common.event_bus.UpgradeDownloadOver;
import com.up366.logic.common.event_bus.UpgradeNewVersionFound;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ActivityUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeMgr;
import com.up366.logic.common.utils.timer.IUPTimerObserver;
import com.up366.logic.common.utils.timer.UPTimer;
import com.up366.logic.course.logic.detail.attachment.IAttachmentAudioMgr;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.logic.mine.logic.versionupgrade.IVersionUpgradeMgr;
import com.up366.logic.mine.logic.versionupgrade.UpgradeDownloadIng;
import com.up366.mobile.R;
import com.up366.mobile.common.service.PushIntentService;
import com.up366.mobile.common.service.Up366PushService;
import com.up366.mobile.common.task.AutoTaskHelper;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.ui.baseui.IPermissionsCallback;
import com.up366.mobile.common.views.UpdateCustomProgressDialog;
import com.up366.mobile.common.ui.widget.EmptyActivity;
import com.up366.mobile.common.ui.widget.TopSuspensionDialog;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.courselist.CourseFragment;
import com.up366.mobile.exercise.ExerciseFragment;
import com.up366.mobile.exercise.MyLabNotReleaseActivity;
import com.up366.mobile.flipbook.gjsbook.recommitlogs.ReCommitTaskScoreHelper;
import com.up366.mobile.market.bookshelf.MarketFragment;
import com.up366.mobile.mine.UserInfoFragment;
import com.up366.mobile.mine.user.userinfo.AlertUserInfoActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout named here is applied when ViewUtils.inject runs in onCreate, so the ViewInject
 * fields and findViewById lookups only work after that call.
 */
@ContentView(R.layout.activity_main_vk_content)
public class MainVKActivity extends BaseFragmentActivity {
    /**
     * Static, so other code can check it without an instance; initData sets it true and onDestroy
     * sets it false.
     */
    public static boolean isAlive = false;
    /**
     * Stays null until the user accepts the upgrade and the permission callback builds the dialog;
     * the download-over handler checks it for null before dismissing.
     */
    UpdateCustomProgressDialog updateProgress;
    /**
     * Holds the upgrade prompt so the download-over handler can dismiss it.
     */
    CuDialog update_dialog;
    @ViewInject(R.id.upload_status_view)
    private View uploadStatus;
    /**
     * Static and shared by the process; initTimer creates it and onDestroy cancels it and sets it
     * to null, so onDestroy assumes initTimer has already run.
     */
    private static UPTimer globleTimer;
    /**
     * Caches one fragment per class, so switching tabs hides and shows the existing instances
     * instead of rebuilding them, and each fragment keeps its state.
     */
    private Map<Class<? extends Fragment>, Fragment> fragmentMap = new HashMap<>();
    /**
     * Timer timeouts hand their work to this executor, so the timer callback itself never posts to
     * the bus.
     */
    private static TaskExecutor gbExecutor = TaskUtils.createSerialExecutor("globleTimerExecutor");
    /**
     * The starting tab, 2 being the course tab. currTab starts at 0, which matches no tab, so the
     * first initPage(2) is not skipped by the same-tab check.
     */
    private int page = 2;
    private int currTab = 0;
    /**
     * One-shot guard, so repeated version-found events open the upgrade dialog at most once per
     * activity instance.
     */
    private boolean hasUpdateDialogShowed = false;
    /**
     * One-shot guard for the empty student-number prompt, per activity instance.
     */
    private boolean hasAddStuIdDialogShowed = false;
    /**
     * True means an SSO auto-login is due on the next connected event. It starts true, is set
     * again on every disconnect, and is cleared after autoLoginSSO.
     */
    private boolean networkStatus = true;
    /**
     * Counts TimerEvents while connected and wraps at 10, so it cycles about once a second at the
     * 100 ms tick.
     */
    volatile int startTime = 0;



    /**
     * Order matters: inject sets the layout before initView looks up the tab views, and the bus is
     * registered before the timer starts, so the first TimerEvent already has a receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance().initialize(this.getApplicationContext(), Up366PushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), PushIntentService.class);
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        NetworkStatus.detect(this);
        initView();
        initData();
        initTimer();
        initViewData();
    }

    /**
     * Marks the activity alive and publishes it as the main activity. The version check runs on
     * the main thread 15000 ms later and only if the network is connected at that moment. The
     * speech engine started here is ended in onDestroy.
     */
    private void initData() {
        isAlive = true;
        ActivityUtil.setMainActivity(this);
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                if (NetworkStatus.isConnected()) { //如果有网络自动检查新版本
                    ContextMgr.getService(IVersionUpgradeMgr.class).checkNewVersion();
                }
            }
        }, 15000);
        ContextMgr.getService(ISpeechRecordMgr.class).startEngine();
    }

    private void initView() {
        initPage(page);
    }


    /**
     * Has no body; the login, login-failure and logout handlers still call it after their own
     * work.
     */
    private void initViewData() {

    }

    /**
     * The course fragment gets the back press first and can consume it. Otherwise the first press
     * stores a "press_back" cache flag with value 3 and shows a toast, and a second press while
     * that flag is still valid exits through the default handling.
     */
    @Override
    public void onBackPressed() {
        CourseFragment courseFragment = (CourseFragment) fragmentMap.get(CourseFragment.class);
        if (courseFragment != null && courseFragment.onBackPress()) {
            return;
        }
        if (DataCache.isNoOutOfDate("press_back")) {
            super.onBackPressed();
        } else {
            DataCache.addCacheFlag("press_back", 3);
            showToastMessage("再按一次返回键退出应用。");
        }
    }

    /**
     * Tears down in reverse of onCreate: ends the speech engine, hides the debug dialog, clears
     * the main-activity reference, unregisters from the bus, and cancels and drops the shared
     * timer.
     */
    @Override
    protected void onDestroy() {
        ContextMgr.getService(ISpeechRecordMgr.class).endEngine();
        TopSuspensionDialog.hideDebugDialog();
        ActivityUtil.setMainActivity(null);
        super.onDestroy();
        EventBusUtils.unregister(this);
        isAlive = false;
        globleTimer.cancel();
        globleTimer = null;
    }

    @Override
    public void onResume() {
        // The badge is recomputed each time the screen comes back, because messages or upload
        // tasks may have changed while it was hidden.
        super.onResume();
        MobclickAgent.onResume(this);
        TopSuspensionDialog.showDebugDialog();
        refreshUploadStatus();
    }

    /**
     * Sums pending log-upload tasks and unread messages off the UI thread, then shows the badge
     * only for a signed-in user with a nonzero sum. For example, 2 unread and 1 task give 3 and
     * show it; a signed-out user never sees it, whatever the count.
     */
    private void refreshUploadStatus() {
        DbTask.handle(new DbTask.DBHandler<Integer, Void>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int tasksNum = ContextMgr.getService(ILogMgr.class).getTasksNum();
                return ContextMgr.getService(IMessageMgr.class).getNoReadNum() + tasksNum;
            }

            @Override
            protected void onPostExecute(Integer num) {
                super.onPostExecute(num);
                if (!AuthInfo.isAuth()) {
                    gone(uploadStatus);
                } else {
                    if (num == 0) {
                        gone(uploadStatus);
                    } else {
                        visible(uploadStatus);
                    }
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns at once if the tab is already current. Otherwise it re-enables every tab icon and
     * button, shows the chosen fragment and disables that tab's views so it can't be tapped again.
     * Switching from 4 to 2 re-enables the "me" views and disables the course views. Any page
     * outside 1–4 throws.
     */
    private void initPage(int page) {
        Logger.debug("MMMMM - initPage : " + page + " curPage : " + currTab);
        if (currTab == page) {
            return;
        }
        currTab = page;
        enable(findViewById(R.id.bottom_menu_layout_flipbook_img), findViewById(R.id.bottom_menu_layout_select_course_img), findViewById(R.id.bottom_menu_layout_me_img),
                findViewById(R.id.bottom_menu_layout_me), findViewById(R.id.bml_f_market), findViewById(R.id.bml_f_course),
                findViewById(R.id.bml_f_exercise), findViewById(R.id.bml_f_me));
        switch (page) {
            case 1:
                showFragment(MarketFragment.class);
                findViewById(R.id.bml_f_market).setEnabled(false);
                disable(findViewById(R.id.bottom_menu_layout_flipbook_img), findViewById(R.id.bml_f_market));
                break;
            case 2:
                showFragment(CourseFragment.class);
                findViewById(R.id.bml_f_course).setEnabled(false);
                disable(findViewById(R.id.bottom_menu_layout_select_course_img), findViewById(R.id.bml_f_course));
                break;
            case 3:
                showFragment(ExerciseFragment.class);
                findViewById(R.id.bml_f_exercise).setEnabled(false);
                disable(findViewById(R.id.bottom_menu_layout_me_img), findViewById(R.id.bml_f_exercise));
                break;
            case 4:
                showFragment(UserInfoFragment.class);
                findViewById(R.id.bml_f_me).setEnabled(false);
                disable(findViewById(R.id.bottom_menu_layout_me), findViewById(R.id.bml_f_me));
                break;
            default:
                throw new IllegalArgumentException("page ∈ [1,2,3,4] but page = " + page);
        }

    }

    /**
     * Leaving the course tab first calls the course fragment's onBackPress (its result is ignored)
     * so it can close its inner state. Then one transaction hides every cached fragment, builds
     * the target by reflection on first use (this needs a public no-argument constructor), adds
     * and caches it, and shows it. commitAllowingStateLoss keeps the commit from throwing if state
     * has already been saved.
     */
    private void showFragment(Class<? extends Fragment> fragmentClass) {
        if (fragmentClass != CourseFragment.class) {
            CourseFragment courseFragment = (CourseFragment) fragmentMap.get(CourseFragment.class);
            if (courseFragment != null) {
                courseFragment.onBackPress();
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideAllFragment(ft);
        Fragment fragment = fragmentMap.get(fragmentClass);
        if (fragment == null) {
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
            assert fragment != null;
            if (!fragment.isAdded()) {
                ft.add(R.id.main_layout_fragment_content, fragment);
            }
            fragmentMap.put(fragmentClass, fragment);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides every cached fragment, the target included; the later show in the same transaction
     * makes only the target visible.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        for (Class<? extends Fragment> aClass : fragmentMap.keySet()) {
            ft.hide(fragmentMap.get(aClass));
        }
    }

    /**
     * The exercise button opens a separate activity instead of tab 3; tab 3 is shown only through
     * MylabContinueToLookEvent. The other buttons switch tabs and log an analytics event.
     */
    @OnClick({R.id.bml_f_course, R.id.bml_f_market, R.id.bml_f_exercise, R.id.bml_f_me})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bml_f_course:
                initPage(2);
                UMeng.newEvent("watch_course");
                break;
            case R.id.bml_f_market:
                initPage(1);
                UMeng.newEvent("book");
                break;
            case R.id.bml_f_exercise:
                startActivity(new Intent(this, MyLabNotReleaseActivity.class));
                UMeng.newEvent("user_info");
                break;
            case R.id.bml_f_me:
                initPage(4);
                UMeng.newEvent("user_info");
                break;
            default:
                break;
        }
    }

    /**
     * First fires after 100 ms and then every 100 ms. Each timeout only queues a bus post on
     * gbExecutor, and onEventMainThread(TimerEvent) receives the events.
     */
    private void initTimer() {
        globleTimer = new UPTimer();
        globleTimer.schedule(new IUPTimerObserver() {
            @Override
            public void onTimeout(UPTimer timer) {
                gbExecutor.post(new Task() {
                    @Override
                    public void run() throws Exception {
                        //每0.1秒发送一次事件
                        EventBusUtils.post(new TimerEvent());
                    }
                });
            }
        }, 100, 100);
    }


    /**
     * By the bus's method-name convention, onEventMainThread handlers run on the UI thread and
     * onEventAsync handlers run on a background thread.
     */
    public void onEventMainThread(MylabContinueToLookEvent e) {
        initPage(3);
    }

    public void onEventAsync(AutoLoginSuccess e) {
        AutoTaskHelper.onAutoLoginSuccess();
    }

    /**
     * AuthLoginSuccess has two handlers: this one returns the UI to the course tab, and the async
     * one does the background work after login.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        initPage(2);
        initViewData();
    }

    /**
     * Cookies are cleared so the next request carries no session from the failed login.
     */
    public void onEventMainThread(AuthLoginFailed e) {
        HttpMgrV10.clearCookies();
        initViewData();
    }

    /**
     * Hides the badge at once, because refreshUploadStatus would hide it anyway for a signed-out
     * user, and moves to the market tab.
     */
    public void onEventMainThread(AuthLogout e) {
        gone(uploadStatus);
        initPage(1);
        initViewData();
    }

    public void onEventMainThread(MessagesCountEvent e) {
        refreshUploadStatus();
    }

    /**
     * A toast appears only when the event has a rule id, a nonzero score and a stored description
     * under "rule_desc_" plus that id. For rule "5" with score 10 it reads the stored text
     * followed by "，获得积分：10分".
     */
    public void onEventMainThread(IntegralIncrease e) {
        String ruleId = e.getRuleId();
        int score = e.getScore();
        if (ruleId != null && score != 0) {
            String tip = PreferenceUtils.getString("rule_desc_" + ruleId, "");
            if (!StringUtils.isEmptyOrNull(tip)) {
                showToastMessage(tip + "，获得积分：" + score + "分");
            }
        }
    }

    /**
     * The dialog can't be cancelled, so the user must choose: exit finishes the activity; update
     * sets the permission index to 3 and asks for permission, and the callback ignores its
     * argument. The download is saved as "iSmart.apk", and the screen is kept on while the
     * progress dialog runs.
     */
    public void onEventMainThread(UpgradeNewVersionFound e) {
        if (!hasUpdateDialogShowed) {
            hasUpdateDialogShowed = true;
            update_dialog = new CuDialog(this).create(R.layout.update_dialog)
                    .setText(R.id.update_config, e.getDescription())
                    .setOnClickListener(new int[]{R.id.update_exit_app, R.id.update_update_app}, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.update_exit_app) {
                                finish();
                            } else if (view.getId() == R.id.update_update_app) {
                                PermissionUtils.permisionIndexCount = 3;
                                PermissionUtils.requestToUserPermission(MainVKActivity.this, new IPermissionsCallback() {
                                    @Override
                                    public void onResult(int permisionIndexCount) {
                                        IVersionUpgradeMgr mgr = ContextMgr.getService(IVersionUpgradeMgr.class);
                                        mgr.downloadNewVersion("iSmart.apk", e.getDownUrl());
                                        UMeng.newEvent("update_download");
                                        updateProgress = new UpdateCustomProgressDialog(MainVKActivity.this);
                                        updateProgress.setCancelable(false);
                                        updateProgress.show();
                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                });
                            }
                        }
                    });
            update_dialog.setCancelable(false);
            update_dialog.show();
            UMeng.newEvent("update_tip");
        }
    }

    public void onEventMainThread(UpgradeCheckException e) {

    }

    /**
     * The long sizes are cast to int before they reach the progress dialog.
     */
    public void onEventMainThread(UpgradeDownloadIng downloadIng) {
        updateProgress.setMax((int) downloadIng.getMax());
        updateProgress.setProgress((int) downloadIng.getCurLength());
    }


    /**
     * The prompt is dismissed either way. On failure, a dialog that can't be cancelled explains
     * the problem, and its only button finishes the activity. On success, the installer intent
     * starts and the activity finishes, so the running app doesn't stay in front of the install.
     */
    public void onEventMainThread(UpgradeDownloadOver e) {
        if (update_dialog != null) {
            update_dialog.dismiss();
        }
        if (!e.isDownloadSuccess()) {
            if (updateProgress != null) {
                updateProgress.dismiss();
            }
            CuDialog dialog = new CuDialog(this).create(R.layout.dialog_ok)
                    .setText(R.id.dialog_d_f_msg, "更新包下载失败，请检查网络连接后再次进入应用。")
                    .setOnClickListener(new int[]{R.id.dialog_d_f_ok}, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(this, GB.getCallBack().getApplicationId(), new File(e.getApkPath()));
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(new File(e.getApkPath())), "application/vnd.android.package-archive");
            }
            // The installer starts in its own task.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installIntent);
            UMeng.newEvent("update_tip");
            if (updateProgress != null) {
                updateProgress.dismiss();
            }
            finish();
        }
    }

    /**
     * Running out of storage switches to EmptyActivity.
     */
    public void onEventMainThread(SDCardNoSpace e) {
        startActivity(new Intent(getApplicationContext(), EmptyActivity.class));
    }

    /**
     * A disconnect re-arms networkStatus. On a connected event it syncs time, runs SSO auto-login
     * only if re-armed, then notifies AutoTaskHelper. Trace: disconnect sets true; connect logs in
     * and sets false; a second connected event with no disconnect between them skips the login.
     * Network type 1 only logs.
     */
    public void onEventAsync(NetStatusChangeEvent e) {
        if (!NetworkStatus.isConnected()) {
            networkStatus = true;
        }
        if (NetworkStatus.isConnected()) {
            TimeMgr.syncTime();
            IAuthMgr mgr = ContextMgr.getService(IAuthMgr.class);
            if (networkStatus) {
                mgr.autoLoginSSO();
                networkStatus = false;
            }

            if (NetworkStatus.getType() == 1) {
                Logger.debug("NetworkStatus.NETTYPE_WIFI ...");

            }
            AutoTaskHelper.onNetWorkChanged();
        }
    }

    /**
     * Background half of login handling: runs the post-login tasks and copies messages stored
     * before sign-in over to the user.
     */
    public void onEventAsync(AuthLoginSuccess e) {
        AutoTaskHelper.onMenallyLoginSuccess();
        ContextMgr.getService(IMessageMgr.class).copyFromNoAuthToUser();
    }

    /**
     * Only increments and wraps the counter: after ten connected ticks it returns to 0.
     * Disconnected ticks leave it as it is.
     */
    public void onEventMainThread(TimerEvent e) {
        if (NetworkStatus.isConnected()) {
            startTime++;
            if (startTime == 10) { //1S
                startTime = 0;
            }
        }
    }

    /**
     * Ringing or an active call pauses every audio and video player and stops all recording; other
     * states are ignored.
     */
    public void onEventMainThread(PhoneState state) {
        switch (state.getState()) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
                ContextMgr.getService(ISpeechRecordMgr.class).stopAllRecord(true);
                ContextMgr.getService(ISpeechMulitVideoMgr.class).pausePlay();
                ContextMgr.getService(IAttachmentAudioMgr.class).pausePlayAll();
                ContextMgr.getService(IHWVideoMgr.class).pausePlay();
                break;
            default:
                break;
        }
    }


    /**
     * Prompts once per activity instance when the loaded user has an empty student number and the
     * auth info says signed in. "前往添加" opens the user-info editor, and "下次再说" only closes the
     * dialog.
     */
    public void onEventMainThread(UserInfoUpdate e) {
        IPersonalMgr mgr = ContextMgr.getService(IPersonalMgr.class);
        UserInfo info = mgr.loadUserInfo();
        IAuthMgr iAuthMgr = ContextMgr.getService(IAuthMgr.class);
        AuthInfo authInfo = iAuthMgr.getAuthInfo();
        String stuId = info.getStuId();
        if (StringUtil.isEmptyOrNull(stuId) && !hasAddStuIdDialogShowed && authInfo.isAuthed()) {
            hasAddStuIdDialogShowed = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("您的学号为空，请尽快添加");
            builder.setPositiveButton("前往添加", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JumperUtils.JumpTo(MainVKActivity.this, AlertUserInfoActivity.class);
                }
            });
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Only status 0 refreshes the badge; any other status is ignored.
     */
    public void onEventMainThread(LogUploadEvent e) {
        switch (e.getStatus()) {
            case 0:
                refreshUploadStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized so concurrent calls can't both pass the flag check. It needs a connection, and
     * a per-user preference key (UID plus "10reCommitScore") limits submitAuto to one run per
     * user. The flag is written before submitting, so a failed submission is not retried.
     */
    private synchronized void reCommitScore() {
        if (!NetworkStatus.isConnected()) {
            Logger.error("重传失败，网络未连接。。。。");
            return;
        }
        if (PreferenceUtils.getBoolean(AuthInfo.getUID() + "10reCommitScore", false)) {
            return;
        }
        PreferenceUtils.putBoolean(AuthInfo.getUID() + "10reCommitScore", true);
        ReCommitTaskScoreHelper.submitAuto();
    }

}
