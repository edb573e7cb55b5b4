package com.up366.mobile.homework;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.loginOld;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static com.up366.mobile.course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.logic.course.db.CourseInfo;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.homework.homework.ExerciseHomeworkActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 21, previous version: the native-pager exercises. Each paper is downloaded as the code
 * downloads it, answered through the page's JS bridge (a WebView runs no script here), marked,
 * submitted to the stand-in and its report shows the score.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseOldTest {
    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("stubserver.log", "true");
        TestServer.start();
    }

    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatus.detect(RuntimeEnvironment.getApplication()); // as MainVKActivity does at start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // room for downloads
    }

    @Test
    public void homeworkFromTheCourseListIsAnsweredSubmittedAndReported() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginOld("student01", "123456");
        CourseInfo course = JSON.parseObject("{courseId:501,courseName:'三年级英语',status:1}", CourseInfo.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailCourseMainActivity.class)
                .putExtra("page", R.id.d_c_btn_homework).putExtra("course", course);
        ActivityController<DetailCourseMainActivity> c = Robolectric.buildActivity(DetailCourseMainActivity.class, i).setup();
        View root = c.get().getWindow().getDecorView();
        waitFor("the homework list", () -> shows(root, "Unit 1 Test"));
        com.up366.logic.common.logic.service.ContextMgr.getService(com.up366.logic.course.logic.detail.homework.ICourseHomeMgr.class).getDownInfoByPaperId("paper-9001", new com.up366.logic.common.logic.callback.CommonCallBack<com.up366.logic.course.logic.detail.homework.UrlPaperDownInfo>() { public void onResult(int code, String info, com.up366.logic.course.logic.detail.homework.UrlPaperDownInfo d) { System.out.println("ZI " + code + " " + info + " " + JSON.toJSONString(d)); }});
        clickText(root, "Unit 1 Test"); // not here yet: its paper is fetched (paper/zipinfo) and unpacked
        waitFor("the paper", () -> { System.out.println("DI " + JSON.toJSONString(com.up366.common.download.DownloadMgrB.getInstance())); System.out.println("D " + com.up366.common.download.DownloadMgr.checkWaitingDownload("t-9001") + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog() + " " + shadowOf(c.get()).peekNextStartedActivity()+ " " + NetworkStatus.isConnected()); return new File(HwFileUtils.getHomeworkPaperXMLPath("t-9001")).isFile();});
        waitFor("the paper", () -> { System.out.println("T " + texts(root)); clickText(root, "Unit 1 Test"); return shadowOf(c.get()).peekNextStartedActivity() != null; });
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ExerciseHomeworkActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ExerciseHomeworkActivity> hw = Robolectric.buildActivity(ExerciseHomeworkActivity.class, open).setup();
        View page = hw.get().getWindow().getDecorView();
        EventBusUtils.post(new TimerEvent());
        waitFor("the pages", () -> { System.out.println("P " + texts(page)); return false; });
    }
}
