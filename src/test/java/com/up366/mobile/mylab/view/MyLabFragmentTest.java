/*
 * Exercises the MyLab tab of the main screen. After the consent dialog, the test switches to the
 * tab and opens the reading skill's question-type grid. It picks a type and checks that the
 * exercise screen receives that type and a paper holding only that type's questions at the chosen
 * difficulty. It then opens the dashboard and checks the ranking the server computes from stored
 * results. A second test checks that, when logged out, the dashboard button only shows a toast and
 * starts nothing.
 */
package com.up366.mobile.mylab.view;

import static com.up366.mobile.course.CourseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Current version: the MyLab tab of MainActivity: a skill's question types come from the stand-in
 * (selfstudy/mylab/parameters), one is chosen and the exercise opens with its questions of the
 * chosen difficulty (selfstudy/special/questions); the dashboard shows
 * the ranking the stand-in computes from the users' results (selfstudy/mylab/ranking).
 */
@RunWith(RobolectricTestRunner.class)
public class MyLabFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Grants storage permission, builds the main screen, accepts the consent dialog shown at start
     * and switches to MyLab, advancing the main looper by 100 ms after each step.
     */
    private static MainActivity myLabTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the consent
        // short of the engine update check at 2 s: the stand-in announces an engine it does not serve
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.mylab).performClick();
        // This second short idle lets the tab switch run without reaching the delayed tasks
        // either.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main;
    }

    @Test
    public void choosesQuestionTypeOpensExerciseAndShowsRanking() throws Exception {
        AppWait.login("student01", "123456");
        MainActivity main = myLabTab();
        main.findViewById(R.id.mylab_reading_btn).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        // The reading button passes knowledgeId "2" to the type selection screen.
        assertEquals("2", select.getStringExtra("knowledgeId"));

        MyLabSelectQuestionActivity screen = Robolectric.buildActivity(MyLabSelectQuestionActivity.class, select).setup().get();
        GridView grid = screen.findViewById(R.id.mylab_select_gridview);
        AppWait.until("the question types", () -> grid.isShown() && grid.getAdapter() != null, 15000);
        // "all" first, then the reading types of the saved difficulty (2) in their order
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is the last of the three cells, the second reading type after "all"; its id
        // 202 and name Banked Cloze are checked below.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        screen.findViewById(R.id.mylab_select_confirm).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExerciseHtmlActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("my_lab", open.getStringExtra("exercise_type"));
        // The chosen type travels as JSON in the exercise_data extra, together with the difficulty
        // "2".
        JSONObject chosen = JSON.parseObject(open.getStringExtra("exercise_data"));
        assertEquals("202", chosen.getString("qtypeId"));
        assertEquals("Banked Cloze", chosen.getString("qtypeName"));
        assertEquals("2", chosen.getString("difficult"));

        ActivityController<ExerciseHtmlActivity> exercise = Robolectric.buildActivity(ExerciseHtmlActivity.class, open).setup();
        ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) exercise.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // Waits until the fragment's data helper holds the loaded exercise before asking the page
        // interface for its parameters.
        AppWait.until("the exercise", () -> fragment.dataHelper.d != null, 15000);
        assertEquals("202", JSON.parseObject(fragment.jsInterface.getPageParams()).getJSONObject("data").getString("qtypeId"));
        // the page shows the Banked Cloze questions of difficulty 2 (selfstudy/special/questions)
        String paper = new String(Base64.decode(JSON.parseObject(fragment.jsInterface.loadPaperData())
                .getJSONObject("data").getString("paperXmlStr"), Base64.DEFAULT), "UTF-8");
        // The paper arrives as base64 text inside loadPaperData()'s data and is decoded as UTF-8.
        // It must hold the two Banked Cloze sentences and neither of the other two questions.
        assertTrue(paper, paper.contains("The ___ is a ___ place where you can ___ books.")
                && paper.contains("Take an ___ with you") && !paper.contains("Tom gets up at six") && !paper.contains("she ___ her homework"));
        // The exercise screen is taken through the rest of its lifecycle before the test goes back
        // to the main screen.
        exercise.pause().stop().destroy();

        main.findViewById(R.id.mylab_dashboard_btn).performClick();
        Intent dashboard = shadowOf(main).getNextStartedActivity();
        MyLabDashboardActivity ranking = Robolectric.buildActivity(MyLabDashboardActivity.class, dashboard).setup().get();
        View root = ranking.findViewById(android.R.id.content);
        // Waits until the student's name appears anywhere under the content view, which means the
        // ranking has loaded.
        AppWait.until("the ranking", () -> texts(root).contains("张小明"), 15000);
        // all skills: 69 of 90 right, first; listening 30 of 40, second after 45
        assertTrue(texts(root).contains("Get:69"));
        assertTrue(texts(root).contains("Total:90"));
        // orderNo carries the overall place and orderListen the listening place.
        assertEquals("NO.1", ranking.binding.orderNo.getText().toString());
        assertEquals("第2名", ranking.binding.orderListen.getText().toString());
    }

    @Test
    public void dashboardNeedsLogin() {
        // Logging out before the main screen is built makes the tab start in its logged-out state.
        AppWait.logout();
        MainActivity main = myLabTab();
        assertTrue(texts(main.findViewById(R.id.content)).containsAll(Arrays.asList("MyLab", "听力", "语法", "阅读", "词汇", "我的成绩与排名")));
        main.findViewById(R.id.mylab_dashboard_btn).performClick();
        assertEquals("尚未登录，请登录", ShadowToast.getTextOfLatestToast());
        // Besides the toast, no screen was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
