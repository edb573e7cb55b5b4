/*
 * Shows one question and its replies as a single list: position 0 is a header row drawn from a
 * CourseQuestionInfo, and every later position is a reply row. setQueShowInfo must run before
 * setDatas, because setDatas puts a placeholder reply whose id is "HELP" at index 0 and reads its
 * discussId from showInfo. getView recognises that placeholder and returns one cached header view;
 * reply rows reuse ActReplyHolder objects, all kept in replyHolders. A like tap goes to
 * ICourseQuestionMgr and its reply id waits in clickZan until a CourseQuestionLikeRefresh reaches
 * onEventMainThread, which updates the stored reply and redraws the row showing it.
 */
package com.up366.ismart.course.ui.detail.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.up366.common.utils.StringUtils;
import com.up366.common.view.CommonAdpter;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.CourseQuestionLikeRefresh;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.common.utils.ToastUtils;
import com.up366.ismart.course.db.CourseQuestionInfo;
import com.up366.ismart.course.db.CourseQuestionReply;
import com.up366.ismart.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.ismart.course.ui.detail.attachment.AttchmentView;
import com.up366.ismart.flipbook.ui.gjsbook.chapter.ChapterActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseQueReplyAdapter extends CommonAdpter<CourseQuestionReply> {
    /**
     * Header data; setDatas dereferences it, so it must be set first.
     */
    private CourseQuestionInfo showInfo;
    /**
     * Reply ids with a like request still waiting for its result event; setDatas clears it, which
     * makes those replies tappable again.
     */
    private Set<String> clickZan = new HashSet<String>();
    /**
     * Header row, inflated once and returned for position 0 whatever convertView is passed in.
     */
    private View showView;
    private QueShowHolder showHolder;
    /**
     * Every reply holder created so far; showdianzan searches it for the row currently bound to a
     * liked reply, and it grows by one per newly inflated row.
     */
    private List<ActReplyHolder> replyHolders = new ArrayList<ActReplyHolder>();

    // 头像
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    /**
     * The same default picture is shown while an avatar loads and when loading fails.
     */
    public CourseQueReplyAdapter(Context context) {
        super(context);
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    /**
     * Rebuilds the list as header placeholder plus the given replies, so a null or empty list
     * still leaves the header at position 0.
     */
    @Override
    public void setDatas(List<CourseQuestionReply> datas) {
        clickZan.clear();
        this.datas.clear();
        this.datas.add(new CourseQuestionReply("HELP", showInfo.getDiscussId()));// 第一条是提问头部
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();

    }

    /**
     * Swaps the header data but keeps the current replies: for datas [HELP, r1, r2] it strips
     * index 0, passes [r1, r2] to setDatas and ends with [HELP', r1, r2]; with only the header
     * present the reply list is empty.
     */
    public void setQueShowInfo(CourseQuestionInfo info) {
        this.showInfo = info;

        List<CourseQuestionReply> datas = new ArrayList<CourseQuestionReply>();

        if (this.datas != null && this.datas.size() > 1) {
            this.datas.remove(0);
            datas.addAll(this.datas);
        }

        setDatas(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActReplyHolder replyHolder = null;

        CourseQuestionReply reply = this.datas.get(position);

        // Only the placeholder built in setDatas carries this id, so it marks the header position.
        if ("HELP".equals(reply.getReplyId())) {

            if (showView == null) {
                showView = inflater.inflate(R.layout.is_act_question_head, null);
                showHolder = new QueShowHolder(showView);
            }

            showActShowInfoData(showHolder);
            return showView;
        }

        // The cached header view never gets a tag, so a recycled view with no tag cannot be reused
        // as a reply row and a fresh one is inflated.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.is_act_que_list_item, null);

            replyHolder = new ActReplyHolder(convertView);
            replyHolders.add(replyHolder);

            ((LinearLayout) convertView).setPadding(DPUtils.dp2px(8f), 0, DPUtils.dp2px(8f), 0);

            convertView.setTag(replyHolder);
        } else {
            replyHolder = (ActReplyHolder) convertView.getTag();
        }

        // Binding the reply lets the holder's like click and showdianzan know which reply this row
        // shows now.
        replyHolder.reply = reply;
        BitmapMgr.display(replyHolder.ivHead, reply.getHeadPhoto(), displayConfig);
        replyHolder.tvFloor.setText("#" + reply.getFloor());
        replyHolder.tvName.setText(reply.getReplyName());

        // A delFlag of 1 marks a deleted reply: attachments and like count are hidden and the
        // content is replaced by a deleted notice.
        if (reply.getDelFlag() == 1) {
            replyHolder.attchmentView.setVisibility(View.GONE);
            replyHolder.tvZanNum.setVisibility(View.GONE);
            replyHolder.tvDec.setText("本条信息已被删除");
        } else {
            replyHolder.attchmentView.setVisibility(View.VISIBLE);
            replyHolder.tvZanNum.setVisibility(View.VISIBLE);
            replyHolder.tvUpTime.setText(TimeUtils.getCreateTime(reply.getReplyTime()));
            updateZanNum(replyHolder, reply);
            replyHolder.tvDec.setText(reply.getContent());
            replyHolder.attchmentView.setDatas(reply.getAttachmentUrl());
            replyHolder.attchmentView.setTitleName(reply.getReplyName() + "的回复");
        }

        // Returning false reports the long press as not handled.
        replyHolder.llayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        return convertView;
    }

    /**
     * Fills the header from showInfo; with no showInfo the header views are left as they are, and
     * the path label is shown only when fullPath is non-empty.
     */
    private void showActShowInfoData(QueShowHolder showHolder) {
        if (showInfo != null) {
            showHolder.title.setText(showInfo.getSubject());
            showHolder.time.setText(TimeUtils.getCreateTime(showInfo.getCreateTime()));
            if (!StringUtils.isEmptyOrNull(showInfo.getFullPath())) {
                showHolder.leve.setVisibility(View.VISIBLE);
                showHolder.leve.setText(showInfo.getFullPath());
            } else {
                showHolder.leve.setVisibility(View.GONE);
            }
            showHolder.desc.setText(showInfo.getContent());
            showHolder.teacher.setText(showInfo.getRealName());
            // Concatenating with "" passes a String, because TextView.setText(int) would treat the
            // count as a resource id.
            showHolder.seeNum.setText("" + showInfo.getViewNum());
            showHolder.replyNum.setText("" + showInfo.getReplyNum());
            showHolder.attachmentView.setDatas(showInfo.getAttachmentUrl());
            showHolder.attachmentView.setTitleName("回复提问");
            showHolder.headLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
    }

    class QueShowHolder {
        @ViewInject(R.id.course_que_info_title)
        private TextView title;
        @ViewInject(R.id.course_que_info_datetime)
        private TextView time;
        @ViewInject(R.id.course_que_info_leve)
        private TextView leve;
        @ViewInject(R.id.course_que_info_content)
        private TextView desc;
        @ViewInject(R.id.course_que_info_username)
        private TextView teacher;
        @ViewInject(R.id.course_info_item_replynum)
        private TextView replyNum;
        @ViewInject(R.id.course_info_item_viewnum)
        private TextView seeNum;
        @ViewInject(R.id.attachment_view)
        AttchmentView attachmentView;
        @ViewInject(R.id.is_que_head_ll)
        private LinearLayout headLayout;

        public QueShowHolder(View view) {
            ViewUtils.inject(this, view);
        }

        /**
         * Tapping the path label opens ChapterActivity; bookGuid is bookId followed directly by
         * courseId, e.g. "b1" and "c9" give "b1c9".
         */
        @OnClick({R.id.course_que_info_leve})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.course_que_info_leve:
                    String courseId = showInfo.getCourseId();
                    String bookGuid = showInfo.getBookId();
                    String chapterId = showInfo.getChapterId();
                    String pageId = showInfo.getPageId();
                    Intent intent = new Intent(context, ChapterActivity.class);
                    intent.putExtra("bookGuid", bookGuid + courseId);
                    intent.putExtra("chapterId", chapterId);
                    intent.putExtra("pageId", pageId);
                    intent.putExtra("from", "question");
                    context.startActivity(intent);
                    break;
            }
        }
    }

    class ActReplyHolder {
        @ViewInject(R.id.is_act_que_dec)
        TextView tvDec;
        @ViewInject(R.id.is_act_que_floor)
        TextView tvFloor;
        @ViewInject(R.id.is_act_que_head)
        ImageView ivHead;
        @ViewInject(R.id.is_act_que_name)
        TextView tvName;
        @ViewInject(R.id.is_act_que_uptime)
        TextView tvUpTime;
        @ViewInject(R.id.is_act_que_zan_num)
        TextView tvZanNum;
        @ViewInject(R.id.attachment_view)
        AttchmentView attchmentView;
        @ViewInject(R.id.is_que_list_item)
        LinearLayout llayout;

        private CourseQuestionReply reply;

        public ActReplyHolder(View view) {
            ViewUtils.inject(this, view);
        }

        @OnClick({R.id.is_act_que_zan_num})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.is_act_que_zan_num:
                    // 点赞请求未返回前不重复提交
                    if (!clickZan.contains(reply.getReplyId())) {
                        clickZan.add(reply.getReplyId());
                        // The result comes back as a CourseQuestionLikeRefresh event, and until
                        // then the id stays in clickZan.
                        ContextMgr.getService(ICourseQuestionMgr.class).setCourseQuestionReplyLike(reply);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The id is removed before the code is checked, so a failed request also makes the reply
     * tappable again; on success the matching entry in datas takes the returned like state and
     * count, otherwise a toast shows the server message.
     */
    public void onEventMainThread(CourseQuestionLikeRefresh event) {
        clickZan.remove(event.getReply().getReplyId());
        if (event.getCode() == 0) {
            CourseQuestionReply reply = event.getReply();
            for (CourseQuestionReply r : this.datas) {
                if (r.getReplyId().equals(reply.getReplyId())) {
                    r.setIsLike(reply.getIsLike());
                    r.setLikeNum(reply.getLikeNum());
                    showdianzan(r);
                    break;
                }
            }
        } else {
            ToastUtils.showToastMessage("设置失败，失败原因: " + event.getMsg());
        }
    }

    /**
     * Redraws only the first holder whose bound reply has this id; if no visible row shows it, the
     * updated datas entry is drawn on the next getView.
     */
    private void showdianzan(CourseQuestionReply likeReply) {
        for (ActReplyHolder reply : this.replyHolders) {
            if (reply.reply.getReplyId().equals(likeReply.getReplyId())) {
                updateZanNum(reply, likeReply);
                break;
            }
        }
    }

    /**
     * An isLike of 1 picks the selected icon, any other value the plain one; setBounds is needed
     * because setCompoundDrawables draws with the drawable's own bounds, which would otherwise be
     * zero-sized.
     */
    private void updateZanNum(ActReplyHolder reply, CourseQuestionReply likeReply) {
        Drawable drawable = context.getResources().getDrawable(
                likeReply.getIsLike() == 1 ? R.drawable.zan_sel : R.drawable.zan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reply.tvZanNum.setCompoundDrawables(drawable, null, null, null);
        reply.tvZanNum.setText(String.valueOf(likeReply.getLikeNum()));
    }
}
