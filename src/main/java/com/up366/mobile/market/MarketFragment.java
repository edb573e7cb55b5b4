/*
 * Shows the market home list: a header row followed by goods rows, or a no-data tip when a
 * category has no goods. Pulling down re-requests the rolling pictures and the category list. A
 * RefreshRecommendList event records the chosen category and requests its goods, and the matching
 * GoodsListRefresh event rebuilds the rows, discarding replies for an older category. Scrolling
 * fades and restyles the two title bars, and login or logout events toggle their message and
 * search buttons. The fragment is subscribed to the event bus from onCreate until onDestroy.
 */
package com.up366.mobile.market;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.DpUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.log.Logger;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.event.AuthLoginout;
import com.up366.mobile.common.event.GoodsListRefresh;
import com.up366.mobile.common.event.RefreshRecommendList;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.databinding.MarketMainFragmentLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketFragment extends BaseFragment {

    private MarketMainFragmentLayoutBinding binding;
    private MarketAdapter adapter;
    /**
     * The category whose goods are currently wanted; it stays null until the first
     * RefreshRecommendList event arrives.
     */
    private GoodsCategory currentTag;
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.market_main_fragment_layout, container, false);
        binding.titleBar.setTitle("首页");
        binding.refreshLayout.setOnPullDownListener(()->{
            Auth.cur().getFlowMgr().fetchRollingPicture();
            Auth.cur().book().fetchGoodsCategoryList();
        });
        // The background bar fades out linearly over one title-bar height. For example, with
        // height 100 and offset 40 the alpha is 1 - 0.4 = 0.6; with offset 120, height - offset is
        // negative, so the alpha is 0.
        binding.refreshLayout.setOnScrollListener((offset)->{
            int height = binding.titleBar.getHeight();
            if (offset >= 0) {
                if ( height - offset < 0){
                    binding.titleBarBg.setAlpha(0);
                }else {
                    binding.titleBarBg.setAlpha(1 - offset*1f/height);
                }
            }else {
                binding.titleBarBg.setAlpha(1); // 下拉时，头部完全显示
            }
        });
        binding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Half of this range is the threshold for switching styles, and offsetY / range gives
            // the background alpha.
            int range = DpUtilsUp.dp2px(100);
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int offsetY = recyclerView.computeVerticalScrollOffset();
                // For example, if range is 300 px, offsetY 200 is above 150, so type 1 applies
                // with light status-bar mode and alpha ≈ 0.67; offsetY 90 keeps type 0 with alpha
                // 0.3.
                if (offsetY > range / 2) {
                    binding.titleBar.setType(1);
                    binding.titleBarBg.setType(1);
                    binding.titleBar.setBackgroundAlpha(offsetY * 1f / range);
                    binding.titleBar.setUpStatusBarLightMode(true);
                } else {
                    binding.titleBar.setType(0);
                    binding.titleBarBg.setType(0);
                    binding.titleBar.setBackgroundAlpha(offsetY * 1f / range);
                    binding.titleBar.setUpStatusBarLightMode(false);
                }
            }
        });
        adapter = new MarketAdapter();
        // The context field is set in onCreate, which runs before onCreateView.
        binding.recycleView.setLayoutManager(new LinearLayoutManager(context));
        binding.recycleView.setAdapter(adapter);

        // These placeholder rows (header plus no-data tip) are shown until the first goods reply
        // arrives.
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
        datas.add(new BaseRecyclerAdapter.DataHolder(0));
        datas.add(new BaseRecyclerAdapter.DataHolder(3));
        adapter.setDatas(datas);

        initView();
        return binding.getRoot();
    }

    private void initView() {
        if (Auth.isAuth()){
            binding.titleBar.showMessage(true);
            binding.titleBar.showSearchBook(true);
            binding.titleBarBg.showMessage(true);
            binding.titleBarBg.showSearchBook(true);
        }else {
            binding.titleBar.showMessage(false);
            binding.titleBar.showSearchBook(false);
            binding.titleBarBg.showMessage(false);
            binding.titleBarBg.showSearchBook(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtilsUp.register(this);
        // The event bus is registered before any view exists, so the handlers below can run only
        // once onCreateView has set binding and adapter.
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginSuccess event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthLoginout event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshRecommendList event) {
        currentTag = event.getTag();
        Auth.cur().book().fetchGoodsList(event.getTag().getCategoryId(), GoodsListRefresh.TYPE_MARKET);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsListRefresh event) {
        // Goods replies that arrive before any category is chosen have nothing to be matched
        // against, so they are ignored.
        if (currentTag == null) {
            return;
        }
        if (event.getType() == GoodsListRefresh.TYPE_MARKET){
            // The pull-down indicator is completed only when a response is attached; on an error
            // the toast is shown and the existing rows are kept.
            if (event.getResp() != null){
                binding.refreshLayout.complete();
                if (event.getResp().isError()){
                    showToastMessage("产品列表加载失败,\n" + event.getResp().getInfo());
                    return;
                }
            }

            List<GoodsInfo> list = event.getGoods();

            // Stale replies are dropped by checking the first item against the current tag. A
            // negative tag id is compared with recommentId, for example tag -2 with item
            // recommentId -2 is kept. A positive tag id is compared with categoryId, so tag 5 with
            // item categoryId 7 is dropped. A tag id of 0 or an empty list is never treated as
            // stale.
            if (list.size() > 0 && (currentTag.getCategoryId() < 0 && (list.get(0).getRecommentId() != currentTag.getCategoryId()) || (currentTag.getCategoryId() > 0 && list.get(0).getCategoryId() != currentTag.getCategoryId()))) {
                Logger.info("TAG - 2018/5/14 - MarketFragment - onMessageEvent - 数据已过时");
                return;
            }

            List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
            // The header row is always at position 0, followed by one type 1 row per goods item.
            datas.add(new BaseRecyclerAdapter.DataHolder(0));
            for (GoodsInfo goodsInfo : list) {
                datas.add(new BaseRecyclerAdapter.DataHolder(1, goodsInfo));
            }
            // An empty result shows the no-data tip below the header instead of leaving the list
            // blank.
            if (list.size() == 0) {
                datas.add(new BaseRecyclerAdapter.DataHolder(3));
            }
            adapter.setDatas(datas);
        }
    }
}
