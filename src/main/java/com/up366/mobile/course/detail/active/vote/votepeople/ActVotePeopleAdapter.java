/*
 * List adapter for the vote list. For each voter it shows the real name, the vote time as a date
 * string and the avatar. Rows use a view holder stored in the row's tag. Avatars load through
 * BitmapMgr with one shared display config whose loading and failure image is the default user
 * photo.
 */
package com.up366.mobile.course.detail.active.vote.votepeople;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.DPUtils;
import com.up366.common.TimeUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.logic.course.db.vote.ActVotePeople;
import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;

/**
 * 描述:投票数据
 */
public class ActVotePeopleAdapter extends CommonAdpter<ActVotePeople>{
    /**
     * The displayConfig initializer below runs before this body, so the field is already set when
     * the default photo is applied to it.
     */
    public ActVotePeopleAdapter (Context mContext){
        super(mContext);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.gerenxinxi_user_photo);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // datas comes from CommonAdpter; position must be below its size.
        ActVotePeople act = datas.get(position);
        ActVotePeopleHolder holder;
        // Only a new row is inflated, padded 8dp on the left and right, and given a holder; a
        // recycled row keeps its padding and holder through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.is_course_vote_peple_listview_item,
                    null);
            holder = new ActVotePeopleHolder(convertView);
            convertView.setPadding(DPUtils.dp2px(8), 0, DPUtils.dp2px(8), 0);
            convertView.setTag(holder);
        } else {
            holder = (ActVotePeopleHolder) convertView.getTag();
        }
        holder.tvName.setText(act.getRealName());//用户姓名
        holder.tvTime.setText(getVoteTime(act.getVoteTime()));//投票时间
        // Runs on every bind, so a recycled row's image view is pointed at this voter's picture.
        BitmapMgr.display(holder.head, act.getHeadPic(), displayConfig);//显示头像
        return convertView;
    }

    /**
     * 描述:获取投票时间
     */
    private String getVoteTime(long voteTime) {
        String dataTime = TimeUtils.getDateStringY_M_D(voteTime);
        return dataTime;
    }

    /**
     * Looks up the name, time and avatar views of a row once, when the row is created.
     */
    class ActVotePeopleHolder {
        @ViewInject(R.id.is_course_vote_peple_name)
        TextView tvName;//投票人姓名
        @ViewInject(R.id.is_course_vote_peple_time)
        TextView tvTime;//投票时间
        @ViewInject(R.id.head)
        CircleImageView head;//投票人头像
        public ActVotePeopleHolder(View view) {
                ViewUtils.inject(this, view);
        }
    }
}
