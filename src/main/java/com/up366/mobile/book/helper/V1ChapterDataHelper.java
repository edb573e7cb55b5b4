/*
 * Loads a chapter's question list from its paperList.js file and provides paths, durations and
 * navigation for the chapter's audio questions. init must run first: it stores the book and
 * chapter that every path method reads, then parses the JSON into both lists. loadTotalTime walks
 * questionList on a background task, writes each item's duration including its delay, and hands
 * the sum back on the main thread. getNextUnitListener moves to the following chapter by posting
 * an event.
 */
package com.up366.mobile.book.helper;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.common.callback.ICallbackCodeInfoObj;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V1QuestionInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class V1ChapterDataHelper {

    /**
     * Every parsed item in file order; realQuestionList keeps only items whose flag and display
     * are both 1.
     */
    private List<V1QuestionInfo> questionList = new ArrayList<V1QuestionInfo>();
    private List<V1QuestionInfo> realQuestionList = new ArrayList<>();
    public final BookStudyActivity context;
    private BookInfoStudy book;
    private CatalogChapter chapter;

    public V1ChapterDataHelper(BookStudyActivity context) {
        this.context = context;
    }

    public void init(BookInfoStudy book, CatalogChapter chapter) {
        this.book = book;
        this.chapter = chapter;
        initQuestionList(FileUtilsUp.getFileContent(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId(),
                "paperList.js")));
    }

    /**
     * The callback receives code 0 and the total in milliseconds, and each item's duration is
     * updated as it goes.
     */
    public void loadTotalTime(final ICallbackCodeInfoObj<Integer> obj) {
        TaskUtils.postGlobleTask(() -> {
            int totalTime = 0;
            V1AudioHelper audioHelper = new V1AudioHelper();
            Logger.debug("duration---- bookId : " + book.getBookId());
            // Attempts made for the current item; reset to 0 once an item is accepted.
            int sumIndex = 0;
            for (int index = 0; index < questionList.size(); index++) {
                sumIndex++;
                V1QuestionInfo itemData = questionList.get(index);
                String mp3Url = "";
                // Flag 0 items keep their audio under the book's common/media folder, and other
                // items use a path relative to the book root, the same rule as getMp3Path.
                if (itemData.getFlag() == 0) {
                    mp3Url = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), "common/media/", itemData.getMp3());
                }
                else {
                    mp3Url = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), itemData.getMp3());
                }

                int duration = 0;
                int delayTime = 0;
                try {
                    duration = audioHelper.getAudioDuration(mp3Url);
                    delayTime = getTimeInMillSeconds(itemData.getDelay());
                } catch (Exception e) {
                    Logger.error("get mp3:\"" + mp3Url + "\" duration or delay error : " + e.getMessage(), e);
                }
                int totalDuration = duration + delayTime;
                // 时长异常时重新获取，连续失败30次后按0计
                if ((totalDuration < 0 || totalDuration > 1000 * 60 * 60) && sumIndex < 30) {
                    // A total below 0 or above one hour (3,600,000 ms) retries the same item by
                    // undoing the loop's increment.
                    index--;
                    Logger.debug("get mp3:\"" + mp3Url + "\" duration error ... duration = " + totalDuration);
                    continue;
                }
                // On the thirtieth attempt the item's value is set to 0 and the loop moves on.
                if (sumIndex > 29) {
                    Logger.error("get mp3:\"" + mp3Url + "\" duration error ... duration = " + totalDuration);
                    totalDuration = 0;
                }
                totalTime = totalTime + totalDuration;
                Logger.debug("duration----" + (totalDuration / 1000) + "s mm:" + totalDuration + "ms delayTime:" + delayTime
                        + "   mp3:" + itemData.getMp3());
                itemData.setDuration(totalDuration);
                sumIndex = 0;
            }
            // 主线程返回结果
            final int result = totalTime;
            TaskUtils.postMainTask(() -> obj.onResult(0 , "", result));
        });
    }

    public List<V1QuestionInfo> getQuestionList() {
        return questionList;
    }

    public List<V1QuestionInfo> getRealQuestions() {
        return realQuestionList;
    }

    public String getMp3Path(V1QuestionInfo itemData) {
        if (itemData.getFlag() == 0) {
            return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), "common/media/", itemData.getMp3());
        }
        else {
            return  FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), itemData.getMp3());
        }
    }

    /**
     * Both lists are cleared first so a repeated init does not append. A parse failure deletes the
     * chapter's directory on disk, and items added before the failure stay in the lists.
     */
    private void initQuestionList(String jsonStr) {
        questionList.clear();
        realQuestionList.clear();
        try {
            JSONArray array = JSON.parseArray(jsonStr);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                V1QuestionInfo questionInfo = new V1QuestionInfo(object);
                questionList.add(questionInfo);
                if (questionInfo.getFlag() == 1 && questionInfo.getDisplay() == 1) {
                    realQuestionList.add(questionInfo);
                }
            }
        }
        catch (Exception e) {
            FileUtilsUp.deleteDirOrFile(FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId()));
            Logger.error("paperList format error : " + e.getMessage(), e);
        }
    }

    /**
     * Reads a time string from its end: the last three characters are milliseconds, the two ending
     * before index len-4 are seconds, and everything before index len-7 is minutes; the separators
     * are not checked. Example: "01:23.456" gives (1*60+23)*1000+456 = 83456.
     */
    public int getTimeInMillSeconds(String time) {
        String mms;
        String ss;
        String mm;

        int len = time.length();
        mm = time.substring(0, len - 7);
        ss = time.substring(len - 6, len - 4);
        mms = time.substring(len - 3);

        return (Integer.valueOf(mm) * 60 + Integer.valueOf(ss)) * 1000 + Integer.valueOf(mms);
    }

    public List<CatalogChapter> getChapters() {
        return context.bookChapterInfo.getChapters();
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public CatalogChapter getChapter() {
        return chapter;
    }

    public String getBookPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId());
    }

    public String getChapterPath() {
        return FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapter.obj.getId());
    }

    /**
     * Finds the current chapter by reference in the activity's chapter list; if it is the last one
     * or not in the list, a toast is shown instead of posting the open event.
     */
    public View.OnClickListener getNextUnitListener() {
        return view -> {
            List<CatalogChapter> chapters = getChapters();
            CatalogChapter chapter = getChapter();
            CatalogChapter nextChapter = null;
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i) == chapter && i < chapters.size() - 1) {
                    nextChapter = chapters.get(i + 1);
                    break;
                }
            }

            if (nextChapter != null) {
                BookOpenStudy data = new BookOpenStudy(nextChapter, nextChapter.getPageNo(), null);
                EventBusUtilsUp.post(data);
            }
            else {
                ToastUtils.show("没有下一单元了");
            }
        };
    }
}
