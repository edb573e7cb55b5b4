/*
 * Shows one reply to a question as a list row. setQuestionReplyInfo fills the avatar, name, floor
 * number, content, time, like count and attachments from a QuestionReplyInfo, and keeps that
 * object in data for the two listeners. A long press offers deletion through a confirm dialog, but
 * only for a reply that is not deleted and whose isCreator flag is 1. A click on the like button
 * passes the same object to the question logic of Auth.cur(). Both handlers read data, so
 * setQuestionReplyInfo must run before the user can touch the row.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AttachmentConvertUtils;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.question.modle.ImageAttachInfo;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;
import com.up366.multimedia.views.AttachmentView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QuestionReplayItemView extends FrameLayout {
    /**
     * Filled by ViewUtils.inject in init once the layout is inflated, so it is null before that
     * call.
     */
    @ViewInject(R.id.replay_people_photo)
    private CircleImageView civPhoto;
    @ViewInject(R.id.replay_name)
    private TextView tvName;
    @ViewInject(R.id.replay_floor)
    private TextView tvFloor;
    @ViewInject(R.id.replay_content)
    private TextView tvContent;
    @ViewInject(R.id.replay_picture)
    private AttachmentView ivPic;
    @ViewInject(R.id.replay_like_num)
    private RadioButton rbLikeNum;
    @ViewInject(R.id.replay_time)
    private TextView tvTime;

    private Context context;
    /**
     * Set only by setQuestionReplyInfo and read by the long-click and like handlers, so it must be
     * set before either can fire.
     */
    QuestionReplyInfo data;

    public  QuestionReplayItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QuestionReplayItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QuestionReplayItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating first puts the child views in place, so the @ViewInject ids resolve when
        // inject runs on the next line.
        inflate(getContext(), R.layout.question_replay_item_view, this);
        ViewUtils.inject(this);
        setOnLongClickListener((v)->{
            // A deleted reply consumes the long press and shows neither the dialog nor the toast.
            if (data.getDelFlag() == 1){
                return true;
            }
            if (data.getIsCreator() == 1) {
                // The delete call runs only when the clicked id is the dialog's confirm button;
                // the cancel button falls through the switch and does nothing.
                DialogOkCancle.showDialog("友情提示",
                        "确定删除此回复吗？", "确定", 0, "取消", 0, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.dialog_common_confirm:
                                        Auth.cur().question().deleteQuestionReplay(data.getReplyId());
                                        break;
                                }
                            }
                        });
            }else {
                ToastUtils.show("不是本人回复，不能删除！");
            }
        // Unlike the deleted case, the press is reported as not consumed after the dialog or toast
        // is shown.
        return false;
      });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width after attaching, whatever width the parent assigned, and requestLayout
        // applies it. A parent must already have set layout params, because getLayoutParams is
        // dereferenced here.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setQuestionReplyInfo(QuestionReplyInfo data) {
        this.data = data;
        BitmapUtilsUp.display(civPhoto, this.data.getHeadPhoto(), R.drawable.me_default_head);
        tvName.setText(this.data.getReplyName());
        // Appends the floor suffix to the number, so floor 3 shows as "3楼".
        tvFloor.setText(this.data.getFloor() + "楼");

        // A deleted reply hides the picture, the like button and the time, and replaces the
        // content with a fixed deleted notice.
        if (this.data.getDelFlag() == 1){
            ivPic.setVisibility(View.GONE);
            rbLikeNum.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
            tvContent.setText("本条信息已被删除");
        }else {
            // Shows these again because an earlier deleted reply may have hidden them when this
            // view is rebound to a new item.
            ViewUtil.visible(ivPic, rbLikeNum, tvTime);
            tvTime.setText(TimeUtilsApp.getCreateTime(this.data.getReplyTime()));
            tvContent.setText(this.data.getContent());
            updateZanNum(this.data);

            List<ImageAttachInfo> imgList = this.data.getAttachments();
            // getAttachments must not be null here; an empty list hides the attachment view.
            if (imgList.size()>0) {
                ivPic.setData(AttachmentConvertUtils.covert(imgList));
                ViewUtil.visible(ivPic);
            }else {
                ViewUtil.gone(ivPic);
            }
        }
    }

    private void updateZanNum(QuestionReplyInfo info) {
        // Chooses the liked icon when isLike is 1 and the unliked icon otherwise.
        Drawable drawable = context.getResources().getDrawable(info.getIsLike() == 1 ? R.drawable.like_selected_icon : R.drawable.like_unselected_icon);
        // setCompoundDrawables draws a drawable within its own bounds, so without these bounds the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rbLikeNum.setCompoundDrawables(drawable, null, null, null);
        rbLikeNum.setText(String.valueOf(info.getLikeNum()));
    }

    @Event(value = {R.id.replay_like_num}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.replay_like_num:
                Auth.cur().question().setQuestionLike(data);
                break;
            default:
                break;
        }

    }

}
