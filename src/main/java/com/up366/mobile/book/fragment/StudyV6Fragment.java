/*
 * Hosts a swipeable run of exercise pages for a book chapter, each shown by a V6ExerciseView from
 * V6ExercisePagerAdapter, and keeps the selected index, the chapter data helper and the saved
 * reading progress in step. The chapter id, page index and allowed index range arrive through
 * setParams or the fragment bundle and are applied by initByArguments, which calls refresh.
 * refresh does nothing until a chapter is known. Page changes go through the ViewPager listener,
 * which notifies the old and new views, re-initialises dataHelper for the new page's chapter and
 * clamps swiping to the range. Pause, resume and back presses are forwarded to the current
 * exercise view.
 */
package com.up366.mobile.book.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V6AnswerViewPager;
import com.up366.mobile.book.fragment.model.V6ExercisePagerAdapter;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.V6ChapterDataHelper;
import com.up366.mobile.book.helper.V6StudyOpenNewPageHelper;
import com.up366.mobile.book.helper.recorder.SpeechRecordHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.BookStudyV6FragmentLayoutBinding;

import java.util.List;

public class StudyV6Fragment extends BaseStudyFragment{

    /**
     * Created in onCreateView and null before that, which is why setParams checks it before
     * touching the pager.
     */
    public BookStudyV6FragmentLayoutBinding b;

    public StudyV6SubFragment curFragment;

    /**
     * The same instance is handed to every page sub-fragment, and its curPosition is kept equal to
     * pageNo.
     */
    public V6ChapterDataHelper dataHelper;

    public V6StudyOpenNewPageHelper openNewPageHelper;

    private V6ExercisePagerAdapter adapter;

    private CatalogChapter info;

    /**
     * Index of the selected page in bookChapterInfo.getPages(); every page change also copies it
     * into dataHelper.curPosition.
     */
    private int pageNo;

    /**
     * Shared with the page sub-fragments and force-stopped on pause and when leaving the screen.
     */
    public SpeechRecordHelper speechRecordHelper;

    /**
     * Two entries from the arguments: range[0] is the lowest and range[1] the highest page index
     * the user may swipe to, both inclusive.
     */
    private int[] range;

    private TreeBookChapter bookChapterInfo;

    public BookStudyActivity context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BookStudyActivity or this cast fails; the chapter tree is
        // read from it.
        context = (BookStudyActivity)getActivity();
        dataHelper = new V6ChapterDataHelper();
        speechRecordHelper = new SpeechRecordHelper(context);
        bookChapterInfo = context.bookChapterInfo;
        openNewPageHelper = new V6StudyOpenNewPageHelper(context, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v6_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Timestamped records under one key show the order in which onCreateView, onViewCreated
        // and setParams run, alongside the page-count report in initView.
        OpLog.record("StudyV6Fragment-initView-crash","onViewCreated():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        // Runs after onCreateView has called initView, so the adapter already exists when refresh
        // is reached.
        initByArguments();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 请求权限期间不处理
        if (PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - StudyV6Fragment - onPause - PermissionUtils.onRequestPermissions");
            return;
        }

        // Audio and recording are stopped for all pages, but only the selected page's view
        // receives onPause.
        CommonAudioHelper.getInstance().pausePlayAll();
        speechRecordHelper.forceStopAll();
        V6ExerciseView view = adapter.getExerciseView(pageNo);
        if (view != null){
            view.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 请求权限期间不处理
        if (PermissionUtils.onRequestPermissions) {
            Logger.info("TAG - 2018/6/11 - StudyV6Fragment - onResume - PermissionUtils.onRequestPermissions");
            return;
        }

        V6ExerciseView view = adapter.getExerciseView(pageNo);
        if (view != null){
            view.onResume();
        }
    }

    private void initView(){
        OpLog.record("StudyV6Fragment-initView-crash","initView():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        List<CatalogPage> pages = context.bookChapterInfo.getPages();
        // On first creation pageNo is still 0 unless setParams ran earlier; if the page list is
        // too short, the size is reported and the title is left blank instead of throwing.
        if (pages.size() > pageNo){
            b.titleBar.setTitle(pages.get(pageNo).obj.getName());
        } else {
            OpLog.report("StudyV6Fragment-initView-crash", "size:" + pages.size() );
            b.titleBar.setTitle("");
        }
        BookInfoStudy bookInfo = bookChapterInfo.getBook();
        final BookInfoStudy info = bookInfo;
        // The question button appears only when the course id is not -1. It sends the chapter and
        // page from the saved book progress, which refresh and each page change point at the shown
        // page.
        if (bookInfo.getCourseId() != -1){
            b.titleBar.binding.rightText.setText("提问");
            b.titleBar.binding.rightText.setVisibility(View.VISIBLE);
            b.titleBar.binding.rightText.setOnClickListener(view -> {
                BookScheduleInfo p = Auth.cur().bookProgress().get(info.getBookId());
                Intent intent = new Intent(StudyV6Fragment.this.getActivity(), QuestionAskActivity.class);
                intent.putExtra("courseId", info.getCourseId());
                intent.putExtra("bookId", info.getBookId());
                intent.putExtra("chapterId", p.getChapterId());
                intent.putExtra("pageId", p.getPageId());
                intent.putExtra("fullName", p.getSchedule());
                StudyV6Fragment.this.startActivity(intent);
            });
        }

        // The pager uses hasRegisterEvent to ask whether the current page's script listens for an
        // event, and onSlideLeft passes a left swipe to that script as EVT_LEFT_SLIDER.
        b.viewPager.setOnSlideLeft(new V6AnswerViewPager.OnSlideLeftInterface() {
            @Override
            public boolean hasRegisterEvent(String eventName) {
                V6ExerciseView view = adapter.getExerciseView(pageNo);
                return view != null && view.registerHelper.hasRegister(eventName);
            }

            @Override
            public void onSlideLeft() {
                V6ExerciseView view = adapter.getExerciseView(pageNo);
                if (view != null){
                    view.registerHelper.callJsEvent("EVT_LEFT_SLIDER");
                    Logger.info("js 已注册左滑事件");
                }
            }
        });
        adapter = new V6ExercisePagerAdapter(context, dataHelper, this, speechRecordHelper);
        b.viewPager.setAdapter(adapter);
        b.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                Logger.debug("onPageChangeListener - " + position);
                // The old view is looked up before pageNo changes and is skipped when the same
                // index is selected again.
                V6ExerciseView oldView = adapter.getExerciseView(pageNo);
                if (oldView != null && pageNo != position){
                    oldView.onPageExchange();
                }
                CommonAudioHelper.getInstance().stopPlayAll();
                pageNo = position;
                dataHelper.curPosition = position;
                checkAndDisableSlide(position);
                // Neighbouring pages can belong to different chapters, so info and dataHelper are
                // rebuilt from the new page's parent chapter on every change.
                CatalogPage cachePage = bookChapterInfo.getPages().get(pageNo);
                StudyV6Fragment.this.info = (CatalogChapter) cachePage.getChapterPPage();
                dataHelper.init(bookInfo, StudyV6Fragment.this.info, range);
                // If that chapter still needs a download or an update, the page is left unloaded
                // and the title and progress are not changed.
                if (isNeedDownloadOrUpdateChapter())
                    return;
                V6ExerciseView view = adapter.getExerciseView(position);
                if (view != null){
                    // A web view still at about:blank has never loaded content, so it gets a full
                    // refresh instead of the enter-page callback.
                    if ("about:blank".equals(view.b.webView.getUrl())){
                        view.refresh();
                    }else {
                        view.onEnterPage();
                    }
                }
                b.titleBar.setTitle(bookChapterInfo.getPages().get(position).obj.getName());

                // 滑动后显示返回按钮
                b.titleBar.showBack(true);

                // Saved last, so progress only moves to pages whose content is present.
                Auth.cur().bookProgress().set(bookChapterInfo.getBook(), cachePage);
            }
        });

        // While no chapter is set this returns at once, and the real load comes later from
        // initByArguments.
        refresh();
    }

    /**
     * Reads chapterId, pageNo and range from the bundle and reloads. Both onViewCreated and
     * setParams call it, so one set of arguments can be applied twice.
     */
    private void initByArguments(){
        OpLog.record("StudyV6Fragment-initView-crash","initByArguments():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        Bundle arguments = getArguments();
        if ( arguments == null || context == null)
            return;

        String chapterId = arguments.getString("chapterId");
        info = context.bookChapterInfo.getChapter(chapterId);
        pageNo = arguments.getInt("pageNo");
        range = arguments.getIntArray("range");

        refresh();
        // The question button stays disabled for one second after each load.
        disable(b.titleBar.binding.rightText);
        TaskUtils.postMainTaskDelay(1000, () -> StudyV6Fragment.this.enable(StudyV6Fragment.this.b.titleBar.binding.rightText));
    }

    public void setParams(CatalogChapter catalogChapter,int pageNo, int[] ranges){
        OpLog.record("StudyV6Fragment-initView-crash","setParams():" + TimeUtils.getCurrentNtpTimeInMillisecond());
        Bundle bundle = new Bundle();
        bundle.putString("chapterId", catalogChapter.obj.getId());
        bundle.putInt("pageNo", pageNo);
        bundle.putIntArray("range", ranges);
        setArguments(bundle);
        initByArguments();
        // Scrolling is switched on only once the binding exists.
        if (b != null && b.viewPager != null)
            b.viewPager.setScrollable(true);
    }

    @Override
    public void refresh(){
        if (context == null || info == null){
            return;
        }
        Auth.cur().bookProgress().set(bookChapterInfo.getBook(), bookChapterInfo.getPages().get(pageNo));
        if (isNeedDownloadOrUpdateChapter())
            return;
        dataHelper.init(bookChapterInfo.getBook(), info, range);
        dataHelper.curPosition = pageNo;
        adapter.notifyDataSetChanged();
        b.viewPager.setCurrentItem(pageNo, false);
        V6ExerciseView view = adapter.getExerciseView(pageNo);
        if (view != null){
            // The web view queue is told which index this view sits at before the view reloads.
            view.b.webView.getWebViewQuene().setPosition(pageNo);
            view.refresh();
        }
        checkAndDisableSlide(pageNo);
        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());
    }

    /**
     * Clamps swiping to range: a right swipe, which moves toward lower indexes, is locked at
     * range[0], and a left swipe is locked at range[1]. For range {3, 7}, index 3 allows only left
     * swipes, 7 only right swipes and 5 both. An index outside the range first moves the pager to
     * the nearest bound.
     */
    private void checkAndDisableSlide(int pageNo){
        if(range[0] > pageNo){
            b.viewPager.setCurrentItem(range[0]);
            b.viewPager.disableRightSlide(true);
        }
        if (range[1] < pageNo){
            b.viewPager.setCurrentItem(range[1]);
            b.viewPager.disableLeftSlide(true);
        }
        if(range[0] == pageNo){
            b.viewPager.disableRightSlide(true);
         }else {
            b.viewPager.disableRightSlide(false);
        }
        if (range[1] == pageNo){
            b.viewPager.disableLeftSlide(true);
        } else {
            b.viewPager.disableLeftSlide(false);
        }
    }

    public boolean isNeedDownloadOrUpdateChapter(){
        // Content nodes are checked directly; any other node is checked through the node returned
        // by getContentPPage().
        ChapterInfo info = this.info.obj;
        if (!this.info.obj.isContent())
            info = this.info.getContentPPage().obj;

        return context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(info);
    }

    public V6ExerciseView getCurrentExerciseView(){
        return adapter.getExerciseView(pageNo);
    }

    @Override
    public boolean onBackPress() {
        // Checks run in priority order and each returns true to consume the press: an opened
        // sub-page, full-screen video, then a script-registered back handler. Only when none
        // applies is the page torn down and false returned, so the back press goes on.
        V6ExerciseView view = adapter.getExerciseView(pageNo);
        // 如果当前页弹出一个新的页面，关闭该页面
        if (openNewPageHelper.closePage()){
            return true;
        }
        // 优先退出视频全屏
        if (view != null && view.isVideoFullScreen()) {
            view.toggleVideoFullScreen();
            return true;
        }
        // 判断是否注册返回按钮事件
        if(view != null && view.registerHelper.hasRegister("EVT_BACKBTN_CLICK")) {
            view.registerHelper.callJsEvent("EVT_BACKBTN_CLICK");
            return true;
        }
        Auth.cur().bookProgress().setCurrentPageId(null);
        if(null != view) {
            view.onPageExchange();
        }
        CommonAudioHelper.getInstance().stopPlayAll();
        speechRecordHelper.forceStopAll();
        // The adapter is destroyed 50 ms later, after this method has returned false.
        TaskUtils.postMainTaskDelay(50, () -> StudyV6Fragment.this.adapter.destroy());
        return false;
    }

    /**
     * These animated moves fire onPageSelected, which applies the range clamp; no bounds check is
     * done here.
     */
    public void gotoNextPage(){
        b.viewPager.setCurrentItem(pageNo + 1, true);
    }

    public void gotoPrevPage(){
        b.viewPager.setCurrentItem(pageNo - 1, true);
    }

    /**
     * Only pageId selects the target, and when no page matches, nothing happens.
     */
    public void gotoTask(String chapterId, String pageId, int resId){
        CatalogPage page = bookChapterInfo.getPage(pageId);

        if (page != null) {
            b.viewPager.setCurrentItem(page.getPageNo(), true);
        }
    }
}
