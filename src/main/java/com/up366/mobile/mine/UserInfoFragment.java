/*
 * Shows the signed-in user's profile tab or, when the user is not authenticated, a panel with
 * login and register buttons. The inflated view is kept across view recreations. initUserInfo
 * rebuilds the header, the contact details and the points, voucher, balance and unread-message
 * counts on view creation, on every resume, and whenever an auth, user-info or points event
 * arrives on the main thread. The menu buttons log analytics events and open the matching screens.
 * The fragment stays subscribed to EventBus from onCreate until onDestroy.
 */
package com.up366.mobile.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.IntegralIncrease;
import com.up366.logic.common.event_bus.MessagesCountEvent;
import com.up366.logic.common.event_bus.UserInfoUpdate;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.logic.homework.logic.dictdata.IDictDataMgr;
import com.up366.logic.mine.logic.account.IAccountMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.interal.IIntegralRuleMgr;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.logic.mine.logic.personalinfo.IPersonalMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;
import com.up366.mobile.mine.login.LoginActivity;
import com.up366.mobile.mine.register.RegisterActivity;
import com.up366.mobile.mine.user.account.recharge.RechargeActivity;
import com.up366.mobile.mine.user.message.MessageActivity;
import com.up366.mobile.mine.user.settings.SettingsActivity;
import com.up366.mobile.mine.user.userinfo.AlertUserInfoActivity;
import com.up366.mobile.mine.user.voucher.VoucherActivity;

import java.io.File;

/**
 * 用户信息界面
 */
public class UserInfoFragment extends BaseFragment {

    private final static String DB_FINHW_LIST = "dbLoadFinishHwList";
    private final static String DB_CURHW_LIST = "dbLoadCurrentHwList";
    private final static String DB_WN_LIST = "dbLoadAllWrongnote";

    private static final int TAKEPHOTO = 100;
    private static final int PHOTO_REQUEST_CUT = 200;

    private static File picFile = null;
    private final int picSize = 200;

    /**
     * Shown only when the user is authenticated; ll_noLogin is its counterpart, and initUserInfo
     * makes exactly one of the two visible.
     */
    @ViewInject(R.id.menus_userinfo_has_login) private ScrollView sv_hasLogin;
    @ViewInject(R.id.menus_userinfo_no_login) private LinearLayout ll_noLogin;
    @ViewInject(R.id.menus_userinfo_userhead_pic) private CircleImageView userPhoto;
    @ViewInject(R.id.menus_userinfo_username) private TextView username = null;
    @ViewInject(R.id.menus_userinfo_email) private TextView email = null;
    @ViewInject(R.id.userinfo_message_tv_num) private TextView messageNum = null;
    @ViewInject(R.id.userinfo_integration_tv_num) private TextView interNum = null;
    @ViewInject(R.id.userinfo_voucher_tv_num) private TextView voucherNum = null;
    @ViewInject(R.id.userinfo_recharge_tv_num) private TextView rechargeNum = null;
    @ViewInject(R.id.app_version_code1) private TextView vcode1 = null;
    @ViewInject(R.id.app_version_code2) private TextView vcode2 = null;

    /**
     * The root view is inflated once and reused by later onCreateView calls, so it can still be
     * attached to the container of an earlier view.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and released in onDestroy, so events are received even
        // while the view is destroyed; the handlers then work on the last injected views.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        // Dictionary data is requested from the server each time the fragment is created, whether
        // or not the user is logged in.
        ContextMgr.getService(IDictDataMgr.class).loadDictDataFromServer();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up changes made in the screens this tab opens, such as
        // editing the profile, even when no event was posted.
        initUserInfo();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用已创建的view，先从原父布局中移除
        if (view == null) {
            view = inflater.inflate(R.layout.menus_userinfo_content, null);
        } else {
            // A view can have only one parent, so the cached view must be detached first; adding
            // it to the new container while still attached throws IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Injection runs on every call so the fields and click handlers bind to the reused view.
        ViewUtils.inject(this, view);
        initUserInfo();
        // For a version name X, the text becomes "版本号：X DEMO" (a version label), and it is written
        // to both version views.
        String version = "版本号：" + PackageUtils.getVersionName(Up366Application.getGlobalContext())+" DEMO";
        vcode1.setText(version);
        vcode2.setText(version);
        return view;
    }

    private void initUserInfo() {
        IAuthMgr auth = ContextMgr.getService(IAuthMgr.class);
        // The auth state is checked on every call, so this one method serves both the logged-in
        // and the logged-out state.
        if (!auth.getAuthInfo().isAuthed()) {
            sv_hasLogin.setVisibility(View.GONE);
            ll_noLogin.setVisibility(View.VISIBLE);
        } else {
            sv_hasLogin.setVisibility(View.VISIBLE);
            ll_noLogin.setVisibility(View.GONE);
            UserInfo info = ContextMgr.getService(IPersonalMgr.class).loadUserInfo();
            assert userPhoto != null;
            // The default photo is set first, so a previous user's picture is not left showing
            // while BitmapMgr loads the URL.
            userPhoto.setImageResource(R.drawable.gerenxinxi_user_photo);
            BitmapMgr.display(userPhoto, info.getPhotoUrl());
            username.setText(info.getRealname());
            email.setText(info.getEmail());
            // Each count comes from a service getter and gets a unit suffix: points, vouchers,
            // currency and unread messages; for example, 30 points shows "30 分".
            interNum.setText(ContextMgr.getService(IIntegralRuleMgr.class).getMyIntegralFromPre()+" 分");
            voucherNum.setText(ContextMgr.getService(IIntegralRuleMgr.class).getMyVoucherFromPre()+" 张");
            rechargeNum.setText(ContextMgr.getService(IAccountMgr.class).getMyAccountFromPre()+" 元");
            messageNum.setText(ContextMgr.getService(IMessageMgr.class).getNoReadNum() + "条");
        }
    }

    @OnClick({R.id.mui_login_button,
            R.id.mui_register_button,
            R.id.mui_head_photo,
            R.id.mui_message_center_button,
            R.id.mui_voucher_layout,
            R.id.mui_settings_layout,
            R.id.mui_recharge_botton,
            R.id.mui_loginout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mui_login_button:
                JumperUtils.JumpTo(getActivity(), LoginActivity.class);
                // Each menu click sends a named analytics event, except the settings, recharge and
                // logout buttons.
                UMeng.newEvent("login_me");
                break;
            case R.id.mui_register_button:
                JumperUtils.JumpTo(getActivity(), RegisterActivity.class);
                UMeng.newEvent("register_book");
                break;
            case R.id.mui_head_photo:
                UMeng.newEvent("user_photo");
                JumperUtils.JumpTo(getActivity(), AlertUserInfoActivity.class);
                break;
            case R.id.mui_message_center_button:
                UMeng.newEvent("user_message_center");
                JumperUtils.JumpTo(getActivity(), MessageActivity.class);
                break;
            case R.id.mui_voucher_layout:
                UMeng.newEvent("user_my_voucher");
                JumperUtils.JumpTo(getActivity(), VoucherActivity.class);
                break;
            case R.id.mui_settings_layout:
                JumperUtils.JumpTo(getActivity(), SettingsActivity.class);
                break;
            case R.id.mui_recharge_botton:
                JumperUtils.JumpTo(getActivity(), RechargeActivity.class);
                break;
            case R.id.mui_loginout:
                // This click only calls the auth service and does not redraw the tab itself; an
                // AuthLogout event or the next resume switches the panels through initUserInfo.
                IAuthMgr authMgr = ContextMgr.getService(IAuthMgr.class);
                authMgr.logout();
                break;
        }
    }

    /**
     * Each auth, profile or points event redraws the whole tab rather than a single field.
     */
    public void onEventMainThread(AuthLogout e) {
        initUserInfo();
    }

    public void onEventMainThread(AuthLoginSuccess e) {
        initUserInfo();
    }

    public void onEventMainThread(UserInfoUpdate e) {
        initUserInfo();
    }

    public void onEventMainThread(IntegralIncrease e) {
        initUserInfo();
    }

    /**
     * Only the message count changes here; initUserInfo also reads it, each time the tab shows.
     */
    public void onEventMainThread(MessagesCountEvent e) {
        // Updates just the label; for example, a count of 5 shows "5条".
        int count = e.getMessagesCountkey();
        messageNum.setText(String.valueOf(count) + "条");
    }

}
