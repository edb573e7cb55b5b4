/*
 * Shows a looping picture carousel by padding the DataHolder list with a copy of the last item in
 * front and the first item behind. When the pager lands on a padding page, it jumps without
 * animation to the real page after autoSkipTime. Pages are PictureView instances built and cached
 * by the inner adapter, which loads each picture on a background task from the disk cache or by
 * path. Auto-advance is driven by TimerEvent ticks counted in time; touches and
 * ScrollPictureAction reset the count, and a touch in progress blocks the advance. A page
 * indicator follows scroll offsets, and the caller's callback hears selections of real pages only.
 */
package com.up366.mobile.vcourse.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.FileUtils;
import com.up366.logic.common.event_bus.BuyCourseSuccess;
import com.up366.logic.common.event_bus.ScrollPictureAction;
import com.up366.logic.common.event_bus.TimerEvent;
import com.up366.logic.vcourse.db.VCourseInfo;
import com.up366.logic.vcourse.logic.VCourseFileUtils;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import com.up366.mobile.common.views.rotationmap.FixedSpeedScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 轮播图
 */
public class FlowViewPager extends FrameLayout {

    /**
     * The padded list: for real items [A,B,C] it holds [C,A,B,C,A], and the two padding entries
     * are the same objects as C and A.
     */
    private List<DataHolder> picDatas = new ArrayList<DataHolder>();
    private ViewPager pager;
    private PageCirclePointView pointView;
    private InnerPicPagerAdapter adapter;
    /**
     * The last selected pager position, an index into the padded list.
     */
    private int position;
    private boolean timerStart = false;
    private boolean autoScroll = true;
    private boolean random = false;
    private PictureView.OnClickListener clickListener;
    private ViewPager.OnPageChangeListener callBack;
    /**
     * Counts ticks since the last touch, scroll action or advance; the advance fires once the
     * count reaches 35.
     */
    private int time = 0;
    private boolean fullHeight = false;
    /**
     * Sets the shared PictureView.onTouchView flag while a finger is down and restarts the tick
     * count on any touch. It returns false so the pager still handles the event.
     */
    private OnTouchListener onTouchlistener = new OnTouchListener() {
		
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				PictureView.onTouchView = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				PictureView.onTouchView = false;
				break;

			default:
				break;
			}
			time = 0;
			return false;
		}
	};
    /**
     * Delay before the silent jump off a padding page. It is kept 10ms above the 500ms scroll
     * duration so the jump waits for the animation to end.
     */
    private int autoSkipTime = 510;
	public FlowViewPager(Context context) {
		this(context, null);
	}

	public FlowViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public FlowViewPager(Context context, AttributeSet attrs, int defStyle) {
		// The superclass gets the application context rather than the context passed in.
		super(Up366Application.getGlobalContext(), attrs, defStyle);
		initFlowViewPager();
	}

    /**
     * Field initializers run before the constructor body calls initFlowViewPager, so context and
     * inflater are ready there even though they are declared below it.
     */
    private Context context = Up366Application.getGlobalContext();
    private LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private void initFlowViewPager() {
		View mRootView = inflater.inflate(R.layout.pic_flow_pager_view, null);
		addView(mRootView);
		pager = (ViewPager) mRootView.findViewById(R.id.pic_flow_pager);
		pointView = (PageCirclePointView) mRootView.findViewById(R.id.pic_flow_circle_point);
        pointView.setHideHeadEnd(true);
        // Sets the scroll animation to 500ms.
        controlViewPagerSpeed(pager,500);
		initPagerView() ;
	}

	private void initData() {
		// The adapter receives only the picture paths, and the indicator gets one dot per padded
		// entry.
		String[] datas = new String[picDatas.size()];
		for (int i = 0; i < picDatas.size(); i++) {
			datas[i] = picDatas.get(i).picPath;
		}
        adapter.setData(datas);
        pointView.setCount(datas.length);
    }

    private void initPagerView() {
        adapter = new InnerPicPagerAdapter(context);
		// Up to 9 pages on each side stay attached, so with 10 or fewer padded pages every built
		// page stays attached.
		pager.setOffscreenPageLimit(9);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(listener);
		pager.setOnTouchListener(onTouchlistener);
    }
	

	public void setPicDatas(List<DataHolder> picDatas) {
		// Order matters here: the caller's list is shuffled before padding, then a new adapter is
		// built and filled, and the timer starts only when autoScroll is set.
		if(random){
			randomList(picDatas);
		}
		this.picDatas = addHeadEnd(picDatas);
        initPagerView();
		initData();
		if(autoScroll){
			timerStart = true;
		}
	}
	/**
	 * 加入头结点
	 * @param picDatas2
	 * @return
	 */
	private List<DataHolder> addHeadEnd(List<DataHolder> picDatas2) {
		// Null lists and lists of 0 or 1 items are returned unpadded, so they never trigger the
		// wraparound jump.
		if(picDatas2 != null && picDatas2.size() > 1){
			List<DataHolder> mAddHeadEnd = new ArrayList<DataHolder>();
			//增加尾部
			mAddHeadEnd.add(picDatas2.get(picDatas2.size()-1));
			mAddHeadEnd.addAll(picDatas2);
			//增加头部
			mAddHeadEnd.add(picDatas2.get(0));
			return mAddHeadEnd;
		}
		return picDatas2;
	}

	private void randomList(List<DataHolder> picDatas) {
		if(picDatas != null && picDatas.size() > 0){
			Random mRandom = new Random();
			int len = picDatas.size();
			// Swaps each index with a random index from the whole list, reordering the caller's
			// list in place.
			for (int i = 0; i < len; i++) {
				int p = mRandom.nextInt(len);
				DataHolder temp = picDatas.get(i);
				picDatas.set(i, picDatas.get(p));
				picDatas.set(p, temp);
			}
		}
		
	}

	public VCourseInfo getCourse(int position) {
		// The position indexes the padded list, so 0 is the copy of the last item.
		return picDatas.get(position).courseInfo;
	}

	public void stopTimer() {
		timerStart = false;
	}

	public void setClickListener(PictureView.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 方法必须写在初始化ViewPager方法之后

	 */
	private void controlViewPagerSpeed(ViewPager mVp,int time) {     
		try {    
			// Replaces the ViewPager's private scroller by reflection with a FixedSpeedScroller of
			// the given duration. If the field can't be set, the stack trace is printed and the
			// pager keeps its own scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");     
			mField.setAccessible(true);    
			FixedSpeedScroller mScroller = new FixedSpeedScroller(context,new AccelerateDecelerateInterpolator());     
			mScroller.setmDuration(time);
			mField.set(mVp, mScroller);  
		} catch (Exception e) {     
			e.printStackTrace();
		}    
	}
	/**
	 * 获取当前页面
	 * @return
	 */
	public DataHolder getCurrentItem() {
		// Falls back to the first item when position is past the end, and to an empty DataHolder
		// when the list is empty.
		return picDatas.size() > position? picDatas.get(position) : (picDatas != null && picDatas.size() > 0 ? picDatas.get(0) : new DataHolder());
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
		int gotoPage = -1;
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The indicator tracks both the page index and the fractional offset, so its dot moves
			// during a drag.
			pointView.setPosition(position);
			pointView.setOffset(positionOffset);
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		
		@Override
		public void onPageSelected(int position) {
			FlowViewPager.this.position = position;
			//处理末尾跳转到开始
			if(FlowViewPager.this.picDatas != null && FlowViewPager.this.picDatas.size() > 0){
				int size = FlowViewPager.this.picDatas.size();
				//重置 gotoPage
				gotoPage = -1;
				// Padding exists only when size is over 3, that is, with at least two real items.
				// With [C,A,B,C,A], landing on 0 jumps to 3 and landing on 4 jumps to 1.
				if(size > 3){
					if(position == 0){
						gotoPage = size - 2;
					}
					if(position == size - 1){
						gotoPage = 1;
					}
				}
				if(gotoPage != -1){
					// The jump is delayed so the scroll animation ends first, and runs with
					// smoothScroll off so no second animation is seen. The callback is skipped for
					// padding pages.
					TaskUtils.postMainTaskDelay(new Task() {
						
						@Override
						public void run() throws Exception {
							pager.setCurrentItem(gotoPage, false);
						}
					}, autoSkipTime);
					return;
				}
			}
			
			if(callBack != null)
				callBack.onPageSelected(position);
		};
	};

	/**
	 * 设置页面切换回调
	 * @param callBack
	 */
	public void setCallBack(ViewPager.OnPageChangeListener callBack) {
		this.callBack = callBack;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		// Turning auto-scroll on here doesn't restart the timer; only setPicDatas does that.
		stopTimer();
	}

	public void gotoPage(int page) {
		pager.setCurrentItem(page, true);
	}

	public void nextPage() {
		// Moves relative to the last selected position, which may be a padding page.
		pager.setCurrentItem(position + 1, true);  ;
	}
	
	public void lastPage() {
		pager.setCurrentItem(position - 1, true);  ;
	}
	
	private int iTime = 0;

	/**
	 * 是否显示分页view
	 * @param isHide
	 */
	public void hideCirclePageView(boolean isHide) {
		pointView.setVisibility(isHide ? View.GONE : View.VISIBLE);
	}

	public void setScrollSpeed(int time) {
		controlViewPagerSpeed(pager, time);
		// Keeps the jump delay 10ms longer than the new scroll duration, e.g. 800 gives 810.
		autoSkipTime = time + 10;
	}

	/**
	 * 初始化Adapter
	 */
	public void initAdapter() {
		Logger.debug("FFFFF - init adapter : begin ...");
        // Builds a new adapter from the current, already padded list without shuffling or padding
        // it again.
        initPagerView();
		initData();
		Logger.debug("FFFFF - init adapter : end ...");
	}
		//初始化view之前调用
	public void setRandom(boolean ran) {
		this.random = ran;
	}

	public void setFullHeight(boolean fullHeight) {
		// Only read when a page view is created, so it must be set before data is loaded.
		this.fullHeight = fullHeight;
	}

	// 更新UI数据
	public void onEventMainThread(BuyCourseSuccess successEntity) {
		VCourseInfo courseEntity = successEntity.getCourseInfo();
		// Padding entries share objects with real items, so one match updates every page showing
		// that course.
		for(DataHolder holder : picDatas){
			if(holder.courseInfo.getUclassId().equals(courseEntity.getUclassId())){
				holder.courseInfo = courseEntity;
			}
		}
	}

	public void onEventMainThread(ScrollPictureAction data) {
        time = 0;
    }

	public void onEventMainThread(TimerEvent timeEntity) {
		if (timerStart) {
			// The next index wraps to 0 past the end of the padded list, and a wrap to 0 is shown
			// without animation.
			iTime = FlowViewPager.this.position + 1;
			if (iTime >= FlowViewPager.this.picDatas.size()) {
				iTime = 0;
			}
			// The count is compared before it is incremented, so the advance fires on the 36th
			// tick after a reset. With autoScroll off, that tick stops the timer instead.
			if (time++ >= 35) {
				time = 0;
				if (!autoScroll) {
					timerStart = false;
				} else {
					if (!PictureView.onTouchView) {
						pager.setCurrentItem(iTime,iTime != 0);
					}
				}
			}
		}
	}

	/**
	 * Page data is either an id with a path, or a course whose picture path comes from
	 * VCourseFileUtils.getAttachUrl with 1. The adapter reads only picPath.
	 */
	public class DataHolder {
		public DataHolder(int id,String url){
			this.id = id;
			this.picPath = url;
		}
		public int id;
		public String url;
		public String picPath;
		public String no;
		public DataHolder(VCourseInfo info) {
			this.courseInfo = info;
			picPath = VCourseFileUtils.getAttachUrl(info, 1);
		}
        public DataHolder() {
        }
        public VCourseInfo courseInfo;
	}
	
	/**
	 * 内部Adapter
	 */
	private class InnerPicPagerAdapter extends PagerAdapter {

		private String[] paths = new String[0];
        /**
         * map holds soft references to every built page by position, so pages can be reused until
         * memory pressure clears them. mapView holds the pages currently in the container, so
         * destroyItem can remove and unregister them.
         */
        private SparseArray<SoftReference<View>> map = new SparseArray<SoftReference<View>>();
        private SparseArray<View> mapView = new SparseArray<>();
        private Context context;

        public InnerPicPagerAdapter(Context context) {
            super();
            this.context = context;
        }

		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void setData(String[] paths) {
			this.paths = paths;
            // Clearing the cache forces pages to be rebuilt for the new paths.
            map.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            // Each destroyed page is also taken off the event bus, matching the register in
            // instantiateItem.
            container.removeView(mapView.get(position));
            EventBusUtils.unregister(mapView.get(position));
            mapView.remove(position);
		}

		@Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds the first and last pages, the two padding positions, whenever any page is
            // requested, so a wraparound jump finds them ready.
            initPageView(0);
            initPageView(paths.length - 1);
            initPageView(position);
            PictureView pageView = (PictureView) map.get(position).get();
            EventBusUtils.register(pageView);

            mapView.put(position,pageView);

            container.addView(pageView);
            return pageView;
        }

        private void initPageView(final int position) {
            // A page is rebuilt only when it is not cached or its soft reference has been cleared.
            if (map.get(position) == null || map.get(position).get() == null) {
                final PictureView view = new PictureView(context);
                view.setClickListener(clickListener);
                view.setFullHeight(fullHeight);
                TaskUtils.postGlobleTask(new Task() {

                    @Override
                    public void run() throws Exception {
                        // Uses the disk-cached file when it is a valid picture. Otherwise it
                        // deletes the file, starts a load of the path and hands the path itself to
                        // the view.
                        File file = BitmapMgr.getBitmapFileFromDiskCache(paths[position]);
                        if(file != null && BitmapUtil.isPicture(file)) {
                            view.setPicture(file.getAbsolutePath());
                        }else{
                            FileUtils.deleteFile(file);
                            BitmapMgr.loadImage(paths[position]);
                            view.setPicture(paths[position]);
                        }
                    }
                });
                // The page is cached before the background task finishes, so the view exists at
                // once and its picture fills in later.
                map.put(position, new SoftReference<View>(view));
            }
        }
		
	}
	
	
}
