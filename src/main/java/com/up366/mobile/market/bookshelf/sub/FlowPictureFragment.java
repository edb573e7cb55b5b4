/*
 * Shows a looping banner carousel in a ViewPager. addHeadEnd pads the list with a copy of the last
 * picture in front and a copy of the first at the end. When the pager settles on either copy,
 * onPageSelected jumps back without animation to the matching real page, so swiping seems endless.
 * TimerEvent posts from the event bus drive auto-advance, and touching the pager restarts the
 * count. A FlowPicsLoaded event rebuilds the list through initData and rebinds it through
 * initViewData. The pager's scroller is replaced by reflection so every page change animates for
 * 500ms.
 */
package com.up366.mobile.market.bookshelf.sub;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.FlowPicsLoaded;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.market.logic.FlowPic;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.views.rotationmap.FixedSpeedScroller;
import com.up366.mobile.market.views.PageCirclePointView;
import com.up366.mobile.mine.user.message.MessageData;
import com.up366.mobile.mine.user.message.MessageDetailActivity;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FlowPictureFragment extends BaseFragment {

    private ViewPager pager;

    PageCirclePointView pointView;
    InnerPicPagerAdapter adapter;

    private List<FlowPic> picDatas = new ArrayList<FlowPic>();
    /**
     * This is 10ms longer than the 500ms scroll duration set in initView, so the wrap-around jump
     * comes after the slide animation has finished.
     */
    private int autoSkipTime = 500 + 10;
    /**
     * Page last selected in the pager. The timer advances from this page.
     */
    private int position;
    /**
     * Auto-advance is only armed once the view data has been bound in initViewData.
     */
    private boolean timerStart = false;
    private boolean autoScroll = true;

    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_market_main_flow_picture, null);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering with the event bus lets the onEventMainThread handlers receive
        // FlowPicsLoaded and TimerEvent. The registration is undone in onDestroy.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }


    private void initData() {
        // Two fixed entries, "1" and "2", are replaced by bundled banner images in
        // instantiateItem.
        picDatas = new ArrayList<FlowPic>();

        FlowPic p = new FlowPic();
        p.setResUrl("1");
        picDatas.add(p);
        p = new FlowPic();
        p.setResUrl("2");
        picDatas.add(p);

        addHeadEnd(picDatas);
    }

    private void initView(View view) {
        pager = (ViewPager) view.findViewById(R.id.ismmfp_pager);
        pointView = (PageCirclePointView) view.findViewById(R.id.ismmfp_circle_point);

        adapter = new InnerPicPagerAdapter(getActivity());

        pointView.setHideHeadEnd(true);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(listener);

        pager.setOnTouchListener(onTouchlistener);
        controlViewPagerSpeed(pager, 500);
        // Keeps up to 9 pages on each side alive, so the padded copies are already built when the
        // pager jumps to them.
        pager.setOffscreenPageLimit(9);

        initViewData();
    }

    private void initViewData() {
        adapter.setData(picDatas);
        pointView.setCount(picDatas.size());
        if (autoScroll)
            timerStart = true;
    }

    private View.OnTouchListener onTouchlistener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Resetting the tick counter delays the next auto-advance by a full cycle after any
            // touch. Returning false leaves the swipe to the pager.
            time = 0;
            return false;
        }
    };

    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {

        private int gotoPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            pointView.setPosition(position);
            pointView.setOffset(positionOffset);
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            FlowPictureFragment.this.position = position;
            // An empty list has no pages to wrap.
            if (picDatas == null || picDatas.size() <= 0)
                return;

            int count = picDatas.size();
            gotoPage = -1;
            // A padded list of two real pictures has size 4, [2,1,2,1]. Landing on page 0 jumps to
            // page 2, and landing on page 3 jumps to page 1. A single picture is never padded, so
            // it never wraps.
            if (count > 3) {
                if (position == 0) {
                    gotoPage = picDatas.size() - 2;
                }
                if (position == picDatas.size() - 1) {
                    gotoPage = 1;
                }
            }
            if (gotoPage != -1) {
                //防止滚动的回弹,不要马上换
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        pager.setCurrentItem(gotoPage, false);
                    }
                }, autoSkipTime);
            }
        }
    };

    /**
     * Builds one plain View per page, with the picture as its background through BitmapMgr, and
     * returns that view as the page key, as isViewFromObject expects.
     */
    private class InnerPicPagerAdapter extends PagerAdapter {
        private List<FlowPic> paths;
        private SparseArray<SoftReference<View>> map;
        /**
         * Live page views keyed by position, so destroyItem can remove the right view from the
         * container.
         */
        private SparseArray<View> mapView;
        private BitmapDisplayConfig displayCfg;
        private Context context;

        public InnerPicPagerAdapter(Context context) {
            map = new SparseArray<>();
            mapView = new SparseArray<>();
            paths = new ArrayList<>();
            this.context = context;
            displayCfg = new BitmapDisplayConfig();
            // The bundled banner drawable is shown both while a picture loads and when loading
            // fails.
            Drawable drawble = BitmapMgr.getDrawable(R.mipmap.homepage_banner);
            displayCfg.setLoadingDrawable(drawble);
            displayCfg.setLoadFailedDrawable(drawble);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void setData(List<FlowPic> paths) {
            this.paths = paths;
            map.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mapView.get(position));
            mapView.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String imgUrl = paths.get(position).getResUrl();
            final String forwordUrl = paths.get(position).getForwordUrl();
            final View img = new View(context);

            // "1" and "2" select bundled banners. Any other value is loaded as an image URL.
            if ("1".equals(imgUrl)) {
                BitmapMgr.display(img, R.mipmap.banner3, displayCfg);
            } else if ("2".equals(imgUrl)) {
                BitmapMgr.display(img, R.mipmap.banner4, displayCfg);
            } else {
                BitmapMgr.display(img, imgUrl, displayCfg);
            }

            mapView.put(position, img);
            // A page is clickable only when its forward URL is non-empty and starts with "http".
            // The click opens MessageDetailActivity with that URL wrapped in a MessageData under
            // the extra "messageData".
            if (!StringUtils.isEmptyOrNull(forwordUrl) && forwordUrl.startsWith("http")) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MessageDetailActivity.class);
                        MessageData messageData = new MessageData(0, forwordUrl);
                        intent.putExtra("messageData", messageData);
                        context.startActivity(intent);
                        Logger.debug("  forwordUrl  " + forwordUrl);
                    }
                });
            }
            container.addView(img);
            return img;
        }
    }

    /**
     * For example, [A,B,C] becomes [C,A,B,C,A]. After the first insert, index 1 holds the original
     * first item, so the tail copy is A. Lists of size 0 or 1 are left unchanged.
     */
    private void addHeadEnd(List<FlowPic> picDatas) {
        if (picDatas != null && picDatas.size() > 1) {
            picDatas.add(0, picDatas.get(picDatas.size() - 1));
            picDatas.add(picDatas.get(1));
        }
    }

    /**
     * Swaps the pager's private scroller for a FixedSpeedScroller with the given duration. Any
     * reflection failure is printed and the default scroller stays in place.
     */
    private void controlViewPagerSpeed(ViewPager vp, int speedtime) {
        try {
            // setAccessible(true) 获取viewPager.mScroller私有属性
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity(), new AccelerateDecelerateInterpolator());
            mScroller.setmDuration(speedtime);
            // mScroller赋值
            mField.set(vp, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=====================RefreshUI

    public void onEventMainThread(FlowPicsLoaded e) {
        // The event may arrive after the fragment is detached, when its views and activity can no
        // longer be used.
        if (!isAdded())
            return;
        initData();
        initViewData();
    }

    private int time = 0;

    /**
     * Each timer tick first computes the next page, wrapping to 0 past the end. Only the 36th
     * consecutive tick, counting 0 through 35, actually moves the pager, and the counter then
     * resets. Moving to page 0 is done without animation, while any other page slides.
     */
    public void onEventMainThread(TimerEvent e) {
        if (timerStart) {
            iTime = position + 1;
            if (iTime >= picDatas.size()) iTime = 0;
            if (time++ < 35) {
                return;
            }
            time = 0;
            if (!autoScroll) {
                timerStart = false;
                return;
            }
            pager.setCurrentItem(iTime, iTime != 0);
        }
    }

    private int iTime = 0;

    /**
     * Returns this so the setter can be chained when the fragment is created.
     */
    public FlowPictureFragment setType(int type) {
        this.type = type;
        return this;
    }

}
