/*
 * Exercises the older micro-course code (IVCourseMgr, ContextMgr and AuthInfo) against the test
 * server, with native graphics. signIn() readies the device (graphics loaded, Wi-Fi, mounted
 * storage with room), logs in the older way, fetches subjects and returns the course manager.
 * myCourses(), positionOf() and row() then open and search the my-courses list. One test downloads
 * and plays a bought course, opens its handout and checks the visit log sent on leaving. The other
 * likes a course and buys it up to a failed payment, then forges has_buy in the local database and
 * checks the course is still not listed.
 */
package com.up366.mobile.vcourse.coursedetail;

import static com.up366.mobile.vcourse.select.recommend.myorfav.MyCourseOrFavActivityTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.NetworkStatus;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.mine.db.Product;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.IVCourseMgr;
import com.up366.logic.vcourse.logic.VCourseFileUtils;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.mine.user.account.buy.BuyActivity;
import com.up366.mobile.vcourse.select.recommend.CourseAdapter;
import com.up366.mobile.vcourse.select.recommend.myorfav.MyCourseOrFavActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import server.store.Table;

/**
 * The previous version's micro-courses: a bought course's video is fetched from the address the
 * server gives, played on its detail page, and its handout shown; buying sets up its order and is
 * left to the payment, which answers unpaid, and a purchase forged in the local database is
 * refused by the course's purchase check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the device decodes the course's pictures
public class CourseDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @After
    public void finish() {
        // Destroying every activity after each test keeps pages from one test running into the
        // next. The first test also calls this on purpose, to send the visit log.
        AppWait.destroyAll();
    }

    /** The device on Wi-Fi with room on its card, the user signed in, the subjects fetched (as the micro-course home does first). */
    private static IVCourseMgr signIn() {
        // the native graphics (their encoder and decoder, and the class references they keep for
        // buffers and file descriptors) load on the test's thread, before the app's threads decode
        // pictures: looked up first on one of those, a class is not found and the JVM aborts
        Bitmap warm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // A 1×1 ARGB_8888 bitmap holds exactly 4 bytes, so a 4-byte buffer takes its one pixel.
        // The copy, compress and decode calls each load a different native path.
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        warm.compress(Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as active, and NetworkStatus.detect then reads it, so
        // the app sees Wi-Fi when it fetches courses.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkStatus.detect(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks in total, free and available for the external storage folder, so
        // free-space checks find room for downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // signed in once the user's own data (and database) is in place
        AppWait.loginOld("student01", "123456");
        // The log-in returns before the user's data is ready, so the test waits until AuthInfo
        // reports uid 10001.
        AppWait.until("the user's data", () -> AuthInfo.getUID() == 10001, 15000);
        IVCourseMgr courses = ContextMgr.getService(IVCourseMgr.class);
        courses.getAllInfoOfSubjectsFromWeb();
        // Subject fetching is asynchronous, so the test waits until the two subjects are in the
        // local store.
        AppWait.until("the subjects", () -> courses.getDictOfSubjectFromLocal().size() == 2, 15000);
        return courses;
    }

    private static MyCourseOrFavActivity myCourses() {
        return AppWait.start(MyCourseOrFavActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCourseOrFavActivity.class)
                .putExtra("type", MyCourseOrFavActivity.FROM_MY_COURSE));
    }

    /** The list's position of the course (-1 when not listed). */
    private static int positionOf(ListView list, String id) {
        // The adapter's items are scanned, not the views, so a course scrolled out of sight is
        // still found. Items that are not VCourseInfo are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof VCourseInfo && id.equals(((VCourseInfo) o).getUclassId())) {
                return i;
            }
        }
        return -1;
    }

    /** The course shown in the list's row. */
    private static VCourseInfo row(ListView list, int position) {
        // populateItems lays out the rows, and the child index is the position minus the first
        // visible one: position 5 with row 2 first visible is child 3. The course comes from the
        // row's ViewHolder, as the row has bound it.
        shadowOf(list).populateItems();
        return ((CourseAdapter.ViewHolder) list.getChildAt(position - list.getFirstVisiblePosition()).getTag()).courseInfo;
    }

    @Test
    public void aBoughtCourseIsDownloadedPlayedAndItsHandoutShown() throws Exception {
        signIn();
        MyCourseOrFavActivity mine = myCourses();
        ListView list = mine.findViewById(R.id.course_listView);
        // Pulling down loads the list from the server.
        pullDown(mine);
        AppWait.until("my courses", () -> positionOf(list, "VC1001") >= 0, 15000);
        int at = positionOf(list, "VC1001");
        VCourseInfo course = row(list, at);
        // A download state of 0 means the row has not started downloading; the wait below treats 4
        // as saved.
        assertEquals(0, course.getDownState());

        // not yet on the device: the tap fetches the video from the address the server gives
        shadowOf(list).performItemClick(at);
        assertEquals("加入下载队列中", ShadowToast.getTextOfLatestToast());
        AppWait.until("the video saved", () -> row(list, at).getDownState() == 4, 15000);
        File video = new File(VCourseFileUtils.getDownloadResLocalPath(course));
        // The saved file must be the full 6000 bytes the server serves.
        assertEquals(6000, video.length());

        // now on the device: the tap opens the course's page, which plays the saved video
        shadowOf(list).performItemClick(at);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The page plays a copy of the video at files/tem. ShadowMediaPlayer needs media info for
        // that path (duration 420000 ms, no prepare delay) before the page starts, or preparing
        // fails.
        String played = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tem").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(420000, 0));
        CourseDetailActivity page = AppWait.start(CourseDetailActivity.class, detail);
        assertEquals("分数的加减法", ((TextView) page.findViewById(R.id.cdac_title_text)).getText().toString());
        assertTrue(page.findViewById(R.id.cdac_play_button).getBackground() != null); // the play button's picture before playing
        // the page hands the player its working copy of the saved video; once it can play, the user taps play
        AppWait.until("the video loaded", () -> new File(played).length() == 6000
                && ReflectionHelpers.<Boolean>getField(page, "videoCanPlay"), 15000);
        page.findViewById(R.id.cdac_video_play2).performClick();
        // Playing hides the cover picture (INVISIBLE) and shows the video view.
        AppWait.until("the video playing", () -> page.findViewById(R.id.cdac_picture).getVisibility() == View.INVISIBLE, 15000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cdac_video).getVisibility());

        // the handout (its picture fetched from the file service) opens in the picture explorer
        String handout = VCourseFileUtils.getAttachUrl(course, 2);
        // The explorer's HTML points at the cached file, so the handout picture must be in the
        // disk cache before the button is pressed.
        AppWait.until("the handout's picture", () -> BitmapMgr.getBitmapFileFromDiskCache(handout) != null, 15000);
        page.findViewById(R.id.cdac_view_jiexi_button).performClick();
        Intent explorer = shadowOf(page).getNextStartedActivity();
        assertEquals(ExplorerPictureActivity.class.getName(), explorer.getComponent().getClassName());
        ExplorerPictureActivity pictures = AppWait.start(ExplorerPictureActivity.class, explorer);
        assertEquals("看讲义", ((TextView) pictures.findViewById(R.id.aep_title_text)).getText().toString());
        String html = shadowOf((WebView) pictures.findViewById(R.id.zoom_image_view_web)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message, so a failure shows what was loaded.
        assertTrue(html, html.contains("file:////" + BitmapMgr.getBitmapFilePathFromDiskCache(handout)));

        // leaving the course's page sends the visit, with the one look at the handout
        AppWait.destroyAll();
        Table visits = TestServer.start().getStore().table("vcourse_logs");
        AppWait.until("the visit sent", () -> visits.find("uclassid", "VC1001") != null, 15000);
        // watchAnalysis "1" counts the one opening of the handout on the page.
        assertEquals("1", visits.find("uclassid", "VC1001").getString("watchAnalysis"));
    }

    @Test
    public void buyingGoesToThePaymentAndAForgedPurchaseIsRefused() throws Exception {
        IVCourseMgr courses = signIn();
        // The course detail is fetched asynchronously, then read back from the local store.
        courses.getDetailOfOneCourseFromWeb("VC1002");
        AppWait.until("the course", () -> courses.getCourseByUClassid("VC1002") != null, 15000);
        VCourseInfo course = courses.getCourseByUClassid("VC1002");

        // a course not bought opens on its buying page, whose button leaves it to the payment
        BuyCourseDetailActivity buying = AppWait.start(BuyCourseDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyCourseDetailActivity.class).putExtra("VCourseInfo", course));
        // The price shows in the form ￥6.0 元.
        assertEquals("￥6.0 元", ((TextView) buying.findViewById(R.id.vcourse_price)).getText().toString());
        // liked once: the server counts it; a second tap is refused on the phone
        TextView like = buying.findViewById(R.id.dian_zan);
        // The expected count, one above the course's stored count, is computed before the click
        // changes the view.
        String likes = String.valueOf(course.getLikedCount() + 1);
        like.performClick();
        AppWait.until("the like", () -> likes.equals(like.getText().toString()), 15000);
        // The server records the like in this user's liked array.
        assertTrue(TestServer.start().getStore().table("vcourse_users").find("uid", 10001).getJSONArray("liked").contains("VC1002"));
        like.performClick();
        assertEquals("您已经点过赞!!!", ShadowToast.getTextOfLatestToast());
        buying.findViewById(R.id.vcourse_buy).performClick();
        Intent pay = shadowOf(buying).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), pay.getComponent().getClassName());
        // The buy button hands the payment a Product carrying spid "10" and productId 9102.
        Product product = (Product) pay.getSerializableExtra("product");
        assertEquals("10", product.getSpid());
        assertEquals(9102, product.getProductId());

        // the payment: its order is set up for the course's goods at its price, and paying answers unpaid
        BuyActivity confirm = AppWait.start(BuyActivity.class, pay);
        TextView due = confirm.findViewById(R.id.confirm_buy_should_pay);
        // The order's set-up fills in the amount due, so the test waits for the price shown with
        // two decimals.
        AppWait.until("the order's set-up", () -> due.getText().toString().contains("6.00"), 15000);
        assertEquals("分数的乘法", ((TextView) confirm.findViewById(R.id.confirm_buy_book_name)).getText().toString());
        confirm.findViewById(R.id.cba_pay_btn).performClick();
        AppWait.until("the pay selector", () -> confirm.getFragmentManager().findFragmentByTag("buySelectDialog") != null, 15000);
        // The pay selector is a DialogFragment, found by its tag.
        DialogFragment selector = (DialogFragment) confirm.getFragmentManager().findFragmentByTag("buySelectDialog");
        ((AlertDialog) selector.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();  // Alipay
        AppWait.until("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // A failed payment leaves the course's local hasBuy at 0.
        assertEquals(0, courses.getCourseByUClassid("VC1002").getHasBuy());

        // unpaid, nothing marks it bought; a "bought" written into the local database without the
        // purchase's check value is refused: my courses do not list it
        DbConfig.getDbUtilsByStuId(String.valueOf(AuthInfo.getUID())).getDatabase()
                .execSQL("update vcourse_info set has_buy = 1 where uclass_id = ?", new Object[]{"VC1002"});
        assertEquals(1, courses.getCourseByUClassid("VC1002").getHasBuy());
        MyCourseOrFavActivity mine = myCourses();
        // Idling the main looper lets the list finish loading before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // positionOf gives -1, so the forged purchase is not listed.
        assertEquals(-1, positionOf(mine.findViewById(R.id.course_listView), "VC1002"));
    }
}
