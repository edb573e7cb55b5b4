/*
 * Reply bar used for activity shows and question discussions. It holds an edit box, a toggle for a
 * picture and video grid, and a submit button, or instead a submit-again bar. setData stores the
 * type and target id and picks which bar is shown. Submit checks the network and rejects emoji,
 * disables itself, then sends the text and grid items through the activity or question logic,
 * depending on type. CommonUploadLogEvent of type 2 or 5 enables submit again; on success it also
 * clears the input, moves a first-reply type to its AGAIN type and hides the grid.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.ValidateUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.event.CommonUploadLogEvent;
import com.up366.mobile.common.event.EventBtnSubmitAgain;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.multimedia.views.PictureVideoGridView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class CourseReplayBottomView extends FrameLayout {

    /**
     * After a successful send, a first-reply type is replaced by its AGAIN counterpart in
     * onMessageEvent.
     */
    public static final int TYPE_ACTIVITY_REPLAY = 1;
    public static final int TYPE_ACTIVITY_REPLAY_AGAIN = 2;
    public static final int TYPE_QUESTION_REPLAY = 3;
    public static final int TYPE_QUESTION_REPLAY_AGAIN = 4;

    /**
     * Treated as an activity reply until setData is called.
     */
    private int type = TYPE_ACTIVITY_REPLAY;
    /**
     * The activity show id or discussion id passed to the submit calls; null until setData runs.
     */
    private String id;
    @ViewInject(R.id.replay_add_pic)
    private ImageView addPic;
    @ViewInject(R.id.replay_pic)
    private PictureVideoGridView pic;
    @ViewInject(R.id.replay_content_et)
    private EditText tvContent;
    @ViewInject(R.id.replay_submit)
    private Button submit;

    @ViewInject(R.id.replay_bottom_view_submit)
    private LinearLayout submitLL;
    @ViewInject(R.id.replay_bottom_view_submit_again)
    private BlueButtonBottomView submitAgainLL;
    private Context context;

    public CourseReplayBottomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseReplayBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseReplayBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_replay_bottom_view, this);
        ViewUtils.inject(this);
        //设置点击事件
        addPic.setOnClickListener(view -> pic.setVisibility(pic.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // Starts disabled; the text watcher enables it once there is non-blank text.
        submit.setEnabled(false);
        //监听文字变化
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank input keeps submit disabled; for example, "   " trims to length 0.
                if (tvContent.getText().toString().trim().length() < 1) {
                    submit.setEnabled(false);
                } else {
                    submit.setEnabled(true);
                }
            }
        });
        submit.setOnClickListener(view -> {
            if (!NetworkUtilsUp.isConnected()) {
                ToastUtils.show("发送失败：网络未连接");
                return;
            }

            // The untrimmed text is sent, including leading and trailing spaces.
            String content = tvContent.getText().toString();

            if(ValidateUtilsUp.containsEmoji(content)) {
                ToastUtils.show("暂不支持表情输入！");
                return;
            }

            // The button stays disabled until a CommonUploadLogEvent of type 2 or 5 enables it, so
            // a second tap cannot send the same reply while the first is pending.
            submit.setEnabled(false);

            // The activity "again" type sends nothing here.
            switch (type) {
                case TYPE_ACTIVITY_REPLAY:
                    Auth.cur().activity().submitActivityShowReplayInfo(id, content, pic.getDatas());
                    break;
                case TYPE_QUESTION_REPLAY:
                case TYPE_QUESTION_REPLAY_AGAIN:
                    Auth.cur().question().submitQuestionReplayInfo(id, content, pic.getDatas());
                    break;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    /**
     * 对数据进行赋值
     *
     * @param type 当前数据的类型
     * @param id   传递的ID值（活动展示id、讨论id）
     */
    public void setData(int type, String id) {
        // Only TYPE_ACTIVITY_REPLAY_AGAIN shows submitAgainLL. TYPE_QUESTION_REPLAY_AGAIN keeps
        // the normal input bar, so question replies can go on being sent.
        this.type = type;
        this.id = id;
        switch (type) {
            case TYPE_ACTIVITY_REPLAY:
            case TYPE_QUESTION_REPLAY:
                ViewUtil.gone(submitAgainLL);
                ViewUtil.visible(submitLL);
                break;
            case TYPE_ACTIVITY_REPLAY_AGAIN:
                ViewUtil.visible(submitAgainLL);
                ViewUtil.gone(submitLL);
                break;
            case TYPE_QUESTION_REPLAY_AGAIN:
                ViewUtil.gone(submitAgainLL);
                ViewUtil.visible(submitLL);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonUploadLogEvent event) {
        // Events of any type other than 2 or 5 are ignored.
        if (event.getType() != 2 &&
                event.getType() != 5)
            return;
        // For example, after a successful first question reply the type goes from 3 to 4 and the
        // input bar stays, so later sends still use submitQuestionReplayInfo. After a first
        // activity reply the type goes from 1 to 2 and the submit-again bar replaces the input
        // bar.
        if (event.isSuccess()) {
            submit.setEnabled(true);
            tvContent.setText("");
            pic.clear();
            switch (type) {
                case TYPE_ACTIVITY_REPLAY:
                    setData(TYPE_ACTIVITY_REPLAY_AGAIN, id);
                    break;
                case TYPE_QUESTION_REPLAY:
                    setData(TYPE_QUESTION_REPLAY_AGAIN, id);
                    break;
            }
            ViewUtil.gone(pic);
        }
        // On failure the text and pictures are kept, so the user can send again with the button
        // enabled.
        if (event.isFailed()) {
            submit.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBtnSubmitAgain eventBtnSubmitAgain) {
        setData(TYPE_ACTIVITY_REPLAY, id);
        ViewUtil.gone(submitAgainLL);
        ViewUtil.visible(submitLL);
    }
}
