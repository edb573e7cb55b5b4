/*
 * Hosts one HTML statistics page in a StudyPageWebView inside a CountFragment. onCreate takes the
 * parent's ICallMainFragment, and onCreateView builds the web view, hands it to the parent and
 * attaches a JS bridge named "jsCountObj". It then loads either a URL queued earlier through
 * loadPage or the report page. The page is told about lifecycle changes through JS calls:
 * onEnterPage after loading, onResume and onPause for the current page only, and onPageExchange on
 * destroy. Page actions come back through iCallFragment, which forwards each call to the parent.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;
import com.up366.mobile.databinding.HtmlCountContentBinding;

public class HtmlCountFragment extends BaseFragment {
    public StudyPageWebView webView;
    public HtmlCountJSInterface jsInterface;
    private HtmlCountContentBinding htmlBinding;
    /**
     * Stays null unless the parent fragment is a CountFragment; initView, onPause and onDestroy
     * call into it.
     */
    CountFragment.ICallMainFragment callMainFragment;
    private String loadUrl;
    /**
     * Shared by onResume and onResumeBack; the first resume only increments it, because
     * onEnterPage already marks the first display.
     */
    private int resumeCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getParentFragment() instanceof CountFragment) {
            callMainFragment = ((CountFragment) this.getParentFragment()).iCallMainFragment;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        htmlBinding = DataBindingUtil.inflate(inflater, R.layout.html_count_content, container, false);
        initView();
        initViewData();
        return htmlBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsInterface == null) {
            return;
        }
        // Post-increment: the first call sees 0 and sends nothing. Later resumes notify the page
        // only if the parent reports this fragment as the current one.
        if (resumeCount++ > 0) {
            if (callMainFragment.getCurHtmlFragment() == this) {
                jsInterface.callJSMethod("onResume()");
            }
        }
    }

    @Override
    public void onPause() {
        if (callMainFragment.getCurHtmlFragment() == this) {
            jsInterface.callJSMethod("onPause()");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Sent before super.onDestroy so the page learns it is being left while the bridge still
        // exists.
        jsInterface.callJSMethod("onPageExchange()");
        super.onDestroy();
    }

    private void initView() {
        // Built with the application context, and the same view is handed to the parent before
        // being added to this fragment's container.
        webView = new StudyPageWebView(GB.getCallBack().getApplicationContext());
        webView.setHasAnim(false);
        callMainFragment.setContentView(webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        htmlBinding.countHtmlWebView.removeAllViews();
        htmlBinding.countHtmlWebView.addView(webView);
        HtmlCountFragment fragment = this;
        // Runs after the page finishes loading. It shows the view that loadHtmlCountPage hid,
        // dismisses the parent's progress dialog and only then sends onEnterPage.
        webView.setOnFinishedInterface(() -> {
            fragment.visible(fragment.webView);
            fragment.iCallFragment.dissmissProgressDialog();
            fragment.jsInterface.callJSMethod("onEnterPage()");
        });
        jsInterface = new HtmlCountJSInterface(webView, iCallFragment);
        webView.addJavascriptInterface(jsInterface, "jsCountObj");
    }


    private void initViewData() {
        // A URL stored by loadPage before the view existed takes precedence over the default
        // report page.
        if (!StringUtils.isEmptyOrNull(loadUrl)) {
            webView.loadUrlInQueue(loadUrl, 0);
            return;
        }
        loadHtmlCountPage();
    }

    //加载评价报告页面，存在本地测试版时优先加载测试版
    public void loadHtmlCountPage() {
        // The view stays invisible until the page-finished callback shows it.
        webView.setBackgroundColor(0xfff0f0f0);
        this.invisible(webView);
        String reportPath = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "report");
        if (FileUtilsUp.isFileExists(reportPath)) {
            ToastUtils.show("加载测试版报告页面");
        } else {
            reportPath = "/android_asset/report";
        }
        String loadUrl = "file://" + reportPath + "/report.html";
            webView.loadUrlInQueue(loadUrl, 0);
    }

    public void loadPage(String url) {
        // Before onCreateView the URL is only stored, and initViewData loads it once the view
        // exists.
        if (webView != null) {
            webView.loadUrlInQueue(url, 0);
        } else {
            loadUrl = url;
        }
    }

    public interface ICallFragment {
        void dissmissProgressDialog();

        void setContentView(StudyPageWebView webView);

        void openNewPage(String url);

        void closePage();

        void updateTitle(String title,int type);

        CourseBookInfo getBookInfo();

        void disableRefresh(boolean bool);

        void showLoading(boolean bool);
    }

    /**
     * Bridge callbacks for the page and the load callback. Each method forwards to
     * callMainFragment, so all of them depend on it having been set in onCreate.
     */
    private ICallFragment iCallFragment = new ICallFragment() {
        @Override
        public void dissmissProgressDialog() {
            // Posted to the main task queue so callers on other threads do not touch the dialog
            // directly.
            TaskUtils.postMainTask(() -> {
                callMainFragment.dismissProgressDialog();
            });
        }

        @Override
        public void setContentView(StudyPageWebView webView) {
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
        public void updateTitle(String title,int yRatio)
        {
            callMainFragment.updateTitle(title,yRatio);
        }

        @Override
        public CourseBookInfo getBookInfo() {
            return callMainFragment.getBookInfo();
        }

        @Override
        public void disableRefresh(boolean bool) {
            // Inverted on purpose by the interface's meaning: disableRefresh(true) turns
            // pull-to-refresh off.
            callMainFragment.setEnable(!bool);
        }

        @Override
        public void showLoading(boolean bool) {
            callMainFragment.showLoading(bool);
        }

    };

    // 不检查当前选中的页面，直接向网页发送 onResume()
    public void onResumeBack() {
        if(jsInterface == null){
            return;
        }
        // Shares resumeCount with onResume, so whichever of the two runs first after creation
        // sends nothing.
        if(resumeCount++ > 0) {
            jsInterface.callJSMethod("onResume()");
        }
    }
}
