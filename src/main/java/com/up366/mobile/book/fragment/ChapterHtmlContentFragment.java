/*
 * Child fragment that renders chapter content in a WebView placed inside the parent
 * ChapterHtmlFragment's refresh layout. It reuses the parent's openNewPageHelper, binds V6
 * register and HTTP helpers to the WebView, hides the video view and exposes a ChapterJSInterface
 * as "jsChapterObj". loadPage stores a URL and queues it into the WebView. When loading finishes,
 * the fragment hides the exercise loading indicator, calls the page's onEnterPage() and makes this
 * WebView the activity's current one. refreshData and onResumeBack call JS hooks to bring the page
 * back in step after catalog changes or on returning to an earlier page.
 */
package com.up366.mobile.book.fragment;

import android.annotation.SuppressLint;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.helper.HtmlChapterOpenNewPageHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.databinding.BookHtmlChapterContentFragmentLayoutBinding;

/**
 * 展示章节内容的Fragment
 */
public class ChapterHtmlContentFragment extends BaseFragment {
    /**
     * 所在的学习页面
     */
    private BookStudyActivity context;
    public BookHtmlChapterContentFragmentLayoutBinding b;
    public ChapterHtmlFragment chapterHtmlFragment;
    private int resumeCount;

    private String url;
    public HtmlChapterOpenNewPageHelper openNewPageHelper;
    public V6RegisterHelper registerHelper;
    public V6HttpHelper httpHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
        // The parent must be a ChapterHtmlFragment. Its page-opening helper is shared with this
        // fragment, not created here.
        chapterHtmlFragment = (ChapterHtmlFragment) getParentFragment();
        openNewPageHelper = chapterHtmlFragment.openNewPageHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil
                .inflate(inflater, R.layout.book_html_chapter_content_fragment_layout, container, false);

        initView();
        initViewData();
        return b.getRoot();
    }

    @SuppressLint("AddJavascriptInterface")
    private void initView() {
        if (chapterHtmlFragment == null) {
            return;
        }
        // This WebView becomes the parent refresh layout's content. The callback treats the
        // content as being at its top only when scrollY is 0.
        chapterHtmlFragment.b.refreshLayout.setContentView(b.webView);
        chapterHtmlFragment.b.refreshLayout.setContentPositionCallback(view -> view.getScrollY() == 0);

        // Both helpers are bound to this WebView. refreshData relies on registerHelper to send the
        // refreshed event to the page.
        registerHelper = new V6RegisterHelper(b.webView);
        httpHelper = new V6HttpHelper(b.webView);
        //视频view禁止使用
        b.videoView.setVisibility(View.GONE);
        b.webView.setOnFinishedInterface(() -> {
            //当前页面加载完成的回调
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING));
            // The loading indicator is hidden first, then the page's enter hook runs, and then
            // this WebView is made the activity's current one.
            b.webView.callJSMethod("onEnterPage()");
            context.setCurWebView(b.webView);
        });
        // 设置js的注入对象
        ChapterJSInterface jsInterface = new ChapterJSInterface(context, this);
        b.webView.addJavascriptInterface(jsInterface, "jsChapterObj");
        // A URL passed to loadPage before the view existed is loaded here, because refreshView
        // skipped the load while b was null.
        refreshView();
    }

    private void initViewData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the interface under the same name it was registered with in initView.
        b.webView.removeJavascriptInterface("jsChapterObj");
    }

    public void refreshView() {
        // Before onCreateView, loadPage only stores the URL, and initView loads it later.
        if (b != null) {
            b.webView.loadUrlInQueue(url, 0);
        }
    }

    /**
     * 目录树更新后 刷新页面数据;
     * this method to update the chapter catalog info, including data and view
     */
    public void refreshData() {
        // 更新目录树
        b.webView.callJSMethod("refreshSubCatalog()");
        // The sub catalog is refreshed first, then the data-change hook runs, then
        // EVT_CHAPTER_REFRESHED is sent.
        b.webView.callJSMethod("onCatalogDataChange()");
        // chapter refresh completely
        registerHelper.callJsEvent("EVT_CHAPTER_REFRESHED");
        // Loading is hidden here only for an already loaded page. Otherwise the finish callback in
        // initView hides it.
        if (b.webView.isPageHasLoaded()) {
            EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING));
        }
    }

    /**
     * 加载子目录
     */
    public void loadPage(String url) {
        this.url = url;
        refreshView();
    }

    /**
     * 子目录定位到之前的页面调用
     */
    public void onResumeBack() {
        // Repeats the setup from initView and the load callback, restoring this WebView as the
        // refresh layout's content and as the activity's current WebView. It then refreshes the
        // sub catalog and calls the page's onResume().
        chapterHtmlFragment.b.refreshLayout.setContentView(b.webView);
        b.webView.callJSMethod("refreshSubCatalog()");
        b.webView.callJSMethod("onResume()");
        context.setCurWebView(b.webView);
    }
}
