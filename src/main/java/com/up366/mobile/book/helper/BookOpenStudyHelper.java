/*
 * Decides how a book's catalog entry is opened and routes it to the matching fragment of
 * BookStudyActivity. study resolves the chapter, page and page range, either from its arguments or
 * from the stored progress, and hands them to open. open checks the lock, then checks whether the
 * entry or an ancestor is free, picks the content node and dispatches on book type and chapter
 * type. Normal and speech chapters of book type 1 go on to openDoAnswerActivity, which dispatches
 * on pack type. Each opening branch calls openExercise, then getFragment, then setParams on the
 * returned fragment.
 */
package com.up366.mobile.book.helper;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.StudyV1Fragment;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.TakePhotoHelper;

import java.util.Arrays;

public class BookOpenStudyHelper {
    private final BookStudyActivity context;
    private final BookFilePathHelper bookFilePathHelper;
    private final TreeBookChapter bookChapterInfo;
    private TakePhotoHelper takePhotoHelper;


    /**
     * Unchanged when open stops at the lock or free check. Otherwise it holds catalogPage.obj, or
     * the content parent's chapter info when catalogPage is not content.
     */
    public ChapterInfo curOpen;

    public BookOpenStudyHelper(BookStudyActivity context, TakePhotoHelper takePhotoHelper) {
        this.context = context;
        // The activity's path helper and chapter tree are captured once here, so they must be set
        // on the activity before this helper is built; later replacements are not seen.
        this.bookFilePathHelper = context.bookFilePathHelper;
        this.bookChapterInfo = context.bookChapterInfo;
        this.takePhotoHelper = takePhotoHelper;
    }

    public void open(CatalogPage catalogPage, int pageNoByList, int[] pageRange) {
        Logger.info("TAG - 2018/6/5 - BookOpenStudyHelper - open - catalogPage = [" + catalogPage + "], pageNo = [" + pageNoByList + "], range = [" + Arrays.toString(pageRange) + "]");

        if (catalogPage.isInLockChapter()) {
            DialogOk.showDialog("暂未开放教学计划。");
            return;
        }

        // Walks from the entry up through getpPage: it is free if it or any ancestor reports
        // isFree. The walk ends as not free at the root or at the first node whose obj is null, so
        // a page under a free chapter counts as free.
        boolean isFree = false;
        CatalogPage temp = catalogPage;
        while (temp != null) {
            if (temp.obj == null) {
                break;
            }
            if (temp.obj.isFree()) {
                isFree = true;
                break;
            }
            temp = temp.getpPage();
        }

        if (!isFree) {
            DialogOk.showDialog("本章节是收费章节\n您需要购买后才能使用");
            return;
        }
        // curOpen is assigned before the content check, so it keeps the non-content entry if the
        // toast path returns.
        curOpen = catalogPage.obj;
        if (!curOpen.isContent()) {
            if (catalogPage.getContentPPage() == null) {
                ToastUtils.show("暂无可用章节!");
                return;
            }
            curOpen = catalogPage.getContentPPage().obj;
        }

        BookInfoStudy book = bookChapterInfo.getBook();
        // Book type 1 opens by chapter type: normal and speech as page study, online paper as an
        // HTML exercise in mode 1; every other book type always uses the HTML exercise in mode 0.
        if (book.getBookType() == 1) {
            // Dispatch reads the type of catalogPage.obj, not of curOpen, so a non-content entry
            // is routed by its own chapter type.
            if (catalogPage.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_NORMAL || catalogPage.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_SPEECH) {
                // The cast assumes normal and speech chapter types are always backed by a CatalogChapter.
                openDoAnswerActivity((CatalogChapter) catalogPage, pageNoByList, pageRange);
            } else if (catalogPage.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER) {
                context.openExercise(ExerciseHtmlFragment.class);
                ExerciseHtmlFragment fragment = context.getFragment(ExerciseHtmlFragment.class);
                fragment.setParams(book, catalogPage, context.contentDownloadHelper, takePhotoHelper, 1);
            } else {
                DialogOk.showDialog("未知的章节类型:" + catalogPage.obj.getChapterType());
                Logger.error("未知的章节类型！！！" + catalogPage.obj.getChapterType());
            }
        } else {
            // The loading event goes through a 10 ms delayed main task, whereas pack type 6 in
            // openDoAnswerActivity posts it at once.
            TaskUtils.postMainTaskDelay(10, () -> EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, catalogPage.obj.getName())));
            context.openExercise(ExerciseHtmlFragment.class);
            ExerciseHtmlFragment fragment = context.getFragment(ExerciseHtmlFragment.class);
            fragment.setParams(book, catalogPage, context.contentDownloadHelper, takePhotoHelper, 0);
        }
    }


    /**
     * 打开要做题的课本
     */
    private void openDoAnswerActivity(CatalogChapter catalogChapter, int pageNoByList, int[] pageRange) {
        // Rejects a chapter with no next page; pack type 1 below reads that page's id.
        if (catalogChapter.getNextPage() == null) {
            DialogOk.showDialog("本章没有页面");
            return;
        }
        BookInfoStudy book = bookChapterInfo.getBook();
        // Pack types 2, 3 and 5 only show a dialog. Types 1, 4 and 6 open study fragments: V1
        // takes the chapter, V4 adds the page number and V6 also the page range.
        switch (book.getPackType()) {
            case 1:
                context.openExercise(StudyV1Fragment.class);
                StudyV1Fragment fragment = context.getFragment(StudyV1Fragment.class);
                fragment.setParams(catalogChapter);
                DataHelper dataHelper = new DataHelper();
                dataHelper.saveData(catalogChapter.getNextPage().obj.getId(), "");
                break;
            case 2://同步视听说
                DialogOk.showDialog("不支持“同步视听说”类型的飞书。。。");
                break;
            case 3: //语音风暴
                DialogOk.showDialog("不支持“语音风暴”类型的飞书。。。");
                break;
            case 4:
                context.openExercise(StudyV4Fragment.class);
                StudyV4Fragment v4Fragment = context.getFragment(StudyV4Fragment.class);
                v4Fragment.setParams(catalogChapter, pageNoByList);
                break;
            case 5: //听说风暴
                DialogOk.showDialog("不支持“听说风暴”类型的飞书。。。");
                break;
            case 6:
                // The loading event is posted synchronously, before the fragment is opened.
                EventBusUtilsUp.post(new ExerciseEvent(context, ExerciseEvent.SHOW_LOADING, catalogChapter.obj.getName()));
                context.openExercise(StudyV6Fragment.class);
                StudyV6Fragment v6Fragment = context.getFragment(StudyV6Fragment.class);
                v6Fragment.setParams(catalogChapter, pageNoByList, pageRange);
                break;
            default:
                DialogOk.showDialog("未知的飞书类型：" + book.getPackType());
                break;
        }
    }

    /**
     * 打开指定页面或最后一次学习的页面
     *
     * @param type 0、1：打开传入的章节和页面；2、3：打开学习进度记录的章节和页面
     */
    public void study(String chapterId, String pageId, int type) {
        // Progress is looked up before the switch but only used by types 2 and 3.
        BookScheduleInfo scheduleInfo = Auth.cur().bookProgress().get(bookChapterInfo.getBook().getBookId());
        // The whole-book range from getPageRange(null) stays in place for any type outside 0–3.
        // Type 2 takes chapter and page from progress and limits the range to that chapter; type 3
        // takes the same position with the whole-book range.
        int[] range = bookChapterInfo.getPageRange(null);
        switch (type) {
            case 0:
                range = bookChapterInfo.getPageRange(null);
                break;
            case 1:
                range = bookChapterInfo.getPageRange(chapterId);
                break;
            case 2:
                pageId = scheduleInfo.getPageId();
                chapterId = scheduleInfo.getChapterId();
                range = bookChapterInfo.getPageRange(chapterId);
                break;
            case 3:
                pageId = scheduleInfo.getPageId();
                chapterId = scheduleInfo.getChapterId();
                range = bookChapterInfo.getPageRange(null);
                break;
        }
        CatalogChapter chapter = bookChapterInfo.getChapter(chapterId);
        CatalogPage catalogPage = bookChapterInfo.getPage(pageId);
        // Fails only when neither id resolves. A found chapter takes precedence as the entry
        // opened, and the page then only supplies the page number.
        if(chapter == null && catalogPage == null){
            DialogOk.showDialog("找不到要打开的页面:" + pageId);
            return;
        }
        if (chapter == null) {
            // With only the page found, its chapter ancestor is used; the cast assumes it is a
            // CatalogChapter.
            chapter = (CatalogChapter) catalogPage.getChapterPPage();
        }
        int pageNoByList = chapter.getPageNo();
        if (catalogPage != null) {
            pageNoByList = catalogPage.getPageNo();
        }
        // open receives the chapter, not the page, so the lock, free and type checks run at
        // chapter level.
        open(chapter, pageNoByList, range);
    }
}
