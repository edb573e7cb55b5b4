/*
 * Shows an auto-scrolling, wrapping image carousel with a page indicator. Each FlowPic list,
 * arriving as a FlowPicsLoaded event while the view is attached, is padded with a copy of the last
 * item in front and of the first at the end, so the pager can slide past either end and then jump
 * without animation to the matching real page. A CountDownTimer advances one page every 3.5
 * seconds, skips a tick after a touch, and is cancelled on detach and recreated on the next
 * attach. Tapping a page opens its forward URL in CommonWebViewActivity.
 */
package com.up366.mobile.common.views.rotationmap;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.NetworkUtilsUp;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.event.FlowPicsLoaded;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.DataPostDelay;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RotationMapView extends FrameLayout
{
    ViewPager picViewPager;
    InnerPicPagerAdapter adapter;
    int curPosition;

    RotationMapCirclePointView pointView;

    // 首尾页跳转延时（毫秒）
    int autoSkipTime = 510;
    private boolean timerStart = false;
    private boolean autoScroll = true;
    // 自动轮播计时器：总时长30分钟，每3.5秒切换一次
    private static final int FLUSH_PICS_DATA_TIME = 1000 * 60 * 30;
    private static final int FLUSH_PICS_DATA_INTERVAL = 3500;

    /**
     * Reset to 0 by any touch; onTick skips advancing while it is below 1, so a touch postpones
     * auto-scrolling by one interval.
     */
    private int touchTime = 1;

    private CountDownTimer timer;

    public RotationMapView(@NonNull Context context) {
        super(context);
        init();
    }

    public RotationMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
        // The constructor already started a timer, so this only creates one after a detach
        // cancelled and cleared it.
        if(timer == null)
            autoScroll();
        Auth.cur().getFlowMgr().loadRollingPicture();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchTime = 0;
        return super.dispatchTouchEvent(ev);
    }

    private void init()
    {
        View.inflate(getContext(), R.layout.views_rotation_map_layout,this);
        // In the layout editor preview it stops after inflating, before touching the adapter,
        // timer or Auth.
        if(isInEditMode())
            return;
        adapter = new InnerPicPagerAdapter();
        picViewPager = findViewById(R.id.rotation_map_pics_pager);
        picViewPager.setAdapter(adapter);
        picViewPager.addOnPageChangeListener(listener);
        // Keeps up to 9 pages on each side of the current one alive instead of destroying them.
        picViewPager.setOffscreenPageLimit(9);
        controlViewPagerSpeed(picViewPager,500);
        pointView = findViewById(R.id.rotation_map_point_view);
        // Starts with an empty list so adapter and indicator are usable before the first event
        // arrives.
        initData(new ArrayList<>());
        if(!timerStart) {
            timerStart = true;
            autoScroll();
        }
        Auth.cur().getFlowMgr().fetchRollingPicture();
    }

    private void addHeadEnd(List<FlowPic> list){
        // Example: [A, B, C] becomes [C, A, B, C, A]; after the first insert, index 1 holds the
        // original first item. Lists of 0 or 1 items stay unchanged, and the caller's list is
        // modified in place.
        if(list == null || list.size() <= 1)
            return;
        list.add(0,list.get(list.size()-1));
        list.add(list.get(1));
    }

    private void controlViewPagerSpeed(ViewPager viewPager,int time){
        try {
            // Replaces ViewPager's private scroller by reflection with a FixedSpeedScroller given
            // this duration; on any failure the error is logged and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(),
                    new AccelerateDecelerateInterpolator());
            scroller.setmDuration(time);
            mScroller.set(viewPager,scroller);
        }catch (Exception e){
            Logger.error("rotation map view controlViewPagerSpeed error " + e.getMessage(),e);
        }
    }

    private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener()
    {
        private int gotoPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position)
        {
            curPosition = position;
            if(adapter == null || adapter.getCount() <= 0)
                return;

            int cSize = adapter.getCount();
            gotoPage = -1;
            // cSize > 3 means at least two real pages after padding; from the copy at 0 the jump
            // goes to the real last page at cSize - 2, from the copy at cSize - 1 to the real
            // first page at 1.
            if(cSize > 3 )
            {
                if(position == 0) {
                    gotoPage = cSize - 2;
                }else if(position == cSize - 1)
                    gotoPage = 1;
            }

            if(gotoPage != -1)
            {
                // The 510 ms delay outlasts the 500 ms scroll, so the jump happens after the slide
                // settles; that jump selects a page again, and that later call updates the
                // indicator.
                TaskUtils.postMainTaskDelay(autoSkipTime,()->{
                    picViewPager.setCurrentItem(gotoPage,false);
                });
            }else
                pointView.setPosition(position);
        }
    };

    private void initData(List<FlowPic> data){
        addHeadEnd(data);
        adapter.setData(data);
        // Page 1 is the first real page, since page 0 is the padding copy.
        picViewPager.setCurrentItem(curPosition == 0 ? 1 : curPosition);
        // Counts the padded size; setHideHeadEnd(true) then hides the two copies from the
        // indicator.
        pointView.setCount(data.size());
        pointView.setHideHeadEnd(true);
    }

    private void checkNetwork(){
        DataPostDelay.doIfNoCache("checkNetwork",1,()->{
            NetworkUtilsUp.checkNetworkConnect();
        });
    }

    private void autoScroll(){

        timer = new CountDownTimer(FLUSH_PICS_DATA_TIME,FLUSH_PICS_DATA_INTERVAL)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                checkNetwork();
                if(!timerStart )
                    return;
                // The post-increment both checks and re-arms: the first tick after a touch sees 0,
                // skips, and leaves 1 for the next tick.
                if(touchTime++ < 1)
                    return;

                int nextPosi = picViewPager.getCurrentItem() + 1;
                // Past the last page it wraps to 0 without animation; normally onPageSelected has
                // already moved the pager off the end copy.
                nextPosi = nextPosi >= adapter.getCount() ? 0 : nextPosi;
                if(!autoScroll)
                {
                   timerStart = false;
                   return;
                }
                picViewPager.setCurrentItem(nextPosi,nextPosi == 0 ? false : true);
            }

            @Override
            public void onFinish() {
                Logger.error("onFinished ");
                // Restarts a new 30-minute timer when the current one ends, so auto-play keeps
                // running for as long as the view stays attached.
                autoScroll();
            }
        }.start();
    }

    /**
     * Runs on the main thread and replaces the whole page list; the subscription exists only
     * between attach and detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlowPicsLoaded event){
        initData(event.getPics());
    }

    class InnerPicPagerAdapter extends PagerAdapter {

        private List<FlowPic> paths = new ArrayList<>();
        /**
         * One ImageView per position, kept after destroyItem so instantiateItem reuses it, and
         * cleared whenever the data changes.
         */
        private SparseArray<ImageView> mapView = new SparseArray();

        @Override
        public int getCount() {
            return paths.size();
        }

        public void setData(List<FlowPic> path){
            paths.clear();
            paths.addAll(path);
            mapView.clear();
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            ImageView imageView = mapView.get(position);
            if(imageView == null)
            {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mapView.put(position, imageView);
            }

            BitmapUtilsUp.display(imageView,paths.get(position).getResUrl(), R.drawable.default_book3);
            // The listener reads paths at click time, so it uses the list current then, not the
            // one at creation.
            imageView.setOnClickListener((v)->{
                if(paths.size() == 0 || paths.get(position) == null)
                {
                    Logger.error("paths is null ");
                    return;
                }
                Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
                intent.putExtra("url",paths.get(position).getForwordUrl());
                getContext().startActivity(intent);
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its ImageView itself.
            return view == o;
        }
    }
}
