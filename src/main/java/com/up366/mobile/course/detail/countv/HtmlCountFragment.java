/*
 * Hosts a report page in an AnswerWebView and connects it to the enclosing main fragment.
 * onCreateView builds the web view and registers an HtmlCountJSInterface under the name
 * "jsCountObj". It then loads either a URL queued through loadPage or the bundled report page.
 * Page requests reach the main fragment through the iCallFragment adapter, and lifecycle events
 * are passed into the page as JavaScript calls such as onResume(), onPause() and onPageExchange().
 * setCallMainFragment must be called before the view is created, because initView and every
 * lifecycle hook dereference callMainFragment.
 */
package com.up366.mobile.course.detail.countv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.homework.logic.markservice.util.StringUtil;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.course.detail.BaseCourseFragment;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerWebView;

public class HtmlCountFragment extends BaseCourseFragment {

    @ViewInject(R.id.html_count_web_view)
    public FrameLayout webviewLayout;
    public AnswerWebView webView;
    public HtmlCountJSInterface jsInterface;
    private HtmlCountMainFragment.ICallMainFragment callMainFragment;
    /**
     * Counts resumes so that the first one, which comes with the initial page load, does not send
     * onResume() to the page; onResumeBack uses the same counter.
     */
    private int resumeCount = 0;
    /**
     * URL passed to loadPage before the web view existed; initViewData loads it once the view is
     * built.
     */
    private String loadUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.html_count_content, null);
        ViewUtils.inject(this, view);
        initView();
        initViewData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The counter only advances when jsInterface exists, and it advances even when another
        // fragment is current. On the first pass 0 > 0 is false and the counter becomes 1; each
        // later resume calls onResume() in the page, but only for the fragment the main fragment
        // reports as current.
        if (jsInterface != null && resumeCount++ > 0 && callMainFragment.getCurHtmlFragment() == this) {
            jsInterface.callJSMethod("onResume()");
        }
    }

    @Override
    public void onPause() {
        if (callMainFragment.getCurHtmlFragment() == this) {
            jsInterface.callJSMethod("onPause()");
        }
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // callJSMethod drops this call if the page never finished loading.
        jsInterface.callJSMethod("onPageExchange()");
        super.onDestroy();
    }

    private void initView() {
        // The view is built with the application context and handed to the main fragment before it
        // is attached here.
        this.webView = new AnswerWebView(Up366Application.getGlobalContext());
        this.webView.setHasAnim(false);
        callMainFragment.setContentView(this.webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webviewLayout.removeAllViews();
        webviewLayout.addView(webView);
        // Runs when the page finishes loading: it shows the view hidden by loadHtmlCountPage,
        // closes the progress dialog and tells the page it was entered. jsInterface is assigned
        // below before any load starts, so it is non-null by then.
        webView.setOnFinishedInterface(new AnswerWebView.IOnFinishedInterface() {
            @Override
            public void onFinish() {
                visible(webView);
                iCallFragment.dissmissProgressDialog();
                jsInterface.callJSMethod("onEnterPage()");
            }
        });

        this.jsInterface = new HtmlCountJSInterface(webView, iCallFragment);
        webView.addJavascriptInterface(this.jsInterface, "jsCountObj");
    }

    /**
     * Adapter the JS bridge uses to reach the main fragment; every call is forwarded, and the
     * progress dialog dismissal is posted to the main thread.
     */
    private ICallFragment iCallFragment = new ICallFragment() {
        @Override
        public void dissmissProgressDialog() {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    callMainFragment.dismissProgressDialog();
                }
            });
        }

        @Override
        public void setContentView(AnswerWebView webView) {
            callMainFragment.setContentView(webView);
        }

        @Override
        public void openNewPage(String url) {
            callMainFragment.openNewPage(url);
        }

        @Override
        public void closePage() {
            callMainFragment.closePage();
        }

        @Override
        public void updateTitle(String title, int showMenu) {
            callMainFragment.updateTitle(title, showMenu);
        }

        @Override
        public BookInfo getBookInfo() {
            return callMainFragment.getBookInfo();
        }

        @Override
        public void disableRefresh(boolean disable) {
            // Inverts the flag, so disable true becomes setEnable(false).
            callMainFragment.setEnable(!disable);
        }
    };

    private void initViewData() {
        // A queued URL replaces the bundled report page, and in that case the view is not hidden
        // or given a background color.
        if (!StringUtil.isEmptyOrNull(loadUrl)) {
            webView.loadUrl(loadUrl);
        } else {
            loadHtmlCountPage();
        }
    }

    public void loadHtmlCountPage() {
        webView.setBackgroundColor(0xfff0f0f0);
        // Stays invisible until the finished callback shows it.
        invisible(webView);
        String fileUrl = "file:///android_asset/report/report.html";
        webView.loadUrl(fileUrl);
    }

    public void setCallMainFragment(HtmlCountMainFragment.ICallMainFragment callMainFragment) {
        this.callMainFragment = callMainFragment;
    }

    /**
     * Before onCreateView the web view is null, so the URL is stored for initViewData; only the
     * last stored URL is kept.
     */
    public void loadPage(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            this.loadUrl = url;
        }
    }

    public interface ICallFragment {
        void setContentView(AnswerWebView webView);

        void openNewPage(String url);

        void closePage();

        void updateTitle(String title, int showMenu);

        void dissmissProgressDialog();

        BookInfo getBookInfo();

        void disableRefresh(boolean disable);
    }

    /**
     * Same as onResume but without checking which fragment is current, and it advances the same
     * counter.
     */
    public void onResumeBack() {
        if (jsInterface != null && resumeCount++ > 0) {
            jsInterface.callJSMethod("onResume()");
        }
    }
}
