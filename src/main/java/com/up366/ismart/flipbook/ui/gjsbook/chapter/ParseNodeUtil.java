/*
 * Flattens a book's chapter tree into a depth-first list of TreeNode rows for the chapter adapter,
 * headed by a deep -2 placeholder for the header view. Each appended node is chained to the
 * previous one through last and next, and nested nodes get parent links plus head, end and hasSub
 * flags from their sibling list. After building, parse posts refreshDownState as a global task,
 * which later sets download and update state on the same node objects the adapter shows.
 */
package com.up366.ismart.flipbook.ui.gjsbook.chapter;

import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.flipbook.logic.listenbook.FlipbookFileHelper;
import com.up366.ismart.flipbook.ui.speech.chapter.TreeNode;
import com.up366.ismart.mine.logic.account.buystate.BuyStateUtil;

import java.util.ArrayList;
import java.util.List;

public class ParseNodeUtil {

    /**
     * Tail of the chain being built; addNodeToList links each new node after it.
     */
    private static TreeNode<TreeBookChapter.Page> curNode;

    public static List<TreeNode<TreeBookChapter.Page>> parse(final TreeBookChapter book) {

        final List<TreeNode<TreeBookChapter.Page>> nodeList = new ArrayList<>();
        final TreeNode<TreeBookChapter.Page> node = new TreeNode<>();
        node.deep = -2;
        node.hasSub = false;
        addNodeToList(nodeList, node);

        List<TreeBookChapter.Chapter> cps = book.getChapters();
        for (TreeBookChapter.Chapter c : cps) {
            TreeNode<TreeBookChapter.Page> node1 = new TreeNode<>();
            node1.deep = 0;
            node1.id = c.getId();
            node1.obj = c;
            // Top-level nodes get deep 0 and no parent; their children start at deep 1.
            node1.isHead = c == cps.get(0);
            node1.isEnd = c == cps.get(cps.size() - 1);
            node1.hasSub = c.pages != null && c.pages.size() > 0;
            addNodeToList(nodeList, node1);
            parseUnits(1, c.pages, node1, nodeList);
        }

        TaskUtils.postGlobleTask(new Task() {
            @Override
            public void run() throws Exception {
                refreshDownState(book,nodeList);
            }
        });

        return nodeList;
    }

    public static void refreshDownState(TreeBookChapter book,List<TreeNode<TreeBookChapter.Page>> nodeList) {

        // allDownOver starts true and is cleared by any bought content page that has a zip URL and
        // is not in state 4; the header placeholder is skipped.
        ChapterActivity.bookChapter.allDownOver = true;
        for (TreeNode<TreeBookChapter.Page> treeNode : nodeList) {

            if(treeNode.deep == -2)
                continue;

            // Chapter entries get their update flag from the stored files and drop to state 0 when
            // not bought; other entries are marked state 4 with no update. Any node left in state
            // 0 is collapsed.
            if (treeNode.obj.isChapter()) {
                boolean isNeedUpdate = FlipbookFileHelper.isNeedUpdate(treeNode.obj);
                treeNode.obj.setUpdate(isNeedUpdate);

                //如果未购买，任务状态为未下载
                if(!BuyStateUtil.hasBuy(book.getBook(),treeNode.obj)){
                    treeNode.obj.setDownState(0);
                }

            } else {
                treeNode.obj.setUpdate(false);
                treeNode.obj.setDownState(4);
            }

            if(treeNode.obj.getDownState() == 0)
                treeNode.isExpand = false;

            if(treeNode.obj.getDownState() != 4 && treeNode.obj.isContent()
                    && !StringUtils.isEmptyOrNull(treeNode.obj.getZipUrl())
                    && BuyStateUtil.hasBuy(book.getBook(),treeNode.obj))
                ChapterActivity.bookChapter.allDownOver = false;
        }
    }

    private static void addNodeToList(List<TreeNode<TreeBookChapter.Page>> nodeList, TreeNode<TreeBookChapter.Page> node) {

        if (curNode != null)
            curNode.next = node;
        node.last = curNode;
        nodeList.add(node);
        curNode = node;
    }

    private static void parseUnits(int deep, List<TreeBookChapter.Chapter> pages,
                                   TreeNode<TreeBookChapter.Page> pNode,
                                   List<TreeNode<TreeBookChapter.Page>> nodeList) {

        // Only chapter entries become nodes; any other entry marks the parent as having no
        // children and is skipped. The recursion needs a non-null pages list on each chapter
        // entry.
        for (TreeBookChapter.Chapter page : pages) {
            TreeNode<TreeBookChapter.Page> node;
            if (page.isChapter()) {
                node = new TreeNode<>();
                node.deep = deep;
                node.id = page.getId();
                node.obj = page;
                node.parent = pNode;

                node.isHead = page == pages.get(0);
                node.isEnd = page == pages.get(pages.size() - 1);
                node.hasSub = page.pages != null && page.pages.size() > 0;

                addNodeToList(nodeList, node);
            } else {
                pNode.hasSub = false;
                continue;
            }

            if (page.pages.size() > 0)
                parseUnits(deep + 1, page.pages, node, nodeList);
        }
    }
}
