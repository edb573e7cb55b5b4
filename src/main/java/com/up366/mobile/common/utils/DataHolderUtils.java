/*
 * Builds lists of BaseRecyclerAdapter.DataHolder rows, where the integer given to each holder
 * selects the row kind. The status methods return a single holder with a negative code. The
 * conversions wrap each item in a code 1 holder, and the head and footer variants add code 0
 * before and code 2 after the items. A null or empty input becomes a single code 3 holder instead.
 */
package com.up366.mobile.common.utils;

import com.up366.mobile.common.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataHolderUtils {

    /**
     * 返回加载中
     * @param <T>
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> getLoadingDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        // Loading is code -2. Each call returns a new mutable list, so callers may append to it.
        holders.add(new BaseRecyclerAdapter.DataHolder(-2));
        return holders;
    }

    /**
     * 返回错误提示
     * @param <T>
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> getErrorDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        holders.add(new BaseRecyclerAdapter.DataHolder(-1));
        return holders;
    }

    /**
     * Returns a single holder with code -3.
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> getNoFirstDataHolder(){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        holders.add(new BaseRecyclerAdapter.DataHolder(-3));
        return holders;
    }


    /**
     * 普通列表项的转换
     * @param itemData
     * @return
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> convertToDataHolder(List<T> itemData){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        // A null or empty list gives exactly one code 3 row and no head or footer, so the adapter
        // always gets at least one row.
        if (itemData == null || itemData.size() == 0){
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        }else {
            for (T item : itemData){
                holders.add(new BaseRecyclerAdapter.DataHolder(1, item));
            }
        }
        return holders;
    }

    /**
     * 有Head视图的列表项的转换
     * @param itemData
     * @return
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> convertToDataHolderWithHead(List<T> itemData){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        if (itemData == null || itemData.size() == 0){
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        }else {
            // The head row is added only for a non-empty list. For example, [a, b] gives codes 0,
            // 1(a), 1(b).
            holders.add(new BaseRecyclerAdapter.DataHolder(0));
            for (T item : itemData){
                holders.add(new BaseRecyclerAdapter.DataHolder(1, item));
            }
        }
        return holders;
    }

    /**
     * 有Head、Footer视图的列表项的转换
     * @param itemData
     * @return
     */
    public static <T> List<BaseRecyclerAdapter.DataHolder> convertToDataHolderWithHeadFooter(List<T> itemData){
        List<BaseRecyclerAdapter.DataHolder> holders = new ArrayList<>();
        if (itemData == null || itemData.size() == 0){
            holders.add(new BaseRecyclerAdapter.DataHolder(3));
        }else {
            holders.add(new BaseRecyclerAdapter.DataHolder(0));
            for (T item : itemData){
                holders.add(new BaseRecyclerAdapter.DataHolder(1, item));
            }
            // For [a, b] the result is 0, 1(a), 1(b), 2. The footer appears only when there are
            // items.
            holders.add(new BaseRecyclerAdapter.DataHolder(2));
        }
        return holders;
    }
}
