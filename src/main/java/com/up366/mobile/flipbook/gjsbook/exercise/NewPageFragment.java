/*
 * Shows one catalog page of a book inside an AnswerWebView that the fragment creates itself and
 * places in the layout's web view container. The owner must call setPage, setBookChapter and
 * setCallActivity before the view is created, because initView hands page and callActivity to the
 * AnswerJSInterface and loadPage does nothing while bookChapter is null. loadPage(String) stores
 * the address and loads it. An http address goes straight to the web view; anything else is
 * treated as a local file path and is checked for existence and purchase first. Download events
 * from the event bus are forwarded to the page's JavaScript.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.log.LogLevel;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.logic.mine.logic.account.buystate.BuyStateUtil;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.flipbook.gjsbook.exercise.video.AnswerVideoView;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerJsCallActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

import java.util.Arrays;

public class NewPageFragment extends BaseFragment {
    private CatalogPage page;
    private TreeBookChapter bookChapter;
    private IAnswerJsCallActivity callActivity;

    @ViewInject(R.id.hbc_web_view)
    public FrameLayout webviewLayout;

    @ViewInject(R.id.hbc_surface_video_content)
    public View videoContent;

    @ViewInject(R.id.hbc_new_video_content)
    public AnswerVideoView videoNew;

    public AnswerWebView webView;
    public AnswerJSInterface jsInterface;

    /**
     * Address or local file path of the page; set only by loadPage(String), and until then
     * loadPage() returns without loading.
     */
    private String loadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first so download events reach onEventMainThread; the matching unregister is
        // in onDestroy.
        EventBusUtils.register(this);    //注册事件
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html_book_content, null);
        // Fills the @ViewInject fields from the inflated view; initView needs webviewLayout,
        // videoContent and videoNew to be set already.
        ViewUtils.inject(this, view);
        initView();
        initViewData();
        return view;
    }

    private void initViewData() {


    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics library times how long the page is
        // visible, keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void initData() {

    }

    private void initView() {
        // Built with the application context, and the container is emptied first so it only ever
        // holds this one web view.
        webView = new AnswerWebView(Up366Application.getGlobalContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webviewLayout.removeAllViews();
        webviewLayout.addView(webView);

        // The bridge receives page and callActivity as they are now, so the setters must run
        // before onCreateView; page scripts reach it under the name jsObj.
        jsInterface = new AnswerJSInterface(page, webView, callActivity, videoContent, videoNew, getActivity());
        webView.addJavascriptInterface(jsInterface, "jsObj");
        jsInterface.getCallJs().startLoading();
        jsInterface.getCallJs().onEnterPage();
        // Loads only if loadPage(String) already supplied an address; otherwise it waits for that
        // call.
        loadPage();
    }

    public void loadPage(String html) {
        loadUrl = html;
        loadPage();
    }

    public void loadPage() {
        // Returns until the chapter, a non-empty address and the web view all exist, so an early
        // call is harmless and a later call completes the load.
        if (bookChapter == null || StringUtil.isEmptyOrNull(loadUrl) || webView == null) {
            return;
        }
        String pageHtml = loadUrl;
        jsInterface.setHtmlPath(pageHtml);
        jsInterface.initCallBack();

        Logger.debug("speech - page path : " + pageHtml);
        // Only addresses beginning with http load remotely; everything else goes through the local
        // file checks.
        if (pageHtml != null && pageHtml.startsWith("http")) {
            webView.loadUrl(pageHtml);
        } else {
            snyLoadHtml(pageHtml);
        }
    }

    private void snyLoadHtml(String pageHtml) {
        if (!FileHelper.isFileExists(pageHtml)) {
            // Spreads the path out with a space after each character for the on-page message, e.g.
            // "a/b" becomes "a / b " with length 2×3=6.
            char[] chars = pageHtml.toCharArray();
            char[] cc = new char[chars.length * 2];
            Arrays.fill(cc, ' ');
            for (int j = 0; j < chars.length; j++)
                cc[j * 2] = chars[j];
            // Only the verbose log level shows the missing path inside the page; other levels show
            // a bundled error page instead.
            if (Logger.LOG_LEVEL != LogLevel.LogLevelVerbose) {
                // A content page whose download state is 4 gets the page asking for a new
                // download; any other state, or no content page, gets the not-downloaded page.
                if (page.getContentPPage() != null && page.getContentPPage().obj.getDownState() == 4) {
                    webView.loadUrl("file:///android_asset/error_need_redown.html");
                } else {
                    webView.loadUrl("file:///android_asset/error_no_down.html");
                }
            } else {
                String html = "<h1 color='0x8888ff'>文件 \"" + String.valueOf(cc) + "\" 不见了</h1>";
                webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
            }
            Logger.info("文件不存在：" + pageHtml);
        } else {
            if (!BuyStateUtil.hasBuy(bookChapter.getBook(), page.getContentPPage().obj)) {
                String html = "<center><h1 style='color:#8888ff;'>本章为收费章节</h1></center>";
                webView.loadDataWithBaseURL("" + Math.random(), html, "text/html", "UTF-8", null);
            } else {
                String fileUrl = "file:///" + pageHtml;

                webView.loadUrl(fileUrl);
            }
        }
    }

    /**
     * 下载事件监听
     *
     * @param downloadEvent
     */
    public void onEventMainThread(DownloadEvent downloadEvent) {
        // Forwards each download event to the page's JavaScript; jsInterface is created in
        // onCreateView, so this relies on the view having been built.
        jsInterface.getCallJs().onDownloadEventNotify(downloadEvent);
    }


    public void setBookChapter(TreeBookChapter bookChapter) {
        this.bookChapter = bookChapter;
    }

    public void setCallActivity(IAnswerJsCallActivity callActivity) {
        this.callActivity = callActivity;
    }

    public void setPage(CatalogPage page) {
        this.page = page;
    }
}
