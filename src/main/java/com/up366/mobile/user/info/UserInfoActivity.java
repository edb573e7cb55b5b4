/*
 * Runs the profile screen, which shows the cached user info, refreshes it from the server and
 * opens editors for its fields. Data flows through events: fetches and uploads post
 * `RefreshUserInfo` or `UserPhotoUpdate`, and the handlers here redraw the views through
 * `initViewData`. A new photo goes from the camera permission check to `PictureSelectHelper`, then
 * `PictureLoadEvent`, then the crop, then a background upload. The WeChat row is driven by
 * `getWechatInfo`, which puts it in one of three states, and `bindWechat` chains the share SDK
 * login, openid validation and the bind call.
 */
package com.up366.mobile.user.info;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.UserPhotoUpdate;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.databinding.UserInfoActivityLayoutBinding;
import com.up366.mobile.user.views.UserInfoItemView;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.util.PictureSelectHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

public class UserInfoActivity extends BaseActivity {
    private UserInfoActivityLayoutBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration precedes the first `fetchPersonInfo`, so results posted for that fetch
        // reach this activity.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.user_info_activity_layout);
        binding.userInfoTitleBar.setOnBackClickListener(v -> UserInfoActivity.this.finish());
        binding.userInfoTitleBar.setWindow(getWindow());
        binding.userInfoTitleBar.setUpStatusBarLightMode(true);
        initView();
        initViewData();
        Auth.cur().info().fetchPersonInfo();
        getWechatInfo();
        // Pull-down repeats both fetches; the spinner is stopped in the `RefreshUserInfo` handler.
        binding.refreshLayout.setOnPullDownListener(()->{
            Auth.cur().info().fetchPersonInfo();
            UserInfoActivity.this.getWechatInfo();
        });
    }

    /**
     * Every editor except the mobile phone one is refused until a mobile number is bound.
     */
    private void initView() {
        binding.userInfoAmendPhoto.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                PermissionUtils.checkCameraPermission(UserInfoActivity.this, (code, requestFlag)  -> {
                    // The shared helper is configured on each click before it handles the click,
                    // so earlier settings from elsewhere do not carry over.
                    PictureSelectHelper.getInstance().init(true, 1, 1, 200, 200);
                    PictureSelectHelper.getInstance().handleItemClick(binding.userInfoAmendPhoto.getId(), (imagePath)->{
                        // The helper reports "cancel" instead of a path when selection is
                        // abandoned; only the dialog is dismissed.
                        if ("cancel".equals(imagePath)) {
                            dismissProgressDialog();
                            return;
                        }
                        showProgressDialog();
                        // Runs off the main thread; the outcome comes back as a `UserPhotoUpdate`
                        // event.
                        TaskUtils.postGlobleTask(()->{
                            Auth.cur().info().uploadUserPhoto(imagePath);
                        });
                    });
                });
            }
        });
        binding.userInfoAmendMobilePhone.setOnClickListener(v -> UserInfoAmendMobilePhoneDialog.show(UserInfoActivity.this));
        binding.userInfoAmendRealname.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                // The same dialog serves two fields: mode 1 for the real name, mode 2 for the
                // student id.
                UserInfoAmendNameDialog.show(UserInfoActivity.this, 1);
            }
        });
        binding.userInfoAmendStudentId.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                UserInfoAmendNameDialog.show(UserInfoActivity.this, 2);
            }
        });
        binding.userInfoAmendPassword.setOnClickListener(v -> {
            if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                showToastMessage("请先绑定手机号，再做修改");
            } else {
                UserInfoAmendPasswordDialog.show(UserInfoActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the helper can finish picking and cropping.
        PictureSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The student id row shows `reserved1` from the user info.
     */
    private void initViewData() {
        ((UserInfoItemView) findViewById(R.id.user_info_amend_photo)).setHeadImageSrc(Auth.getUserInfo().getPhotoUrl());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_username)).setText(Auth.getUserInfo().getUsername());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_realname)).setText(Auth.getUserInfo().getRealname());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_organname)).setText(Auth.getUserInfo().getOrganName());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_student_id)).setText(Auth.getUserInfo().getReserved1());
        ((UserInfoItemView) findViewById(R.id.user_info_amend_mobile_phone)).setText(Auth.getUserInfo().getMobile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent event) {
        // Event view ids are strings, so the photo row's id is converted before comparing. Only
        // the first image item is used, and it goes to the crop step.
        if (String.valueOf(binding.userInfoAmendPhoto.getId()).equals(event.getViewId())) {
            showProgressDialog();
            String file = ((AlbumHelper.ImageItem) event.getImageItems().get(0)).imagePath;
            PictureSelectHelper.getInstance().startPhotoZoom(file);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserPhotoUpdate event) {
        dismissProgressDialog();
        if (event.response.isError()) {
            ToastUtils.show("头像更新失败：" + event.response.getInfo());
            return;
        }
        ToastUtils.show("头像更新成功");
        // The local file becomes the photo URL, and the JSON is saved on a background task. The
        // `RefreshUserInfo(null, null)` posted below also reaches this activity and reruns
        // `initViewData`.
        Auth.getUserInfo().setPhotoUrl(event.localFile);
        TaskUtils.postGlobleTask(() -> {
            Auth.getUserInfo().updateJson();
        });
        EventBusUtilsUp.post(new RefreshUserInfo(null, null));
        binding.userInfoAmendPhoto.setHeadImageSrc(event.localFile);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshUserInfo event) {
        // Always stops the pull-down spinner. A null response counts as success, so the views are
        // redrawn.
        binding.refreshLayout.complete();
        if (event.getResp() != null && event.getResp().isError()) {
            ToastUtils.show(event.getResp().getInfo());
            return;
        }
        initViewData();
    }

    /**
     * Rebuilds the WeChat row on every call, replacing its click listener; the progress dialog is
     * dismissed whatever the result.
     */
    final void getWechatInfo() {
        Auth.mgr().getWechatInfo((res, unionId) -> {
            dismissProgressDialog();
            // Code 8 makes the row a bind action, still gated on a bound mobile number.
            if (res.getCode() == 8) {
                binding.userInfoAmendBindWechat.setEnabled(true);
                binding.userInfoAmendBindWechat.binding.userInfoRightArrow.setVisibility(View.VISIBLE);
                binding.userInfoAmendBindWechat.setOnClickListener(v -> {
                    if (StringUtils.isEmptyOrNull(Auth.getUserInfo().getMobile())) {
                        showToastMessage("请先绑定手机号，再做修改");
                    } else {
                        bindWechat();
                    }
                });
                binding.userInfoAmendBindWechat.hideErrorTips();
            } else if (res.isError()) {
                ToastUtils.show(res.getInfo());
                binding.userInfoAmendBindWechat.setEnabled(true);
                binding.userInfoAmendBindWechat.showErrorTips();
                binding.userInfoAmendBindWechat.binding.userInfoRightArrow.setVisibility(View.VISIBLE);
                binding.userInfoAmendBindWechat.setOnClickListener(v -> {
                    getWechatInfo();
                    showProgressDialog();
                });
            } else {
                // On success the row is locked and shows the nickname read from the response JSON.
                binding.userInfoAmendBindWechat.setEnabled(false);
                binding.userInfoAmendBindWechat.setText(JSONObject.parseObject(res.getResponse()).getString("nickname"));
                binding.userInfoAmendBindWechat.binding.userInfoRightArrow.setVisibility(View.INVISIBLE);
                binding.userInfoAmendBindWechat.setOnClickListener(null);
                binding.userInfoAmendBindWechat.hideErrorTips();
            }
        });
    }

    /**
     * Chain: share SDK login, then `validateWechatOpenId`, and only on code -32 the `bindWechat`
     * call, after which the row is refreshed. Each terminal branch dismisses the progress dialog
     * opened here.
     */
    private void bindWechat() {
        if (!NetworkUtilsUp.isConnected()) {
            ToastUtils.show("网络异常，请检查网络连接");
            return;
        }
        showProgressDialog();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {}

                    @Override
                    public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                        // `unionid` and `access_token` are read from the SDK's data map.
                        Auth.mgr().validateWechatOpenId(data.get("unionid"), data.get("access_token"),
                                (res, unionId) -> {
                                    if (res.getCode() == -32) {
                                        Auth.mgr().bindWechat(data.get("unionid"), (res1, s)->{
                                            dismissProgressDialog();
                                            if (res1.isError()) {
                                                ToastUtils.show(res1.getInfo());
                                            } else {
                                                ToastUtils.show("绑定成功");
                                                getWechatInfo();
                                            }
                                        });
                                    } else {
                                        dismissProgressDialog();
                                        ToastUtils.show(res.getInfo());
                                    }
                                });
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                        dismissProgressDialog();
                        // A message containing "2008" gets a fixed toast; any other message is
                        // shown as is.
                        if (throwable.getMessage().contains("2008")){
                            ToastUtils.show("应用未安装...");
                        }else{
                            ToastUtils.show(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media, int action) {
                        dismissProgressDialog();
                    }
                }
        );
    }
}
