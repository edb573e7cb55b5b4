/*
 * Flattens a book catalog into a pre-order list of tree nodes, with top-level chapters at depth 0
 * and nested chapter entries below them. parse walks each chapter and parseUnits recurses into its
 * pages. addNodeToList links every node to the one added before it through the static curNode,
 * which parse clears at the end so the next call starts a fresh chain.
 */
package com.up366.mobile.book.helper;

import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.TreeBookChapter;
import com.up366.mobile.book.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class ParseNodeHelper {

    // 解析数据生成树列表
    public static List<TreeNode<CatalogPage>> parse(TreeBookChapter catalogs) {
        List<TreeNode<CatalogPage>> result = new ArrayList<>();
        List<CatalogChapter> chapters = catalogs.getChapters();
        for (CatalogChapter catalogChapter : chapters) {
            final int deep = 0;

            TreeNode<CatalogPage> rootNode = new TreeNode<>();
            rootNode.deep = deep;
            rootNode.id = catalogChapter.obj.getId();
            rootNode.obj = catalogChapter;

            // Head and end flags come from reference identity with the first and last chapter, so
            // an object listed twice gets the flag at each occurrence.
            final boolean isFirstCatalogUnitList =
                    catalogChapter == chapters.get(0);
            rootNode.isHead = isFirstCatalogUnitList;

            final boolean isLastCatalogUnitList =
                    catalogChapter == chapters.get(chapters.size() - 1);
            rootNode.isEnd = isLastCatalogUnitList;
            // parseUnits resets this flag and sets it back to true only when it adds a child, so a
            // chapter whose pages are all non-chapter entries ends with hasSub false.
            rootNode.hasSub = (catalogChapter.pages != null && catalogChapter.pages.size() > 0);
            addNodeToList(result, rootNode);

            if (catalogChapter.pages != null) {
                parseUnits(deep + 1, catalogChapter.pages,
                        rootNode, result);
            }
        }

        List<TreeNode<CatalogPage>> children = catalogs.getChapterList();
        // Expand state is copied by index only when the old list has exactly as many nodes as the
        // new one; any change in node count drops every previous expand flag.
        if(children != null && children.size() == result.size())
        {
            for(int i = 0; i < children.size(); ++i)
            {
                TreeNode<CatalogPage> c = children.get(i);
                result.get(i).isExpand = c.isExpand;
            }
        }

        curNode = null;
        return result;
    }

    private static TreeNode<CatalogPage> curNode = null;

    private static void addNodeToList(List<TreeNode<CatalogPage>> nodes,
                                      TreeNode<CatalogPage> node) {
        // The first node of a call has no previous node because curNode starts null.
        if (curNode != null) {
            curNode.next = node;
        }
        node.last = curNode;
        nodes.add(node);
        curNode = node;
    }

    // 添加分类
    private static void parseUnits(final int deep, List<CatalogChapter> catalogs,
                                   TreeNode<CatalogPage> parentNode, List<TreeNode<CatalogPage>> result) {

        parentNode.hasSub = false; // 暂时设置为false，如果后面添加了子节点，子节点赋值后再设置为true

        for (CatalogChapter catalog : catalogs) {
            final boolean chapter = catalog.obj.isChapter();
            // Entries that are not chapters add no node, so if the first or last entry is not a
            // chapter, no sibling gets isHead or isEnd.
            if (!chapter)
                continue;
            TreeNode<CatalogPage> node = new TreeNode<>();
            node.deep = deep;
            node.id = catalog.obj.getId();
            node.obj = catalog;
            node.parent = parentNode;

            final boolean isFirstCatalogList = (catalog == catalogs.get(0));
            node.isHead = isFirstCatalogList;

            final boolean isLastCatalogList = (catalog == catalogs.get(catalogs.size() - 1));
            node.isEnd = isLastCatalogList;
            node.hasSub = (catalog.pages != null && catalog.pages.size() > 0);
            addNodeToList(result, node);
            if (catalog.pages != null && catalog.pages.size() > 0) {
                parseUnits(deep + 1, catalog.pages,
                        node, result);
            }
            parentNode.hasSub = true;
        }
    }

}
