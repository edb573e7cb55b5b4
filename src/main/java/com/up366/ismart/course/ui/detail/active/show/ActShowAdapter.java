/*
 * Backs the screen of one show activity: a list whose first row is a header describing the
 * activity and whose other rows are replies, each with avatar, floor number, text, attachments and
 * a like counter. The list always starts with a marker reply whose show id is "HELP"; getView
 * turns that marker into the header and every other item into a reply row. The header view and the
 * holder of every inflated reply row are kept in fields, so a like result from the server can
 * update the visible row in place. The context must be an ActShowActivity, because the header
 * click casts it to one.
 */
package com.up366.ismart.course.ui.detail.active.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.course.logic.detail.active.IActivityMgr;
import com.up366.ismart.course.ui.detail.active.show.addimg.activity.PreviewImgActivity;
import com.up366.ismart.course.ui.detail.attachment.AttchmentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row 0 of the data is the header marker added by setDatas; rows 1 and on are replies.
 */
public class ActShowAdapter extends CommonAdpter<ActShowReplyInfo> {
    private ActShowInfo actShowInfo;
    private List<String> imgList;
    private View showView;
    /**
     * Grows by one holder each time a reply row is inflated; holders are rebound to other replies
     * as rows are recycled.
     */
    private List<ActShowReplyHolder> replyHolders = new ArrayList<>();
    /**
     * Shared by the header image and the reply avatars, so each caller sets its placeholder
     * drawables just before calling display.
     */
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    public ActShowAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the current replies but drops the marker at index 0, so setDatas can add it back
     * without a duplicate. For example, [HELP, r1, r2] becomes [r1, r2] and then [HELP, r1, r2].
     * When only the marker is present, the copy is empty and just the marker is left.
     */
    public void setActShowInfo(ActShowInfo actShowInfo) {
        this.actShowInfo = actShowInfo;
        // The replies are copied into a new list first because setDatas clears this.datas before
        // adding its argument.
        List<ActShowReplyInfo> datas = new ArrayList<>();
        if (this.datas != null && this.datas.size() > 1) {
            this.datas.remove(0);
            datas.addAll(this.datas);
        }
        setDatas(datas);
    }

    @Override
    public void setDatas(List<ActShowReplyInfo> datas) {
        // Whatever is passed in, position 0 ends up as the header marker; a null list leaves only
        // the header.
        this.datas.clear();
        this.datas.add(new ActShowReplyInfo("HELP"));
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    class ActShowHolder {

        public ActShowHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @ViewInject(R.id.act_show_title)
        private TextView title;
        @ViewInject(R.id.act_show_state)
        private TextView state;
        @ViewInject(R.id.act_show_desc)
        private TextView desc;
        @ViewInject(R.id.act_show_teacher)
        private TextView teacher;
        @ViewInject(R.id.act_show_endtime)
        private TextView endTime;
        @ViewInject(R.id.act_show_rate)
        private TextView rate;
        @ViewInject(R.id.act_show_head_img)
        private ImageView voteHeadImg;

        /**
         * Opens the preview screen with a one-item image list holding the activity picture.
         */
        @OnClick({R.id.act_show_head_img})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.act_show_head_img:
                    imgList = new ArrayList<>();
                    imgList.add(actShowInfo.getShowPictureUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imgUrlList", (Serializable) imgList);
                    bundle.putString("name", "展示内容");
                    // The cast only holds when the adapter was built with an ActShowActivity
                    // context.
                    JumperUtils.JumpTo((ActShowActivity) context, PreviewImgActivity.class, bundle);
                    break;
            }
        }
    }

    class ActShowReplyHolder {
        @ViewInject(R.id.is_act_show_head)
        ImageView ivHead;
        @ViewInject(R.id.is_act_show_flower)
        TextView tvFloor;
        @ViewInject(R.id.is_act_show_name)
        TextView tvName;
        @ViewInject(R.id.is_act_show_uptime)
        TextView tvUpTime;
        @ViewInject(R.id.is_act_show_dec)
        TextView tvDec;
        @ViewInject(R.id.is_act_show_zan_num)
        TextView tvZanNum;
        @ViewInject(R.id.attachment_view)
        AttchmentView attchmentView;

        /**
         * The reply this row currently shows; getView sets it on every bind, before the holder can
         * be clicked.
         */
        private ActShowReplyInfo reply;

        public ActShowReplyHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @OnClick({R.id.is_act_show_zan_num})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.is_act_show_zan_num:
                    ContextMgr.getService(IActivityMgr.class).updateLikedShowReplyCountToWeb(reply, new IActivityMgr.actShowReplyLikeResult() {
                        @Override
                        public void onResult(int code, ActShowReplyInfo reply) {
                            // Code 0 means success. The like state and count from the server are
                            // copied into the matching item in datas, which keeps later rebinds
                            // correct, and the visible row is then refreshed.
                            if (code == 0) {
                                for (ActShowReplyInfo r : datas) {
                                    if (r.getShowId().equals(reply.getShowId())) {
                                        r.setHasLiked(reply.getHasLiked());
                                        r.setLikeNum(reply.getLikeNum());
                                        showdianzan(r);
                                        break;
                                    }
                                }
                            } else {
                                ToastUtils.showToastMessage("点赞失败");
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Updates only the first holder bound to this show id. A reply with no on-screen row only
     * changes in datas.
     */
    private void showdianzan(ActShowReplyInfo replyInfo) {
        for (ActShowReplyHolder holder : replyHolders) {
            if (holder.reply.getShowId().equals(replyInfo.getShowId())) {
                updateZanNum(holder, replyInfo);
                break;
            }
        }
    }

    ActShowHolder showHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is detected by the marker's show id, not by position.
        final ActShowReplyInfo replyInfo = datas.get(position);
        if ("HELP".equals(replyInfo.getShowId())) {//头部主题信息
            // The header is inflated once and reused for every call, so convertView is ignored for
            // it.
            if (showView == null) {
                showView = inflater.inflate(R.layout.is_act_show_head, null);
                showHolder = new ActShowHolder(showView);
            }
            showActShowInfoData();
            return showView;
        }

        ActShowReplyHolder holder;
        // The header view never gets a tag, so a recycled header passed in as convertView fails
        // this check and a fresh reply row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.is_act_show_list_item, null);
            holder = new ActShowReplyHolder(convertView);
            replyHolders.add(holder);
            ((LinearLayout) convertView).setPadding(
                    DPUtils.dp2px(8),
                    0,
                    DPUtils.dp2px(8),
                    0);
            convertView.setTag(holder);
        } else {
            holder = (ActShowReplyHolder) convertView.getTag();
        }

        holder.reply = replyInfo;

        // Sets the avatar placeholders on the shared config before displaying, because
        // showActShowInfoData may have left other drawables there.
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.ic_headportrait);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
        BitmapMgr.display(holder.ivHead, replyInfo.getUserPic(), displayConfig);
        holder.tvFloor.setText("#" + replyInfo.getFloor());
        holder.tvName.setText(replyInfo.getUserName());
        holder.tvUpTime.setText(TimeUtils.getCreateTime(replyInfo.getCreateTime()));
        holder.tvDec.setText(replyInfo.getContent());
        updateZanNum(holder, replyInfo);
        holder.attchmentView.setDatas(replyInfo.getAttachmentUrl());
        holder.attchmentView.setTitleName(replyInfo.getUserName() + "的展示");
        return convertView;
    }

    private void updateZanNum(final ActShowReplyHolder holder, final ActShowReplyInfo likeReply) {
        // A hasLiked of 1 picks the highlighted icon; any other value shows the plain one.
        Drawable drawable = context.getResources().getDrawable(likeReply.getHasLiked() == 1 ? R.drawable.zan_sel : R.drawable.zan);
        // Bounds are needed because setCompoundDrawables draws using the drawable's own bounds,
        // unlike the variant that applies intrinsic bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        holder.tvZanNum.setCompoundDrawables(drawable, null, null, null);
        holder.tvZanNum.setText(String.valueOf(likeReply.getLikeNum()));
    }

    /**
     * 展示主题信息
     */
    private void showActShowInfoData() {
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
        // With no activity info set yet, the header keeps whatever text it already shows.
        if (actShowInfo != null) {
            showHolder.title.setText(actShowInfo.getName());
            // In progress (1) until the end time passes, ended (2) after it.
            showHolder.state.setText(getActivityStatus(TimeUtils.getJudgeTime(actShowInfo.getEndTime()) >= 0 ? 1 : 2));
            showHolder.desc.setText(actShowInfo.getContent());
            showHolder.teacher.setText(actShowInfo.getCreatorName());
            showHolder.endTime.setText(TimeUtils.getEndTime(actShowInfo.getEndTime()));
            // Shown as joined over total, for example 3 of 10 gives "3/10".
            showHolder.rate.setText(actShowInfo.getJoinCount() + "/" + actShowInfo.getTotalCount());
            // The picture is shown and loaded only when its URL is non-empty.
            if (!StringUtils.isEmptyOrNull(actShowInfo.getShowPictureUrl())) {
                showHolder.voteHeadImg.setVisibility(View.VISIBLE);
                BitmapMgr.display(showHolder.voteHeadImg, actShowInfo.getShowPictureUrl(), displayConfig);
            }
        }
    }

    /**
     * 获取活动状态
     */
    public String getActivityStatus(int fromType) {
        // Only 1 maps to the in-progress text; every other value gives the ended text.
        return fromType == 1 ? "进行中" : "已结束";
    }
}
