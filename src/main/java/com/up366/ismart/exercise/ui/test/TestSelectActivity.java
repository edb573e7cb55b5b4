/*
 * Screen that lists the four test levels in a two-column grid. xUtils injects the layout and the
 * grid view. initData then fills menus with one TestMenu per key, and initView turns each item
 * into a row view through TestMenuAdapter and adds it directly to the GridViewLayout. Tapping the
 * root or the close controls finishes the activity.
 */
package com.up366.ismart.exercise.ui.test;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.ismart.R;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.exercise.views.GridViewLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.is_course_test_detail)
public class TestSelectActivity extends BaseActivity {

	@ViewInject(R.id.is_course_test_gridview)
	private GridViewLayout gridView;
	private final List<TestMenu> menus = new ArrayList<TestMenu>();
	private TestMenuAdapter adpter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before initView, because initView uses gridView.
		ViewUtils.inject(this);
		initData();
		initView();
	}

	private void initData() {
		menus.clear();
		// Keys 1 through 4 give the list order CET-4, CET-6, TEM-4, TEM-6.
		for (int i = TestMenu.KEY_COMMON_4; i < 5; i++) {
			menus.add(new TestMenu(i));
		}
	}

	private void initView() {
		gridView.setNums(2);
		adpter = new TestMenuAdapter(this);
		adpter.setDatas(menus);
		for (int i = 0; i < menus.size(); i++) {
			// Calling getView with a null convertView inflates a new row each time. The grid keeps
			// these views as its own children.
			View view = adpter.getView(i, null, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			gridView.addView(view);
		}
	}

	@OnClick({ R.id.root_layout, R.id.is_ex_colose_layout, R.id.is_ex_colose, R.id.is_course_test_gridview })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root_layout:
		case R.id.is_ex_colose_layout:
		case R.id.is_ex_colose:
			finish();
			break;
		}
	}
}
