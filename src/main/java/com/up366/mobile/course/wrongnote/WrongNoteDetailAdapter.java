/*
 * Maps the detail screen's row types to views: 0 is the totals header, 1 a knowledge point, -1 a
 * load failure, 3 an empty list and -2 a loading tip. Each view is filled from its DataHolder when
 * it is bound.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoDataSmallTipView;
import com.up366.mobile.common.views.WrongDetailHeadView;
import com.up366.mobile.common.views.WrongDetailItemView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

public class WrongNoteDetailAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                return new BaseViewHolder(new WrongDetailHeadView(viewGroup.getContext()));
            case 1:
                return new BaseViewHolder(new WrongDetailItemView(viewGroup.getContext()));
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
            // Unlike the subject list, the empty case here uses the small tip view, and it appears
            // below the header row.
            case 3:
                return new BaseViewHolder(new NoDataSmallTipView(viewGroup.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(viewGroup.getContext()));
            // Types not listed fall back to a WrongNoteItemView, which onBindViewHolder leaves
            // unbound.
            default:
                return new BaseViewHolder(new WrongNoteItemView(viewGroup.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        BaseRecyclerAdapter.DataHolder dataHolder = datas.get(i);
        switch (dataHolder.viewType) {
            // Header data is the WrongNoteStatInfo stored by the activity.
            case 0:
                ((WrongDetailHeadView) viewHolder.itemView).setWrongNoteStatInfo((WrongNoteStatInfo) dataHolder.o);
                break;
            case 1:
                ((WrongDetailItemView)viewHolder.itemView).setInfo((WrongNoteKnowledgeInfo) dataHolder.o);
                break;
            // Failure and empty use the same texts and images as the subject list, but the empty
            // text goes into the small tip view.
            case -1:
                NoDataLoginInfo info = new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试");
                ((NoDataBigTipView) viewHolder.itemView).setNoDataInfo(info);
                break;
            case 3:
                info = new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题哦");
                ((NoDataSmallTipView) viewHolder.itemView).setNoDataInfo(info);
                break;
        }
    }
}
