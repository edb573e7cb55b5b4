// Stand-in for com.valvoria.pullrefreshlibrary.PullRefreshLayout (not served). It is not the real
// library: a small pull-to-refresh container written from the app's callers. A header made by an
// IRefreshView sits above the content; pulling the content down past the header's height and
// letting go starts a refresh (OnPullDownListener), complete() slides it back and then reports
// OnCompleteListener; reaching the bottom of the content reports OnScrollBottomListener.
package com.valvoria.pullrefreshlibrary;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvoria.pullrefreshlibrary.refreshview.IRefreshView;

import java.util.ArrayDeque;

public class PullRefreshLayout extends FrameLayout {

    public interface OnPullDownListener {
        void onRefresh();
    }

    public interface IOnScrollListener {
        /** offsetY: how far the content is pulled down, in pixels. */
        void onScroll(int offsetY);
    }

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /** Says whether the content is at the place where a pull down may start (e.g. its top). */
    public interface ContentPositionCallback {
        boolean canPullDown(View contentView);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_COMPLETING = 3;

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIM_DURATION = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRefreshView refreshView;
    private int headerCount;
    private View contentView;
    private ContentPositionCallback contentPositionCallback;

    private OnPullDownListener onPullDownListener;
    private IOnScrollListener onScrollListener;
    private OnScrollBottomListener onScrollBottomListener;
    private OnCompleteListener onCompleteListener;

    private boolean enable = true;
    private int state = STATE_IDLE;
    private int step;
    private int offset;
    private int refreshHeight;
    private int maxOffset;
    private int touchSlop;
    private float downY;
    private boolean beingDragged;
    private boolean bottomFired;
    private ValueAnimator animator;

    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View target = getScrollTarget();
                    if (target == null) {
                        return;
                    }
                    if (target.canScrollVertically(1)) {
                        bottomFired = false;
                    } else if (target.canScrollVertically(-1)) {
                        fireScrollBottom();
                    }
                }
            };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = dp(60);
        maxOffset = dp(160);
        refreshView = new DefaultRefreshView();
        refreshView.init(context, this);
        headerCount = getChildCount();
        if (headerCount > 0) {
            refreshView.initView(getChildAt(0), null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (headerCount > 0 && getChildCount() > headerCount) {
            refreshView.initView(getChildAt(0), getChildAt(headerCount));
        }
    }

    public IRefreshView getRefreshView() {
        return refreshView;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setContentPositionCallback(ContentPositionCallback callback) {
        this.contentPositionCallback = callback;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.onPullDownListener = listener;
    }

    public void setOnScrollListener(IOnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.onScrollBottomListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Ends a refresh: the header slides back and OnCompleteListener is told once it is closed.
     * Nothing happens when no pull or refresh is going on.
     */
    public void complete() {
        if (state == STATE_IDLE || state == STATE_COMPLETING) {
            return;
        }
        state = STATE_COMPLETING;
        beingDragged = false;
        step = 4;
        refreshView.toStep4(getContext());
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                state = STATE_IDLE;
                step = 0;
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        });
    }

    // ----------------------------------------------------------------- layout

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i < headerCount) {
                int h = child.getMeasuredHeight();
                child.layout(child.getLeft(), offset - h, child.getRight(), offset);
            } else if (offset != 0) {
                child.offsetTopAndBottom(offset);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    // ----------------------------------------------------------------- touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                View target = getScrollTarget();
                if (target == null || target.canScrollVertically(1)) {
                    bottomFired = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A push up at the end of the content (also when it is too short to scroll).
                if (downY - ev.getY() > touchSlop) {
                    View t = getScrollTarget();
                    if (t != null && !t.canScrollVertically(1)) {
                        fireScrollBottom();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || state == STATE_REFRESHING || state == STATE_COMPLETING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && ev.getY() - downY > touchSlop && canPullDown()) {
                    beingDragged = true;
                    state = STATE_PULLING;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && state == STATE_IDLE && ev.getY() - downY > touchSlop && canPullDown()) {
                    beingDragged = true;
                    state = STATE_PULLING;
                }
                if (beingDragged) {
                    int target = (int) ((ev.getY() - downY - touchSlop) * DRAG_RATE);
                    setOffset(Math.max(0, Math.min(maxOffset, target)));
                    updatePullStep();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void updatePullStep() {
        refreshView.updatePercent(offset / (float) refreshHeight);
        if (offset < refreshHeight) {
            if (step != 1) {
                step = 1;
                refreshView.toStep1(getContext(), offset, refreshHeight);
            }
        } else if (step != 3) {
            step = 3;
            refreshView.toStep3(getContext(), offset, refreshHeight);
        }
    }

    private void release() {
        if (offset >= refreshHeight) {
            state = STATE_REFRESHING;
            step = 2;
            refreshView.toStep2(getContext(), offset, refreshHeight);
            animateTo(refreshHeight, null);
            if (onPullDownListener != null) {
                onPullDownListener.onRefresh();
            }
        } else {
            animateTo(0, new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_PULLING) {
                        state = STATE_IDLE;
                        step = 0;
                    }
                }
            });
        }
    }

    private boolean canPullDown() {
        View target = getScrollTarget();
        if (target == null) {
            return true;
        }
        if (contentPositionCallback != null) {
            return contentPositionCallback.canPullDown(target);
        }
        return !target.canScrollVertically(-1);
    }

    private void fireScrollBottom() {
        if (!bottomFired && state != STATE_REFRESHING && onScrollBottomListener != null) {
            bottomFired = true;
            onScrollBottomListener.onScrollBottom();
        }
    }

    /** The view whose scroll position decides pulling: the one set by setContentView, else the first scrolling view of the content. */
    private View getScrollTarget() {
        if (contentView != null) {
            return contentView;
        }
        if (getChildCount() <= headerCount) {
            return null;
        }
        View content = getChildAt(headerCount);
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView
                    || v instanceof WebView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    queue.add(g.getChildAt(i));
                }
            }
        }
        return content;
    }

    private void setOffset(int newOffset) {
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        if (onScrollListener != null) {
            onScrollListener.onScroll(offset);
        }
    }

    private void animateTo(int target, final Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        if (offset == target) {
            if (end != null) {
                handler.post(end);
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        final int finalTarget = target;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOffset(finalTarget);
                animator = null;
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /** The header used by this stand-in: a line of state text and the last refresh time. */
    private static class DefaultRefreshView implements IRefreshView {
        private TextView stateText;
        private TextView timeText;

        @Override
        public void init(Context context, PullRefreshLayout root) {
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setGravity(Gravity.CENTER);
            int pad = root.dp(8);
            header.setPadding(pad, pad, pad, pad);
            header.setMinimumHeight(root.refreshHeight);
            stateText = new TextView(context);
            stateText.setGravity(Gravity.CENTER);
            stateText.setText("下拉刷新");
            timeText = new TextView(context);
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            header.addView(stateText);
            header.addView(timeText);
            root.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void initView(View headerView, View contentView) {
        }

        @Override
        public void updatePercent(float progress) {
        }

        @Override
        public void setRefreshTime(String lastRefreshTime) {
            timeText.setText("上次刷新：" + lastRefreshTime);
        }

        @Override
        public void toStep1(Context context, int top, int step1Y1) {
            stateText.setText("下拉刷新");
        }

        @Override
        public void toStep2(Context context, int top, int step1Y1) {
            stateText.setText("正在刷新...");
        }

        @Override
        public void toStep3(Context context, int top, int step1Y1) {
            stateText.setText("松开刷新");
        }

        @Override
        public void toStep4(Context context) {
            stateText.setText("刷新完成");
        }
    }
}
