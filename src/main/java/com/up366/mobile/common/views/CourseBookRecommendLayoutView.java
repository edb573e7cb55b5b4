/*
 * Shows a horizontal strip of recommended goods that is fed through the event bus. init creates
 * the adapter and the list and calls fetchRecommendGoodList. Each attach registers for events and
 * calls loadGoodsList with the recommend refresh type. A matching GoodsListRefresh event replaces
 * goodList and rebuilds the adapter rows. Registration lasts from attach to detach, so events
 * posted while the view is detached are not received.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.CourseRecommendAdapter;
import com.up366.mobile.market.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class CourseBookRecommendLayoutView extends FrameLayout {
    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;
    private CourseRecommendAdapter adapter;

    /**
     * Created empty in init and replaced as a whole by each accepted refresh event.
     */
    private List<GoodsInfo> goodList;

    public CourseBookRecommendLayoutView(@NonNull Context context) {
        super(context);
        init();
    }

    public CourseBookRecommendLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseBookRecommendLayoutView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        goodList = new ArrayList<>();
        View.inflate(getContext(), R.layout.course_recommend_layout_view_layout, this);
        ViewUtils.inject(this);
        initView();
        Auth.cur().book().fetchRecommendGoodList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
        // Registration comes before the load call, so a result posted during or after that call
        // can reach onMessageEvent.
        EventBusUtilsUp.register(this);
        int type = Auth.getUserInfo().getSchoolType();
        // Any school type other than 2 or 3 falls back to 3.
        if(type != 2 && type != 3){
            type = 3;
        }
        // The type is sent negated, e.g. type 2 becomes -2; the second argument is the refresh
        // type this view accepts.
        Auth.cur().book().loadGoodsList(-1 * type, GoodsListRefresh.TYPE_RECOMMEND);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here matches the register in onAttachedToWindow, so a detached view stops
        // getting refresh events.
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
    }

    private void initView() {
        adapter = new CourseRecommendAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        // This decoration only adds spacing. Each item gets 16dp on its left and bottom, and the
        // last item also gets 16dp on its right, so a list of three has 16dp at both ends and
        // between items. The empty onDraw means no divider line is drawn.
        recycleView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL){
            // Converted once, when the decoration is built.
            int size = DpUtilsUp.dp2px(16);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(size,0,0,size);
                if(parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() -1)
                    outRect.right = size;
            }
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsListRefresh refresh) {
        // Ignores other refresh types and responses flagged as errors. A null response counts as
        // success.
        if(refresh.getType() != GoodsListRefresh.TYPE_RECOMMEND)
            return;
        if(refresh.getResp() != null && refresh.getResp().isError())
            return;
        goodList = refresh.getGoods();
        refreshList();
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> goods = new ArrayList<>();
        // An empty list becomes a single type-3 row with no data. Otherwise each goods item
        // becomes a type-1 row, in list order, and the adapter's data is replaced with these rows.
        if(goodList.size() == 0)
            goods.add(new BaseRecyclerAdapter.DataHolder(3));
        else
            for (GoodsInfo info :
                    goodList) {
                goods.add(new BaseRecyclerAdapter.DataHolder(1, info));
            }

        adapter.setDatas(goods);
    }
}
