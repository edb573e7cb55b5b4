/*
 * Turns a flat list of chapter records into a tree and a flat page list in reading order. init
 * copies every record into a Chapter, sorts the copies by orderNo, and links each root chapter's
 * descendants by matching pid to id. While linking, it collects page and welcome nodes, and
 * chapters with no children, into pages. It then numbers the pages and gives each chapter the
 * number of its first page. Page numbers are positions in pages, so getPages and the numbers must
 * be read together after init.
 */
package com.up366.ismart.flipbook.ui.gjsbook.chapter;

import com.up366.common.log.Logger;
import com.up366.ismart.flipbook.db.BookProgressInfo;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TreeBookChapter {
	private FlipBookInfo book;
	private List<TreeChapterInfo> treeChapters;
	private List<Chapter> tempChapters;
	private List<Chapter> chapters;
	private List<Page> pages;
	public boolean allDownOver;
	public BookProgressInfo bpi;

	public TreeBookChapter(FlipBookInfo book, List<TreeChapterInfo> chapters) {
		init(book, chapters);
	}

	/**
	 * Rebuilds every list from scratch, so a second call drops the previous tree. The steps must
	 * run in this order: sorting fills tempChapters, linking reads it, and numbering reads the
	 * finished pages and chapters.
	 */
	public void init(FlipBookInfo book, List<TreeChapterInfo> chapters) {
		this.book = book;
		treeChapters = chapters;
		tempChapters = new ArrayList<Chapter>();
		this.chapters = new ArrayList<Chapter>();
		pages = new ArrayList<TreeBookChapter.Page>();
		if (bpi != null){
			bpi.setBookId(book.getBookId());
			bpi.setBookType(book.getBookType());
		}
		sortCoverList();
		initChapters();
		initPageNo();
	}

	public FlipBookInfo getBook() {
		return book;
	}

	public void setBook(FlipBookInfo book) {
		this.book = book;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(List<Page> pages) {
		this.pages = pages;
	}

	public class Page extends TreeChapterInfo {
		private static final long serialVersionUID = 4307944671037220447L;
		private int pageNo;
		private Page pPage;

		public Page(TreeChapterInfo info) {
			super(info);
			pageNo = 0;
		}

		/**
		 * Walks up the parent chain and returns the nearest ancestor marked as content, or null
		 * once it passes the root.
		 */
		public Page getContentPPage() {
			if (pPage == null) {
				return null;
			} else if (pPage.isContent()) {
				return pPage;
			} else {
				return pPage.getContentPPage();
			}
		}

		/**
		 * Same upward walk, but it stops at the nearest chapter ancestor; the exercise screen uses
		 * it to get the chapter id of the current page.
		 */
		public Page getChapterPPage() {
			if (pPage == null) {
				return null;
			} else if (pPage.isChapter()) {
				return pPage;
			} else {
				return pPage.getChapterPPage();
			}
		}

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(int pageNo) {
			this.pageNo = pageNo;
		}

		public Page getpPage() {
			return pPage;
		}

		public void setpPage(Page pPage) {
			this.pPage = pPage;
		}

		@Override
		public String toString() {
			return "Page [pageNo=" + pageNo + "]" + super.toString();
		}
	}

	public class Chapter extends Page {
		private static final long serialVersionUID = 6647190503852751450L;
		public List<Chapter> pages = new ArrayList<TreeBookChapter.Chapter>();

		public Chapter(TreeChapterInfo info) {
			super(info);
		}

		/**
		 * Depth-first search for the first page or welcome node below this one, in child order. A
		 * child with no such node below it is passed over and its next sibling is tried; returns
		 * null if none is found.
		 */
		public Chapter getNextPage() {
			Chapter nextPage = null;
			for (Chapter chapter : pages) {
				if (chapter.isPage() || chapter.isWelcome()) {
					nextPage = chapter;
					break;
				}
				nextPage = chapter.getNextPage();
				if (nextPage != null) {
					break;
				}
			}
			return nextPage;
		}
	}

	/**
	 * Three passes: pages get their list index, root chapters get the number of their first page
	 * node, then numbers are copied up to every ancestor.
	 */
	private void initPageNo() {
		int i = 0;
		for (; i < pages.size(); i++) {
			Page p = pages.get(i);
			p.setPageNo(i);
		}

		for (i = 0; i < chapters.size(); i++) {
			Chapter cInfo = chapters.get(i);
			if (cInfo.isPage() == false && cInfo.isWelcome() == false) {
				Chapter p = cInfo.getNextPage();
				if (p != null) {
					cInfo.setPageNo(p.getPageNo());
				} else {
					// Fallback uses the chapter's index among root chapters, not a page index, so
					// it may point at an unrelated page. A childless chapter was added as a page
					// and keeps its own page number.
					if (cInfo.pages.size() > 0) {
						cInfo.setPageNo(i);
					}
					Logger.info("chapter content node not find....");
				}
			}
		}

		// Going from the last page back to the first means earlier pages overwrite later ones: a
		// chapter whose pages sit at indices 3 and 4 is set to 4, then to 3. This pass also
		// replaces the numbers the previous loop gave root chapters.
		for (i = pages.size() - 1; i >= 0; i--) {
			Page p = pages.get(i);
			while (true) {
				Page pp = p.getpPage();
				if (pp == null) {
					break;
				} else {
					pp.setPageNo(p.getPageNo());
					p = pp;
				}
			}
		}
	}

	private void sortCoverList() {

		for (TreeChapterInfo info : treeChapters) {
			tempChapters.add(new Chapter(info));
		}

		// The orderNo sort fixes the order of children, and so the order of the pages list.
		Collections.sort(tempChapters, new Comparator<Chapter>() {
			@Override
			public int compare(Chapter lhs, Chapter rhs) {
				return lhs.getOrderNo() - rhs.getOrderNo();
			}
		});
	}

	private void initChapters() {
		for (Chapter tCInfo : tempChapters) {
			// Only root chapter nodes start a tree; every other record is reached through its
			// parent.
			if (!tCInfo.isRootNode() || !tCInfo.isChapter()) {
				continue;
			}
			chapters.add(tCInfo);
			initChapterPages(tCInfo, 0);
			if (tCInfo.isPage() || tCInfo.isWelcome()) {// chapter有可能绑定了页码
				pages.add(tCInfo);
			}
		}
	}

	private void initChapterPages(Chapter tCInfo, int deep) {
		// Scans the whole sorted list for children, so children attach in orderNo order. Each page
		// is added after the full subtrees of its earlier siblings, which gives pre-order reading
		// order.
		for (Chapter cInfo : tempChapters) {
			if (tCInfo.getId().equals(cInfo.getPid())) {
				tCInfo.pages.add(cInfo);
				cInfo.setpPage(tCInfo);
				if (cInfo.isPage() || cInfo.isWelcome()) {
					pages.add(cInfo);
				}
				if (cInfo.isChapter()) {
					// Expansion stops at depth 5: chapter children found there are attached, but
					// their own children are not searched.
					if (deep < 5) {
						initChapterPages(cInfo, deep + 1);
					} else {
						Logger.warn("ldx chapters too deep ........");
					}
				}
			}
		}

		// 那么该节点就不是章了，而是页
		if (tCInfo.pages.size() == 0) {
			pages.add(tCInfo);
		}
	}

	public List<TreeChapterInfo> getTreeChapters() {
		return treeChapters;
	}
}
