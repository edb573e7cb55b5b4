/*
 * Binds UrlCountScoreOrderInfo items to rank rows, showing the student's real name, the score
 * followed by "分" and the rank text "第N名". Ranks 1, 2 and 3 each get their own medal drawable and
 * order text color. Any other rank hides the medal image.
 */
package com.up366.mobile.course.detail.count.detail.scoreorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.logic.course.logic.detail.count.UrlCountScoreOrderInfo;
import com.up366.mobile.R;

/**
 * 排名详情的Adapter
 */
public class ScoreOrderListAdapter extends RecyclerCommonAdpter<UrlCountScoreOrderInfo> {

    public ScoreOrderListAdapter(Context context) {
        super(context, R.layout.is_course_detail_score_order_list_item);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        return new Holder(view);
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder holder_, UrlCountScoreOrderInfo data, int position) {
        Holder holder = (Holder) holder_;
        holder.stuName.setText(data.getRealname());
        holder.stuScore.setText(String.valueOf(data.getScore())+"分");
        // Made visible before the rank checks, because a recycled row may have had its medal
        // hidden for a lower rank.
        ViewUtil.visible(holder.scoreHuizhang);
        // Only an order of exactly 1, 2 or 3 gets a medal; 0 or a negative order falls through to
        // the else branch like any other rank.
        if (data.getOrder() == 1) {
            holder.scoreHuizhang.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_first));
            holder.scoreOrder.setTextColor(context.getResources().getColor(R.color.count_score_orange_first));
        } else if (data.getOrder() == 2) {
            holder.scoreHuizhang.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_second));
            holder.scoreOrder.setTextColor(context.getResources().getColor(R.color.count_score_second));
        } else if (data.getOrder() == 3) {
            holder.scoreHuizhang.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_third));
            holder.scoreOrder.setTextColor(context.getResources().getColor(R.color.count_score_third));
        } else {
            // Invisible rather than gone, so the image still takes up its space and the other
            // views in the row stay where they are.
            ViewUtil.invisible(holder.scoreHuizhang);
        }
        // An order of 5 shows "第5名"; the text is set for every rank, with or without a medal.
        holder.scoreOrder.setText("第"+String.valueOf(data.getOrder())+"名");
    }

    /**
     * Row holder whose view fields are filled by their ViewInject annotations; viewBindData writes
     * the name, score, order and medal views.
     */
    class Holder extends RecyclerCommonAdpter.BaseViewHolder {

        @ViewInject(R.id.icdsli_student_name)
        TextView stuName;

        @ViewInject(R.id.icdsli_student_score)
        TextView stuScore;

        @ViewInject(R.id.icdsli_student_score_order)
        TextView scoreOrder;

        @ViewInject(R.id.icdsli_student_score_huizhang)
        ImageView scoreHuizhang;

        @ViewInject(R.id.icdsli_flag)
        TextView icdsliFlag;

        public Holder(View view) {
            super(view);
        }
    }
}
