/*
 * Stacks four children (a header group, a frame holding a WebView, a thin control bar and a
 * ViewPager) and lets the user resize them by dragging vertically through a ViewDragHelper.
 * onMeasure picks up the children by index and reads sizes from resources, then initViewState
 * turns the aspect ratio and the t_b split into LayoutParams heights. Touches go through
 * onInterceptTouchEvent and onTouchEvent to mDragger, whose callback clamps positions and calls
 * one of the changeLayout variants to move the neighbours live; computeScroll does the same while
 * a settle runs. When a drag goes idle, countLayout writes the positions back into LayoutParams,
 * and header alpha is pushed to the activity callback.
 */
package com.up366.ismart.homework.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.up366.common.log.Logger;
import com.up366.ismart.R;
import com.up366.ismart.homework.ui.exercise.callback.ISplitCallActivityBack;
import com.up366.ismart.homework.ui.exercise.viewpager.adapter.VideoHelper;

public class SplitView extends LinearLayout{
    private static final String TAG = "SplitView";
    ViewGroup vHead;
    FrameLayout vTop;
    WebView vWebTop;
    View vCenter;
    ViewPager vBottom;
    /**
     * Default only; onMeasure replaces it with the hw_detail_split_center_height dimension.
     */
    int vCenterHeight = 10;
    /**
     * Recomputed as vTop width divided by w_h, e.g. 1080 px wide at 16/9 gives 607.
     */
    int vHeadHeight = 320;
    int vHeadMinHeight = 80;
    /**
     * Set by initViewState and by releasing vTop; countLayout uses it to pick the expanded or
     * collapsed header height.
     */
    int vState = 1;// 0 小屏 1 大屏
    float videoPercent;// 0 小屏 1 大屏
    float videoAlphaPercent;// 0 全透明 1 不透明
    /**
     * Video width-to-height ratio; setVideoWH changes it and recomputes vHeadHeight.
     */
    float w_h = 16.0f / 9;
    float vtH;
    float vbH;
    /**
     * Header child indices: onMeasure overwrites mi with vHead's last index, while li stays 9, so
     * changeLayout_vTop needs vHead to have at least ten children.
     */
    int mi = 8;
    int li = 9;
    /**
     * Flipped by lock(); while true vTop is neither captured nor snapped on release.
     */
    boolean lock = false;
    /**
     * 控制速度的变量~~~
     */
    private static final float speed = 10;
    /**
     * 视频下有无滑动视图
     */
    private boolean hasChoice = true;
    /**
     * Lets onLayout reapply initViewState exactly once.
     */
    private boolean firstLayout = true;
    private Rect r = new Rect();
    /**
     * 滑动时，activity中透明度变化
     */
    private ISplitCallActivityBack callActivityBack;
    /**
     * Passed to setTitleAlpha so the activity knows which page the alpha belongs to.
     */
    private int position;
    /**
     * Set on ACTION_DOWN by initDragView and again on capture; it decides which re-layout runs
     * while clamping, settling and going idle.
     */
    View dragView;
    private VideoHelper videoHelper;
    /**
     * 是否有视频
     */
    private boolean hasVideo = true;
    /**
     * 是否第一次进入时显示视频
     */
    private boolean showVideo = true;
    /**
     * 控制层和视频页的比例
     */
    private float t_b = 1.5f;
    /**
     * 是否初始化过
     */
    private boolean hasInit = false;
    /**
     * 拖动帮助类
     * 1.0 表示touchSlop为原始值
     */
    private ViewDragHelper mDragger = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

        /**  tryCaptureView
         如果该方法返回True，则开始拖动
         @param child 触摸到的View
         @param pointerId 触摸的手指（pointerId）
         @return 是否捕获该View
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Recorded even when capture is refused, so later callbacks use the last touched
            // child.
            dragView = child;
            // 中间控制栏在有滑动视图时可拖动
            if(hasChoice && child == vCenter){
                return true;
            }
            // 视频部分只有在有视频且未锁定时才有隐藏和拖动效果
            if(hasVideo && !lock && child == vTop && (vState == 1 || vWebTop.getScrollY() == 0)) {
                return true;
            }
            if(hasChoice && child == vBottom){
                int ci = vBottom.getCurrentItem();
                // Pages are looked up by a view id equal to the current index; a page must carry
                // that id and be a WebView for the pager to be draggable.
                WebView webView = (WebView) vBottom.findViewById(ci);
                if(webView != null && webView.getScrollY() == 0) {
                    return true;
                }
            }
            return false;
        }
        /**
         * 水平方向不可拖动
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx){
            // Horizontal position is pinned to 0, so drags are vertical only.
            return 0;
        }
        /**
         * 垂直拖动刷新前调用，限制拖动的上下边界
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy){
            // changeLayout re-lays vTop and vBottom around the bar's current top before the new
            // top is applied; the bar may not rise above the header.
            if(dragView == vCenter){
                changeLayout();
                if(top < vHead.getBottom()) {
                    return vHead.getBottom();
                }
            }
            if(dragView == vTop){
                changeLayout_vTop();
                // While expanded with a wide video, pulling vTop down by more than the view width
                // past the minimum header switches to full screen, e.g. width 1080 and minimum 80
                // trigger above 1160.
                if(!lock && vState == 1 && w_h > 1.0f){
                    if(top - vHeadMinHeight > getWidth()){
                        videoHelper.switchFullScreenState();
                    }
                }
                if(top < vHeadMinHeight)
                    return vHeadMinHeight;
            }
            if(dragView == vBottom){
                changeLayout_vBottom();
                if(top > getHeight())
                    top = getHeight();
                // The pager top stays between header bottom plus bar height and the view height.
                if(top < vCenterHeight + vHead.getBottom()) {
                    top = vCenterHeight + vHead.getBottom();
                }
            }
            return top;
        }
        /**
         * 当拖动状态改变，比如idle，dragging，调用此方法
         */
        @Override
        public void onViewDragStateChanged(int state) {
            Log.d(TAG, "onViewDragStateChanged - " + state);
            // On idle, the matching re-layout runs once more and countLayout stores the result in
            // LayoutParams.
            if(state == ViewDragHelper.STATE_IDLE) {
                if(dragView == vCenter){
                    changeLayout();
                    countLayout();
                } else if(dragView == vTop){
                    changeLayout_vTop();
                    countLayout();
                } else if(dragView == vBottom){
                    changeLayout_vBottom();
                    countLayout();
                }
            }
        }
        /**
         * 手指释放时，调用此方法
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A bar fling lands at top + yvel/speed, clamped between header bottom and the view
            // bottom; a release at 100 px/s or less leaves the bar where it was dropped.
            if (releasedChild == vCenter && Math.abs(yvel) > 100) {
                float yPosition = vCenter.getTop() + yvel / SplitView.speed;
                float h = getHeight();
                float vCenterHeight = vCenter.getHeight();
                if (yPosition + vCenterHeight > h) { // 底部
                    yPosition = h - vCenterHeight;
                }
                if (yPosition < vHead.getBottom()) { // 顶部
                    yPosition = vHead.getBottom();
                }
                mDragger.settleCapturedViewAt(0, (int) yPosition);
                postInvalidate();
            } else if (!lock && releasedChild == vTop) {
                // vTop snaps by position, e.g. with vHeadHeight 600 a top of 350 (over 300)
                // expands and 250 collapses; a fling faster than 200 px/s overrides this by
                // direction.
                int videoHeight = vHeadHeight;
                int yPosition = vHeadMinHeight;
                vState = 0;
                if (vTop.getTop() > videoHeight / 2) {
                    yPosition = videoHeight;
                    vState = 1;
                }
                if(Math.abs(yvel) > 200){
                    yPosition = yvel > 0 ? videoHeight : vHeadMinHeight;
                    vState = yvel > 0 ? 1 : 0;
                }
                mDragger.settleCapturedViewAt(0, yPosition);
                postInvalidate();
            } else if(releasedChild == vBottom && Math.abs(yvel) > 100){
                // A pager fling is clamped between header bottom plus bar height and the view
                // height.
                float yPosition = vBottom.getTop() + yvel / SplitView.speed;
                float h = getHeight();
                float vCenterHeight = vCenter.getHeight();
                if (yPosition < vHead.getBottom() + vCenterHeight) { // 顶部
                    yPosition = vCenterHeight + vHead.getBottom();
                }
                if(yPosition > h) {
                    yPosition = h;
                }
                mDragger.settleCapturedViewAt(0, (int)yPosition);
                postInvalidate();
            }
        }
        /**
         * 获取垂直方向拖动范围
         */
        @Override
        public int getViewVerticalDragRange(View child) {
            // vTop gets the full height as range and every other child gets the parent height
            // minus its own; a nonzero range lets the helper treat vertical movement as a drag.
            return child == vTop ? getMeasuredHeight() :
                    (child == vCenter ? getMeasuredHeight() - child.getMeasuredHeight() :
                            (child == vBottom ? getMeasuredHeight() - child.getMeasuredHeight() : getMeasuredHeight() - child.getMeasuredHeight()));
        }
    });
    /**
     * 刷新各个Layout的高度
     */
    public void countLayout() {
        // Converts live positions into LayoutParams so the next layout pass keeps them: vTop spans
        // from the header height (chosen by vState) to the bar top, floored at 1, and the pager
        // fills below the bar. E.g. height 1800, bar 900–930, expanded header 600: vTop 300, pager
        // 870.
        int h = getHeight();
        ViewGroup.LayoutParams lhp = vHead.getLayoutParams();
        ViewGroup.LayoutParams ltp = vTop.getLayoutParams();
        //这里不改变center的高度
        ViewGroup.LayoutParams lcp = vCenter.getLayoutParams();
        ViewGroup.LayoutParams lbp = vBottom.getLayoutParams();
        if(vState == 0){// 小屏
            lhp.height = vHeadMinHeight;
            ltp.height = vCenter.getTop() - vHeadMinHeight;
            ltp.height = ltp.height < 1 ? 1 : ltp.height;
            videoAlphaPercent = 0.0f;
        } else {// 大屏
            lhp.height = vHeadHeight;
            ltp.height = vCenter.getTop() - vHeadHeight;
            ltp.height = ltp.height < 1 ? 1 : ltp.height;
            videoAlphaPercent = 1.0f;
        }
        changeHeadAlpha((int)(videoAlphaPercent * 255));
        lbp.height = getHeight() - vCenter.getBottom();
        requestLayout();
    }

    /**
     * 根据各个layout的高度，合理调整其相互间的关系
     */
    private void changeLayout(){
        // vTop fills between header and bar, its WebView is stretched to match, and the pager
        // fills from the bar to the bottom.
        int w = getWidth();
        int h = getHeight();
        //顶部视频布局的调整
        //中间的控制栏怎么改变都不会影响下方那个控制布局的尺寸
        vTop.layout(0, vHead.getBottom(), w, vCenter.getTop());
        vWebTop.layout(0, 0, w, vTop.getHeight());
        vBottom.layout(0, vCenter.getBottom(), w, h);
        //下面问题回答部分,总数
        int cc = vBottom.getChildCount();
        ViewPager vp = vBottom;
        // Read after vBottom.layout, so each page is stretched to the pager's new height.
        int bh = vp.getHeight();
        //下面回答部分的所有布局都是高度占满
        for (int i = 0; i < cc; i++) {
            View v = vp.getChildAt(i);
            v.layout(v.getLeft(), 0, v.getRight(), bh);
        }
    }
    private void changeLayout_vTop(){
        int w = getWidth();
        int h = getHeight();
        // The header height follows vTop's top. The alpha fraction runs from the minimum to the
        // full header, e.g. minimum 80, full 600, top 340 gives 0.5 and alpha 127.
        if(vTop.getTop() > vHeadMinHeight){
            videoPercent = vTop.getTop() * 1.0f / vHeadHeight;
            videoAlphaPercent = (vTop.getTop() - vHeadMinHeight) * 1.0f / (vHeadHeight - vHeadMinHeight);
            vHead.layout(0, 0, w, vTop.getTop());// 采用这种layout只需修改高，宽可以不修改
            vHead.getChildAt(mi).layout(0, 0, w, vTop.getTop());
            vHead.getChildAt(li).layout(0, 0, w, vTop.getTop());
            vTop.layout(0, vTop.getTop(), w, vCenter.getTop());
            vWebTop.layout(0, 0, w, vTop.getHeight());
            // Once vTop's top passes the bar, the bar and pager are pushed down with it.
            if(vCenter.getTop() < vTop.getTop()){
                int vcb = vTop.getTop() + vCenterHeight;
                vCenter.layout(0, vTop.getTop(), w, vcb);//只改变了一个高,宽总是不变的
                vBottom.layout(0, vcb, w, h);
            }
        } else {
            videoPercent = 0;
            videoAlphaPercent = 0;
        }
        // The fraction exceeds 1 when vTop is pulled below the full header height, so alpha is
        // capped at 255.
        if(videoAlphaPercent > 1){
            changeHeadAlpha(255);
        } else {
            changeHeadAlpha((int)(videoAlphaPercent * 255));
        }
    }
    private void changeLayout_vBottom(){
        int w = getWidth();
        int h = getHeight();
        // Dragging the pager moves the bar to sit directly above it, and vTop fills from the
        // header down to the bar.
        int bt = vBottom.getTop();
        vBottom.layout(0, bt, w, h);
        vTop.layout(0, vHead.getBottom(), w, bt - vCenter.getHeight());
        vWebTop.layout(0, 0, w, vTop.getHeight());
        vCenter.layout(0, bt - vCenter.getHeight(), w, bt);
        //问题部分
        int cc = vBottom.getChildCount();
        ViewPager vp = vBottom;
        int bh = vp.getHeight();
        for (int i = 0; i < cc; i++) {
            View v = vp.getChildAt(i);
            v.layout(v.getLeft(), 0, v.getRight(), bh);
        }
    }

    /**
     * 拖动帮助类移动View（如settleCapturedViewAt）期间被触发
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling stays true while a settle animates; each frame re-lays the neighbours
        // and posts another frame. When it ends, the idle callback persists the layout.
        if(mDragger.continueSettling(true)){
            if(dragView == vTop){
                changeLayout_vTop();
            } else if(dragView == vCenter){
                changeLayout();
            } else if(dragView == vBottom){
                changeLayout_vBottom();
            }
            postInvalidate();
        }
    }
    public SplitView(Context context){
        this(context, null);
    }
    public SplitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SplitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Three children count as full screen; the casts below assume four children.
        if(isFullScreen()){
            return;
        }
        // Children are taken by fixed order: header group, FrameLayout whose first child is the
        // WebView, bar, ViewPager.
        vHead = (ViewGroup)getChildAt(0);
        vTop = (FrameLayout)getChildAt(1);
        vWebTop = (WebView) vTop.getChildAt(0);
        vCenter = getChildAt(2);
        vBottom = (ViewPager) getChildAt(3);
        mi = vHead.getChildCount() - 1;
        if(isInEditMode()){
            return;
        }
        vHead.getChildAt(mi).setVisibility(View.VISIBLE);
        vtH = vTop.getMeasuredHeight();
        vbH = vBottom.getMeasuredHeight();
        vCenterHeight = (int)getResources().getDimension(R.dimen.hw_detail_split_center_height);
        vHeadHeight = (int)(vTop.getMeasuredWidth() / w_h);
        vHeadMinHeight = (int)getResources().getDimension(R.dimen.title_height_bg);
        // Calls to initViewState made before the first measure only store values; this applies
        // them once sizes are known.
        if(!hasInit){
            hasInit = true;
            initViewState(hasVideo, showVideo, hasChoice, t_b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(isFullScreen()){
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // Reapplies the stored configuration after the first layout pass.
        if(firstLayout && !isInEditMode()){
            firstLayout = false;
            initViewState(hasVideo, showVideo, hasChoice, t_b);
        }
    }

    /**
     * 拦截touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(isFullScreen()){
            return false;
        }
        // On ACTION_DOWN, dragView becomes the last of vTop, vCenter and vBottom under the finger;
        // if none is under it, the previous value stays.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initDragView(vTop, event);
            initDragView(vCenter, event);
            initDragView(vBottom, event);
        }
        // Direction is judged against the oldest historical Y. For vTop, a downward move is
        // intercepted only at the WebView's top and an upward one only while expanded; the pager
        // is never intercepted mid-move, so page swipes and scrolling pass through.
        if(event.getHistorySize() > 0){
            if(!lock && dragView == vTop) {
                if(event.getY() > event.getHistoricalY(0)){
                    if(vWebTop.getScrollY() == 0) {
                        return mDragger.shouldInterceptTouchEvent(event);
                    } else {
                        return false;
                    }
                } else if(event.getY() < event.getHistoricalY(0)){
                    if(vTop.getTop() > vHeadMinHeight) {
                        return mDragger.shouldInterceptTouchEvent(event);
                    } else {
                        return false;
                    }
                } else if(event.getY() == event.getHistoricalY(0)) {
                    return false;
                }
            } else if(dragView == vBottom) {
                return false;
            } else if(dragView == vCenter) {
                return mDragger.shouldInterceptTouchEvent(event);
            }
        }
        return mDragger.shouldInterceptTouchEvent(event);
    }

    private void initDragView(View v, MotionEvent e){
        if(mDragger.isViewUnder(v, (int) e.getX(), (int) e.getY())) {
            dragView = v;
        }
    }

    /**
     * 把touch事件交给拖动帮助类处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isFullScreen()){
            return false;
        }
        // A touch landing on the header with no active pointer is redirected to vTop and captured,
        // so pulling the header moves the video area.
        if(dragView == vHead) {
            if (mDragger.getActivePointerId() == -1) {
                dragView = vTop;
                mDragger.captureChildView(dragView, 0);
            }
        }
        // Exceptions from the helper are logged, and the event is still reported as consumed.
        try {
            mDragger.processTouchEvent(event);
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }
        return true;
    }

    /**
     * 根据是否有视频、是否展示视频、是否有中间控制块初始化各部分高度
     */
    public void initViewState(boolean hasVideo, boolean showVideo, boolean hasChoice, float t_b_) {
        // Values are stored even before the first measure, which applies them later.
        this.hasVideo = hasVideo;
        this.showVideo = showVideo;
        this.hasChoice = hasChoice;
        t_b = t_b_;
        if(!hasInit){
            return;
        }
        lock = false;
        ViewGroup.LayoutParams lhp = vHead.getLayoutParams();
        // Header child vi gets the video height and child pi gets four fifths of the width.
        ViewGroup.LayoutParams lvp = vHead.getChildAt(vi).getLayoutParams();
        ViewGroup.LayoutParams lpp = vHead.getChildAt(pi).getLayoutParams();
        ViewGroup.LayoutParams ltp = vTop.getLayoutParams();
        ViewGroup.LayoutParams lcp = vCenter.getLayoutParams();
        ViewGroup.LayoutParams lbp = vBottom.getLayoutParams();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        lvp.height = vHeadHeight;
        lpp.height = (int)(w / 5.0f * 4.0f);
        if(hasVideo && showVideo) {// 有视频并且展示视频
            vState = 1;
            videoPercent = 1;
            videoAlphaPercent = 1;
            lhp.height = vHeadHeight;
            int h_r = h - vHeadHeight;// top center bottom 的高
            if(hasChoice){// 有中间控制块
                h_r -= vCenterHeight;
                // vTop gets t_b/(1+t_b) of the remaining height, e.g. height 1800, header 600, bar
                // 30: remaining 1170, and t_b 1.5 gives 702 for vTop and 468 for the pager.
                ltp.height = (int) (h_r * (1 - 1 / (1 + t_b_)));
                lcp.height = vCenterHeight;
                lbp.height = h_r - ltp.height;
            } else {// 无中间控制块
                // Without the bar, vTop takes all the remaining height and the bar and pager get
                // zero.
                ltp.height = h_r;
                lcp.height = 0;
                lbp.height = 0;
            }
        } else {
            vState = 0;
            videoPercent = 0;
            videoAlphaPercent = 0;
            // Collapsed start: same split, but below the minimum header height.
            lhp.height = vHeadMinHeight;
            int h_r = h - vHeadMinHeight;// top center bottom 的高
            if(hasChoice){// 有中间控制块
                h_r -= vCenterHeight;
                ltp.height = (int) (h_r * (1 - 1 / (1 + t_b_)));
                lcp.height = vCenterHeight;
                lbp.height = h_r - ltp.height;
            } else {// 无中间控制块
                ltp.height = h_r;
                lcp.height = 0;
                lbp.height = 0;
            }
        }
        changeHeadAlpha((int)(videoAlphaPercent * 255));

        //分别得到各个布局，必须再调用一遍，用视图重新布置位置和尺寸大小，不然计算之后的尺寸
        //不生效
        vHead.requestLayout();
        vTop.requestLayout();
        vCenter.requestLayout();
        vBottom.requestLayout();
        //外层布局也要调用一遍
        requestLayout();
    }

    /**
     * 变化head的透明度
     */
    private void changeHeadAlpha(int alpha){
        // Zero is raised to 1, so the overlay alpha never reaches a full 255.
        if(alpha == 0)
            alpha = 1;
        // 255 - alpha goes into the colour's top byte, so the header overlay becomes opaque as the
        // video collapses. callActivityBack must be set before the first measure because this
        // calls it.
        vHead.getChildAt(mi).setBackgroundColor((255-alpha << 24) | 0x46587c);
        callActivityBack.setTitleAlpha(false, position, 255-alpha);
    }

    public void setCallActivityBack(ISplitCallActivityBack callActivityBack) {
        this.callActivityBack = callActivityBack;
    }

    public float getAlphaPercent(){
        return videoAlphaPercent;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 切换下方问题页
     */
    public void setSmallPagerPosition(int smallPos) {
        if(vBottom != null)
            vBottom.setCurrentItem(smallPos);
    }

    public void setVideoWH(float videoWH){
        this.w_h = videoWH;
        if(vTop != null){
            // Only after onMeasure has found vTop; earlier calls just store the ratio for the next
            // measure.
            vHeadHeight = (int)(vTop.getMeasuredWidth() / w_h);
            countVideoLayout();
        }
    }

    /**
     * 按比例把中间控制栏滑动到对应位置
     * @param ratio 位置比例
     */
    public void setSplitViewRatio(float ratio){
        // Ratio 0 puts the bar top at vCenterHeight and 1 at the full height, e.g. height 1800,
        // bar 30, 0.5 gives 915. dragView is set so computeScroll runs changeLayout.
        int height = (int) ((getHeight() - vCenterHeight) * ratio) + vCenterHeight;
        dragView = vCenter;
        mDragger.smoothSlideViewTo(vCenter, 0, height);
        postInvalidate();
    }

    private void countVideoLayout(){
        if(isFullScreen()){
            return;
        }
        int w = getWidth();
        // Same header child sizing as initViewState, then countLayout keeps the current bar
        // position.
        ViewGroup.LayoutParams lvp = vHead.getChildAt(vi).getLayoutParams();
        ViewGroup.LayoutParams lpp = vHead.getChildAt(pi).getLayoutParams();
        lvp.height = vHeadHeight;
        lpp.height = (int)(w / 5.0f * 4.0f);
        countLayout();
    }

    public void lock(){
        this.lock = !lock;
    }
    public boolean isLock(){
        return lock;
    }
    public boolean isFullScreen(){
        // Full-screen mode is detected only by the child count.
        return getChildCount() == 3;
    }
    public boolean isExtendVideo(){
        return vState == 1;
    }

    public void setVideoHelper(VideoHelper videoHelper) {
        this.videoHelper = videoHelper;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
    /** view索引 */
    int vi = 0;
    /**
     * Header child indices used by initViewState and countVideoLayout.
     */
    int pi = 1;
}
