/*
 * Opens study screens from a book study activity. A chapter test is opened by posting a
 * BookOpenStudy event. Wrong-question notes, word notes and self-study training are opened by
 * starting activities with ids of the activity's current book put into the intent extras.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteDetailActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

public class V6ExerciseOpenHelper {
    private final BookStudyActivity context;

    public V6ExerciseOpenHelper(BookStudyActivity context) {
        this.context = context;
    }

    /**
     * 打开章节测试
     * @param taskId
     * @param bookId
     */
    public void openTestChapter(String taskId, String bookId) {
        // An unknown taskId only shows a toast; otherwise the chapter opens at its own page
        // number, and null is passed as the event's third argument.
        CatalogChapter chapter = context.bookChapterInfo.getChapter(taskId);
        if( chapter == null){
            ToastUtils.show("章节内容不存在");
        }else{
            EventBusUtilsUp.post(new BookOpenStudy(chapter,chapter.getPageNo(), null));
        }
    }

    /**
     * 错题练习
     */
    public void openWrongQuestion() {
        BookInfoStudy book = this.context.book;
        Intent intent = new Intent(this.context,WrongNoteDetailActivity.class);
        intent.putExtra("stageId", book.getStageId());
        intent.putExtra("subjectId", book.getSubjectId());
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        // Passes type 2, the same value that openWordNote sends.
        intent.putExtra("type", 2);
        this.context.startActivity(intent);
    }

    /**
     * 打开单词本
     */
    public void openWordNote() {
        BookInfoStudy book = this.context.book;
        Intent intent = new Intent(this.context,WordNoteActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        intent.putExtra("type", 2);
        this.context.startActivity(intent);
    }

    /**
     * 打开训练模式
     */
    public void trainingMode(String stageId, String subjectId, String knowledgeId,String difficulty,String extra) {
        BookInfoStudy book = this.context.book;
        Intent intent = new Intent(this.context, ExerciseHtmlActivity.class);
        // All training arguments travel as one JSON string in "exercise_data", next to the fixed
        // type "selfstudy". bookId comes from the activity's book rather than from the arguments.
        intent.putExtra("exercise_type", "selfstudy");
        JSONObject data = new JSONObject();
        data.put("stageId", stageId);
        data.put("subjectId", subjectId);
        data.put("knowledgeId", knowledgeId);
        data.put("difficulty", difficulty);
        data.put("bookId", book.getBookId());
        intent.putExtra("exercise_data",data.toJSONString());
        this.context.startActivity(intent);
    }
}
