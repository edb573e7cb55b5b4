/*
 * Drives the user-info screen and the screens it opens against the test server. Every change is
 * asserted twice: in the server's users row for uid 10001, and in the text the info screen shows
 * afterwards. Each test starts from a fresh login and a freshly built info screen. A copy of the
 * server row is taken before the test and written back after it, so one test's changes do not
 * reach the next. Methods run in name order. Sub-screens are built from the intent the info screen
 * actually started, which also checks where each row leads.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;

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
 * Previous version: the user-info screen and the screens it opens change the user's data
 * on the server (IAlertInfoMgr) and show it read back (IPersonalMgr).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlertUserInfoActivityTest {
    /**
     * Copy of the server's user row, taken before each test and put back by restore().
     */
    private JSONObject saved;
    /**
     * The info screen built in login(); shown() and next() both read from it.
     */
    private AlertUserInfoActivity info;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        // Cloned before the login and before any change, so the snapshot holds the row as it was
        // when the test began.
        saved = (JSONObject) serverUser().clone();
        AppWait.loginOld("student01", "123456");
        info = Robolectric.buildActivity(AlertUserInfoActivity.class).setup().get();
    }

    @After
    public void restore() throws Exception {
        JSONObject user = serverUser();
        // The row is emptied and then refilled rather than overwritten key by key, so fields a
        // test added are dropped as well.
        user.clear();
        user.putAll(saved);
    }

    /** The seed student's row in the stand-in's data store. */
    private static JSONObject serverUser() throws Exception {
        // Looks up the seed student by uid 10001, the same id whose row every server-side
        // assertion reads.
        return TestServer.start().getStore().table("users").find("uid", 10001);
    }

    /**
     * Reads the current text of a TextView on the info screen; used after each change to confirm
     * the value shown is the one read back.
     */
    private String shown(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The screen the last click started, built from the intent the app made. */
    private <T extends android.app.Activity> T next(Class<T> type) {
        // Fails the test if the last click started a different screen than expected, then builds
        // that screen from the exact intent the app made.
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
        // Saving and reading back happen asynchronously, so the screen is polled for up to 10 s
        // before the server row is checked.
        AppWait.until("name shown", () -> "张晓明".equals(shown(R.id.menus_alert_user_tv_name)), 10000);
        assertEquals("张晓明", serverUser().getString("realname"));
        // The name screen closes itself once the save has gone through.
        assertEquals(true, name.isFinishing());

        info.findViewById(R.id.menus_alert_user_ll_gender).performClick();
        // The gender choice is a list dialog; the wait also requires its list view to exist so
        // that clickOnItem has something to click.
        AppWait.until("the genders", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000);
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is stored on the server as gender 0 and shown as 女.
        shadowOf(genders).clickOnItem(0);
        AppWait.until("gender saved", () -> serverUser().getIntValue("gender") == 0, 10000);
        AppWait.until("gender toast", () -> "性别修改成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("女", shown(R.id.menus_alert_user_tv_gender));

        info.findViewById(R.id.menus_alert_user_ll_birthday).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 8 here is September: the server gets
        // birthMonth 9 and the screen shows "2011-9-3".
        birth.getDatePicker().updateDate(2011, 8, 3);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only birthYear is polled; month and day are then read from the same row.
        AppWait.until("birthday saved", () -> serverUser().getIntValue("birthYear") == 2011, 10000);
        assertEquals(9, serverUser().getIntValue("birthMonth"));
        assertEquals(3, serverUser().getIntValue("birthDay"));
        AppWait.until("birthday shown", () -> "2011-9-3".equals(shown(R.id.menus_alert_user_tv_birthday)), 10000);
    }

    @Test
    public void aNewEmailNeedsTheCodeTheServerSent() throws Exception {
        info.findViewById(R.id.menus_alert_user_ll_email).performClick();
        AlertEmailMobileActivity email = next(AlertEmailMobileActivity.class);
        ((EditText) email.findViewById(R.id.alert_email_phone_text)).setText("xiaoming@mail.example");
        email.findViewById(R.id.alert_email_phone_get_code).performClick();
        // Requesting a code makes the server store it under the new address, so the test reads the
        // code from the store.
        AppWait.until("code sent", () -> TestServer.start().getStore().table("userverifycodes")
                .find("address", "xiaoming@mail.example") != null, 10000);
        String code = TestServer.start().getStore().table("userverifycodes").find("address", "xiaoming@mail.example").getString("code");

        ((EditText) email.findViewById(R.id.alert_email_phone_code)).setText(code);
        ((EditText) email.findViewById(R.id.alert_email_phone_password)).setText("wrong-password");
        // The right code with the wrong password must be refused, and the server email must stay
        // the old one.
        email.findViewById(R.id.alert_email_phone_save).performClick();
        AppWait.until("refusal", () -> "邮箱修改失败：密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("student01@mail.example", serverUser().getString("email"));

        ((EditText) email.findViewById(R.id.alert_email_phone_password)).setText("123456");
        // Same code, now with the login password: the change is accepted and shown.
        email.findViewById(R.id.alert_email_phone_save).performClick();
        AppWait.until("email shown", () -> "xiaoming@mail.example".equals(shown(R.id.menus_alert_user_tv_email)), 10000);
        assertEquals("xiaoming@mail.example", serverUser().getString("email"));
    }

    @Test
    public void classIsFoundByCodeAndJoined() throws Exception {
        info.findViewById(R.id.menus_alert_user_ll_class).performClick();
        AlertSchoolClassActivity cls = next(AlertSchoolClassActivity.class);
        ((EditText) cls.findViewById(R.id.menus_alert_class_code_editText)).setText("C3012");
        // The first click on the change button only looks the class up by its code and shows the
        // class name; the second click below joins it.
        cls.findViewById(R.id.menus_alert_class_change).performClick();
        AppWait.until("class found", () -> "三年级(2)班".equals(
                ((TextView) cls.findViewById(R.id.menus_alert_class_name_tv)).getText().toString()), 10000);

        cls.findViewById(R.id.menus_alert_class_change).performClick();
        AppWait.until("class shown", () -> "三年级(2)班".equals(shown(R.id.menus_alert_user_tv_class)), 10000);
        // Joining with code C3012 stores classId 3012 in the user's row.
        assertEquals(3012, serverUser().getIntValue("classId"));
        assertEquals("班级修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedToTheFileServiceAndBecomesTheUsersPhoto() throws Exception {
        // Camera and storage permissions are granted up front so the photo flow can go straight on
        // to the camera request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Counting the stored files first means the upload made by this test is the one at index
        // files afterwards.
        int files = TestServer.start().getStore().table("files").all().size();
        info.findViewById(R.id.menus_alert_user_ll_photo).performClick();
        // The photo sheet is a dialog holding a ListView; its items are populated before the first
        // entry is clicked.
        ListView sheet = (ListView) CourseTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        shadowOf(sheet).populateItems();
        shadowOf(sheet).performItemClick(0); // 拍照
        // the camera app takes the picture, then the crop app gives back the cropped square
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Answering the camera request with RESULT_OK and no data makes the app go on to the crop
        // request that is checked next.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop result carries a 200x200 bitmap under "data", which is what the app uploads.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

        AppWait.until("photo updated", () -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(files + 1, TestServer.start().getStore().table("files").all().size());
        JSONObject uploaded = TestServer.start().getStore().table("files").all().get(files);
        // photoId becomes the new file's id, and headPhoto becomes the file service's view URL for
        // that same id.
        assertEquals(uploaded.getString("fileId"), serverUser().getString("photoId"));
        assertEquals("http://fs.eduportal.example/view/" + uploaded.getString("fileId"), serverUser().getString("headPhoto"));
    }
}
