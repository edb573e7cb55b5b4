/*
 * Maps the row types built by WrongNoteActivity to views: type 1 is a subject row, -1 a load
 * failure, 3 an empty notebook and -2 a loading tip. Views are created by type and then filled
 * from the row's DataHolder when bound.
 */
package com.up366.mobile.course.wrongnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WrongNoteItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

public class WrongNoteAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            // Failure (-1) and empty (3) share NoDataBigTipView; only the info bound in
            // onBindViewHolder tells them apart.
            case -1:
                return new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
            case 3:
                return new BaseViewHolder(new NoDataBigTipView(viewGroup.getContext()));
            case -2:
                return new BaseViewHolder(new LoadingTipView(viewGroup.getContext()));
            // Any other type, including 1, gets a subject item view.
            default:
                return new BaseViewHolder(new WrongNoteItemView(viewGroup.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        BaseRecyclerAdapter.DataHolder dataHolder = datas.get(i);
        // Rows of type -2, and any type not listed, need no data and are left as created.
        switch (dataHolder.viewType) {
            case 1:
                ((WrongNoteItemView)viewHolder.itemView).setWrongNoteInfo((WrongNoteSubjectInfo) dataHolder.o);
                break;
            case -1:
                NoDataLoginInfo info = new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，刷新重试");
                ((NoDataBigTipView) viewHolder.itemView).setNoDataInfo(info);
                break;
            case 3:
                info = new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有错题哦");
                ((NoDataBigTipView) viewHolder.itemView).setNoDataInfo(info);
                break;
        }
    }
}
