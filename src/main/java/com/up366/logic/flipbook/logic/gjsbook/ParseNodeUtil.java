/*
 * Flattens a TreeBookChapter's catalog into a depth-first list of TreeNode. Each node is linked to
 * its neighbours through next and last and to its enclosing chapter through parent. The static
 * curNode carries the chain from one addNodeToList call to the next, and parse resets it to null
 * before returning. Expansion flags from the book's previous node list are copied across by
 * position when both lists have the same length.
 */
package com.up366.logic.flipbook.logic.gjsbook;

import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogChapter;
import com.up366.logic.flipbook.logic.gjsbook.pagemodel.CatalogPage;

import java.util.ArrayList;
import java.util.List;

public class ParseNodeUtil {

    /**
     * The node appended most recently; the next appended node is linked behind it.
     */
    private static TreeNode<CatalogPage> curNode;

    public static List<TreeNode<CatalogPage>> parse(TreeBookChapter book) {
        List<TreeNode<CatalogPage>> nodeList = new ArrayList<TreeNode<CatalogPage>>();
        TreeNode<CatalogPage> node = new TreeNode<CatalogPage>();
        // Placeholder head with deep -2 and no obj, so list index 0 never holds a chapter.
        node.deep = -2;
        node.hasSub = false;
        addNodeToList(nodeList, node);
        List<CatalogChapter> cps = book.getChapters();
        for (CatalogChapter c : cps) {
            node = new TreeNode<CatalogPage>();
            node.deep = 0;
            node.id = c.obj.getId();
            node.obj = c;
            // Compared by reference against the first and last entries of the top-level list.
            node.isHead = c == cps.get(0);
            node.isEnd = c == cps.get(cps.size() - 1);
            node.hasSub = c.pages != null && c.pages.size() > 0;
            addNodeToList(nodeList, node);
            parseUnits(1, c.pages, node, nodeList);
        }

        // Here node is the last top-level chapter node created by the loop, or still the
        // placeholder when there are no chapters; the deep check skips the placeholder.
        if (node.deep != -2 && (node.obj.obj.getDownState() != 4 || node.obj.obj.isNeedUpdate())) {
            node.isExpand = false;
        }
        // 恢复展开状态
        List<TreeNode<CatalogPage>> cList = book.getChapterList();
        // Restoration is by index, so it is skipped whenever the node count changed between
        // builds.
        if (cList != null && cList.size() == nodeList.size()) {
            for (int i = 0; i < cList.size(); i++) {
                TreeNode<CatalogPage> o = cList.get(i);
                TreeNode<CatalogPage> n = nodeList.get(i);
                n.isExpand = o.isExpand;
            }
        }

        curNode = null;
        return nodeList;
    }

    /**
     * Links the new node behind curNode in both directions, appends it and makes it the new tail.
     */
    private static void addNodeToList(List<TreeNode<CatalogPage>> nodeList, TreeNode<CatalogPage> node) {
        if (curNode != null) {
            curNode.next = node;
        }
        node.last = curNode;
        nodeList.add(node);
        curNode = node;
    }

    /**
     * Only entries whose record is a chapter become nodes; pages and tasks are left out of the
     * list. pNode.hasSub is reset and set again only when a chapter child exists, replacing the
     * earlier value taken from pages.size(). isHead and isEnd compare against the full pages list,
     * so a chapter that sits between non-chapter entries gets neither flag.
     */
    private static void parseUnits(int deep, List<CatalogChapter> pages, TreeNode<CatalogPage> pNode, List<TreeNode<CatalogPage>> nodeList) {
        pNode.hasSub = false;
        for (CatalogChapter page : pages) {
            if (page.obj.isChapter()) {
                TreeNode<CatalogPage> node = new TreeNode<CatalogPage>();
                node.deep = deep;
                node.id = page.obj.getId();
                node.obj = page;
                node.parent = pNode;
                node.isHead = page == pages.get(0);
                node.isEnd = page == pages.get(pages.size() - 1);
                node.hasSub = page.pages != null && page.pages.size() > 0;
                addNodeToList(nodeList, node);
                if (page.pages.size() > 0) {
                    parseUnits(deep + 1, page.pages, node, nodeList);
                }
                pNode.hasSub = true;
            }
        }
    }

}
