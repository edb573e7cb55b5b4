/*
 * Renders a card for one live class in the list: scheduled, upcoming, or finished with or without
 * a recording. setData stores the LiveInfo and maps its view types 3 to 6 onto setLiveState, which
 * decides which labels show and how the card is raised. Only state 5 makes the card clickable; a
 * click runs watchRecordeVideo, which asks LiveMgr for the recording URLs and opens
 * LivePlayActivity in recorded mode.
 */
package com.up366.mobile.course.live;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class LiveItem  extends CardView {
    //List状态item,非列表状态item
    TextView liveName;
    TextView liveCourseName;
    TextView liveLabel;
    TextView liveTime;
    TextView liveWatchVideo;
    ImageView liveVideoMode;
    /**
     * Set by setData; watchRecordeVideo reads it later, so a click before setData does nothing.
     */
    private LiveInfo liveInfo;


    public LiveItem(Context context) {
        super(context);
        init(context);
    }


    public LiveItem(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public LiveItem(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_layout, this);
        liveName = view.findViewById(R.id.live_item_live_name);
        liveCourseName = view.findViewById(R.id.live_item_course_name);
        liveLabel = view.findViewById(R.id.live_item_label_text);
        liveTime = view.findViewById(R.id.live_item_time);
        liveWatchVideo = view.findViewById(R.id.live_item_watch_video);
        liveVideoMode = view.findViewById(R.id.live_item_video_mode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //宽度铺满父布局
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width is forced here because the parent assigns layout params only when the view is
        // attached.
        requestLayout();
    }

    /**
     * States 3 and 4 give a flat card (no elevation, no corner radius), and 3 keeps the label
     * visible. States 5 and 6 give a raised card with 1 dp elevation and 5 dp radius. Any other
     * value changes nothing.
     */
    public void setLiveState(int state) {
        switch (state) {
            case 3:
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(VISIBLE);
                    liveWatchVideo.setVisibility(GONE);
                }
                setCardElevation(0);
                setRadius(0);
                break;
            case 4:
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(GONE);
                    liveWatchVideo.setVisibility(GONE);
                }
                setCardElevation(0);
                setRadius(0);
                break;
            case 5:
                if (liveLabel != null && liveWatchVideo != null) {
                    liveLabel.setVisibility(GONE);
                    liveWatchVideo.setVisibility(VISIBLE);
                    // Only this state attaches a click listener, so only a card with a recording
                    // responds to taps.
                    setClickable(true);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            watchRecordeVideo();
                        }
                    });
                }
                setCardElevation(DpUtilsUp.dp2px(1));
                setRadius(DpUtilsUp.dp2px(5));
                break;
            case 6:
                // A card with no recording shows "未录播", gray text and a gray mode icon, and the
                // watch text is not clickable.
                if (liveLabel != null && liveWatchVideo != null && liveVideoMode != null) {
                    liveLabel.setVisibility(GONE);
                    liveWatchVideo.setVisibility(VISIBLE);
                    liveWatchVideo.setText("未录播");
                    liveWatchVideo.setClickable(false);
                    liveName.setTextColor(0xff555555);
                    liveWatchVideo.setCompoundDrawables(null, null, null, null);
                    liveVideoMode.setImageDrawable(getResources().getDrawable(R.drawable.live_video_mode2_gray));
                }
                setCardElevation(DpUtilsUp.dp2px(1));
                setRadius(DpUtilsUp.dp2px(5));
                break;
        }
    }

    /**
     * 观看录播
     */
    public void watchRecordeVideo() {
        // Without a stored LiveInfo or a class id there is nothing to request, so it returns
        // before the loading dialog appears.
        if (liveInfo == null || liveInfo.getLcId() == null) {
            return;
        }
        //正在加载ProgressDialog
        EventBusUtilsUp.post(new ShowLoadingEvent("加载中..."));
        Auth.cur().liveMgr().getLiveRecorderUrl(liveInfo.getLcId(), new ICallbackResponse<ArrayList<LivePlayInfo>>() {
            @Override
            public void onResult(Response response, ArrayList<LivePlayInfo> data) {
                //关闭加载ProgressDialog
                EventBusUtilsUp.post(new DismissLoadingEvent());
                // The loading dialog is closed on every result, so it is never left showing after
                // an error or an empty list.
                if (response.isError()) {
                    ToastUtils.show(response.getInfo());
                } else {
                    if (data == null || data.size() < 1) {
                        Logger.error("直播课状态显示有录播，但获取录播地址时为空...");
                        ToastUtils.show("录播地址为空...");
                        return;
                    }
                    // The list is sorted in LivePlayInfo's natural order before it is handed to
                    // the player.
                    Collections.sort(data);
                    Intent intent = new Intent(getContext(), LivePlayActivity.class);
                    // playType 0 selects recorded playback, while LiveBigItem uses 1 for live.
                    intent.putExtra("playType", 0);
                    intent.putExtra("playMessage", data);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(LiveInfo data) {
        liveInfo = data;
        // Only view types 3 to 6 change the card state; other types keep whatever state it already
        // had.
        switch (data.getLiveViewType()) {
            case 3:
                setLiveState(3);
                break;
            case 4:
                setLiveState(4);
                break;
            case 5:
                setLiveState(5);
                break;
            case 6:
                setLiveState(6);
                break;
        }
        liveName.setText(data.getLcName());
        liveCourseName.setText(data.getCourseName());
        // The list always shows the full date with the year, unlike the big card.
        liveTime.setText(TimeUtils.formatTime(data.getBeginTime(), "yyyy-MM-dd HH:mm"));
    }

}
