/*
 * Shows the MyLab home screen, where four subject images and a dashboard button each start another
 * activity. A subject tap stores the matching Constants value in knowledgeId and passes it to
 * TestSelectActivity as the "from" extra. The dashboard tap opens PersonalStatisticsActivity with
 * the current user id under "uid". showKnow limits a fixed tip dialog to one showing per 86400000
 * ms (24 hours), using a timestamp kept in preferences. onResume and onPause bracket each visit
 * with a pair of analytics page calls.
 */
package com.up366.mobile.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.common.utils.TimeUtils;
import com.up366.logic.mine.logic.authlogin.AuthInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.course.detail.count.personal.PersonalStatisticsActivity;
import com.up366.mobile.exercise.test.TestSelectActivity;

/**
 * MyLab考试首页
 */
@ContentView(R.layout.is_exercise_main)
public class ExerciseFragment extends BaseFragment {

    /**
     * Created on the first showTipDialog call and reused on later calls.
     */
    private CuDialog tipDialog;
    /**
     * Set by onClick just before TestSelectActivity is launched.
     */
    private String knowledgeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载XML
        View view = inflater.inflate(R.layout.is_exercise_main, null);

        // Binds the @OnClick method to the views of this inflated layout, so onClick receives taps
        // only after this call.
        ViewUtils.inject(this, view);

        return view;
    }


    private void showKnow() {
        // The default of 0 makes the elapsed time huge on first use, so the tip shows once even
        // with no saved timestamp.
        long myLabTipTime = PreferenceUtils.getLong("MyLabTipTime", 0);
        // Example: saved 1000 and now 86401000 gives 86400000, which passes the check, while now
        // 86400999 gives 86399999, which does not.
        Long timeInterval = TimeUtils.getCurrentTimeNtpInMillis() - myLabTipTime;
        // 每天最多提示一次
        if (timeInterval >= 86400000L) {
            // The time is saved before the dialog opens, so the 24-hour window starts from this
            // showing.
            PreferenceUtils.putLong("MyLabTipTime", TimeUtils.getCurrentTimeNtpInMillis());
            showTipDialog();
        }
    }

    private void showTipDialog() {
        // The dialog is built once, and later calls only refresh its button, listener and message.
        if (null == tipDialog) {
            tipDialog = new CuDialog(getActivity()).create(R.layout.dialog_one_btn_tip);
        }
        TextView button = (TextView) tipDialog.getView(R.id.dialog_obt_ok);
        button.setText("我知道了");
        // The OK button gets an empty listener and the dialog is made non-cancelable.
        tipDialog.setOnClickListener(new int[]{R.id.dialog_obt_ok},
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(false);
        tipDialog.setText(R.id.dialog_obt_msg, "MyLab尚处于试运行阶段，不足之处请大家体谅")
                .showIfNot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.mylab_listening_img, R.id.mylab_grammar_img, R.id.mylab_reading_img, R.id.mylab_vocabulary_img, R.id.mylab_dashboard_btn})
    public void onClick(View view) {
        // Each of the four subject ids maps to its own Constants value, and the dashboard id
        // starts statistics directly.
        switch (view.getId()) {
            case R.id.mylab_listening_img:
                knowledgeId = Constants.MYLAB_LISTENING;
                break;
            case R.id.mylab_grammar_img:
                knowledgeId = Constants.MYLAB_GRAMMAR;
                break;
            case R.id.mylab_reading_img:
                knowledgeId = Constants.MYLAB_READING;
                break;
            case R.id.mylab_vocabulary_img:
                knowledgeId = Constants.MYLAB_VOCABULARY;
                break;
            case R.id.mylab_dashboard_btn:
                Intent intent = new Intent(getActivity(), PersonalStatisticsActivity.class);
                intent.putExtra("uid", AuthInfo.getUID());
                startActivity(intent);
                break;
        }
        // Every tap except the dashboard reaches here with knowledgeId just set, and
        // TestSelectActivity reads it back from "from".
        if (view.getId() != R.id.mylab_dashboard_btn) {
            Intent intent = new Intent(getActivity(), TestSelectActivity.class);
            intent.putExtra("from", knowledgeId);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, and onPause ends the same name.
        MobclickAgent.onPageStart("" + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + this.getClass().getSimpleName());
    }
}
