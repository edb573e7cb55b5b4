/*
 * Builds the rows for a question's detail page: one header for the question, then its replies, an
 * empty-state row when there are none, and a footer. setDatas wraps the reply list with marker
 * CourseQuestionReply objects, and each item's viewType then drives getItemViewType, getViewHolder
 * and viewBindData. Reply rows show avatar, floor, name, time, like count, text and attachments,
 * or a deletion notice instead. A tap on the like count calls the ICourseQuestionMgr service and
 * rebinds the row on success, and a tap on the header's path text opens AnswerActivity for the
 * question's book page.
 */
package com.up366.mobile.course.detail.question.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.course.db.CourseQuestionInfo;
import com.up366.logic.course.db.CourseQuestionReply;
import com.up366.logic.course.logic.detail.question.ICourseQuestionMgr;
import com.up366.logic.course.logic.imgupload.ImageAttachInfo;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.attachment.AttchmentView;
import com.up366.mobile.flipbook.gjsbook.BookData;
import com.up366.mobile.flipbook.gjsbook.exercise.AnswerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情适配器
 */
public class CourseQueReplyAdapter extends RecyclerCommonAdpter<CourseQuestionReply> {
    /**
     * Set through setQueShowInfo; while it is null the header row is left unbound.
     */
    private CourseQuestionInfo showInfo;
    /**
     * A single config shared by every row, using the default portrait both while an avatar loads
     * and when loading fails.
     */
    private BitmapDisplayConfig displayConfig;

    public CourseQueReplyAdapter(Context context) {
        super(context, R.layout.course_que_list_item);
        // Hands the base class the layouts for the header and empty-state rows; every other row
        // uses course_que_list_item.
        headerLayoutId = R.layout.is_act_question_head;
        noDataLayoutId = R.layout.void_reply_list_layout;
        displayConfig = new BitmapDisplayConfig();
        final Drawable drawble = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so every item must have had its viewType stamped,
        // as setDatas does.
        final CourseQuestionReply info = datas.get(position);
        return info.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        // Replies are TYPE_NORMAL and the empty placeholder is TYPE_NODATA. Footer and placeholder
        // only need a plain holder; an unknown type is treated as a reply.
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new QueShowHolder(view);
                break;
            case TYPE_NODATA:
            case TYPE_FOOTER:
                holder = new BaseViewHolder(view);
                break;
            case TYPE_NORMAL:
            default:
                holder = new QueReplyHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void setDatas(List<CourseQuestionReply> datas) {
        // Example: two replies give [header, r1, r2, footer], four items; a null or empty list
        // gives [header, nodata, footer], three items.
        final List<CourseQuestionReply> actShowList = new ArrayList<CourseQuestionReply>();
        final CourseQuestionReply header = new CourseQuestionReply();
        header.setViewType(TYPE_HEADER);
        actShowList.add(header);

        if (null == datas || datas.size() == 0) {
            final CourseQuestionReply nodata = new CourseQuestionReply();
            nodata.setViewType(TYPE_NODATA);
            actShowList.add(nodata);
        }
        // An empty list still reaches this branch, but addAll then adds nothing, so only the
        // placeholder stands between header and footer.
        if (null != datas) {
            actShowList.addAll(datas);

            for (CourseQuestionReply reply : datas) {
                // The incoming reply objects are changed in place to TYPE_NORMAL, so the caller's list
                // carries the change.
                reply.setViewType(TYPE_NORMAL);
            }
        }

        final CourseQuestionReply footer = new CourseQuestionReply();
        footer.setViewType(TYPE_FOOTER);
        actShowList.add(footer);
        super.setDatas(actShowList);
    }


    @Override
    public void viewBindData(final RecyclerView.ViewHolder holder_, CourseQuestionReply data, int position) {
        // Each cast matches because getViewHolder chose the holder class from the same viewType.
        switch (data.getViewType()) {
            case TYPE_HEADER:
                final QueShowHolder headHolder = (QueShowHolder) holder_;
                showActShowInfoData(headHolder);
                break;
            case TYPE_NORMAL:
                final QueReplyHolder replyHolder = (QueReplyHolder) holder_;
                // The holder keeps the reply and its position so that the like click handler can
                // act on this row.
                final CourseQuestionReply reply = replyHolder.reply = ((CourseQuestionReply) data);
                replyHolder.position = position;
                BitmapMgr.display(replyHolder.ivHead, reply.getHeadPhoto(), displayConfig);
                replyHolder.tvFloor.setText("#" + reply.getFloor());
                replyHolder.tvName.setText(reply.getReplyName());
                final List<ImageAttachInfo> attachments = reply.getAttachments();

                // A deleted reply hides its attachments, like count and time and shows a notice;
                // the break skips the content and attachment binding below.
                if (reply.getDelFlag() == 1) {
                    replyHolder.attchmentView.setVisibility(View.GONE);
                    replyHolder.tvZanNum.setVisibility(View.GONE);
                    replyHolder.tvUpTime.setVisibility(View.GONE);
                    replyHolder.tvDec.setText("本条信息已被删除");
                    break;
                } else {
                    // Holders are recycled, so views hidden for a deleted reply must be made
                    // visible again here.
                    replyHolder.tvZanNum.setVisibility(View.VISIBLE);
                    replyHolder.tvUpTime.setVisibility(View.VISIBLE);
                    replyHolder.tvUpTime.setText(TimeUtils.getCreateTime(reply.getReplyTime()));
                    updateZanNum(replyHolder, reply);
                }

                replyHolder.tvDec.setText(reply.getContent());
                // Visibility is set on both branches because a recycled holder may still show
                // another reply's attachments.
                if (attachments.size() > 0) {
                    replyHolder.attchmentView.setDatas(attachments);
                    replyHolder.attchmentView.setTitleName(reply.getReplyName() + "的回复");
                    replyHolder.attchmentView.setVisibility(View.VISIBLE);
                } else {
                    replyHolder.attchmentView.setVisibility(View.GONE);
                }
                break;
            case TYPE_FOOTER:
            default:
                break;
        }
    }

    public void setQueShowInfo(CourseQuestionInfo showInfo) {
        this.showInfo = showInfo;
        // A full refresh is needed so the header row is rebound with the new question.
        this.notifyDataSetChanged();
    }

    private void showActShowInfoData(QueShowHolder showHolder) {
        if (null != showInfo) {
            showHolder.title.setText(showInfo.getSubject());
            showHolder.time.setText(TimeUtils.getCreateTime(showInfo.getCreateTime()));
            // When the path is empty the path link is hidden, since it is the only way into
            // AnswerActivity.
            if (!StringUtils.isEmptyOrNull(showInfo.getFullPath())) {

                showHolder.leve.setVisibility(View.VISIBLE);
                showHolder.leve.setText(showInfo.getFullPath());
            } else {
                showHolder.leve.setVisibility(View.GONE);
            }
            showHolder.desc.setText(showInfo.getContent());
            showHolder.teacher.setText(showInfo.getRealName());
            // Joining with an empty string turns the count into text, so setText does not take a
            // number as a string resource id.
            showHolder.seeNum.setText("" + showInfo.getViewNum());
            showHolder.replyNum.setText("" + showInfo.getReplyNum());
            showHolder.attachmentView.setDatas(showInfo.getAttachmentUrl());
            showHolder.attachmentView.setTitleName("回复提问");
            showHolder.headLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so it does nothing further
                    // here.
                    return false;
                }
            });
        }
    }

    class QueShowHolder extends BaseViewHolder<CourseQuestionReply> {
        @ViewInject(R.id.course_que_info_title)
        private TextView title;
        @ViewInject(R.id.course_que_info_leve)
        private TextView leve;
        @ViewInject(R.id.course_que_info_datetime)
        private TextView time;
        @ViewInject(R.id.course_que_info_content)
        private TextView desc;
        @ViewInject(R.id.course_que_info_username)
        private TextView teacher;
        @ViewInject(R.id.course_info_item_viewnum)
        private TextView seeNum;
        @ViewInject(R.id.course_info_item_replynum)
        private TextView replyNum;
        @ViewInject(R.id.is_que_head_ll)
        private LinearLayout headLayout;
        @ViewInject(R.id.attachment_view)
        AttchmentView attachmentView;


        public QueShowHolder(View view) {
            super(view);
        }

        @OnClick({R.id.course_que_info_leve})
        private void onClick(final View v) {
            switch (v.getId()) {
                case R.id.course_que_info_leve:
                    // A disabled view gets no clicks, so taps within the next 2500 ms cannot open
                    // AnswerActivity again.
                    leve.setEnabled(false);
                    TaskUtils.postMainTaskDelay(new Task() {
                        @Override
                        public void run() throws Exception {
                            leve.setEnabled(true);
                        }
                    }, 2500);
                    final String courseId = showInfo.getCourseId();
                    final String bookId = showInfo.getBookId();
                    final String pageId = showInfo.getPageId();

                    final BookData bookData = new BookData();
                    bookData.castFrom("question");
                    bookData.bookId = bookId;
                    // courseId must be a decimal integer string; anything else makes parseInt
                    // throw NumberFormatException.
                    bookData.courseId = Integer.parseInt(courseId);
                    bookData.pageId = pageId;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookData", bookData);
                    JumperUtils.JumpTo(context, AnswerActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }

    class QueReplyHolder extends BaseViewHolder<CourseQuestionReply> {
        @ViewInject(R.id.is_act_que_floor)
        TextView tvFloor;
        @ViewInject(R.id.que_zan_num)
        TextView tvZanNum;
        @ViewInject(R.id.is_act_que_uptime)
        TextView tvUpTime;
        @ViewInject(R.id.is_que_list_item)
        LinearLayout llayout;
        @ViewInject(R.id.is_act_que_head)
        ImageView ivHead;
        @ViewInject(R.id.is_act_que_name)
        TextView tvName;
        @ViewInject(R.id.is_act_que_dec)
        TextView tvDec;
        @ViewInject(R.id.attachment_view)
        AttchmentView attchmentView;
        /**
         * Rewritten on every bind so the like callback refreshes the row the holder currently
         * shows.
         */
        int position = 0;
        CourseQuestionReply reply;
        public QueReplyHolder(View itemView) {
            super(itemView);
            // Adds 8 dp of horizontal padding to each reply row.
            itemView.setPadding(DPUtils.dp2px(8), 0, DPUtils.dp2px(8), 0);
        }

        @OnClick({R.id.que_zan_num})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.que_zan_num:
                    // On result code 0 the row is rebound, and updateZanNum then reads the reply's
                    // like state and count again; any other code shows a failure toast.
                    ContextMgr.getService(ICourseQuestionMgr.class).setCourseQuestionReplyLike(this.reply, new ICourseQuestionMgr.queShowReplyLikeResult() {
                        @Override
                        public void onResult(int code, CourseQuestionReply reply) {
                            if (code == 0) {
                                notifyItemChanged(QueReplyHolder.this.position);
                            } else {
                                ToastUtils.showToastMessage("点赞失败");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void updateZanNum(QueReplyHolder holder,CourseQuestionReply likeReply) {
        // Picks zan_sel when isLike is 1 and zan otherwise. setCompoundDrawables draws using the
        // drawable's bounds, so they are set to its minimum size first.
        Drawable drawable = context.getResources().getDrawable(likeReply.getIsLike()==1?R.drawable.zan_sel:R.drawable.zan);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.tvZanNum.setCompoundDrawables(drawable, null, null, null);
        holder.tvZanNum.setText(String.valueOf(likeReply.getLikeNum()));
    }
}
