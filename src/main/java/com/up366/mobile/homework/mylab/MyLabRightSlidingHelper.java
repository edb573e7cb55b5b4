/*
 * Gives the right-hand drawer panel three buttons that each post a NotifityDetailMainActivity
 * event with its own code, and a title for the current position. Call initSliding first: it
 * inflates the panel and binds the fields and click handler, which setPostionTitle needs.
 */
package com.up366.mobile.homework.mylab;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.mobile.R;

public class MyLabRightSlidingHelper {

    @ViewInject(R.id.my_lab_right_sliding_continue)
    private TextView slidingContinue;
    @ViewInject(R.id.my_lab_right_sliding_back)
    private TextView slidingBack;
    @ViewInject(R.id.current_postion_title)
    private TextView postionTitle;

    public void initSliding(final FrameLayout slidingRight){
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) slidingRight.getLayoutParams();
        layoutParams.width = DPUtils.dp2px(200);
        View view = View.inflate(slidingRight.getContext(), R.layout.mylab_right_sliding, slidingRight);
        ViewUtils.inject(this, view);
    }

    /**
     * Each of the three ids posts an event with a different fixed code. Any other id is ignored.
     */
    @OnClick({R.id.my_lab_right_sliding_continue,R.id.my_lab_right_sliding_view_report,R.id.my_lab_right_sliding_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.my_lab_right_sliding_continue:
                EventBusUtils.post(new NotifityDetailMainActivity(14));
                break;
            case R.id.my_lab_right_sliding_view_report:
                EventBusUtils.post(new NotifityDetailMainActivity(15));
                break;
            case R.id.my_lab_right_sliding_back:
                EventBusUtils.post(new NotifityDetailMainActivity(1));
                break;
            default:
                break;
        }
    }

    /**
     * postionTitle is only bound after initSliding, so this method must not be called before it.
     */
    public void setPostionTitle(String str){
        postionTitle.setText(str);
    }
}
