/*
 * Maps the row types built by WrongNoteRankActivity onto views: type 0 is the header, type 1 a
 * rank item, types 3 and -3 and -1 use the no-data tip, and -2 the loading tip. Any unlisted type
 * falls back to a rank item view. Binding fills the tip views with a NoDataLoginInfo and hands
 * each rank item its WrongNoteRankInfo together with its position.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WrongNoteRankHeadView;
import com.up366.mobile.common.views.WrongNoteRankItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

/**
 * @describe 错题排行列表页，RecycleView的Adapter
 */
public class WrongNoteRankAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // The header needs no data, so case 0 in onBindViewHolder does nothing.
                return new BaseViewHolder(new WrongNoteRankHeadView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new WrongNoteRankItemView(parent.getContext()));
            case 3:
            case -3:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            default:
                // Unknown types get an item view, but onBindViewHolder has no default case, so
                // such a row is created and never bound.
                return new BaseViewHolder(new WrongNoteRankItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DataHolder dataHolder = datas.get(position);
        // The same viewType chosen in onCreateViewHolder picks the binding, so the casts below
        // match the views made there.
        switch (dataHolder.viewType) {
            case -2: //loading
                break;
            case -1: // 加载失败
                NoDataLoginInfo noDataLoginInfo = new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试");
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(noDataLoginInfo);
                break;
            case -3: // 本学段还没有课程
                NoDataLoginInfo noDataLoginInfo1 = new NoDataLoginInfo(3, R.drawable.no_data_default, "目前此学段下还没有课程哦");
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(noDataLoginInfo1);
                break;
            case 0:
                break;
            case 1: // 题库错题排行
                WrongNoteRankInfo wrongNoteRankInfo = (WrongNoteRankInfo) dataHolder.o;
                ((WrongNoteRankItemView) holder.itemView).setWrongNoteRankInfo(wrongNoteRankInfo,position);
                break;
            case 3:
                NoDataLoginInfo noDataLoginInfo2 = new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题排行哦");
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(noDataLoginInfo2);
                break;
        }
    }


}
