/*
 * Drives the speech-reading screen end to end under Robolectric. Each test logs in, opens the
 * speech book from the bookshelf, downloads its first unit if needed, and builds the
 * SpeechAnswerActivity that the chapter screen asked to start. Recording is driven through the
 * page's JavaScript bridge object while the microphone shadow feeds a set loudness. The page's
 * answer is read back from the last URL the web view was given, which is where the screen's
 * callbacks land. The StubServer is started once for the class; each test gets a fresh main
 * screen, torn down afterwards together with the microphone.
 */
package com.up366.mobile.flipbook.speech.pages;

import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.download.DownloadMgr;
import com.up366.logic.flipbook.logic.speech.SpeechFileHelper;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.market.bookshelf.BookShelfTest;
import com.up366.mobile.flipbook.speech.pages.webview.SpeechJSInterface;
import com.up366.mobile.flipbook.speech.pages.webview.SpeechWebView;
import com.up366.mobile.welcome.MainVKActivity;
import com.up366.shadows.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/**
 * The previous version's speech flip book: a unit page of a speech book (pack type 3) records the student
 * reading its sentence, the speech engine (stand-in) scores it and the page gets the coloured
 * words and the score; the dubbing shared is converted to MP3, uploaded and kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechAnswerActivityTest {
    /**
     * Used both to pick the book on the shelf and to build the unit's download and data paths, so
     * it must match the book the server lists.
     */
    private static final String BOOK = "bkspeech000001";
    /**
     * Static so the class-level start and the tests share one server whose store the share test
     * edits and reads back.
     */
    private static StubServer server;
    private ActivityController<MainVKActivity> mainController;
    private MainVKActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void logIn() throws Exception {
        // Granted before any screen is built, since recording and the unit's files need these
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // a device with its storage card in and free (the download refuses to start with less than 30 MB)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // on Wi-Fi (downloads go without asking)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        com.up366.common.log.Logger.LOG_LEVEL = com.up366.common.log.LogLevel.DEBUG;
        // Runs before the main screen is built below, so that screen starts with the account
        // logged in.
        AppWait.loginOld("student01", "123456");
        mainController = Robolectric.buildActivity(MainVKActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainVKActivity.class)).setup();
        main = mainController.get();
    }

    @After
    public void quiet() {
        // Silences the microphone shadow first, then destroys every other activity, then the main
        // screen built in logIn.
        Microphone.off();
        AppWait.destroyAll();
        AppWait.destroy(mainController);
    }

    /** The speech book from the bookshelf: its unit downloaded, then the unit's page as GjsChapterActivity opens it. */
    private SpeechWebView openUnitPage() throws Exception {
        // A deadline 500 ms ahead rather than a sleep: the wait polls the clock, so the market tab
        // is tapped only after the delayed part has been added.
        long started = System.currentTimeMillis() + 500; // the course tab's join-course part is added 400 ms after start
        AppWait.until("the main screen's start", () -> System.currentTimeMillis() > started, 10000);
        main.findViewById(R.id.bml_f_market).performClick();
        Activity chapters = BookShelfTest.openBook(main, "英语口语", BOOK);
        AppWait.until("the units", () -> CourseTestSupport.shows(chapters.getWindow().getDecorView(), "Unit 1 Greetings"), 10000);
        CourseTestSupport.clickText(chapters.getWindow().getDecorView(), "Unit 1 Greetings");
        // If the first tap started no activity, it began the unit's download instead of opening
        // the unit; a unit already on disk skips this branch.
        if (shadowOf(chapters).peekNextStartedActivity() == null) { // not downloaded yet
            File sentence = new File(SpeechFileHelper.getUnitPath(BOOK, "spunit0001"), "s1.net");
            // The download is done when s1.net exists and the download manager no longer lists the
            // unit as waiting; checking the file alone could catch it mid-download.
            AppWait.until("the unit's download", () -> sentence.isFile() && !DownloadMgr.checkWaitingDownload("spunit0001"), 10000);
            // Another deadline 500 ms ahead, so the second tap is not taken as a repeat of the
            // first.
            long downloaded = System.currentTimeMillis() + 500;
            AppWait.until("a pause between taps", () -> System.currentTimeMillis() > downloaded, 10000);
            CourseTestSupport.clickText(chapters.getWindow().getDecorView(), "Unit 1 Greetings");
        }
        Intent intent = shadowOf(chapters).getNextStartedActivity();
        assertEquals(SpeechAnswerActivity.class.getName(), intent.getComponent().getClassName());
        // Built by hand from the captured intent, because Robolectric only records started
        // activities.
        SpeechAnswerActivity screen = Robolectric.buildActivity(SpeechAnswerActivity.class, intent).setup().get();
        // Waits until the screen holds a SpeechWebView whose last loaded URL ends in read.html,
        // meaning the page has been asked to load.
        AppWait.until("the page", () -> CourseTestSupport.find(screen.getWindow().getDecorView(), SpeechWebView.class) != null
                && lastJs((SpeechWebView) CourseTestSupport.find(screen.getWindow().getDecorView(), SpeechWebView.class)).endsWith("read.html"), 10000);
        assertEquals("Read aloud", ((TextView) screen.findViewById(R.id.sdm_title)).getText().toString());
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.sdm_title_left_btn)).getDrawable()); // the back button's picture
        SpeechWebView page = (SpeechWebView) CourseTestSupport.find(screen.getWindow().getDecorView(), SpeechWebView.class);
        // the web view has shown the page
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /**
     * Returns the last URL or script loaded into the web view; null before any load becomes "", so
     * the endsWith and contains checks in the waits give false rather than throwing.
     */
    private static String lastJs(SpeechWebView page) {
        String url = shadowOf(page).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    /** Reads the page's sentence aloud at that loudness; the page's result: coloured words, score. */
    private static Matcher read(SpeechWebView page, SpeechJSInterface js, int loudness) throws Exception {
        // Set before recording starts, so the whole take has this level.
        Microphone.speak(loudness);
        // Makes the same call the page's script makes, with recorder id r1 and the unit's s1.net;
        // the WAV lands in the page folder as r1_voiceRecord.wav.
        js.startRecord("r1", "s1.net");
        File wav = new File(SpeechFileHelper.getUnitDataPath(BOOK, "spunit0001"), "sppage0001/r1_voiceRecord.wav");
        // More than 44 bytes means samples follow the standard 44-byte WAV header, so recording
        // has really begun.
        AppWait.until("recording", () -> wav.length() > 44, 10000);
        Thread.sleep(1500); // three words read aloud
        js.endRecord("r1");
        // State 2 is the callback that carries the result, so the wait ends when the screen
        // reports it.
        AppWait.until("the score", () -> lastJs(page).contains("onRecorderStateChange('r1',2"), 10000);
        // Group 1 is the quoted word markup and group 2 the score. For example,
        // "onRecorderStateChange('r1',2,'<span …>good … teacher</span>',85)" gives the markup and
        // "85".
        Matcher m = Pattern.compile("onRecorderStateChange\\('r1',2,'(.*)',(\\d+)\\)").matcher(lastJs(page));
        assertTrue(lastJs(page), m.find());
        return m;
    }

    @Test
    public void aReadSentenceIsScoredColouredAndItsDubbingSharedAsMp3() throws Exception {
        SpeechWebView page = openUnitPage();
        // jsObj is the name under which the screen registered its bridge for the page.
        SpeechJSInterface js = (SpeechJSInterface) shadowOf(page).getJavascriptInterface("jsObj");
        Matcher m = read(page, js, 8000);
        // At loudness 8000 the first word comes back with class cwordstest1, and the markup closes
        // after teacher.
        assertTrue(m.group(1), m.group(1).startsWith("<span class=\"cwordstest1\">good"));
        assertTrue(m.group(1).contains("teacher</span>"));
        int score = Integer.parseInt(m.group(2));
        assertTrue("score " + score, score >= 80);

        // shared: converted to MP3, uploaded to the file service, kept by the server (the file
        // service is told the app key the app is built with; data/fileserver.json has only its own)
        JSONObject app = new JSONObject();
        app.put("appKey", "YOUR_FS_APP_KEY");
        app.put("secretKey", "YOUR_FS_APP_SECRET");
        app.put("buckets", new JSONArray(java.util.Collections.singletonList("file")));
        // Added before sharing, so that the upload signed with the app's key is accepted by the
        // server's file service.
        server.getStore().doc("fileserver").getJSONArray("apps").add(app);
        // Shares recording r1 of page sppage0001 with the score just read; the server must keep
        // that score as record_score.
        js.shareDubbing("spunit0001", "sppage0001", "r1", score);
        AppWait.until("the share", () -> lastJs(page).contains("onSharedCallback("), 10000);
        assertTrue(lastJs(page), lastJs(page).contains("onSharedCallback(true)"));
        JSONArray shares = server.getStore().doc("speechbooks").getJSONArray("shares");
        // The store must hold exactly this one share.
        assertEquals(1, shares.size());
        JSONObject share = shares.getJSONObject(0);
        assertEquals(String.valueOf(score), share.getString("record_score"));
        assertEquals("sppage0001", share.getString("page_id"));
        // The converted MP3 is kept in the page's history folder, and its first file is checked.
        File[] mp3s = new File(SpeechFileHelper.getUnitDataPath(BOOK, "spunit0001"), "sppage0001/history").listFiles();
        assertNotNull(mp3s);
        byte[] mp3 = Files.readAllBytes(mp3s[0].toPath());
        // An MP3 frame starts with 11 set sync bits: the whole first byte (0xff) and the top three
        // bits of the second (mask 0xe0).
        assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0); // an MP3 frame
        // The file id is whatever follows the last slash of upload_url; for example, ".../f/abc"
        // gives "abc".
        String fileId = share.getString("upload_url").replaceAll(".*/", "");
        JSONObject uploaded = server.getStore().table("files").find("fileId", fileId);
        // The uploaded size must equal the local MP3's length, so the whole file was sent.
        assertEquals(mp3.length, uploaded.getLongValue("fileSize"));

        // the page lists the dubbings shared on it
        js.getSharedDubbing("spunit0001", "sppage0001");
        AppWait.until("the shares", () -> lastJs(page).contains("onGetSharedDubbing("), 10000);
        // The list callback must name the file id just uploaded and the sharing student's display
        // name.
        assertTrue(lastJs(page), lastJs(page).contains(fileId) && lastJs(page).contains("张小明"));
    }

    @Test
    public void aWhisperIsRejectedAndScoresNothing() throws Exception {
        SpeechWebView page = openUnitPage();
        // The same read at loudness 100 instead of 8000.
        Matcher m = read(page, (SpeechJSInterface) shadowOf(page).getJavascriptInterface("jsObj"), 100);
        // A score of "0" together with class cwordstest3 on the first word marks a rejected take.
        assertEquals("0", m.group(2));
        assertTrue(m.group(1), m.group(1).startsWith("<span class=\"cwordstest3\">good"));
    }

    /** The recording is kept as a mono 16-bit WAV whose header agrees with itself: block align 1 x 2 bytes. */
    @Test
    public void aRecordingIsKeptAsAMono16BitWav() throws Exception {
        SpeechWebView page = openUnitPage();
        read(page, (SpeechJSInterface) shadowOf(page).getJavascriptInterface("jsObj"), 8000);
        byte[] wav = Files.readAllBytes(new File(SpeechFileHelper.getUnitDataPath(BOOK, "spunit0001"), "sppage0001/r1_voiceRecord.wav").toPath());
        // WAV header fields are little-endian, so the low byte at each offset holds the whole
        // small value: channels at 22, block align at 32 and bits per sample at 34.
        assertEquals(1, wav[22]); // channels
        assertEquals(16, wav[34]); // bits per sample
        assertEquals(2, wav[32]); // block align
    }
}
