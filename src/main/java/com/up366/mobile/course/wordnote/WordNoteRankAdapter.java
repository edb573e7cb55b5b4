/*
 * Turns the ranking activity's row list into views. The view type of each DataHolder picks the
 * view class in onCreateViewHolder, and onBindViewHolder fills that view from the holder at its
 * position.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WordNoteRankHeadView;
import com.up366.mobile.common.views.WordNoteRankItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

public class WordNoteRankAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 3, -3 and -1 share the big no-data tip view and differ only in the text bound
        // later. Any unlisted type falls back to a ranking item view.
        switch (viewType) {
            case 0:
                return new BaseViewHolder(new WordNoteRankHeadView(parent.getContext()));
            case 1:
                return new BaseViewHolder(new WordNoteRankItemView(parent.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(parent.getContext()));
            case 3:
            case -3:
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            default:
                return new BaseViewHolder(new WordNoteRankItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DataHolder data = datas.get(position);
        // Header (0) and loading (-2) rows get no data. Type 3 is the empty-ranking tip, -3 the
        // no-course tip and -1 the load-failure tip, each bound with its own image and message.
        switch (data.viewType) {
            case 1:
                WordNoteRankItemView view = (WordNoteRankItemView) holder.itemView;
                // The position counts the header row as 0, so the first ranking entry is bound
                // with position 1.
                view.setWordRankInfo((WordNoteRankInfo) data.o,position);
                break;
            case 3:
                NoDataBigTipView emptyView = (NoDataBigTipView) holder.itemView;
                emptyView.setNoDataInfo(new NoDataLoginInfo(3,R.drawable.no_data_default,"目前还没有生词排行哦"));
                break;
            case -3:
                //没有课程
                NoDataBigTipView noCourseView = (NoDataBigTipView) holder.itemView;
                noCourseView.setNoDataInfo(new NoDataLoginInfo(3,R.drawable.no_data_default,"目前此学段下还没有课程哦"));
                break;
            case -1:
                //加载失败
                NoDataBigTipView errorView = (NoDataBigTipView) holder.itemView;
                errorView.setNoDataInfo(new NoDataLoginInfo(4,R.drawable.default_search,"加载失败，刷新重试"));
                break;
        }
    }
}
