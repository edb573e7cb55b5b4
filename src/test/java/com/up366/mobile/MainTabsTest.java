package com.up366.mobile;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.up366.mobile.course.CourseFragment;
import com.up366.mobile.exercise.MyLabNotReleaseActivity;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.market.MarketFragment;
import com.up366.mobile.mylab.view.MyLabFragment;
import com.up366.mobile.user.UserFragment;
import com.up366.mobile.welcome.MainVKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Each tab of both main screens shows its page when chosen through the screen's own tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void mainActivityTabsShow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick(); // the consent
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Object[][] tabs = {{R.id.course, CourseFragment.class}, {R.id.user, UserFragment.class},
                {R.id.mylab, MyLabFragment.class}, {R.id.recommend, MarketFragment.class}};
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertShown(main, (Class<?>) tab[1]);
        }
    }

    @Test
    public void mainVkActivityTabsShow() {
        ActivityController<MainVKActivity> controller = Robolectric.buildActivity(MainVKActivity.class).setup();
        MainVKActivity main = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(main, com.up366.mobile.course.courselist.CourseFragment.class); // the default tab
        main.findViewById(R.id.bml_f_market).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(main, com.up366.mobile.market.bookshelf.MarketFragment.class);
        main.findViewById(R.id.bml_f_me).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(main, com.up366.mobile.mine.UserInfoFragment.class);
        // the exercise tab first shows the not-yet-released notice; "continue" goes on to the tab
        main.findViewById(R.id.bml_f_exercise).performClick();
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(MyLabNotReleaseActivity.class.getName(), notice.getComponent().getClassName());
        MyLabNotReleaseActivity noticeScreen = Robolectric.buildActivity(MyLabNotReleaseActivity.class, notice).setup().get();
        noticeScreen.findViewById(R.id.continue_to_see_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertShown(main, com.up366.mobile.exercise.ExerciseFragment.class);
        AppWait.destroy(controller);
    }

    private static void assertShown(FragmentActivity screen, Class<?> page) {
        Fragment shown = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one page at a time", shown == null);
                shown = f;
            }
        }
        assertNotNull(page.getSimpleName() + " shown", shown);
        assertEquals(page, shown.getClass());
        assertTrue(page.getSimpleName() + " has its view", shown.getView() != null && shown.getView().isShown());
    }
}
