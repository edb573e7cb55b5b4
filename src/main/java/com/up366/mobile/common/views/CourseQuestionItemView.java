/*
 * One row of a course question list. setQuestionInfo fills the avatar, name, time, title, content
 * and a solved or unsolved label from a QuestionInfo, and keeps it in data for the handlers. A
 * click opens QuestionReplayActivity with the discussion id and a course name taken from the
 * hosting activity. A long press offers deletion only to the question's creator. setQuestionInfo
 * must run before the row can be tapped, because both handlers read data.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOkCancle;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.question.QuestionAskActivity;
import com.up366.mobile.course.question.QuestionReplayActivity;
import com.up366.mobile.course.question.modle.QuestionInfo;

import org.xutils.view.annotation.ViewInject;

public class CourseQuestionItemView extends FrameLayout {
    @ViewInject(R.id.question_name)
    TextView queName;
    @ViewInject(R.id.question_photo)
    CircleImageView quePic;
    @ViewInject(R.id.question_title)
    TextView tvTitle;
    @ViewInject(R.id.question_content)
    TextView tvContent;
    @ViewInject(R.id.question_status)
    TextView tvStatus;
    @ViewInject(R.id.question_publish_time)
    TextView tvPublishTime;
    /**
     * Bound by setQuestionInfo; the click and long-press handlers read its discussion id and
     * creator flag.
     */
    QuestionInfo data;
    private Context context;

    public CourseQuestionItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CourseQuestionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseQuestionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.course_question_list_item_view, this);
        ViewUtils.inject(this);
        setOnClickListener(v -> {
            // Stays empty when the host is neither CourseMainActivity nor QuestionAskActivity; the
            // replay screen still opens.
            String courseName = "";
            if (context instanceof CourseMainActivity) {
                CourseMainActivity mainActivity = (CourseMainActivity) context;
                courseName = mainActivity.getCourseName();
            } else if (context instanceof QuestionAskActivity) {
                QuestionAskActivity askActivity = (QuestionAskActivity) context;
                courseName = askActivity.getCourseName();
            }
            Intent intent = new Intent(getContext(), QuestionReplayActivity.class);
            intent.putExtra("discussId", data.getDiscussId());
            intent.putExtra("courseName", courseName);
            getContext().startActivity(intent);
        });
        setOnLongClickListener(v -> {
            // Only a creator flag of exactly 1 counts as the user's own question; any other value
            // shows the toast.
            if (data.getIsCreator() == 1) {
                DialogOkCancle.showDialog("友情提示", "确定删除提问？","确定", 0, "取消", 0, (view) -> {
                    // Only the confirm button id sends the delete request; any other id does
                    // nothing in this callback.
                    switch (view.getId()) {
                        case R.id.dialog_common_confirm:
                            // The delete is keyed by the discussion id of the row's bound data.
                            Auth.cur().question().deleteQuestion(data.getDiscussId());
                            break;
                    }
                });
            } else {
                ToastUtils.show("不是本人提问，不能删除！");
            }
            // Returning true consumes the long press so the ordinary click does not fire.
            return true;
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full width whatever width the parent gave this row, then requests a layout so it
        // takes effect.
        getLayoutParams().width = LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setQuestionInfo(QuestionInfo info) {
        this.data = info;
        // R.drawable.me_default_head is passed as the fallback image for the avatar.
        BitmapUtilsUp.display(quePic, data.getCreatorHeadPhoto(), R.drawable.me_default_head);
        queName.setText(data.getRealName());
        tvPublishTime.setText(TimeUtilsApp.getCreateTime(data.getCreateTime()));
        tvTitle.setText(data.getSubject());
        tvContent.setText(data.getContent());
        // Status 1 shows the unsolved label and enables it. Any other value shows the solved label
        // and disables it, which gives the two states different styles.
        if (data.getStatus() == 1) {
            tvStatus.setText("未解决");
            ViewUtil.enable(tvStatus);
        } else {
            tvStatus.setText("已解决");
            ViewUtil.disable(tvStatus);
        }

    }

}
