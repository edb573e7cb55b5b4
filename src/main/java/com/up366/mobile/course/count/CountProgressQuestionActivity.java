/*
 * Static screen opened from the statistics list's query button; it only inflates
 * count_progress_question through data binding and keeps the binding.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.CountProgressQuestionBinding;

public class CountProgressQuestionActivity extends BaseActivity {

    CountProgressQuestionBinding questionBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionBinding = DataBindingUtil.setContentView(this, R.layout.count_progress_question);
    }
}
