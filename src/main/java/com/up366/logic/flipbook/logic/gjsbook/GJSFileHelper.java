/*
 * Builds file paths for a book's content by passing book and chapter ids to FlipbookFileHelper and
 * SpeechFileHelper and appending fixed names. The CatalogPage overloads route welcome pages to a
 * fixed welcome location. For other pages they climb parent pages to the nearest content page and
 * turn the pages passed on the way into subdirectories. The html path uses order numbers for those
 * subdirectories, while the unit data path uses ids.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;
import com.up366.logic.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.logic.flipbook.logic.speech.SpeechFileHelper;

import java.io.File;

public class GJSFileHelper {
	
	private static String fs  = File.separator;
	
	public static String getGJSDir() {
		return FlipbookFileHelper.getFlipBookDir();
	}
	
	public static String getBookRootPath(String bookId) {
		return FlipbookFileHelper.getFlipBookDir(bookId);
	}
	/**获取章节根目录，文件直接访问到的文件目录**/
	public static String getChapterRootDir(String bookId, String chapterId) {
		return FlipbookFileHelper.getChapterDir(bookId, chapterId);
	}
	/**获取章节的共有加密根目录，单元语音和全文语音就解密的路径**/
	public static String getChapterRootDataDir(String bookId, String chapterId) {
		return SpeechFileHelper.getUnitDataPath(bookId, chapterId);
	}
	/***获取章节根目录的html文件*/
	public static String getChapterHtml(String bookId, String chapterId) {
		// Appends content.html straight onto the chapter dir, with no separator added here.
		return getChapterRootDir(bookId, chapterId) + "content.html";
	}
	public static String getWelcomePath(String bookId) {
		return getBookRootPath(bookId) + "welcome" + fs;
	}
	
	public static String getPageHtmlPath(CatalogPage catalogPage) {
		// The page's own order number is used only as the file name. The directory part comes from
		// its parents.
		return getChapterRootDir(catalogPage) + catalogPage.obj.getOrderNo() + ".html";
	}
	
	public static String getChapterRootDir(CatalogPage catalogPage) {
		if(catalogPage.obj.isWelcome()) {
			return getWelcomePath(catalogPage.obj.getBookId());
		} else {
			CatalogPage pPage = catalogPage.getContentPPage();
			if(pPage != null) {
				CatalogPage tem = catalogPage;
				StringBuilder sb = new StringBuilder();
				// Walks up at most 12 parent levels and prepends each non-content parent's order
				// number. For example, with parents B (order 2), then A (order 5), then content
				// page C, the result is chapter dir of C + "5/2/". If no content page is found
				// within 12 steps, an IllegalStateException is thrown.
				for(int i = 0; i < 12; ++i) {
					CatalogPage pp1 = tem.getpPage();
					if(pp1.obj.isContent()) {
						return getChapterRootDir(catalogPage.obj.getBookId(), pp1.obj.getId()) + sb.toString();
					} else {
						sb.insert(0, pp1.obj.getOrderNo() + File.separator);
						tem = pp1;
					}
				}
				throw  new IllegalStateException("文件目录查找失败");
			} else {
				// When getContentPPage returns null, the page's own id serves as the chapter id.
				return getChapterRootDir(catalogPage.obj.getBookId(), catalogPage.obj.getId());
			}
		}
	}

	public static String getUnitDataPath(CatalogPage catalogPage) {
		if(catalogPage.obj.isWelcome()) {
			// Welcome pages use the literal "welcome" as the chapter id.
			return getChapterRootDataDir(catalogPage.obj.getBookId(), "welcome");
		} else {
			CatalogPage pPage = catalogPage.getContentPPage();
			if(pPage != null) {
				CatalogPage tem = catalogPage;
				StringBuilder sb = new StringBuilder();
				// Uses the same climb as getChapterRootDir, but it prepends parent ids instead of
				// order numbers.
				for(int i = 0; i < 12; ++i) {
					CatalogPage pp1 = tem.getpPage();
					if(pp1.obj.isContent()) {
						return getChapterRootDataDir(catalogPage.obj.getBookId(), pp1.obj.getId()) + sb.toString();
					} else {
						sb.insert(0, pp1.obj.getId() + File.separator);
						tem = pp1;
					}
				}
				throw  new IllegalStateException("文件目录查找失败");
			} else {
				return getChapterRootDataDir(catalogPage.obj.getBookId(), catalogPage.obj.getId());
			}
		}

	}
	
	public static String getVideoPath(String bookId, String fileId) {
		return getBookRootPath(bookId) + "tem" + fs +fileId;
	}
}
