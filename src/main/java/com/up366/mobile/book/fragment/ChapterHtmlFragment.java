package com.up366.mobile.book.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.helper.HtmlChapterOpenNewPageHelper;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.BookTaskFinishedInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.event.TaskScoreUpdateEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.HtmlBookActivityMainBinding;

public class ChapterHtmlFragment extends BaseFragment  {

    /**
     * Null until onCreateView; refresh checks only context, so it must not run before the view
     * exists.
     */
    public HtmlBookActivityMainBinding b;
    public HtmlChapterOpenNewPageHelper openNewPageHelper;
    /**
     * Created in initView; page loads and every JavaScript call in this class go through it, so it
     * must exist before refresh, onBuySuccess or onMessageEvent run.
     */
    public ChapterHtmlContentFragment curFragment;
    private BookStudyActivity context;
    /**
     * While true, the next refresh reloads the whole page even when not forced.
     */
    boolean isFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires a BookStudyActivity host; its book, bookChapterInfo and path helper
        // are read throughout.
        context = (BookStudyActivity) getActivity();
        openNewPageHelper = new HtmlChapterOpenNewPageHelper(context, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.html_book_activity_main, container, false);
        initView();
        return b.getRoot();
    }

    private void initView() {
        b.titleBar.setTitle(context.book.getBookName());
        curFragment = new ChapterHtmlContentFragment();
        // curFragment is assigned before refresh(true) below calls loadPage on it.
        getChildFragmentManager().beginTransaction().add(R.id.content_html_chapter, curFragment).commitAllowingStateLoss();
        // Pull-down re-fetches the chapter plan and finished tasks for the activity's chapter
        // info.
        b.refreshLayout.setOnPullDownListener(() -> Auth.cur().book().fetchChapterPlanAndFinishedTask(context.bookChapterInfo));

        refresh(true);
    }

    /**
     * Returns true only when neither the page script nor the helper consumed the press, so the
     * caller may leave; false means it was handled here.
     */
    public boolean onBackPressed() {
        //调用js处理back键
        if (curFragment.registerHelper.hasRegister("EVT_BACKBTN_CLICK")) {
            curFragment.registerHelper.callJsEvent("EVT_BACKBTN_CLICK");
            // Once the page has registered for the back event, the script alone decides and the
            // helper is not consulted.
            return false;
        }
        if (openNewPageHelper.closePage()) {
            return false;
        } else {
            //退出活动，把第一次加载设置为true
            isFirstLoad = true;
            return true;
        }
    }

    /**
     * If the catalog file is missing on the first call, the page is still loaded but isFirstLoad
     * stays true, so a later refresh(false) tries a full load again instead of refreshData.
     */
    public void refresh(boolean isForceReloadHtml) {
        if (context == null) {
            return;
        }
        if (isFirstLoad || isForceReloadHtml) {
            b.titleBar.setTitle(context.book.getBookName());
            String catalogPath = context.bookFilePathHelper.getHtmlCatalogPath();
            Logger.debug("html chapter - page path : " + catalogPath);
            if (FileUtilsUp.isFileExists(catalogPath)) {
                isFirstLoad = false;
            }
            String pagePath = "file://" + catalogPath;
            curFragment.loadPage(pagePath);
        } else {
            curFragment.refreshData();
        }
    }

    public void onBuySuccess(int buyId) {
        Logger.info("TAG - 2018/6/7 - ChapterHtmlFragment - onBuySuccess - productId = [" + buyId + "]");
        // The id is formatted into the script call, so 42 becomes onBuySuccess(42).
        curFragment.b.webView.callJSMethod("onBuySuccess(%d)", buyId);
    }


    //接收每个任务执行后的得分，更新目录的提交任务个数。
    public void onMessageEvent(TaskScoreUpdateEvent event) {
        // The record is fetched from the cached task map by task id and changed in place, so the
        // catalog data sees the new score without a reload.
        BookTaskFinishedInfo taskFinishedInfo = (BookTaskFinishedInfo) context.bookChapterInfo.getTaskMap().get(event.getTaskId());
        // A zero add date marks a record never submitted: the first score stamps the add time and
        // chapter id, and later scores keep them.
        if (taskFinishedInfo.getAddDate() == 0) {
            taskFinishedInfo.setAddDate(TimeUtils.getCurrentNtpTimeInMillisecond());
            taskFinishedInfo.setChapterId(event.getChapterId());
        }
        taskFinishedInfo.setScore(event.getScore());
        taskFinishedInfo.setStudyDate(TimeUtils.getCurrentNtpTimeInMillisecond());
        taskFinishedInfo.setPercent(event.getPercent());
        // The progress lookup and catalog rebuild run on a background task; the script call is
        // posted back to the main thread for the web view.
        TaskUtils.postGlobleTask(() -> {
            //获取该书籍进度
            BookScheduleInfo info = Auth.cur().bookProgress().get(context.book.getBookId());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chapterId", info.getChapterId());
            // This is the chapter of the book's stored progress, not necessarily the event's
            // chapter; if it is not found, 0 is sent.
            CatalogChapter pageInfo = context.bookChapterInfo.getChapter(info.getChapterId());

            int taskStudyNum = 0;
            if (pageInfo != null) {
                taskStudyNum = pageInfo.getStudyTaskNum();
            }
            jsonObject.put("taskStudyNum", taskStudyNum);
            //更新任务个数到目录数据里。
            context.bookChapterInfo.init(context.bookChapterInfo.getBook());

            TaskUtils.postMainTask(()->{
                // The update is dropped when the page has not registered for the event.
                if(curFragment.registerHelper.hasRegister("EVT_REFRESH_CHAPTER")){
                    curFragment.registerHelper.callJsEvent("EVT_REFRESH_CHAPTER","(%s)",jsonObject.toString());
                }
            });
        });
    }
}
