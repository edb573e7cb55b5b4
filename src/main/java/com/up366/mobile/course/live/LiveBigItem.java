/*
 * Renders one large card for a live class and drives its countdown and its entry into the live
 * player. setData records the LiveInfo and picks a layout from its view type, which can start a
 * CountDownTimer through setCountDownTime and switch the label through setLabelText. The timer is
 * cancelled on detach and rebuilt from the stored LiveInfo on attach, so setData must have run
 * once before reattaching can restore anything. Tapping the button runs watchLive, which asks for
 * camera and audio permission, then fetches the pull URL and its status from LiveMgr and, when the
 * status allows, opens LivePlayActivity.
 */
package com.up366.mobile.course.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackCodeInfo;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.PermissionUtils;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 直播大列表项
 */
public class LiveBigItem extends LinearLayout {
    ImageView livelLabel;
    TextView liveLabelName;
    TextView liveName;
    TextView liveCourseName;
    TextView liveCountDown;
    Button liveComeinBtn;
    private LiveInfo liveInfo;
    /**
     * Holds only the most recent countdown; setData cancels it before building a new one, so
     * rebinding never leaves two timers writing to the same text.
     */
    CountDownTimer timer;

    public LiveBigItem(Context context) {
        super(context);
        init();
    }

    public LiveBigItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveBigItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view, forces full width and wrap height, and wires the button
     * to watchLive.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.live_big_item_layout, this);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        livelLabel = view.findViewById(R.id.live_big_item_laber);
        liveLabelName = view.findViewById(R.id.live_big_item_label_text);
        liveName = view.findViewById(R.id.live_big_item_live_name);
        liveCourseName = view.findViewById(R.id.live_big_item_course_name);
        liveCountDown = view.findViewById(R.id.live_big_item_count_down);
        liveComeinBtn = view.findViewById(R.id.live_big_item_come_in_btn);
        liveComeinBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                watchLive();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A timer left running after detach would keep updating a view that is off screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding restarts the countdown that onDetachedFromWindow cancelled, measured against
        // the current time.
        if (liveInfo != null) {
            setData(liveInfo);
        }
    }

    /**
     * 设置标签
     *
     * @param labelText
     */
    public void setLabelText(String labelText) {
        if (StringUtils.isEmptyOrNull(labelText) || liveLabelName == null) {
            return;
        }
        // Any label containing "正在" (for example "正在上课") turns the badge red and renames the
        // button to "上课"; other labels only set the gray badge and leave the button text
        // unchanged.
        if (labelText.contains("正在")) {
            livelLabel.setImageDrawable(getResources().getDrawable(R.drawable.live_big_item_label_red));
            liveComeinBtn.setText("上课");
        } else {
            livelLabel.setImageDrawable(getResources().getDrawable(R.drawable.live_big_item_label_gray));
        }
        liveLabelName.setText(labelText);
    }

    /**
     * 设置倒计时
     *
     * @param time
     */
    public void setCountDownTime(long time) {
        // A zero begin time means there is nothing to count to, so the text keeps whatever it
        // showed before.
        if (time == 0 || liveCountDown == null) {
            return;
        }

        // More than 30 minutes (1,800,000 ms) ahead there is no running countdown, only a single
        // formatted value.
        if (time > TimeUtils.getCurrentNtpTimeInMillisecond() + 1000 * 60 * 30) {
            liveCountDown.setText(Auth.cur().liveMgr().formatTimer(time));
            return;
        }

        // If the start has already passed, the countdown text is hidden and the card switches to
        // the in-class label at once.
        if (time <= TimeUtils.getCurrentNtpTimeInMillisecond()) {
            liveCountDown.setVisibility(GONE);
            setLabelText("正在上课");
        }
        // The duration is the time left until the start, with a tick every second; for a start 10
        // minutes away this is 600,000 ms, shown first as "00:10:00". When it runs out, onFinish
        // shows "00:00:00" and switches the label to in-class.
        timer = new CountDownTimer(time - TimeUtils.getCurrentNtpTimeInMillisecond(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                liveCountDown.setText(Auth.cur().liveMgr().formatTimer(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                liveCountDown.setText(Auth.cur().liveMgr().formatTimer(0));
                setLabelText("正在上课");
            }
        };
        timer.start();
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(LiveInfo data) {
        liveInfo = data;
        // Cancelling first matters because this view can be rebound to another LiveInfo while an
        // old countdown is still running.
        if (timer != null) {
            timer.cancel();
        }
        // View types come from LiveMgr: 2 is the single class starting within 30 minutes, 1 is
        // live now, and 9 is the first class further away. Any other value changes only the two
        // name fields below.
        switch (data.getLiveViewType()) {
            case 2:
                liveCountDown.setVisibility(View.VISIBLE);
                setLabelText("等待中");
                setCountDownTime(data.getBeginTime());
                break;
            case 1:
                setLabelText("正在上课");
                liveCountDown.setVisibility(View.GONE);
                break;
            case 9:
                livelLabel.setVisibility(GONE);
                liveLabelName.setVisibility(GONE);
                // The year is left out when the start falls in the current year: the text uses the
                // pattern "MM月dd日 HH:mm" in that case and "yyyy-MM-dd HH:mm" otherwise.
                if (Integer.parseInt(TimeUtils.formatTime(data.getBeginTime(), "yyyy")) ==
                        Integer.parseInt(TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy"))) {
                    liveCountDown.setText(TimeUtils.formatTime(data.getBeginTime(), "MM月dd日 HH:mm"));
                } else {
                    liveCountDown.setText(TimeUtils.formatTime(data.getBeginTime(), "yyyy-MM-dd HH:mm"));
                }
                liveCountDown.setPadding(0, 0, 0, DpUtilsUp.dp2px(16));
                liveComeinBtn.setVisibility(GONE);
                break;
        }

        liveName.setText(data.getLcName());
        liveCourseName.setText(data.getCourseName());
    }

    /**
     * 私有云方式观看直播
     */
    private void watchLiveWithUp366() {
        //正在加载ProgressDialog
        EventBusUtilsUp.post(new ShowLoadingEvent("加载中..."));
        Auth.cur().liveMgr().getLivePullStreamUrlAndState(liveInfo.getLcId(), new ICallbackResponse<String>() {
            @Override
            public void onResult(Response response, String data) {
                EventBusUtilsUp.post(new DismissLoadingEvent());
                // The loading dialog is dismissed before any branch, so every outcome below,
                // including an error, clears it.
                if (response.isError()) {
                    ToastUtils.show(response.getInfo());
                    return;
                }
                // The JSON is parsed from the raw response body, not from the typed data argument.
                JSONObject rootObject = JSON.parseObject(response.getResponse());
                String pullUrl = rootObject.getString("pullUrl");
                int status = rootObject.getInteger("status");
                if (status == 1) {
                    ToastUtils.show("老师正在赶来的路上...");
                    return;
                }
                if (status == 2) {
                    ToastUtils.show("直播课已结束...");
                    return;
                }
                // Status 1 (teacher not yet in) and status 2 (class ended) have already returned;
                // an empty pull URL stops here too.
                if (StringUtils.isEmptyOrNull(pullUrl)) {
                    ToastUtils.show("获取拉流地址失败");
                    return;
                }

                //状态为3或0时，都执行直播的逻辑
                if (status == 3 || status == 0) {
                    // Only statuses 3 and 0 open the player; any other status returns without a
                    // message. The player gets playType 1 and a one-item list holding the pull
                    // URL.
                    ArrayList<LivePlayInfo> infoList = new ArrayList<>();
                    infoList.add(new LivePlayInfo(liveInfo.getLcName(), pullUrl, 0));
                    Intent intent = new Intent(getContext(), LivePlayActivity.class);
                    intent.putExtra("playType", 1);
                    intent.putExtra("playMessage", infoList);
                    intent.putExtra("liveId", liveInfo.getLcId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 布卡直播
     */
    private void watchLiveWithBuka() {
        // When the info is present this returns without doing anything else.
        if (liveInfo == null) {
            ToastUtils.show("获取直播信息失败！");
            return;
        }
    }

    /**
     * 跳转到观看直播页面
     */
    public void watchLive() {
        if (liveInfo == null) {
            ToastUtils.show("获取直播信息失败！");
            return;
        }

        //检查相机录音权限
        PermissionUtils.checkPermissionInNoCustom(getContext(), new String[]{"相机权限", "录音权限"},
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,}, new ICallbackCodeInfo() {
                    @Override
                    public void onResult(int code, String info) {
                        // This flag is set in both branches, before the result code is checked.
                        PermissionUtils.isRequestPermissionInCustom = true;
                        // A code of -1 means the permission was refused, and nothing is opened.
                        if (-1 == code) {
                            ToastUtils.show("获取相机或录音权限失败，请手动开启，否则无法使用");
                        } else {
                            //判断直播类型  1布卡，其余走私有云
                            if (liveInfo.getPlayType() == 1) {
                                // Play type 1 goes to watchLiveWithBuka; types 2, 3, 4 and any
                                // other value all go to watchLiveWithUp366.
                                watchLiveWithBuka();
                            } else if (liveInfo.getPlayType() == 2) {
                                //私有云
                                watchLiveWithUp366();
                            }else if (liveInfo.getPlayType() == 3) {
                                //私有云
                                watchLiveWithUp366();
                            }else if (liveInfo.getPlayType() == 4) {
                                //私有云
                                watchLiveWithUp366();
                            }else {
                                watchLiveWithUp366();
                            }
                        }
                    }
                });
    }
}
