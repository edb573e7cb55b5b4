/*
 * Callback that receives the data item of a long-pressed list entry.
 */
package com.up366.ismart.homework.ui.views.recycleview;

public  interface ROnItemLongClickListener<T> {

    void onItemLongClick(T data);

}
