/*
 * Turns a book's flat list of ChapterInfo records into a catalog tree. Each record is wrapped in a
 * CatalogChapter and grouped by parent id, and the subtrees are attached under each root chapter
 * in sorted order. Readable entries are collected into a numbered page list. init then builds the
 * flattened TreeNode list through ParseNodeUtil and, when useInHtmlChapter is set, a JSON string
 * through HtmlBookChapterV1. init can run again on the same instance and carries download progress
 * and expansion state over from the previous build. getPageRange and getChapterSize look chapters
 * up by id in the node list.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.up366.common.log.Logger;
import com.up366.logic.flipbook.db.BookInfo;
import com.up366.logic.flipbook.db.ChapterInfo;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.homework.logic.markservice.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeBookChapter {

    private BookInfo book;

    private List<CatalogChapter> chapters;

    private List<CatalogChapter> tempChapters;//临时章节数组

    private List<CatalogChapter> localChapters;//本地已经排序的的章节

    /**
     * Parent id to the CatalogChapters whose pid equals it, filled in input order and sorted
     * later.
     */
    private Map<String, List<CatalogChapter>> tempChaptersMap;

    /**
     * Flattened node list from ParseNodeUtil; index 0 is a placeholder without obj.
     */
    private List<TreeNode<CatalogPage>> chapterList;

    private List<CatalogPage> pages;

    private List<CatalogPage> localPages;

    private List<ChapterInfo> treeChapters;

    public boolean allDownOver;

    private boolean useInHtmlChapter;

    private String htmlJsonStr;

    /**
     * Leaves everything else null until init is called.
     */
    public TreeBookChapter(boolean useInHtmlChapter) {
        this.useInHtmlChapter = useInHtmlChapter;
    }

    /**
     * useInHtmlChapter stays false here, so no JSON is built and getHtmlJsonStr throws.
     */
    public TreeBookChapter(BookInfo book, List<ChapterInfo> chapters) {
        init(book, chapters);
    }

    /**
     * The order of steps matters. sortCoverList fills the map that initChapters reads, and
     * initChapters fills localPages before initPageNo numbers them. this.chapters still holds the
     * previous build when the download state is copied. ParseNodeUtil.parse reads the old
     * chapterList to restore expansion before chapterList is replaced. HtmlBookChapterV1 needs
     * book, treeChapters and chapters already set.
     */
    public void init(BookInfo book, List<ChapterInfo> chapters) {
        this.book = book;
        this.treeChapters = chapters;
        if (tempChapters == null) {
            tempChapters = new ArrayList<CatalogChapter>();
            tempChaptersMap = new HashMap<String, List<CatalogChapter>>();
        } else {
            tempChapters.clear();
            tempChaptersMap.clear();
        }
        // New lists are made instead of cleared, so the previous chapters list stays intact for
        // the comparison below.
        localChapters = new ArrayList<CatalogChapter>();
        localPages = new ArrayList<CatalogPage>();
        sortCoverList();
        initChapters();
        initPageNo();
        // carry the download state over from the previously built chapters
        if (this.chapters != null && this.chapters.size() == localChapters.size()) {
            // Chapters are matched by position, only when the old and new top-level counts are
            // equal.
            for (int i = 0; i < localChapters.size(); i++) {
                CatalogChapter lc = localChapters.get(i);
                CatalogChapter c = this.chapters.get(i);
                lc.obj.setDownState(c.obj.getDownState());
                lc.obj.setDownPercent(c.obj.getDownPercent());
                lc.obj.setUnzipPercent(c.obj.getUnzipPercent());
            }
        }
        this.chapters = localChapters;
        this.pages = localPages;
        this.chapterList = ParseNodeUtil.parse(this);
        initHtmlJsonStr();
    }

    public void initHtmlJsonStr() {
        if (useInHtmlChapter) {
            this.htmlJsonStr = new HtmlBookChapterV1(this).toJSONStr();
        }
    }

    public BookInfo getBook() {
        return book;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public List<CatalogChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<CatalogChapter> chapters) {
        this.chapters = chapters;
    }

    public List<TreeNode<CatalogPage>> getChapterList() {
        return chapterList;
    }

    public List<CatalogPage> getPages() {
        return pages;
    }

    public void setPages(List<CatalogPage> pages) {
        this.pages = pages;
    }

    /**
     * Pages are numbered 0 to n-1 in list order. After that, each chapter takes the number of the
     * CatalogChapter returned by its getNextPage, recursively through nested chapters. A chapter
     * whose getNextPage is null keeps its previous page number.
     */
    private void initPageNo() {
        int i;
        for (i = 0; i < localPages.size(); i++) {
            localPages.get(i).setPageNo(i);
        }
        for (i = 0; i < localChapters.size(); i++) {
            CatalogChapter cInfo = localChapters.get(i);
            if (cInfo.obj.isChapter()) {
                setPageNo(cInfo);
            }
        }
    }

    private void setPageNo(CatalogChapter cInfo) {
        CatalogChapter p = cInfo.getNextPage();
        if (p != null) {
            cInfo.setPageNo(p.getPageNo());
        }
        for (CatalogPage page : cInfo.pages) {
            if (page.obj.isChapter()) {
                setPageNo((CatalogChapter) page);
            }
        }
    }

    /**
     * Wraps every record and groups it under its parent id; a null pid is grouped under the null
     * key, which HashMap allows. Collections.sort uses CatalogChapter's natural ordering.
     */
    private void sortCoverList() {
        for (ChapterInfo info : treeChapters) {
            CatalogChapter cc = new CatalogChapter(info);
            tempChapters.add(cc);
            String pid = info.getPid();
            List<CatalogChapter> lis = tempChaptersMap.get(pid);
            if (lis == null) {
                lis = new ArrayList<CatalogChapter>();
                tempChaptersMap.put(pid, lis);
            }
            lis.add(cc);
        }
        Collections.sort(tempChapters);
    }

    /**
     * Only records that are both root nodes and chapters start a subtree. A record whose parent is
     * never reached from a root is never attached.
     */
    private void initChapters() {
        for (CatalogChapter tCInfo : tempChapters) {
            if (tCInfo.obj.isRootNode() && tCInfo.obj.isChapter()) {
                localChapters.add(tCInfo);
                initChapterPages(tCInfo, 0);
                if (tCInfo.obj.isPage() || tCInfo.obj.isWelcome()) {
                    addToPages(tCInfo);
                }
            }
        }
    }

    /**
     * Children are sorted, appended to tCInfo.pages and given tCInfo as their parent. Pages and
     * welcome entries join the page list, tasks are collected, and child chapters recurse.
     * Recursion stops after depth 10 with a warning: a chapter at depth 10 still gets its
     * children, but its child chapters get none. Each task then gathers the direct children whose
     * getTaskId equals its id. For example, a page with taskId t1 joins the task with id t1.
     */
    private void initChapterPages(CatalogChapter tCInfo, int deep) {
        String id = tCInfo.obj.getId();
        List<CatalogChapter> lis = tempChaptersMap.get(id);
        if (lis != null) {
            Collections.sort(lis);
            CatalogChapter cInfo;
            for (int j = 0; j < lis.size(); j++) {
                cInfo = lis.get(j);
                tCInfo.pages.add(cInfo);
                cInfo.setpPage(tCInfo);
                if (cInfo.obj.isPage() || cInfo.obj.isWelcome()) {
                    addToPages(cInfo);
                }
                if (cInfo.obj.isTask()) {
                    tCInfo.tasks.add(cInfo);
                }
                if (cInfo.obj.isChapter()) {
                    if (deep < 10) {
                        initChapterPages(cInfo, deep + 1);
                    } else {
                        Logger.warn("ldx chapters too deep ........");
                    }
                }
            }
            CatalogChapter task;
            for (int i = 0; i < tCInfo.tasks.size(); i++) {
                task = tCInfo.tasks.get(i);
                for (int k = 0; k < tCInfo.pages.size(); k++) {
                    CatalogChapter page = tCInfo.pages.get(k);
                    if (task.obj.getId().equals(page.obj.getTaskId())) {
                        task.pages.add(page);
                    }
                }
            }
        }
        // A chapter with no children becomes a page itself, so it still gets a page number.
        if (tCInfo.pages.size() == 0) {
            addToPages(tCInfo);
        }
    }

    /**
     * Chapters inside a locked chapter or an online-paper chapter are left out of the page list,
     * so later pages are numbered without them.
     */
    void addToPages(CatalogChapter c) {
        if (c.isInLockChapter()) {
            // pages of locked chapters are left out
        } else if (c.isInOnlinePaperChapter()) {
            Logger.debug("isInOnlinePaperChapter-------------");
        } else {
            localPages.add(c);
        }
    }

    public List<ChapterInfo> getTreeChapters() {
        return treeChapters;
    }

    /**
     * Returns {start, end}, with end taken from the chapter's getEndPage number or pages.size()
     * when there is none. A null or empty id, or an id that matches no node, returns {0,
     * pages.size()}. For example, a chapter numbered 5 whose end page is numbered 9 gives {5, 9}.
     * The t.obj null check skips the placeholder head.
     */
    public int[] getPageRange(String chapterId) {
        int start = 0;
        int end = pages.size();
        int i = 0;
        for (; i < chapterList.size() && !StringUtil.isEmptyOrNull(chapterId); i++) {
            TreeNode<CatalogPage> t = chapterList.get(i);
            if (t.obj != null && chapterId.equals(t.obj.obj.getId())) {
                start = t.obj.getPageNo();
                CatalogChapter endPage = ((CatalogChapter) t.obj).getEndPage();
                if (endPage == null)
                    end = pages.size();
                else
                    end = endPage.getPageNo();
                break;
            }
        }
        return new int[]{start, end};
    }

    /**
     * Returns the file size of the first content record whose id matches, and 0 for an empty id, a
     * non-content match or no match.
     */
    public int getChapterSize(String chapterId) {
        int filesize = 0;
        for (int i = 0; i < chapterList.size() && !StringUtil.isEmptyOrNull(chapterId); i++) {
            TreeNode<CatalogPage> t = chapterList.get(i);
            if (t.obj != null && chapterId.equals(t.obj.obj.getId()) && t.obj.obj.isContent()) {
                filesize = t.obj.obj.getFilesize();
                break;
            }
        }
        return filesize;
    }

    /**
     * Throws when the flag is off. If the flag was switched on after init, this returns null until
     * init or initHtmlJsonStr runs again.
     */
    public String getHtmlJsonStr() {
        if (!useInHtmlChapter) {
            throw new IllegalStateException("需要先调用 setUseInHtmlChapter(boolean useInHtmlChapter)");
        }
        return htmlJsonStr;
    }

    public boolean isUseInHtmlChapter() {
        return useInHtmlChapter;
    }

    public void setUseInHtmlChapter(boolean useInHtmlChapter) {
        this.useInHtmlChapter = useInHtmlChapter;
    }

}
