package com.up366.mobile.book;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.BookOpenStudy;

import org.robolectric.shadows.ShadowLooper;

/** Opens a chapter of the catalog as its row (ChapterItemView) does when tapped. */
final class EventBusPost {
    private EventBusPost() {
    }

    static void open(BookStudyActivity study, String chapterId) {
        CatalogChapter chapter = study.bookChapterInfo.getChapter(chapterId);
        EventBusUtilsUp.post(new BookOpenStudy(chapter, chapter.getPageNo(), null));
        ShadowLooper.idleMainLooper();
    }
}
