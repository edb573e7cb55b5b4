/*
 * Supplies a TagFlowLayout with its item count, its items, a view for each item, and a set of
 * selected positions. setSelectedList replaces the set and notifies the one registered listener.
 * TagFlowLayout registers itself as that listener in setAdapter and reads the set through
 * getPreCheckedList. Selection changes made before an adapter is attached are kept, and show when
 * the layout builds its views.
 */
package com.up366.mobile.vcourse.views.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: one data item per tag, the view for each made by getView, and the
 * positions that show as selected.
 */
public abstract class TagAdapter<T> {
    /**
     * The list passed to the List constructor is kept by reference, so later changes to it show in
     * getCount and getItem. Arrays are copied into a new list.
     */
    private List<T> tagDatas;
    /**
     * A set, so a position passed twice is stored once.
     */
    private final Set<Integer> checkedPosList = new HashSet<Integer>();
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        tagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public TagAdapter(T[] datas) {
        tagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    /**
     * Replaces the selected positions with poss and redraws the tags' selected state.
     */
    public void setSelectedList(int... poss) {
        checkedPosList.clear();
        // An explicit null only clears the selection.
        if (poss != null) {
            for (int pos : poss) {
                checkedPosList.add(pos);
            }
        }
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() {
        // The live set itself is returned, so the layout always reads the current selection.
        return checkedPosList;
    }

    public int getCount() {
        return tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public void notifyDataChanged() {
        // With no layout attached, the call does nothing.
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
