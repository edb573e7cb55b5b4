/*
 * Binds a WeChat account from the user info screen. A WeChat sign-in is faked through
 * UMShareAPI.setSignedIn, the bind row is clicked, and the result is checked twice: in the
 * nickname the row shows and in the user's row of the server's users table. The server starts once
 * for the class, and each test undoes the faked sign-in and the log-in.
 */
package com.up366.mobile.user.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Binding WeChat from the user's info screen: whether it is bound (getWechatInfo), whether the
 * WeChat account is free (validateWechatOpenId) and the binding (bindWechat), on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoWechatBindTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void signOutOfWechat() {
        // Passing null clears the faked WeChat profile. Together with the logout, this keeps the
        // next test from inheriting a WeChat sign-in or a signed-in user.
        UMShareAPI.setSignedIn(SHARE_MEDIA.WEIXIN, null);
        AppWait.logout();
    }

    @Test
    public void bindWechatShowsItsNickname() throws Exception {
        AppWait.login("student08", "123456");
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", "wx-union-0101");
        profile.put("access_token", "wx-token-0101");
        // The unionid put here is the value the last assertion expects to find in the user's
        // wechatUnionId column after binding.
        UMShareAPI.setSignedIn(SHARE_MEDIA.WEIXIN, profile);

        // UserFragment starts it so
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        // The nickname view is looked up inside the bind row before the click, so the later wait
        // can watch its text change.
        TextView nickname = activity.findViewById(R.id.user_info_amend_bind_wechat).findViewById(R.id.user_info_item_content);
        // not bound yet (code 8): the row binds
        AppWait.until("bind row", () -> activity.findViewById(R.id.user_info_amend_bind_wechat).hasOnClickListeners(), 15000);
        // The click comes only after the row has a click listener; clicking earlier would do
        // nothing, and the nickname wait would time out.
        activity.findViewById(R.id.user_info_amend_bind_wechat).performClick();
        AppWait.until("bound", () -> "新微信用户".equals(nickname.getText().toString()), 15000);
        // The bind reached the server only if this user row now holds the union id from the faked
        // profile.
        assertEquals("wx-union-0101",
                TestServer.start().getStore().table("users").find("uid", 10008).getString("wechatUnionId"));
    }
}
