/*
 * Links chapter records into a tree through parent pointers and answers questions by walking up
 * it: the nearest content or chapter ancestor, and whether this node or any chapter ancestor is
 * locked or is an online-paper chapter. Each lookup recurses or loops up pPage until it finds a
 * match or passes the root. setpPage must therefore be called on every node before these answers
 * mean anything.
 */
package com.up366.mobile.book.model;

//树形目录节点
public class CatalogPage {
    private int pageNo = 0;//当前节点处于第几页
    private CatalogPage pPage;//父节点
    public ChapterInfo obj;
    public CatalogPage() {
        super();
    }
    public CourseBookPlan plan;
    public CatalogPage(ChapterInfo obj) {
        this.obj = obj;
    }
    /**
     * 获取内容节点
     */
    public CatalogPage getContentPPage(){
        if(pPage==null)
            return null;
        if(pPage.obj.isContent())
            return pPage;
        else
            return pPage.getContentPPage();
    }
    /**
     * 获取目录节点
     */
    public CatalogPage getChapterPPage(){
        if(pPage==null)
            return null;
        if(pPage.obj.isChapter())
            return pPage;
        else
            return pPage.getChapterPPage();
    }
    /**
     * True if this node is locked or any chapter ancestor is. Each loop step calls getChapterPPage
     * on the last match, so every chapter-type ancestor up to the root gets checked.
     */
    public boolean isInLockChapter(){
        if(obj.getIsLock() == ChapterInfo.LOCK_YES)
            return true;
        CatalogPage page = getChapterPPage();
        while(page != null){
            if(page.obj.getIsLock() == ChapterInfo.LOCK_YES)
                return true;
            page = page.getChapterPPage();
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
    /**
     * Printing pPage calls its toString in turn, so the output nests every ancestor up to the
     * root.
     */
    @Override
    public String toString() {
        return "CatalogPage{" +
                "pageNo=" + pageNo +
                ", pPage=" + pPage +
                ", obj=" + obj +
                '}';
    }

    public boolean isInOnlinePaperChapter() {
        if(obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER)
            return true;
        CatalogPage page = getChapterPPage();
        while(page != null){
            if(page.obj.getChapterType() == ChapterInfo.CHAPTER_TYPE_ONLINE_PAPER)
                return true;
            page = page.getChapterPPage();
        }
        return false;
    }

    public void setPlan(CourseBookPlan plan) {
        this.plan=plan;
    }
}
