package com.up366.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;
import com.up366.common.db.DbUtilsExt;
import com.up366.common.digest.HmacSHA1Signature;
import com.up366.common.digest.MD5;
import com.up366.common.download.DownloadInfo;
import com.up366.common.task.SerialTaskExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    /**
     * The first application of the test run fixes where the previous version's http client (built
     * once, with the proxy settings of that moment) sends the placeholder hosts.
     */
    @BeforeClass
    public static void server() throws Exception {
        com.up366.mobile.TestServer.start();
    }

    @Test
    public void passwordsLeaveTheAppAsTheirMd5() {
        assertEquals("fdd13a1557f78824820bf028db0e18d9", MD5.md5Password("123456"));
    }

    @Test
    public void uploadsAreSignedWithHmacSha1InBase64() {
        // RFC 2202 style vector: HMAC-SHA1("key", "The quick brown fox jumps over the lazy dog")
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=",
                HmacSHA1Signature.computeSignature("key", "The quick brown fox jumps over the lazy dog").trim());
    }

    @Test
    public void numbersReadInChinese() {
        assertEquals("十二", StringUtils.covertCHNumber(12));
        assertEquals("二十三", StringUtils.ToCH(23));
        assertTrue(StringUtils.isEmptyOrNull(""));
    }

    @Test
    public void serialExecutorKeepsOrderAndGoesOnAfterAFailingTask() throws Exception {
        SerialTaskExecutor executor = new SerialTaskExecutor("test");
        final List<Integer> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        executor.postDelayed(() -> { ran.add(3); done.countDown(); }, 100);
        executor.post(() -> ran.add(1));
        executor.post(() -> { throw new IllegalStateException("fails"); });
        executor.post(() -> ran.add(2));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[1, 2, 3]", ran.toString());
    }

    @Test
    public void rowsSavedByDbUtilsComeBackThroughFindBySql() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "common_test.db", 1, null);
        DownloadInfo info = new DownloadInfo();
        info.setKey("book-1");
        info.setName("Book one");
        info.setDownloadUrl("http://fs.courseware.example/download/1");
        db.saveOrUpdate(info);
        info.setName("Book one, second edition");
        db.saveOrUpdate(info);

        List<DownloadInfo> rows = DbUtilsExt.findBySql(db, DownloadInfo.class, "select * from download_info");
        assertEquals(1, rows.size());
        assertEquals("Book one, second edition", rows.get(0).getName());
        assertEquals("http://fs.courseware.example/download/1", rows.get(0).getDownloadUrl());
        assertEquals(0, DbUtilsExt.findBySql(db, DownloadInfo.class, "select * from no_such_table").size());
    }
}
