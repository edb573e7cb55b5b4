/*
 * Renders one reply in a show activity: avatar, name, floor, time, content, like count and image
 * attachments. setShowReplyInfo stores the reply in data and binds all views. A tap on the like
 * button passes that same data to the activity logic reached through Auth.cur(). The like icon and
 * count are redrawn only by setShowReplyInfo, so they change once the caller rebinds the item.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CourseActivityShowItemView extends FrameLayout {
    @ViewInject(R.id.replay_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.replay_name)
    private TextView tvName;
    @ViewInject(R.id.replay_floor)
    private TextView tvFloor;
    @ViewInject(R.id.replay_time)
    private TextView tvTime;
    @ViewInject(R.id.replay_content)
    private TextView tvContent;
    @ViewInject(R.id.replay_picture)
    private AttachmentView ivPic;
    @ViewInject(R.id.replay_like_num)
    private RadioButton rbLikeNum;
    @ViewInject(R.id.act_show_item_ll)
    private LinearLayout actShowLL;

    private ActivityShowReplyInfo data;
    /**
     * Used by updateZanNum to load the like icons.
     */
    private Context context;


    public CourseActivityShowItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseActivityShowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseActivityShowItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.activity_show_item_view, this);
        ViewUtils.inject(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setShowReplyInfo(ActivityShowReplyInfo info) {
        data = info;

        // The default head drawable stands in for the avatar when no user picture is shown.
        BitmapUtilsUp.display(civPhoto, data.getUserPic(), R.drawable.me_default_head);
        tvName.setText(data.getUserName());
        // The floor number gets the floor suffix, e.g. 3 gives "3楼".
        tvFloor.setText(data.getFloor() + "楼");
        // A deleted reply (flag 1) keeps avatar, name and floor but hides picture, like button and
        // time, and shows a deleted notice as its content.
        if (data.getDelFlag() == 1) {

            ivPic.setVisibility(GONE);
            rbLikeNum.setVisibility(GONE);
            // tvTime is hidden here and made visible again in the other branch.
            tvTime.setVisibility(GONE);
            tvContent.setText("本条信息已被删除");
        } else {
            rbLikeNum.setVisibility(VISIBLE);
            tvTime.setVisibility(VISIBLE);
            tvTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
            tvContent.setText(data.getContent());
            updateZanNum(data);

            // Replies with correctUserReply 1 get the bg_replay_item background and others plain
            // white; the deleted branch leaves the background as it was.
            if (info.getCorrectUserReply() == 1) {
                actShowLL.setBackground(getResources().getDrawable(R.drawable.bg_replay_item));
            } else {
                actShowLL.setBackgroundColor(getResources().getColor(R.color.white));
            }

            List<ImageAttachInfo> attachments = data.getAttachments();
            // getAttachments must return a list here, not null; an empty list hides the picture
            // view.
            if (attachments.size() > 0) {
                ivPic.setData(AttachmentConvertUtils.covert(attachments));
                ViewUtil.visible(ivPic);
            } else {
                ViewUtil.gone(ivPic);
            }
        }
    }

    private void updateZanNum(ActivityShowReplyInfo info) {
        Drawable drawable = context.getResources().getDrawable(info.getHasLiked() == 1 ? R.drawable.like_selected_icon : R.drawable.like_unselected_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rbLikeNum.setCompoundDrawables(drawable, null, null, null);
        // The icon follows hasLiked (1 is the selected icon); the text is the raw like count.
        rbLikeNum.setText(String.valueOf(info.getLikeNum()));
    }

    @Event(value = {R.id.replay_like_num}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.replay_like_num:
                // setShowReplyInfo must have run first, since data is handed on as is.
                Auth.cur().activity().setActivityLike(data);
                break;
        }


    }
}
