/*
 * Flattens a SpeechBook into the ordered node list the catalog list shows, then fills in purchase
 * and download state for each node. parse emits a blank header node and a "目录" catalog row, then
 * each chapter followed depth first by its pages and nested catalog pages. Each node added after
 * the header is linked to the one before it through the static curNode. The state fill-in runs
 * later as a posted task, so the returned list first lacks those states; refreshDownAndBuyState is
 * also called again after files are deleted.
 */
package com.up366.ismart.flipbook.ui.speech.chapter;

import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.flipbook.db.TreeChapterInfo;
import com.up366.ismart.flipbook.logic.listenbook.IFlipbookMgr;
import com.up366.ismart.flipbook.logic.speech.SpeechFileHelper;
import com.up366.ismart.flipbook.logic.speech.xmldata.SpeechBook;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseNodeUtil {
	/**
	 * Last node added by addNodeToList; it carries the last/next chain from one call to the next.
	 */
	private static TreeNode<SpeechBook.Page> curNode;

	public static List<TreeNode<SpeechBook.Page>> parse(final SpeechBook book) {
		final List<TreeNode<SpeechBook.Page>> nodeList = new ArrayList<>();

		// Header node at depth -2, marked bought. It is added straight to the list, so it stays
		// out of the last/next chain, and the adapter draws a supplied header view for it.
		TreeNode<SpeechBook.Page> cataLog = new TreeNode<>();
		SpeechBook.Chapter cataLogObj = book.new Chapter();
		cataLogObj.setHasBuy(true);
		cataLog.deep = -2;
		cataLog.obj = cataLogObj;
		nodeList.add(cataLog);

		// Depth -1 row with id "-1"; the adapter shows the download-all button on the row with
		// this id.
		TreeNode<SpeechBook.Page> cataLog1 = new TreeNode<>();
		SpeechBook.Chapter cataLogObj1 = book.new Chapter();
		cataLogObj1.dispayName = "目录";
		cataLogObj1.id = "-1";
		cataLogObj1.isCatalog = true;
		cataLog1.deep = -1;
		cataLog1.id = cataLogObj1.id;
		cataLog1.obj = cataLogObj1;
		cataLog1.isHead = false;
		addNodeToList(nodeList, cataLog1);

		for (SpeechBook.Chapter c : book.chapters) {
			TreeNode<SpeechBook.Page> node = new TreeNode<>();
			node.deep = 0;
			node.id = c.id;
			node.obj = c;
			// Head and end flags compare by identity with the first and last chapter, so a book
			// with one chapter sets both on it.
			node.isHead = c == book.chapters.get(0);
			node.isEnd = c == book.chapters.get(book.chapters.size() - 1);
            node.hasSub = (c.pages != null && c.pages.size() > 0) ? true:false;
			addNodeToList(nodeList, node);
			parseUnits(c.id, c.pages, node, nodeList);
		}

		TaskUtils.postGlobleTask(new Task() {
			@Override
			public void run() throws Exception {
				refreshDownAndBuyState(book, nodeList);
			}
		});
		return nodeList;
	}

	public static void refreshDownAndBuyState(SpeechBook book, List<TreeNode<SpeechBook.Page>> nodeList) {
		// Stored chapter records for this book, keyed by id. Ids are wrapped in commas so a lookup
		// matches whole ids only: with records 12 and 3 the string is ",12,3,", and id 2 finds no
		// ",2,".
		List<TreeChapterInfo> cList = ContextMgr.getService(IFlipbookMgr.class).findAll(Selector.from(TreeChapterInfo.class).where("book_id", "=", book.bookId));
		Map<String, TreeChapterInfo> cMap = new HashMap<String, TreeChapterInfo>();
		StringBuilder sb = new StringBuilder(",");
		for (TreeChapterInfo info : cList) {
			sb.append(info.getId() + ",");
			cMap.put(info.getId(), info);
		}
		String cIds = sb.toString();
		SpeechChapterActivity.book.allDownOver = true;
		// Every node but the header is handled. With a stored record, the node gets its update
		// flag and record, and its download state comes from disk if that chapter is bought, else
		// 0. With no record it counts as bought, needing no update and done (4). A purchase of the
		// whole book then marks every node bought.
		for (TreeNode<SpeechBook.Page> treeNode : nodeList) {
			if (treeNode.deep != -2) {
				boolean hasBuy = false;
				if (cIds.contains("," + treeNode.obj.id + ",")) {
					boolean isNeedUpdate = SpeechFileHelper.isNeedUpdateChapter(book.bookId, treeNode.obj, cMap.get(treeNode.obj.id));
					treeNode.obj.setUpdate(isNeedUpdate);
					treeNode.obj.chapterInfo = cMap.get(treeNode.obj.id);
					if (BuyStateUtil.hasBuy(book.bookInfo, cMap.get(treeNode.obj.id))) {
						hasBuy = true;
						treeNode.obj.setDownState(SpeechFileHelper.getDownState(book.bookId, treeNode.obj));
					} else {
						treeNode.obj.setDownState(0);
					}

				} else {
					hasBuy = true;
					treeNode.obj.setUpdate(false);
					treeNode.obj.setDownState(4);
				}

				// Nodes in state 0 are collapsed.
				if (treeNode.obj.getDownState() == 0) {
					treeNode.isExpand = false;
				}
				if (BuyStateUtil.hasBuy(book.bookInfo)) {
					hasBuy = true;
				}

				treeNode.obj.setHasBuy(hasBuy);
				// allDownOver was set true before the loop and is cleared by any bought node not
				// in state 4; while it stays true, the adapter disables download-all.
				if (treeNode.obj.getDownState() != 4) {
					if (treeNode.obj.isHasBuy()) {
						SpeechChapterActivity.book.allDownOver = false;
					}
				}
			}
		}
	}

	private static void addNodeToList(List<TreeNode<SpeechBook.Page>> nodeList, TreeNode<SpeechBook.Page> node) {
		if (curNode != null) {
			curNode.next = node;
		}
		node.last = curNode;

		nodeList.add(node);
		curNode = node;
	}

	private static void parseUnits(String id, List<SpeechBook.Page> pages, TreeNode<SpeechBook.Page> pNode, List<TreeNode<SpeechBook.Page>> nodeList) {
		for (SpeechBook.Page page : pages) {
			TreeNode<SpeechBook.Page> node = new TreeNode<>();
			node.deep = 1;
			node.id = page.id;
			node.obj = page;
			node.parent = pNode;
			node.isHead = page == pages.get(0);
			node.isEnd = page == pages.get(pages.size() - 1);
			node.hasSub = (page.pages != null && page.pages.size() > 0) ? true:false;
			addNodeToList(nodeList, node);
			showPagers(id, page.pages, node, nodeList);
		}
	}

	/**
	 * Only catalog pages become depth 2 nodes, recursing through their subpages. Any non-catalog
	 * page clears hasSub on its parent, so the parent draws as a leaf.
	 */
	private static void showPagers(String id, List<SpeechBook.Page> pages, TreeNode<SpeechBook.Page> pNode, List<TreeNode<SpeechBook.Page>> nodeList) {
		for (SpeechBook.Page page : pages) {
			if (page.isCatalog) {
				TreeNode<SpeechBook.Page> node = new TreeNode<>();
				node.deep = 2;
				node.id = page.id;
				node.obj = page;
				node.parent = pNode;
				node.isHead = page == pages.get(0);
				node.isEnd = page == pages.get(pages.size() - 1);
				node.hasSub = (page.pages != null && page.pages.size() > 0) ? true:false;
				addNodeToList(nodeList, node);
				if (page.pages.size() > 0) {
					showPagers(id, page.pages, node, nodeList);
				}
			} else {
				pNode.hasSub = false;
			}
		}
	}
}
