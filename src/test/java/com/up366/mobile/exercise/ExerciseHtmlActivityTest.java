package com.up366.mobile.exercise;

import static com.up366.mobile.course.CourseTestSupport.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.views.CourseHomeworkItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.CourseTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/**
 * The current version's answering engine: a homework opened from the course's list in the answering engine: the paper comes
 * as a zip (paper/zipinfo), the page's calls on the JS bridge (a WebView runs no script here) load
 * the paper, save answers and submit them through the upload queue; the stand-in marks and stores
 * them, and the report, reopened from the list of finished homework, shows the answers and marks
 * the server gave (onlinemarking/alldata).
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseHtmlActivityTest {
    private static final String ANSWERS = "<elements><element id=\"1\"><answers>A</answers></element>"
            + "<element id=\"2\"><answers>ABD</answers></element><element id=\"3\"><answers>F</answers></element>"
            + "<element id=\"4\"><answers><answer id=\"1\">cats</answer><answer id=\"2\">dog</answer></answers></element></elements>";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void homeworkIsDownloadedAnsweredSubmittedMarkedAndReadBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // on Wi-Fi, so the download asks nothing
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppWait.login("student01", "123456");
        // the engine check MainActivity makes at start: the stand-in has a newer engine
        ExerciseUpdate.getInstance().checkNewVersion();
        AppWait.until("the newer engine", () -> ExerciseUpdate.getInstance().hasNewVersion(), 15000);
        ActivityController<CourseMainActivity> listController = Robolectric.buildActivity(CourseMainActivity.class, course()).setup();
        CourseMainActivity list = listController.get();
        View root = list.findViewById(R.id.content);
        AppWait.until("the homework list", () -> CourseTestSupport.texts(root).contains("Maths Quiz"), 15000);
        find(root, CourseHomeworkItemView.class).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        listController.pause().stop().destroy(); // its fragment leaves the event bus
        assertEquals("homework", open.getStringExtra("exercise_type"));

        ActivityController<ExerciseHtmlActivity> controller = Robolectric.buildActivity(ExerciseHtmlActivity.class, open).setup();
        try {
            exercise(controller.get());
        } finally {
            controller.pause().stop().destroy();
        }
        report();
    }

    /** As CourseModuleSelectorView opens the homework tab of a course. */
    private static Intent course() {
        return CourseTestSupport.courseTab("Maths", 502, 3, 1);
    }

    private void exercise(ExerciseHtmlActivity activity) throws Exception {
        ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // the engine and the paper zip are fetched, checked and unpacked, then the engine page is loaded
        AppWait.until("the engine page loaded", () -> shadowOf(fragment.b.webView).getLastLoadedUrl() != null, 15000);
        assertEquals(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "exerciseV1"), AppFileUtils.getExerciseDir());
        assertTrue(FileUtilsUp.isFileExists(FileUtilsUp.join(AppFileUtils.getHomeworkDir(), "paper-9001", "paper.xml")));
        assertEquals("file://" + FileUtilsUp.join(AppFileUtils.getExerciseDir(), "index.html"),
                shadowOf(fragment.b.webView).getLastLoadedUrl());

        // what the page asks the bridge
        JSONObject params = JSON.parseObject(fragment.jsInterface.getPageParams()).getJSONObject("data");
        assertEquals("t-9101", params.getString("testId"));
        JSONObject paper = JSON.parseObject(fragment.jsInterface.loadPaperData()).getJSONObject("data");
        assertTrue(new String(Base64.decode(paper.getString("paperXmlStr"), Base64.DEFAULT)).contains("Which animal"));
        JSONObject save = new JSONObject();
        save.put("key", "t-9101-q1");
        save.put("value", "A");
        assertEquals(0, JSON.parseObject(fragment.jsInterface.saveData(save.toJSONString())).getJSONObject("result").getIntValue("code"));
        assertEquals("A", JSON.parseObject(fragment.jsInterface.loadData("{\"key\":\"t-9101-q1\"}")).getString("data"));

        JSONObject data = new JSONObject();
        long now = System.currentTimeMillis();
        data.put("startTime", now - 600000);
        data.put("submitTime", now);
        data.put("duration", 600000);
        data.put("userAnswerXmlStr", ANSWERS);
        JSONObject submit = new JSONObject();
        submit.put("uploadId", "t-9101");
        submit.put("type", "t-9101");
        submit.put("data", data.toJSONString());
        assertEquals(0, JSON.parseObject(fragment.jsInterface.submitAnswerData(submit.toJSONString())).getJSONObject("result").getIntValue("code"));

        // the upload queue delivers it; the stand-in marks the objective questions
        StubServer server = TestServer.start();
        AppWait.until("the answers stored", () -> server.getStore().table("homework_answers").find("testId", "t-9101") != null, 15000);
        JSONObject stored = server.getStore().table("homework_answers").find("testId", "t-9101");
        assertEquals(10001, stored.getIntValue("uid"));
        assertEquals(10.0, stored.getDoubleValue("score"), 0.001); // single 2, multiple 4, true/false 0, blanks 2 + 2
        assertEquals(2, stored.getIntValue("stustatus"));            // the Q&A waits for the teacher

        // the homework is marked handed in here too (a task of its own, started at the hand-in)
        AppWait.until("the homework handed in", () -> Auth.cur().db().findById(com.up366.mobile.course.homework.HomeworkInfo.class, "t-9101").getTestStatus() == 1, 15000);
    }

    /** The handed-in homework reopened from the course's list of finished homework: its report. */
    private void report() throws Exception {
        ActivityController<CourseMainActivity> listController = Robolectric.buildActivity(CourseMainActivity.class, course()).setup();
        CourseMainActivity list = listController.get();
        View root = list.findViewById(R.id.content);
        // the current homework shows first (the tab the fragment selects after its view is made), then the user turns the tab
        AppWait.until("the current homework", () -> CourseTestSupport.texts(root).contains("暂无测验~"), 15000);
        CourseTestSupport.settle();
        list.findViewById(R.id.radioOld).performClick();
        AppWait.until("the finished homework", () -> CourseTestSupport.texts(root).contains("Maths Quiz"), 15000);
        find(root, CourseHomeworkItemView.class).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        listController.pause().stop().destroy();
        assertEquals("homework_report", open.getStringExtra("exercise_type"));
        ActivityController<ExerciseHtmlActivity> controller = Robolectric.buildActivity(ExerciseHtmlActivity.class, open).setup();
        try {
            ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.content);
            AppWait.until("the report's paper loaded", () -> fragment.dataHelper.d != null, 15000);
            // the page shows the answers and the marks the server gave
            JSONObject paper = JSON.parseObject(fragment.jsInterface.loadPaperData()).getJSONObject("data");
            assertEquals(ANSWERS, new String(Base64.decode(paper.getString("userAnsXmlStr"), Base64.DEFAULT)));
            String marks = new String(Base64.decode(paper.getString("markXmlStr"), Base64.DEFAULT));
            assertTrue(marks, marks.contains("<element id=\"2\"><mark_data><result>1</result><score>4</score>"));
            assertEquals(10f, JSON.parseObject(fragment.jsInterface.getPageParams()).getJSONObject("data").getFloatValue("score"), 0.001f);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
