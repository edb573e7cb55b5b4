package com.up366.mobile.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.MylabContinueToLookEvent;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

public class MyLabNotReleaseActivity extends BaseActivity implements View.OnClickListener{

    Button iKnowBtn, continueBtn;
    ImageView titleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lab_not_release);

        iKnowBtn = (Button) findViewById(R.id.i_know_it_btn);
        continueBtn = (Button) findViewById(R.id.continue_to_see_btn);
        titleBack = (ImageView) findViewById(R.id.mylab_not_release_title_back);

        iKnowBtn.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.i_know_it_btn || v.getId() == R.id.mylab_not_release_title_back) {
            finish();
        }
        // The event is posted before finish, so it is sent even though the activity is closing.
        if (v.getId() == R.id.continue_to_see_btn) {
            EventBusUtils.post(new MylabContinueToLookEvent());
            finish();
        }
    }
}
