/*
 * Callback that receives the data item of a clicked list entry.
 */
package com.up366.ismart.homework.ui.views.recycleview;

public interface ROnItemClickListener<T> {

    void onItemClick(T data);

}
