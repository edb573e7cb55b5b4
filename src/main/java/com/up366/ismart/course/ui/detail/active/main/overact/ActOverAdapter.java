/*
 * Binds each CourseAct into the same row layout the current list uses, for the past-activity list,
 * and reuses recycled rows through a tagged holder. Each row shows the name, an end-time text, a
 * joined/total count, an "ended" badge and a type icon.
 */
package com.up366.ismart.course.ui.detail.active.main.overact;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.utils.DPUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.course.ui.detail.active.main.CourseAct;

public class ActOverAdapter extends CommonAdpter<CourseAct> {

    public ActOverAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActCurrentHolder holder = null;
        // Only new rows are inflated, given a holder and padded 3dp at the sides; the root view
        // must be a LinearLayout. Recycled rows go straight to binding.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.is_act_fragment_current_item, null);
            holder = new ActCurrentHolder(convertView);
            ((LinearLayout)convertView).setPadding(DPUtils.dp2px(3), 0, DPUtils.dp2px(3), 0);
            convertView.setTag(holder);
        }else {
            holder = (ActCurrentHolder) convertView.getTag();
        }
        CourseAct act = datas.get(position);
        holder.tvName.setText(act.getActivityName());
        if ("".equals(act.getEndTime())){
            holder.tvDuoTime.setText("未提交");
            holder.tvDuoTime.setTextColor(Color.RED);
        }else{
            // Formats the end time with getEndTime below.
            holder.tvDuoTime.setText(getEndTime(act.getEndTime()));
        }
        // For example, 8 joined of 40 gives "8/40".
        holder.tvNumBi.setText(act.getJoinedCount()+"/"+act.getTotalCount());
        // Every row in this list gets the same "ended" text and background, whatever its status.
        holder.tvUpStatus.setText("已结束");
        holder.tvUpStatus.setBackgroundResource(R.drawable.is_juxing_hassubmit_bg);
        // Type 1 uses the show icon and any other type the vote icon.
        if (act.getActivityType() == 1){
            holder.ivIcon.setImageResource(R.drawable.ic_activity_show);
        }else{
            holder.ivIcon.setImageResource(R.drawable.ic_activity_vote);
        }
        return convertView;
    }

    /**
     * Treats endtime as milliseconds and formats it as month-day hour:minute after an "end time:"
     * prefix.
     */
    private String getEndTime(long endtime) {
        String oldTime = "结束时间："+ TimeUtils.getTimeStringByMill(endtime, "MM-dd HH:mm");
        return oldTime;
    }

    /**
     * Holds one row's views. The constructor fills each annotated field from the row view by its
     * id.
     */
    class ActCurrentHolder{
        @ViewInject(R.id.act_item_icon)
        ImageView ivIcon;
        @ViewInject(R.id.act_item_title)
        TextView tvName;
        @ViewInject(R.id.act_item_duo_time)
        TextView tvDuoTime;
        @ViewInject(R.id.act_item_numbi)
        TextView tvNumBi;
        @ViewInject(R.id.act_item_status)
        TextView tvUpStatus;
        public ActCurrentHolder(View view){
            ViewUtils.inject(this, view);
        }
    }
}
