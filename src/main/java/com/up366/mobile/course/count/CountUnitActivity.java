/*
 * Lists per-unit scores for one chapter of a book. onCreate reads the ids, weight and name from
 * the intent, registers on the event bus, starts the fetch and sets up the list. The fetched
 * CourseCountUnitScore list arrives as a CountUnitListData event on the main thread. The handler
 * builds rows for CountUnitAdapter: a header carrying the unit name and formatted weight, then one
 * row per score. Pull-to-refresh repeats the same fetch.
 */
package com.up366.mobile.course.count;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.CountUnitListData;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.RecyclerViewDivider;
import com.up366.mobile.course.count.model.CourseCountUnitScore;
import com.up366.mobile.databinding.CountUnitMainLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountUnitActivity extends BaseActivity  {

    private String bookId;
    private String chapterId;
    private int courseId;
    private double weight;
    private String name;
    private CountUnitMainLayoutBinding unitBinding;
    private CountUnitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // Missing extras fall back to course id 1 and weight 0.
        courseId = getIntent().getIntExtra("courseId", 1);
        bookId = getIntent().getStringExtra("bookId");
        chapterId = getIntent().getStringExtra("cid");
        weight = getIntent().getDoubleExtra("weight", 0);
        name = getIntent().getStringExtra("name");
        String title = getIntent().getStringExtra("bookName");
        unitBinding = DataBindingUtil.setContentView(this, R.layout.count_unit_main_layout);
        unitBinding.titleBar.setTitle(title);
        // The fetch is only started here; its result reaches the list through onMessageEvent.
        refreshData();
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        adapter = new CountUnitAdapter();
        unitBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        unitBinding.recyclerView.addItemDecoration(new RecyclerViewDivider(this).height(1).color(Color.LTGRAY));
        unitBinding.recyclerView.setAdapter(adapter);
        unitBinding.refeshLayout.setOnPullDownListener(()-> refreshData());
        // All animation durations are zero and change animations are off, so replacing the whole
        // list with setDatas swaps rows without flashing; the cast requires the default
        // SimpleItemAnimator.
        unitBinding.recyclerView.getItemAnimator().setAddDuration(0);
        unitBinding.recyclerView.getItemAnimator().setChangeDuration(0);
        unitBinding.recyclerView.getItemAnimator().setMoveDuration(0);
        unitBinding.recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator)unitBinding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void refreshData() {
        Auth.cur().course().fetchCountUnitDetailsList(bookId, courseId, chapterId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CountUnitListData event) {
        if (event.resp.isError()) {
            adapter.setDatas(DataHolderUtils.getErrorDataHolder());
            unitBinding.refeshLayout.complete();
            return;
        }

        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        // A null or empty result yields a single type-3 no-data row and no header.
        if (event.result == null || event.result.size() == 0) {
            // 3: no-data view type
            datas.add(new BaseRecyclerAdapter.DataHolder(3));
        } else {
            // The trailing space lets ".0 " match only a whole-number ending. Example: 25.0
            // becomes "25.0 ", matches, and drops 3 chars to "25". 12.5 becomes "12.5 " and drops
            // only the space to "12.5".
            String weightStr = weight + " ";
            if (weightStr.contains(".0 ")) {
                weightStr = weightStr.substring(0, weightStr.length() - 3);
            } else {
                weightStr = weightStr.substring(0, weightStr.length() - 1);
            }
            // Header row, type 0; CountUnitListHeaderView reads the name at index 0 and the weight
            // text at index 1.
            datas.add(new BaseRecyclerAdapter.DataHolder(0, new String[]{name, weightStr}));
            for (CourseCountUnitScore item : event.result) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, item));
            }
        }
        adapter.setDatas(datas);
        // Reached on success and on the empty case, so the spinner stops on every path, as it does
        // in the error branch.
        unitBinding.refeshLayout.complete();
    }
}
