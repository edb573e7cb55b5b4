/*
 * Builds a book's catalogue from a flat list of ChapterInfo records. Each record is wrapped in a
 * CatalogChapter together with its plan and task-completion info, and the wrappers are grouped by
 * parent id. The tree is then walked from the root chapters to produce an ordered chapter list, a
 * reading-order page list with page numbers, and id lookup maps. Results are built in local
 * collections and assigned to the public fields only at the end of init. ParseNodeHelper and,
 * optionally, HtmlBookChapterInfoParser then run on the finished object. Plans and task maps
 * affect a build only if setPlanAndTaskMap is called before init.
 */
package com.up366.mobile.book.model;

import com.up366.common.FileUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.helper.ParseNodeHelper;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bookchapter是从服务器返回的数据
 * 这个是化过的数据
 */
public class TreeBookChapter {
    private BookInfoStudy book;
    //树型路径列表 为了显示目录
    private List<TreeNode<CatalogPage>> chapterList;
    private List<CatalogChapter> chapters;//所有Chapter数据列表(两级)
    private List<CatalogPage> pages;//所有的页数
    private Map<String, CatalogChapter> chapterMap;//通过章节id索引
    private Map<String, CatalogPage> pageMap;//通过页id索引
    private List<ChapterInfo> treeChapters;//传进来的chapterinfo数据
    /**
     * tempChapters holds every record that was not skipped as closed, sorted. tempChaptersMap
     * groups the same objects by parent id. Both are reused and cleared on each init.
     */
    private List<CatalogChapter> tempChapters;//暂时的数据
    private Map<String, List<CatalogChapter>> tempChaptersMap;//暂时的数据Map

    //初始化一些临时变量
    private List<CatalogChapter> localChapters;
    /**
     * The local collections are filled during init and then become chapters, pages, chapterMap and
     * pageMap, so a rebuild replaces those fields in one step.
     */
    private List<CatalogPage> localPages;
    private Map<String, CatalogChapter> localChapterMap;
    private Map<String, CatalogPage> localPageMap;

    /**
     * Decides whether init also builds htmlJsonStr. getHtmlJsonStr throws while this is false.
     */
    private boolean useInHtmlChapter;
    private String htmlJsonStr;

    private int openPage;//当前页

    /**
     * Both maps are keyed by ChapterInfo id. During init, taskMap also gains a default entry for
     * each task record that has none.
     */
    private Map<String, CourseBookPlan> planMap = new HashMap<>();
    private Map<String, BookTaskFinishedInfo> taskMap = new HashMap<>();

    public TreeBookChapter(BookInfoStudy book, List<ChapterInfo> treeChapters) {
        init(book, treeChapters);
    }
    /**
     * Builds nothing. book and treeChapters stay null until init(book, list) is called.
     */
    public TreeBookChapter(boolean useInHtmlChapter){
            this.useInHtmlChapter = useInHtmlChapter;
    }

    /**
     * Rebuilds with the stored treeChapters. A null list is treated as empty.
     */
    public void init(BookInfoStudy book) {
        init(book, treeChapters);
    }

    public void init(List<ChapterInfo> treeChapters) {
        init(book, treeChapters);
    }

    /**
     * Synchronized so that two rebuilds cannot interleave on the shared temp collections. book
     * must be non-null whenever the list is non-empty, because sortCoverList reads it for every
     * record.
     */
    public synchronized void init(BookInfoStudy book, List<ChapterInfo> treeChapters) {
        this.book = book;
        if (treeChapters != null)
            this.treeChapters = treeChapters;
        else {
            this.treeChapters = new ArrayList<>();
        }
        if (tempChapters == null) {
            tempChapters = new ArrayList<>();
            tempChaptersMap = new HashMap<>();
        } else {
            tempChapters.clear();
            tempChaptersMap.clear();
        }

        //初始化一些临时数据
        localChapters = new ArrayList<>();
        localPages = new ArrayList<>();
        localChapterMap = new HashMap<>();
        localPageMap = new HashMap<>();
        // Order matters. sortCoverList fills the temp collections that initChapters walks.
        // initChapters fills localPages, which initPageNo numbers and initPageMap indexes.
        sortCoverList();
        initChapters();
        initPageNo();
        initChapterMap();
        initPageMap();
        // Swap the new results in only after every step has finished.
        chapters = localChapters;
        pages = localPages;
        chapterMap = localChapterMap;
        pageMap = localPageMap;
        chapterList = ParseNodeHelper.parse(this);
        initHtmlJsonStr();
    }

    /**
     * Pages are keyed by record id. If two pages share an id, the later one in reading order wins.
     */
    private void initPageMap() {
        CatalogPage page;
        for (int i = 0; i < localPages.size(); i++) {
            page = localPages.get(i);
            localPageMap.put(page.obj.getId(), page);
        }
    }

    /**
     * Built from tempChapters rather than localPages. The map therefore also holds records left
     * out of pages, such as those under locked or online-paper chapters.
     */
    private void initChapterMap() {
        CatalogChapter chapter;
        for (int i = 0; i < tempChapters.size(); i++) {
            chapter = tempChapters.get(i);
            localChapterMap.put(chapter.obj.getId(), chapter);
        }
    }

    public void initHtmlJsonStr(){
        if (useInHtmlChapter){
            HtmlBookChapterInfoParser parser = new HtmlBookChapterInfoParser(this);
            this.htmlJsonStr = parser.toJSONStr();
        }
    }

    public BookInfoStudy getBook() {
        return book;
    }

    public void setBook(BookInfoStudy book) {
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

    public Map<String, CatalogChapter> getChapterMap() {
        return chapterMap;
    }

    public Map<String, CatalogPage> getPageMap() {
        return pageMap;
    }

    public CatalogPage getPage(String id) {
        return this.pageMap.get(id);
    }

    /**
     * Linear scan over the page map, whose iteration order is unspecified. When several pages
     * share a task id, any one of them may be returned. A null taskId throws.
     */
    public CatalogPage getPageByTaskId(String taskId) {
        for (CatalogPage page : this.pageMap.values()) {
            if (taskId.equals(page.getObj().getTaskId())) {
                return page;
            }
        }
        return null;
    }

    public CatalogChapter getChapter(String id) {
        return this.chapterMap.get(id);
    }

    /**
     * Pages are first numbered 0..n-1 in reading order. Each chapter then copies the number of the
     * entry returned by getNextPage. For example, with pages [welcome, p1, p2], p1 gets 1, and a
     * chapter whose next page is p1 also gets 1.
     */
    private void initPageNo() {
        for (int i = 0; i < localPages.size(); i++) {
            CatalogPage page = localPages.get(i);
            page.setPageNo(i);
        }

        for (int i = 0; i < localChapters.size(); i++) {
            CatalogChapter chapter = localChapters.get(i);
            if (chapter.obj.isChapter()) {
                setPageNo(chapter);
            }
        }
    }

    /**
     * A chapter whose getNextPage is null keeps its current number. Nested chapters are numbered
     * by recursing through the child list.
     */
    private void setPageNo(CatalogChapter chapter) {
        CatalogChapter p = chapter.getNextPage();
        if (p != null) {
            chapter.setPageNo(p.getPageNo());
        }
        for (int i = 0; i < chapter.pages.size(); i++) {
            CatalogPage page = chapter.pages.get(i);
            if (page.obj.isChapter()) {
                setPageNo((CatalogChapter) page);
            }
        }
    }

    /**
     * Turns each record into a CatalogChapter. If the book is bought, every record is marked free.
     * A closed plan drops its record entirely, so that record's children are grouped under an id
     * that is never walked and are left out of the tree. Missing task info is filled with a new
     * task entry, also stored in taskMap, for task records, and with an empty one for other
     * records.
     */
    private synchronized void sortCoverList() {
        for (ChapterInfo info : treeChapters) {
            if(book.isHasBuy()){
                info.setIsFree(1);
            }
            CourseBookPlan plan = planMap.get(info.getId());
            BookTaskFinishedInfo taskfinished = taskMap.get(info.getId());
            CatalogChapter cp = new CatalogChapter(info);
            if (plan != null) {
                if (plan.isClose()) {
                    continue;//关闭的plan跳过的
                }
                cp.setPlan(plan);
                info.setIsLock(plan.getIsLock());
            }
            if (taskfinished != null) {
                cp.setTaskInfo(taskfinished);
            } else {
                if (info.isTask()) {
                    BookTaskFinishedInfo task = new BookTaskFinishedInfo();
                    task.setTaskId(info.getId());
                    task.setUid(Auth.UID());
                    task.setAddDate(0L);
                    task.setBookId(info.getBookId());
                    taskMap.put(info.getId(), task);
                    cp.setTaskInfo(task);
                } else {
                    cp.setTaskInfo(new BookTaskFinishedInfo());
                }
            }
            tempChapters.add(cp);
            String key = info.getParentId();
            List<CatalogChapter> list = tempChaptersMap.get(key);
            if (list == null) {
                list = new ArrayList<>();
                tempChaptersMap.put(key, list);
            }
            list.add(cp);
        }
        // Uses CatalogChapter's own ordering.
        Collections.sort(tempChapters);
    }

    /**
     * Only root records that are chapters start a walk. A root that is also a page or welcome item
     * is added to pages after its descendants.
     */
    private void initChapters() {
        for (CatalogChapter chapter : tempChapters) {
            if (chapter.obj.isRootNode() && chapter.obj.isChapter()) {
                localChapters.add(chapter);
                initChapterPages(chapter, 0);
                if (chapter.obj.isPage() || chapter.obj.isWelcome()) {
                    addToPages(chapter);
                }
            }
        }
    }

    /**
     * Children are sorted and attached with a back-link to this chapter. A child goes into pages
     * if it is a page or if this chapter is a welcome item. Task children are also collected in
     * tasks. Chapter children are expanded recursively while deep is below 10. Deeper children are
     * still attached, but their own children are not.
     */
    private void initChapterPages(CatalogChapter chapter, int deep) {
        List<CatalogChapter> children = tempChaptersMap.get(chapter.obj.getId());
        if (children == null) children = Collections.emptyList();
        Collections.sort(children);
        for (int i = 0; i < children.size(); i++) {
            CatalogChapter child = children.get(i);
            chapter.pages.add(child);
            child.setpPage(chapter);
            if (child.obj.isPage() || chapter.obj.isWelcome()) {
                addToPages(child);
            }
            if (child.obj.isTask()) {
                chapter.tasks.add(child);
            }
            if (child.obj.isChapter()) {
                if (deep < 10) {
                    initChapterPages(child, deep + 1);
                } else {
                    Logger.warn("ldx chapters too deep ........");
                }
            }
        }
        //把page加入task
        for (CatalogChapter task : chapter.tasks) {
            for (CatalogChapter page : chapter.pages) {
                if (task.obj.getId().equals(page.obj.getTaskId())) {
                    task.pages.add(page);
                }
            }
        }
        //chapter 没有子章节，当做一个章节存在
        if (chapter.pages.size() == 0) {
            addToPages(chapter);
        }
    }

    /**
     * 注意这里 pages也没有在lock等章节下的页
     * 但是文档列表要能够看到这页
     *
     * @param chapter 章节
     */
    void addToPages(CatalogChapter chapter) {
        if (chapter.isInLockChapter()) {
            return;//跳过锁定章节下的页
        }
        // Records under online-paper chapters are excluded from pages in the same way as records
        // under locked chapters.
        if (chapter.isInOnlinePaperChapter()) {
            Logger.debug("isInOnlinePaperChapter-------------");
            return;
        }
        localPages.add(chapter);
    }

    public List<ChapterInfo> getTreeChapters() {
        return treeChapters;
    }

    //获取章节的起始页
    public int[] getPageRange(String courseBookChapterId) {
        // Returns the chapter's start page number and the end page's number, or pages.size() when
        // there is no end page. For example, a chapter starting at page 3 whose end page is 7
        // yields {3, 7}. An unknown id yields {0, pages.size()}.
        int chapterPageCount = this.pages.size();
        for (int i = 0; i < this.chapterList.size(); i++) {
            // A null or empty id breaks on the first pass, so the whole-book range is returned.
            if (StringUtils.isEmptyOrNull(courseBookChapterId))
                break;
            TreeNode<CatalogPage> node = this.chapterList.get(i);
            // A matched node's object is cast to CatalogChapter to reach getEndPage.
            if (node.obj != null && courseBookChapterId.equals(node.obj.obj.getId())) {
                int startPageNo = node.obj.getPageNo();//第一页编号
                CatalogChapter endpage = ((CatalogChapter) node.obj).getEndPage();
                int endPageNo = endpage == null ? this.pages.size() : endpage.getPageNo();
                return new int[]{startPageNo, endPageNo};
            }
        }
        return new int[]{0, chapterPageCount};
    }

    public long getChapterSize(String chapterId) {
        // Adds up the bytes stored under the flipbook directory, then the book id, then the
        // chapter id. Returns 0 when that path does not exist.
        String chapterDir = FileUtilsUp.join(AppFileUtils.getFilpbookDir(), book.getBookId(), chapterId);
        if (FileUtilsUp.isFileExists(chapterDir)) {
            return getFileOrDirSize(new File(chapterDir));
        }
        return 0;
    }

    /**
     * A plain file gives its length. A directory gives the recursive sum of its entries. Anything
     * else gives 0.
     */
    private long getFileOrDirSize(File dir) {
        if (dir.isFile()) {
            return dir.length();
        } else if (dir.isDirectory()) {
            long length = 0;
            File[] files = dir.listFiles();
            for (File file : files)
                length += getFileOrDirSize(file);
            return length;
        } else {
            return 0;
        }
    }

    /**
     * Setting the flag after init is not enough. htmlJsonStr stays null until init or
     * initHtmlJsonStr runs again.
     */
    public String getHtmlJsonStr() {
        if (!useInHtmlChapter){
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

    /**
     * A null argument keeps the current map. Non-null maps are stored by reference, so the default
     * task entries added in sortCoverList land in the caller's map.
     */
    public void setPlanAndTaskMap(Map<String, CourseBookPlan> planMap, Map<String, BookTaskFinishedInfo> taskMap) {
        if (planMap!=null)
            this.planMap = planMap;
        if (taskMap!=null)
            this.taskMap = taskMap;
    }

    public Map<String, BookTaskFinishedInfo> getTaskMap() {
        return taskMap;
    }

    public Map<String, CourseBookPlan> getPlanMap(){
        return planMap;
    }
}
