/*
 * Screen for one vote activity. It needs a network connection and takes the activity id, course
 * data and fromType from the intent, then fetches the vote info asynchronously. When the vote is
 * open it builds a voting form: radio buttons when the allowed selection count is 1, otherwise
 * check boxes. In every other case it fetches and draws the results. The option listeners collect
 * the chosen option ids in optionIdList. Submitting sends that list, then reloads the results,
 * refreshes the course activity list and posts an UpdateCourseStatics event.
 */
package com.up366.ismart.course.ui.detail.active.vote;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.UpdateCourseStatics;
import com.up366.ismart.common.event_bus.UploadVoteEvent;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;
import com.up366.ismart.common.utils.TimeUtils;
import com.up366.ismart.course.logic.detail.active.IActivityMgr;
import com.up366.ismart.course.ui.detail.active.show.addimg.activity.PreviewImgActivity;
import com.up366.ismart.course.ui.detail.active.vote.votepeople.ActVotePeopleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.is_act_vote_main)
public class ActVoteActivity extends BaseFragmentActivity {
	@ViewInject(R.id.act_title_tv)
	// 课程名称
	private TextView courseTitle;

	@ViewInject(R.id.act_vote_main)
	// 投票主界面
	private LinearLayout voteMain;

	@ViewInject(R.id.act_vote_item_title)
	// 投票名称
	private TextView title;

	@ViewInject(R.id.act_vote_item_status)
	// 投票状态
	private TextView status;

	@ViewInject(R.id.act_vote_item_content_desc)
	// 投票内容
	private TextView content;

	@ViewInject(R.id.act_vote_head_img)
	// 投票图片
	private ImageView ivHeadImage;

	@ViewInject(R.id.act_vote_item_teacher)
	// 老师名字
	private TextView teacher;

	@ViewInject(R.id.act_vote_item_endtime)
	// 投票时间
	private TextView endTime;

	@ViewInject(R.id.act_vote_creattime)
	// 创建时间
	private TextView createTime;

	@ViewInject(R.id.is_course_act_vote_result_ll)
	// 投票结果区域
	private LinearLayout llVoteResult;

	@ViewInject(R.id.act_vote_item_vote_rate)
	// 参与人数
	private TextView voteRate;

	@ViewInject(R.id.act_vote_type)
	// 投票类型：单选 多选
	private TextView voteType;

	@ViewInject(R.id.act_vote_check_include)
	// 多选框布局
	private LinearLayout llCheckBoxLayout;

	@ViewInject(R.id.act_vote_select_include)
	// 单选布局
	private LinearLayout llSelected;

	@ViewInject(R.id.act_vote_cb_ll)
	// 多选布局
	private LinearLayout llCheckBox;

	@ViewInject(R.id.act_vote_rg)
	// 单选布局
	private RadioGroup radioGroup;

	@ViewInject(R.id.act_vote_result_ll)
	// 投票结果布局
	private LinearLayout llVoteResultItem;

	private IActivityMgr activityMgr;
	private ActVoteInfo actVoteInfo; // 投票数据
	private String activityId; // 活动Id
	private BitmapDisplayConfig displayConfig;
	/**
	 * Defaults to 1 when the intent carries no fromType; 1 is the only value that allows voting
	 * and shows the in-progress label.
	 */
	private int fromType = 1;
	private int courseId = 1; // 活动课程Id
	private String courseName; // 课程名称
	/**
	 * Filled and emptied only by the option listeners; submit sends it as is.
	 */
	private List<String> optionIdList; // 选项List
	/**
	 * Counts checked boxes, including a box that is about to be unchecked again for going over the
	 * limit.
	 */
	private int currentCheckedNum = 0; // 当前CheckBox选中个数
	/**
	 * Replaced by the server's select number. It picks radio versus check boxes, and a value of 0
	 * lifts the check-box limit.
	 */
	private int largeNum = 1; // 投票最大允许选中个数；默认为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a connection the activity finishes before any view injection or request takes
		// place.
		if (!NetworkStatus.isConnected()) {
			showToastMessage("请先连接网络！");
			finish();
		} else {
			ViewUtils.inject(this);
			displayConfig = new BitmapDisplayConfig();
			Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
			displayConfig.setLoadingDrawable(drawble);
			displayConfig.setLoadFailedDrawable(drawble);
			// The dialog stays up until the vote info callback dismisses it, and the main layout
			// stays hidden unless that callback reports success.
			showProgressDialog();
			voteMain.setVisibility(View.GONE);
			initData();
		}
	}

	private void initData() {
		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");
		courseName = intent.getStringExtra("courseName");
		courseTitle.setText(courseName);
		fromType = intent.getIntExtra("fromType", 1);
		courseId = intent.getIntExtra("courseId", 1);
		optionIdList = new ArrayList<String>();
		// Each of the three input areas starts hidden; initViewData shows the one that fits.
		if (optionIdList != null)
			optionIdList.removeAll(optionIdList);
		activityMgr = ContextMgr.getService(IActivityMgr.class);

		llSelected.setVisibility(View.GONE);
		llCheckBoxLayout.setVisibility(View.GONE);
		llVoteResult.setVisibility(View.GONE);

		activityMgr.getActVoteInfoFromWeb(activityId, new IActivityMgr.actVoteInfoResult() {
			@Override
			public void onResult(int code, String info, ActVoteInfo actVote) {
				dismissProgressDilog();
				// On a non-zero code the dialog closes but nothing is shown and no message
				// appears.
				if (0 == code) {
					actVoteInfo = actVote;
					initViewData();
				}

			}
		});

	}

	private void initViewData() {

		voteMain.setVisibility(View.VISIBLE);
		title.setText(actVoteInfo.getActivityTitle());
		status.setText(getActivityStatus(fromType));
		// 投票主要内容
		content.setText(actVoteInfo.getContent());
		if (!StringUtils.isEmptyOrNull(actVoteInfo.getVotePictureUrl())) {
			ivHeadImage.setVisibility(View.VISIBLE);
			BitmapMgr.display(ivHeadImage, actVoteInfo.getVotePictureUrl(), displayConfig);
		}

		teacher.setText(actVoteInfo.getTeacherName());
		endTime.setText(TimeUtils.getEndTime(actVoteInfo.getEndTime()));
		// Shows joined/total, for example 4/30.
		voteRate.setText(getJoinedVoters() +"/"+ actVoteInfo.getTotalCount());
		largeNum = actVoteInfo.getSelectNum();
		// Only the label text depends on isSingle; the radio versus check-box choice below depends
		// on largeNum.
		voteType.setText(actVoteInfo.getIsSingle() == 1 ? "单选" : "多选");
		
		
		long diff = TimeUtils.getJudgeTime(actVoteInfo.getEndTime());

		// The form is offered only when fromType is 1, status is 2 and getJudgeTime of the end
		// time is not negative; any other combination goes to the results.
		if (fromType == 1 && actVoteInfo.getStatus() == 2 && diff >= 0) {
			createTime.setText(TimeUtils.getCreateTime(actVoteInfo.getCreateTime()));	
				// For example, a select number of 1 gives radio buttons, while 3 gives check boxes
				// with at most three checked.
				if (largeNum == 1) {
					llSelected.setVisibility(View.VISIBLE);

					initRadioBtn();
				} else {

					llCheckBoxLayout.setVisibility(View.VISIBLE);

					initCheckBtn();
				}

		} else {
			// The result area is shown now and filled when the results request returns.
			llVoteResult.setVisibility(View.VISIBLE);
			initVoteResult();

		}

	}

	/**
	 * 获取投票结果，并加载显示。
	 */
	private void initVoteResult() {
		activityMgr.getActVoteResultFromWeb(activityId, new IActivityMgr.actVoteResult() {
			@Override
			public void onResult(int code, String info, List<ActVoteResult> voteResults) {
				dismissProgressDilog();
				if (code == 0) {
					initVoteResultViewData(voteResults);
				}

			}
		});
	}

	/**
	 * 将投票结果数据填充到View
	 */
	private void initVoteResultViewData(List<ActVoteResult> voteResults) {

			int joinedCount = actVoteInfo.getJoinedCount();
		// With fromType 1 and status 2 the shown count is one more than the server's joinedCount,
		// for example 4 of 30 becomes 5/30.
		if(fromType == 1 && actVoteInfo.getStatus() == 2){
			joinedCount = joinedCount + 1;
				voteRate.setText(joinedCount + "/" + actVoteInfo.getTotalCount());
				}

		if (voteResults != null) {
			int length = voteResults.size();
			// First pass sums every option's votes so the second pass can use the sum as each
			// bar's maximum.
			int totalTicket = 0;
			for (int i = 0; i < length; i++) {
				ActVoteResult actVoteResult = voteResults.get(i);
				totalTicket = totalTicket + actVoteResult.getValue();
			}
			for (int i = 0; i < length; i++) {
				final ActVoteResult actVoteResult = voteResults.get(i);
				final View view = LayoutInflater.from(this).inflate(R.layout.is_act_vote_list_result_item, null);
				// 投票进度条
				ProgressBar pb = (ProgressBar) view.findViewById(R.id.act_vote_result_item_pb);
				// 投票结果名称
				TextView tvName = (TextView) view.findViewById(R.id.act_vote_result_item_tv_name);
				// 根据status设置 投票结果Item进度条的颜色：
				// 已投票Item：蓝色
				// 未投票Item：灰色
				if (voteResults.get(i).getStatus() == 2) {
					int currentapiVersion = Build.VERSION.SDK_INT;
					// getDrawable with a theme argument exists only from API 21 on, so older
					// versions use the single-argument form.
					if (currentapiVersion > 20) {
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.iscc_progress_bg_blue, getTheme()));
					} else {
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.iscc_progress_bg_blue));
					}
				}
				// 投票结果票数
				TextView tvNum = (TextView) view.findViewById(R.id.act_vote_result_item_tv_ticket);
				// The max is set before the progress, so the progress is not clamped to the
				// default max. With a total of 0 every bar is empty.
				pb.setMax(totalTicket);
				pb.setProgress(actVoteResult.getValue());
				tvName.setText(actVoteResult.getName());
				tvNum.setText(actVoteResult.getValue() + "票");
				// The createTime view is reused for the total. For example, results 3, 5 and 2
				// show 共10票, with bars at 3/10, 5/10 and 2/10.
				createTime.setText("共" + totalTicket + "票");
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 显示投票人
						if (actVoteInfo.getIsPublic()!=2) {
							Bundle bundle = new Bundle();
							bundle.putString("activityId", activityId);
							bundle.putString("optionId", actVoteResult.getId());
							bundle.putString("courseName", courseName);
							JumperUtils.JumpTo(ActVoteActivity.this, ActVotePeopleActivity.class, bundle);
						}
					}
				});
				// Rows are appended to the container, so each result load adds one row per option.
				llVoteResultItem.addView(view);
			}
		}

	}

	/**
	 * 初始化多选View，添加CheckBox和事件监听
	 */
	private void initCheckBtn() {
		List<ActVoteInfo.Option> options = actVoteInfo.getOptions();
		if (options != null) {
			int length = options.size();
			for (int i = 0; i < length; i++) {
				final ActVoteInfo.Option option = options.get(i);
				final CheckBox cb = (CheckBox) LayoutInflater.from(this).inflate(R.layout.act_vote_check_btn, null);
				cb.setText(option.getDesc());
				cb.setTag(option);
				// Every box shares one listener; the option stored as the tag tells which id to
				// add or remove.
				cb.setOnCheckedChangeListener(onCbCheckedChangeListener);
				llCheckBox.addView(cb);
			}
		}
	}

	/**
	 * 初始化单选View，添加RadioButton和事件监听
	 */
	private void initRadioBtn() {
		List<ActVoteInfo.Option> options = actVoteInfo.getOptions();
		if (options != null) {
			int length = options.size();
			new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT, 1);
			for (int i = 0; i < length; i++) {
				final ActVoteInfo.Option option = options.get(i);
				final RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(
						R.layout.act_vote_radio_btn, null);
				radioButton.setText(option.getDesc());
				radioButton.setTag(option);
				// The group unchecks the previously chosen button, and that call reaches this
				// listener with false, so the list ends up holding one id.
				radioButton.setOnCheckedChangeListener(onRgCheckedChangeListener);

				radioGroup.addView(radioButton);
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener onCbCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag set in initCheckBtn gives the option behind the box.
			ActVoteInfo.Option option = (ActVoteInfo.Option) buttonView.getTag();
			if (isChecked) {
				currentCheckedNum++;
				optionIdList.add(option.getId());

			} else {
				currentCheckedNum--;
				optionIdList.remove(option.getId());
			}

			// For example, with largeNum 2 a third check brings the count to 3, so a toast appears
			// and the box is unchecked, bringing the count back to 2.
			if (largeNum != 0) {
				if (currentCheckedNum > largeNum && isChecked) {
					showToastMessage("最多选" + largeNum + "个奥"); // 弹出最多允许投票的个数
					// 取消选中会再次回调本监听，由其减少计数并移除选项
					buttonView.setChecked(!isChecked);
				}

			}

		}
	};

	private CompoundButton.OnCheckedChangeListener onRgCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag set in initRadioBtn gives the option behind the button.
			ActVoteInfo.Option option = (ActVoteInfo.Option) buttonView.getTag();
			if (isChecked) {
				optionIdList.add(option.getId());
			} else {
				optionIdList.remove(option.getId());

			}

		}
	};

	/**
	 * 获取参与投票的人数
	 */
	private String getJoinedVoters() {
		// Reads the server's count as is, without the extra one added in initVoteResultViewData.
		int joinedCount = actVoteInfo.getJoinedCount();
		
		return joinedCount + "";

	}

	/**
	 * 返回activity状态
	 */
	public String getActivityStatus(int fromType) {

		String status = "已结束";
		// fromType 1 maps to in progress; any other value maps to ended.
		if (fromType == 1) {
			status = "进行中";
		} else {
			status = "已结束";
		}
		return status;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call below for analytics session tracking.
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@OnClick({ R.id.title_back, R.id.is_course_act_vote_select_submit, R.id.is_course_act_vote_check_submit,
			R.id.is_course_act_vote_look_person,R.id.act_vote_head_img })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.act_vote_head_img: {
			// The single vote picture URL is wrapped in a list, the form the preview screen reads.
			List<String> imgList = new ArrayList<String>();
			imgList.add(actVoteInfo.getVotePictureUrl());
			Bundle bundle = new Bundle();
			bundle.putSerializable("imgUrlList", (Serializable) imgList);
			bundle.putString("name", "投票内容");
			JumperUtils.JumpTo( this,PreviewImgActivity.class , bundle);
			break;
		}
		case R.id.is_course_act_vote_check_submit:
		case R.id.is_course_act_vote_select_submit:
			// Submitting with nothing chosen only shows a toast and sends no request.
			if (optionIdList == null || optionIdList.size() == 0) {
				showToastMessage("请先选择投票项");
			} else {
				// The forms are hidden and the result area shown before the request goes out.
				llVoteResult.setVisibility(View.VISIBLE);
				llSelected.setVisibility(View.GONE);
				llCheckBoxLayout.setVisibility(View.GONE);
				// 上传投票结果
				showProgressDialog();
				// The id sent comes from the loaded vote info rather than from the intent.
				activityMgr.submitActVoteResultToWeb(actVoteInfo.getActivityId(), optionIdList,
						new IActivityMgr.actVoteVoteResult() {
							@Override
							public void onResult(int code, String info) {
								dismissProgressDilog();
								if (code == 0) {
									// 重新加载投票结果
									initVoteResult();
									activityMgr.getActListFromWeb(courseId, null, 2,1,RefreshViewUtil.getLabelName("ActCurrentListFragment"));
									EventBusUtils.post(new UpdateCourseStatics());
								} else {
									showToastMessage("投票失败 " + "原因：" + info);
								}

							}
						});
			}
			break;
		case R.id.is_course_act_vote_look_person: {
			Bundle bundle = new Bundle();
			bundle.putString("activityId", activityId);
			// An empty option id opens the voter screen without naming a single option.
			bundle.putString("optionId", "");
			bundle.putString("courseName", courseName);
			JumperUtils.JumpTo(this, ActVotePeopleActivity.class, bundle);
			break;
		}

		default:
			break;
		}

	}

	public void onEventMainThread(UploadVoteEvent e) {
		// Status 7 switches to the result view and reloads results; any other status asks the user
		// to upload again.
		if (e.getStatus() == 7) {
			llVoteResult.setVisibility(View.VISIBLE);
			llSelected.setVisibility(View.GONE);
			llCheckBoxLayout.setVisibility(View.GONE);
			createTime.setText("共" + getJoinedVoters() + "票");
			initVoteResult();
		} else {
			showToastMessage("投票未上传，请重新上传");
		}
	}
}
