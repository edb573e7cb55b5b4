/*
 * Exercises the MyLab question-type picker through the main screen, as well as on its own. The
 * first test walks from MainVKActivity's exercise tab through the not-yet-released notice, checks
 * the ranking dashboard and opens the reading picker with "from" set to "010". It then confirms a
 * difficulty and a question type, and checks the MyLabTestData handed over through WeakRefUtil,
 * the saved difficulty preference and the waiting dialog. The other tests open TestSelectActivity
 * directly, to check that a rebuilt grid keeps the choice and that a logged-out user sees the
 * login layout instead of the confirm button.
 */
package com.up366.mobile.exercise.test;

import org.robolectric.android.controller.ActivityController;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.MyLabTestData;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.count.personal.PersonalStatisticsActivity;
import com.up366.mobile.exercise.MyLabNotReleaseActivity;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The previous version's MyLab: the exercise tab of MainVKActivity (after the not-yet-released notice) shows the
 * student's MyLab ranking (selfstudy/studentRanking.action) and opens a skill's question types from the stand-in (selfstudy/getKnowNodeList.action); confirming keeps the
 * difficulty, hands the chosen test to the exercise screen (WeakRefUtil "testData") and, as the code
 * does, asks the user to wait instead of starting ExerciseMylabActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TestSelectActivityTest {

    /**
     * One server for the whole class, started before the first test.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** An installed app is signed (logic.common.config.Constants reads the signature). */
    @Before
    public void signed() {
        // A signature is set on the app's package info before each test, so code that reads the
        // signature finds one.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    /**
     * Builds each cell through the adapter with no view to reuse, so the texts come straight from
     * the data. Every call also rebuilds all the cells.
     */
    private static List<String> cells(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsQuestionTypesAndHandsOverTheChosenTest() {
        // loginOld signs in through the previous version's login, which this screen relies on.
        AppWait.loginOld("student01", "123456");
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class).setup();
        MainVKActivity main = controller.get();
        // Lets the main looper run one second of posted work so the tabs are ready before the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The exercise tab first starts MyLabNotReleaseActivity; its continue button leads back
        // into the MyLab screen of MainVKActivity.
        main.findViewById(R.id.bml_f_exercise).performClick();
        Intent notice = shadowOf(main).getNextStartedActivity();
        Robolectric.buildActivity(MyLabNotReleaseActivity.class, notice).setup().get()
                .findViewById(R.id.continue_to_see_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the dashboard: the ranking the stand-in computes from the users' results (studentRanking.action)
        main.findViewById(R.id.mylab_dashboard_btn).performClick();
        PersonalStatisticsActivity dashboard = Robolectric.buildActivity(PersonalStatisticsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View board = dashboard.findViewById(android.R.id.content);
        AppWait.until("the ranking", () -> texts(board).contains("张小明"), 15000);
        // listening 30 of 40, second; no grammar; reading 12 of 20 and vocabulary 27 of 30, first; all 69 of 90, first
        assertEquals("[听力, 第2名, 30.0/40分, 60分钟, 语法, 第0名, 0.0/0分, 0分钟, 阅读, 第1名, 12.0/20分, 30分钟, "
                + "词汇, 第1名, 27.0/30分, 15分钟, 张小明, 返回, 个人统计, 第1名, 69.0/90分, 105分钟]", texts(board).toString());
        main.findViewById(R.id.mylab_reading_img).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        // "010" is the knowledge code the picker receives; the same value reappears in
        // MyLabTestData and in the preference key.
        assertEquals("010", select.getStringExtra("from"));
        // The main screen is destroyed before the picker is built, so only one screen handles
        // events.
        AppWait.destroy(controller);

        TestSelectActivity screen = Robolectric.buildActivity(TestSelectActivity.class, select).setup().get();
        assertEquals("Reading", ((TextView) screen.findViewById(R.id.mylab_select_title_name)).getText().toString());
        GridView grid = screen.findViewById(R.id.mylab_select_gridview);
        // The adapter is only set once the question types arrive from the server, so a non-null
        // adapter marks the end of loading.
        AppWait.until("the question types", () -> grid.getAdapter() != null, 15000);
        assertEquals("[全部, Careful Reading, Banked Cloze]", cells(grid).toString());

        // Picks difficulty 3, which is later both copied into the test data and saved under the
        // "010" preference key.
        screen.findViewById(R.id.mylab_select_difficulty_3_img).performClick();
        // Position 2 is "Banked Cloze": "全部" takes position 0, ahead of the two types.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        screen.findViewById(R.id.mylab_select_confirm).performClick();
        // The picker hands the test over through WeakRefUtil, not through the intent; the
        // assertions read it back from there.
        MyLabTestData test = (MyLabTestData) WeakRefUtil.get("testData");
        assertEquals("010", test.getKnowlege());
        assertEquals("3", test.getDifficulty());
        // The title joins the screen title and the chosen type with " > ".
        assertEquals("Reading > Banked Cloze", test.getCurrentPosTitle());
        assertNotNull(test.d);
        // The difficulty is saved under a key made from the "from" code followed by
        // "_mylab_difficulty".
        assertEquals("3", PreferenceUtils.getString("010_mylab_difficulty", ""));
        assertEquals("[MyLab测试即将上线，请耐心等待！, 我知道了]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        // After the dialog no activity is started, so the chosen test is handed over but nothing
        // opens it.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The grid builds its cells again (a redraw or a scroll) after the user chose one: the chosen one is confirmed. */
    @Test
    public void theChosenQuestionTypeStaysChosenWhenTheGridRedraws() {
        AppWait.loginOld("student01", "123456");
        TestSelectActivity screen = Robolectric.buildActivity(TestSelectActivity.class,
                new Intent().putExtra("from", "010")).setup().get();
        GridView grid = screen.findViewById(R.id.mylab_select_gridview);
        AppWait.until("the question types", () -> grid.getAdapter() != null, 15000);
        // The choice is made first; the following cells(grid) call then rebuilds every cell, as a
        // redraw would.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("[全部, Careful Reading, Banked Cloze]", cells(grid).toString());
        screen.findViewById(R.id.mylab_select_confirm).performClick();
        // The confirmed title still names position 2, so rebuilding the cells did not lose the
        // choice.
        assertEquals("Reading > Banked Cloze", ((MyLabTestData) WeakRefUtil.get("testData")).getCurrentPosTitle());
    }

    @Test
    public void withoutLoginAsksToLogIn() {
        // Logged out, the picker has no user to load for.
        AppWait.logout();
        TestSelectActivity screen = Robolectric.buildActivity(TestSelectActivity.class,
                new Intent().putExtra("from", "010")).setup().get();
        // Without a login the login prompt layout shows and the confirm button is hidden, so
        // nothing can be chosen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mylab_select_nologin_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.mylab_select_confirm).getVisibility());
    }
}
