/*
 * Robolectric tests for a course's activities tab, run against the test server's tables. One
 * end-to-end test opens CourseMainActivity on that tab and then does four things in turn: it votes
 * and checks the stored vote and the voter screens, it likes and posts on a show, and it switches
 * to past activities. The other two tests drive ActivityShowAdapter and ActivityVoteAdapter
 * directly with rows they build themselves. The server is started once and shared through a static
 * field, and table() and activity() read what the app saved. Each step waits for a screen or table
 * change before the next tap, and settle() separates taps that follow each other closely.
 */
package com.up366.mobile.course.activity;

import com.up366.mobile.course.CourseTestSupport;
import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.settle;
import static com.up366.mobile.course.CourseTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;
import com.up366.multimedia.util.AlbumHelper;
import com.up366.multimedia.views.PictureVideoGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;
import server.store.Table;

/**
 * Current version: the course's activities by status, voting (the result and who voted) and a show
 * (post with a picture, the list, a like).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void server() throws Exception {
        // The started server is kept so that later assertions read the same store the app writes
        // to.
        server = TestServer.start();
    }

    /**
     * Gives the named table of the server's store, so assertions see what the app saved or
     * changed.
     */
    private static Table table(String name) {
        return server.getStore().table(name);
    }

    /**
     * Finds the course_activities row whose activityId matches; for example, activity("6011") is
     * the vote whose votes array is checked after voting.
     */
    private static JSONObject activity(String id) {
        return table("course_activities").find("activityId", id);
    }

    @Test
    @Config(qualifiers = "h2000dp")   // a tall screen: every row of the vote is laid out
    public void listsVotesAndShows() throws Exception {
        // Logging in comes before opening the course because the tab's loads and the later saves
        // run as this user, and the saves are later checked for uid 10001.
        AppWait.login("student01", "123456");
        // as CourseModuleSelectorView opens the course on its activities tab
        Intent intent = CourseTestSupport.courseTab("三年级英语(上)", 501, 2, 5);
        // setup() runs create, start and resume, so the tab starts loading before the waits below.
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        View root = course.getWindow().getDecorView();
        AppWait.until("current activities", () -> shows(root, "最喜欢的水果") && shows(root, "展示你的手抄报"), 10000);
        // The past activity is missing from the current list; the last step shows it after
        // radioOld is tapped.
        assertFalse(shows(root, "期中复习方式"));

        // vote, then the result and who voted
        clickText(root, "最喜欢的水果");
        // VoteScreen requires the started intent's "type" extra to be 1 before it builds the vote
        // activity.
        VoteScreen vote = new VoteScreen(shadowOf(course).getNextStartedActivity());
        AppWait.until("the options", () -> shows(vote.page, "单选") && shows(vote.page, "苹果"), 10000);
        clickText(vote.page, "苹果");
        // The vote button is enabled only after an option is picked, so the test waits for that
        // before clicking.
        AppWait.until("the vote button", () -> vote.activity.findViewById(R.id.activity_vote_btn).isEnabled(), 10000);
        vote.activity.findViewById(R.id.activity_vote_btn).performClick();
        AppWait.until("the result", () -> shows(vote.page, "共2票"), 10000);
        // The new vote is appended after the vote already stored, at index 1, which is why the
        // total shown is 2.
        assertEquals("o1", activity("6011").getJSONArray("votes").getJSONObject(1).getString("optionId"));
        // Once results are shown, tapping an option opens that option's voters, and its optionId
        // is passed in the intent.
        clickText(vote.page, "苹果");
        Intent voters = shadowOf(vote.activity).getNextStartedActivity();
        assertEquals("o1", voters.getStringExtra("optionId"));
        ActivityVotePeopleActivity people = Robolectric.buildActivity(ActivityVotePeopleActivity.class, voters).setup().get();
        AppWait.until("who voted", () -> shows(people.getWindow().getDecorView(), "张小明"), 10000);
        assertFalse(shows(people.getWindow().getDecorView(), "王小红"));   // voted for another option
        settle();   // taps are not taken within 300 ms of the last (xUtils' click guard)
        clickText(vote.page, "查看投票人员");   // the bottom button: the voters of every option
        Intent everyone = shadowOf(vote.activity).getNextStartedActivity();
        assertEquals(ActivityVotePeopleActivity.class.getName(), everyone.getComponent().getClassName());
        // An empty optionId asks for the voters of every option, unlike the single-option intent
        // above.
        assertEquals("", everyone.getStringExtra("optionId"));
        settle();

        // a show: like a classmate's post, post one with a picture
        clickText(root, "展示你的手抄报");
        // The show screen is built from the intent the course started when the show's row was
        // tapped.
        ActivityShowActivity show = Robolectric.buildActivity(ActivityShowActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        View page = show.getWindow().getDecorView();
        AppWait.until("the posts", () -> shows(page, "我的手抄报"), 10000);
        // the reply box's send button has its word and its add-picture button its picture
        assertEquals("发送", ((TextView) show.findViewById(R.id.replay_submit)).getText().toString());
        // A height above zero means the add-picture button was laid out with content rather than
        // collapsed.
        assertTrue(show.findViewById(R.id.replay_add_pic).getHeight() > 0);
        // findViewById on the list returns the first like view it holds, which is the first
        // post's; the like is then stored under uid 10001 in show 6111.
        show.findViewById(R.id.recycleView).findViewById(R.id.replay_like_num).performClick();
        AppWait.until("the like", () -> table("course_activity_shows").find("showId", "6111").getJSONArray("likes").contains(10001), 10000);

        // Any bytes serve as the picture, because only the number of stored attachments is
        // checked.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.jpg");
        Files.write(picture.toPath(), "a photo of my poster".getBytes("UTF-8"));
        AlbumHelper.ImageItem item = new AlbumHelper.ImageItem();
        item.imagePath = picture.getAbsolutePath();
        ArrayList<AlbumHelper.ImageItem> items = new ArrayList<>();
        items.add(item);
        ((PictureVideoGridView) show.findViewById(R.id.replay_pic)).setDatas(items);
        ((EditText) show.findViewById(R.id.replay_content_et)).setText("张小明的手抄报");
        show.findViewById(R.id.replay_submit).performClick();
        AppWait.until("my post saved", () -> table("course_activity_shows").find("content", "张小明的手抄报") != null, 10000);
        JSONObject mine = table("course_activity_shows").find("content", "张小明的手抄报");
        assertEquals(10001, mine.getIntValue("uid"));
        assertEquals(1, mine.getJSONArray("attachments").size());
        // This wait is allowed 20000 ms, twice the others.
        AppWait.until("my post shown", () -> shows(show.findViewById(R.id.recycleView), "张小明的手抄报"), 20000);
        settle();
        clickText(page, "重新提交");   // the box for another post
        // Tapping re-submit makes the reply box's submit area visible again for another post.
        assertEquals(View.VISIBLE, show.findViewById(R.id.replay_bottom_view_submit).getVisibility());

        // the activities that are over
        settle();
        // radioOld switches the list to ended activities; the wait checks both that the ended one
        // appears and that the current one disappears.
        course.findViewById(R.id.radioOld).performClick();
        AppWait.until("past activities", () -> shows(root, "期中复习方式") && !shows(root, "最喜欢的水果"), 10000);
    }

    /**
     * Binds one holder first to a deleted post and then to a live one; the second bind must undo
     * the hidden time row left by the first.
     */
    @Test
    public void aShowRowReusedAfterADeletedPostShowsTheNextPostsTime() {
        // the show's list binds a row (its holder) to a deleted post, then reuses it for a post
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty callback, since no row action is used here.
        ActivityShowAdapter adapter = new ActivityShowAdapter(() -> { });
        List<BaseRecyclerAdapter.DataHolder> rows = new ArrayList<>();
        // post(1, "") gives showId "611", floor 2 and delFlag 1; post(0, ...) gives showId "610",
        // floor 1 and delFlag 0.
        rows.add(new BaseRecyclerAdapter.DataHolder(1, post(1, "")));
        rows.add(new BaseRecyclerAdapter.DataHolder(1, post(0, "我的手抄报")));
        adapter.setDatas(rows);
        // View type 1 matches the type both DataHolders were given.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.replay_time).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.replay_time).getVisibility());
    }

    /**
     * The bar's expected progress is the raw count, 150, not the share of 200 (75), and it is
     * above 100.
     */
    @Test
    public void aVoteResultBarShowsMoreThanAHundredVotes() {
        // an option with 150 of 200 votes, in each of the vote list's two kinds of result row
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVoteResultInfo option = new ActivityVoteResultInfo();
        option.setName("苹果");
        option.setValue(150);
        option.setTotalTicket(200);
        ActivityVoteAdapter adapter = new ActivityVoteAdapter();
        List<BaseRecyclerAdapter.DataHolder> rows = new ArrayList<>();
        rows.add(new BaseRecyclerAdapter.DataHolder(ActivityVoteAdapter.TYPE_VOTE_RESULT, option));
        rows.add(new BaseRecyclerAdapter.DataHolder(ActivityVoteAdapter.TYPE_VOTE_RESULT_END, option));
        adapter.setDatas(rows);
        // Each row gets a holder of its own viewType, so both kinds of result row are bound and
        // checked.
        for (int i = 0; i < rows.size(); i++) {
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), rows.get(i).viewType);
            adapter.onBindViewHolder(row, i);
            assertEquals(150, ((ProgressBar) row.itemView.findViewById(R.id.activity_voted_item_pb)).getProgress());
        }
    }

    /**
     * Builds a post whose id and floor come from delFlag: "61" + delFlag and delFlag + 1. It has
     * an empty attachment list, so binding shows no pictures.
     */
    private static ActivityShowReplyInfo post(int delFlag, String content) {
        ActivityShowReplyInfo post = new ActivityShowReplyInfo();
        post.setShowId("61" + delFlag);
        post.setFloor(delFlag + 1);
        post.setUserName("王小红");
        post.setContent(content);
        post.setCreateTime(System.currentTimeMillis());
        post.setDelFlag(delFlag);
        post.setAttachments(new ArrayList<>());
        return post;
    }

    /**
     * Holds the vote activity and its decor view, so the vote steps search and tap the same page.
     */
    private static final class VoteScreen {
        final ActivityVoteActivity activity;
        final View page;

        VoteScreen(Intent intent) {
            // A missing "type" extra defaults to 0 and fails this check.
            assertEquals(1, intent.getIntExtra("type", 0));
            activity = Robolectric.buildActivity(ActivityVoteActivity.class, intent).setup().get();
            page = activity.getWindow().getDecorView();
        }
    }
}
