/*
 * CatalogPage is the base catalog node: a ChapterInfo payload, a page number and a link to its
 * parent node. The ancestor lookups climb that parent link to the nearest content node or chapter
 * node. The lock test and the online-paper test first check the node itself, then every chapter
 * ancestor in turn.
 */
package com.up366.logic.flipbook.logic.gjsbook.pagemodel;

import com.up366.logic.flipbook.db.ChapterInfo;

public class CatalogPage {
    private int pageNo = 0;
    /**
     * Parent node in the catalog tree, or null at the root; every upward lookup here depends on it
     * being set.
     */
    private CatalogPage pPage;
    public ChapterInfo obj;

    public CatalogPage() {
    }

    public CatalogPage(ChapterInfo o) {
        obj = o;
    }

    /**
     * Returns the nearest strict ancestor whose ChapterInfo is a content node, skipping other
     * kinds, or null if none exists up to the root.
     */
    public CatalogPage getContentPPage() {
        if (pPage == null) return null;
        if (pPage.obj.isContent()) return pPage;
        return pPage.getContentPPage();
    }

    /**
     * Same climb as getContentPPage, but it stops at the nearest chapter ancestor.
     */
    public CatalogPage getChapterPPage() {
        if (pPage == null) return null;
        if (pPage.obj.isChapter()) return pPage;
        return pPage.getChapterPPage();
    }

    /**
     * True when this node or any chapter ancestor has isLock equal to ChapterInfo.LOCK_YES.
     */
    public boolean isInLockChapter() {
        if (obj.getIsLock() == ChapterInfo.LOCK_YES) return true;
        CatalogPage tem = getChapterPPage();
        // Each step jumps to the next chapter ancestor, so a lock flag on a non-chapter ancestor
        // is not seen.
        while (tem != null) {
            if (tem.obj.getIsLock() == ChapterInfo.LOCK_YES) {
                return true;
            }
            tem = tem.getChapterPPage();
        }
        return false;

    }

    /**
     * 是否在在线试卷章节下面
     */
    public boolean isInOnlinePaperChapter() {
        // Checks CHAPTER_TYPE_ONLINE_PAPER on this node first, then on each chapter ancestor.
        if (obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER) return true;
        CatalogPage tem = getChapterPPage();
        while (tem != null) {
            if (tem.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER) {
                return true;
            }
            tem = tem.getChapterPPage();
        }
        return false;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public CatalogPage getpPage() {
        return pPage;
    }

    public void setpPage(CatalogPage pPage) {
        this.pPage = pPage;
    }

    public ChapterInfo getObj() {
        return obj;
    }

    public void setObj(ChapterInfo obj) {
        this.obj = obj;
    }

    @Override
    public String toString() {
        // pPage is added through its own toString, so the output nests the whole ancestor chain up
        // to the root.
        return "CatalogPage{" +
            "pageNo=" + pageNo +
            ", pPage=" + pPage +
            ", obj=" + obj +
            '}';
    }
}
