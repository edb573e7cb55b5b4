/*
 * Maps the source screen's row codes to views: 3 becomes a big no-data tip and 1 a source item.
 * Any other code also gets a source item view, but nothing fills it in binding.
 */
package com.up366.mobile.course.wordnote;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.WordNoteFromItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;

public class WordNoteFromAdapter extends BaseRecyclerAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3 :
                return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
            case 1 :
                return new BaseViewHolder(new WordNoteFromItemView(parent.getContext()));
            // Unknown types get an item view that onBindViewHolder leaves empty.
            default:
                return new BaseViewHolder(new WordNoteFromItemView(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A type 1 row must hold a WordNoteFromInfo, since it is cast by its type code.
        DataHolder data = datas.get(position);
        switch (data.viewType) {
            case 3 :
                ((NoDataBigTipView)holder.itemView).setNoDataInfo(new NoDataLoginInfo(3, R.drawable.no_data_default, "目前还没有生词来源哦"));
                break;
            case 1:
                ((WordNoteFromItemView)holder.itemView).setWordNoteFromInfo((WordNoteFromInfo)data.o);
                break;
        }
    }
}
