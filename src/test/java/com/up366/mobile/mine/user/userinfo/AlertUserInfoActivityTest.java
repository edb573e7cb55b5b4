package com.up366.mobile.mine.user.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 30, previous version: the user-info screen and the screens it opens change the user's data
 * on the server (IAlertInfoMgr) and show it read back (IPersonalMgr).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertUserInfoActivityTest {
    private JSONObject saved;
    private AlertUserInfoActivity info;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        saved = (JSONObject) UserSession.serverUser().clone();
        UserSession.loginPrevious();
        info = Robolectric.buildActivity(AlertUserInfoActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        JSONObject user = UserSession.serverUser();
        user.clear();
        user.putAll(saved);
    }

    private String shown(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The screen the last click started, built from the intent the app made. */
    private <T extends android.app.Activity> T next(Class<T> type) {
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void nameGenderAndBirthdayAreStoredAndShownReadBack() throws Exception {
        assertEquals("张小明", shown(R.id.menus_alert_user_tv_name));

        info.findViewById(R.id.menus_alert_user_ll_name).performClick();
        AlertAccountNameActivity name = next(AlertAccountNameActivity.class);
        ((EditText) name.findViewById(R.id.menus_alert_name_et)).setText("张晓明");
        name.findViewById(R.id.menus_alert_name_finish).performClick();
        UserSession.waitFor("name shown", () -> "张晓明".equals(shown(R.id.menus_alert_user_tv_name)));
        assertEquals("张晓明", UserSession.serverUser().getString("realname"));
        assertEquals(true, name.isFinishing());

        info.findViewById(R.id.menus_alert_user_ll_gender).performClick();
        UserSession.settle(100);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(genders).clickOnItem(0);
        UserSession.waitFor("gender saved", () -> UserSession.serverUser().getIntValue("gender") == 0);
        UserSession.waitFor("gender toast", () -> "性别修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", shown(R.id.menus_alert_user_tv_gender));

        info.findViewById(R.id.menus_alert_user_ll_birthday).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        birth.getDatePicker().updateDate(2011, 8, 3);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        UserSession.waitFor("birthday saved", () -> UserSession.serverUser().getIntValue("birthYear") == 2011);
        assertEquals(9, UserSession.serverUser().getIntValue("birthMonth"));
        assertEquals(3, UserSession.serverUser().getIntValue("birthDay"));
        UserSession.waitFor("birthday shown", () -> "2011-9-3".equals(shown(R.id.menus_alert_user_tv_birthday)));
    }

    @Test
    public void aNewEmailNeedsTheCodeTheServerSent() throws Exception {
        info.findViewById(R.id.menus_alert_user_ll_email).performClick();
        AlertEmailMobileActivity email = next(AlertEmailMobileActivity.class);
        ((EditText) email.findViewById(R.id.alert_email_phone_text)).setText("xiaoming@mail.example");
        email.findViewById(R.id.alert_email_phone_get_code).performClick();
        UserSession.waitFor("code sent", () -> TestServer.start().getStore().table("userverifycodes")
                .find("address", "xiaoming@mail.example") != null);
        String code = TestServer.start().getStore().table("userverifycodes").find("address", "xiaoming@mail.example").getString("code");

        ((EditText) email.findViewById(R.id.alert_email_phone_code)).setText(code);
        ((EditText) email.findViewById(R.id.alert_email_phone_password)).setText("wrong-password");
        email.findViewById(R.id.alert_email_phone_save).performClick();
        UserSession.waitFor("refusal", () -> "邮箱修改失败：密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("student01@mail.example", UserSession.serverUser().getString("email"));

        ((EditText) email.findViewById(R.id.alert_email_phone_password)).setText(UserSession.PASSWORD);
        email.findViewById(R.id.alert_email_phone_save).performClick();
        UserSession.waitFor("email shown", () -> "xiaoming@mail.example".equals(shown(R.id.menus_alert_user_tv_email)));
        assertEquals("xiaoming@mail.example", UserSession.serverUser().getString("email"));
    }

    @Test
    public void classIsFoundByCodeAndJoined() throws Exception {
        info.findViewById(R.id.menus_alert_user_ll_class).performClick();
        AlertSchoolClassActivity cls = next(AlertSchoolClassActivity.class);
        ((EditText) cls.findViewById(R.id.menus_alert_class_code_editText)).setText("C3012");
        cls.findViewById(R.id.menus_alert_class_change).performClick();
        UserSession.waitFor("class found", () -> "三年级(2)班".equals(
                ((TextView) cls.findViewById(R.id.menus_alert_class_name_tv)).getText().toString()));

        cls.findViewById(R.id.menus_alert_class_change).performClick();
        UserSession.waitFor("class shown", () -> "三年级(2)班".equals(shown(R.id.menus_alert_user_tv_class)));
        assertEquals(3012, UserSession.serverUser().getIntValue("classId"));
        assertEquals("班级修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedToTheFileServiceAndBecomesTheUsersPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int files = TestServer.start().getStore().table("files").all().size();
        info.findViewById(R.id.menus_alert_user_ll_photo).performClick();
        UserSession.chooseInSheet(0);  // 拍照
        // the camera app takes the picture, then the crop app gives back the cropped square
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

        UserSession.waitFor("photo updated", () -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(files + 1, TestServer.start().getStore().table("files").all().size());
        JSONObject uploaded = TestServer.start().getStore().table("files").all().get(files);
        assertEquals(uploaded.getString("fileId"), UserSession.serverUser().getString("photoId"));
        assertEquals("http://fs.eduportal.example/view/" + uploaded.getString("fileId"), UserSession.serverUser().getString("headPhoto"));
    }
}
