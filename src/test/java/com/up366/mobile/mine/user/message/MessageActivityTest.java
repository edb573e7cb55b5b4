package com.up366.mobile.mine.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.db.Messages;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.mine.user.message.webview.MessageJsInterface;
import com.up366.mobile.user.message.UserMessageActivityTest;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Previous version: the message centre lists the messages pushed to the user newest first, and
 * one pushed while it is open; the 我的 tab counts them; opening one marks it read in the app and on
 * the server, and the unread count drops.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void restore() throws Exception {
        JSONObject row = TestServer.start().getStore().table("messages").find("noticeId", "n1002");
        row.put("readFlag", 0);
        row.remove("readTime");
    }

    private static String message(String notice, String subject, String content, long sendTime) {
        JSONObject m = new JSONObject();
        m.put("noticeId", notice);
        m.put("subject", subject);
        m.put("content", content);
        m.put("sendTime", sendTime);
        m.put("toUid", 10001);
        return m.toJSONString();
    }

    @Test
    public void openingAMessageMarksItReadHereAndOnTheServer() throws Exception {
        // the previous version's start sets push up; the server's two messages to the user are pushed after the log-in
        ActivityController<MainVKActivity> home = Robolectric.buildActivity(MainVKActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class)).setup();
        MainVKActivity main = home.get();
        AppWait.loginOld("student01", "123456");
        ShadowLooper.idleMainLooper();
        UserMessageActivityTest.push("task-1", message("n1001", "作业提醒", "三年级(1)班的英语作业明天截止，请按时完成。", 1700000000000L));
        main.findViewById(R.id.bml_f_me).performClick(); // the 我的 tab, first shown after a push, counts it
        ShadowLooper.idleMainLooper();
        TextView count = main.findViewById(R.id.userinfo_message_tv_num);
        assertEquals("1条", count.getText().toString());
        UserMessageActivityTest.push("task-2", message("n1002", "班级通知", "本周五下午开家长会。", 1700003600000L));
        IMessageMgr mgr = ContextMgr.getService(IMessageMgr.class);
        assertEquals(2, mgr.getNoReadNum());
        assertEquals("2条", count.getText().toString());

        // the 我的 tab's 消息中心 opens the message centre
        main.findViewById(R.id.mui_message_center_button).performClick();
        Intent centre = shadowOf(main).getNextStartedActivity();
        home.pause().stop();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, centre).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_listView);

        AppWait.until("list", () -> list.getChildCount() == 2, 10000);
        assertEquals("班级通知", ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getText().toString());
        assertEquals("作业提醒", ((TextView) list.getChildAt(1).findViewById(R.id.message_title)).getText().toString());

        // with the message centre open, a new push is listed at the top
        UserMessageActivityTest.push("task-3", message("n-push-3", "升旗通知", "周一早上升旗。", 1700007200000L));
        AppWait.until("listed", () -> list.getChildCount() == 3, 10000);
        assertEquals("升旗通知", ((TextView) list.getChildAt(0).findViewById(R.id.message_title)).getText().toString());
        assertEquals("3条", count.getText().toString());

        list.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        // On a device the intent is parcelled when it is started, before the list marks its row
        // read in memory; Robolectric keeps the extra by reference, so the copy the detail screen
        // gets is rebuilt from the stored row, as it was when the screen was started.
        Messages stored = null;
        for (Messages m : mgr.getLocalMyMessageList()) {
            stored = "n1002".equals(m.getNoticeId()) ? m : stored;
        }
        Intent delivered = new Intent(open).putExtra("messageData", new MessageData(MessageData.TYPE_MESSAGES, stored));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, delivered).setup().get();
        // a text message is shown by the app's message page, which reads it from the intent
        assertEquals("本周五下午开家长会。", ((MessageData) open.getSerializableExtra("messageData")).msgInfo.getBody());
        assertEquals("file:///android_asset/message/message.html",
                shadowOf((WebView) detail.findViewById(R.id.message_body)).getLastLoadedUrl());
        // that page reads the message through its jsObj bridge, so its script runs
        assertTrue(((WebView) detail.findViewById(R.id.message_body)).getSettings().getJavaScriptEnabled());

        AppWait.until("read on the server", () -> TestServer.start().getStore().table("messages")
                .find("noticeId", "n1002").getIntValue("readFlag") == 1, 10000);
        assertEquals(2, mgr.getNoReadNum());
        assertEquals(0, TestServer.start().getStore().table("messages").find("noticeId", "n1001").getIntValue("readFlag"));

        // back from the message and from the centre, the 我的 tab counts one fewer
        detail.finish();
        activity.findViewById(R.id.real_title_back).performClick();
        home.restart().resume();
        assertEquals("2条", count.getText().toString());
    }

    @Test
    public void aLinkToAnotherSiteOnAPageOpensInTheBrowser() throws Exception {
        AppWait.loginOld("student01", "123456");
        // a banner's page opens in the message screen, as the bookshelf's banner starts it
        String page = "http://me.app.example/front/activity/reading.html";
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("messageData", new MessageData(MessageData.TYPE_MARKET_FLOW_PICS, page));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, banner).setup().get();
        WebView web = detail.findViewById(R.id.message_body);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // a link on the page's own site stays in the view; one to another site goes to the browser
        assertFalse(client.shouldOverrideUrlLoading(web, "http://me.app.example/front/activity/spring.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/news.html"));
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news.html", browser.getDataString());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** Signed in, a read listening message open in the message screen, started as the message list starts it. */
    private static ActivityController<MessageDetailActivity> listeningMessage(String pkid, String body) {
        AppWait.loginOld("student01", "123456");
        Messages msg = new Messages();
        msg.setPkid(pkid);
        msg.setSubject("听力练习");
        msg.setBody(body);
        msg.setReadflag(1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("messageData", new MessageData(MessageData.TYPE_MESSAGES, msg));
        return Robolectric.buildActivity(MessageDetailActivity.class, open).setup();
    }

    @Test
    public void aDownloadTheMessagePageStartsReportsItsStateToThePage() throws Exception {
        MessageDetailActivity detail = listeningMessage("pk-net", "请先下载听力材料。").get();
        WebView web = detail.findViewById(R.id.message_body);
        // the page asks its jsObj bridge for the material and waits to hear how the download goes
        String net = "http://fs.courseware.example/download/900001";
        ((MessageJsInterface) shadowOf(web).getJavascriptInterface("jsObj")).downloadNets("n1", net);
        AppWait.until("the page hears the download", () -> String.valueOf(shadowOf(web).getLastLoadedUrl())
                .startsWith("javascript:downloadNetState('" + net + "',"), 10000);
    }

    @Test
    public void closingTheMessageScreenReleasesTheAudioItsPageIsPlaying() throws Exception {
        ActivityController<MessageDetailActivity> screen = listeningMessage("pk-audio", "请听录音。");
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "listen.mp3");
        Files.write(clip.toPath(), new byte[16]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the page plays a minute-long recording through its jsObj bridge
        WebView web = screen.get().findViewById(R.id.message_body);
        assertEquals(60000, ((MessageJsInterface) shadowOf(web).getJavascriptInterface("jsObj")).playAudio("a1", clip.getPath(), 0));
        // the user closes the screen while it plays: its player is let go
        screen.pause().stop().destroy();
        assertEquals(0, ContextMgr.getService(ISpeechAudioMgr.class).getDuration("a1"));
    }

    @Test
    public void aMessageOfAnotherUserWhoseUidStartsWithTheUsersStaysTheirs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("3082")}; // an installed app is signed (a notification reads it)
        AppWait.loginOld("student01", "123456");
        IMessageMgr mgr = ContextMgr.getService(IMessageMgr.class);
        String others = "5," + AuthInfo.getUID() + "2";
        Messages other = new Messages();
        other.setPkid("pk-of-others");
        other.setUid(others);
        other.setSubject("别人的消息");
        other.setBody("不是给你的。");
        mgr.saveOtherUserMessage(other);
        mgr.copyFromNoAuthToUser();
        for (Messages m : mgr.getLocalMyMessageList()) {
            assertNotEquals("pk-of-others", m.getPkid());
        }
        assertEquals(others, DbConfig.getDbUtilsByStuId("0").findById(Messages.class, "pk-of-others").getUid());
    }
}
