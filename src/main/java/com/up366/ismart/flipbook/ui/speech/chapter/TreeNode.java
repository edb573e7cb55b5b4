/*
 * A node in a flat, doubly linked list that also forms a tree: last and next link neighbouring
 * rows, parent and deep give the hierarchy. A node is visible when all of its ancestors are
 * expanded, and the navigation methods walk last or next, skipping hidden rows or looking for a
 * sibling of the same depth and parent.
 */
package com.up366.ismart.flipbook.ui.speech.chapter;

public class TreeNode<T>{
    public String id;
    public TreeNode<T> parent;
    public T obj;
    public int deep;
    public TreeNode<T> last;
    public TreeNode<T> next;
    public boolean isExpand = false;
    public boolean hasSub = false;
    public boolean isHead = false;
    public boolean isEnd = false;

    /**
     * The check recurses up through the parents, so a node under one collapsed ancestor is hidden
     * at any depth.
     */
    public boolean isVisible(){
        if(parent == null){
            return true;
        }
        if(parent.isExpand){
            return parent.isVisible();
        }
        return false;
    }

    public TreeNode<T> lastVisibleNode(){
        if(last == null){
            return null;
        }
        if(last.isVisible()){
            return last;
        }
        return last.lastVisibleNode();
    }

    public TreeNode<T> nextVisibleNode(){
        if(next == null){
            return null;
        }
        if(next.isVisible()){
            return next;
        }
        return next.nextVisibleNode();
    }

    public TreeNode<T> lastSameLevelNode(){
        return lastSameLevelNode(deep, parent);
    }

    /**
     * Nodes of any other depth are skipped; the first node at this depth ends the search and is
     * returned only if it has the same parent, otherwise the result is null.
     */
    private TreeNode<T> lastSameLevelNode(int deep, TreeNode<T> p){
        TreeNode<T> node = null;
        if(last != null){
            if(last.deep == deep){
                if(last.parent == p){
                    node = last;
                }
            }else{
                node = last.lastSameLevelNode(deep, p);
            }
        }
        return node;
    }

    public TreeNode<T> nextSameLevelNode(){
        return nextSameLevelNode(deep, parent);
    }

    private TreeNode<T> nextSameLevelNode(int deep, TreeNode<T> p){
        TreeNode<T> node = null;
        if(next != null){
            if(next.deep == deep){
                if(next.parent == p){
                    node = next;
                }
            }else{
                node = next.nextSameLevelNode(deep, p);
            }
        }
        return node;
    }
}
