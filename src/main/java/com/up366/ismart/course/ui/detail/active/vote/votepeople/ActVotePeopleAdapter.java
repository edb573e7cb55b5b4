/*
 * Binds each voter to a list row showing the real name and the vote date, reusing recycled rows
 * through a holder stored in the view tag.
 */
package com.up366.ismart.course.ui.detail.active.vote.votepeople;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;

/**
 * 投票人员列表适配器
 *
 */
public class ActVotePeopleAdapter extends CommonAdpter<ActVotePeople> {

    public ActVotePeopleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActVotePeopleHolder holder;
        // datas and inflater are inherited from CommonAdpter; the activity fills datas through
        // setDatas.
        ActVotePeople act = datas.get(position);
        // Only freshly inflated rows get a holder and the 8dp side padding; recycled rows already
        // carry both, so the cast in the else branch relies on every row having been built here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_vote_peple_listview_item, null);
            holder = new ActVotePeopleHolder(convertView);

            ((RelativeLayout) convertView).setPadding(DPUtils.dp2px(8.0f), 0, DPUtils.dp2px(8.0f), 0);
            convertView.setTag(holder);
        } else {
            holder = (ActVotePeopleHolder) convertView.getTag();
        }
        holder.tvName.setText(act.getRealName());
        holder.tvTime.setText(getVoteTime(act.getVoteTime()));
        return convertView;
    }

    /**
     * The vote timestamp is passed straight to TimeUtils, whose result is used unchanged as the
     * row's date text.
     */
    private String getVoteTime(long voteTime) {
        String dataTime = TimeUtils.getDateStringY_M_D(voteTime);
        return dataTime;
    }

    class ActVotePeopleHolder {

        @ViewInject(R.id.is_course_vote_peple_name)
        TextView tvName;
        @ViewInject(R.id.is_course_vote_peple_time)
        TextView tvTime;

        /**
         * Fills the two annotated TextViews from the row view via xUtils injection.
         */
        public ActVotePeopleHolder(View view) {
            ViewUtils.inject(this, view);
        }

    }

}
