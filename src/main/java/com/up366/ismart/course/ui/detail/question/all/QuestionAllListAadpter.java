/*
 * Binds each CourseQuestion of the all-questions list to a row showing its avatar, last replier's
 * name, subject, last reply content, resolved status and creation time. Rows are recycled: the
 * ViewHolder filled by xUtils injection rides in the view's tag, so views are looked up only once
 * per inflated row.
 */
package com.up366.ismart.course.ui.detail.question.all;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.ui.widget.CircleImageView;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.course.db.CourseQuestion;

public class QuestionAllListAadpter extends CommonAdpter<CourseQuestion> {

    // 头像
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    /**
     * The default portrait serves both as loading placeholder and as failure image for avatars.
     */
    public QuestionAllListAadpter(Context context) {
        super(context);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.is_course_que_all_list_item, null);
            ((FrameLayout) view).setPadding(DPUtils.dp2px(3.0F), 0, DPUtils.dp2px(3.0F), 0);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CourseQuestion que = datas.get(position);

        BitmapMgr.display(holder.quepic, que.getHeadPhoto(), displayConfig);
        holder.queusername.setText(que.getLastReplyRealname());
        holder.tvname.setText(que.getSubject());
        holder.tvcontent.setText(que.getLastReplyContent());
        // A status of 1 means unresolved; any other value is shown as resolved with the submitted
        // background.
        if (que.getStatus() == 1) {
            holder.tvStatus.setText("未解决");
            holder.tvStatus.setBackgroundResource(R.drawable.is_juxing_bg);
        } else {
            holder.tvStatus.setText("已解决");
            holder.tvStatus.setBackgroundResource(R.drawable.is_juxing_hassubmit_bg);
        }
        holder.tvtime.setText(TimeUtils.getCreateTime(que.getCreateTime()));
        return view;
    }

    /**
     * Turns the absolute age into relative text: "0秒" becomes "刚刚", and any text containing "天" is
     * cut right after it, so a hypothetical "3天5小时" becomes "3天" and then "3天前".
     */
    private String getCreateTime(long createTime) {
        long diff = TimeUtils.getJudgeTime(createTime);
        String oldTime = StringUtils.getTimetoString(Math.abs(diff));
        String s;
        if ("0秒".equals(oldTime)) {
            s = "刚刚";
        } else {
            if (oldTime.contains("天")) {
                oldTime = oldTime.substring(0, oldTime.indexOf("天") + 1);
            }
            s = oldTime + "前";
        }
        return s;
    }

    class ViewHolder {
        @ViewInject(R.id.course_que_tv_name)
        TextView tvname;
        @ViewInject(R.id.course_que_tv_content)
        TextView tvcontent;
        @ViewInject(R.id.course_que_status)
        TextView tvStatus;
        @ViewInject(R.id.course_que_pic)
        CircleImageView quepic;
        @ViewInject(R.id.course_que_tv_time)
        TextView tvtime;
        @ViewInject(R.id.course_que_username)
        TextView queusername;

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
