/*
 * Builds a chapter tree from a flat list of chapter records, plus a list of leaf pages in reading
 * order. init wraps every record in a Chapter and sorts them by orderNo. It then links each node
 * to the records whose pid equals its id, collecting page and welcome nodes as the walk meets
 * them, and finally numbers the pages. The three steps must run in that order, because linking
 * reads the sorted list and numbering reads the finished tree. Calling init again replaces the
 * previous tree and page list with new ones.
 */
package com.up366.ismart.flipbook.ui.ldxbook.chapter;

import com.up366.common.log.Logger;
import com.up366.ismart.flipbook.db.FlipBookInfo;
import com.up366.ismart.flipbook.db.LDXChapter;
import com.up366.ismart.flipbook.db.TreeChapterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 目录树组装类。<br/>
 * 
 * 多层目录中，最后一层是page。组装的时候，考虑到<br/>
 * 目录树的深度是不可预期的，依然组装成多层树状的目录结构，不做特殊处理了。<br/>
 * 
 */
public class TreeBookChapter {
	/** 书籍信息 */
	private FlipBookInfo book;
	/** 所有的根chapter */
	private List<Chapter> chapters;
	/** 真实的page，按照目录树和OrderNo的顺序排列 */
	private List<Page>	pages;

	/**
	 * Every record wrapped as a Chapter and sorted by orderNo; both linking passes scan this list
	 * in full.
	 */
	private List<Chapter> tempChapters;
	/**
	 * The records as passed to init, read once by sortCoverList.
	 */
	private List<LDXChapter> treeChapters;

	public TreeBookChapter(final FlipBookInfo book,
			final List<LDXChapter> coverList) {
		init(book, coverList);
	}

	public void init(final FlipBookInfo book, final List<LDXChapter> chapters) {
		this.book = book;
		this.treeChapters = chapters;
		this.tempChapters = new ArrayList<TreeBookChapter.Chapter>();
		this.chapters = new ArrayList<TreeBookChapter.Chapter>();
		this.pages = new ArrayList<TreeBookChapter.Page>();
		sortCoverList();
		initChapters();
		initPageNo();
	}

	public FlipBookInfo getBook() {
		return book;
	}

	public void setBook(final FlipBookInfo book) {
		this.book = book;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(final List<Chapter> chapters) {
		this.chapters = chapters;
	}

	public List<Page> getPages() {
		return pages;
	}

	public void setPages(final List<Page> pages) {
		this.pages = pages;
	}

	/**
	 * 从pages列表得到pageNo。然后把非page的章节节点的pageNo设为其下第一个page的pageNo。
	 * 
	 */
	private void initPageNo() {
		int i;
		// A page's number is its index in pages, so the first page met in the walk gets 0.
		for (i = 0; i < pages.size(); ++i) {
			pages.get(i).setPageNo(i);
		}
		// Root chapters and every chapter nested below them are walked.
		initChapterPageNo(chapters);
	}

	private void initChapterPageNo(final List<Chapter> list) {
		for (final Chapter cInfo : list) {
			initChapterPageNo(cInfo.pages);
			// Page and welcome nodes keep the index set above; only the other nodes take a number
			// from below them.
			final boolean b = cInfo.isPage() || cInfo.isWelcome();
			if (b) continue; // go on
			// Example: chapter A holds chapter B (pages numbered 3 and 4) and then page 5; B gets
			// 3, and A, through B, also gets 3.
			final Chapter p = cInfo.getNextPage();
			if (p != null) {
				cInfo.setPageNo(p.getPageNo());
			} else {
				// A chapter with no page or welcome node beneath it keeps its default pageNo of 0.
				Logger.error(new Throwable("chapter content node not find...."));
			}
		}
	}

	private void sortCoverList() {
		for (final TreeChapterInfo info : treeChapters)
			tempChapters.add(new Chapter(info));
		// Collections.sort is stable, so records with equal orderNo keep their input order.
		Collections.sort(tempChapters, new Comparator<Chapter>() {
			@Override
			public int compare(final Chapter lhs, final Chapter rhs) {
				return lhs.getOrderNo() - rhs.getOrderNo();
			}
		});
	}

	private void initChapters() {
		for (final Chapter tCInfo : tempChapters) {
			// Only nodes that are both root and chapter start a tree; other root records are left
			// out of both chapters and pages.
			boolean b = tCInfo.isRootNode() && tCInfo.isChapter();
			if (!b) continue;
			chapters.add(tCInfo);
			initChapterPages(tCInfo, 0);
			// A root that is also a page or welcome node is appended after every page found
			// beneath it.
			b = tCInfo.isPage() || tCInfo.isWelcome();
			if (b) pages.add(tCInfo);
		}
	}

	private void initChapterPages(final Chapter tCInfo, final int deep) {
		// Scanning the sorted list keeps each node's children in orderNo order, and pages fills
		// depth first: a page child lands before the pages of any later sibling's subtree.
		for (final Chapter cInfo : tempChapters) {
			if (tCInfo.getId().equals(cInfo.getPid())) {
				tCInfo.pages.add(cInfo);
				cInfo.setpPage(tCInfo);
				if (cInfo.isPage() || cInfo.isWelcome()) {
					pages.add(cInfo);
				}
				if (cInfo.isChapter()) {
					// Roots are at depth 0, so chapters down to depth 5 get their children; a
					// chapter at depth 6 is attached but left childless, and a warning is logged.
					if (deep < 5)
						initChapterPages(cInfo, deep + 1);
					else
						Logger.warn("ldx chapters too deep ........");
				}
			}
		}
	}

	/**
	 * 目录树中的叶子节点。
	 * 
	 * 
	 */
	public class Page extends LDXChapter {
		/** serial version uid */
		private static final long serialVersionUID = 4307944671037220447L;
		/** page的父亲节点 */
		private Page pPage;
		/** 顺序号 */
		private int pageNo = 0;

		public Page(final TreeChapterInfo info) {
			super(info);
		}

		/**
		 * Walks up the parent links and returns the nearest ancestor whose isContent() is true, or
		 * null when the chain ends without one; the node itself is not tested.
		 */
		public Page getContentPPage() {
			return pPage == null ? null : pPage.isContent() ? pPage : pPage
					.getContentPPage();
		}

		public int getPageNo() {
			return pageNo;
		}

		public void setPageNo(final int pageNo) {
			this.pageNo = pageNo;
		}

		public Page getpPage() {
			return pPage;
		}

		public void setpPage(final Page pPage) {
			this.pPage = pPage;
		}

		@Override
		public String toString() {
			return "Page [pageNo=" + pageNo + "]" + super.toString();
		}

	}

	/**
	 * 目录树中的节点。
	 * 
	 * 
	 */
	public class Chapter extends Page {
		/** serial version uid */
		private static final long serialVersionUID = 6647190503852751450L;
		/** page的子节点 */
		public List<Chapter> pages = new ArrayList<TreeBookChapter.Chapter>();

		public Chapter(final TreeChapterInfo info) {
			super(info);
		}

		/**
		 * Depth-first search, in child order, for the first page or welcome node among the
		 * descendants; returns null if there is none.
		 */
		public Chapter getNextPage() {
			Chapter p;
			for (final Chapter cInfo : pages) {
				p = (cInfo.isPage() || cInfo.isWelcome()) ? cInfo : cInfo
						.getNextPage();
				if (p != null) return p;
			}
			return null;
		}

	}
}
