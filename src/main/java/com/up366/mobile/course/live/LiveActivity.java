/*
 * Shows live broadcasts in two tabs, current and finished. The full list is fetched through
 * liveMgr on create and on pull-down and kept in mTotalDataList. A tab click only re-filters that
 * stored list and does not fetch again. Each filter fills mShowDataList, adds synthetic entries
 * where needed (a type-7 preparation header, a type-8 empty placeholder), sorts it and wraps each
 * item in a DataHolder keyed by its view type for LiveAdapter. While registered on the event bus,
 * the page also shows or hides a progress dialog in response to loading events.
 */
package com.up366.mobile.course.live;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.DismissLoadingEvent;
import com.up366.mobile.common.event.ShowLoadingEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.BreakReminderDialog;
import com.up366.mobile.common.views.HeadSemicircleBackgroundView;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    Live broadcast page
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {

    RadioButton mCurrentTap;
    RadioButton mOldTab;
    RecyclerView mRecycleView;
    PullRefreshLayout mPullRefreshLayout;
    HeadSemicircleBackgroundView mLiveBackGround;
    LiveAdapter mLiveAdapter;
    /**
     * Every item returned by the last fetch; it is cleared before each response is applied.
     */
    List<LiveInfo> mTotalDataList = new ArrayList<>();
    /**
     * The filtered and sorted entries for the visible tab, rebuilt on every tab render.
     */
    List<LiveInfo> mShowDataList = new ArrayList<>();
    /**
     * mShowDataList wrapped as adapter DataHolders, in the same order.
     */
    List<BaseRecyclerAdapter.DataHolder> mShoDataListReal = new ArrayList<>();
    /**
     * One-pixel divider used by the current tab; the 10 dp one-column divider below is used by the
     * finished tab.
     */
    private RecyclerViewDivider itemDecoration1;
    private RecyclerViewDivider itemDecoration10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_layout);
        EventBusUtilsUp.register(this);
        initView();
        initData();
    }

    private void initView() {
        mCurrentTap = (RadioButton) findViewById(R.id.live_act_tab_indicator_current);
        mOldTab = (RadioButton) findViewById(R.id.live_act_tab_indicator_old);
        mRecycleView = (RecyclerView) findViewById(R.id.live_act_recycleview);
        mPullRefreshLayout = (PullRefreshLayout) findViewById(R.id.live_act_pull_refresh_layout);
        mLiveBackGround = (HeadSemicircleBackgroundView) findViewById(R.id.live_act_background);
        mLiveBackGround.setMinSideHeight(findViewById(R.id.live_act_titlebar), findViewById(R.id.live_act_tab_indicator));

        mCurrentTap.setOnClickListener(this);
        mOldTab.setOnClickListener(this);
        mLiveAdapter = new LiveAdapter();
        itemDecoration1 = new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(1f));
        itemDecoration10 = new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(10)).column(1);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mLiveAdapter);

        // A loading placeholder fills the list until the first response arrives.
        mLiveAdapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        mPullRefreshLayout.setOnPullDownListener(LiveActivity.this::initData);
        mPullRefreshLayout.setOnScrollListener(new PullRefreshLayout.IOnScrollListener() {
            @Override
            public void onScroll(int offsetY) {
                // Pull offset is passed to the header background so it follows the drag.
                mLiveBackGround.setOffset(offsetY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset each time this page comes back to the front.
        BreakReminderDialog.isInLiveRoomActivity = false;
    }

    private void initData() {

        loadLiveDataFromWeb();
    }

    private void loadLiveDataFromWeb() {
        Auth.cur().liveMgr().getLiveListFromWeb((response, data) -> {
            // The pull-refresh is ended on success and on error alike. An error leaves
            // mTotalDataList empty, so the visible tab falls back to the type-8 placeholder.
            mPullRefreshLayout.complete();
            mTotalDataList.clear();
            if (response.isError()) {
                ToastUtils.show(response.getInfo());
            } else {
                mTotalDataList.addAll(data);
            }
            // The response is rendered into whichever tab is currently checked.
            if (mCurrentTap.isChecked()) {
                showCurrentLive();
            } else {
                showFinishLive();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still rebuilds its list.
        if (mCurrentTap == v) {
            showCurrentLive();
        }
        if (mOldTab == v) {
            showFinishLive();
        }
    }

    private void showCurrentLive() {

        // Both dividers are removed before one is added, so the list never has both at once or the
        // same one twice.
        mRecycleView.removeItemDecoration(itemDecoration1);
        mRecycleView.removeItemDecoration(itemDecoration10);
        mRecycleView.addItemDecoration(itemDecoration1);
        mShowDataList.clear();
        mShoDataListReal.clear();
        boolean isExistPreparation = false;
        for (LiveInfo info : mTotalDataList) {
            // The current tab keeps types 1, 2, 3, 4 and 9. Types 3 and 4 also set a flag, so a
            // single type-7 header is added no matter how many of them exist.
            if (info.getLiveViewType() == 1 ||
                    info.getLiveViewType() == 2 ||
                    info.getLiveViewType() == 3
                    || info.getLiveViewType() == 4
                    || info.getLiveViewType() == 9
            ) {
                mShowDataList.add(info);
            }
            if (info.getLiveViewType() == 3 ||
                    info.getLiveViewType() == 4) {
                isExistPreparation = true;
            }
        }

        if (isExistPreparation) {
            LiveInfo info = new LiveInfo();
            // Construct a special data
            info.setWeight(576460752303423487L);
            info.setLiveViewType(7);
            mShowDataList.add(info);
        }
        // Does not exist, show the default view
        if (mShowDataList.size() < 1) {
            LiveInfo info = new LiveInfo();
            info.setLiveViewType(8);
            mShowDataList.add(info);
        }
        // Ordering comes from LiveInfo's own comparison, which is why the header entry is given an
        // explicit weight.
        Collections.sort(mShowDataList);
        for (LiveInfo info : mShowDataList) {
            // Each entry's live view type becomes the adapter view type.
            mShoDataListReal.add(new BaseRecyclerAdapter.DataHolder(info.getLiveViewType(), info));
        }
        mLiveAdapter.setDatas(mShoDataListReal);
    }

    private void showFinishLive() {

        mRecycleView.removeItemDecoration(itemDecoration1);
        mRecycleView.removeItemDecoration(itemDecoration10);
        mRecycleView.addItemDecoration(itemDecoration10);
        mShowDataList.clear();
        mShoDataListReal.clear();
        // The finished tab keeps only types 5 and 6.
        for (LiveInfo info : mTotalDataList) {
            if (info.getLiveViewType() == 5 ||
                    info.getLiveViewType() == 6) {
                mShowDataList.add(info);
            }
        }
        // Does not exist, show the default view
        if (mShowDataList.size() < 1) {
            LiveInfo info = new LiveInfo();
            info.setLiveViewType(8);
            mShowDataList.add(info);
        }
        Collections.sort(mShowDataList);
        for (LiveInfo info : mShowDataList) {
            mShoDataListReal.add(new BaseRecyclerAdapter.DataHolder(info.getLiveViewType(), info));
        }
        mLiveAdapter.setDatas(mShoDataListReal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowLoading(ShowLoadingEvent loadingEvent) {
        Activity currentAct = GB.getCallBack().getCurrentActivity();
        // The dialog is shown only when the foreground activity's simple class name matches this
        // page, so loading events raised elsewhere do not show a dialog here.
        if (LiveActivity.class.getSimpleName().equals(currentAct.getClass().getSimpleName())) {
            showProgressDialog(loadingEvent.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDissmissLoading(DismissLoadingEvent loadingDismissEvent) {
        Activity currentAct = GB.getCallBack().getCurrentActivity();
        if (LiveActivity.class.getSimpleName().equals(currentAct.getClass().getSimpleName())) {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBusUtilsUp.unregister(this);
    }
}
