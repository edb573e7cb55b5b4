/*
 * Robolectric tests of the profile screen against a test server, whose data store holds the seed
 * student's row (uid 10001). Each test acts through the screen's dialogs, then polls both that row
 * and the text the screen shows, because saves and reloads finish asynchronously. A copy of the
 * row is taken before login in each test and written back afterwards, so a change in one test does
 * not leak into the next. The tests cover the real name, a new mobile number with a server-sent
 * code, a refused password change, keeping the uuid on a local save, and the camera photo's upload
 * or handoff to a crop app.
 */
package com.up366.mobile.user.info;

import com.up366.common.digest.MD5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.user.views.UserInfoItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Current version: the profile screen changes the user's data on the server and shows it
 * read back.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Copy of the seed row, taken before each test and written back after it.
     */
    private JSONObject saved;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() throws Exception {
        // The copy is taken before login, so it holds the row as it stood before anything in the
        // test ran.
        saved = (JSONObject) serverUser().clone();
        AppWait.login("student01", "123456");
    }

    @After
    public void restore() throws Exception {
        JSONObject user = serverUser();
        // Clears and refills the row found now instead of replacing it, so keys the test added are
        // dropped and every saved key returns.
        user.clear();
        user.putAll(saved);
    }

    /** The seed student's row in the stand-in's data store. */
    private static JSONObject serverUser() throws Exception {
        // Looks the row up on each call, so the polls below see the store's current values.
        return TestServer.start().getStore().table("users").find("uid", 10001);
    }

    private static String shown(UserInfoActivity activity, int rowId) {
        // Reads the value text of a profile row through its view binding; this is what the screen
        // shows to the user.
        return ((UserInfoItemView) activity.findViewById(rowId)).binding.userInfoItemContent.getText().toString();
    }

    @Test
    public void newRealNameIsStoredAndShownReadBack() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits until the seed name "张小明" is shown, so the dialog edits a profile that has
        // finished loading.
        AppWait.until("profile", () -> "张小明".equals(shown(activity, R.id.user_info_amend_realname)), 10000);

        activity.findViewById(R.id.user_info_amend_realname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_info_amend_name_ev)).setText("张晓明");
        dialog.findViewById(R.id.rightText).performClick();

        // Checks in order: the server row, the shown row, the toast, and then the cached user in
        // Auth, which must also hold the new name.
        AppWait.until("saved name", () -> "张晓明".equals(serverUser().getString("realname")), 10000);
        AppWait.until("name shown", () -> "张晓明".equals(shown(activity, R.id.user_info_amend_realname)), 10000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张晓明", Auth.getUserInfo().getRealname());
    }

    @Test
    public void newMobileNeedsTheCodeTheServerSent() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_info_amend_mobile_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.user_info_amend_mobile_phone)).setText("13900000009");
        dialog.findViewById(R.id.user_info_send_verification_code).performClick();
        // Polls the store for the code record of this number, since sending the code is
        // asynchronous.
        AppWait.until("code sent", () -> TestServer.start().getStore().table("userverifycodes")
                .find("address", "13900000009") != null, 10000);
        // The test reads the real code straight from the store, as the user would from the SMS.
        String code = TestServer.start().getStore().table("userverifycodes").find("address", "13900000009").getString("code");

        // a wrong code is refused with the server's reason and changes nothing
        ((EditText) dialog.findViewById(R.id.user_info_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) dialog.findViewById(R.id.user_info_password)).setText("123456");
        dialog.findViewById(R.id.user_info_save).performClick();
        AppWait.until("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The row still holds the seed number, so the refused save wrote nothing.
        assertEquals("13800000001", serverUser().getString("mobile"));

        ((EditText) dialog.findViewById(R.id.user_info_verification_code)).setText(code);
        dialog.findViewById(R.id.user_info_save).performClick();
        AppWait.until("saved mobile", () -> "13900000009".equals(serverUser().getString("mobile")), 10000);
        AppWait.until("mobile shown", () -> "13900000009".equals(shown(activity, R.id.user_info_amend_mobile_phone)), 10000);
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_info_amend_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms that the dialog shown is the change-password one before its fields are filled.
        assertTrue(CourseTestSupport.shows(dialog.getWindow().getDecorView(), "修改密码"));
        ((EditText) dialog.findViewById(R.id.amend_password_old_pwd)).setText("654321abc");
        ((EditText) dialog.findViewById(R.id.amend_password_new_pwd)).setText("abc123456");
        ((EditText) dialog.findViewById(R.id.amend_password_new_pwd_again)).setText("abc123456");
        dialog.findViewById(R.id.user_info_save_pwd).performClick();

        AppWait.until("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The stored password is still the MD5 form of the login password, so the refused change
        // left it as it was.
        assertEquals(MD5.md5Password("123456"), serverUser().getString("password"));
    }

    @Test
    public void aProfileChangeSavedLocallyKeepsTheUsersUuid() throws Exception {
        // The uuid must survive a local profile update, both in memory and in the copy stored in
        // preferences under "user-info".
        String uuid = Auth.getUserInfo().getUuid();
        assertNotNull(uuid);
        Auth.getUserInfo().setPhotoUrl("/sdcard/photo.jpg");
        Auth.getUserInfo().updateJson();
        assertEquals(uuid, Auth.getUserInfo().getUuid());
        // the stored copy loads with it too
        assertEquals(uuid, new UserInfo(PreferenceUtils.getText("user-info", "")).getUuid());
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedAndBecomesTheUsersPhoto() throws Exception {
        // Registers a camera app, so the screen's photo action finds something to take the
        // picture.
        CourseTestSupport.cameraApp();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_info_amend_photo).performClick();
        CourseTestSupport.takePhoto(activity);

        AppWait.until("photo updated", () -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String url = serverUser().getString("headPhoto");
        // The saved photo URL must name the row's photoId and point to the aliyuncs.com storage
        // host.
        assertTrue(url, url.contains(serverUser().getString("photoId")));
        assertTrue(url, url.contains("aliyuncs.com"));
    }

    /** With a crop app, the photo goes to it with a file of the app's provider that it may write. */
    @Test
    public void aPhotoFromTheCameraGoesToTheCropAppAsAFileItMayWrite() throws Exception {
        CourseTestSupport.cameraApp();
        ComponentName cropApp = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addDataType("image/*");
        // Registers a crop activity that handles the CROP action for images; with it present, the
        // screen sends the photo there instead of uploading it at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropApp, crop);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.user_info_amend_photo).performClick();
        CourseTestSupport.takePhoto(activity);

        // The crop request is the activity started for a result; the helper checks the file it is
        // given to write to.
        CourseTestSupport.cropsIntoAFileItMayWrite(shadowOf(activity).getNextStartedActivityForResult().intent);
    }
}
