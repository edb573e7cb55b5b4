/*
 * Adapter for a RecyclerView that shows one activity's detail as a header row, then its replies,
 * then a footer row or a single no-data row. setDatas wraps the replies with synthetic items whose
 * view type tags drive getItemViewType, getViewHolder and viewBindData. The header reads
 * actShowInfo, which setActShowInfo sets before refreshing the list. Tapping a like count sends a
 * request through IActivityMgr, and on success the matching item and its bound holder are updated
 * in place through replyHolders. Both the header picture and the reply avatars use the same
 * displayConfig.
 */
package com.up366.mobile.course.detail.active.show;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.utils.JumperUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.common.utils.ToastUtils;
import com.up366.logic.course.db.show.ActShowInfo;
import com.up366.logic.course.db.show.ActShowReplyInfo;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.mobile.R;
import com.up366.mobile.course.detail.addimg.activity.PreviewImgActivity;
import com.up366.mobile.course.detail.attachment.AttchmentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动 展示  UI
 */
public class ActShowAdapter extends RecyclerCommonAdpter<ActShowReplyInfo> {

	/**
	 * Shared by the header picture and the reply avatars, so each bind resets its loading and
	 * failed drawables before calling BitmapMgr.display.
	 */
	private BitmapDisplayConfig displayConfig;
	/**
	 * Stays null until setActShowInfo is called; while it is null the header binds nothing.
	 */
	private ActShowInfo actShowInfo;
	/**
	 * Every reply holder that viewBindData binds is appended here, so showdianzan can refresh a
	 * like count without rebinding the row.
	 */
	private List<ActShowReplyHolder> replyHolders = new ArrayList<>();

	public ActShowAdapter(Context context) {
		super(context, R.layout.is_act_show_list_item);
		headerLayoutId = R.layout.is_act_show_head;
		noDataLayoutId = R.layout.void_reply_list_layout;
		// Starts with the default picture as placeholder, which is the one the header image uses.
		displayConfig = new BitmapDisplayConfig();
		Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
		displayConfig.setLoadingDrawable(drawble);
		displayConfig.setLoadFailedDrawable(drawble);
	}

	/**
	 * viewType  == 0   活动详情
	 * viewType  == 1   回复列表
	 * viewType  == 2   到底了
	 * viewType  == 3   无数据
	 */
	@Override
	public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
		RecyclerView.ViewHolder holder;
		// The viewType comes from the tags that setDatas writes; any value other than header,
		// no-data or footer (that is, TYPE_NORMAL) gets a reply holder.
		switch (viewType) {
			case TYPE_HEADER:
				holder = new ActShowHolder(view);
				break;
			case TYPE_NODATA:
				holder = new BaseViewHolder(view);
				break;
			case TYPE_FOOTER:
				holder = new BaseViewHolder(view);
				break;
			default:
				holder = new ActShowReplyHolder(view);
		}

		return holder;
	}

	@Override
	public void setDatas(List<ActShowReplyInfo> datas) {
		// The list always starts with a synthetic TYPE_HEADER item, so adapter position 0 is
		// the activity detail and replies start at position 1.
		List<ActShowReplyInfo> actShowList = new ArrayList<>();
		ActShowReplyInfo head = new ActShowReplyInfo();
		head.setViewType(TYPE_HEADER);
		actShowList.add(head);

		if (datas != null && datas.size() != 0) {
			actShowList.addAll(datas);
			// The caller's items are tagged as TYPE_NORMAL in place, so the passed list is changed as
			// well as copied.
			for (ActShowReplyInfo replyInfo : datas) {
				replyInfo.setViewType(TYPE_NORMAL);
			}
			// A TYPE_FOOTER item is added only when there is at least one reply; with a null
			// or empty list a single TYPE_NODATA item takes its place, so the list never has
			// fewer than two items.
			ActShowReplyInfo foot = new ActShowReplyInfo();
			foot.setViewType(TYPE_FOOTER);
			actShowList.add(foot);
		} else {
			//无数据的时候增加一个无数据的item
			ActShowReplyInfo nodata = new ActShowReplyInfo();
			nodata.setViewType(TYPE_NODATA);
			actShowList.add(nodata);
		}

		super.setDatas(actShowList);
	}

	@Override
	public void viewBindData(RecyclerView.ViewHolder viewHolder, ActShowReplyInfo data, int position) {
		ActShowReplyHolder holder;
		ActShowHolder headHolder;
		ActShowReplyInfo showReplyInfo;
		// The view type tags written by setDatas pick the branch; footer and no-data items bind
		// nothing.
		switch (data.getViewType()) {
			case TYPE_HEADER:
				headHolder = (ActShowHolder) viewHolder;
				showActShowInfoData(headHolder);
				break;
			case TYPE_NORMAL:
				holder = (ActShowReplyHolder) viewHolder;
				showReplyInfo = data;
				holder.reply = showReplyInfo; //保存对象


				// Switches the shared config to the portrait placeholder for avatars;
				// showActShowInfoData switches it back before the header image loads.
				Drawable drawble = BitmapMgr.getDrawable(R.drawable.login_defaultportrait);
				displayConfig.setLoadingDrawable(drawble);
				displayConfig.setLoadFailedDrawable(drawble);

				BitmapMgr.display(holder.ivHead, showReplyInfo.getUserPic(), displayConfig);
				// A reply whose floor is 3 shows "#3".
				holder.tvFloor.setText("#" + showReplyInfo.getFloor());
				holder.tvName.setText(showReplyInfo.getUserName());

				// delFlag 1 marks a deleted reply: its attachments, like count and time are
				// hidden, and a fixed notice replaces the content. The else branch makes those
				// views visible again because a recycled holder may have been hidden by an earlier
				// deleted reply.
				if (showReplyInfo.getDelFlag() == 1) {
					holder.attchmentView.setVisibility(View.GONE);
					holder.tvZanNum.setVisibility(View.GONE);
					holder.tvUpTime.setVisibility(View.GONE);
					holder.tvDec.setText("本条信息已被删除");

				} else {
					holder.attchmentView.setVisibility(View.VISIBLE);
					holder.tvZanNum.setVisibility(View.VISIBLE);
					holder.tvUpTime.setVisibility(View.VISIBLE);
					holder.tvUpTime.setText(TimeUtils.getCreateTime(showReplyInfo.getCreateTime()));
					holder.tvDec.setText(showReplyInfo.getContent());
					updateZanNum(holder, showReplyInfo);

					holder.attchmentView.setDatas(showReplyInfo.getAttachments());
					holder.attchmentView.setTitleName(showReplyInfo.getUserName() + "的展示");
				}
				// Holders are appended on each bind, so a recycled holder can appear in the list
				// more than once.
				replyHolders.add(holder);
				break;
			case TYPE_FOOTER:
				break;
		}

	}

	@Override
	public int getItemViewType(int position) {

		// The position indexes the list built by setDatas, so position 0 always yields
		// TYPE_HEADER.
		ActShowReplyInfo info = datas.get(position);
		return info.getViewType();
	}

	public void setActShowInfo(ActShowInfo actShowInfo) {
		this.actShowInfo = actShowInfo;
		// Rebinds every row, which makes the header show the new detail.
		notifyDataSetChanged();
	}

	public class ActShowHolder extends RecyclerCommonAdpter.BaseViewHolder<ActShowReplyInfo> {
		@ViewInject(R.id.act_show_title)
		private TextView title;
		@ViewInject(R.id.act_show_endtime)
		private TextView endTime;
		@ViewInject(R.id.act_show_rate)
		private TextView rate;
		@ViewInject(R.id.act_show_teacher)
		private TextView teacher;
		@ViewInject(R.id.act_show_state)
		private TextView state;
		@ViewInject(R.id.act_show_desc)
		private TextView desc;
		@ViewInject(R.id.act_show_head_img)
		private ImageView voteHeadImg;

		@ViewInject(R.id.act_show_foot_progress)
		private View progress;
		@ViewInject(R.id.act_show_foot_text)
		private TextView noData;

		public ActShowHolder(View itemView) {
			super(itemView);
		}

		@OnClick({R.id.act_show_head_img})
		private void onClick(View v) {
			switch (v.getId()) {
				case R.id.act_show_head_img:
					List<String> imgList = new ArrayList<>();
					// The preview gets a one-item list holding only the activity's picture URL,
					// passed under the key "imgUrlList" together with a title under "name".
					imgList.add(actShowInfo.getShowPictureUrl());
					Bundle bundle = new Bundle();
					bundle.putSerializable("imgUrlList", (Serializable) imgList);
					bundle.putString("name", "展示内容");
					JumperUtils.JumpTo(context, PreviewImgActivity.class, bundle);
					break;
			}

		}

	}

	private class ActShowReplyHolder extends RecyclerCommonAdpter.BaseViewHolder<ActShowReplyInfo> {
		@ViewInject(R.id.is_act_show_head)
		ImageView ivHead;
		@ViewInject(R.id.is_act_show_name)
		TextView tvName;
		@ViewInject(R.id.is_act_show_flower)
		TextView tvFloor;
		@ViewInject(R.id.is_act_show_dec)
		TextView tvDec;
		@ViewInject(R.id.is_act_show_uptime)
		TextView tvUpTime;
		@ViewInject(R.id.is_act_show_zan_num)
		TextView tvZanNum;
		@ViewInject(R.id.attachment_view)
		AttchmentView attchmentView;
		private ActShowReplyInfo reply;

		public ActShowReplyHolder(View view) {
			super(view);
		}

		@OnClick(R.id.is_act_show_zan_num)
		private void onClick(View v) {
			switch (v.getId()) {
				case R.id.is_act_show_zan_num:
					//先发送网络请求，成功后刷新界面
					ContextMgr.getService(IActivityMgr.class).updateLikedShowReplyCountToWeb(reply, new IActivityMgr.actShowReplyLikeResult() {
						@Override
						public void onResult(int result, ActShowReplyInfo replyInfo) {
							if (result == 0) {  //点赞成功
								// Only TYPE_NORMAL items carry a showId; header, footer and no-data
								// items are skipped before equals is called on it. Only the first
								// matching reply is updated.
								for (ActShowReplyInfo info : datas) {
									if (info.getViewType() == TYPE_NORMAL) {
										if (info.getShowId().equals(replyInfo.getShowId())) {
											// The server's liked state and count are copied into
											// the adapter's own item, so later rebinds show them
											// as well.
											info.setHasLiked(replyInfo.getHasLiked());
											info.setLikeNum(replyInfo.getLikeNum());
											showdianzan(info);
											return;
										}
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
	 * Updates only the first holder in replyHolders whose reply has the same showId.
	 */
	private void showdianzan(ActShowReplyInfo replyInfo) {
		for (ActShowReplyHolder holder : replyHolders) {
			if (holder.reply.getShowId().equals(replyInfo.getShowId())) {
				updateZanNum(holder, replyInfo);
				break;
			}
		}
	}

	private void updateZanNum(ActShowReplyHolder holder, ActShowReplyInfo likeReply) {
		// hasLiked 1 picks the selected icon; any other value picks the plain one.
		Drawable drawable = context.getResources().getDrawable(likeReply.getHasLiked() == 1 ? R.drawable.zan_sel : R.drawable.zan);
		// setCompoundDrawables draws with the drawable's own bounds, so without setting them here
		// the icon would not appear.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		holder.tvZanNum.setCompoundDrawables(drawable,null,null,null);
		holder.tvZanNum.setText(String.valueOf(likeReply.getLikeNum()));
	}

	private void showActShowInfoData(ActShowHolder showHolder) {

		// Restores the default picture placeholder on the shared config, because reply binds
		// replace it with the portrait.
		Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
		displayConfig.setLoadingDrawable(drawble);
		displayConfig.setLoadFailedDrawable(drawble);

		if (actShowInfo != null) {
			showHolder.title.setText(actShowInfo.getName());
			showHolder.state.setText(getActivityStatus(actShowInfo.getStatus()));
			showHolder.desc.setText(actShowInfo.getContent());
			showHolder.teacher.setText(actShowInfo.getCreatorName());
			showHolder.endTime.setText(TimeUtils.getEndTime(actShowInfo.getEndTime()));
			// A joinCount of 12 and a totalCount of 30 show "12/30".
			showHolder.rate.setText(actShowInfo.getJoinCount() + "/" + actShowInfo.getTotalCount());
			// The image view is shown only when there is a non-empty picture URL; otherwise it is
			// hidden and takes no space.
			if (!StringUtils.isEmptyOrNull(actShowInfo.getShowPictureUrl())) {
				showHolder.voteHeadImg.setVisibility(View.VISIBLE);
				BitmapMgr.display(showHolder.voteHeadImg, actShowInfo.getShowPictureUrl(), displayConfig);
			} else {
				showHolder.voteHeadImg.setVisibility(View.GONE);
			}

		}
	}

	//活动状态
	private String getActivityStatus(int status) {
		// A status of 1 maps to "未提交" and every other value, including 0, maps to "已提交".
		String stateStr = status == 1 ? "未提交" : "已提交";
		return stateStr;
	}


}
