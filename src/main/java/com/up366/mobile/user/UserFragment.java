/*
 * Shows the "me" tab and keeps its header in step with the login state. showUserInfo draws the
 * header from Auth, and it runs when the view is built, when the tab is shown again, and on each
 * of four login and user-info events. The event bus registration lives from onCreate to onDestroy,
 * outlasting the view, so showUserInfo returns early while the binding is still unset. Entries
 * that act on the account go through checkLogin; scan, feedback and settings open without login.
 */
package com.up366.mobile.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.OpenScanEvent;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.UserPhotoUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.databinding.UserMainFragmentLayoutBinding;
import com.up366.mobile.user.info.UserInfoActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "me" tab: the user's photo, name and school on top (or a log-in entry when nobody is logged
 * in), then the entries for personal data, recharge, scanning, help and feedback, and settings.
 */
public class UserFragment extends BaseFragment {

    private UserMainFragmentLayoutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so an event may arrive while binding is still null;
        // showUserInfo allows for that.
        EventBusUtilsUp.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the event handlers and onHiddenChanged redraw through it later.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_main_fragment_layout, container, false);
        binding.titleBar.setTitle("我");
        binding.titleBar.showBack(false);
        // Listeners are set before the first draw; showUserInfo reads the login state only at the
        // moment it runs.
        initView();
        showUserInfo();
        return binding.getRoot();
    }

    private void initView() {
        // The header opens the personal data when logged in and the log-in screen otherwise.
        binding.userHead.setOnClickListener(v -> {
            if (!Auth.isAuth()) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            Up366AppMonitor.onEvent(CustomEvent.我_个人资料);
            startActivity(new Intent(getActivity(), UserInfoActivity.class));
        });
        binding.userPay.setOnClickListener(v -> {
            if (!checkLogin()) {
                return;
            }
            Up366AppMonitor.onEvent(CustomEvent.我_充值);
            startActivity(new Intent(getActivity(), UserPayActivity.class));
        });
        // No login is needed; the scan is only asked for through an event, and another listener
        // opens the scanner.
        binding.userScan.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_扫一扫);
            EventBusUtilsUp.post(new OpenScanEvent());
        });
        // Opened without login; the feedback screen fills the contact only when someone is logged
        // in.
        binding.userFeedback.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_帮助与反馈);
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        });
        binding.userSetting.setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.我_设置);
            startActivity(new Intent(getActivity(), UserSettingActivity.class));
        });
    }

    /**
     * Screens that act on the account need a logged-in user; otherwise the log-in screen opens.
     */
    private boolean checkLogin() {
        // The toast and the log-in screen come only when nobody is logged in; callers just return
        // on false.
        if (Auth.isAuth()) {
            return true;
        }
        showToastMessage("尚未登录，请登录");
        startActivity(new Intent(getActivity(), LoginActivity.class));
        return false;
    }

    private void showUserInfo() {
        // Null until onCreateView has run at least once, for instance when an event arrives first.
        if (binding == null) {
            return;
        }
        // Logged out: fixed texts and the default head replace whatever the last user left shown.
        if (!Auth.isAuth()) {
            binding.userName.setText("点击登录");
            binding.userSchool.setText("登录后查看我的课程和教材");
            binding.userPhoto.setImageResource(R.drawable.me_default_head);
            return;
        }
        UserInfo info = Auth.getUserInfo();
        binding.userName.setText(info.getRealname());
        binding.userSchool.setText(info.getOrganName());
        // The default head is passed as the fallback image for a missing or failing photo URL.
        BitmapUtilsUp.display(binding.userPhoto, info.getPhotoUrl(), R.drawable.me_default_head);
    }

    /**
     * All four events only redraw the header, reading the current state from Auth rather than from
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event) {
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserPhotoUpdate event) {
        showUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the moment the tab is shown again matters; hiding it needs no work.
        if (hidden) {
            return;
        }
        // Set again on every showing, because another tab may have changed the status bar in
        // between.
        binding.titleBar.setUpStatusBarLightMode(true);
        // Redrawn on showing, so changes made while the tab was hidden appear even if an event was
        // missed.
        showUserInfo();
    }
}
