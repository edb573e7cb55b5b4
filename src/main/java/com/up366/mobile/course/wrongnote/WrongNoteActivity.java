/*
 * Shows the signed-in user's wrong-question notebook as a list of subjects, fetched again on every
 * resume and on pull-down. Fetches go through Auth.cur().wrongnote(), and the result comes back as
 * a WrongNoteListRefresh event on the main thread, which rebuilds the adapter's rows.
 */
package com.up366.mobile.course.wrongnote;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.WrongNoteListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;
import com.up366.mobile.databinding.ActivityWrongnoteBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongNoteActivity extends BaseActivity {
    private ActivityWrongnoteBinding binding;
    private WrongNoteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fetch starts in onResume and unregistered only in onDestroy, so
        // responses that arrive while the screen is paused still update the list.
        EventBusUtilsUp.register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_wrongnote);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshWebData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }


    private void initView() {
        binding.refreshLayout.setOnPullDownListener(this::refreshWebData);
        // Passes the refresh layout's scroll offset to the background view so it moves with the
        // content.
        binding.refreshLayout.setOnScrollListener((int y) -> {
            binding.bg.setOffset(y);
        });
        BitmapUtilsUp.display(binding.imgUserIcon, Auth.getUserInfo().getPhotoUrl(), R.drawable.me_default_head);
        adapter = new WrongNoteAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // Initial placeholder rows, shown until the first response replaces them.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        binding.recycleView.addItemDecoration(new RecyclerViewDivider(this).height(DpUtilsUp.dp2px(10)).column(1));
    }

    private void refreshWebData() {
        Auth.cur().wrongnote().fetchWrongNoteList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WrongNoteListRefresh event) {
        // Stops the pull-down indicator whether the response succeeded or failed.
        binding.refreshLayout.complete();
        if (event.getResp().isError()) {
            showToastMessage("错题本列表加载失败，\n" + event.getResp().getInfo());
            // On error the list becomes a single row of view type -1, which the adapter draws as a
            // large tip with a load-failed message.
            List<BaseRecyclerAdapter.DataHolder> dataList = new ArrayList<>();
            BaseRecyclerAdapter.DataHolder dataHolder = new BaseRecyclerAdapter.DataHolder(-1);
            dataList.add(dataHolder);
            adapter.setDatas(dataList);
            return;
        }
        List<WrongNoteSubjectInfo> wrongNoteList = event.getWrongNoteList();
        List<BaseRecyclerAdapter.DataHolder> dataList = new ArrayList<>();
        for (WrongNoteSubjectInfo info : wrongNoteList) {
            BaseRecyclerAdapter.DataHolder dataHolder = new BaseRecyclerAdapter.DataHolder(1, info);
            dataList.add(dataHolder);
        }

        // An empty result gets one row of type 3, the no-wrong-questions tip; for example, 3
        // subjects give 3 rows of type 1, and 0 subjects give only that tip row.
        if (wrongNoteList.size() == 0) {
            BaseRecyclerAdapter.DataHolder dataHolder = new BaseRecyclerAdapter.DataHolder(3);
            dataList.add(dataHolder);
        }
        adapter.setDatas(dataList);
    }
}
