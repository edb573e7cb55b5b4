/*
 * Shows the user's coupons in a pull-to-refresh list. onCreate starts two loads at once: a named
 * background task reads the local cache, and a web request goes through the account service. Each
 * result passes through initConposData, which rebuilds the shared coupons list, appends a marker
 * coupon that the adapter draws as the usage-rules panel, and stops the refresh spinner. Pulling
 * the list repeats the web request, and onDestroy cancels the cache task by its name.
 */
package com.up366.ismart.mine.ui.user.voucher;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.RefreshViewUtil;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.mine.db.Coupon;
import com.up366.ismart.mine.logic.account.IAccountMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.voucher_list_activity)
public class VoucherActivity extends BaseActivity {

	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView refreshListView;

	private final String DB_LOAD_COUPONS_LIST = "loadcouponslist";
	private List<Coupon> coupons = new ArrayList<Coupon>();

	private VoucherAdapter adapters;
	private IAccountMgr accountMgr;
	private String uuid = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUuid();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setGravity(Gravity.FILL_VERTICAL);
		this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

		// Injection must run before the adapter is attached, because refreshListView stays null
		// until the annotations are processed.
		ViewUtils.inject(this);
		adapters = new VoucherAdapter(this);
		refreshListView.setAdapter(adapters);

		// accountMgr must be set before initRefreshListView and the background task run, since
		// both of them call it.
		accountMgr = ContextMgr.getService(IAccountMgr.class);
		initRefreshListView();

		// 获取本地缓存
		DbTask.handle(new DbTask.DBNoParamHandler<List<Coupon>>(DB_LOAD_COUPONS_LIST) {
			@Override
			protected List<Coupon> doInBackground(Void... params) {
				// Runs off the main thread; onPostExecute then delivers the result on the main
				// thread. Whichever of the cache or web results arrives last decides what the list
				// shows, because each one replaces the whole list.
				return accountMgr.loadMyVoucherFromLocal();
			}

			@Override
			protected void onPostExecute(List<Coupon> result) {
				super.onPostExecute(result);
				initConposData(result);
			}
		}, new Void[0]);

	}

	private void initRefreshListView() {
		RefreshViewUtil.initRefreshView("VoucherActivity", refreshListView, null, null,
				new RefreshViewUtil.OnRefresh() {
					@Override

					public void onRefresh(String label) {
						accountMgr.getMyVoucherFromWeb(voucherResult);
					}
				});
		// Fires the first web load right away, without waiting for the user to pull.
		accountMgr.getMyVoucherFromWeb(voucherResult);
	}

	/**
	 * This field initializer runs before onCreate, so the callback already exists when
	 * initRefreshListView passes it to the web request.
	 */
	private IAccountMgr.QueryCouponsInfoResult voucherResult = new IAccountMgr.QueryCouponsInfoResult() {

		@Override
		public void onResult(List<Coupon> result) {
			initConposData(result);
		}
	};

	@OnClick(R.id.voucher_title_back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voucher_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Takes the place of all earlier data, then always appends the marker entry. For example, 3
	 * fetched coupons give 4 rows with the rules panel last, while a null or empty result gives a
	 * single rules row.
	 */
	private void initConposData(List<Coupon> result) {
		coupons.clear();
		if (result != null && result.size() > 0) {
			coupons.addAll(result);
		}
		Coupon voucher = new Coupon();
		voucher.setBonusId("#user@manual#");
		coupons.add(voucher);

		// The adapter keeps this same list object, so the next clear() in this method also changes
		// what the adapter holds.
		adapters.setVouchers(coupons);
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking keyed by class name, paired with the matching calls in onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the cache load started in onCreate, found by the same DB_LOAD_COUPONS_LIST name.
		DbTask.cancleDBHandleByName(DB_LOAD_COUPONS_LIST);
	}

}
