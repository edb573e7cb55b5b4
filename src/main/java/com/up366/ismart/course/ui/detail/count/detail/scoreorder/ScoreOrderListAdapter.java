/*
 * Fills one ranking row per UrlCountScoreOrderInfo with the student's real name, score and a "第N名"
 * rank label, reusing recycled rows through a holder in the view's tag. Ranks 1 to 3 get the
 * ic_mark_score_t badge and the main_title_bg color on the rank text. Every other rank gets the
 * other badge and gray.
 */
package com.up366.ismart.course.ui.detail.count.detail.scoreorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.course.logic.detail.count.UrlCountScoreOrderInfo;

public class ScoreOrderListAdapter extends CommonAdpter<UrlCountScoreOrderInfo> {

    public ScoreOrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // datas, inflater and context come from the CommonAdpter base class.
        UrlCountScoreOrderInfo data = datas.get(position);
        Holder holder;
        // A row is inflated only when no recycled view is offered, and its holder is stored as the
        // tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_detail_score_order_list_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.stuName.setText(data.getRealname());
        holder.stuScore.setText(String.valueOf(data.getScore()));
        // Order 3 is highlighted, while order 4 or 0 is not. Both branches set badge and color, so
        // recycled rows do not keep stale styling. The color applies to the rank label, not the
        // score.
        if (data.getOrder() == 1 || data.getOrder() == 2 || data.getOrder() == 3) {
            holder.scoreHuizhang.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_mark_score_t));
            holder.scoreOrder.setTextColor(context.getResources().getColor(R.color.main_title_bg));
        } else {
            holder.scoreHuizhang.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_mark_score_th));
            holder.scoreOrder.setTextColor(context.getResources().getColor(R.color.text_gray_shen));
        }
        // For example, order 5 gives the label "第5名".
        holder.scoreOrder.setText("第" + String.valueOf(data.getOrder()) + "名");
        return convertView;
    }

    /**
     * Fields are filled by annotation-driven injection in the constructor, matched by view id.
     */
    class Holder {

        @ViewInject(R.id.icdsli_flag)
        TextView icdsliFlag;

        @ViewInject(R.id.icdsli_student_score_huizhang)
        ImageView scoreHuizhang;

        @ViewInject(R.id.icdsli_student_score)
        TextView stuScore;

        @ViewInject(R.id.icdsli_student_name)
        TextView stuName;

        @ViewInject(R.id.icdsli_student_score_order)
        TextView scoreOrder;

        public Holder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
