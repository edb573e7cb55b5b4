/*
 * Shows a chapter's catalog pages as swipeable web pages and tracks which page is open. The
 * BookData from the intent chooses the source: for questions the chapter tree loads asynchronously
 * and the pager is built in the callback, otherwise the tree comes from WeakRefUtil and the pager
 * is built during onCreate. The adapter's mapJs holds one script bridge per live page position.
 * Lifecycle, enter/leave and video-result calls go to the bridge at bookData.openPage, and
 * onPageSelected keeps openPage, the title and the chapter and page ids current for the question
 * button.
 */
package com.up366.mobile.flipbook.ldxbook.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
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
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.AuthLogout;
import com.up366.logic.common.event_bus.LDXVideoResult;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.flipbook.logic.gjsbook.TreeBookChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.course.detail.question.publish.QuestionPublishActivity;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.AnswerVideoActivity;
import com.up366.mobile.flipbook.gjsbook.exercise.QuestionBookChapterHelper;
import com.up366.mobile.flipbook.gjsbook.exercise.viewpager.AnswerPagerAdapter;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.ILDXActivityCallJs;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.ILDXJsCallActivity;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.LDXPagerAdapter;
import com.up366.mobile.flipbook.ldxbook.exercise.viewpager.LDXViewPager;

import java.util.List;

@ContentView(R.layout.ldx_m_activity_main)
public class LDXActivity extends BaseActivity {

    /**
     * Static flag set to true in onCreate.
     */
    public static boolean isAlive = false;

    private TreeBookChapter treeBookChapter;
    private BookData bookData;
    private List<CatalogPage> pages;
    private LDXPagerAdapter adapter;
    /**
     * Same SparseArray instance the adapter fills and empties as pages are created and destroyed,
     * keyed by page position; lookups for positions without a live page return null.
     */
    private SparseArray<ILDXActivityCallJs> mapJs;
    /**
     * Bridge of the page last entered; it submits its enter log when another page is selected or
     * the activity is destroyed.
     */
    protected ILDXActivityCallJs lastPageJs;

    @ViewInject(R.id.ldx_m_a_viewpager)
    private LDXViewPager viewPager;

    @ViewInject(R.id.ldx_m_a_title_back)
    private View backBtn;
    @ViewInject(R.id.ldx_m_a_title_text)
    private TextView title;
    @ViewInject(R.id.is_course_book_question_btn)
    private View questionBtn;

    /**
     * Callbacks that page scripts use to reach this activity.
     */
    ILDXJsCallActivity callActivity = new ILDXJsCallActivity() {
        @Override
        public void playResVideo(String bookId, String chapterId, String videoId) {
            // 播放视频 资源
            Bundle bundle = new Bundle();
            // Only the book and video ids go into the bundle; chapterId is not passed on.
            bundle.putString("book_id", bookId);
            bundle.putString("video_id", videoId);
            JumperUtils.JumpTo(LDXActivity.this, AnswerVideoActivity.class, bundle);
        }

        @Override
        public void hideBackBtn(boolean isHide) {
            // INVISIBLE keeps the button's layout space, so the title does not shift when a page
            // hides it.
            backBtn.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before initData, because the question path sets an adapter on
        // viewPager right away.
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        LDXActivity.isAlive = true;
        initData();
        initView();
        // On the question path initViewData runs later from the load callback, once
        // treeBookChapter is set.
        if (!bookData.isFromQuestion()) {
            initViewData();
        }
    }

    private void initView() {
        if (bookData.isFromCourse()) {
            questionBtn.setVisibility(View.VISIBLE);
        } else {
            questionBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // mapJs is still null until initViewData has run, for example while a question chapter is
        // loading.
        if (mapJs != null && mapJs.get(bookData.openPage) != null) {
            mapJs.get(bookData.openPage).onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapJs != null && mapJs.get(bookData.openPage) != null) {
            mapJs.get(bookData.openPage).onPause();
        }
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // onPageSelected submits the log only for pages being left, so the page still open when
        // the activity ends is logged here.
        if (lastPageJs != null) {
            lastPageJs.submitPageEnterLog();
        }
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // The intent must carry a BookData under "bookData"; without it the next line throws.
        bookData = (BookData) this.getIntent().getSerializableExtra("bookData");
        if (bookData.isFromQuestion()) {
            showProgressDialog();
            // This adapter fills the pager while loading; initViewData replaces it with an
            // LDXPagerAdapter if the load succeeds.
            AnswerPagerAdapter adapter = new AnswerPagerAdapter(this);
            viewPager.setAdapter(adapter);
            new QuestionBookChapterHelper().loadTreeBookChapter(bookData, new CommonCallBack<TreeBookChapter>() {
                @Override
                public void onResult(int code, TreeBookChapter bookChapter) {
                    // Code 0 means the tree loaded; any other code shows a toast, closes the
                    // dialog and finishes the activity.
                    if (code == 0) {
                        treeBookChapter = bookChapter;
                        pages = bookChapter.getPages();
                        initViewData();
                        dismissProgressDilog();
                    } else {
                        showToastMessage("本地没有相关页面");
                        dismissProgressDilog();
                        finish();
                    }
                }
            });
        } else {
            // When no chapter is stored under this key, the activity finishes, and treeBookChapter
            // stays null, so initViewData in onCreate does nothing.
            treeBookChapter = (TreeBookChapter) WeakRefUtil.get("LDXActivityBookChapter");
            if (treeBookChapter != null) {
                pages = treeBookChapter.getPages();
            } else {
                this.finish();
                Logger.warn("bookChapter is null...");
            }
        }
    }

    private void initViewData() {
        if (treeBookChapter != null) {
            adapter = new LDXPagerAdapter(this, treeBookChapter, callActivity);
            // Keeps a reference to the adapter's live map rather than a copy, so later lookups see
            // pages created after this point.
            mapJs = adapter.getMapJs();
            // The listener is added before the adapter and current item are set, so selection
            // changes from setCurrentItem reach onPageSelected.
            viewPager.addOnPageChangeListener(onPageChangeListener);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(bookData.openPage, false);
            // bookData.openPage must be a valid index into pages, or this get throws.
            CatalogPage obj = pages.get(bookData.openPage);
            title.setText(obj.obj.getName());
            bookData.bookName = treeBookChapter.getBook().getBookName();
            bookData.chapterId = obj.getChapterPPage().obj.getId();
            bookData.chapterName = obj.getChapterPPage().obj.getName();
            bookData.pageId = obj.obj.getId();

            title.setText(pages.get(bookData.openPage).obj.getName());
            title.setText(pages.get(bookData.openPage).obj.getName());
            title.setText(pages.get(bookData.openPage).obj.getName());
            // The 400 ms delay gives the pager time to create the opened page, so its bridge is in
            // mapJs. If it is still missing, the page gets no onEnterPage and lastPageJs stays
            // unchanged.
            TaskUtils.postMainTaskDelay(new Task() {
                @Override
                public void run() throws Exception {
                    if (mapJs.get(bookData.openPage) != null) {
                        mapJs.get(bookData.openPage).onEnterPage();
                        lastPageJs = mapJs.get(bookData.openPage);
                        CatalogPage obj = pages.get(bookData.openPage);
                        bookData.chapterId = obj.getChapterPPage().obj.getId();
                        bookData.chapterName = obj.getChapterPPage().obj.getName();
                        bookData.pageId = obj.obj.getId();
                    }
                    // 预渲染
                    viewPager.setOffscreenPageLimit(5);
                }
            }, 400L); // 400ms 延迟执行
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Logger.debug("onPageChangeListener - " + position);
            // The old page is told it is being left (enter log, then onPageExchange() in its
            // script) before openPage moves to the new position.
            if (lastPageJs != null) {
                lastPageJs.submitPageEnterLog();
                lastPageJs.callJsMethod("onPageExchange()");
            }

            bookData.openPage = position;
            // Null when the new position has no bridge in mapJs; each use below checks for that.
            lastPageJs = mapJs.get(bookData.openPage);
            if (lastPageJs != null) {
                lastPageJs.onEnterPage();
            }

            title.setText(pages.get(position).obj.getName());
            CatalogPage obj = pages.get(position);
            // A page with no chapter above it (a root chapter's welcome page) is its own chapter.
            CatalogPage chapter = obj.getChapterPPage() != null ? obj.getChapterPPage() : obj;
            bookData.chapterId = chapter.obj.getId();
            bookData.chapterName = chapter.obj.getName();
            bookData.pageId = obj.obj.getId();
            // Every page change shows the back button again, clearing any hide requested by the
            // previous page's script.
            callActivity.hideBackBtn(false);
        }
    };

    @OnClick({R.id.is_course_book_question_btn, R.id.ldx_m_a_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.is_course_book_question_btn: {
                Intent intent = new Intent(LDXActivity.this, QuestionPublishActivity.class);
                intent.putExtra("fromType", QuestionPublishActivity.COURSE_FLAG);
                // The chapter and page ids here are the ones last set by initViewData, its
                // delayed task or the latest page swipe.
                intent.putExtra("courseId", String.valueOf(bookData.courseId));
                intent.putExtra("bookId", bookData.bookId);
                intent.putExtra("chapterId", bookData.chapterId);
                intent.putExtra("pageId", bookData.pageId);
                intent.putExtra("name", bookData.bookName);
                // With book "B" and chapter "C", fullName is "#B # C".
                intent.putExtra("fullName", "#" + bookData.bookName + " # " + bookData.chapterName);
                startActivity(intent);
                break;
            }
            case R.id.ldx_m_a_title_back:
                finish();
                break;
            default:
                // no action
        }
    }


    /**
     * Logging out closes this screen.
     */
    public void onEventMainThread(AuthLogout e) {
        this.finish();
    }

    /**
     * A finished resource video is reported to the open page's script: video "v1" with time 30
     * runs onResVideoFinised('v1',30).
     */
    public void onEventMainThread(LDXVideoResult e) {
        String videoId = e.getVideoId();
        long time = e.getTime();
        if (mapJs.get(bookData.openPage) != null) {
            mapJs.get(bookData.openPage).callJsMethod("onResVideoFinised('" + videoId + "'," + time + ")");
        }
    }
}
