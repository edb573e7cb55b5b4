/*
 * Maps book, chapter and page nodes to local paths, taking base directories from
 * FlipbookFileHelper and SpeechFileHelper. For a page that has a content parent, it walks up the
 * parent chain to the first node with isContent(). It then appends the ancestors passed on the way
 * as subdirectories under that node's directory.
 */
package com.up366.ismart.flipbook.logic.gjsbook;

import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.TreeBookChapter;

import java.io.File;

public class GJSFileHelper {
	
	private static String fs = File.separator;
	
	/**
	 * 书籍存放根目录路径
	 */
	public static String getGJSDir(){
		
		return FlipbookFileHelper.getFlipBookDir();
	}
	
	/**
	 * 单本书籍根目录
	 * @param bookId
	 */
	public static String getBookRootPath(String bookId){
	
		return FlipbookFileHelper.getFlipBookDir(bookId);
	}
	
	/**
	 * chapterId 章节ID or 叶子节点ID;
	 * return 根目录path;
	 * @param bookId
	 * @param chapterId
	 */
	public static String getChapterRootDir(String bookId, String chapterId){
		
		return FlipbookFileHelper.getChapterDir(bookId, chapterId);
	}
	
	public static String getChapterRootDataDir(String bookId, String chapterId){
		
		return SpeechFileHelper.getUnitDataPath(bookId, chapterId);
	}
	
	/**
	 * chapterId 章节ID or 叶子节点ID
	 * @param bookId
	 * @param chapterId
	 */
	public static String getChapterHtml(String bookId, String chapterId){
		// "content.html" is appended directly, with no separator added here.
		return GJSFileHelper.getChapterRootDir(bookId, chapterId) + "content.html";
	}
	
	/**
	 * 单章封面路径：welcome/
	 * return welcome path;
	 * @param bookId
	 */
	public static String getWelcomePath(String bookId){
		
		return GJSFileHelper.getBookRootPath(bookId) + "welcome" + fs;
	}

	/**
	 * 页面路径
	 * @param page
	 */
	public static String getPageHtmlPath(TreeBookChapter.Page page){
		
		// The page file is the page's orderNo plus ".html" inside the directory resolved by
		// getChapterRootDir(page).
		return GJSFileHelper.getChapterRootDir(page) + page.getOrderNo() + ".html";
	}
	
	/**
	 * 根据树状递归结构,查找叶子节点，章路径
	 * return path +"/";所属叶子的根目录;
	 * @param page
	 */
	public static String getChapterRootDir(TreeBookChapter.Page page){
		//是封面
		if (page.isWelcome()) {
			return GJSFileHelper.getWelcomePath(page.getBookId());
		}
		// Example: page P sits under A (orderNo 3, not content), which sits under C (content). The
		// first pass inserts "3/", and the second finds C and returns getChapterRootDir(bookId,
		// C's id) + "3/". Without a content parent, the page's own id names its directory.
		TreeBookChapter.Page pPage = page.getContentPPage();
		if (null != pPage) {	
			TreeBookChapter.Page tem = page;
			StringBuilder sb = new StringBuilder();
			int count = 0;
			while(true){
				TreeBookChapter.Page pp1 = tem.getpPage();
				if (pp1.isContent())
					return GJSFileHelper.getChapterRootDir(page.getBookId(),pp1.getId()) + sb.toString();
				// Inserting at the front puts the outermost ancestor first, since the walk climbs
				// from the page upward.
				sb.insert(0, pp1.getOrderNo()+File.separator);
				tem = pp1;
				// Throws after the twelfth non-content ancestor, so a deep or cyclic chain cannot
				// loop forever.
				if(count++ > 10)
					throw new IllegalStateException("文件目录查找失败");
			}
		} else{
			return GJSFileHelper.getChapterRootDir(page.getBookId(), page.getId());
		}
	}
	
	/**
	 * 根据树状递归结构,查找叶子节点，章路径
	 * return path +"/";所属叶子的根目录;
	 * @param page
	 */
	public static String getUnitDataPath(TreeBookChapter.Page page){
		//是封面
		if (page.isWelcome()) {
			// Cover pages use "welcome" as the chapter id for their data directory.
			return GJSFileHelper.getChapterRootDataDir(page.getBookId(),"welcome");
		}
		TreeBookChapter.Page pPage = page.getContentPPage();
		if (null != pPage) {	
			TreeBookChapter.Page tem = page;
			StringBuilder sb = new StringBuilder();
			int count = 0;
			while(true){
				TreeBookChapter.Page pp1 = tem.getpPage();
				if (pp1.isContent())
					return GJSFileHelper.getChapterRootDataDir(page.getBookId(),pp1.getId()) + sb.toString();
				// Unlike getChapterRootDir(Page), the passed ancestors contribute their ids here,
				// not their orderNo.
				sb.insert(0, pp1.getId()+File.separator);
				tem = pp1;
				if(count++ > 10)
					throw new IllegalStateException("文件目录查找失败");
			}
		} else{
			return GJSFileHelper.getChapterRootDataDir(page.getBookId(), page.getId());
		}
	}
}
