/*
 * Builds JSON text describing the latest study position of one book, from the signed-in user's
 * stored progress. Values are filled into a MessageFormat template when the method is called.
 */
package com.up366.mobile.book.helper;

import com.up366.common.StringUtils;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.common.logic.Auth;

import java.text.MessageFormat;

public class BookStudyInfoHelper {
    private final BookInfoStudy book;

    public BookStudyInfoHelper(BookInfoStudy bookInfo) {
        this.book = bookInfo;
    }

    // 显示最后学习到哪一页
    public String getLatestStudyInfo() {
        BookScheduleInfo info = Auth.cur().bookProgress().get(book.getBookId());
        String studyTime = info.getLastStudyTimeStr();
        // Either an empty study time or an empty page id makes studyTime "未开始" (not started).
        if (StringUtils.isEmptyOrNull(studyTime)
                || StringUtils.isEmptyOrNull(info.getPageId())) {
            studyTime = "未开始";
        }
        // In MessageFormat the braces are quoted as '{' and '}' so they print literally, while {0}
        // to {4} are substituted in argument order. A null argument prints as the text null inside
        // the quotes.
        String json = "  '{'\n" +
                "     \"fullPageName\" : \"{0}\", \n" +
                "     \"chapterId\" : \"{1}\",    \n" +
                "     \"pageId\" : \"{2}\",      \n" +
                "     \"bookId\" : \"{3}\" ,      \n" +
                "     \"studyTime\" : \"{4}\"     \n" +
                "  '}'                        \n";
        json = MessageFormat.format(json,
                info.getShortSchedule(),
                info.getChapterId(),
                info.getPageId(),
                info.getBookId(),
                studyTime);
        return json;
    }
}
