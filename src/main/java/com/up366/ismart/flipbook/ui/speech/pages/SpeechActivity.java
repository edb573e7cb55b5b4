/*
 * Shows the pages shared by SpeechChapterActivity in a swipeable pager and keeps the title bar,
 * saved reading position and reading logs in step with the page on screen. The adapter builds each
 * page and is handed the callback object, through which page content sets slide regions and the
 * title, toggles buttons and moves between pages. The page-change listener retitles at once, then
 * after a short delay tells the previous page's script it is leaving, takes the new page's bridge
 * and saves position to preferences, while a background task submits the old log and opens a new
 * one. onCreate starts the record manager's engine; onPause pauses media; onDestroy submits the
 * last log, notifies the current page and stops every service.
 */
package com.up366.ismart.flipbook.ui.speech.pages;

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
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.ChangeScreenEvent;
import com.up366.ismart.common.logic.log.model.SpeechPageLog;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.utils.ActivityUtil;
import com.up366.ismart.common.utils.PreferenceUtils;
import com.up366.ismart.flipbook.logic.speech.ISpeechMgr;
import com.up366.ismart.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.ismart.flipbook.logic.speech.record.ISpeechRecordMgr;
import com.up366.ismart.flipbook.logic.speech.video.ISpeechMulitVideoMgr;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook.Page;
import com.up366.ismart.flipbook.ui.speech.chapter.SpeechChapterActivity;
import com.up366.ismart.flipbook.ui.speech.pages.callback.ISpeechActivityCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.callback.IWebViewJSCallBack;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechPagerAdapter;
import com.up366.ismart.flipbook.ui.speech.pages.viewpager.SpeechViewPager;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 学科拓展详细页面。
 * 通过SpeechViewPage适配对象 生成每页内容
 */
@ContentView(R.layout.speech_detail_main)
public class SpeechActivity extends BaseActivity {
    @ViewInject(R.id.sdm_title)
    private TextView        title;              //根据当前view page 切换的状态，设置显示当前标题
    @ViewInject(R.id.sdm_title_layout)
    private View            titleLayout;        //title视图
    @ViewInject(R.id.sdm_viewpager)
    private SpeechViewPager viewPager;          //页表中的内容都集成在view page子view中
    @ViewInject(R.id.sdm_title_left_btn)
    private ImageView       leftBtn;            //标题栏上的退出(菜单)图标
    @ViewInject(R.id.sdm_title_left_second_btn)
    private ImageView       leftSecBtn;         //标题栏上的返回图标
    @ViewInject(R.id.sdm_title_right_btn)
    private ImageView       rightBtn;           //标题栏上菜单按钮图标

    /**
     * Same list object as SpeechChapterActivity.pages, set in initData; onDestroy sets it to null
     * so the delayed page task can tell the activity is gone.
     */
    private List<Page>      pages;              //页面列表
    private SpeechPagerAdapter speechAdapter;   //viewpage 适配对象
    private int             studentId =0;       //用户id
    /**
     * Written by initViewData and onPageSelected; gotoNextPage and gotoLastPage step one page from
     * it.
     */
    private int             curPosition = 0;    //当前正在显示页面位置
    /**
     * Changed only through changeLeftBtnState and read by the left title button in onClick.
     */
    private boolean isBackState = true;         //标题栏退出图标状态 true=关闭页面  false=弹出menu

    /**
     * True only between a completed onCreate and onDestroy; stays false when onCreate finishes
     * early because the main activity has died.
     */
    public  static  boolean isAlive = false;
/***************************************************************业务接口变量****************************************************************/
    private boolean         backToPage  = false;        //显示返回目录的标识
    /**
     * Open record for the page being read; initSpeechLog submits it and replaces it on every page
     * selection, and onDestroy submits the last one.
     */
    private SpeechPageLog   log         = null;         //阅读日志 (上报)
    /**
     * Script bridge of the page on screen; null until onPageCreate or the first delayed page
     * switch assigns it.
     */
    private IWebViewJSCallBack curJsCallBack = null;    //当前页面js状态参数对象

    private ISpeechActivityCallBack callBack = new ISpeechActivityCallBack() {
        @Override
        public void setSlideRectMap(Map<String, SpeechViewPager.Rect> rectMap) {
            viewPager.setSlidePostion(rectMap);
        }
        @Override
        public void setSlideTopPosition(int top) {
            viewPager.setSlideTopPosition(top);
        }
        @Override
        public void showBackToPageBtn(boolean showFlag) {
            backToPage = showFlag;
            leftSecBtn.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
        }
        @Override
        public void showSetBtn(boolean showFlag) {
            rightBtn.setVisibility(showFlag ? View.VISIBLE : View.INVISIBLE);
        }
        @Override
        public SpeechViewPager getViewPager() {
            return viewPager;
        }
        @Override
        public void setTitle(String title) {
            SpeechActivity.this.title.setText(title);
        }

        @Override
        public void gotoNextPage() {
            // Bounded by the size of SpeechChapterActivity.pages; with 10 pages, position 9 does
            // nothing and position 8 moves to 9.
            if (curPosition != SpeechChapterActivity.pages.size() - 1) {
                viewPager.setCurrentItem(curPosition + 1);
            }
        }

        @Override
        public void gotoLastPage() {
            if (curPosition != 0) {
                viewPager.setCurrentItem(curPosition - 1);
            }
        }
        @Override
        public void onPageCreate() {
            // Assigns the bridge for the page named by the "curPage" extra only when no page
            // switch has set one yet; later calls leave it unchanged.
            if (curJsCallBack == null) {
                int curPage = getIntent().getIntExtra("curPage", 0);
                curJsCallBack = speechAdapter.getJsCallBack(curPage);
            }
        }
    };

    /**
     * viewpager 滚动页面发生切换的监听对象
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // Read once, when the activity object is constructed, so user info must already be
        // available then.
        private String stuUuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();
        @Override
        public void onPageSelected(final int position) {
            Logger.debug("onPageSelected : " + position);   //记录事件日志
            super.onPageSelected(position);
            curPosition = position;
            final Page page = pages.get(position);          //根据页面位置获取当前页面项
            title.setText(page.dispayName);
            // Hides the right button on every switch; the new page shows it again through
            // showSetBtn when it needs it.
            callBack.showSetBtn(false);
            // 延迟进行数据处理，避免阻塞翻页
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    // The activity may be destroyed within the delay, and onDestroy nulls pages.
                    if (pages == null) {
                        return;
                    }
                    // 翻页之前，页面退出(用js发出信息)
                    if (curJsCallBack != null) {
                        curJsCallBack.callJSMethod("onPageExchange()");
                    }
                    curJsCallBack = speechAdapter.getJsCallBack(position);
                    speechAdapter.initCallBack(position)  ;                                           //初始化当前页面回调
                    // Keys end with studentId so each user keeps their own last page index, last
                    // time in seconds and last page title.
                    PreferenceUtils.putInt("last_speech_page_" + studentId, position);                 //用户最后看的页面位置
                    PreferenceUtils.putInt("last_speech_time_" + studentId, TimeUtils.getCurrentTimeInSeconds()); //用户最后看的时间
                    PreferenceUtils.putString("last_watch_" + studentId, pages.get(position).dispayName);   //用户最后看的页面标题
                }
            }, 330);
            // Runs at once, outside the delayed task, so the log switch does not wait the 330 ms.
            initSpeechLog(page);
        }

        /**
         * 翻页统计信息，上报页面信息
         */
        private void initSpeechLog(final Page page) {
            // Logs are kept only for authorized users; otherwise log is never set and
            // submitSpeechLog does nothing.
            if (ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed()) {
                // On a global task the previous log is submitted before the new one is built,
                // giving one log per page visit.
                TaskUtils.postGlobleTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        // 提交前一次的日志
                        submitSpeechLog();
                        log = new SpeechPageLog();
                        log.setGuid(UUID.randomUUID().toString());                  //日志唯一编号
                        log.setEnterTime(TimeUtils.getCurrentTimeInMillSeconds());  //进入时间
                        log.setBookId(SpeechChapterActivity.book.bookId);           //书籍id
                        log.setPageId(page.id);                                     //当前文章id
                        log.setPageTitle(page.dispayName);                          //当前文章标题
                        log.setStudentUuid(stuUuid);                                //当前用户id
                        // A non-chapter page with a parent id logs that parent as its chapter; a
                        // chapter page, or one without pId, logs its own id. For a section with
                        // pId "c1" the chapter is "c1".
                        if(!page.isChapter && !StringUtils.isEmptyOrNull(page.pId)) {//不为章对象并且存在上级对象，设置上级
                            log.setChapterId(page.pId);
                        }else {
                            log.setChapterId(page.id);
                        }
                   }
                });
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main activity has died, views are not injected, nothing is registered and the
        // engine is not started before finishing.
        if (ActivityUtil.isMainActivityDied()) {
            finish();
        } else {
            ViewUtils.inject(this);
            EventBusUtils.register(this);
            initData();
            initViewData();
            isAlive = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Restores the floating player position when the page comes back to the foreground.
        if(curJsCallBack != null){
            curJsCallBack.setVideoPosition();                                             //设置浮动播放器位置
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Pause only pauses audio and video and stops recording; full stop and engine shutdown
        // wait for onDestroy.
        ContextMgr.getService(ISpeechAudioMgr.class).pausePlayAll();                //暂停原生语音播放
        ContextMgr.getService(ISpeechRecordMgr.class).stopRecord(true);             //终止语音录制
        ContextMgr.getService(ISpeechMulitVideoMgr.class).pausePlay();              //暂停视频播放
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // SpeechChapterActivity.pages must already be loaded, because initViewData indexes it
        // right away.
        pages       = SpeechChapterActivity.pages;
                      //获取章节页面中的pages
        studentId   = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid(); //获取用户
        ContextMgr.getService(ISpeechRecordMgr.class).startEngine();                //启动语音识别引擎
    }

    /**
     * 初始化view数据
     */
    private void initViewData() {
        speechAdapter = new SpeechPagerAdapter(this,callBack);                      //创建View Page适配器对象
        EventBusUtils.register(speechAdapter);                                      //适配器注册消息服务
        viewPager.setAdapter(speechAdapter);                                        //设置适配器
        viewPager.setOnPageChangeListener(pageChangeListener);                      //viewpage 滚动状态监听事件
        // The "curPage" extra defaults to 0 and indexes pages directly, so it must lie within the
        // list.
        curPosition = getIntent().getIntExtra("curPage", 0);                    //获取要显示的页面
        title.setText(pages.get(curPosition).dispayName);                           //设置该页面的标题
        viewPager.setCurrentItem(curPosition);                                      //设置当前页面位置
        callBack.showSetBtn(false);                                                 //禁用显示右侧菜单
        // Saves the opening page like onPageSelected does, but without the last-time key.
        PreferenceUtils.putInt("last_speech_page_" + studentId, curPosition);       //设置当前阅读位置
        PreferenceUtils.putString("last_watch_" + studentId, pages.get(curPosition).dispayName);//设置当前页面标题
        // For the first second the pager keeps its default offscreen count; after that up to five
        // pages on each side stay alive.
        TaskUtils.postMainTaskDelay(new Task() {                                     //延迟设置vp中子页面缓存数量
            @Override
            public void run() throws Exception {
                viewPager.setOffscreenPageLimit(5);
            }
        },1000);
    }

    /**
     * 页面销毁，提交日志并释放资源
     */
    @Override
    protected void onDestroy() {
        // The last log is submitted and the page notified before services stop and pages is
        // cleared.
        submitSpeechLog();                          //提交日志
        // 退出之前，页面退出
        if (curJsCallBack != null) {
            curJsCallBack.callJSMethod("onPageExchange()");
        }
        isAlive = false;
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();                 //音频全部回收
        ContextMgr.getService(ISpeechRecordMgr.class).stopRecord(true);             //结束录制
        ContextMgr.getService(ISpeechRecordMgr.class).endEngine();                  //录制引擎停止
        ContextMgr.getService(ISpeechMulitVideoMgr.class).stopVideo();              //停止视频播放
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets any pending delayed page task return early instead of using the list.
        pages = null;
        if (speechAdapter != null) {
            speechAdapter.cleanUp();
        }
        // The adapter is unregistered after cleanUp, then the activity itself.
        EventBusUtils.unregister(speechAdapter);                                //释放消息
        EventBusUtils.unregister(this);                                         //释放消息
        super.onDestroy();
    }

    /**
     * 控件单击监听器
     */
    @OnClick({R.id.sdm_title_left_btn, R.id.sdm_title_right_btn, R.id.sdm_title_left_second_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdm_title_left_btn:   //图标
                // With isBackState true the activity closes; otherwise only a toast is shown.
                if (isBackState) {
                    finish();
                } else {
                    showToastMessage("click menu...");
                }
                break;
            // Both the second left button and the right button act through the current page's
            // bridge: back to page, or the script's openControlPanel().
            case R.id.sdm_title_left_second_btn:
                curJsCallBack.backToPage();
                break;
            case R.id.sdm_title_right_btn:
                curJsCallBack.callJSMethod("openControlPanel()");
                break;
        }

    }

    /**
     * 处理返回按钮事件
     */
    @Override
    public void onBackPressed() {
        // The back key is passed to the page while it has asked for the back-to-page button; only
        // otherwise does the activity close.
        if (backToPage) {
            if (curJsCallBack != null) {
                curJsCallBack.backToPage();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 切换图标
     */
    public void changeLeftBtnState(boolean isBackState) {
        // Keeps the state for onClick and swaps the icon to match.
        this.isBackState = isBackState;
        if (isBackState) {
            leftBtn.setImageResource(R.drawable.title_back_pic);
        } else {
            leftBtn.setImageResource(R.drawable.title_menu);
        }
    }

    /**
     * 显示隐藏标题栏
     */
    public void showTitleBar(boolean isShow) {
        if (isShow) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交阅读日志
     */
    private void submitSpeechLog() {
        if (log != null) {
            log.setLeaveTime(TimeUtils.getCurrentTimeInMillSeconds());
            // Leave time is in milliseconds, stay time in seconds: enter time is divided by 1000
            // before subtracting, so entering at 1,000,000 ms and leaving at 1,045 s gives 45.
            log.setStayTime((int) (TimeUtils.getCurrentTimeInSeconds() - log.getEnterTime() / 1000));
            ContextMgr.getService(ISpeechMgr.class).submitExpLog(log);
        }
    }
    /**
     * Called on the main thread for each ChangeScreenEvent; onDestroy clears the keep-screen-on
     * flag whatever the last event set.
     */
    public void onEventMainThread(ChangeScreenEvent e) {
        if (e.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
