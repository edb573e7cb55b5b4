/*
 * Binds UrlBookScoreInfo items to the score list rows, showing each unit's name and its value
 * followed by "分". The score text is orange at 60 or above and uses the normal score color below
 * that.
 */
package com.up366.mobile.course.detail.count.detail.score;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.logic.course.logic.detail.book.urlmodel.UrlBookScoreInfo;
import com.up366.mobile.R;

/**
 * 成绩详情的Adapter
 */
public class ScoreListAdapter extends RecyclerCommonAdpter<UrlBookScoreInfo> {

    public ScoreListAdapter(Context context) {
        super(context, R.layout.is_course_detail_score_list_item);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder_, UrlBookScoreInfo data, int position) {
        Holder holder = (Holder) holder_;
        holder.unitName.setText(data.getName());
        holder.unitScore.setText(String.valueOf(data.getValue()) + "分");
        // The threshold includes 60: a value of 59 gets the normal color and 60 gets orange.
        if (data.getValue() >= 60) {
            // Both branches set a color, so a recycled row never keeps the color of the item it
            // showed before.
            holder.unitScore.setTextColor(context.getResources().getColor(R.color.count_score_orange_first));
        } else {
            holder.unitScore.setTextColor(context.getResources().getColor(R.color.count_score_normal));
        }
    }

    /**
     * Row holder whose view fields are filled by their ViewInject annotations; only the name and
     * score views are written in viewBindData.
     */
    class Holder extends RecyclerCommonAdpter.BaseViewHolder {

        @ViewInject(R.id.icdsli_unit_name)
        TextView unitName;

        @ViewInject(R.id.icdsli_unit_score)
        TextView unitScore;

        @ViewInject(R.id.icdsli_unit_name_huizhang)
        ImageView unitHuizhang;

        @ViewInject(R.id.icdsli_flag)
        TextView icdsliFlag;

        public Holder(View view) {
            super(view);
        }
    }
}
