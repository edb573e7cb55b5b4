/*
 * Shows one page of a V4 chapter in a web view with a JSInterfaceV4 bridge. setParams stores the
 * helpers, creates a task log helper and a bridge for the page, and calls refresh unless
 * auto-loading was switched off. refresh chooses the URL and queues its load. onEnterPage tells
 * the log helper and the page script that this page has become current; when the page is still
 * loading, it waits for the load to finish and checks the data helper's current position still
 * matches.
 */
package com.up366.mobile.book.fragment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.V4ChapterDataHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV4;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.databinding.V4ExerciseViewLayoutBinding;

public class V4ExerciseView extends FrameLayout {
    private JSInterfaceV4 jsInterface;
    public StudyV4Fragment studyFragment;
    private CatalogPage page;
    public BookTaskLogHelper bookTaskLogHelper;
    public V4ChapterDataHelper dataHelper;
    private BookStudyActivity context;
    private int position;
    private String url;
    public final V4ExerciseViewLayoutBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v4_exercise_view_layout, this, true);
    private boolean autoLoadPage = true;
    public SpeechRecordHelper speechRecordHelper;

    public V4ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context stays null for any other host, and onEnterPage calls setCurWebView on it.
        if (context instanceof BookStudyActivity) {
            this.context = (BookStudyActivity) context;
        }
        initView();
    }

    public V4ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V4ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        binding.video.setVisibility(GONE);
    }

    public void setParams(V4ChapterDataHelper dataHelper, CatalogPage page, int position, StudyV4Fragment studyFragment, SpeechRecordHelper speechRecordHelper) {
        this.bookTaskLogHelper = new BookTaskLogHelper(page);
        this.dataHelper = dataHelper;
        this.page = page;
        this.position = position;
        this.studyFragment = studyFragment;
        this.speechRecordHelper = speechRecordHelper;
        // A new bridge is built on every setParams call and is attached to the web view in
        // refresh.
        jsInterface = new JSInterfaceV4(this.context, this, page, position);
        // Calling setAutoLoadPage(false) before setParams defers loading until refresh is called
        // directly.
        if (autoLoadPage) {
            refresh();
        }
    }

    public void destroy() {
        binding.webView.removeJavascriptInterface("jsObj");
        // The blank page goes through the same load queue, under this page's position, as the real
        // page.
        binding.webView.loadUrlInQueue("about:blank", position);
    }

    public void onEnterPage() {
        bookTaskLogHelper.onEnterPage();
        binding.webView.getWebViewQuene().setPosition(position);
        if (binding.webView.isPageHasLoaded()) {
            // Any pending load-finished callback is cleared so onEnterPage() is not called a
            // second time when a load completes.
            binding.webView.setOnFinishedInterface(null);
            binding.webView.callJSMethod("onEnterPage()");
            context.setCurWebView(binding.webView);
        } else {
            binding.webView.setOnFinishedInterface(() -> {
                // The user may have swiped away before the load finished, so the script is
                // notified only if this is still the current position.
                if (this.dataHelper.curPosition == position) {
                    binding.webView.callJSMethod("onEnterPage()");
                    context.setCurWebView(binding.webView);
                }
            });
        }
    }

    public void setAutoLoadPage(boolean autoLoadPage) {
        this.autoLoadPage = autoLoadPage;
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public void refresh() {
        String tmpUrl = "about:blank";
        // The local HTML file is used only when the data helper has been initialised and the file
        // exists; otherwise about:blank is used and a missing file is logged.
        if (dataHelper.hasInit) {
            final String path = dataHelper.getPageHtmlPath(page);
            if (FileUtilsUp.isFileExists(path))
                tmpUrl = "file://" + path;
            else {
                Logger.error("TAG - 2018/5/30 - V4ExerciseView - refresh - 文件不存在:" + path);
            }
        }
        // A non-empty URL set through setUrl takes precedence over the local page.
        final String newUrl = StringUtils.isEmptyOrNull(url) ? tmpUrl : url;
        binding.webView.addJavascriptInterface(jsInterface, "jsObj");
        binding.webView.loadUrlInQueue(newUrl, position);

        // Only the current page is entered immediately; other pages must have onEnterPage called
        // when they become current.
        if (dataHelper.curPosition == position) {
            onEnterPage();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
