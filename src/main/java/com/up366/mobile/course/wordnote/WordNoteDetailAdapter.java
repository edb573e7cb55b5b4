/*
 * Turns the word screen's row type codes into views: 0 is the counts header, 1 a word item, 3 a
 * small no-data tip, -1 a big load-failed tip and -2 a loading tip. Any other code gets a
 * WrongNoteItemView. Binding fills only types 0, 1, 3 and -1, so loading rows and default rows
 * show with no data set.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.WordNoteHeadView;
import com.up366.mobile.common.views.WordNoteItemView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

public class WordNoteDetailAdapter extends BaseRecyclerAdapter {

//    1、表头0
//    2、生词条目1
//    3、无数据（本书缺少生词）3
//    4、大无数据弹框-1
//    5、加载布局-2

    //条目类型
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the code the activity put into each DataHolder, so new row kinds need a case
        // both here and in binding.
        switch (viewType) {
            case 0 :
                return new BaseViewHolder(new WordNoteHeadView(parent.getContext()));
            case 1 :
                return new BaseViewHolder(new WordNoteItemView(parent.getContext()));
            case 3 :
                return new BaseViewHolder(new NoDataSmallTipView(parent.getContext()));
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new WrongNoteItemView(parent.getContext()));
        }
    }

    //填充
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's object is cast by its type code, so a type 0 row must hold a WrongNoteStatInfo
        // (possibly null) and a type 1 row a WordNoteInfo.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case 0 :
                ((WordNoteHeadView)holder.itemView).setWordNoteStatInfo((WrongNoteStatInfo) data.o);
                break;
            case 1 :
                ((WordNoteItemView)holder.itemView).setWordNoteInfo((WordNoteInfo)data.o);
                break;
            case 3 :
                ((NoDataSmallTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有生词哦"));
                break;
            case -1:
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试"));
                break;
        }
    }
}
