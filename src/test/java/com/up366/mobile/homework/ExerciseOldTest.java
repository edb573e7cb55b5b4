/*
 * Robolectric tests that drive the pager-based exercise screens from start to finish against the
 * test server, which is started once for the class. Each test logs in and calls wifi() for a
 * connected network and mounted storage. It then opens an exercise screen the way its caller does,
 * handing test data over through WeakRefUtil and keeping a local reference so the data survives
 * until the screen reads it. answerPages is the shared path: it saves each of the four answers
 * through the page's JavaScript bridge and presses the answer card's button. Each test then checks
 * what was marked or stored, and opens the next started report activity to check the figures it
 * shows.
 */
package com.up366.mobile.homework;

import static com.up366.mobile.course.CourseTestSupport.find;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.course.db.CourseInfo;
import com.up366.logic.course.logic.detail.book.ICourseBookMgr;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.homework.CourseBookTestData;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.logic.homework.db.homework.Homework;
import com.up366.logic.homework.logic.utils.HwFileUtils;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.course.detail.homework.list.HwListAdpter;
import com.up366.mobile.exercise.test.TestSelectActivity;
import com.up366.mobile.homework.coursebook.ExerciseCourseBookActivity;
import com.up366.mobile.homework.exercise.HomeworkReportActivity;
import com.up366.mobile.homework.exercise.MyLabReportActivity;
import com.up366.mobile.homework.exercise.SimilarQuestionReportActivity;
import com.up366.mobile.homework.exercise.VocabularyReportActivity;
import com.up366.mobile.homework.exercise.webview.DetailWebView;
import com.up366.mobile.homework.exercise.webview.HWJSInterface;
import com.up366.mobile.homework.homework.ExerciseHomeworkActivity;
import com.up366.mobile.homework.mylab.ExerciseMylabActivity;
import com.up366.mobile.homework.simiarquestion.ExerciseSimilarQuestionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import server.store.Table;

/**
 * Previous version: the native-pager exercises. The homework of a course's list: its paper
 * zip is fetched (homework/paper/zipinfo) and unpacked, the pages are answered through the page's
 * JS bridge (a WebView runs no script here), handed in (submitAnswerDataV10), marked and stored by
 * the stand-in; opened again from the finished list, its answers come back from the server and
 * its report shows the score. The other native-pager exercises, each opened as its caller opens it
 * and answered the same way: a course book's task, the similar questions of a book's question and
 * a MyLab test; they are marked on the phone and their reports show the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseOldTest {
    /**
     * Starts the test server once, before any test, so that every login, download and hand-in in
     * this class has a server to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Makes the app see an online Wi-Fi connection and mounted external storage with free space.
     * Every test that downloads, logs in or hands in answers calls this first, because the
     * exercise screens refuse or queue network work otherwise.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are the detailed state, type Wi-Fi, subtype 0, available true and state
        // connected. The app's network check therefore sees a usable Wi-Fi link rather than mobile
        // data.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatus.detect(RuntimeEnvironment.getApplication()); // as MainVKActivity does at start
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // room for downloads
    }

    @Test
    public void homeworkFromTheCourseListIsAnsweredSubmittedAndReported() throws Exception {
        // Writing the unpacked paper to external storage needs this permission granted before the
        // download starts. Without it the zip would never land and the wait for the paper file
        // would time out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi();
        AppWait.loginOld("student01", "123456");
        // A course parsed from JSON with just the fields the course screen reads. Its id, 506,
        // selects that course's homework list on the server.
        CourseInfo course = JSON.parseObject("{courseId:506,courseName:'音乐欣赏',status:1}", CourseInfo.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailCourseMainActivity.class)
                .putExtra("page", R.id.d_c_btn_homework).putExtra("course", course);
        // The intent's page extra opens the course screen directly on its homework tab, so the
        // homework list loads as soon as setup() runs.
        ActivityController<DetailCourseMainActivity> c0 = Robolectric.buildActivity(DetailCourseMainActivity.class, i).setup();
        View root = c0.get().getWindow().getDecorView();
        // Each wait polls its condition until it holds or 10 seconds pass, which gives the
        // background loading on other threads time to finish.
        AppWait.until("the homework list", () -> shows(root, "Pager Test"), 10000);
        clickText(root, "Pager Test"); // not here yet: its paper is fetched (paper/zipinfo) and unpacked
        // The first click only starts the paper download. The test waits for the unpacked paper
        // XML of homework t-9301 to exist before clicking again.
        AppWait.until("the paper", () -> new File(HwFileUtils.getHomeworkPaperXMLPath("t-9301")).isFile(), 10000);
        // The second click is repeated until the course screen records a started activity, because
        // the click may still be ignored while unpacking finishes.
        AppWait.until("the homework screen", () -> {
            clickText(root, "Pager Test");
            return shadowOf(c0.get()).peekNextStartedActivity() != null;
        }, 10000);
        // Holding the weakly stored test data in a local keeps it from being collected before
        // ExerciseHomeworkActivity reads it in setup().
        Object testData = WeakRefUtil.get("testData"); // handed over weakly: kept while the screen starts
        ActivityController<ExerciseHomeworkActivity> hw = Robolectric.buildActivity(ExerciseHomeworkActivity.class,
                shadowOf(c0.get()).getNextStartedActivity()).setup();
        try {
            answerAndSubmit(hw.get());
        } finally {
            // Tearing the screen down in finally releases it even if answering fails, so its
            // timers and listeners do not leak into the rest of the test.
            hw.pause().stop().destroy();
        }

        // handed in and marked: the course's homework, opened again, lists it with the finished
        // homework, whose report shows the score
        c0.pause().stop().destroy();
        // A fresh course screen with the same intent reloads the homework lists from the server,
        // now including the handed-in homework.
        ActivityController<DetailCourseMainActivity> c = Robolectric.buildActivity(DetailCourseMainActivity.class, i).setup();
        // The pager's second child holds the finished list, which is where a handed-in homework
        // appears.
        View finished = ((ViewPager) c.get().findViewById(R.id.hw_sort_viewpager)).getChildAt(1);
        RecyclerView list = finished.findViewById(R.id.is_course_hw_fragment_pull_refresh_list);
        // Waits until the adapter holds homework t-9301 with status 3, the status the server
        // stores once all answers are marked, and the finished page shows its title.
        AppWait.until("the marked homework", () -> {
            for (Homework h : ((HwListAdpter) list.getAdapter()).getDatas()) {
                if ("t-9301".equals(h.getHomeworkId()) && h.getStatus() == 3) {
                    return shows(finished, "Pager Test");
                }
            }
            return false;
        }, 10000);
        clickText(finished, "Pager Test");
        // Reopening the finished homework hands test data over weakly again. The local keeps it
        // alive while the screen starts.
        testData = WeakRefUtil.get("testData");
        hw = Robolectric.buildActivity(ExerciseHomeworkActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
        try {
            ExerciseHomeworkActivity done = hw.get();
            View page = done.getWindow().getDecorView();
            // The page counter reads " 1/4", the first of four questions, once the answered paper
            // has been loaded.
            AppWait.until("the answered pages", () -> shows(page, " 1/4"), 10000);
            ViewPager pager = done.findViewById(R.id.hw_d_main_pager);
            AppWait.until("the report button", () -> {
                // Index 4 is the page after the four questions at indexes 0 to 3, which is the
                // answer card. Setting it again on every poll matters because the server's answers
                // rebuild the pages and can move the pager.
                pager.setCurrentItem(4); // the answer card (the server's answers reload the pages)
                return page.findViewById(R.id.btn_submit_question) != null;
            }, 10000);
            page.findViewById(R.id.btn_submit_question).performClick();
            // On a finished homework the answer card's button opens the report instead of handing
            // in again.
            Intent report = shadowOf(done).getNextStartedActivity();
            assertEquals(HomeworkReportActivity.class.getName(), report.getComponent().getClassName());
            Object reportData = WeakRefUtil.get("HomeworkReportTestData"); // kept while the report starts
            ActivityController<HomeworkReportActivity> r = Robolectric.buildActivity(HomeworkReportActivity.class, report).setup();
            TextView info = r.get().findViewById(R.id.answer_info);
            // The summary text must say four questions, three right and one wrong: only the
            // true/false answer "F" is marked wrong.
            AppWait.until("the report", () -> info.getText().toString().equals("共4道题，答对3道，答错1道"), 10000);
            assertEquals("作业报告", ((TextView) r.get().findViewById(R.id.report_title)).getText().toString());
            WebView score = r.get().findViewById(R.id.score_view);
            // A WebView runs no page here, so the test calls onPageFinished by hand. The report
            // then loads its score script into the view.
            shadowOf(score).getWebViewClient().onPageFinished(score, shadowOf(score).getLastLoadedUrl()); // its page loaded
            String shown = shadowOf(score).getLastLoadedUrl();
            // The score passed to the page script is the 10.0 points the server marked and stored
            // for this homework.
            assertTrue(shown, shown.startsWith("javascript:setScore(10.0, "));
            r.pause().stop().destroy();
        } finally {
            hw.pause().stop().destroy();
            c.pause().stop().destroy();
        }
    }

    /**
     * Answers for the four pages in order, in the XML form the bridge's saveAnswer takes: single
     * choice, multiple choice, true/false, and two fill-in blanks with ids 1 and 2. Index 2, "F",
     * is the one wrong answer in every test that uses this set.
     */
    private static final String[] ANSWERS = {"<answers>A</answers>", "<answers>ABD</answers>", "<answers>F</answers>",
            "<answers><answer id=\"1\">cats</answer><answer id=\"2\">dog</answer></answers>"};

    /** Answers the four pages through each page's bridge and clicks the answer card's button. */
    public static void answerPages(android.app.Activity hw) throws Exception {
        View page = hw.getWindow().getDecorView();
        AppWait.until("the pages", () -> shows(page, " 1/4"), 10000);
        ViewPager pager = hw.findViewById(R.id.hw_d_main_pager);
        // Walks the pager one page at a time, because each page's WebView and bridge exist only
        // while that page is current.
        for (int q = 0; q < ANSWERS.length; q++) {
            pager.setCurrentItem(q);
            // find looks through the pager for a DetailWebView. Waiting for it ensures the page
            // for question q + 1 has been built before its bridge is used.
            AppWait.until("page " + (q + 1), () -> find(pager, DetailWebView.class) != null, 10000);
            // the page's script saves its answer through the bridge
            HWJSInterface js = (HWJSInterface) shadowOf((WebView) find(pager, DetailWebView.class)).getJavascriptInterface("jsObj");
            // Calls the bridge registered under "jsObj" as the page's script would, with the
            // question number counted from 1.
            js.saveAnswer(String.valueOf(q + 1), ANSWERS[q]);
        }
        // Index 4 follows the last question page, index 3, so the pager moves onto the answer card
        // with its hand-in button.
        pager.setCurrentItem(4); // the answer card after the last question
        AppWait.until("the hand-in button", () -> page.findViewById(R.id.btn_submit_question) != null, 10000);
        page.findViewById(R.id.btn_submit_question).performClick();
    }

    /**
     * Answers and hands in the course homework, then checks what the server stored for student uid
     * 10001. Requires the homework screen to be set up from the course screen's intent.
     */
    private void answerAndSubmit(ExerciseHomeworkActivity hw) throws Exception {
        View page = hw.getWindow().getDecorView();
        // The homework screen waits for a timer event before it counts as started. Posting one
        // here stands in for the clock the main screen would run.
        EventBusUtils.post(new TimerEvent()); // MainVKActivity's clock starts the homework
        answerPages(hw);
        // The hand-in button opens a confirmation dialog, and pressing its OK button sends the
        // answers.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_d_f_ok).performClick();
        // The server's store is read directly, so the test checks what was actually received
        // rather than only what the screen shows.
        Table answers = TestServer.start().getStore().table("homework_answers");
        AppWait.until("the hand-in", () -> answers.find("testId", "t-9301") != null, 10000);
        JSONObject stored = answers.find("testId", "t-9301");
        assertEquals(10001, stored.getIntValue("uid"));
        // The stored score adds up the per-question marks from ANSWERS: 2 + 4 + 0 + 2 + 2 = 10.
        assertEquals(10.0, stored.getDoubleValue("score"), 0.001); // single 2, multiple 4, true/false 0, blanks 2 + 2
        assertEquals(3, stored.getIntValue("stustatus")); // all marked
        // After the upload the screen shows a second dialog. The wait checks that it is a new
        // dialog with the success button, not the confirmation still showing.
        AppWait.until("the hand-in's answer", () -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog().findViewById(R.id.hw_submit_upload_success_tv_sure) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_submit_upload_success_tv_sure).performClick();
        // Pressing the success button must close the homework screen.
        assertTrue(hw.isFinishing());
    }

    /**
     * A course book's exercise task (model 5), opened as GjsChapterActivity opens a task of a
     * book that is not of type 1: the test data handed over weakly with the task's paper and key
     * (the stand-in's paper-9301, put where the task's download unpacks them); marked on the phone
     * (SubmitCourseBook), stored, and its report shows the score.
     */
    @Test
    public void courseBookTaskIsAnsweredMarkedAndReported() throws Exception {
        // Opens a course book task (model 5) with no download: the paper and key files are copied
        // into the task's chapter folder before the screen opens.
        wifi();
        AppWait.loginOld("student01", "123456");
        ChapterInfo task = JSON.parseObject("{id:'task-9301',pid:'ch-9301',bookId:'B5011',name:'Unit 1 Test',orderNo:1}", ChapterInfo.class);
        CourseBookTestData testData = new CourseBookTestData();
        testData.model = 5;
        testData.bookId = task.getBookId();
        testData.chapterId = task.getPid();
        testData.chapterName = task.getName();
        testData.taskId = task.getId();
        testData.taskNo = String.valueOf(task.getOrderNo());
        testData.courseId = 506;
        // The chapter folder is derived from the book id B5011 and task id task-9301, the same
        // place the screen reads the paper from.
        File dir = new File(FlipbookFileHelper.getChapterDir(testData.bookId, testData.taskId));
        dir.mkdirs();
        // Copies both the paper and its correct-answer key, because marking happens on the phone
        // and needs the key.
        for (String f : new String[]{"paper.xml", "correctAnswer.xml"}) {
            Files.write(new File(dir, f).toPath(), TestServer.start().getStore().readFile("homework/paper-9301/" + f));
        }
        // The exercise id is generated from the task and model 5, and the saved result is looked
        // up by that id afterwards.
        String eId = ExerciseData.generateExerciseId(task, 5);
        testData.d = new ExerciseData();
        testData.d.setExerciseId(eId);
        // The paper, resource folder and key paths all point into the chapter folder the files
        // were just copied to.
        testData.d.setPaperXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBPaperXml(testData.bookId, testData.taskId)));
        testData.d.setResourceDir(FlipbookFileHelper.getChapterDir(testData.bookId, testData.taskId));
        testData.d.setStandardXml(FileHelper.getFullPathFile(FlipbookFileHelper.getXBStardXml(testData.bookId, testData.taskId)));
        // The data must be stored under "testData" before the screen is built, because the screen
        // reads it during setup().
        WeakRefUtil.put("testData", testData);
        ActivityController<ExerciseCourseBookActivity> c = Robolectric.buildActivity(ExerciseCourseBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseCourseBookActivity.class)).setup();
        try {
            answerPages(c.get());
            // The confirmation dialog's OK button starts marking on the phone, with no server
            // hand-in.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_d_f_ok).performClick(); // 确定提交？
            AppWait.until("the report", () -> shadowOf(c.get()).peekNextStartedActivity() != null, 10000);
            Intent report = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(VocabularyReportActivity.class.getName(), report.getComponent().getClassName());
            // The marked result is saved in the course book store under the exercise id, with the
            // hand-in flag set to 1.
            ExerciseData saved = ContextMgr.getService(ICourseBookMgr.class).findById(ExerciseData.class, eId);
            assertEquals(1, saved.getHasSubmit());
            // The score is a percentage, not raw points: 10 of the key's 12 points gives 10 / 12 ×
            // 100 ≈ 83.33.
            assertEquals(83.33, saved.getScore(), 0.001); // the judge's percentage: 10 of 12 points
            Object reportData = WeakRefUtil.get("testDataForVocabularyReport"); // kept while the report starts
            ActivityController<VocabularyReportActivity> r = Robolectric.buildActivity(VocabularyReportActivity.class, report).setup();
            TextView info = r.get().findViewById(R.id.answer_info);
            AppWait.until("the report", () -> info.getText().toString().equals("共4道题，答对3道，答错1道"), 10000);
            WebView score = r.get().findViewById(R.id.score_view);
            shadowOf(score).getWebViewClient().onPageFinished(score, shadowOf(score).getLastLoadedUrl());
            String shown = shadowOf(score).getLastLoadedUrl();
            // The report passes that same percentage, 83.33, to its score page.
            assertTrue(shown, shown.startsWith("javascript:setScore(83.33, "));
            r.pause().stop().destroy();
        } finally {
            c.pause().stop().destroy();
        }
    }

    /**
     * The similar questions of a book's question, opened as AnswerActivity opens them: fetched
     * from the stand-in (selfstudy/getsimilarquestionlist.action), answered, marked on the phone
     * (SimilarQueHelper) and reported.
     */
    @Test
    public void similarQuestionsAreFetchedAnsweredMarkedAndReported() throws Exception {
        // The data object is kept here so its exercise record can be read after the screen marks
        // the answers into it.
        SimilarQuestionTestData data = new SimilarQuestionTestData();
        ActivityController<ExerciseSimilarQuestionActivity> c = openSimilarQuestions(data);
        try {
            answerPages(c.get());
            AppWait.until("the report", () -> shadowOf(c.get()).peekNextStartedActivity() != null, 10000);
            Intent report = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SimilarQuestionReportActivity.class.getName(), report.getComponent().getClassName());
            // Marking on the phone writes the score into the handed-over data: 10 of 12 points,
            // about 83.33.
            assertEquals(83.33, data.d.getScore(), 0.001); // 10 of 12 points
            Object reportData = WeakRefUtil.get("testDataForSimilarQuestionReport"); // kept while the report starts
            ActivityController<SimilarQuestionReportActivity> r = Robolectric.buildActivity(SimilarQuestionReportActivity.class, report).setup();
            // The report's rate counts questions, not points: 3 right of 4 gives 75%.
            assertEquals("得分率\n75%", ((TextView) r.get().findViewById(R.id.get_score_rate)).getText().toString());
            assertEquals("3", ((TextView) r.get().findViewById(R.id.right_num_view)).getText().toString());
            assertEquals("1", ((TextView) r.get().findViewById(R.id.wrong_num_view)).getText().toString());
            r.pause().stop().destroy();
        } finally {
            c.pause().stop().destroy();
        }
    }

    /**
     * Prepares and opens the similar-question screen for question q-9301 with four questions
     * (model 6). The caller keeps the data object to read the result afterwards.
     */
    private static ActivityController<ExerciseSimilarQuestionActivity> openSimilarQuestions(SimilarQuestionTestData data) {
        wifi();
        AppWait.loginOld("student01", "123456");
        data.model = 6;
        data.questionId = "q-9301";
        data.num = 4;
        data.title = "同类题";
        data.d = new ExerciseData();
        // The exercise id is built from a fixed name and model 6, not from a task.
        data.d.setExerciseId(ExerciseData.generateExerciseId("MODEL_SIMILAR_QUESTION", 6));
        // Stored under the key the similar-question screen reads during setup(), so this must come
        // before buildActivity.
        WeakRefUtil.put("ExerciseSimilarActivityTestData", data);
        return Robolectric.buildActivity(ExerciseSimilarQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExerciseSimilarQuestionActivity.class)).setup();
    }

    /** A photo taken for an answer goes from the camera to the cropper, which writes the crop to the answer's file. */
    @Test
    public void aPhotoForAnAnswerIsCroppedIntoAFileTheCropperMayWrite() throws Exception {
        // Both the camera and the write to the crop file need these permissions granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app root path is cached in a static field. Clearing it makes FileHelper derive it
        // again for this test, instead of reusing a path left by an earlier test.
        java.lang.reflect.Field root = FileHelper.class.getDeclaredField("appRootPath"); // kept for the process: this test's data folder
        root.setAccessible(true);
        root.set(null, null);
        ActivityController<ExerciseSimilarQuestionActivity> c = openSimilarQuestions(new SimilarQuestionTestData());
        try {
            ExerciseSimilarQuestionActivity a = c.get();
            AppWait.until("the pages", () -> shows(a.getWindow().getDecorView(), " 1/4"), 10000);
            ViewPager pager = a.findViewById(R.id.hw_d_main_pager);
            AppWait.until("page 1", () -> find(pager, DetailWebView.class) != null, 10000);
            ((HWJSInterface) shadowOf((WebView) find(pager, DetailWebView.class)).getJavascriptInterface("jsObj")).photo("1", "1");
            AppWait.until("the camera", () -> shadowOf(a).peekNextStartedActivity() != null, 10000);
            Intent camera = shadowOf(a).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // Returning RESULT_OK from the camera makes the screen go on to start the cropper.
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
            // The shared support check receives the cropper intent and checks that its output file
            // can be written.
            CourseTestSupport.cropsIntoAFileItMayWrite(shadowOf(a).getNextStartedActivity());
        } finally {
            c.pause().stop().destroy();
        }
    }

    /** The report's title back icon closes it, as the back key does. */
    @Test
    public void theReportsBackIconClosesIt() {
        // The report reads only the question count and the right count here: 4 questions with 3
        // right, so 1 is wrong.
        SimilarQuestionTestData data = new SimilarQuestionTestData();
        data.d = new ExerciseData();
        data.d.setQuestionNum(4);
        data.d.setRightNum(3);
        WeakRefUtil.put("testDataForSimilarQuestionReport", data);
        // Built with no intent; the report reads its data only from the weak store.
        ActivityController<SimilarQuestionReportActivity> r = Robolectric.buildActivity(SimilarQuestionReportActivity.class).setup();
        r.get().findViewById(R.id.hbam_title_back).performClick();
        assertTrue(r.get().isFinishing());
        r.pause().stop().destroy();
    }

    /**
     * A MyLab test chosen on TestSelectActivity (Reading, Banked Cloze, difficulty 3), opened with
     * the intent that screen builds: fetched from the stand-in (getselfstudyquestionlistGJ),
     * answered, marked on the phone (SelfStudyHelper), handed in (submitQuestionAnswer) and reported.
     */
    @Test
    public void mylabTestIsAnsweredSubmittedAndReported() throws Exception {
        // The MyLab test first goes through the selection screen, so the test data is the data
        // that screen builds.
        Context app = RuntimeEnvironment.getApplication();
        // Gives the installed package a signature, since Constants reads the app's signature and
        // needs one to be present.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")}; // an installed app is signed (Constants reads it)
        wifi();
        AppWait.loginOld("student01", "123456");
        TestSelectActivity select = Robolectric.buildActivity(TestSelectActivity.class,
                new Intent(app, TestSelectActivity.class).putExtra("from", "010")).setup().get(); // as MyLab's reading button
        GridView grid = select.findViewById(R.id.mylab_select_gridview);
        AppWait.until("the question types", () -> grid.getAdapter() != null, 10000);
        // Chooses difficulty 3 before the question type, and the confirm button then uses both.
        select.findViewById(R.id.mylab_select_difficulty_3_img).performClick();
        // Clicks the third cell, with position 2 and id 2, the question type this test answers.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        select.findViewById(R.id.mylab_select_confirm).performClick();
        // Confirming stores the test data weakly, and the local keeps it alive until the MyLab
        // screen reads it.
        Object testData = WeakRefUtil.get("testData"); // handed over weakly: kept while the screen starts
        // The MyLab screen is opened with "from" 8, the value the selection screen uses when it
        // starts it.
        ActivityController<ExerciseMylabActivity> c = Robolectric.buildActivity(ExerciseMylabActivity.class,
                new Intent(select, ExerciseMylabActivity.class).putExtra("from", 8)).setup();
        try {
            answerPages(c.get());
            AppWait.until("the report", () -> shadowOf(c.get()).peekNextStartedActivity() != null, 10000);
            Intent report = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MyLabReportActivity.class.getName(), report.getComponent().getClassName());
            Table answers = TestServer.start().getStore().table("mylab_answers");
            // The server stores one row per question for student 10001, so four rows mean every
            // answer was handed in.
            AppWait.until("the hand-in", () -> answers.findAll("studentId", "10001").size() == 4, 10000);
            // The third row, index 2, is the true/false answer "F", which is marked 0.
            assertEquals(0, answers.findAll("studentId", "10001").get(2).getIntValue("get")); // the true/false one is wrong
            Object reportData = WeakRefUtil.get("MyLabReportActivityTestData"); // kept while the report starts
            ActivityController<MyLabReportActivity> r = Robolectric.buildActivity(MyLabReportActivity.class, report).setup();
            TextView get = r.get().findViewById(R.id.report_get);
            // The report counts marked items rather than questions, so it shows Get:4 against
            // Total:5.
            AppWait.until("the report", () -> get.getText().toString().equals("Get:4"), 10000); // marked items right
            assertEquals("Total:5", ((TextView) r.get().findViewById(R.id.report_total)).getText().toString());
            r.pause().stop().destroy();
        } finally {
            c.pause().stop().destroy();
        }
    }
}
