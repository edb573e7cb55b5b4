/*
 * A FrameLayout that shows one exercise page of a book chapter in a web view and connects it to
 * audio, recording, video and task-logging helpers. The constructor inflates the layout and
 * creates the register helper. setParams builds the other helpers and the JavaScript bridge for a
 * given page and position, and it can call refresh right away. refresh chooses what to load, puts
 * it in the web view's queue under this position, and enters the page if it is the current one.
 * setParams must come before the lifecycle methods, because they use the objects it creates.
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

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.V6RecordHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.jsinterface.JSInterfaceV6;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.databinding.V6ExerciseViewLayoutBinding;

public class V6ExerciseView extends FrameLayout {

    /**
     * Binding for the inflated layout, which is attached to this view, so the web view and video
     * children live inside it.
     */
    public final V6ExerciseViewLayoutBinding b;

    /**
     * Stays null unless the view was built with a BookStudyActivity. onEnterPage dereferences it,
     * so entering a page needs that host.
     */
    private BookStudyActivity context;

    public BookTaskLogHelper bookTaskLogHelper;

    public V6RegisterHelper registerHelper;

    public V6AudioHelper audioHelper;

    public V6RecordHelper recordHelper;

    public SpeechRecordHelper speechRecordHelper;

    public V6ChapterDataHelper dataHelper;

    private JSInterfaceV6 jsInterface;

    private CatalogPage page;

    /**
     * Key for queued web view loads, and compared with dataHelper.curPosition to tell whether this
     * page is the one on screen.
     */
    private int position;

    public StudyV6Fragment studyFragment;

    // 自定义加载的url，非空时优先于章节页面
    private String url;

    //是否在setParam时自动加载url
    private boolean autoLoadPage = true;

    public V6ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must happen first, because the register helper below needs b.webView.
        b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.v6_exercise_view_layout, this, true);
        if (context instanceof BookStudyActivity) {
            this.context = (BookStudyActivity) context;
        }
        registerHelper = new V6RegisterHelper(b.webView);
        initView();
    }

    public V6ExerciseView(@NonNull Context context) {
        this(context, null);
    }

    public V6ExerciseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        b.video.setVisibility(GONE);
        b.webView.setHasAnim(false);
    }

    /**
     * Each call replaces every helper and the bridge. recordHelper is built before audioHelper
     * because the audio helper is given it.
     */
    public void setParams(V6ChapterDataHelper dataHelper, CatalogPage page, int position, StudyV6Fragment fragment, SpeechRecordHelper speechRecordHelper) {
        this.bookTaskLogHelper = new BookTaskLogHelper(page);
        this.dataHelper = dataHelper;
        this.page = page;
        this.position = position;
        this.studyFragment = fragment;
        this.speechRecordHelper = speechRecordHelper;
        recordHelper = new V6RecordHelper(b.webView, dataHelper, page, speechRecordHelper);
        audioHelper = new V6AudioHelper(b.webView, recordHelper);
        jsInterface = new JSInterfaceV6(context, this, page, position);
        // Call setAutoLoadPage(false) before this to defer loading until refresh is called
        // explicitly.
        if (autoLoadPage) {
            refresh();
        }
    }

    /**
     * Detaches the bridge and queues a blank page at this position, which drops the loaded
     * exercise.
     */
    public void destroy() {
        registerHelper.destroy();
        b.webView.removeJavascriptInterface("jsObj");
        b.webView.loadUrlInQueue("about:blank", position);
    }

    public void onEnterPage() {
        jsInterface.videoHelper.onEnterPage();
        bookTaskLogHelper.onEnterPage();
        b.webView.getWebViewQuene().setPosition(position);
        V6ExerciseView view = this;
        // Posted after 500 ms whether or not the page has finished loading.
        TaskUtils.postMainTaskDelay(500, () -> EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING)));
        if (b.webView.isPageHasLoaded()) {
            // Clears any deferred callback from an earlier call so it cannot fire a second time.
            b.webView.setOnFinishedInterface(null);
            b.webView.callJSMethod("onEnterPage()");
            context.setCurWebView(b.webView);
        } else {
            // Deferred until loading finishes. By then the user may have switched pages, so the
            // page is entered only if this position is still the current one.
            b.webView.setOnFinishedInterface(() -> {
                if (view.dataHelper.curPosition == view.position) {
                    b.webView.callJSMethod("onEnterPage()");
                    context.setCurWebView(b.webView);
                }
            });
        }
    }

    /**
     * Ends task timing, notifies the page script, then tears down video for the page being left.
     */
    public void onPageExchange() {
        bookTaskLogHelper.onStop();
        b.webView.callJSMethod("onPageExchange()");
        jsInterface.videoHelper.onDestroy();
    }

    public void setAutoLoadPage(boolean autoLoadPage) {
        this.autoLoadPage = autoLoadPage;
    }

    @SuppressLint("AddJavascriptInterface")
    public void refresh() {
        boolean isShow = false;
        String path = "about:blank";
        if (dataHelper.hasInit) {
            String html = dataHelper.getPageHtmlPath(page);
            if (FileUtilsUp.isFileExists(html)) {
                path = "file://" + html;
                isShow = true;
            } else {
                Logger.error("TAG - 2018/5/30 - V6ExerciseView - refresh - \u6587\u4ef6\u4e0d\u5b58\u5728:" + html);
            }
        }

        if (!StringUtils.isEmptyOrNull(url)) {
            path = url;
            isShow = true;
        }
        // Removing before adding makes the bridge from the latest setParams replace any earlier
        // one.
        b.webView.removeJavascriptInterface("jsObj");
        b.webView.addJavascriptInterface(jsInterface, "jsObj");
        b.webView.loadUrlInQueue(path, position);
        Logger.info("TAG - 2018/6/7 - V6ExerciseView - refresh - " + path);
        // Only the page on screen is entered. Pages loaded off screen wait for their own
        // onEnterPage call.
        if (dataHelper.curPosition == position && isShow) {
            onEnterPage();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Pauses task timing and video together. onResume reverses both.
     */
    public void onPause() {
        bookTaskLogHelper.onPause();
        jsInterface.videoHelper.onPause();
    }

    public void onResume() {
        bookTaskLogHelper.onResume();
        jsInterface.videoHelper.onResume();
    }

    public boolean isVideoFullScreen() {
        return jsInterface.videoHelper.isVideoFullScreen();
    }

    public void toggleVideoFullScreen() {
        jsInterface.videoHelper.toggleVideoFullScreen();
    }
}
