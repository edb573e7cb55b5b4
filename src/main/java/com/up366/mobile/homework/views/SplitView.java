/*
 * A vertical container that stacks a head area, a top panel holding a WebView, a thin draggable
 * divider and a ViewPager of pages, and lets the user resize them by dragging the divider, the top
 * panel or the pager. Child geometry lives in four shared Rects: drag callbacks, settle frames and
 * idle handling update them through the changeLayout variants, and doLayoutChilds places the
 * children from them. onMeasure binds the children by index and derives the sizes. initViewState
 * then seeds the rects from the video and choice flags and the top-to-bottom ratio.
 * onInterceptTouchEvent picks the touched view and decides whether to intercept, and onTouchEvent
 * feeds every event to the ViewDragHelper.
 */
package com.up366.mobile.homework.views;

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
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.common.utils.DPUtils;
import com.up366.mobile.R;
import com.up366.mobile.homework.exercise.callback.ISplitCallActivityBack;
import com.up366.mobile.vcourse.views.SubjectView;

public class SplitView extends LinearLayout {

    private static final String TAG = "SplitView";
    /**
     * Divides fling velocity into extra travel on release; a yvel of 1000 px/s adds 100 px to the
     * target position.
     */
    private static final float speed = 10;
    /**
     * These three sizes are defaults only; onMeasure overwrites them from resources and from the
     * video aspect ratio.
     */
    int vCenterHeight = 10;
    int vHeadHeight = 320;
    int vHeadMinHeight = 80;
    /**
     * 1 means the head is expanded to vHeadHeight and 0 means collapsed to vHeadMinHeight;
     * countLayout and isExtendVideo read it.
     */
    int vState = 1;
    /**
     * Video width over height; vHeadHeight = top width / w_h, so 1080 px wide at 16/9 gives 607
     * px.
     */
    float w_h = 16f / 9;
    ViewGroup vHead;
    FrameLayout vTop;
    WebView vWebTop;
    View vCenter;
    ViewPager vBottom;
    TextView subPage;

    /**
     * Indexes into vHead's children: vi gets the video height, pi gets 4/5 of the width, and mi is
     * reset in onMeasure to the last child.
     */
    int vi = 0;
    int pi = 1;
    int mi = 8;
    int li = 9;

    float vtH, vbH;
    float videoPercent;
    float videoAlphaPercent;
    /**
     * While set, vTop can't be captured or snapped and upward or downward drags on it are not
     * intercepted; lock() toggles it.
     */
    boolean lock = false;
    private boolean hasVideo = true;
    private boolean hasChoice = true;
    private boolean showVideo = true;
    /**
     * Top-to-bottom split ratio: the top pane gets h_r * t_b / (t_b + 1) of the space left, so 1.5
     * gives it 60%.
     */
    private float t_b = 1.5f;
    /**
     * Set on the first measure; until then initViewState only stores its flags, because the rects
     * need measured sizes.
     */
    private boolean hasInit = false;
    private boolean firstLayout = true;
    int curPage;
    int pageCount;

    /**
     * The view under the last ACTION_DOWN or the one being slid; it decides which changeLayout
     * variant runs in clamping, settling and idle handling.
     */
    View dragView;

    /**
     * Single source of child positions; null until initViewState runs after the first measure.
     */
    Rect rectHead;
    Rect rectTop;
    Rect rectBottom;
    Rect rectCenter;

    private ISplitCallActivityBack callActivityBack;

    private Rect r = new Rect();
    private int position;

    /**
     * Width in px of the edge zone that judgeCanScrollEdge uses on the first and last pager pages.
     */
    private float EDGE_SIZE = DPUtils.dp2px(20);

    private ViewDragHelper mDragger = ViewDragHelper.create(this,
            1.0f, new ViewDragHelper.Callback() {

                @Override
                public boolean tryCaptureView(View child, int pointerId) {

                    // Without video the head can never be captured.
                    if(!hasVideo && child == vHead)
                        return false;

                    // Recorded before the checks, so dragView changes even when capture is
                    // refused; onTouchEvent relies on this for vHead.
                    dragView = child;

                    if (hasChoice && child == vCenter) {
                        return true;
                    } else if(hasVideo && !lock && child == vTop){
                        // The top panel is taken when the head is expanded or its WebView is
                        // scrolled to the top, so a drag doesn't compete with the page's own
                        // scrolling.
                        if(vState == 1 || vWebTop.getScrollY() == 0){
                            return true;
                        }

                    } else if (hasChoice && child == vBottom) {
                        final int ci = vBottom.getCurrentItem();
                        // The lookup expects the current page's view id to equal its adapter
                        // position; capture happens only when that page is at scroll 0.
                        final WebView child1 = (WebView) vBottom.findViewById(ci);
                        if (child1 != null && child1.getScrollY() == 0) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public int clampViewPositionHorizontal
                        (View child, int left, int dx) {
                    // Pinning left to 0 allows vertical movement only.
                    return 0;
                }

                @Override
                public int clampViewPositionVertical
                        (View child, int top, int dy) {
                    // Rects are taken from the divider's current position before relayout, so the
                    // panes follow one step behind; the divider can't rise above the head.
                    if (dragView == vCenter) {
                        changeLayout();
                        doLayoutChilds();
                        if (top < vHead.getBottom()) {
                            top = vHead.getBottom();
                        }
                        return top;

                    }
                    if (dragView == vTop) {

                        changeLayout_vTop();
                        doLayoutChilds();

                        // Only an upper bound is applied here; below vHeadMinHeight the top panel
                        // can move freely.
                        if(top < vHeadMinHeight){
                            top = vHeadMinHeight;
                            return top;
                        }

                    }
                    if (dragView == vBottom) {
                        changeLayout_vBottom();
                        doLayoutChilds();
                        if (top > getHeight()) {
                            top = getHeight();
                        }

                        // The pager's top stays between the head bottom plus the divider height
                        // and the bottom of this view.
                        if(top < vCenterHeight + vHead.getBottom()){
                            top = vCenterHeight + vHead.getBottom();
                        }

                    }
                    return top;
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    Log.d(TAG, "onViewDragStateChanged - " + state);
                    // When motion stops the rects are finalized, then a divider lying within twice
                    // its height of the bottom is slid back up; with h 1000 and vCenterHeight 10,
                    // a top of 990 goes to 980.
                    if (state == ViewDragHelper.STATE_IDLE) {
                        if (dragView == vCenter) {
                            changeLayout();
                            countLayout();
                        } else if (dragView == vTop) {
                            changeLayout_vTop();
                            countLayout();
                        } else if (dragView == vBottom) {
                            changeLayout_vBottom();
                            countLayout();
                        }

                        float h = getHeight();
                        float yPosition = rectCenter.top;
                        if (yPosition + vCenterHeight * 2 > h) {
                            yPosition = h - vCenterHeight * 2;
                            dragView = vCenter;
                            mDragger.smoothSlideViewTo(vCenter, 0, (int) yPosition);
                            SplitView.this.postInvalidate();
                        }
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel,
                                           float yvel) {
                    if (releasedChild == vCenter) {
                        // Projected stop point clamped to between the head bottom and h minus two
                        // divider heights; top 500 with yvel -2000 settles at 300.
                        float yPosition = vCenter.getTop() + yvel / speed;
                        float h = getHeight();
                        if (yPosition + vCenterHeight * 2 > h) {
                            yPosition = h - vCenterHeight * 2;
                        }

                        if (yPosition < vHead.getBottom()) {
                            yPosition = vHead.getBottom();
                        }

                        mDragger.settleCapturedViewAt(0, (int) yPosition);
                        SplitView.this.postInvalidate();

                    } else if(!lock && releasedChild == vTop){

                        // Snaps the top panel to expanded or collapsed: with vHeadHeight 600, a
                        // top of 350 exceeds 300 and expands; a fling faster than 200 px/s
                        // overrides this by direction.
                        final int yPosition1 = vHeadHeight;
                        final int yPosition2 = vHeadMinHeight;

                        int yPosition = yPosition2;
                        vState = 0;
                        if(vTop.getTop() > yPosition1 / 2){
                            yPosition = yPosition1;
                            vState = 1;
                        }
                        if(Math.abs(yvel) > 200){
                            yPosition = yvel > 0 ? yPosition1: yPosition2;
                            vState = yvel > 0 ? 1: 0;
                        }
                        mDragger.settleCapturedViewAt(0, yPosition);
                        SplitView.this.postInvalidate();

                    }  else if (releasedChild == vBottom &&
                            Math.abs(yvel) > 100) {
                        float yPosition = vBottom.getTop() + yvel / speed;
                        float h = getHeight();
                        // Shadows the field with the divider's actual height for this clamp.
                        float vCenterHeight = vCenter.getHeight();
                        if (yPosition < vHead.getBottom() + vCenterHeight) {
                            yPosition = vHead.getBottom() + vCenterHeight;
                        }
                        if (yPosition > h) {
                            yPosition = h;
                        }
                        mDragger.settleCapturedViewAt(0, (int) yPosition);
                        SplitView.this.postInvalidate();

                    }

                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    // A non-zero range lets ViewDragHelper treat these children as vertically
                    // draggable.
                    if (child == vTop) {
                        return getMeasuredHeight();
                    } else if (child == vCenter) {
                        return getMeasuredHeight() - vCenterHeight;
                    } else if (child == vBottom) {
                        return (getMeasuredHeight()
                                - child.getMeasuredHeight());
                    }
                    return getMeasuredHeight() - child.getMeasuredHeight();
                }

            });

    public SplitView(Context ctx, AttributeSet attrs, int defTheme) {
        super(ctx, attrs, defTheme);
    }

    public SplitView(Context ctx) {
        this(ctx, null);
    }

    public SplitView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    /**
     * Snaps the head rect to vState, puts the top pane under it, splits top and bottom at the
     * divider's middle when there is a choice pane, then requestLayout leads to onLayout and
     * doLayoutChilds.
     */
    public void countLayout() {
        int winHeight = getHeight();
        if (vState == 0) {
            rectHead.bottom = rectHead.top + vHeadMinHeight;
            videoAlphaPercent = 0f;
        } else {
            rectHead.bottom = rectHead.top + vHeadHeight;
            videoAlphaPercent = 1f;
        }

        rectTop.top = rectHead.bottom;

        if (hasChoice) {
            rectTop.bottom = rectCenter.centerY();
            rectBottom.top = rectCenter.centerY();
        }


        requestLayout();
    }

    /**
     * Reads the divider's live position and makes both panes meet at its vertical center.
     */
    private void changeLayout() {
        rectCenter.top = vCenter.getTop();
        rectCenter.bottom = vCenter.getBottom();
        rectTop.top = rectHead.bottom;
        rectTop.bottom = rectCenter.centerY();
        rectBottom.top = rectCenter.centerY();
    }

    /**
     * With vHeadMinHeight 80, vHeadHeight 600 and a top of 340, alpha is 260/520 = 0.5 and
     * videoPercent is about 0.57; the head bottom follows the top pane, and a divider above the
     * pane is pushed down with it.
     */
    private void changeLayout_vTop() {
        int w = getWidth();
        final int h = getHeight();

        if (vTop.getTop() > vHeadMinHeight) {
            videoPercent = vTop.getTop() * 1.0f / vHeadHeight;
            videoAlphaPercent = (vTop.getTop() - vHeadMinHeight) * 1f / (vHeadHeight - vHeadMinHeight);
            rectTop.top = vTop.getTop();
            if (hasChoice) {
                rectTop.bottom = rectCenter.centerY();
            } else {
                rectTop.bottom = h;
            }

            rectHead.bottom = rectTop.top;

            if (rectCenter.top < rectTop.top) {
                rectCenter.top = rectTop.top;
                rectCenter.bottom = rectTop.top + vCenterHeight;
                rectBottom.top = rectCenter.centerY();
            }


        } else {
            videoPercent = 0;
            videoAlphaPercent = 0f;
        }
    }

    /**
     * Centers the divider on the pager's top edge; vCenterHeight / 2 uses integer division.
     */
    private void changeLayout_vBottom() {
        rectBottom.top = vBottom.getTop();
        rectCenter.bottom = rectBottom.top + vCenterHeight / 2;
        rectCenter.top = rectBottom.top - vCenterHeight / 2;
        rectTop.bottom = rectCenter.centerY();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each true result advances the settle animation one frame, recomputes the rects for the
        // sliding view, places the children and asks for another frame.
        if (mDragger.continueSettling(true)) {
            if (dragView == vTop) {
                changeLayout_vTop();
            } else if (dragView == vCenter) {
                changeLayout();
            } else if (dragView == vBottom) {
                changeLayout_vBottom();
            }
            doLayoutChilds();
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(isFullScreen())
            return;

        // Children are bound by fixed index: the pager is child 2 and the divider child 3,
        // whatever their order in the layout.
        vHead = (ViewGroup) getChildAt(0);
        vTop = (FrameLayout) getChildAt(1);
        vWebTop = (WebView) vTop.getChildAt(0);
        vCenter = getChildAt(3);
        subPage = (TextView) vCenter.findViewById(R.id.hw_spi_subpage);
        vBottom = (ViewPager) getChildAt(2);

        mi = vHead.getChildCount() - 1;
        if(isInEditMode()){
            return;
        }

        // mi now points at the head's last child, which is made visible on each measure.
        vHead.getChildAt(mi).setVisibility(VISIBLE);
        vtH = vTop.getMeasuredHeight();
        vbH = vBottom.getMeasuredHeight();

        vCenterHeight = (int) getResources().getDimension(R.dimen.hw_detail_split_center_height);

        // Head height from the top panel width and the aspect ratio, recomputed on every measure.
        vHeadHeight = (int) (vTop.getMeasuredWidth() / w_h);

        vHeadMinHeight = (int) getResources().getDimension(R.dimen.title_height_bg);

        // vHeadMinHeight becomes 0 unless the head's first child is a SubjectView, so the head can
        // collapse completely.
        if(!(vHead.getChildAt(0) instanceof SubjectView)){
            vHeadMinHeight = 0;
        }

        // The first measure runs initViewState with the stored flags now that measured width and
        // height exist.
        if(!hasInit){
            hasInit = true;
            initViewState(hasVideo, showVideo, hasChoice, t_b);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if(isFullScreen()) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        // LinearLayout's own layout is skipped outside full-screen; children go where the rects
        // say.
        doLayoutChilds();

        // Runs initViewState once more on the first layout pass, resetting the rects from the
        // stored flags.
        if (firstLayout && !isInEditMode()) {
            firstLayout = false;
            initViewState(hasVideo, showVideo, hasChoice, t_b);
        }

    }


    private void doLayoutChilds() {
        vHead.layout(rectHead.left, rectHead.top,
                rectHead.right, rectHead.bottom);
        vTop.layout(rectTop.left, rectTop.top, rectTop.right,
                rectTop.bottom);
        // The WebView is stretched to fill the top panel at every layout.
        vWebTop.layout(0, 0, rectTop.width(), rectTop.height());

        if(hasChoice){
            vBottom.layout(rectBottom.left, rectBottom.top,
                    rectBottom.right, rectBottom.bottom);
            vCenter
                    .layout(rectCenter.left, rectCenter.top,
                            rectCenter.right,
                            rectCenter.bottom);
            // Each pager page keeps its left and right but takes the pager's new height, so pages
            // resize as the pager moves.
            int cc = vBottom.getChildCount();
            for (int i = 0; i < cc; i++) {
                View v = vBottom.getChildAt(i);
                v.layout(v.getLeft(), 0, v.getRight(),
                        rectBottom.height());
            }
        }


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(isFullScreen()){
            return false;
        }
        // Hit tests run in order top, bottom, divider and the last match wins, so the divider
        // takes priority where it overlaps.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragView = null;
            initDragView(vTop, ev);
            initDragView(vBottom, ev);
            initDragView(vCenter, ev);

            judgeCanScrollEdge(ev.getX());
        }
        // Direction compares the current Y with the first historical sample of this event batch.
        if (ev.getHistorySize() > 0) {
            if (!lock && dragView == vTop) {

                if (ev.getY() > ev.getHistoricalY(0)) {

                    // Downward drags on the top panel are intercepted only when its WebView is at
                    // the top.
                    if(vWebTop.getScrollY() == 0){
                        return mDragger.shouldInterceptTouchEvent(ev);
                    }else{
                        return false;
                    }

                } else if (ev.getY() < ev.getHistoricalY(0)) {
                    // Upward drags are intercepted only while the top panel sits below
                    // vHeadMinHeight, that is, while the head can still shrink.
                    if(vTop.getTop() > vHeadMinHeight){
                        return mDragger.shouldInterceptTouchEvent(ev);
                    }else{
                        return false;
                    }
                } else if (ev.getY() == ev.getHistoricalY(0)) {
                    return false;
                }

            } else if (dragView == vBottom) {

                // Touches on the pager are never intercepted here, so the pager and its pages
                // handle them.
                return false;

            } else if (dragView == vCenter) {

                return mDragger.shouldInterceptTouchEvent(ev);

            }

        }

        return mDragger.shouldInterceptTouchEvent(ev);
    }

    /**
     * Edge tracking is switched off first. For a multi-page pager, the parent is stopped from
     * intercepting, always on middle pages, on the first page only within EDGE_SIZE of the right
     * edge, and on the last page only within EDGE_SIZE of the left edge.
     */
    private void judgeCanScrollEdge(float x) {
        mDragger.setEdgeTrackingEnabled(0);
        if (!hasChoice) {
            return;
        }
        int count = vBottom.getAdapter().getCount();
        if (dragView == vBottom && count != 1) {
            int cur = vBottom.getCurrentItem();
            int width = getWidth();
            if (cur == 0) {
                if (EDGE_SIZE + x >= width) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else if (cur == count - 1) {
                if (x <= EDGE_SIZE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void initDragView(View v, MotionEvent e) {
        // Records v only when the touch point lies inside it.
        if (mDragger.isViewUnder(v, (int) e.getX(), (int) e.getY())) {
            dragView = v;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if(isFullScreen()){
            return false;
        }

        // When the head was chosen and nothing is captured, the top panel is captured instead, so
        // dragging the head moves the top panel.
        if (dragView == vHead) {
            int id = mDragger.getActivePointerId();
            if (id == -1) {
                dragView = vTop;
                mDragger.captureChildView(dragView, 0);
            }
        }
        // Exceptions from the drag helper are logged and swallowed, and the event is always
        // consumed.
        try {
            mDragger.processTouchEvent(e);
        }catch (Exception ex){
            Logger.error(ex.getMessage(), ex);
        }

        return true;
    }

    public void initViewState(boolean hasVideo, boolean showVideo, boolean hasChoice, float t_b) {
        this.hasVideo = hasVideo;
        this.showVideo = showVideo;
        this.hasChoice = hasChoice;
        this.t_b = t_b;
        // Before the first measure only the flags are kept; onMeasure calls this again later.
        if(!hasInit){
            return;
        }

        lock = false;

        ViewGroup.LayoutParams lvp, lpp;
        lvp = vHead.getChildAt(vi).getLayoutParams();
        lpp = vHead.getChildAt(pi).getLayoutParams();
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        // The rects are created once, using the width measured at that time.
        if(rectHead == null){
            rectHead = new Rect(0, 0, w, 0);
            rectTop = new Rect(0, 0, w, 0);
            rectBottom = new Rect(0, 0, w, 0);
            rectCenter = new Rect(0, 0, w, 0);
        }

        lvp.height = vHeadHeight;
        lpp.height = (int) ((w / 5.0f) * 4);
        int h_r;
        if (hasVideo && showVideo) {
            vState = 1;
            videoPercent = 1.0f;
            videoAlphaPercent = 1f;
            rectHead.top = 0;
            rectHead.bottom = vHeadHeight;
            // With h 1600, vHeadHeight 600, vCenterHeight 20 and t_b 1.5: h_r is 980, the top pane
            // spans 600 to 1188, the divider 1178 to 1198, and the pager 1188 to 1600.
            h_r = h - vHeadHeight;
            if(hasChoice){
                h_r = h_r - vCenterHeight;
                rectTop.top = rectHead.bottom;
                rectTop.bottom = rectTop.top + (int) (h_r * (1 - 1 / (t_b + 1)));

                rectCenter.top = rectTop.bottom - vCenterHeight / 2;
                rectCenter.bottom = rectCenter.top + vCenterHeight;

                rectBottom.top = rectCenter.centerY();
                rectBottom.bottom = h;
            }else{
                rectTop.top = rectHead.bottom;
                rectTop.bottom = rectTop.top + h_r;
                // Without a choice pane the divider and pager rects get zero height and the top
                // pane takes all the space below the head.
                rectCenter.top = 0;
                rectCenter.bottom = 0;

                rectBottom.top = 0;
                rectBottom.bottom = 0;


            }

        } else {
            vState = 0;
            videoPercent = 0f;
            videoAlphaPercent = 0f;
            rectHead.top = 0;
            rectHead.bottom = vHeadMinHeight;
            h_r = h - vHeadMinHeight;
            if(hasChoice) {
                h_r = h_r - vCenterHeight;
                // Same split as the expanded case, measured from the collapsed head bottom.
                rectCenter.top = rectHead.bottom
                        + (int) (h_r * (1 - 1 / (t_b + 1)))
                        - vCenterHeight / 2;
                rectCenter.bottom = rectHead.bottom
                        + (int) (h_r * (1 - 1 / (t_b + 1)))
                        + vCenterHeight / 2;

                rectTop.top = rectHead.bottom;
                rectTop.bottom = rectCenter.centerY();

                rectBottom.top = rectCenter.centerY();
                rectBottom.bottom = h;
            }else{
                rectCenter.top = 0;
                rectCenter.bottom = 0;

                rectTop.top = rectHead.bottom;
                rectTop.bottom = h;

                rectBottom.top = 0;
                rectBottom.bottom = 0;
            }

        }

        requestLayout();
        // Refreshes the page label once a page has been set.
        if(curPage > 0){
            setSubPage(curPage);
        }
    }


    public void setCallActivityBack(ISplitCallActivityBack callActivityBack) {
        this.callActivityBack = callActivityBack;
    }

    public float getAlphaPercent() {
        return videoAlphaPercent;
    }

    public float getHeadHeight() {
        // Before the rects exist the collapsed height is reported.
        if(rectHead == null){
            return vHeadMinHeight;
        }
        return rectHead.height();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSmallPagerPosition(int smallPos) {
        // Does nothing until onMeasure has bound the pager.
        if(vBottom == null)
            return;

        vBottom.setCurrentItem(smallPos);
    }


    public void setVideoWH(float videoWH){
        this.w_h = videoWH;

        // The head height is recomputed only after the children are bound.
        if(vTop != null){
            vHeadHeight = (int) (vTop.getMeasuredWidth() / w_h);
            countVideoLayout();
        }
    }

    public void setSplitViewRatio(float ratio){
        // With a height of 1000, vCenterHeight 20 and ratio 0.5, the divider slides to a top of
        // 510.
        int height = (int) ((getHeight() - vCenterHeight) * ratio) + vCenterHeight;
        dragView = vCenter;
        mDragger.smoothSlideViewTo(vCenter, 0, height);
        SplitView.this.postInvalidate();
    }

    private void countVideoLayout() {

        // In full-screen the head is left untouched; otherwise its children are resized and the
        // rects recomputed.
        if(isFullScreen())
            return;

        ViewGroup.LayoutParams lvp, lpp;
        lvp = vHead.getChildAt(vi).getLayoutParams();
        lpp = vHead.getChildAt(pi).getLayoutParams();
        int w = getWidth();

        lvp.height = vHeadHeight;
        lpp.height = (int) ((w / 5.0f) * 4);

        countLayout();

    }

    public void lock() {
        // Each call flips the lock.
        lock = !lock;

    }

    public boolean isLock() {
        return lock;
    }

    // Only three children (no center divider) means the full-screen layout.
    public boolean isFullScreen() {
        return getChildCount() == 3;
    }

    public boolean isExtendVideo() {
        return vState == 1;
    }

    public void resetHeadPosition() {

        // Slides the top panel back to the expanded head height; the rects follow in
        // computeScroll.
        dragView = vTop;
        mDragger.smoothSlideViewTo(vTop, 0, vHeadHeight);
        SplitView.this.postInvalidate();
    }

    public void setSubPage(int page){
        this.curPage = page;
        if(subPage != null) {
            // The label reads current page over count, e.g. "3/10"; pageCount comes from
            // setSubPageCount, so set it first.
            String pageText = curPage + "/" + pageCount;
            subPage.setText(pageText);
        }
    }

    public void setSubPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
