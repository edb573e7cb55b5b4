/*
 * Shows one vote activity of a course, fetched by the id passed in the launching Intent, and
 * either lets the user vote or shows the tallies. onCreate fetches the vote info, and initViewData
 * then picks the radio form, the checkbox form or the result panel; the result panel loads its
 * tallies through a second request. optionIdList and currentCheckedNum are shared by the two check
 * listeners, the submit click and the pull-to-refresh handler, which clears them before rebuilding
 * the form. Submitting sends the collected option ids, then reloads the tallies and asks for the
 * course's activity list again.
 */
package com.up366.mobile.course.detail.active.vote;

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
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.UpdateCourseStatics;
import com.up366.logic.common.event_bus.UploadVoteEvent;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.course.db.vote.ActVoteInfo;
import com.up366.logic.course.db.vote.ActVoteResult;
import com.up366.logic.course.logic.detail.active.IActivityMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.RefreshViewUtil;
import com.up366.mobile.common.ui.baseui.BaseFragmentActivity;
import com.up366.mobile.course.detail.active.vote.votepeople.ActVotePeopleActivity;
import com.up366.mobile.course.detail.addimg.activity.PreviewImgActivity;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.is_act_vote_main)
public class ActVoteActivity extends BaseFragmentActivity {
    @ViewInject(R.id.act_vote_main)
    private LinearLayout voteMain;
    @ViewInject(R.id.act_vote_item_title)
    private TextView title;
    @ViewInject(R.id.act_vote_item_status)
    private TextView status;
    @ViewInject(R.id.act_vote_item_content_desc)
    private TextView content;
    @ViewInject(R.id.act_vote_head_img)
    private ImageView ivHeadImage;
    @ViewInject(R.id.act_vote_item_teacher)
    private TextView teacher;
    @ViewInject(R.id.act_vote_item_endtime)
    private TextView endTime;
    @ViewInject(R.id.act_vote_creattime)
    private TextView createTime;
    @ViewInject(R.id.act_vote_item_vote_rate)
    private TextView voteRate;
    @ViewInject(R.id.act_title_tv)
    private TextView courseTitle;
    @ViewInject(R.id.act_vote_type)
    private TextView voteType;
    @ViewInject(R.id.act_vote_rg)
    private RadioGroup radioGroup;
    @ViewInject(R.id.act_vote_result_ll)
    private LinearLayout llVoteResultItem;
    @ViewInject(R.id.act_vote_select_include)
    private LinearLayout llSelected;
    @ViewInject(R.id.act_vote_check_include)
    private LinearLayout llCheckBoxLayout;
    @ViewInject(R.id.is_course_act_vote_result_ll)
    private LinearLayout llVoteResult;
    @ViewInject(R.id.act_vote_cb_ll)
    private LinearLayout llCheckBox;

    @ViewInject(R.id.is_act_vote_pull_layout)
    private PullRefreshLayout pullRefreshLayout;

    private String activityId;
    private ActVoteInfo actVoteInfo;
    private IActivityMgr activityMgr;
    /**
     * Read from the Intent extra; 1 is both the default and the only value that allows the voting
     * form and the joined-count bump.
     */
    private int fromType = 1;
    private String courseName;
    /**
     * Passed to getActListFromWeb after a successful vote; defaults to 1 when the extra is absent.
     */
    private int courseId = 1;
    /**
     * Ids of the checked options in the order they were checked; this list is the payload of the
     * submit request.
     */
    private List<String> optionIdList;
    /**
     * Number of checked checkboxes, kept in step with optionIdList by the checkbox listener; the
     * radio listener never touches it.
     */
    private int currentCheckedNum = 0;
    /**
     * Maximum number of selections, copied from getSelectNum; 1 selects the radio form, and in the
     * checkbox listener 0 disables the limit.
     */
    private int largeNum = 1;
    private BitmapDisplayConfig displayConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection the screen closes at once and injection never runs, so no view
        // field is bound in that case.
        if (!NetworkStatus.isConnected()) {
            showToastMessage("请先连接网络！");
            finish();
        } else {
            ViewUtils.inject(this);
            displayConfig = new BitmapDisplayConfig();
            Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
            displayConfig.setLoadingDrawable(drawble);
            displayConfig.setLoadFailedDrawable(drawble);
            // The dialog stays up until the first info request answers, and the content stays
            // hidden until initViewData makes it visible.
            showProgressDialog();
            voteMain.setVisibility(View.GONE);
            initRefreshView();
            initData();
        }
    }

    private void initRefreshView() {
        // A pull reloads the vote info. On success the rebuild is deferred to the layout's
        // completion listener rather than done inside the callback.
        RefreshViewUtil.initRefreshView("ActVoteActivity", pullRefreshLayout, null, new RefreshViewUtil.OnRefresh() {
            @Override
            public void onRefresh(String labelId) {
                activityMgr.getActVoteInfoFromWeb(activityId, new IActivityMgr.actVoteInfoResult() {
                    @Override
                    public void onResult(int code, String info, ActVoteInfo actVote) {
                        // On a failed reload only the dialog and the pull state are cleared, and
                        // the previously shown data stays.
                        dismissProgressDialog();
                        RefreshViewUtil.completeOnlyPullDown(pullRefreshLayout);
                        if (code == 0) {
                            actVoteInfo = actVote;
                            pullRefreshLayout.setOnCompleteListener(new PullRefreshLayout.OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // Removing the old buttons fires no uncheck and the rebuilt
                                    // ones start unchecked, so the ids and count are reset here or
                                    // stale ids would be submitted.
                                    optionIdList.clear();
                                    currentCheckedNum = 0;
                                    initViewData();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        activityId = intent.getStringExtra("activityId");
        courseName = intent.getStringExtra("courseName");
        courseTitle.setText(courseName);
        fromType = intent.getIntExtra("fromType", 1);
        courseId = intent.getIntExtra("courseId", 1);
        optionIdList = new ArrayList<>();
        optionIdList.removeAll(optionIdList);
        activityMgr = ContextMgr.getService(IActivityMgr.class);
        // All three panels start hidden; initViewData later shows one of them.
        gone(llSelected, llCheckBoxLayout, llVoteResult);
        // If the request fails nothing is rendered: voteMain stays hidden and only the dialog is
        // dismissed.
        activityMgr.getActVoteInfoFromWeb(activityId, new IActivityMgr.actVoteInfoResult() {
            @Override
            public void onResult(int code, String info, ActVoteInfo actVote) {
                dismissProgressDialog();
                if (code == 0) {
                    actVoteInfo = actVote;
                    initViewData();
                }
            }
        });
    }

    private void initViewData() {
        visible(voteMain);
        title.setText(actVoteInfo.getActivityTitle());
        // getActivityStatus receives the vote's status here. Status 1 reads as submitted, and
        // every other value reads as not submitted, including the 2 that opens the form.
        status.setText(getActivityStatus(actVoteInfo.getStatus()));
        content.setText(actVoteInfo.getContent());
        // With a null or empty picture url the image keeps its layout visibility and no load
        // starts.
        if (!StringUtils.isEmptyOrNull(actVoteInfo.getVotePictureUrl())) {
            visible(ivHeadImage);
            BitmapMgr.display(ivHeadImage, actVoteInfo.getVotePictureUrl(), displayConfig);
        }
        teacher.setText(actVoteInfo.getTeacherName());
        endTime.setText(actVoteInfo.getEndTimeStr());
        // Shows joined over total; for example, 5 joined of 30 reads 5/30. initVoteResultViewData
        // may later overwrite it.
        voteRate.setText(getJoinedVoters() + "/" + actVoteInfo.getTotalCount());

        this.largeNum = actVoteInfo.getSelectNum();
        // The label follows getIsSingle, while the form chosen below follows largeNum, so the two
        // come from different fields.
        voteType.setText(actVoteInfo.getIsSingle() == 1 ? "单选" : "多选");

        long diff = TimeUtils.getJudgeTime(actVoteInfo.getEndTime());
        // The form is offered only when fromType is 1, status is 2 and getJudgeTime on the end
        // time is non-negative; any other combination goes to the results.
        if (fromType == 1 && actVoteInfo.getStatus() == 2 && diff >= 0) {
            createTime.setText(TimeUtils.getCreateTime(actVoteInfo.getCreateTime()));
            // A limit of 1 uses the radio group, which holds one choice; any other limit,
            // including 0, uses checkboxes.
            if (largeNum == 1) { //单选
                llSelected.setVisibility(View.VISIBLE);
                initRadioBtn();
            } else {   //多选
                llCheckBoxLayout.setVisibility(View.VISIBLE);
                initCheckBtn();
            }
        } else {
            llVoteResult.setVisibility(View.VISIBLE);
            initVoteResult();
        }
    }

    /**
     * Results arrive through a callback; on a non-zero code the dialog is dismissed and the
     * existing rows stay.
     */
    private void initVoteResult() {
        activityMgr.getActVoteResultFromWeb(activityId, new IActivityMgr.actVoteResult() {
            @Override
            public void onResult(int code, String info, List<ActVoteResult> voteResults) {
                dismissProgressDialog();
                if (code == 0) {
                    initVoteResultViewData(voteResults);
                }
            }
        });
    }

    /**
     * 单选 || 多选
     */
    private void initVoteResultViewData(List<ActVoteResult> voteResults) {
        // Rows are rebuilt from scratch on each load, so repeated loads after a vote or an event
        // do not duplicate them.
        llVoteResultItem.removeAllViews();
        int joinedCount = actVoteInfo.getJoinedCount(); //当前参与人数
        // When fromType is 1 and status is 2, the shown count is the cached joined count plus one;
        // for example, 5 of 30 shows 6/30. The cached value itself is not changed.
        if (fromType == 1 && actVoteInfo.getStatus() == 2) {
            joinedCount = joinedCount + 1;
            voteRate.setText(joinedCount + "/" + actVoteInfo.getTotalCount());
        }
        if (voteResults != null) {
            final int length = voteResults.size();
            // The total is summed in a first pass because every bar uses it as its maximum. With
            // votes 2, 5 and 3 the total is 10 and the middle bar fills half; with no votes the
            // maximum and the progress are both 0.
            int totalTicket = 0;
            int i = 0;
            for (i = 0; i < length; i++) {
                ActVoteResult actVoteResult = voteResults.get(i);
                totalTicket += actVoteResult.getValue();
            }

            for (i = 0; i < length; i++) {
                final ActVoteResult actVoteResult = voteResults.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.is_act_vote_list_result_item,null);
                ProgressBar pb = (ProgressBar) view.findViewById(R.id.act_vote_result_item_pb);
                TextView tvName = (TextView) view.findViewById(R.id.act_vote_result_item_tv_name);
                int color = R.drawable.iscc_progress_vote_item_color_1;
                // Colors cycle every four rows, and indexes 0, 4 and 8 keep the default first
                // color because no case matches 0.
                switch (i % 4) {
                    case 1:
                        color = R.drawable.iscc_progress_vote_item_color_2;
                        break;
                    case 2:
                        color = R.drawable.iscc_progress_vote_item_color_3;
                        break;
                    case 3:
                        color = R.drawable.iscc_progress_vote_item_color_4;
                        break;
                }

                // API 21 and above use the theme-aware overload; older releases use the
                // one-argument form.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    pb.setProgressDrawable(getResources().getDrawable(color,getTheme()));
                } else {
                    pb.setProgressDrawable(getResources().getDrawable(color));
                }

                TextView tvNum = (TextView) view.findViewById(R.id.act_vote_result_item_tv_ticket);
                pb.setMax(totalTicket);
                pb.setProgress(actVoteResult.getValue());
                tvName.setText(actVoteResult.getName());
                tvNum.setText(actVoteResult.getValue() + "票");
                // The creation-time view is reused for the ticket total. It is set only when at
                // least one result exists, and each iteration writes the same text.
                createTime.setText("共" + totalTicket + "票");

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the public setting is 2, rows do nothing on click; any other value
                        // opens the voter list with this option's id.
                        if (actVoteInfo.getIsPublic() != 2) {
                            Bundle bundle = new Bundle();
                            bundle.putString("activityId", activityId);
                            bundle.putString("optionId", actVoteResult.getId());
                            bundle.putString("courseName", courseName);
                            JumperUtils.JumpTo(ActVoteActivity.this, ActVotePeopleActivity.class, bundle);
                        }
                    }
                });

                llVoteResultItem.addView(view);
            }
        }
    }

    /**
     * Each checkbox carries its Option as a tag so the shared listener can recover the id; a null
     * option list leaves the container empty.
     */
    private void initCheckBtn() {
        llCheckBox.removeAllViews();
        List<ActVoteInfo.Option> options = actVoteInfo.getOptions();
        if (options != null) {
            int length = options.size();
            for (int i = 0; i < length; i++) {
                ActVoteInfo.Option option = options.get(i);
                CheckBox checkBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.act_vote_check_btn, null);
                checkBox.setText(option.getDesc());
                checkBox.setTag(option);
                checkBox.setOnCheckedChangeListener(onCbCheckedChangeListener);
                llCheckBox.addView(checkBox);
            }
        }
    }

    private void initRadioBtn() {
        // Old buttons are removed before new ones are added, so a refresh does not append a second
        // set.
        radioGroup.removeAllViews();
        List<ActVoteInfo.Option> options = actVoteInfo.getOptions();
        if (options != null) {
            int length = options.size();
            for (int i = 0; i < length; i++) {
                ActVoteInfo.Option option = options.get(i);
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(R.layout.act_vote_radio_btn, null);
                radioButton.setText(option.getDesc());
                radioButton.setTag(option);
                radioButton.setOnCheckedChangeListener(onRgCheckedChangeListener);
                radioGroup.addView(radioButton);
            }
        }
    }

    /**
     * Returns the cached joined count as text; the upload event handler also shows it as a ticket
     * total.
     */
    private String getJoinedVoters() {
        int joinedCount = actVoteInfo.getJoinedCount();
        return joinedCount + "";
    }

    /**
     * get the Activity status
     *
     * @param fromType 1:已完成;其他：未完成
     */
    public String getActivityStatus(int fromType) {
        // The parameter receives a status value, not the launch type, and only 1 maps to
        // submitted.
        return fromType == 1 ? "已提交" : "未提交";
    }

    @Override
    public void onResume() {
        // The analytics agent's resume call is paired with the pause call below so that each visit
        // to the screen is timed.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.title_back, R.id.is_course_act_vote_check_submit, R.id.is_course_act_vote_select_submit,
            R.id.act_vote_head_img, R.id.is_course_act_vote_look_person})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Both submit buttons share one path because optionIdList is filled by whichever form
            // is showing.
            case R.id.is_course_act_vote_check_submit:  //多选
            case R.id.is_course_act_vote_select_submit:
                // An empty selection only shows a toast; no panel changes and no request is sent.
                if (optionIdList == null || optionIdList.size() == 0) {
                    showToastMessage("请先选择投票项");
                } else {
                    //提交投票
                    visible(llVoteResult);
                    // Panels switch before the request is sent and stay switched if it fails, in
                    // which case only the reason is shown.
                    gone(llSelected, llCheckBoxLayout);
                    showProgressDialog();
                    activityMgr.submitActVoteResultToWeb(actVoteInfo.getActivityId(), optionIdList, new IActivityMgr.actVoteVoteResult() {
                        @Override
                        public void onResult(int code, String info) {
                            dismissProgressDialog();
                            if (code == 0) {
                                initVoteResult();
                                // After success the tallies reload, the course's activity list is
                                // requested again with the current-list label, and a statistics
                                // update is posted for other listeners.
                                activityMgr.getActListFromWeb(courseId, null, 2, 1,
                                        RefreshViewUtil.getLabelName("ActCurrentListFragment"));
                                EventBusUtils.post(new UpdateCourseStatics());
                            } else {
                                showToastMessage("投票失败 原因：" + info);
                            }
                        }
                    });
                }
                break;
            case R.id.act_vote_head_img:
                // The preview screen takes a list of urls, which here holds only the vote picture.
                List<String> imgList = new ArrayList<>();
                imgList.add(actVoteInfo.getVotePictureUrl());
                Bundle bundle = new Bundle();
                bundle.putSerializable("imgUrlList", (Serializable) imgList);
                bundle.putString("name", "投票内容");
                JumperUtils.JumpTo(this, PreviewImgActivity.class,bundle);
                break;
            case R.id.is_course_act_vote_look_person:
                Bundle bundlePerson = new Bundle();
                bundlePerson.putString("activityId", activityId);
                // Passes an empty option id, whereas a result row passes its own option's id.
                bundlePerson.putString("optionId", "");
                bundlePerson.putString("courseName", courseName);
                JumperUtils.JumpTo(this, ActVotePeopleActivity.class, bundlePerson);
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; status 7 switches
     * to the results just as a successful submit does.
     */
    public void onEventMainThread(UploadVoteEvent e) {
        if (e.getStatus() == 7) {//提交成功
            llVoteResult.setVisibility(View.VISIBLE);
            llSelected.setVisibility(View.GONE);
            llCheckBoxLayout.setVisibility(View.GONE);
            // Until the tallies arrive this shows the joined count as the ticket total; when
            // results exist, initVoteResultViewData replaces it with the summed votes.
            createTime.setText("共" + getJoinedVoters() + "票");
            initVoteResult();
        } else { //提交失败
            showToastMessage("投票未上传，请重新上传");
        }
    }

    /**
     * Runs on every checkbox toggle, keeping currentCheckedNum and optionIdList in step and
     * enforcing largeNum.
     */
    private final CompoundButton.OnCheckedChangeListener onCbCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ActVoteInfo.Option option = (ActVoteInfo.Option) buttonView.getTag();
            // The count and the list change before the limit check, so an over-limit check is
            // first recorded and then undone below.
            if (isChecked) {
                currentCheckedNum += 1;
                optionIdList.add(option.getId());
            } else {
                currentCheckedNum -= 1;
                optionIdList.remove(option.getId());
            }
            // A limit of 0 skips this check. Example with a limit of 2: checking a third box
            // raises the count to 3, which is over 2, so the toast shows and the count returns to
            // 2 with the box unchecked.
            if (largeNum != 0 && currentCheckedNum > largeNum) {
                // An uncheck can never exceed the limit.
                if (isChecked) {
                    showToastMessage("最多选" + largeNum + "个奥");
                    // unchecking from inside this listener does not call it again, so the count
                    // and the id list are undone here
                    currentCheckedNum -= 1;
                    optionIdList.remove(option.getId());
                    buttonView.setChecked(!isChecked);
                }
            }
        }
    };

    /**
     * Radio buttons only add or remove ids. When another button is picked, the group unchecks the
     * previous one and that uncheck reaches this listener, so the list keeps only the new id.
     */
    private final CompoundButton.OnCheckedChangeListener onRgCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ActVoteInfo.Option option = (ActVoteInfo.Option) buttonView.getTag();
            if (isChecked) {
                optionIdList.add(option.getId());
            } else {
                optionIdList.remove(option.getId());
            }
        }
    };
}
