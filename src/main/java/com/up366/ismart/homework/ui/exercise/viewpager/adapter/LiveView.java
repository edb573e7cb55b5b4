/*
 * Custom LinearLayout that inflates the live layout and shows the start and end dates of one live
 * session. setData parses the session from a string with a "Live&" marker in front of its JSON.
 * Tapping the living button opens LiveRoomActivity for that session's room, together with the
 * signed-in user's names. setData must run before the button is tapped, because onClick reads the
 * parsed session.
 */
package com.up366.ismart.homework.ui.exercise.viewpager.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.homework.logic.engine.media.live.Live;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;
import com.up366.live.LiveRoomActivity;

public class LiveView extends LinearLayout {
    private Context context;
    private View rootView;
    private Live live;

    @ViewInject(R.id.live_starttime)
    private TextView startTime;
    @ViewInject(R.id.live_endtime)
    private TextView endTime;

    public LiveView(Context context) {
        super(context);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_live, this);
        // Binds the @ViewInject fields and the @OnClick handler to views in the inflated layout;
        // startTime and endTime stay null until this runs.
        ViewUtils.inject(rootView);
    }

    @OnClick(R.id.living)
    public void onClick(View v){
        Intent intent = new Intent(context, LiveRoomActivity.class);
        // The user's login name and real name come from the auth service and go in as extras next
        // to the room id of the parsed session.
        UserInfo info = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        intent.putExtra("roomId", live.getRoomId());
        intent.putExtra("userName", info.getUsername());
        intent.putExtra("nickname", info.getRealname());
        context.startActivity(intent);
    }

    public void setData(String data){
        // Removes the marker that SplitPagerAdapter.comboLivePath puts in front of the JSON.
        // replace drops every occurrence, not only the leading one, and fastjson then maps the
        // rest onto Live.
        live = JSON.parseObject(data.replace("Live&", ""), Live.class);
        startTime.setText("开始时间：" + getTimeStr(live.getStartTime()));
        endTime.setText("结束时间：" + getTimeStr(live.getEndTime()));
    }

    /**
     * An empty or null time shows as "未知". Anything else must be a decimal number string for the
     * date formatter, because a non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    private String getTimeStr(String time){
        return StringUtils.isEmptyOrNull(time) ? "未知" :
                TimeUtils.getDateStringY_M_D(Long.parseLong(time));
    }
}
