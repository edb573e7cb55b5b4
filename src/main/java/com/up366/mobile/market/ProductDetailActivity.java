/*
 * Shows a market product and keeps its buttons in step with the user's purchases. onCreate reads
 * the extras and closes if the goods are missing. It then registers on the event bus, draws the
 * fixed parts and the buy state, and requests the user's products and the description. Replies
 * arrive as main-thread events: GoodsDescRefresh fills in or fails the description,
 * HasBuyProductRefresh redraws the buy state, and a successful BuyResult fetches the products
 * again. Registration ends in onDestroy.
 */
package com.up366.mobile.market;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.GoodsDescRefresh;
import com.up366.mobile.common.event.HasBuyProductRefresh;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.logic.model.ProductInfo;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.MoneyUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.databinding.MarketProductActivityLayoutBinding;
import com.up366.mobile.user.BuyActivity;
import com.up366.pay.eventbus.BuyResult;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Product page of one goods (extra "goodsInfo"): cover, name, buyers (the count's text as the
 * server words it), the description from the mall, and the buttons. Not bought: try (opens the
 * book, whose chapters keep their own locks) and buy (BuyActivity). Bought: study, the remaining
 * days and renew (owned for ever: "永久有效", no renew). Extra "courseId" is the course
 * the book was opened from (-1 none); "mFrom" 3 marks a course's book list as the source, which
 * only changes the reported event.
 */
public class ProductDetailActivity extends BaseActivity {
    private MarketProductActivityLayoutBinding binding;
    private GoodsInfo goodsInfo;
    /**
     * Passed to hasBuy and set on the book opened from this page.
     */
    private int courseId;
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.market_product_activity_layout);
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        courseId = getIntent().getIntExtra("courseId", -1);
        mFrom = getIntent().getIntExtra("mFrom", 0);
        // Checked before registering on the bus and before any view setup, because every later
        // step reads goodsInfo.
        if (goodsInfo == null) {
            showToastMessage("商品信息错误");
            finish();
            return;
        }
        EventBusUtilsUp.register(this);
        initView();
        // Drawn at once from the products already known; the fetch below may redraw it later.
        refreshBuyState();
        // the user's products, as the study tab fetches them; HasBuyProductRefresh redraws the page
        if (Auth.isAuth()) {
            Auth.cur().book().fetchMyProducts();
        }
        fetchGoodsDesc();
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in onCreate, so events stop reaching this page.
        EventBusUtilsUp.unregister(this);
        super.onDestroy();
    }

    private void initView() {
        binding.titleBar.setTitle(goodsInfo.getGoodsName());
        binding.titleBar.setBackgroundAlpha(0);
        // The title bar fades in while the cover scrolls away.
        binding.scrollView.setScrollChangeListener(new ScrollViewWithScrollChangeListener.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The fade range is the cover height minus the title bar height. Math.max keeps
                // the divisor at least 1 before the views have their sizes. Example: with a cover
                // of 600 and a bar of 120, scrolling 240 gives alpha 0.5, and 480 or more gives 1.
                int height = Math.max(1, binding.top.getHeight() - binding.titleBar.getHeight());
                binding.titleBar.setBackgroundAlpha(Math.min(1f, t * 1f / height));
            }

            @Override
            public void onScrollStateChange(int scrollState) {
            }
        });
        BitmapUtilsUp.display(binding.image, goodsInfo.getGoodsImg(), R.drawable.default_book_picture);
        binding.name.setText(goodsInfo.getGoodsName());
        // An empty buy count hides the line instead of showing an empty label.
        if (StringUtils.isEmptyOrNull(goodsInfo.getBuyCount())) {
            binding.buyCount.setVisibility(View.GONE);
        } else {
            binding.buyCount.setVisibility(View.VISIBLE);
            binding.buyCount.setText(goodsInfo.getBuyCount());
        }
        // Both buy buttons carry the same price text. refreshBuyState shows only one of them,
        // depending on whether there is a discount.
        binding.buyIt.setText("购买 " + MoneyUtils.format(goodsInfo.getGoodsPrice()));
        binding.buyIt2GoodsPrice.setText("购买 " + MoneyUtils.format(goodsInfo.getGoodsPrice()));
        binding.buyIt2MarketPrice.setText(MoneyUtils.format(goodsInfo.getMarketPrice()));
        // setFlags replaces all paint flags, so anti-aliasing has to be set again next to the
        // strike-through.
        binding.buyIt2MarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        binding.tryIt.setOnClickListener(v -> {
            // Only the try button reports an event here; the study button opens the same book
            // without one.
            Up366AppMonitor.onEvent(mFrom == 3 ? CustomEvent.学习_教材_产品详情_试用 : CustomEvent.首页_产品详情_试用);
            openBook();
        });
        binding.studyIt.setOnClickListener(v -> openBook());
        binding.buyIt.setOnClickListener(v -> buy());
        binding.buyIt2RL.setOnClickListener(v -> buy());
        binding.rePay.setOnClickListener(v -> buy());
        binding.loading.setOnClickListener(v -> {
            // Only a failed load can be retried.
            if (binding.error.getVisibility() == View.VISIBLE) {
                fetchGoodsDesc();
            }
        });
    }

    /**
     * Bought goods show study, remaining days and renew; the rest show try and buy (with the
     * market price struck through when it is higher than the price).
     */
    private void refreshBuyState() {
        // Without a login nothing counts as bought, so try and buy are shown.
        boolean hasBuy = Auth.isAuth() && Auth.cur().book().hasBuy(courseId, goodsInfo.getSpGoodsId(), true);
        // A discount exists only when the market price is strictly higher. For example, 30 against
        // 25 shows the two-price button, while 25 against 25 shows the plain one.
        boolean discount = goodsInfo.getMarketPrice() > goodsInfo.getGoodsPrice();
        binding.tryIt.setVisibility(hasBuy ? View.GONE : View.VISIBLE);
        binding.buyIt.setVisibility(!hasBuy && !discount ? View.VISIBLE : View.GONE);
        binding.buyIt2RL.setVisibility(!hasBuy && discount ? View.VISIBLE : View.GONE);
        binding.studyIt.setVisibility(hasBuy ? View.VISIBLE : View.GONE);
        // Looked up only when the product is bought. If a bought product has no ProductInfo, the
        // remaining days and renew stay hidden.
        ProductInfo productInfo = hasBuy ? Auth.cur().book().getProductInfo(goodsInfo.getSpGoodsId()) : null;
        if (productInfo != null) {
            // an end time of 0 is owned for ever: nothing to renew
            boolean forever = productInfo.getEndDate() == 0;
            binding.remain.setVisibility(View.VISIBLE);
            // A negative remaining-day count is shown as 0.
            binding.remain.setText(forever ? "永久有效" : "剩余有效期：" + Math.max(0, productInfo.getRemainDay()) + "天");
            binding.rePay.setVisibility(forever ? View.GONE : View.VISIBLE);
        } else {
            binding.remain.setVisibility(View.GONE);
            binding.rePay.setVisibility(View.GONE);
        }
    }

    private void openBook() {
        BookInfoStudy book = new BookInfoStudy();
        book.setBookId(goodsInfo.getSpGoodsId());
        book.setBookName(goodsInfo.getGoodsName());
        book.setProductId(goodsInfo.getGoodsId());
        // courseId travels with the book even when it is -1.
        book.setCourseId(courseId);
        // spId 12 is a type 2 book, every other one type 1 (see GoodsInfo(CourseBookInfo)).
        book.setBookType(goodsInfo.getSpId() == 12 ? 2 : 1);
        Intent intent = new Intent(this, BookStudyActivity.class);
        intent.putExtra("book", book);
        startActivity(intent);
    }

    private void buy() {
        // The event is reported before the login and network checks, so it counts taps even when
        // no purchase screen opens.
        Up366AppMonitor.onEvent(mFrom == 3 ? CustomEvent.学习_教材_产品详情_购买 : CustomEvent.首页_产品详情_购买);
        // Without a login only the login screen opens; buying then needs another tap.
        if (!Auth.isAuth()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (!NetworkUtilsUp.isConnected()) {
            showNoNetworkToast();
            return;
        }
        Intent intent = new Intent(this, BuyActivity.class);
        intent.putExtra("good", new BuyGood(goodsInfo));
        startActivity(intent);
    }

    /**
     * One panel serves both states: an error shows the error view and the retry text, otherwise
     * the animation and the loading text show. Only a successful description hides the panel.
     */
    private void showLoading(boolean error) {
        binding.loading.setVisibility(View.VISIBLE);
        binding.error.setVisibility(error ? View.VISIBLE : View.GONE);
        binding.anim.setVisibility(error ? View.GONE : View.VISIBLE);
        binding.tip.setText(error ? "加载失败，点击重试" : "正在加载...");
    }

    private void fetchGoodsDesc() {
        showLoading(false);
        // goodsId is the request's only parameter.
        final int goodsId = goodsInfo.getGoodsId();
        HttpUtilsUp.post(new RequestParams<GoodsDescInfo>(HttpMgrUtils.goodsDesc) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("goodsId", goodsId);
            }

            @Override
            public GoodsDescInfo handleResponse(Response response, String json) {
                // handleResponse only parses the reply. onResponse posts the result, so the page
                // itself is updated in the main-thread subscriber.
                return JSON.parseObject(json, GoodsDescInfo.class);
            }

            @Override
            public void onResponse(Response response, GoodsDescInfo info) {
                // The response travels with the result, so the subscriber can tell an error apart
                // from a missing body.
                EventBusUtilsUp.post(new GoodsDescRefresh(response, info));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoodsDescRefresh event) {
        // An error response and a missing result both lead to the retryable error state.
        if (event.getResp().isError() || event.getGoodsDesc() == null) {
            showLoading(true);
            return;
        }
        binding.loading.setVisibility(View.GONE);
        String desc = event.getGoodsDesc().getGoodsDesc();
        // A missing description loads as empty text with no base URL; any other HTML is shown as
        // given.
        binding.webview.loadDataWithBaseURL(null, desc == null ? "" : desc, "text/html", "utf-8", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HasBuyProductRefresh event) {
        refreshBuyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BuyResult event) {
        // Both a purchase and an activation change what the user owns; any other code leaves the
        // page as it is.
        if (event.getCode() == BuyResult.BUY_SUCCESS || event.getCode() == BuyResult.ACTIVE_SUCCESS) {
            Auth.cur().book().fetchMyProducts();
        }
    }
}
