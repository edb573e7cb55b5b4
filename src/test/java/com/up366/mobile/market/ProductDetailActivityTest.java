/*
 * Covers the product page and the buying flow against the test server's data store. It checks what
 * the page shows for goods the user does or does not own. It also follows an order created through
 * BuyActivity, payment through Alipay's PayTask and the effect on the user's products, and trying
 * a book not bought in its study pages. Each test starts with the app root path reset and the user
 * logged in, and ends by clearing any forced PayTask result and destroying every activity. The
 * helpers build intents as the market list or a course's book row would, walk to the pay type
 * dialog, wait on a book's catalog, and answer the refusal and mobile-data dialogs met on the way.
 */
package com.up366.mobile.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.AppWait;
import com.up366.mobile.R;
import com.up366.mobile.TestServer;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.StudyV1Fragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.course.CourseTestSupport;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.user.BuyActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.store.DataStore;

/**
 * The current version's product page (its buyers, what the user owns, trying it), buying
 * it, paying through the billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    /**
     * The server's store, read directly to find goods rows and to check the orders and payments
     * the app wrote.
     */
    private static DataStore store;

    @BeforeClass
    public static void server() throws Exception {
        store = TestServer.start().getStore();
    }

    @Before
    public void signIn() throws Exception {
        java.lang.reflect.Field root = AppFileUtils.class.getDeclaredField("appRootPath"); // this test's data folder
        root.setAccessible(true);
        // Setting the static path to null makes it be worked out again for this test rather than
        // reused from an earlier one.
        root.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // a fresh start of the app: the user's products are not on the phone yet
        AppWait.login("student01", "123456");
    }

    @After
    public void unpaidAgain() {
        // Clears any payment result forced by a test, so the next test does not inherit it.
        PayTask.setResultForTest(null);
        AppWait.destroyAll();
    }

    /** The goods as the market list hands them to the product page. */
    private static Intent productIntent(int goodsId) {
        // Takes the goods row from the store and turns it into GoodsInfo through JSON, the same
        // type the market list puts in the goodsInfo extra.
        JSONObject row = store.table("market_goods").find("goodsId", goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("goodsInfo", JSON.parseObject(row.toJSONString(), GoodsInfo.class));
        return intent;
    }

    /** From the product page to the pay type dialog of a new order. */
    private Dialog buyUpToPayment(ProductDetailActivity detail) {
        // The buy button starts BuyActivity, which is built by hand. The wait ends when its pay
        // type dialog, recognised by the Alipay row, is showing.
        detail.findViewById(R.id.buyIt2RL).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        AppWait.start(BuyActivity.class, buy);
        AppWait.until("the pay type dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_zhifubao) != null
                && ShadowDialog.getLatestDialog().isShowing(), 15000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the user's orders whose first goods is 7001; only the first entry of goodsList is
     * looked at.
     */
    private static List<JSONObject> ordersOf7001() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : store.table("orders").findAll("uid", 10001)) {
            if (o.getJSONArray("goodsList").getJSONObject(0).getIntValue("goodsId") == 7001) {
                list.add(o);
            }
        }
        return list;
    }

    /** Hears the user's products fetched. */
    public static class Products {
        /**
         * volatile, so a write made when the event is delivered is seen by the polling check.
         */
        volatile boolean refreshed;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(HasBuyProductRefresh e) {
            refreshed = true;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp") // the book's catalog below its header
    public void buyingCreatesAnOrderThatStaysUnpaidAndTheBookLocked() {
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7001));
        // The loading view turning GONE marks the description as loaded; only then are the buttons
        // in their final state.
        AppWait.until("the description", () -> detail.findViewById(R.id.loading).getVisibility() == View.GONE, 15000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tryIt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.studyIt).getVisibility());
        // Spaces are removed, so the check holds however the price text is spaced.
        assertEquals("购买¥19.90", ((TextView) detail.findViewById(R.id.buyIt2GoodsPrice)).getText().toString().replace(" ", ""));

        // Counting before and after keeps the check valid when earlier tests have already ordered
        // 7001.
        int before = ordersOf7001().size();
        Dialog payType = buyUpToPayment(detail);
        List<JSONObject> orders = ordersOf7001();
        assertEquals(before + 1, orders.size());
        // The newest order is the last one in the store's list; it must keep orderStatus 0 through
        // the failed payment below.
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals(0, order.getIntValue("orderStatus"));

        assertEquals("支付宝支付", ((TextView) payType.findViewById(R.id.pay_dialog_zhifubao).findViewById(R.id.pay_type_item_tv)).getText().toString());
        assertEquals("立即支付", ((TextView) payType.findViewById(R.id.pay_dialog_to_pay_btn)).getText().toString());
        payType.findViewById(R.id.pay_dialog_zhifubao).performClick();
        payType.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        // No result is forced in this test, and the payment must end in the failure toast.
        AppWait.until("the payment's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The latest payment row for this order must name the Alipay channel and keep status 0.
        List<JSONObject> payments = store.table("payments").findAll("orderId", order.getString("orderId"));
        JSONObject payment = payments.get(payments.size() - 1);
        assertEquals("alipay", payment.getString("channel"));
        assertEquals(0, payment.getIntValue("status"));
        assertEquals(0, order.getIntValue("orderStatus"));

        // Registers a listener, asks for the user's products again and waits for the refresh
        // event, so the ownership check below reads fresh data. Unregistering in finally stops the
        // listener outliving the test even on a timeout.
        Products products = new Products();
        EventBusUtilsUp.register(products);
        try {
            Auth.cur().book().fetchMyProducts();
            AppWait.until("the products again", () -> products.refreshed, 15000);
        } finally {
            EventBusUtilsUp.unregister(products);
        }
        // The book behind goods 7001 is B3001, as its files below show; no product info means the
        // failed payment unlocked nothing.
        assertNull(Auth.cur().book().getProductInfo("B3001"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tryIt).getVisibility());

        // trying it opens its free unit only
        detail.findViewById(R.id.tryIt).performClick();
        BookStudyActivity study = AppWait.start(BookStudyActivity.class, shadowOf(detail).getNextStartedActivity());
        View units = catalog(study, "Unit 2 My family");
        // The paid unit is clicked first and must bring the refusal dialog, which is closed before
        // the free unit is clicked.
        CourseTestSupport.clickText(units, "Unit 2 My family");
        paidUnitRefused();
        CourseTestSupport.clickText(units, "Unit 1 Hello");
        // The free unit counts as open once the V6 fragment exists and the unit's first page file
        // has been downloaded.
        AppWait.until("the free unit's page", () -> {
            allowMobileData();
            return study.getFragment(StudyV6Fragment.class) != null
                    && new File(AppFileUtils.getFilpbookDir(), "B3001/B3001U1/1.html").isFile();
        }, 15000);
        assertFalse(study.inChapter);
    }

    @Test
    public void aPaymentReportedDoneDoesNotUnlockWhileTheOrderIsUnpaid() {
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7001));
        Dialog payType = buyUpToPayment(detail);
        // the test's own call: the billing stand-in says paid, the shop's order says otherwise
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}");
        payType.findViewById(R.id.pay_dialog_zhifubao).performClick();
        payType.findViewById(R.id.pay_dialog_to_pay_btn).performClick();
        AppWait.until("the order check", () -> {
            // The latest dialog is looked up on each poll, since dialogs come and go. Only a
            // showing one whose message view holds the unpaid text ends the wait.
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : d.findViewById(R.id.dialog_common_msg);
            return msg != null && d.isShowing() && msg.getText().toString().contains("订单未支付");
        }, 15000);
        assertNull(Auth.cur().book().getProductInfo("B3001"));
    }

    @Test
    public void aProductOwnedForEverShowsStudyAndNoEndOnItsPage() {
        // the page brings the user's products up to date itself
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productIntent(7002));
        // Study appears only after the page's own refresh marks 7002 as owned, so this wait covers
        // that fetch.
        AppWait.until("study", () -> detail.findViewById(R.id.studyIt).getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, detail.findViewById(R.id.tryIt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.buyIt).getVisibility());
        assertEquals("永久有效", ((TextView) detail.findViewById(R.id.remain)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.rePay).getVisibility());
    }

    /** The intent CourseBookItemView builds for a course's book not bought. */
    private static Intent productPageOf(int courseId, String bookId) {
        // Requires the course list to be fetched first. Picks the course's book with the given id,
        // keeping the last match if it is listed twice.
        CourseBookInfo book = null;
        for (CourseBookInfo b : Auth.cur().course().getCourseInfo(courseId).getBooks()) {
            if (bookId.equals(b.getBookId())) {
                book = b;
            }
        }
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("goodsInfo", new GoodsInfo(book)).putExtra("courseId", courseId).putExtra("mFrom", 3);
    }

    /** Waits until the book's catalog shows the unit (answering the mobile-data question); the catalog. */
    static View catalog(BookStudyActivity study, String unit) {
        // Each poll first answers any mobile-data prompt, then requires the chapter fragment and
        // its view to exist before searching for the unit text, so a null view is never searched.
        AppWait.until("the book's units", () -> {
            allowMobileData();
            return study.getFragment(ChapterFragment.class) != null && study.getFragment(ChapterFragment.class).getView() != null
                    && CourseTestSupport.shows(study.getFragment(ChapterFragment.class).getView(), unit);
        }, 15000);
        return study.getFragment(ChapterFragment.class).getView();
    }

    /** Waits for the dialog that refuses a paid unit, and closes it. */
    private static void paidUnitRefused() {
        // The refusal is matched by its text inside a showing dialog, so an older dialog cannot
        // end the wait.
        AppWait.until("the paid unit refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && CourseTestSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收费章节"), 15000);
        // Dismissing it clears the way for the next click and keeps it from matching a later wait.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Answers yes when the download asks first on mobile data. */
    static void allowMobileData() {
        Dialog mobileData = ShadowDialog.getLatestDialog();
        // Acts only when the latest dialog is a showing AlertDialog with the non-Wi-Fi text and
        // otherwise does nothing, so callers can run it on every poll.
        if (mobileData instanceof AlertDialog && mobileData.isShowing()
                && CourseTestSupport.shows(mobileData.getWindow().getDecorView(), "非Wi-Fi网络提示")) {
            ((AlertDialog) mobileData).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * Courses' goods books not bought, from their rows in the course's book list: trying one opens
     * only its free chapters, in the speaking (V6) or the listening (V1) study page.
     */
    @Test
    @Config(qualifiers = "w360dp-h1200dp") // a tall screen: the catalog's header leaves room for one unit at the default size
    public void aCourseBookNotBoughtIsTriedInItsFreeChaptersOnly() {
        // productPageOf reads the course and its books from the fetched list, so the course must
        // be present first.
        Auth.cur().course().fetchCourseList();
        AppWait.until("the course's books", () -> Auth.cur().course().getCourseInfo(521) != null, 15000);
        ProductDetailActivity detail = AppWait.start(ProductDetailActivity.class, productPageOf(521, "bk00000000000002"));
        assertEquals("88人已购", ((TextView) detail.findViewById(R.id.buyCount)).getText().toString());
        // buying it orders this book at its price (the order stays unpaid)
        buyUpToPayment(detail).dismiss();
        List<JSONObject> orders = store.table("orders").findAll("uid", 10001);
        // The user's newest order must carry the book's name and its price, 25.0, compared as a
        // double within 0.001.
        JSONObject ordered = orders.get(orders.size() - 1).getJSONArray("goodsList").getJSONObject(0);
        assertEquals("英语口语 三年级", ordered.getString("goodsName"));
        assertEquals(25.0, ordered.getDoubleValue("money"), 0.001);

        detail.findViewById(R.id.tryIt).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookStudyActivity.class.getName(), next.getComponent().getClassName());
        BookStudyActivity study = AppWait.start(BookStudyActivity.class, next);
        // The V6 book opens in an html chapter fragment. The wait needs that fragment and the
        // fields read below to be set, and unit 2 to be in the chapter list, before the bridge is
        // used.
        AppWait.until("the book's chapters", () -> {
            allowMobileData();
            return study.getFragment(ChapterHtmlFragment.class) != null && study.getFragment(ChapterHtmlFragment.class).curFragment.b != null
                    && study.bookChapterInfo.getChapter("ch02unit0002") != null;
        }, 15000);
        assertFalse(study.book.isHasBuy());
        // The catalog page's jsChapterObj bridge is called directly, with a chapter id and a page
        // id, as the page's own script would.
        ChapterJSInterface page = (ChapterJSInterface) shadowOf(study.getFragment(ChapterHtmlFragment.class).curFragment.b.webView)
                .getJavascriptInterface("jsChapterObj");
        // Unit 2 is paid and must bring the refusal; unit 1 is free and must open the speaking
        // page.
        page.study("ch02unit0002", "pg02unit0002a");
        paidUnitRefused();
        page.study("ch02unit0001", "pg02unit0001a");
        AppWait.until("the free unit's speaking page", () -> study.getFragment(StudyV6Fragment.class) != null, 15000);
        assertFalse(study.inChapter);
        // Every screen is destroyed, so the second book starts on an empty stack and the
        // latest-dialog checks see only its own dialogs.
        AppWait.destroyAll();

        // the listening book of course 531, tried from its product page: its catalog, the paid unit locked
        ProductDetailActivity listen = AppWait.start(ProductDetailActivity.class, productPageOf(531, "bk00000000000032"));
        assertEquals("36人已购", ((TextView) listen.findViewById(R.id.buyCount)).getText().toString());
        listen.findViewById(R.id.tryIt).performClick();
        BookStudyActivity v1 = AppWait.start(BookStudyActivity.class, shadowOf(listen).getNextStartedActivity());
        View catalog = catalog(v1, "Unit 2 Listen");
        assertFalse(v1.book.isHasBuy());
        CourseTestSupport.clickText(catalog, "Unit 2 Listen");
        paidUnitRefused();
        // No listening fragment after the refusal shows that the paid unit opened nothing.
        assertNull(v1.getFragment(StudyV1Fragment.class));
        // the free unit opens in the listening page, showing its first question
        CourseTestSupport.clickText(catalog, "Unit 1 Listen");
        // The listening page counts as open when its question web view has loaded unit 1's first
        // question. The view is looked up again on each poll, since the fragment or its view may
        // not exist yet.
        AppWait.until("the free unit's listening page", () -> {
            allowMobileData();
            StudyV1Fragment listening = v1.getFragment(StudyV1Fragment.class);
            StudyPageWebView question = listening == null || listening.getView() == null ? null
                    : (StudyPageWebView) CourseTestSupport.find(listening.getView(), StudyPageWebView.class);
            return question != null && CourseTestSupport.shows(listening.getView(), "Unit 1 Listen")
                    && shadowOf(question).getLastLoadedUrl() != null
                    && shadowOf(question).getLastLoadedUrl().endsWith("ch32unit0001/questions/q1/question.html");
        }, 15000);
        assertFalse(v1.inChapter);
    }
}
