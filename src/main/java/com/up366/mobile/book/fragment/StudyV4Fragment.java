/*
 * Shows a chapter's content pages in a ViewPager, one exercise view per catalog page, with pageNo
 * indexing bookChapterInfo's page list. setParams or saved arguments give the starting chapter and
 * page; refresh records progress, checks the lock, free and download rules, then loads the data
 * helper and jumps to pageNo. Swiping to a page runs the same checks for it and notifies its web
 * view. When the book has a course, the title bar gets a question button that opens the question
 * screen with the stored progress.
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

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V4ExercisePagerAdapter;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.helper.V4ChapterDataHelper;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.databinding.BookStudyV4FragmentLayoutBinding;

public class StudyV4Fragment extends BaseStudyFragment {

    public BookStudyV4FragmentLayoutBinding b;
    private V4ExercisePagerAdapter adapter;
    private BookStudyActivity context;
    private V4ChapterDataHelper dataHelper;
    private CatalogChapter info;
    /**
     * Index into bookChapterInfo.getPages() matching adapter positions; it is 0 until arguments
     * are read, so the title set in initView shows the first page.
     */
    private int pageNo;
    /**
     * Read once in onCreate; refresh and the page listener use this reference, while initView's
     * title and initByArguments read context.bookChapterInfo directly.
     */
    private TreeBookChapter bookChapterInfo;
    private BookInfoStudy book;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (BookStudyActivity) getActivity();
        dataHelper = new V4ChapterDataHelper();
        bookChapterInfo = context.bookChapterInfo;
        book = bookChapterInfo.getBook();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        b = DataBindingUtil.inflate(inflater, R.layout.book_study_v4_fragment_layout, container, false);
        initView();
        return b.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initByArguments();
    }

    private void initView() {

        b.titleBar.setTitle(context.bookChapterInfo.getPages().get(pageNo).obj.getName());
        // A course id of -1 leaves the question button off.
        if (book.getCourseId() != -1) {
            b.titleBar.binding.rightText.setText("提问");
            b.titleBar.binding.rightText.setVisibility(View.VISIBLE);
            b.titleBar.binding.rightText.setOnClickListener((v) -> {
                // The extras come from the stored book progress, not from pageNo, so they show
                // whatever the last progress set recorded.
                BookScheduleInfo bookProgressInfo = Auth.cur().bookProgress().get(book.getBookId());
                Intent intent = new Intent(getActivity(), QuestionAskActivity.class);
                intent.putExtra("courseId", book.getCourseId());
                intent.putExtra("bookId", book.getBookId());
                intent.putExtra("chapterId", bookProgressInfo.getChapterId());
                intent.putExtra("pageId", bookProgressInfo.getPageId());
                intent.putExtra("fullName", bookProgressInfo.getSchedule());
                startActivity(intent);
            });
        }

        adapter = new V4ExercisePagerAdapter(context, dataHelper, this);
        b.viewPager.setAdapter(adapter);
        b.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug("onPageChangeListener - " + position);
                V4ExerciseView exerciseView = adapter.getExerciseView(position);
                if (exerciseView != null) {
                    // The newly selected view is told of the page change before this fragment
                    // updates its own state.
                    exerciseView.binding.webView.callJSMethod("onPageExchange()");
                }
                // pageNo and info change before the checks, so a page that is refused still
                // becomes the current position.
                pageNo = position;
                CatalogPage catalogPage = bookChapterInfo.getPages().get(pageNo);
                // The page's parent chapter becomes info, so the lock, free and download checks
                // below apply to the page just swiped to.
                info = (CatalogChapter) catalogPage.getChapterPPage();
                dataHelper.init(book, info);
                b.titleBar.setTitle(bookChapterInfo.getPages().get(position).obj.getName());
                b.titleBar.showBack(true);
                //假如不是免费教材则直接中断后续处理
                if (!checkIsFree()) return;
                //记录当前的进度
                context.bookOpenStudyHelper.curOpen = catalogPage.getContentPPage().getObj();
                //检查是否需要下载或者更新
                if (isNeedDownloadOrUpdateChapter()) return;
                //onEnterPage进入
                if (adapter.getExerciseView(position) != null) {
                    // Only a free, downloaded page reaches here; progress is then recorded after
                    // onEnterPage.
                    adapter.getExerciseView(position).onEnterPage();
                }
                //设置当前的学习进度
                Auth.cur().bookProgress().set(bookChapterInfo.getBook(), bookChapterInfo.getPages().get(pageNo));
            }
        });
        // Returns at once while info is null; initByArguments in onViewCreated refreshes again.
        refresh();
    }

    private void initByArguments() {
        Bundle args = getArguments();
        if (args == null || context == null) {
            return;
        }
        String chapterId = args.getString("chapterId");
        this.info = context.bookChapterInfo.getChapter(chapterId);
        // getInt yields 0 when the key is absent, so a missing page number opens the first page.
        this.pageNo = args.getInt("pageNo");
        refresh();
    }

    /**
     * Fields are set directly and then reloaded by initByArguments, which looks info up again by
     * chapter id.
     */
    public void setParams(CatalogChapter info, int pageNo) {
        this.info = info;
        this.pageNo = pageNo;
        Bundle args = new Bundle();
        args.putString("chapterId", info.obj.getId());
        args.putInt("pageNo", pageNo);
        setArguments(args);
        initByArguments();
    }

    @Override
    public void refresh() {
        // Progress and title are set before the checks, so they update even when the page is then
        // refused.
        if (context == null || info == null) {
            return;
        }
        //设置当前的学习进度
        Auth.cur().bookProgress().set(bookChapterInfo.getBook(), bookChapterInfo.getPages().get(pageNo));
        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());
        //假如不是免费教材则直接中断后续处理
        if (!checkIsFree()) return;
        //检查是否需要下载或者更新
        if (isNeedDownloadOrUpdateChapter()) return;
        dataHelper.init(book, info);
        // The helper's position is kept in step with pageNo before the pager jumps.
        dataHelper.curPosition = pageNo;
        // false jumps without scrolling animation.
        b.viewPager.setCurrentItem(pageNo, false);
        adapter.notifyDataSetChanged();
        // Null when the adapter has no view for this position yet; then only the data helper and
        // pager are updated.
        V4ExerciseView exerciseView = adapter.getExerciseView(pageNo);
        if (exerciseView != null) {
            exerciseView.binding.webView.getWebViewQuene().setPosition(pageNo);
            exerciseView.refresh();
        }
        b.titleBar.setTitle(bookChapterInfo.getPages().get(pageNo).obj.getName());
        adapter.notifyDataSetChanged();
        // Hides the loading indicator 10 ms later through the main-thread queue.
        TaskUtils.postMainTaskDelay(10, () -> EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING)));
    }

    private boolean checkIsFree() {
        // A locked chapter is refused with a dialog before the free check is tried.
        if (info.isInLockChapter()) {
            DialogOk.showDialog("暂未开放教学计划。");
            return false;
        }
        //是否为免费教材（向上查找是否为免费，不过不是则判定为收费教材）
        boolean freeFlag = false;
        // Walks up parent pages from info itself; the first node marked free makes it free.
        // Example: page (paid), chapter (paid), unit (free) gives true; reaching a null parent or
        // a node without obj first gives paid.
        CatalogPage tempPage = info;
        while (tempPage != null && tempPage.obj != null) {
            if (tempPage.obj.isFree()) {
                freeFlag = true;
                break;
            }
            tempPage = tempPage.getpPage();
        }
        if (!freeFlag) {
            DialogOk.showDialog("本章节是收费章节\n您需要购买后才能使用", "确定", (v) -> {
                // The purchase dialog's confirm posts the same HIDE_LOADING event as refresh, then a
                // BACKPRESS event.
                EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.HIDE_LOADING));
                EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.BACKPRESS));
            });
            // After the paid dialog, confirming hides loading and posts a back press to leave the
            // screen.
            return false;
        }
        return true;
    }

    public boolean isNeedDownloadOrUpdateChapter() {
        ChapterInfo contentObj = info.obj;
        // A node that is not content is checked through its content ancestor's download state.
        if (!info.obj.isContent()) {
            contentObj = info.getContentPPage().obj;
        }
        return context.contentDownloadHelper.isNeedDownloadOrUpdateChapter(contentObj);
    }

    @Override
    public boolean onBackPress() {
        // Clears the current page id and destroys the adapter's views, then returns false so the
        // caller continues leaving.
        Auth.cur().bookProgress().setCurrentPageId(null);
        adapter.destroy();
        return false;
    }
}
