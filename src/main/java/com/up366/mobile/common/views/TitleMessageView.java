/*
 * Shows a title-bar message icon with a badge that counts unread messages, and opens the message
 * list screen when tapped. The icon is white or black, chosen from the layout attribute or later
 * through setIconType. Each attach to a window registers the view on the event bus and asks for
 * the message list to load, and each detach unregisters it. The MessageLoad event that arrives
 * sets the badge, and setMsgNum sets it directly from a given count.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.user.message.UserMessageActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class TitleMessageView extends FrameLayout {

    @ViewInject(R.id.message_iv)
    private ImageView msgIcon;
    @ViewInject(R.id.message_num_tv)
    private TextView tvNum;

    public TitleMessageView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public TitleMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TitleMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 1 - 白图 -- 默认
     * 2 - 黑图
     */
    public void setIconType(int type){
        // Any type other than 1 gives the black icon, so 2 and 0 both pick black.
        msgIcon.setImageResource(type == 1 ? R.drawable.title_message_white_icon : R.drawable.title_message_black_icon);
    }

    public void setMsgNum(int num) {
        // Zero and negative counts hide the badge; a count of 3 shows "3".
        if (num > 0){
            tvNum.setText(String.valueOf(num));
            ViewUtil.visible(tvNum);
        } else {
            ViewUtil.gone(tvNum);
        }
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.message_view, this);
        // Binds msgIcon and tvNum from the layout inflated just above, so inflation has to come
        // first and both fields are unset until this line runs.
        ViewUtils.inject(this);

        // The badge starts hidden until a count arrives.
        ViewUtil.gone(tvNum);

        int bgIcon = R.drawable.title_message_black_icon;

        //空属性默认黑图，且不可点击
        if (attrs == null){
            msgIcon.setImageResource(bgIcon);
            return;
        }else {
            //布局文件获取属性
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.titleViewStyle);
            // Reads the first attribute of titleViewStyle by index and defaults to 1 (white) when
            // the layout leaves it unset.
            int type = a.getInt(0, 1);
            a.recycle();

            msgIcon.setImageResource(type == 1 ? R.drawable.title_message_white_icon : bgIcon);
        }

        setOnClickListener(v->{
            //消息
            Up366AppMonitor.onEvent(CustomEvent.消息入口);
            getContext().startActivity(new Intent(getContext(), UserMessageActivity.class));
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so events reach the view only while
        // it is attached.
        EventBusUtilsUp.register(this);

        // Skipped in the layout editor preview, so only a running app triggers the load.
        if (!isInEditMode()){
            Auth.cur().info().loadMessageList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are both forced to title_bar_height, giving a square as tall as the
        // title bar whatever the parent offers. UNSPECIFIED mode is 0, so each spec built below
        // equals the plain pixel size passed to setMeasuredDimension.
        int sideSize = getContext().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int widSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);
        int heiSpec = View.MeasureSpec.makeMeasureSpec(sideSize, View.MeasureSpec.UNSPECIFIED);
        setMeasuredDimension(widSpec, heiSpec);
    }

    /**
     * Runs on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageLoad messageLoadEvent) {
        // A failed load leaves the badge as it was; a null resp counts as success.
        if(messageLoadEvent.resp!=null && messageLoadEvent.resp.isError()) {
            return;
        }

        List<Messages> result = messageLoadEvent.result;
        if(result==null || result.size()==0) {
            ViewUtil.gone(tvNum);
            return;
        }

        int count = 0;
        // Five messages with two marked NO_READ give a count of 2, shown as "2"; if all are read,
        // the badge hides.
        for(Messages messages : result) {
            if(messages.getReadFlag()==Messages.NO_READ) {
                count++;
            }
        }

        String msg = String.valueOf(count);
        if(count==0) {
            ViewUtil.gone(tvNum);
        }else{
            ViewUtil.visible(tvNum);
            tvNum.setText(msg);
        }
    }
}
