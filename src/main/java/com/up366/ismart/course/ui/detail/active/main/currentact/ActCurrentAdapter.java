/*
 * Binds each CourseAct to a row of the current-activity list and reuses recycled rows through a
 * holder kept in the row's tag. Each row shows the name, a deadline text from TimeUtils, a
 * joined/total count, a submission badge and an icon chosen by activity type.
 */
package com.up366.ismart.course.ui.detail.active.main.currentact;

import android.content.Context;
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

public class ActCurrentAdapter extends CommonAdpter<CourseAct> {

    public ActCurrentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActCurrentHolder holder = null;
        // Inflation, holder creation and padding run only for a new row. A recycled row already
        // has its holder and side padding, so only the binding below runs again.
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
        holder.tvDuoTime.setText(TimeUtils.getEndTime(act.getEndTime()));
        // Shows joined over total; for example, 12 joined of 30 gives "12/30".
        holder.tvNumBi.setText(act.getJoinedCount()+"/"+act.getTotalCount());
        // Status 1 shows the "not submitted" text and background. Every other status value shows
        // "submitted".
        if (act.getStatus() == 1){
            holder.tvUpStatus.setText("未提交");
            holder.tvUpStatus.setBackgroundResource(R.drawable.is_juxing_not_submit_bg);
        }else{
            holder.tvUpStatus.setText("已提交");
            holder.tvUpStatus.setBackgroundResource(R.drawable.is_juxing_bg);
        }
        // Type 1 gets the show icon and any other type gets the vote icon.
        if (act.getActivityType() == 1){
            holder.ivIcon.setImageResource(R.drawable.ic_activity_show);
        }else{
            holder.ivIcon.setImageResource(R.drawable.ic_activity_vote);
        }
        return convertView;
    }

    /**
     * Holds the views of one row. The constructor fills each annotated field from the row view by
     * its id.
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
