/*
 * Node of a tree stored as a flat list. parent gives the hierarchy, next and last give list order,
 * and deep gives the level. A node counts as visible only when every ancestor is expanded. The
 * navigation methods walk the list recursively, one step per call.
 */
package com.up366.logic.flipbook.logic.gjsbook;

public class TreeNode<T> {
    public TreeNode<T> parent;
    public TreeNode<T> next;
    public TreeNode<T> last;
    public int deep;
    public boolean hasSub;
    public boolean isExpand = false;
    public T obj;
    private int viewType;
    public boolean isHead = false;
    public boolean isEnd = false;
    public String id;

    /**
     * A node without a parent is always visible. Any other node needs its parent expanded and the
     * parent itself visible, checked recursively up to the top.
     */
    public boolean isVisible() {
        return parent == null ? true : (parent.isExpand ? parent.isVisible() : false);
    }

    /**
     * Walks back through last until it reaches a visible node, and returns null at the start of
     * the list. Each hidden node skipped adds one level of recursion.
     */
    public TreeNode<T> lastVisibleNode() {
        return last == null ? null : (last.isVisible() ? last : last.lastVisibleNode());
    }

    public TreeNode<T> nextVisibleNode() {
        return next == null ? null : (next.isVisible() ? next : next.nextVisibleNode());
    }

    public TreeNode<T> lastSameLevelNode() {
        return lastSameLevelNode(deep, parent);
    }

    /**
     * Walks back past deeper or shallower nodes and stops at the first node at the same depth.
     * That node is returned only when it shares the parent p; otherwise the result is null. So
     * siblings separated by a block of deeper children are still found.
     */
    private TreeNode<T> lastSameLevelNode(int deep, TreeNode<T> p) {
        TreeNode<T> node = null;
        if (last != null) {
            if (last.deep == deep) {
                if (last.parent == p) {
                    node = last;
                }
            } else {
                node = last.lastSameLevelNode(deep, p);
            }
        }
        return node;
    }

    public TreeNode<T> nextSameLevelNode() {
        return nextSameLevelNode(deep, parent);
    }

    private TreeNode<T> nextSameLevelNode(int deep, TreeNode<T> p) {
        TreeNode<T> node = null;
        if (next != null) {
            if (next.deep == deep) {
                if (next.parent == p) {
                    node = next;
                }
            } else {
                node = next.nextSameLevelNode(deep, p);
            }
        }
        return node;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
