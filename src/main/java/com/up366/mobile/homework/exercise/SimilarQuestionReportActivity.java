/*
 * Shows the result summary for a similar-question exercise, using the same layout and flow as the
 * self-study report. Its data is the SimilarQuestionTestData stored in WeakRefUtil under
 * "testDataForSimilarQuestionReport", and initView sets its own title text. Back stores
 * FLAG_NOTIFITY_FINISHED and posts NotifityDetailMainActivity code 1. "Do next" posts code 19 and
 * closes, while "review" only closes. Umeng tracking is paired across onResume and onPause.
 */
package com.up366.mobile.homework.exercise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.event_bus.NotifityDetailMainActivity;
import com.up366.logic.homework.SimilarQuestionTestData;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

import java.text.MessageFormat;

@ContentView(R.layout.self_study_report_layout)
public class SimilarQuestionReportActivity extends BaseActivity {

    private SimilarQuestionTestData testData;

    @ViewInject(R.id.hbam_title_back)
    private ImageView titleBack;
    @ViewInject(R.id.self_study_report_title_text)
    private TextView titleText;
    @ViewInject(R.id.titleBar)
    private AppBarLayout titleBar;

    @ViewInject(R.id.right_num_view)
    private TextView numViewRight;
    @ViewInject(R.id.wrong_num_view)
    private TextView numViewWrong;
    @ViewInject(R.id.get_score_rate)
    private TextView scoreRate;
    @ViewInject(R.id.re_view_question)
    private Button viewQuestion;
    @ViewInject(R.id.do_next_question_again)
    private Button questionAgain;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        // The launching code has to store the data under this exact key; the cast assumes a
        // SimilarQuestionTestData.
        testData = (SimilarQuestionTestData) WeakRefUtil.get("testDataForSimilarQuestionReport");

        initView();
        initViewData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // This is the only visible difference from the self-study screen, since both share
        // self_study_report_layout.
        titleText.setText("同类题");
    }

    private void initViewData() {
        // The rate is right * 100 / question count in whole numbers, so 3 of 4 shows 75% and 1 of
        // 3 shows 33%.
        scoreRate.setText(MessageFormat.format("得分率\n{0}%", testData.d.getRightNum() * 100 / testData.d.getQuestionNum()));
        numViewRight.setText(String.valueOf(testData.d.getRightNum()));
        numViewWrong.setText(String.valueOf(testData.d.getWrongNum()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The finished flag is stored before code 1 is posted, so anything reacting to the event
        // can already read it.
        WeakRefUtil.put("FLAG_NOTIFITY_FINISHED", true);
        EventBusUtils.post(new NotifityDetailMainActivity(1));
        finish();
    }

    @OnClick({R.id.hbam_title_back, R.id.hw_d_title_back, R.id.re_view_question, R.id.do_next_question_again})
    private void click(View view) {
        switch (view.getId()) {
            // Both back ids go through onBackPressed so that they set the same flag and post the
            // same event.
            case R.id.hbam_title_back:
            case R.id.hw_d_title_back:
                onBackPressed();
                break;
            case R.id.re_view_question:
                finish();
                break;
            case R.id.do_next_question_again:
                // Code 19 is posted before the screen closes.
                EventBusUtils.post(new NotifityDetailMainActivity(19));
                finish();
                break;
            default:
                break;
        }
    }
}
