/*
 * Shows a book chapter's catalog pages in a swipeable pager and keeps one page's JavaScript
 * callback active at a time. The chapter comes either from an asynchronous question-book load or
 * from a weak-reference cache, and the `bookData` intent extra decides which. When the user
 * changes page, `curPosition` updates at once, but the active callback is swapped and progress is
 * recorded after a short delay. Pages reach back through `callBack` to move the pager and change
 * the title bar. Lifecycle methods pause or stop shared audio, recording and video, and save
 * reading progress.
 */
package com.up366.mobile.flipbook.speech.pages;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.ChangeScreenEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.ActivityUtil;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.logic.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.BookProgressHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.QuestionBookChapterHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.AnswerPagerAdapter;
import com.up366.mobile.flipbook.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.mobile.flipbook.speech.pages.callback.IWebViewJSCallBack;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechPagerAdapter;
import com.up366.mobile.flipbook.speech.pages.viewpager.SpeechViewPager;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: SpeechAnswerActivity
 * @Description: 口语讲解和习题
 */
@ContentView(R.layout.speech_detail_main)
public class SpeechAnswerActivity extends BaseActivity {
    /**
     * Set true once onCreate passes the main-activity check and false in onDestroy, so other code
     * can test whether an instance is running.
     */
    public static boolean isAlive = false;
    @ViewInject(R.id.sdm_title)
    private TextView title;
    @ViewInject(R.id.sdm_title_left_btn)
    private ImageView leftBtn;
    @ViewInject(R.id.sdm_title_right_btn)
    private ImageView rightBtn;
    @ViewInject(R.id.sdm_title_layout)
    private View titleLayout;
    @ViewInject(R.id.sdm_viewpager)
    private SpeechViewPager viewPager;

    @ViewInject(R.id.sdm_title_left_second_btn)
    private ImageView leftSecBtn;

    private int studentId = 0;
    private int curPosition = 0;
    /**
     * When true the left title button closes the screen; changeLeftBtnState switches it to a menu
     * icon and a placeholder toast.
     */
    private boolean isBackState = true;

    /**
     * Null until the chapter is known; for question books it is only created in the asynchronous
     * load callback, so every use is null-checked.
     */
    BookProgressHelper bpiHelper;

    /**
     * Cleared in onDestroy, which delayed page-switch tasks check before doing anything.
     */
    private List<CatalogPage> pages;

    private SpeechPagerAdapter speechAdapter;

    BookData bookData;

    private TreeBookChapter bookChapter;

    /**
     * Set by pages through showBackToPageBtn; while true the system back key goes to the page
     * instead of closing the activity.
     */
    private boolean backToPage = false;

    /**
     * Callback of the page currently entered; it is replaced 330 ms after each page selection and
     * used by the title buttons, back key and lifecycle methods.
     */
    private IWebViewJSCallBack curJsCallBack = null;

    /**
     * Passed to SpeechPagerAdapter so pages can move the pager, toggle title buttons and set touch
     * regions on the SpeechViewPager.
     */
    private ISpeechActivityCallBack callBack = new ISpeechActivityCallBack() {

        @Override
        public void gotoLastPage() {
            // Stays put on the first page, for example at position 0 nothing happens.
            if (curPosition != 0) {
                viewPager.setCurrentItem(curPosition - 1);
            }
        }

        @Override
        public void gotoNextPage() {
            // With 5 pages, position 4 is the last, so a next request there does nothing.
            if (curPosition != pages.size() - 1) {
                viewPager.setCurrentItem(curPosition + 1);
            }
        }

        @Override
        public void onPageCreate() {
            // Only the first page creation fills this, using the open page's index; later switches
            // are made by the page-change listener.
            if (curJsCallBack == null) {
                curJsCallBack = speechAdapter.getJsCallBack(bookData.openPage);
            }
        }

        @Override
        public void showBackToPageBtn(boolean showFlag) {
            backToPage = showFlag;
            // INVISIBLE keeps the button's space so the title layout does not shift.
            leftSecBtn.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void setSlideRectMap(Map<String, SpeechViewPager.Rect> rectMap) {
            viewPager.setSlidePostion(rectMap);
        }

        @Override
        public void setSlideTopPosition(int top) {
            viewPager.setSlideTopPosition(top);
        }

        @Override
        public void showSetBtn(boolean showFlag) {
            rightBtn.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void setTitle(String title) {
            SpeechAnswerActivity.this.title.setText(title);
        }

        @Override
        public SpeechViewPager getViewPager() {
            return viewPager;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        private String stuUuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();

        @Override
        public void onPageSelected(final int position) {
            Logger.debug("onPageSelected : " + position);
            super.onPageSelected(position);
            // Updated immediately so gotoLastPage and gotoNextPage use the new position even
            // before the delayed switch runs.
            curPosition = position;
            CatalogPage page = pages.get(position);
            title.setText(page.obj.getName());
            callBack.showSetBtn(false);


            // The old page is told it is leaving and stopped before the new callback is fetched
            // and entered. Quick swipes post one task per selection, and each task uses its own
            // position.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // The activity may have been destroyed within the delay.
                    if (pages == null) {
                        return;
                    }
                    Logger.debug("onPageChangeListener - " + position);
                    if (curJsCallBack != null) {
                        curJsCallBack.callJSMethod("onPageExchange()");
                        curJsCallBack.onStop();
                    }
                    curJsCallBack = speechAdapter.getJsCallBack(position);
                    speechAdapter.initCallBack(position);
                    if (curJsCallBack != null) {
                        curJsCallBack.onEnterPage();
                    }
                    // Progress is recorded for the page that was reached.
                    bpiHelper.setBpi(pages.get(position), bookData.isFromMarket());
                }
            }, 330);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the main activity is gone the screen closes without injecting views or loading data.
        if (ActivityUtil.isMainActivityDied()) {
            finish();
        } else {
            // Views must be injected before initData, which sets an adapter on viewPager for
            // question books.
            ViewUtils.inject(this);
            EventBusUtils.register(this);
            isAlive = true;
            initData();
            initView();
            // Question books call initViewData from their load callback instead, once pages exist.
            if (!bookData.isFromQuestion()) {
                initViewData();
            }
        }
    }

    private void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bpiHelper != null) {
            // Marks the start of a study period; onPause records the time again when the screen
            // leaves.
            bpiHelper.setStudyTime(TimeUtils.getCurrentTimeNtpInMillis());
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        if (curJsCallBack != null) {
            // Lets the current page restore its video position after returning.
            curJsCallBack.setVideoPosition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bpiHelper is null while a question book is still loading, so study time is only
        // recorded once it exists.
        if (bpiHelper != null) {
            bpiHelper.setStudyTime(System.currentTimeMillis());
        }
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Media is paused, not stopped, so playback can continue on resume; onDestroy stops it
        // fully.
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();
        ContextMgr.getService(ISpeechRecordMgr.class).stopAllRecord(true);
        ContextMgr.getService(ISpeechMulitVideoMgr.class).pausePlay();
    }

    /**
     * 书籍采用Weak引用方式;
     * 取不到书籍时直接结束Activity
     */
    private void initData() {

        // The intent must carry bookData; every later branch dereferences it.
        bookData = (BookData) getIntent().getSerializableExtra("bookData");

        studentId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();

        // While the chapter loads, a progress dialog shows and the pager holds an
        // AnswerPagerAdapter.
        if (bookData.isFromQuestion()) {
            showProgressDialog();
            AnswerPagerAdapter adapter = new AnswerPagerAdapter(this);
            viewPager.setAdapter(adapter);
            new QuestionBookChapterHelper().loadTreeBookChapter(bookData, new CommonCallBack<TreeBookChapter>() {
                @Override
                public void onResult(int code, TreeBookChapter bookChapter) {
                    // A code of 0 means the chapter loaded; any other code shows a toast and
                    // closes the screen.
                    if (code == 0) {
                        curPosition = bookData.openPage;
                        SpeechAnswerActivity.this.bookChapter = bookChapter;
                        bpiHelper = new BookProgressHelper(bookChapter.getBook(), bookChapter);
                        pages = bookChapter.getPages();
                        initViewData();
                        // The dialog stays up for one more second after the pages are bound.
                        TaskUtils.postMainTaskDelay(new Task() {
                            @Override
                            public void run() throws Exception {
                                dismissProgressDilog();
                            }
                        }, 1000);
                    } else {
                        showToastMessage("本地没有相关页面");
                        finish();
                    }
                }
            });
        } else {
            curPosition = bookData.openPage;
            // The chapter is passed through a weak-reference store, so it may already be gone; in
            // that case the activity finishes.
            bookChapter = (TreeBookChapter) WeakRefUtil.get("SpeechActivityBookChapter");
            if (bookChapter != null) {
                bpiHelper = new BookProgressHelper(bookChapter.getBook(), bookChapter);
                pages = bookChapter.getPages();
            } else {
                // finish does not stop onCreate; initViewData then skips everything because
                // bookChapter is null.
                finish();
                Logger.warn("bookChapter is null...");
            }
        }
    }

    private void initViewData() {
        if (bookChapter != null) {
            speechAdapter = new SpeechPagerAdapter(this, callBack, pages);
            // Registered so the adapter gets bus events; onDestroy unregisters it.
            EventBusUtils.register(speechAdapter);
            viewPager.setAdapter(speechAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // For example, openPage 3 shows pages[3]'s title and jumps the pager there. Because
            // the listener is attached first, a non-zero jump can fire onPageSelected; for page 0
            // onPageCreate supplies curJsCallBack.
            curPosition = bookData.openPage;
            title.setText(pages.get(curPosition).obj.getName());
            viewPager.setCurrentItem(curPosition);
            callBack.showSetBtn(false);
            bpiHelper.setBpi(pages.get(curPosition), bookData.isFromMarket());
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // Neighbour caching is raised to 5 pages only after a second, so the first
                    // load builds fewer pages.
                    viewPager.setOffscreenPageLimit(5);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        //当前页面结束要调用的JS
        if (curJsCallBack != null) {
            // The open page gets the same leave notice as on a page change.
            curJsCallBack.callJSMethod("onPageExchange()");
        }

        isAlive = false;
        if (bpiHelper != null) {
            // Progress is saved only if a chapter was loaded.
            bpiHelper.save();
        }
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        ContextMgr.getService(ISpeechRecordMgr.class).stopAllRecord(true);
        ContextMgr.getService(ISpeechMulitVideoMgr.class).stopVideo();
        //去掉保持亮屏的Flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Cleared before cleanup so pending delayed page-switch tasks return early.
        pages = null;
        if (speechAdapter != null) {
            speechAdapter.cleanUp();
        }
        EventBusUtils.unregister(speechAdapter);
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.sdm_title_left_btn, R.id.sdm_title_right_btn, R.id.sdm_title_left_second_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdm_title_left_btn:
                if (isBackState) {
                    finish();
                } else {
                    showToastMessage("click menu...");
                }
                break;
            case R.id.sdm_title_left_second_btn:
                // Sends the current page back to its earlier view; this button is shown through
                // showBackToPageBtn.
                curJsCallBack.backToPage();
                break;
            case R.id.sdm_title_right_btn:
                // Asks the current page to open its control panel; the button is shown through
                // showSetBtn.
                curJsCallBack.callJSMethod("openControlPanel()");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a page has a back-to-page state, the back key undoes that state instead of
        // leaving.
        if (backToPage) {
            if (curJsCallBack != null) {
                curJsCallBack.backToPage();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 改变按钮的状态，回退按钮（返回按钮），目录按钮
     */
    public void changeLeftBtnState(boolean isBackState) {
        // Updates the flag that onClick reads and swaps the icon to match.
        this.isBackState = isBackState;
        if (isBackState) {
            leftBtn.setImageResource(R.drawable.title_back_pic);
        } else {
            leftBtn.setImageResource(R.drawable.title_menu);
        }
    }

    public void showTitleBar(boolean isShow) {
        // GONE removes the title bar from layout so page content can take its space.
        if (isShow) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 根据事件决定是否保持亮屏
     */
    public void onEventMainThread(ChangeScreenEvent e) {
        // The keep-screen-on flag follows each event; onDestroy clears it in any case.
        if (e.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
