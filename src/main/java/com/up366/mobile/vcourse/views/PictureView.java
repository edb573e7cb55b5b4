/*
 * Shows one image inside a WebView by generating a small HTML page around a local file path, or a
 * centered placeholder asset when the path is empty or not an existing file. setPicture stores the
 * path, asks BitmapMgr to fetch http paths, and rebuilds the page on the main thread; when an
 * ImageEvent reports the same path, the disk-cached file's path is fed back through setPicture.
 * Touch handling decides on each move whether an enclosing ScrollView may take over a vertical
 * drag, and posts ScrollPictureAction events around each gesture.
 */
package com.up366.mobile.vcourse.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.bus.ImageEvent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.BitmapUtil;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.ScrollPictureAction;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;

import java.io.File;

/**
 * 类描述：图片显示
 */
public class PictureView extends WebView {

    /**
     * Either an http address awaiting download or a local file path; initPic only renders it when
     * it is an existing file.
     */
    private String picPath;
    private final PointF downPoint = new PointF();
    private ScrollView pScrollView;
    private boolean fullHeight = false;
    private OnClickListener clickListener;
    private boolean isCanMove = true;
    /**
     * Static, so it is shared by every instance: true from ACTION_DOWN until up or cancel on any
     * PictureView.
     */
    public static boolean onTouchView = false;

    public interface OnClickListener {
        void onClick();
    }

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(Up366Application.getGlobalContext(), attrs, defStyle);
        TypedArray mTypedArray = Up366Application.getGlobalContext().obtainStyledAttributes(attrs,
                R.styleable.PictureView);
        // The first attribute of the PictureView styleable gives the initial path, loaded by
        // initView through initPic.
        picPath = mTypedArray.getString(0);
        mTypedArray.recycle();
        initView();
    }

    public void setPicture(final String imgPath) {
        picPath = imgPath;
        // The page built right after this still shows the placeholder until the download's
        // ImageEvent supplies a local file.
        if (picPath != null && picPath.startsWith("http://")) {
            BitmapMgr.loadImage(picPath);
        }
        // Loading page data must happen on the main thread, so off-thread callers hand the work to
        // a main task.
        if (TaskUtils.isMainThread()) {
            initPic();
            postInvalidate();
        } else {
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    initPic();
                    postInvalidate();
                }
            });
        }
    }

    private void initView() {
        WebSettings browserSettings = getSettings();
        browserSettings.setDefaultTextEncodingName("UTF-8");
        browserSettings.setSupportZoom(false);
        browserSettings.setBuiltInZoomControls(false);

        setInitialScale(100);
        setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
                // Links load in this same view instead of leaving it.
                view.loadUrl(url);
                return true;
            }
        });

        // 滚动条
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // 屏蔽长按
        setOnLongClickListener(new OnLongClickListener() {
            // Returning true consumes long presses so they go no further.
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        initPic();
    }

    private void initPic() {
        // A path that is not recognized as a picture is deleted first, which then routes the page
        // to the placeholder branch.
        if (!BitmapUtil.isPicture(picPath)) {
            FileHelper.deleteFile(picPath);
        }
        StringBuilder html;
        if (!StringUtils.isEmptyOrNull(picPath) && FileHelper.isFileExists(picPath)) {
            html = initPicString();
        } else {
            html = initDefalutPic();
        }
        // The base URL is a new random string on each load.
        loadDataWithBaseURL("" + Math.random(), html.toString(), "text/html", "UTF-8", null);
    }

    private StringBuilder initPicString() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<head><title>查看图片</title>");
        html.append("<style>");
        // fullHeight stretches the image to fill both dimensions with overflow hidden; otherwise
        // only width is fixed, so height follows the aspect ratio and the page can scroll
        // vertically.
        if (fullHeight) {
            html.append("html,body,div{width:100%;height:100%; margin:0px; padding:0px; overflow: hidden;}");
            html.append("img{width:100%; height:100%; margin:0px; padding:0px; overflow: hidden;}");
        } else {
            html.append("html,body,div{width:100%;height:100%; margin:0px; padding:0px;}");
            html.append("img{width:100%; margin:0px; padding:0px;}");
        }
        html.append("</style>");
        html.append("</head>");
        html.append("<body>");
        html.append("<div style='text-align: center;' ><img src = '");
        html.append("file:////" + picPath);
        html.append("'/></div>");
        html.append("</body>");
        html.append("</html>");
        return html;
    }

    private StringBuilder initDefalutPic() {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>");
        html.append("<head><title>查看图片</title>");
        html.append("<style>");
        html.append("html,body,div{width:100%;height:100%; margin:0px; padding:0px;}");
        // The table and table-cell pair centers the asset vertically on a grey background, scaled
        // to 60% of the height.
        html.append(".demo{border:0px #ddd solid;width:100%;height:100%;overflow:hidden;text-align:center;display:table;float:left;position:relative;}");
        html.append(".demo div{display:table-cell;vertical-align:middle;width:100%;height:100%;background-color: #e7e7e7;}");
        html.append(".demo div img{border:0px #ddd solid;margin:0 auto;}");
        html.append("</style>");
        html.append("</head>");
        html.append("<body>");
        html.append("<div class='demo'>");
        html.append("<div>");
        html.append("<img height='60%'  src = 'file:///android_asset/default_pic.png'/>");
        html.append("</div>");
        html.append("</div>");
        html.append(" </body>");
        html.append("</html>");
        return html;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // Each gesture starts allowing the view to keep the drag; ACTION_MOVE narrows
                // this.
                isCanMove = true;
                onTouchView = true;
                EventBusUtils.post(new ScrollPictureAction(true));
                break;
            case MotionEvent.ACTION_UP:
                if (pScrollView != null) {
                    // Releasing hands interception back to the parent for later gestures.
                    pScrollView.requestDisallowInterceptTouchEvent(false);
                }
                // A touch shorter than 250ms counts as a click. When a listener is set, the method
                // clears onTouchView and returns at once, skipping super.onTouchEvent.
                if (event.getEventTime() - event.getDownTime() < 250) {
                    if (clickListener != null) {
                        onTouchView = false;
                        EventBusUtils.post(new ScrollPictureAction(false));
                        clickListener.onClick();
                        return result;
                    }
                }
                onTouchView = false;
                EventBusUtils.post(new ScrollPictureAction(false));
                break;
            // Content that fits entirely never keeps the drag. At the top, with downY 100, a move
            // to Y 110 fails 110 <= 103, so the parent gets the downward pull; the 3 px slack
            // tolerates jitter.
            case MotionEvent.ACTION_MOVE:
                if (isContentFull()) {
                    isCanMove = false;
                } else {
                    if (isContentAtTop()) {
                        isCanMove = event.getY() <= downPoint.y + 3;
                    } else if (isContentAtBottom()) {
                        isCanMove = event.getY() >= downPoint.y - 3;
                    } else {
                        isCanMove = true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isCanMove = false;
                onTouchView = false;
                EventBusUtils.post(new ScrollPictureAction(false));
                break;
            default:
                // Other actions, such as extra pointers, also post a not-scrolling event without
                // changing onTouchView.
                EventBusUtils.post(new ScrollPictureAction(false));
                break;
        }
        // The enclosing ScrollView is looked up lazily because the parent chain is only complete
        // once the view is attached.
        if (pScrollView == null) {
            initPScrollView();
        }
        if (pScrollView != null) {
            double rangeX = Math.abs(event.getX() - downPoint.x);
            double rangeY = Math.abs(event.getY() - downPoint.y);
            // Only mostly vertical drags set interception; 0.0001 avoids dividing by zero. dx 5,
            // dy 20 gives 0.25 and applies; dx 30, dy 10 gives 3 and leaves the parent's earlier
            // setting.
            if (rangeX / (rangeY + 0.0001) < 1.0) {
                pScrollView.requestDisallowInterceptTouchEvent(isCanMove);
            }
        }
        // The WebView still receives every event except the short-tap ACTION_UP handled by the
        // click listener.
        result = super.onTouchEvent(event);
        return result;
    }

    private void initPScrollView() {
        ViewParent p = getParent();
        p = getParent();
        while (p != null) {
            if (p instanceof ScrollView) {
                // The loop keeps walking up, so the outermost ScrollView in the chain wins.
                pScrollView = (ScrollView) p;
            }
            p = p.getParent();
        }
    }

    private boolean isContentFull() { // 判断滚动图片是否顶部和底部
        // Both true means the content needs no scrolling.
        return isContentAtTop() && isContentAtBottom();
    }

    private boolean isContentAtTop() { // 判断滚动图片是否在顶部
        return getScrollY() == 0;
    }

    private boolean isContentAtBottom() { // 判断滚动图片是否在底部
        float scale = getScale();
        // "At the bottom" is true when the scaled content height is within one pixel of the view
        // height plus the scroll position.
        return (getContentHeight() * scale - (getHeight() + getScrollY())) < 1;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFullHeight(boolean fullHeight) {
        // Affects the next page built by initPic, since nothing reloads here.
        this.fullHeight = fullHeight;
    }

    /**
     * Status 0 for exactly this picPath swaps in the disk-cached file's absolute path.
     */
    public void onEventMainThread(ImageEvent event) {
        if (event.getStatus() == 0) {
            String uri = event.getUri();
            if (!StringUtils.isEmptyOrNull(uri) && uri.equals(picPath)) {
                File file = BitmapMgr.getBitmapFileFromDiskCache(picPath);
                if (file != null) {
                    setPicture(file.getAbsolutePath());
                }
            }
        }
    }
}
