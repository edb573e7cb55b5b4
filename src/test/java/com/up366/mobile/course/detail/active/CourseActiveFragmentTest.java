/*
 * Drives the course detail screen's activity tab end to end under Robolectric, against a test
 * server started once for the class. The first test lists the current activities and casts a
 * single-choice vote, then checks the stored vote and who voted for that option. It also checks
 * the limit on a two-option vote, posts to a show, and switches to the ended-activities tab.
 * Screens are built from intents shaped like the ones the list rows send. Every check polls with
 * AppWait.until because lists and submits complete asynchronously. The second test clones a vote
 * into a new row, refreshes it with a simulated pull, and checks that only boxes checked after the
 * refresh are sent.
 */
package com.up366.mobile.course.detail.active;

import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.courseDetail;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.logic.course.db.CourseAct;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.detail.DetailCourseMainActivity;
import com.up366.mobile.course.detail.active.main.list.ActListAdapter;
import com.up366.mobile.course.detail.active.show.ActShowActivity;
import com.up366.mobile.course.detail.active.show.ActShowAdapter;
import com.up366.mobile.course.detail.active.vote.ActVoteActivity;
import com.up366.mobile.course.detail.active.vote.votepeople.ActVotePeopleActivity;
import com.up366.mobile.course.detail.active.vote.votepeople.ActVotePeopleAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import server.store.Table;

/**
 * Previous version: the course's activities (current and over), voting with the result and who voted,
 * and a show's posts and posting one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")   // a tall screen: every row of a list is laid out
public class CourseActiveFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = TestServer.start();
    }

    /**
     * Reads go straight to the server's store, so assertions see what the app actually sent rather
     * than what its screens display.
     */
    private static Table table(String name) {
        return server.getStore().table(name);
    }

    @Test
    public void listsVotesAndShows() {
        AppWait.loginOld("student01", "123456");
        // as the course row's activity button opens the course (CourseListAdapter)
        DetailCourseMainActivity course = Robolectric.buildActivity(DetailCourseMainActivity.class,
                courseDetail(501, "三年级英语(上)", R.id.d_c_btn_active)).setup().get();
        View root = course.getWindow().getDecorView();
        // Entries are "status:name" as activities() builds them; the current tab's rows carry
        // status 1 and the ended tab's status 2, as the two waits expect.
        AppWait.until("the current activities", () -> activities(course, 0).containsAll(Arrays.asList("1:最喜欢的水果", "1:展示你的手抄报")), 10000);
        // A size check after the wait, because containsAll alone would still pass if extra rows
        // were listed.
        assertEquals(3, activities(course, 0).size());

        // vote (the bundle ActListFragment's row builds)
        ActVoteActivity vote = Robolectric.buildActivity(ActVoteActivity.class, opened(course, ActVoteActivity.class, "6011")).setup().get();
        View page = vote.getWindow().getDecorView();
        AppWait.until("the options", () -> shows(page, "橙子"), 10000);
        clickText(page, "苹果");
        vote.findViewById(R.id.is_course_act_vote_select_submit).performClick();
        // votes is the array held by the store row itself, so the wait below sees the submit
        // arrive without another lookup. A size of 2 with the new entry at index 1 means the row
        // already held one vote and this submit appended the second.
        JSONArray votes = table("course_activities").find("activityId", "6011").getJSONArray("votes");
        AppWait.until("the vote", () -> votes.size() == 2, 10000);
        assertEquals("o1", votes.getJSONObject(1).getString("optionId"));
        AppWait.until("the result", () -> shows(vote.findViewById(R.id.act_vote_result_ll), "苹果"), 10000);
        clickText(vote.findViewById(R.id.act_vote_result_ll), "苹果");
        // Tapping an option in the result starts the voters screen, whose intent must carry that
        // option's id, o1, the same option just voted for.
        Intent voters = shadowOf(vote).getNextStartedActivity();
        assertEquals("o1", voters.getStringExtra("optionId"));
        ActVotePeopleActivity people = Robolectric.buildActivity(ActVotePeopleActivity.class, voters).setup().get();
        ListView list = people.findViewById(R.id.is_course_vote_people_refresh_list);
        // Exactly one voter is expected for o1, and it must be the logged-in student's name.
        AppWait.until("who voted", () -> ((ActVotePeopleAdapter) list.getAdapter()).getCount() == 1, 10000);
        ActVotePeople voter = ((ActVotePeopleAdapter) list.getAdapter()).getItem(0);
        assertEquals("张小明", voter.getRealName());

        // a vote of two at most: a third box is refused, and the two are sent
        ActVoteActivity two = Robolectric.buildActivity(ActVoteActivity.class, opened(course, ActVoteActivity.class, "6014")).setup().get();
        View twoPage = two.getWindow().getDecorView();
        AppWait.until("its options", () -> shows(twoPage, "看动画"), 10000);
        // The third click goes past the limit of two and must raise the toast; the wait after
        // submit then requires exactly two stored votes for this activity.
        for (String option : new String[]{"读绘本", "唱英文歌", "看动画"}) {
            clickText(twoPage, option);
        }
        assertEquals("最多选2个奥", ShadowToast.getTextOfLatestToast());
        two.findViewById(R.id.is_course_act_vote_check_submit).performClick();
        AppWait.until("the two votes", () -> table("course_activities").find("activityId", "6014").getJSONArray("votes").size() == 2, 10000);

        // a show: its posts, then mine
        ActShowActivity show = Robolectric.buildActivity(ActShowActivity.class, opened(course, ActShowActivity.class, "6012")).setup().get();
        AppWait.until("the posts", () -> posts(show).contains("我的手抄报"), 10000);
        ((EditText) show.findViewById(R.id.act_show_reply_edit)).setText("张小明的手抄报");
        show.findViewById(R.id.act_show_reply_send).performClick();
        // find returns null until the post lands, so the wait polls the table rather than the
        // screen.
        AppWait.until("my post saved", () -> table("course_activity_shows").find("content", "张小明的手抄报") != null, 10000);
        // The saved post must carry uid 10001, the account logged in at the start of the test.
        assertEquals(10001, table("course_activity_shows").find("content", "张小明的手抄报").getIntValue("uid"));
        AppWait.until("my post listed", () -> posts(show).contains("张小明的手抄报"), 10000);

        // the activities that are over
        clickText(root, "已结束活动");
        // equals rather than containsAll: the ended tab must hold exactly this one row.
        AppWait.until("the activities over", () -> activities(course, 1).equals(Arrays.asList("2:期中复习方式")), 10000);
    }

    @Test
    public void aVoteRefreshedBeforeItsSubmitSendsOnlyTheBoxesThenChecked() {
        AppWait.loginOld("student01", "123456");
        // a vote of two at most that nobody has voted on yet
        JSONObject weekend = JSON.parseObject(table("course_activities").find("activityId", "6014").toJSONString());
        // A new id with an empty votes array means any vote that appears afterwards came from this
        // test's submit.
        weekend.put("activityId", "6019");
        weekend.put("votes", new JSONArray());
        table("course_activities").add(weekend);
        try {
            // The intent carries the same extras as opened(), built here by hand because this test
            // never creates the course screen.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActVoteActivity.class);
            intent.putExtra("activityId", "6019");
            intent.putExtra("fromType", 1);
            intent.putExtra("courseName", "三年级英语(上)");
            intent.putExtra("courseId", 501);
            ActVoteActivity vote = Robolectric.buildActivity(ActVoteActivity.class, intent).setup().get();
            View page = vote.getWindow().getDecorView();
            AppWait.until("its options", () -> shows(page, "看动画"), 10000);
            clickText(page, "读绘本");
            // the user pulls the vote down: its options come back unchecked
            ViewGroup boxes = vote.findViewById(R.id.act_vote_cb_ll);
            // Kept so the wait can tell refreshed box views from the old ones: three children
            // alone would also match the views from before the pull.
            View before = boxes.getChildAt(0);
            pullDown(vote.findViewById(R.id.is_act_vote_pull_layout));
            AppWait.until("the options again", () -> boxes.getChildCount() == 3 && boxes.getChildAt(0) != before, 10000);
            // This is the only box checked on the refreshed views; the box clicked earlier
            // belonged to views the refresh replaced.
            clickText(page, "唱英文歌");
            vote.findViewById(R.id.is_course_act_vote_check_submit).performClick();
            // Polls the object that was added to the table. The assertions below then require
            // exactly one vote, o7, the option checked after the refresh, and not the one checked
            // before it.
            AppWait.until("the vote", () -> weekend.getJSONArray("votes").size() > 0, 10000);
            JSONArray votes = weekend.getJSONArray("votes");
            assertEquals(1, votes.size());
            assertEquals("o7", votes.getJSONObject(0).getString("optionId"));
        } finally {
            // Removed even when an assertion fails; otherwise the extra row could change the three
            // current activities the first test counts.
            table("course_activities").remove(weekend);
        }
    }

    /** The user pulls the layout's content down and lets go. */
    private static void pullDown(View layout) {
        // The gesture is a down at y 10 and ten moves 100 px apart and 10 ms apart ending at y
        // 1010, then an up at 120 ms. That is a 1000 px drag, which fits on the class's
        // 2000dp-tall screen.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 100, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 1010, 0));
    }

    /** The intent ActListFragment builds for a row (JumperUtils with its bundle). */
    private static Intent opened(DetailCourseMainActivity course, Class<?> screen, String activityId) {
        // The extras mirror what a row of course 501 sends, and activityId selects the row in
        // course_activities that the screen loads.
        Intent intent = new Intent(course, screen);
        intent.putExtra("activityId", activityId);
        intent.putExtra("fromType", 1);
        intent.putExtra("courseName", "三年级英语(上)");
        intent.putExtra("courseId", 501);
        return intent;
    }

    /** The list page of the tab at position. */
    private static View page(DetailCourseMainActivity course, int position) {
        ViewPager pager = course.findViewById(R.id.act_sort_viewpager);
        // getView is null until the tab's fragment has created its view, which activities() allows
        // for.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** "status:name" of the rows the list of the tab at position holds. */
    private static List<String> activities(DetailCourseMainActivity course, int position) {
        List<String> out = new ArrayList<>();
        View page = page(course, position);
        // A missing page or list gives an empty result rather than an exception, so AppWait keeps
        // polling until the tab is laid out.
        RecyclerView list = page == null ? null : page.findViewById(R.id.act_fragment_pull_refresh_list);
        if (list != null) {
            for (CourseAct a : ((ActListAdapter) list.getAdapter()).getDatas()) {
                // Only rows of view type 1 are reported; rows of any other type are left out of
                // the result.
                if (a.getViewType() == 1) {
                    out.add(a.getActivityStatus() + ":" + a.getActivityName());
                }
            }
        }
        return out;
    }

    private static List<String> posts(ActShowActivity show) {
        List<String> out = new ArrayList<>();
        // Contents are returned in the adapter's order, so a post appears here only once the
        // adapter's data holds it.
        RecyclerView list = show.findViewById(R.id.is_act_show_recycler);
        for (ActShowReplyInfo r : ((ActShowAdapter) list.getAdapter()).getDatas()) {
            out.add(r.getContent());
        }
        return out;
    }
}
