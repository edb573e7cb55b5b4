/*
 * Fills one score-list row per UrlBookScoreInfo with its name and value, reusing recycled rows
 * through a holder kept in the view's tag. A value of 80 or more gets the ic_mark_score_t badge
 * and main_title_bg score color. Lower values get the other badge and gray.
 */
package com.up366.ismart.course.ui.detail.count.detail.score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.course.logic.detail.book.urlmodel.UrlBookScoreInfo;

public class ScoreListAdapter extends CommonAdpter<UrlBookScoreInfo> {

    public ScoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // datas, inflater and context come from the CommonAdpter base class.
        UrlBookScoreInfo data = datas.get(position);
        Holder holder;
        // A row is inflated only when no recycled view is offered, and its holder is stored as the
        // tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_detail_score_list_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.unitName.setText(data.getName());
        holder.unitScore.setText(String.valueOf(data.getValue()));
        // The threshold is inclusive: 80 takes the first branch and 79 the second. Both branches
        // set badge and color, so a recycled row never keeps the previous item's styling.
        if (data.getValue() >= 80) {
            holder.unitHuizhang.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_mark_score_t));
            holder.unitScore.setTextColor(context.getResources().getColor(R.color.main_title_bg));
        } else {
            holder.unitHuizhang.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_mark_score_th));
            holder.unitScore.setTextColor(context.getResources().getColor(R.color.text_gray_shen));
        }
        return convertView;
    }

    /**
     * Fields are filled by annotation-driven injection in the constructor, matched by view id.
     */
    class Holder {

        @ViewInject(R.id.icdsli_flag)
        TextView icdsliFlag;

        @ViewInject(R.id.icdsli_unit_name_huizhang)
        ImageView unitHuizhang;

        @ViewInject(R.id.icdsli_unit_name)
        TextView unitName;

        @ViewInject(R.id.icdsli_unit_score)
        TextView unitScore;

        public Holder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
