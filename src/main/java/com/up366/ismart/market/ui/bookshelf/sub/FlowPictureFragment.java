/*
 * Runs a looping banner carousel in a ViewPager, with a dot indicator that mirrors it. The picture
 * list is padded with a copy of its last item at the front and its first item at the back. When
 * the pager lands on either padding page, a delayed jump without animation moves it to the
 * matching real page, so swiping looks endless. Timer events from the event bus advance one page
 * after enough ticks, and touching the pager restarts that count. A pictures-loaded event rebuilds
 * the list and rebinds the adapter and the indicator.
 */
package com.up366.ismart.market.ui.bookshelf.sub;

import android.content.Context;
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
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.FlowPicsLoaded;
import com.up366.ismart.common.event_bus.TimerEvent;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.market.logic.FlowPic;
import com.up366.ismart.market.ui.views.FixedSpeedScroller;
import com.up366.ismart.market.ui.views.PageCirclePointView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*
 * 首页轮播的图片fragment
 */
public class FlowPictureFragment extends BaseFragment {
    private ViewPager pager;
    private PageCirclePointView pointView;
    private InnerPicPagerAdapter adapter;
    /**
     * Last page reported by onPageSelected; the timer advances from this index.
     */
    private int position;
    private List<FlowPic> picDatas = new ArrayList<>();
    private int autoSkipTime = 510; //到达头尾后跳转到对应页的延迟时间ms
    private boolean timerStart = false;
    private boolean autoScroll = true;

    /**
     * Timer ticks counted since the last automatic move or touch; both set it back to 0.
     */
    private int time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_market_main_flow_picture, null);
        ViewUtils.inject(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so the event handlers below are bound to this
        // fragment's lifetime.
        EventBusUtils.register(this);
        super.onCreate(savedInstanceState);
        // Data is built here, before onCreateView, so initView can bind the padded list at once.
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
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initData() {
        // Starts from a fresh list on each call, so repeated loads do not pad earlier entries
        // again. The keys 1 and 2 are mapped by the adapter to bundled banner images.
        picDatas=new ArrayList<>();
        FlowPic p=new FlowPic();
        p.setResUrl("1");
        picDatas.add(p);
        p=new FlowPic();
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
        // The touch listener returns false, so the pager still receives every touch for swiping.
        pager.setOnTouchListener(onTouchlistener);
        // Page changes, including the timer's animated moves, take 500 ms when the scroller swap
        // succeeds.
        controlViewPagerSpeed(pager, 500);
        // Keeps up to 9 pages on each side alive, so the small padded list stays built while
        // swiping.
        pager.setOffscreenPageLimit(9);
        initViewData();

    }

    /**
     *  触摸轮播时 重置滚动时间
     */
    private View.OnTouchListener onTouchlistener =new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                default:
                    // 用户触摸后，重新计时再自动滚动
                    time = 0;
                    break;
            }
            return false;
        }
    };

    private void initViewData() {
        adapter.setData(picDatas);
        pointView.setCount(picDatas.size());
        if(autoScroll){
            // Only a true flag lets TimerEvent move pages; with autoScroll off the handler never
            // moves the pager.
            timerStart = true;
        }
    }

    //	添加头尾小标
    private void addHeadEnd(List<FlowPic> picDatas2) {
        // A list of zero or one picture gets no padding, so it does not loop.
        if (picDatas2 == null || picDatas2.size() <= 1) {
            return;
        }
        // Example: [A, B] becomes [B, A, B], then index 1 (A) is appended, giving [B, A, B, A];
        // the padding pages hold the same objects as the real ones.
        picDatas2.add(0, picDatas2.get(picDatas2.size() - 1));
        picDatas2.add(picDatas2.get(1));
    }

    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the left page index and the 0..1 scroll fraction, so the indicator's
            // highlight follows the finger.
            pointView.setPosition(position);
            pointView.setOffset(positionOffset);
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        private int gotoPage = -1;

        @Override
        public void onPageSelected(int position) {
            FlowPictureFragment.this.position = position;
            if (picDatas != null && picDatas.size() > 0) {
                int count = picDatas.size();
                gotoPage = -1;
                // With four or more pages, index 0 mirrors the last real page (count-2) and index
                // count-1 mirrors the first (1). For [B, A, B, A], landing on 3 queues a jump to
                // 1.
                if (count > 3) {
                    if (position == 0)// 代表当前是第一个因此之后切换到倒数第二个
                        gotoPage = count - 2;
                    if (position == count - 1)// 代表切换到最后一个,切换到第一个
                        gotoPage = 1;
                }
                if (gotoPage != -1) {
                    // The jump waits autoSkipTime so the 500 ms slide can finish before the page
                    // swaps without animation; the task reads gotoPage at the time it runs.
                    TaskUtils.postMainTaskDelay(new Task() {
                        @Override
                        public void run() throws Exception {
                            pager.setCurrentItem(gotoPage, false);
                        }
                    }, autoSkipTime);
                }
            }
        };
    };

    private class InnerPicPagerAdapter extends PagerAdapter {
        private List<FlowPic> paths = new ArrayList<FlowPic>();
        private SparseArray<SoftReference<View>> map = new SparseArray<SoftReference<View>>();
        private Context context;
        /**
         * Views are keyed by page position so destroyItem can remove the exact view it created.
         */
        private SparseArray<View> mapView = new SparseArray<View>();

        public InnerPicPagerAdapter(Context context) {
            this.context = context;
            // The bundled banner is shown while an image loads and again if loading fails.
            displayCfg = new BitmapDisplayConfig();
            Drawable drawble =  BitmapMgr.getDrawable(R.mipmap.homepage_banner);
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
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mapView.get(position));
            mapView.remove(position);
        }

        private BitmapDisplayConfig displayCfg ;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String imgUrl = paths.get(position).getResUrl();
            ImageView img = new ImageView(context);
            // Keys 1 and 2 select bundled images; any other value is loaded as a URL.
            if("1".equals(imgUrl)){
                BitmapMgr.display(img,R.mipmap.banner1, displayCfg);
            }else if("2".equals(imgUrl)){
                BitmapMgr.display(img,R.mipmap.banner2, displayCfg);
            }else{
                BitmapMgr.display(img,imgUrl, displayCfg);
            }
            mapView.put(position, img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug("click : " + imgUrl);
                }
            });
            container.addView(img);
            return img;
        }

    }


    /*
     * 控制viewPager滑动的快慢
     */
    private void controlViewPagerSpeed(ViewPager pager, int time) {
        try {
            // Replaces the pager's private scroller field by reflection. If the field cannot be
            // found or set, the exception is printed and the pager keeps its own scroll speed.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(getActivity(), new AccelerateDecelerateInterpolator());
            mScroller.setmDuration(time);
            mField.set(pager, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 更新图片
    public void onEventMainThread(FlowPicsLoaded e) {
        // Ignores the event when the fragment is not attached to an activity.
        if (!isAdded())
            return;
        initData();
        initViewData();
    }
    private int iTime = 0;

    public void onEventMainThread(TimerEvent e) {
        if (timerStart) {
            // The next index wraps to 0 past the end; with 4 pages and position 3, iTime becomes
            // 0.
            iTime = position + 1;
           if (iTime >= picDatas.size()) {
                iTime = 0;
            }
            // The 36th tick since the last reset moves the page: ticks with time 0 to 34 return
            // early, and at 35 the handler falls through and resets the count.
            if (time++ < 35) {
                return;
            }
            time = 0;

            if(!autoScroll){
                timerStart = false;
            }else{
                // Moves are animated, except the wrap to index 0, which jumps straight there.
                pager.setCurrentItem(iTime, (iTime != 0));
            }
        }
    }

}
