/*
 * Hosts the homework module's main screen, with its layout inflated by the xUtils ContentView
 * annotation; its click handler does nothing.
 */
package com.up366.ismart.homework.ui.homework;

import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.up366.ismart.R;
import com.up366.ismart.common.ui.baseui.BaseFragmentActivity;

/**
 * 作业模块主页面
 */
@ContentView(R.layout.hw_activity_main)//页面引用的布局
public class HwActivity extends BaseFragmentActivity implements View.OnClickListener {


	@Override
	public void onClick(View v) {
	}

}
