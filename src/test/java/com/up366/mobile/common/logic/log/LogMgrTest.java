/*
 * Exercises two log upload queues against the test server, whose uploaded_logs table records each
 * log that arrives: the batch queue from Auth.cur().logMgr() and the older ILogMgr from
 * ContextMgr. A failing test either turns the shadowed network off or routes the log action to an
 * error. It waits for the stored row to show flag 4, checks the settings screen, then restores the
 * path and waits until the log arrives and the queue empties. One test drives UploadSizeCounter
 * directly, with no queue or server involved.
 */
package com.up366.mobile.common.logic.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.log.model.UploadLog;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadItem;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.logic.log.model.UploadSizeCounter;
import com.up366.mobile.mine.user.settings.SettingsActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;
import java.util.UUID;

import server.StubServer;
import server.core.Codes;
import server.log.LogHandler;
import server.store.Table;

/**
 * The upload queues of both versions send what was queued once the network (and the
 * stand-in) answers, keep it while it fails, and settings show what is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class LogMgrTest {
    /**
     * The batch tasks post here. previousQueueKeepsAFailedUploadAndSendsItAgain routes this same
     * host and path to an error until LogHandler is registered again.
     */
    private static final String TESTING_LOG = "http://xot.eduportal.example/client/testingLogV10.action";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void restore() throws Exception {
        // Undoes any offline state and re-registers LogHandler over a failing route a test may
        // have left behind, so each test starts online with a working upload path and no login.
        network(true);
        // TestServer.start() is called again for its store and router. These are the same ones the
        // tests read through uploadedLogs().
        new LogHandler(TestServer.start().getStore()).register(TestServer.start().getRouter());
        AppWait.logout();
    }

    /**
     * Sets the shadowed ConnectivityManager's active network to a Wi-Fi info, either connected or
     * disconnected. It then calls checkNetworkConnect so the app re-reads the state just set.
     */
    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        NetworkUtilsUp.checkNetworkConnect();
    }

    private static Table uploadedLogs() throws Exception {
        return TestServer.start().getStore().table("uploaded_logs");
    }

    /**
     * Counts the tasks still stored for that log class; zero means every queued task has been sent
     * and removed.
     */
    private static int pending(Class<?> clazz) {
        return Auth.cur().logMgr().getRawTaskList(clazz).size();
    }

    @Test
    public void queuedRequestWaitsForTheNetworkAndSettingsShowIt() throws Exception {
        AppWait.login("student01", "123456");
        // A random log id lets lookups in uploaded_logs match only this test's row, since the
        // table is shared by every test in the class.
        String logId = UUID.randomUUID().toString();
        network(false);
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_UPLOAD_COMMON, logId);
        log.addTask(new RequestParams<String>(TESTING_LOG) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("logid", logId);
                params.put("testid", "T-1");
                params.put("logtype", "1");
            }
        });
        Auth.cur().logMgr().addToBatchQuene(log);
        // Waits until exactly one row exists with flag 4. That is the state in which the settings
        // screen is expected to offer a retry.
        AppWait.until("upload failed offline", () -> {
            java.util.List<CommonLog> rows = Auth.cur().logMgr().getRawTaskList(BatchUploadLog.class);
            return rows.size() == 1 && rows.get(0).getFlag() == 4;
        }, 10000);

        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)).setup().get();
        View reUpload = settings.findViewById(R.id.re_upload);
        // Polled, because the button's visibility may be set after setup returns.
        AppWait.until("retry button shown", () -> reUpload.getVisibility() == View.VISIBLE, 5000);

        // The network goes back on before the click; otherwise the retry would run offline again.
        network(true);
        reUpload.performClick();
        AppWait.until("log sent", () -> uploadedLogs().find("logid", logId) != null, 15000);
        AppWait.until("queue empty", () -> pending(BatchUploadLog.class) == 0, 5000);
        JSONObject sent = uploadedLogs().find("logid", logId);
        // The params set only logid, testid and logtype, so the uid of 10001 must come from the
        // logged-in session.
        assertEquals(10001, sent.getIntValue("uid"));
        assertEquals("T-1", sent.getJSONObject("params").getString("testid"));
    }

    @Test
    public void aTaskWhoseAttachedFileWasDeletedStillSendsItsAnswer() throws Exception {
        AppWait.login("student01", "123456");
        String logId = UUID.randomUUID().toString();
        java.io.File photo = java.io.File.createTempFile("answer", ".jpg");
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_UPLOAD_COMMON, logId);
        log.addFile(photo, "answers/" + photo.getName());
        log.addTask(new RequestParams<String>(TESTING_LOG) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("logid", logId);
                params.put("testid", "T-3");
                params.put("logtype", "1");
            }
        });
        // The file is deleted before queuing, so the string task has to go through even though its
        // file task cannot.
        assertTrue(photo.delete());
        Auth.cur().logMgr().addToBatchQuene(log);
        AppWait.until("log sent", () -> uploadedLogs().find("logid", logId) != null, 15000);
        AppWait.until("queue empty", () -> pending(BatchUploadLog.class) == 0, 5000);
    }

    @Test
    public void aFilesLastProgressRunAfterItsSuccessDoesNotHoldTheTaskBack() throws Exception {
        java.io.File photo = java.io.File.createTempFile("answer", ".jpg");
        BatchUploadLog log = new BatchUploadLog(BatchUploadLog.BATCH_UPLOAD_COMMON, UUID.randomUUID().toString());
        log.addFile(photo, "answers/" + photo.getName());
        log.addTask(new RequestParams<String>(TESTING_LOG));
        // Built with an empty CommonLog, so only the counter's own bookkeeping is under test.
        UploadSizeCounter counter = new UploadSizeCounter(log, new CommonLog());
        BatchUploadItem file = counter.getUnSuccessFileTasks().get(0);
        // The file succeeds first, so the progress report that follows it arrives late.
        counter.updateSuccess(file.getId());
        BatchUploadItem answer = counter.getUnSuccessStringTasks().get(0);
        // the progress callback and the success callback each run as their own task
        counter.updateProgress(file.getId(), file.getSize(), file.getSize());
        counter.updateSuccess(answer.getId());
        // Would fail if the late progress report reset the file to unfinished after its success
        // had been recorded.
        assertTrue(counter.isAllSuccess());
    }

    @Test
    public void previousQueueKeepsAFailedUploadAndSendsItAgain() throws Exception {
        // Logs in through the previous version's path, which the ContextMgr log service works
        // with.
        AppWait.loginOld("student01", "123456");
        StubServer server = TestServer.start();
        // Every upload to this action now fails with SERVER_ERROR, so the queued request stays
        // stored after its first try.
        server.getRouter().add(new String[]{"xot.eduportal.example"}, "/client/testingLogV10.action",
                req -> req.fail(Codes.SERVER_ERROR, "服务器忙"));

        String logId = UUID.randomUUID().toString();
        RequestCommon<String> request = new RequestCommon<String>() {
            @Override
            protected void initPostParams(Map<String, String> postParams) {
                super.initPostParams(postParams);
                postParams.put("logid", logId);
                postParams.put("testid", "T-2");
            }

            @Override
            public String hanleResponse(com.up366.common.httpV10.request.ErrInfo errInfo, String response) {
                return response;
            }
        };
        request.setConfigUrl("testingLogV10");
        ILogMgr logMgr = ContextMgr.getService(ILogMgr.class);
        logMgr.addToQuene(new UploadLog(request));
        // Same flag-4 wait as the batch test, read through the older model's row type.
        AppWait.until("upload failed", () -> {
            java.util.List<com.up366.logic.common.logic.log.model.CommonLog> rows = logMgr.getRawTaskList(UploadLog.class);
            return rows.size() == 1 && rows.get(0).getFlag() == 4;
        }, 15000);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.menus_upload_btn).getVisibility());
        // The settings menu shows the number of pending uploads, here the one failed request.
        assertEquals("1", ((TextView) settings.findViewById(R.id.menu_upload_textview1)).getText().toString());

        // Restores the recording handler before restarting the queue, so the retry is stored.
        new LogHandler(server.getStore()).register(server.getRouter());
        logMgr.startQuene();
        AppWait.until("log sent", () -> uploadedLogs().find("logid", logId) != null, 15000);
        AppWait.until("queue empty", () -> logMgr.getTasksNum() == 0, 5000);
        assertNotNull(uploadedLogs().find("logid", logId));
        // Exactly one row, because the failed attempt stored nothing and the retry sent the log
        // only once.
        assertTrue(uploadedLogs().findAll("logid", logId).size() == 1);
    }
}
