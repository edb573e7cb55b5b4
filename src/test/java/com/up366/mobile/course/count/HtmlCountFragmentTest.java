/*
 * Because the WebView runs no script, the test reads the page's calls from ShadowWebView's last
 * evaluated script. It calls the bridge in the page's own order: page finished, then
 * getCourseBookInfo after onEnterPage appears, then requestDataFromServer. Each request id comes
 * back as the first argument of HttpClient.onResponse, whose JSON argument is parsed to check the
 * ranking and an error code.
 */
package com.up366.mobile.course.count;

import com.up366.mobile.course.CourseTestSupport;
import static com.up366.mobile.course.CourseTestSupport.clickText;
import static com.up366.mobile.course.CourseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * Current version: the statistics tab's 查询 explains the figures; a book's web statistics
 * report (the asset report/report.html in a web view). A WebView runs no script here, so the test makes the page's calls on its bridge
 * (jsCountObj): the request goes through the server setting to the stand-in, which computes the
 * ranking from the students' recorded results, and the answer is handed to the page's
 * HttpClient.onResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlCountFragmentTest {
    /**
     * Base address of the report's data requests; the app maps it through its server setting
     * before sending.
     */
    private static final String DSB = "http://dsb-api.edu-platform.example/client/dashbordv2-ismart/";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * The report fragment sits among CountFragment's child fragments. It counts as found only once
     * its webView field is set, so callers can simply wait for a non-null result.
     */
    private static HtmlCountFragment page(CountBookDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CountFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (p instanceof HtmlCountFragment && ((HtmlCountFragment) p).webView != null) {
                        return (HtmlCountFragment) p;
                    }
                }
            }
        }
        return null;
    }

    /** The script last run in the page, as the app wrote it (without the bridge's wrapping). */
    private static String js(ShadowWebView web) {
        // Null before any script has run; returning the empty string lets the waits compare
        // without a null check.
        String js = web.getLastEvaluatedJavascript();
        if (js == null) {
            return "";
        }
        // A wrapped call's argument is JSON whose jsFunc field holds the app's own script. The
        // prefix is 22 characters long, so open + 22 is the first character of that JSON, and
        // length - 1 drops the closing parenthesis.
        int open = js.indexOf("_callJsFuncWithResult(");
        if (open >= 0) {
            js = JSON.parseObject(js.substring(open + 22, js.length() - 1)).getString("jsFunc");
        }
        return js;
    }

    private static JSONObject answer(String call) {
        // Takes the text from the first '{' up to, but not including, the last ')'. For
        // HttpClient.onResponse(3, {...}) this is exactly the JSON object.
        return JSON.parseObject(call.substring(call.indexOf('{'), call.lastIndexOf(')')));
    }

    @Test
    public void reportPageLoadsAndGetsTheRankingThroughTheServerSetting() throws Exception {
        AppWait.login("student01", "123456");
        // the statistics tab (as CourseModuleSelectorView opens it): 查询 explains the figures
        Intent tab = CourseTestSupport.courseTab("English", 501, 3, 3);
        // A controller is kept, not just the activity, so AppWait.destroy can end the course
        // screen once the help screen is built.
        ActivityController<CourseMainActivity> course = Robolectric.buildActivity(CourseMainActivity.class, tab).setup();
        View content = course.get().findViewById(R.id.content);
        // texts(...).contains needs a single shown text to equal the label exactly.
        AppWait.until("the statistics tab", () -> texts(content).contains("查询"), 10000);
        clickText(content, "查询");
        CountProgressQuestionActivity help = Robolectric.buildActivity(CountProgressQuestionActivity.class,
                shadowOf(course.get()).getNextStartedActivity()).setup().get();
        AppWait.destroy(course);
        List<String> shown = texts(help.findViewById(android.R.id.content));
        // texts keeps tree order, so the last text shown is the final question; the whole list is
        // printed on failure.
        assertTrue(shown.toString(), shown.contains("进度说明") && shown.get(shown.size() - 1).startsWith("学习进度怎么算？"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountBookDetailActivity.class);
        intent.putExtra("bookId", "B5011");  // as the statistics row builds it (CountMainItemView)
        intent.putExtra("bookName", "英语三年级上册");
        intent.putExtra("courseId", 501);
        CountBookDetailActivity a = Robolectric.buildActivity(CountBookDetailActivity.class, intent).setup().get();
        // The loaded URL confirms that the bundled asset was loaded and not some other page;
        // page(a) is looked up again on every poll.
        AppWait.until("the report page", () -> page(a) != null
                && "file:///android_asset/report/report.html".equals(shadowOf(page(a).webView).getLastLoadedUrl()), 10000);
        try (InputStream in = a.getAssets().open("report/report.html")) {
            // The \A delimiter makes next() return the whole stream as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Confirms that the asset itself calls the bridge method and the ranking path that the
            // test imitates.
            assertTrue(html.contains("jsCountObj.requestDataFromServer") && html.contains("course/book/student/list"));
        }

        HtmlCountFragment page = page(a);
        ShadowWebView web = shadowOf(page.webView);
        // Robolectric does not finish loading the page by itself, so the client's onPageFinished
        // is called by hand; the app then runs onEnterPage().
        web.getWebViewClient().onPageFinished(page.webView, web.getLastLoadedUrl()); // the page has loaded
        AppWait.until("the page's start", () -> js(web).equals("onEnterPage()"), 10000);
        // The bridge answers with the book taken from the activity's intent extras, as JSON.
        JSONObject book = JSON.parseObject(page.jsInterface.getCourseBookInfo());
        assertEquals("B5011", book.getString("bookId"));
        assertEquals(501, book.getIntValue("courseId"));

        // Request id 3 is echoed as the first argument of the response, which lets the wait tell
        // this answer apart from any other.
        page.jsInterface.requestDataFromServer(3, DSB + "course/book/student/list?courseId=501&bookId=B5011");
        AppWait.until("the page's answer", () -> js(web).startsWith("HttpClient.onResponse(3, "), 10000);
        JSONObject answer = answer(js(web));
        assertEquals(0, answer.getIntValue("code"));
        // The data field is itself a JSON string and needs a second parse.
        JSONArray ranking = JSON.parseObject(answer.getString("data")).getJSONArray("list");
        assertEquals("张小明", ranking.getJSONObject(0).getString("realname"));
        // Scores are floats, so a 0.01 tolerance allows for rounding.
        assertEquals(85f, ranking.getJSONObject(0).getFloatValue("score"), 0.01f);
        assertEquals("王小红", ranking.getJSONObject(1).getString("realname"));

        // a course that does not exist: the server's answer reaches the page
        page.jsInterface.requestDataFromServer(4, DSB + "course/book/student/list?courseId=999&bookId=B5011");
        AppWait.until("the refusal", () -> js(web).startsWith("HttpClient.onResponse(4, "), 10000);
        assertEquals(-3, answer(js(web)).getIntValue("code"));
    }
}
