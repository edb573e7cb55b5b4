/*
 * A node of a flattened tree kept as a doubly linked list in display order. next and last link
 * list neighbours, parent points up, and deep is the level. A node is visible only while every
 * ancestor is expanded. The visible-neighbour methods walk the list past hidden nodes. The
 * same-level methods scan to the first node with the same depth and accept it only if it shares
 * this node's parent.
 */
package com.up366.mobile.book.model;

public class TreeNode<T> {
    public T obj;
    public int deep;
    public TreeNode<T> next;
    public TreeNode<T> parent;
    public TreeNode<T> last;
    public boolean isHead;
    public boolean isEnd;
    public String id;
    public boolean isExpand = false;
    public boolean hasSub = false;

    /**
     * A node without a parent is always visible. Otherwise the whole ancestor chain must have
     * isExpand set.
     */
    public boolean isVisible(){
        TreeNode<T>p = parent;
        while (p!=null){
            if (p.isExpand == false){
                return false;
            }
            p = p.parent;
        }
        return true;
    }
    public TreeNode<T> lastVisibleNode(){
        TreeNode<T> i = last;
        while (i!=null){
            if(i.isVisible()){
                return i;
            }
            i = i.last;
        }
        return null;
    }
    public TreeNode<T> nextVisibleNode(){
        TreeNode<T> i = next;
        while (i!=null){
            if(i.isVisible()){
                return i;
            }
            i = i.next;
        }
        return null;
    }
    /**
     * Scanning backward, deeper nodes are passed over. The first node at the same depth decides
     * the result: a different parent means the sibling group has ended, so null is returned rather
     * than continuing the scan.
     */
    public TreeNode<T> lastSameLevelNode(){
        return lastSameLevelNode(deep, parent);
    }
    private TreeNode<T> lastSameLevelNode(int deep, TreeNode<T> parent){
        TreeNode<T>i = last;
        while (i!=null){
            if (i.deep == deep){
                if (i.parent == parent){
                    return i;
                }else{
                    return null;
                }
            }
            i = i.last;
        }
        return null;
    }

    public TreeNode<T> nextSameLevelNode(){
        return nextSameLevelNode(deep,parent);
    }
    private TreeNode<T> nextSameLevelNode(int deep, TreeNode<T> parent){
        TreeNode<T>i = next;
        while (i!=null){
            if (i.deep == deep){
                if (i.parent == parent){
                    return i;
                }else{
                    return null;
                }
            }
            i = i.next;
        }
        return null;
    }
}
