/*
 * Shows one homework or test in a course list and opens it in ExerciseHtmlActivity on tap.
 * setHomeworkInfo stores the item and fills the name, publish time, deadline or submit time, and a
 * status or score label. The click listener set in init reads that stored item, picks homework or
 * report mode from the test status, and passes the item's fields as one JSON string. The context
 * must be an Activity, since init casts it to get the layout inflater.
 */
package com.up366.mobile.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.TimeUtilsApp;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.databinding.CourseHomeworkListItemViewBinding;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

public class CourseHomeworkItemView extends FrameLayout {
    private HomeworkInfo homeworkInfo;
    private CourseHomeworkListItemViewBinding binding;

    public CourseHomeworkItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CourseHomeworkItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseHomeworkItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In edit mode binding stays null. The else covers only the binding inflate, so inject and
        // the click listener run in both modes.
        if(isInEditMode()){
            View.inflate(getContext(), R.layout.course_homework_list_item_view, this);
        }else
        binding = DataBindingUtil.inflate(((Activity)context).getLayoutInflater(),R.layout.course_homework_list_item_view, this, true);

        ViewUtils.inject(this);
        setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ExerciseHtmlActivity.class);
            // A test that is not over opens in homework mode. Otherwise the report opens, and a
            // new score the user has not seen is first marked seen and saved.
            if(homeworkInfo.getTestStatus() == HomeworkInfo.TEST_STATUS_NOT_OVER){
                intent.putExtra("exercise_type", "homework");
            }else{
                if(homeworkInfo.hasNewScore()) {
                    homeworkInfo.setHasSeeScore(true);
                    Auth.cur().homework().updateHasSeeScore(homeworkInfo);
                }
                intent.putExtra("exercise_type", "homework_report");
            }

            // Each field goes into one JSON object sent as a string extra. uid comes from the
            // current login, and the rest comes from the stored item.
            JSONObject object = new JSONObject();
            object.put("uid", Auth.UID());
            object.put("testId", homeworkInfo.getTestId());
            object.put("beginTime", homeworkInfo.getBeginTime());
            object.put("endTime", homeworkInfo.getEndTime());
            object.put("duration", homeworkInfo.getDuration());
            object.put("paperId", homeworkInfo.getPaperId());
            object.put("stageId", homeworkInfo.getStageId());
            object.put("publishRule", homeworkInfo.getSorceTime());
            object.put("publishStatus", homeworkInfo.getPublishScore());
            object.put("status", homeworkInfo.getStustatus());
            object.put("testName", homeworkInfo.getTestName());
            // The stored xotParam string is parsed, so it nests as a JSON object and is not sent
            // as an escaped string.
            object.put("xotParams", JSON.parseObject(homeworkInfo.getXotParam()));
            intent.putExtra("exercise_data", object.toJSONString());
            getContext().startActivity(intent);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
        this.homeworkInfo = homeworkInfo;
        binding.name.setText(homeworkInfo.getTestName());
        // Publish time is shown as month-day and hour:minute, for example 03-07 14:05.
        binding.time.setText(TimeUtils.formatTime(homeworkInfo.getPublishTime(),"MM-dd HH:mm"));
        // The new-score icon shows only while hasNewScore is true. The click listener can clear
        // that flag.
        binding.homeworkIconView.setVisibility(homeworkInfo.hasNewScore() ? View.VISIBLE : View.GONE);
        if(homeworkInfo.getTestStatus() == HomeworkInfo.TEST_STATUS_NOT_OVER){
            binding.submitTime.setText(TimeUtilsApp.getOutdate(homeworkInfo));
            ViewUtil.gone(binding.score);
        }else{
            // If the student end time formats to "0", the item's own end time is used instead.
            String submitText = TimeUtilsApp.getSubmitTime(homeworkInfo.getStuEndTime());
            if("0".equals(submitText)){
                submitText = TimeUtilsApp.getSubmitTime(homeworkInfo.getEndTime());
            }
            binding.submitTime.setText(submitText);
            ViewUtil.visible(binding.score);

            // Status below 2 means not submitted: the label is disabled and reads expired when
            // judgeIfOutDate is negative. HAS_SUBMIT and HAS_MARK set their own labels. Any other
            // status keeps the label's previous text.
            int status = homeworkInfo.getStustatus();
            binding.score.setEnabled(true);
            if(status < 2){
                binding.score.setEnabled(false);
                if(TimeUtilsApp.judgeIfOutDate(homeworkInfo) < 0)
                    binding.score.setText("已过期");
                else
                    binding.score.setText("未提交");
            }else if(status == HomeworkInfo.HAS_SUBMIT)
                binding.score.setText("已提交");
            else if(status == HomeworkInfo.HAS_MARK){
                binding.score.setText("已批阅");
                // The numeric score replaces the reviewed label only when isShowScore is 1.
                if(homeworkInfo.getIsShowScore() == 1) {
                    binding.score.setText(convertScore(homeworkInfo.getScore()));
                }
            }
        }
    }

    /**
     * Drops a zero fraction, so 85.0 gives 85分 while 85.5 stays 85.5分. The int cast truncates
     * toward zero before the comparison.
     */
    private String convertScore(double score) {
        int score1 = (int)score;
        if (score - score1 == 0)
            return score1 + "分";
        else
            return score + "分";
    }
}
