/*
 * Hosts a book chapter's exercise pages as web pages in a swipeable pager and turns calls from the
 * page scripts into screen actions. Script calls arrive through the callActivity callbacks. They
 * drive popup pages, fullscreen video, the input panel, titles and navigation. Popups are tracked
 * twice, in newPageStack and in the fragment back stack. Lifecycle, back-press and bus events go
 * to the script that is visible: the top popup if there is one, else the pager page at position
 * page. onCreate runs initData, then initView, then initViewData. initData gets the chapter either
 * at once from WeakRefUtil or later from an async load, which then calls initViewData itself.
 */
package com.up366.mobile.flipbook.gjsbook.exercise;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bus.DownloadEvent;
import com.up366.common.download.DownloadInfo;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.StringUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.PhoneState;
import com.up366.logic.common.event_bus.RefreshFinishTaskNum;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.speech.audio.ISpeechAudioMgr;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.logic.homework.logic.video.IHWVideoMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.DownloadHelper;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.common.utils.AnimUtils;
import com.up366.mobile.course.detail.addimg.util.Bimp;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.AnswerPagerAdapter;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.AnswerViewPager;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerActivityCallJs;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.IAnswerJsCallActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.webview.AnswerJSInterface;
import com.up366.mobile.homework.simiarquestion.ExerciseSimilarQuestionActivity;

import java.util.List;
import java.util.Stack;

@ContentView(R.layout.is_ldx_m_activity_main)
public class AnswerActivity extends BaseFragmentActivity {

    @ViewInject(R.id.is_ldx_m_a_title_text)
    private TextView title;
    @ViewInject(R.id.is_ldx_m_a_viewpager)
    private AnswerViewPager viewPager;
    @ViewInject(R.id.is_ldx_m_a_title_back)
    private View backBtn;
    @ViewInject(R.id.is_course_book_question_btn)
    private View questionBtn;
    @ViewInject(R.id.ilmam_full_video)
    private FrameLayout fullVideoLayout;
    @ViewInject(R.id.titleBar)
    private View titleBar;
    @ViewInject(R.id.islmam_new_page)
    private FrameLayout newPageLayout;
    @ViewInject(R.id.islmam_input)
    private FrameLayout inputLayout;
    private AnswerInputFragment inputFragment;
    private BookData bookData;
    /**
     * Script bridge for each pager position, taken from the adapter. It stays null until
     * initViewData runs, so handlers that run before that check it first.
     */
    private SparseArray<IAnswerActivityCallJs> mapJs;
    /**
     * Chapter pages indexed by pager position; pages.get(page) gives the page being shown.
     */
    private List<CatalogPage> pages;
    private TreeBookChapter treeBookChapter;
    /**
     * Tracks reading progress and study time. While the chapter is still loading it stays null,
     * and onResume and onPause use that to skip all script work.
     */
    BookProgressHelper bpiHelper;
    /**
     * The popup on top, kept equal to newPageStack.peek(), or null when no popup is open.
     */
    private NewPageFragment curNewPageFragment;
    Stack<NewPageFragment> newPageStack = new Stack<>();//栈结构，先进后出
    /**
     * Script of the pager page being shown. It is fetched again from mapJs at many points because
     * the page position changes.
     */
    protected IAnswerActivityCallJs lastPageJs;

    /**
     * Callbacks the page scripts call. The same object is given to the pager adapter and to every
     * popup fragment.
     */
    IAnswerJsCallActivity callActivity = new IAnswerJsCallActivity() {

        @Override
        public void onSubmitTask() {
            // Records progress for the current page and posts a refresh of the finished-task
            // count. Then the chapter's HTML JSON is rebuilt on a background task.
            bpiHelper.setBpi(pages.get(page), bookData.isFromMarket());
            EventBusUtils.post(new RefreshFinishTaskNum());
            if (treeBookChapter != null) {
                TaskUtils.postGlobleTask(new Task() {
                    @Override
                    public void run() throws Exception {
                        treeBookChapter.initHtmlJsonStr();
                    }
                });
            }
        }

        @Override
        public void redownloadChapater(CatalogPage page) {
            DownloadInfo info = page.getContentPPage().obj.getDownloadInfo();
            // Resets the chapter content's download state to 0 and queues it again, then closes
            // because the shown content is being replaced.
            info.setState(0);
            DownloadHelper.addToDownload(AnswerActivity.this, info);
            finish();
        }

        @Override
        public void hideBackBtn(boolean value) {
            backBtn.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void showInput(String type, String inputString, String tipsString) {
            // Null or empty tips become "" before they reach the input panel.
            String tipStr = StringUtils.isEmptyOrNull(tipsString) ? "" : tipsString;
            AnswerActivity.this.showInput(true, type, inputString, tipStr);
        }

        @Override
        public void playResVideo(String VideoPath) {

            // Uses the loaded chapter's book id, so treeBookChapter must already be set when a
            // script asks for a video.
            TreeBookChapter bc = treeBookChapter;
            BookInfo book = bc.getBook();
            Bundle b = new Bundle();
            b.putString("book_id",book.getBookId());
            b.putString("video_src", VideoPath);
            JumperUtils.JumpTo(AnswerActivity.this, AnswerVideoActivity.class, b);
        }

        @Override
        public void onFullScreen(View v) {
            Logger.debug("public void onFullScreen(View v)");
            visible(fullVideoLayout);
            invisible(titleBar);
            // The player view from the script is shown in the full-screen layout. The title bar is
            // hidden and the window goes full screen in landscape.
            fullVideoLayout.addView(v);
            setFullscreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onExitFullScreen(View v) {
            Logger.debug("public void onExitFullScreen(View v)");
            gone(fullVideoLayout);
            visible(titleBar);
            setFullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //打开新页面
        @Override
        public void openNewPage(String url, CatalogPage page) {
            visible(newPageLayout);
            TreeBookChapter bookChapter = treeBookChapter;
            //执行onPause操作
            if (curNewPageFragment != null) {
                curNewPageFragment.jsInterface.getCallJs().onPause();
                curNewPageFragment.jsInterface.getCallJs().callJsMethod("onPause()");
            } else {
                lastPageJs.onPause();
                lastPageJs.callJsMethod("onPause()");
            }
            // The transaction is added to the back stack so closePage can undo it with
            // popBackStack. The previous popup is hidden, not removed, so it can be shown again
            // later with its state.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.addToBackStack("fragmentname");
            ft.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit, R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            if (curNewPageFragment != null)
                ft.hide(curNewPageFragment);//隐藏当前fragment
            curNewPageFragment = new NewPageFragment();//生成新fragment
            newPageStack.push(curNewPageFragment);//将新建fragment入栈
            curNewPageFragment.setPage(page);
            curNewPageFragment.setCallActivity(callActivity);
            ft.add(R.id.islmam_new_page, curNewPageFragment).commitAllowingStateLoss();
            curNewPageFragment.setBookChapter(bookChapter);
            curNewPageFragment.loadPage(url);
        }

        @Override
        public void closePage() {
            //关闭弹页通知JS注册对象
            if (newPageStack.size() > 0) {
                NewPageFragment pageFragment = newPageStack.peek();
                AnswerJSInterface jsInterface = pageFragment.jsInterface;
                if (jsInterface != null && jsInterface.hasRegisterEvent("EVT_BACKBTN_CLICK")) {
                    jsInterface.callRegisterJsEvent("EVT_BACKBTN_CLICK");
                    Logger.info("js 已注册返回事件");
                    return;
                }
            } else {//页内需要判断页面是否已经注册事件
                if (null == mapJs) {
                    return;
                }
                // Refreshed from mapJs, because the pager position may have changed since
                // lastPageJs was last set.
                lastPageJs = mapJs.get(page);
                //页面已注册事件
                if (lastPageJs != null && lastPageJs.hasRegisterEvent("EVT_BACKBTN_CLICK")) {
                    lastPageJs.callRegisterJsEvent("EVT_BACKBTN_CLICK");
                    Logger.info("js 已注册返回事件");
                    return;
                }
            }

            // The fragment back stack and newPageStack must stay in step. Each popup is pushed to
            // both in openNewPage, so each close pops both once. A popup whose script is not set
            // up yet is closed without telling it.
            if (newPageStack.size() > 0) {
                if (curNewPageFragment.jsInterface != null)
                    curNewPageFragment.jsInterface.getCallJs().onStop();
                getSupportFragmentManager().popBackStack();//直接使栈顶全出栈，当前fragment也就被推出了
                newPageStack.pop();//要将出栈的fragment 删除
                if (curNewPageFragment != null && curNewPageFragment.jsInterface != null) {
                    // curNewPageFragment still refers to the popup just popped, so onPageExchange
                    // goes to the page that is closing.
                    curNewPageFragment.jsInterface.callJSMethod("onPageExchange()");
                }
                if (newPageStack.size() > 0) {
                    // Another popup remains. It is shown again, its callbacks are set up again and
                    // its script is resumed.
                    curNewPageFragment = newPageStack.peek();//得到栈顶 fragment
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.show(curNewPageFragment).commitAllowingStateLoss();//显示栈顶 fragment
                    curNewPageFragment.jsInterface.initCallBack();
                    curNewPageFragment.jsInterface.callJSMethod("onResume()");
                } else {//弹页已经关闭
                    curNewPageFragment = null;

                    // onPageExchange goes to the pager script held before. Then the script for the
                    // current position is fetched again and resumed.
                    if (lastPageJs != null) {
                        lastPageJs.callJsMethod("onPageExchange()");
                    }
                    lastPageJs = mapJs.get(page);
                    if (lastPageJs != null) {
                        lastPageJs.initCallBack();
                        lastPageJs.callJsMethod("onResume()");
                    }
                }
            } else {
                // No popup is open and no script took the back action, so back leaves the
                // activity.
                finish();
            }
        }

        @Override
        public void closeAllPage(String psg) {
            AnswerActivity.this.finish();
        }

        @Override
        public void similarQuestion(String questionId, int num) {
            Intent i = new Intent(AnswerActivity.this, ExerciseSimilarQuestionActivity.class);
            // The test data is handed over through WeakRefUtil under a fixed key instead of the
            // intent, so the started activity has to read that same key.
            SimilarQuestionTestData data = new SimilarQuestionTestData();
            data.model = 6;
            data.questionId = questionId;
            data.num = num;
            data.title = "同类题";
            String exerciseId = ExerciseData.generateExerciseId("MODEL_SIMILAR_QUESTION", 6);
            data.d = new ExerciseData();
            data.d.setExerciseId(exerciseId);
            WeakRefUtil.put("ExerciseSimilarActivityTestData", data);
            startActivity(i);
        }

        @Override
        public void gotoNextPage() {
            // No bounds check here. ViewPager clamps the index to the adapter range, so from the
            // last page this stays on the last page.
            viewPager.setCurrentItem(page + 1, true);
        }

        @Override
        public void gotoTask(String info, String pageId, int optType) {
            // Linear search for the first page with a matching id, using its page number as the
            // pager position. If no id matches, it jumps to position 0.
            int pageNo = 0;
            for (CatalogPage p : pages) {
                if (pageId.equals(p.obj.getId())) {
                    pageNo = p.getPageNo();
                    break;
                }
            }
            viewPager.setCurrentItem(pageNo, true);
        }

        @Override
        public void gotoPrevPage() {
            // From position 0 the -1 is clamped to 0 by ViewPager.
            viewPager.setCurrentItem(page - 1, true);
        }

        @Override
        public void enadbledSlide(boolean enable) {
            viewPager.setScrollable(enable);
        }

        @Override
        public void disableSlideDirection(int direction, boolean disable) {
            // Direction 0 toggles left slides. Any other value toggles right slides.
            if (direction == 0x00) {
                viewPager.disableLeftSlide(disable);
            } else {
                viewPager.disableRightSlide(disable);
            }
        }

        @Override
        public void setTitle(String str) {
            title.setText(str);
        }

        @Override
        public TreeBookChapter getTreeBookChapter() {
            return treeBookChapter;
        }
    };
    /**
     * Current pager position. Every callback and lifecycle method reads it to find the page and
     * its script.
     */
    private int page = 0;

    /**
     * Locks sliding at the ends of the allowed range. With pageStart 3 and pageEnd 7, position 3
     * disables right slides only and position 7 disables left slides only. If start equals end,
     * both are disabled.
     */
    private void checkAndDisableSlide(int position) {
        if (bookData.pageStart == position) {
            viewPager.disableRightSlide(true);
        } else {
            viewPager.disableRightSlide(false);
        }

        if (bookData.pageEnd == position) {
            viewPager.disableLeftSlide(true);
        } else {
            viewPager.disableLeftSlide(false);
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        // The old page's script is stopped and told about the change before page and lastPageJs
        // are overwritten. After that the new page's script is started.
        public void onPageSelected(int position) {
            Logger.debug("onPageChangeListener" + " - " + position);
            if (lastPageJs != null) {
                lastPageJs.stopLoading();
                lastPageJs.callJsMethod("onPageExchange()");
                lastPageJs.onStop();
            }
            page = position;
            checkAndDisableSlide(position);
            lastPageJs = mapJs.get(page);

            if (lastPageJs != null) {
                lastPageJs.startLoading();
                lastPageJs.onEnterPage();
            }

            title.setText(pages.get(position).obj.getName());
            // A new page always shows the back button again, even if the previous page's script
            // had hidden it.
            callActivity.hideBackBtn(false);
            bpiHelper.setBpi(pages.get(page), bookData.isFromMarket());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while exercises are open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be injected before initData, which already uses viewPager on the question
        // path.
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        initData();
        initView();
        // On the question path the chapter loads asynchronously, and the load callback calls
        // initViewData instead.
        if (!bookData.isFromQuestion()) {
            initViewData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the study timer, then resumes the top popup's script if there is one, else the
        // current page's script.
        if (bpiHelper != null) {
            bpiHelper.setStudyTime(System.currentTimeMillis());
            if (mapJs.get(page) != null) {
                mapJs.get(page).onResume();
            }
            MobclickAgent.onPageStart(getClass().getSimpleName());
            MobclickAgent.onResume(this);
            if (newPageStack.size() > 0) {
                NewPageFragment pageFragment = newPageStack.peek();
                AnswerJSInterface jsInterface = pageFragment.jsInterface;
                if (jsInterface != null) {
                    jsInterface.initCallBack();
                    jsInterface.callJSMethod("onResume()");
                }
            } else {
                lastPageJs = mapJs.get(page);
                if (lastPageJs != null) {
                    lastPageJs.initCallBack();
                    lastPageJs.callJsMethod("onResume()");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume. It stops timing and pauses the top popup or the current page, calling
        // the JavaScript onPause before the native one.
        if (bpiHelper != null) {
            bpiHelper.setStudyTime(System.currentTimeMillis());
            if (newPageStack.size() > 0) {
                NewPageFragment pageFragment = newPageStack.peek();
                AnswerJSInterface jsInterface = pageFragment.jsInterface;
                if (jsInterface != null) {
                    jsInterface.callJSMethod("onPause()");
                    jsInterface.getCallJs().onPause();
                }
            } else {
                lastPageJs = mapJs.get(page);
                if (lastPageJs != null) {
                    lastPageJs.callJsMethod("onPause()");
                    lastPageJs.onPause();
                }
            }

            MobclickAgent.onPageEnd(getClass().getSimpleName());
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Tells the last page script it is left, saves progress, and stops all speech audio and
        // homework video.
        if (lastPageJs != null) {
            lastPageJs.callJsMethod("onPageExchange()");
        }
        if (bpiHelper != null) {
            bpiHelper.save();
        }
        dismissProgressDialog();
        EventBusUtils.unregister(this);
        ContextMgr.getService(ISpeechAudioMgr.class).stopPlayAll();
        ContextMgr.getService(IHWVideoMgr.class).stopVideo();
        super.onDestroy();
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and keeps every other window flag as it is.
     */
    private void setFullscreen(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initData() {
        // Two ways to get the chapter: an async load for question sources, or an object the caller
        // put in WeakRefUtil.
        bookData = (BookData) getIntent().getSerializableExtra("bookData");
        if (bookData.isFromQuestion()) {
            showProgressDialog();
            // An adapter with no content is set while loading. The real adapter replaces it in
            // initViewData.
            AnswerPagerAdapter adapter = new AnswerPagerAdapter(AnswerActivity.this);
            viewPager.setAdapter(adapter);
             new QuestionBookChapterHelper().loadTreeBookChapter(bookData,new CommonCallBack<TreeBookChapter>() {
                @Override
                public void onResult(int retCode, final TreeBookChapter treeBookChapter) {
                    // On success, retCode 0, the state that initViewData needs is filled in, and
                    // the progress dialog closes one second later. On any other code the activity
                    // closes with a message.
                    if (retCode == 0) {
                        page = bookData.openPage;
                        AnswerActivity.this.treeBookChapter = treeBookChapter;
                        bpiHelper = new BookProgressHelper(treeBookChapter.getBook(), treeBookChapter);
                        pages = treeBookChapter.getPages();
                        initViewData();

                        TaskUtils.postMainTaskDelay(new Task() {
                            @Override
                            public void run() throws Exception {
                                dismissProgressDialog();
                            }
                        }, 1000);
                    } else {
                        showToastMessage("本地没有相关页面");
                        finish();
                    }
                }
            });

        } else {
            Logger.info("pageRange : " + bookData.pageStart + " - " + bookData.pageEnd);
            page = bookData.openPage;
            // If no chapter was put under this key, the activity finishes. initViewData then does
            // nothing because treeBookChapter stays null.
            treeBookChapter = (TreeBookChapter) WeakRefUtil.get("AnswerActivityBookChapter");
            if (treeBookChapter == null) {
                finish();
                Logger.warn("bookChapter is null...");
                return;
            }
            bpiHelper = new BookProgressHelper(treeBookChapter.getBook(), treeBookChapter);
            pages = treeBookChapter.getPages();
        }
    }

    private void initView() {
        title.setText("");
        gone(fullVideoLayout);
        // The ask-a-question button is shown only when the book did not come from the market or
        // from a question.
        if (bookData.isFromMarket() || bookData.isFromQuestion()) {
            questionBtn.setVisibility(View.GONE);
        } else {
            questionBtn.setVisibility(View.VISIBLE);
        }
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                if(AnswerActivity.this.hasFinished){
                    inputFragment = new AnswerInputFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.islmam_input,inputFragment).commitAllowingStateLoss();
                }

            }
        },300);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the input panel, then to fullscreen video, where the page script is
        // asked to handle its fullscreen video, and only then to closePage.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            showInput(false, null, null, null);
        } else if (fullVideoLayout.getVisibility() == View.VISIBLE) {
            lastPageJs = mapJs.get(page);
            if (lastPageJs != null) {
                lastPageJs.fullNewVideoScreen();
            }
            return;
        } else {
            callActivity.closePage();
        }

    }

    /**
     * Showing hands type, tips and url to the input fragment. Hiding sends a non-empty result to
     * the current page's script.
     */
    public void showInput(boolean show, String type, String inputUrl, String tips) {
        if (show) {
            inputLayout.setVisibility(View.VISIBLE);
            AnimUtils.fadeIn(inputLayout);
            inputFragment.show(type, tips, inputUrl);
        } else {
            inputLayout.setVisibility(View.INVISIBLE);
            AnimUtils.fadeOut(inputLayout);
            if (!StringUtils.isEmptyOrNull(inputUrl) && (mapJs.get(page) != null)) {
                // Backslashes are escaped before single quotes so both values fit inside
                // single-quoted JavaScript literals. For example a'b\c becomes a\'b\\c. Escaping
                // quotes first would double the backslash just added.
                String newtype = type.replaceAll("\\\\", "\\\\\\\\");
                newtype = newtype.replaceAll("'", "\\\\'");
                String newinputUrl = inputUrl.replaceAll("\\\\", "\\\\\\\\");
                newinputUrl = newinputUrl.replaceAll("'", "\\\\'");
                mapJs.get(page).callJsMethod(String.format("onInputCallBack('%s','%s')", newtype, newinputUrl));
            }
        }
    }

    private void initViewData() {
        if (treeBookChapter != null) {
            //load pages to webview
            final AnswerPagerAdapter adapter = new AnswerPagerAdapter(this, treeBookChapter, callActivity, bookData);
            mapJs = adapter.getMapJs();
            viewPager.addOnPageChangeListener(onPageChangeListener);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(page, false);
            checkAndDisableSlide(page);
            title.setText(pages.get(page).obj.getName());
            // After 400 ms the script of the opening page is started and its progress recorded,
            // then up to three pages on each side are kept loaded.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    lastPageJs = mapJs.get(page);
                    if (lastPageJs != null) {
                        lastPageJs.startLoading();
                        lastPageJs.onEnterPage();
                        bpiHelper.setBpi(pages.get(page), bookData.isFromMarket());
                    }
                    viewPager.setOffscreenPageLimit(3);
                }
            }, 400);
            // The pager asks first whether the current script registered EVT_LEFT_SLIDER. If it
            // did, the left slide goes to the script as an event.
            viewPager.setOnSlideLeft(new AnswerViewPager.OnSlideLeftInterface() {
                @Override
                public boolean hasRegisterEvent(String evt) {
                    if (lastPageJs == null || !lastPageJs.hasRegisterEvent("EVT_LEFT_SLIDER")) {
                        return false;
                    }
                    return true;
                }

                @Override
                public void onSlideLeft() {
                    lastPageJs.callRegisterJsEvent("EVT_LEFT_SLIDER");
                    Logger.info("js 已注册左滑事件");
                }
            });

        }
    }

    @OnClick({R.id.is_ldx_m_a_title_back, R.id.is_course_book_question_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_ldx_m_a_title_back:
                onBackPressed();
                break;
            case R.id.is_course_book_question_btn:
                // Opens question publishing for the current page with course, book, chapter and
                // page ids. The shared bitmap selection is cleared first, and the book name is
                // followed by the progress in parentheses.
                BookInfo book = treeBookChapter.getBook();
                Bimp.tempSelectBitmap.clear();
                Intent intent = new Intent(this, QuestionPublishActivity.class);
                intent.putExtra("fromType", QuestionPublishActivity.COURSE_FLAG);
                intent.putExtra("courseId", String.valueOf(book.getCourseId()));
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", pages.get(page).getChapterPPage().obj.getId());
                intent.putExtra("pageId", pages.get(page).obj.getId());
                intent.putExtra("name", book.getBookName());
                intent.putExtra("fullName", book.getBookName() + "(" + bpiHelper.getSchedule() + ")");
                startActivity(intent);
                break;
        }
    }

    /**
     * Logging out closes the exercise screen.
     */
    public void onEventMainThread(AuthLogout event) {
        finish();
    }

    public void onEventMainThread(DownloadEvent event) {
        // Download events that come before the pager exists are dropped. Later ones go to the
        // current page's script.
        if (mapJs == null) {
            return;
        }
        lastPageJs = mapJs.get(page);
        if (lastPageJs != null) {
            lastPageJs.onDownloadEventNotify(event);
        }
    }

    public void onEventMainThread(PhoneState phoneState) {
        // State 0 sends onHangUp to the top popup, or, when there is none, to the current page's
        // script. Other states are ignored.
        switch (phoneState.getState()) {
            case 0:
                if (curNewPageFragment != null) {
                    curNewPageFragment.jsInterface.getCallJs().callJsMethod("onHangUp()");
                    return;
                }
                if (lastPageJs != null) {
                    lastPageJs.callJsMethod("onHangUp()");
                }
                break;
            default:
                break;
        }
    }
}
