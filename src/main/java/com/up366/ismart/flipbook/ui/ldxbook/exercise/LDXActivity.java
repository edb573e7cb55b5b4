/*
 * Hosts a swipeable sequence of exercise pages taken from the chapter tree held in
 * LDXChapterActivity.bookChapter, starting at the position given by the intent extra "page". The
 * pager adapter owns one JavaScript bridge per live page in a SparseArray keyed by position. This
 * activity shares that array to forward lifecycle calls, page-enter events and video results to
 * the page on screen. page tracks the current position, and lastPageJs is the bridge that last
 * received onEnterPage; its visit is submitted on page change and on destroy. Pages call back
 * through callActivity to toggle the back button.
 */
package com.up366.ismart.flipbook.ui.ldxbook.exercise;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.AuthLogout;
import com.up366.ismart.common.event_bus.LDXVideoResult;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.LDXChapterActivity;
import com.up366.ismart.flipbook.ui.ldxbook.chapter.TreeBookChapter;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.ILDXActivityCallJs;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.ILDXJsCallActivity;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.LDXPagerAdapter;
import com.up366.ismart.flipbook.ui.ldxbook.exercise.viewpager.LDXViewPager;

import java.util.List;

/**
 * 电子书的习题页面框架。<br/>
 * 
 * 使用WebView加载。
 * 
 */
@ContentView(R.layout.ldx_m_activity_main)
public class LDXActivity extends BaseActivity {
	/** 存在状态 */
	public static boolean isAlive = false;
	/** 返回按钮 */
	@ViewInject(R.id.ldx_m_a_title_back)
	private View backBtn;
	/** 标题 */
	@ViewInject(R.id.ldx_m_a_title_text)
	private TextView title;
	/** 页面可以左右滑动 */
	@ViewInject(R.id.ldx_m_a_viewpager)
	private LDXViewPager viewPager;
	/** viewPager适配器 */
	private LDXPagerAdapter adapter;
	/** 所有需要显示的pages */
	private List<TreeBookChapter.Page> pages;
	/** 当前页码 */
	private int	page = 0;
	/** 当前访问js */
	protected ILDXActivityCallJs	lastPageJs;
	/** js访问表 */
	private SparseArray<ILDXActivityCallJs> mapJs;
	/** 监听页面跳转 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			Logger.debug("onPageChangeListener - "+position);
			// The leaving page submits its visit before the position and bridge are switched; a
			// position whose page is not instantiated yields a null bridge and no enter call.
			if(lastPageJs != null) lastPageJs.submitPageEnterLog();
			page = position;
			lastPageJs = mapJs.get(page);
			if(lastPageJs != null) lastPageJs.onEnterPage();
			title.setText(pages.get(position).getName());
			// Pages may hide the back button through callActivity, so every page change shows it
			// again.
			callActivity.hideBackBtn(false);
		};
	};
	/** js回调处理方法 */
	ILDXJsCallActivity callActivity = new ILDXJsCallActivity() {
		@Override
		public void playResVideo(String bookId, String chapterId,
				String videoId) {
			// Video playback requests from pages are ignored apart from this log line.
			Logger.error("这个功能已经删掉。");
		}
		@Override
		public void hideBackBtn(boolean isHide) {
			backBtn.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		EventBusUtils.register(this);
		initData();
		if (pages != null) {
			initViewData();
		}
		isAlive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the bridge at the current position is resumed or paused; offscreen pages are not
		// told.
		if (mapJs.get(page) != null) mapJs.get(page).onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapJs.get(page) != null) mapJs.get(page).onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		if(lastPageJs != null) lastPageJs.submitPageEnterLog();
		EventBusUtils.unregister(this);
		super.onDestroy();
	}

	private void initData() {
		// Defaults to the first page when the extra is missing.
		page = getIntent().getIntExtra("page", 0);
		TreeBookChapter bookChapter = LDXChapterActivity.bookChapter;
		// finish() does not stop onCreate; with no tree pages stays null and onCreate skips
		// initViewData.
		if(bookChapter == null){
			finish();
			Logger.warn("bookChapter is null...");
		}else{
			pages = bookChapter.getPages();
		}
	}

	private void initViewData() {
		adapter = new LDXPagerAdapter(this,callActivity);
		// This is the same SparseArray object that the adapter fills and clears, so lookups here
		// see the adapter's current set of pages.
		mapJs = adapter.getMapJs();
		// The listener is attached before the adapter and the starting item are set.
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(page, false);
		//下面就是直接点击的那一页啦。
		title.setText(pages.get(page).getName());
		// After 400 ms the starting page's bridge, if the adapter has created it by then, is
		// entered and recorded as lastPageJs; if it is still absent, neither happens. The
		// offscreen limit of 5 is raised only after this point.
		TaskUtils.postMainTaskDelay(new Task() {
			@Override
			public void run() throws Exception {
				if (mapJs.get(page) != null){
					mapJs.get(page).onEnterPage();
					lastPageJs = mapJs.get(page);
				}
				viewPager.setOffscreenPageLimit(5);
			}
		}, 400);
	}

	@OnClick({ R.id.ldx_m_a_title_back })
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ldx_m_a_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 注销事件回调
	 * @param e
	 */
	public void onEventMainThread(final AuthLogout e) {
		finish();
	}

	public void onEventMainThread(final LDXVideoResult e) {
		String videoId = e.getVideoId();
		long time = e.getTime();
		//通知当前页面的js视频播放结束。
		if (mapJs.get(page) != null){
			// Example: videoId "v7" and time 1200 produce onResVideoFinised('v7',1200).
			String methodStr = "onResVideoFinised('"+videoId+"',"+ time + ")";
			mapJs.get(page).callJsMethod(methodStr);
		}
	}

}
