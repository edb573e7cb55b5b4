/*
 * Shows a grid of picture and video tiles (PictrureVideoItemView children) built from a list of
 * ImageItem. setDatas is the central path: it copies the items, converts them to PictureVideo
 * models through PictureVideoHelper, appends an empty add tile in add mode when not editing, caps
 * the count and rebuilds every child. Measuring and layout follow one of two schemes. In add mode
 * tiles sit in a fixed three-column square grid; otherwise a lone tile is sized from its image's
 * aspect ratio and several tiles use three columns. Edit-mode changes, deletions, EventBus events
 * matched by viewUuid and finished network size lookups all end by calling setDatas again. The
 * view is registered with the event bus and the global click helper only while attached to a
 * window.
 */
package com.up366.multimedia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialcamera.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.global.GB;
import com.up366.multimedia.event.PictureDeleteUpdateEvent;
import com.up366.multimedia.event.PictureLoadEvent;
import com.up366.multimedia.listener.OnPicVideoItemClickListener;
import com.up366.multimedia.listener.OnPicVideoItemLongClickListener;
import com.up366.multimedia.model.PictureVideo;
import com.up366.multimedia.util.AlbumHelper.ImageItem;
import com.up366.multimedia.util.GlobalClickHelper;
import com.up366.multimedia.util.PictureCache;
import com.up366.multimedia.util.PictureVideoHelper;
import com.up366.multimedia.util.PxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 满足图片，视频，以及混合模式使用场景的GridVIew
 */
public class PictureVideoGridView extends ViewGroup {
    public PictureVideoGridView(Context context) {
        super(context);
        init(context, null);
    }

    public PictureVideoGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PictureVideoGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Models of the current children in child order, including the trailing add tile when one is
     * shown.
     */
    private List<PictureVideo> pictureVideoList = new ArrayList<>();
    /**
     * Source list that every rebuild copies from; the add tile is never stored here.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    private Context context;
    private int maxCount;
    private OnPicVideoItemClickListener itemClickListener;
    private OnPicVideoItemLongClickListener itemLongClickListener;
    /**
     * Replaced with a random UUID in init; events are matched against it, and equals and hashCode
     * use it.
     */
    private String viewUuid = "viewUuid";
    /**
     * When true, measure and layout use the three-column edit scheme, an add tile is appended, and
     * long press toggles edit mode.
     */
    private boolean isAddModel = false;
    /**
     * Width and height of the image of the only tile, set by setDatas when exactly one tile is
     * built; measure uses it in the single-column case.
     */
    private int[] onePicture = null;
    /**
     * Gap in pixels used both between columns and between rows; it stays 0 when the view is built
     * without attributes.
     */
    private int dividerHeight = 0;

    /**
     * 多张图片是否支持剪裁
     */
    private boolean isSupportZoom = false;

    /**是否支持添加视频*/
    private boolean isSupportAddVideo = false;

    /**是否支持添加图片*/
    private boolean isSupportAddPicture = false;

    /**剪裁宽高比的宽*/
    private int aspectX = 3;

    /**剪裁宽高比的高*/
    private int aspectY = 4;

    /**剪裁后输出图的宽*/
    private int outputX = 1024;

    /**剪裁后输出图的高*/
    private int outputY = 1365;

    /**添加视频的时候，最大的视频数量*/
    private int videoMaxSize = 1;

    /**添加视频的时候，视频的最大长度*/
    private int videoMaxDuration = 1;

    /**
     * While true no add tile is appended, and each child receives the edit state.
     */
    private volatile boolean editMode;

    /**是否是视频和图片同时存在*/
    private boolean videoPictureSameExist = false;

    /**
     * Reads the XML attributes and derives the mode before creating any children. Without
     * attributes maxCount stays 0 and every support flag stays false, so add mode is off.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        viewUuid = UUID.randomUUID().toString();

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PictureVideoGridView);
            dividerHeight = ta.getDimensionPixelOffset(R.styleable.PictureVideoGridView_dividerHeight, PxUtils.dp2px(context, 2));
            maxCount = ta.getInt(R.styleable.PictureVideoGridView_maxCount, 9);
            isSupportZoom = ta.getBoolean(R.styleable.PictureVideoGridView_isSupportZoom, false);
            isSupportAddVideo = ta.getBoolean(R.styleable.PictureVideoGridView_isSupportAddVideo, false);
            // The default is the maxCount read on the line above, so that read must come first.
            videoMaxSize = ta.getInt(R.styleable.PictureVideoGridView_videoMaxSize, maxCount);
            videoMaxDuration = ta.getInt(R.styleable.PictureVideoGridView_videoMaxDuration, 180);
            videoPictureSameExist = ta.getBoolean(R.styleable.PictureVideoGridView_videoPictureSameExist, false);
            isSupportAddPicture = ta.getBoolean(R.styleable.PictureVideoGridView_isSupportAddPicture, false);
            aspectX = ta.getInt(R.styleable.PictureVideoGridView_aspectX, 3);
            aspectY = ta.getInt(R.styleable.PictureVideoGridView_aspectY, 4);
            outputX = ta.getInt(R.styleable.PictureVideoGridView_outputX, 1024);
            outputY = ta.getInt(R.styleable.PictureVideoGridView_outputY, 1365);
            ta.recycle();
        }

        // Has to run after the attributes are read, because it combines the three support flags.
        isAddModel = isSupportAddPicture || isSupportZoom || isSupportAddVideo ? true : false;

        // A long press on a selected tile leaves edit mode, and a long press on any other tile
        // enters it; outside add mode it does nothing.
        setItemLongClickListener(new OnPicVideoItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, PictureVideo pictureVideo, final int position, boolean selected) {
                if (!isAddModel) {
                    return;
                }
                setEditMode(selected ? false : true);
            }
        });

        // Starts with an empty list so the add tile appears right away.
        if (isAddModel){
            setDatas(new ArrayList<ImageItem>());
        }

        // Set after the first setDatas; setItemClickListener also hands the listener to the
        // children that already exist, so the add tile gets it too.
        setItemClickListener(new OnPicVideoItemClickListener() {
            @Override
            public void onItemClick(View itemView, PictureVideo pictureVideo, int position, boolean selected) {
                PictureVideoHelper.getInstance().handleItemClick(PictureVideoGridView.this, itemView, pictureVideo, position,
                        selected);
            }
        });
    }

    /**
     * Paired with the unregistration in onDetachedFromWindow, so only attached grids receive
     * events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtilsUp.register(this);
        GlobalClickHelper.getInst().addGlobalClickOnAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtilsUp.unregister(this);
        GlobalClickHelper.getInst().removeListenerOnDetached(this);
    }

    /**
     * The height spec is ignored; both schemes derive the height from the child count.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isAddModel) {
            editOnMeasure(widthMeasureSpec);
            return;
        }

        measure(widthMeasureSpec);
    }

    /**
     * Example: width 330, no padding and a divider of 6 give a tile side of (330-12)/3 = 106. Five
     * children give (5-1)/3+1 = 2 rows and a height of 106*2+6 = 218. One child narrows the width
     * to 106 and two children narrow it to 218, while three or more keep the full spec width.
     */
    private void editOnMeasure(int widthMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int contentWidth = width - paddingLeft - paddingRight;
        int childSize = getChildCount();
        int length = (contentWidth - dividerHeight * 2) / 3;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childWidthSpec);
        }

        if (childSize == 1) {
            width = length;
        } else if (childSize == 2) {
            width = length * 2 + dividerHeight;
        }

        // With no children, (0-1)/3 truncates to 0, so one row's height is still reported.
        int height = (childSize - 1) / 3 + 1;
        height = length * height + dividerHeight * (height - 1);
        setMeasuredDimension(width, height);
    }

    /**
     * Measures the non-add scheme: one column for a single child and three otherwise. For example,
     * a content width of 330 with a divider of 6 and three columns gives (330-18)/3 = 104 per
     * tile.
     */
    private void measure(int widthMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int paddingBottom = getPaddingBottom();
        int contentWidth = width - paddingLeft - paddingRight;

        int clumnSize = getClumnSize(getChildCount());
        // With no children only the vertical padding is reported, and no column math runs.
        if (getChildCount() == 0) {
            setMeasuredDimension(width, paddingTop + paddingBottom);
            return;
        }

        int length = (contentWidth - dividerHeight * clumnSize) / clumnSize;

        // Number of rows, rounded up; for example, 7 children in 3 columns give 3 rows.
        int height = (getChildCount() - 1) / clumnSize + 1;
        height = length * height + dividerHeight * (height - 1);

        // Fits the longer side of the single image to two thirds of the content width and keeps
        // its ratio. With a content width of 300, max is 200, so 800x600 becomes 200x150 and
        // 600x800 becomes 150x200; a square image takes the else branch and becomes 200x200.
        if (clumnSize == 1 && onePicture != null) {
            int max = (int) (contentWidth * 2.0f / 3);

            if (onePicture[0] > onePicture[1]) {
                width = max;
                height = (int) (onePicture[1] * 1.0f * max / onePicture[0]);
            } else {
                width = (int) (onePicture[0] * 1.0f * max / onePicture[1]);
                height = max;
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            getChildAt(0).measure(widthSpec, heightSpec);
        } else {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, childWidthSpec);
            }
        }
        // The width is the full spec width except in the single-image case, and padding is not
        // added to the height.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (isAddModel) {
            editOnLayout();
            return;
        }

        layout();
    }

    /**
     * Places the children of the non-add scheme. A lone child keeps its measured size at the
     * top-left padding corner, and the others fill equal square slots row by row.
     */
    private void layout() {
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int width = (getWidth() - paddingLeft - paddingRight);

        int childCount = getChildCount();
        int clumnSize = getClumnSize(childCount);
        int left = paddingLeft;
        int top = paddingTop;
        // A single child takes the size it was measured at.
        if (childCount == 1) {
            View child = getChildAt(0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        } else {
            // The side length is computed with three columns before the four-child override below,
            // so four tiles keep the three-column size in a 2x2 block.
            int length = (width - (clumnSize - 1) * dividerHeight) / clumnSize;
            int childRight = left + length;
            int childBottom = top + length;
            // 四张时按两列排列
            if (childCount == 4)
                clumnSize = 2;
            for (int i = 0; i < childCount; i++) {
                getChildAt(i).layout(left, top, childRight, childBottom);
                // After each full row, left returns to the padding and the next row's top is the
                // row count times one tile plus one gap; for example, with a side of 106 and a gap
                // of 6 the second row starts at 112.
                if ((i + 1) % clumnSize == 0) {
                    left = paddingLeft;
                    childRight = paddingLeft + length;
                    top = (i + 1) / clumnSize * (dividerHeight + length);
                    childBottom = top + length;
                } else {
                    left = left + length + dividerHeight;
                    childRight = left + length;
                }
            }
        }
    }

    /**
     * Divides the width by min(childCount, 3), which matches editOnMeasure. One child is measured
     * at one tile wide and then fills that width; two children are measured at 2*length+divider
     * and split back into two tiles of length.
     */
    private void editOnLayout() {
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int width = (getWidth() - paddingLeft - paddingRight);

        int childSize = getChildCount();
        if (childSize >= 3)
            childSize = 3;
        int length = (width - (childSize - 1) * dividerHeight) / childSize;
        int left = paddingLeft;
        int top = paddingTop;
        int childRight = paddingLeft + length;
        int childBottom = top + length;

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(left, top, childRight, childBottom);
            if ((i + 1) % 3 == 0) {
                left = paddingLeft;
                childRight = paddingLeft + length;
                top = (i + 1) / 3 * (dividerHeight + length);
                childBottom = top + length;
            } else {
                left = left + length + dividerHeight;
                childRight = left + length;
            }
        }
    }

    /**
     * Add mode always uses three columns; otherwise a lone child gets one column.
     */
    private int getClumnSize(int count) {
        if (isAddModel) {
            return 3;
        }
        return count == 1 ? 1 : 3;
    }

    /**
     * 当前模式
     * @return 0：图文， 1:图片，2：视频
     */
    public int getCurrentPattern(){
        // Mixed content, or an empty list, counts as mode 0; otherwise the first item alone
        // decides, by whether it has a video path.
        if (videoPictureSameExist || 0 == imageItems.size()){//图文
            return 0;
        }else {
            ImageItem image = imageItems.get(0);
            if (StringUtils.isEmptyOrNull(image.videoPath)){//图片
                return 1;
            }else {//视频
                return 2;
            }
        }
    }

    /**
     * Rebuilds the whole grid from the given items instead of updating children in place. A null
     * list is treated as empty.
     */
    public void setDatas(ArrayList<ImageItem> imageItems) {
        this.imageItems.clear();
        this.imageItems.addAll(imageItems == null ? Collections.<ImageItem>emptyList() : imageItems);

        List<PictureVideo> items = PictureVideoHelper.getInstance().convertImageItemToPicture(imageItems);
        if (null == items){
            items = new ArrayList<>();
        }

        // The add tile always goes last, so positions of real items match their indexes in
        // imageItems.
        if ((isAddModel) && !editMode) {
            items.add(new PictureVideo(0, "", ""));
        }

        // Must run after imageItems is refilled, because the cap depends on getCurrentPattern.
        // Example: with maxCount 9, nine items plus the add tile make 10, so total is 9 and the
        // add tile is dropped once the limit is reached.
        int total = getMaxCountWithVideoAndPicture();
        total = items.size() <= total ? items.size() : total;

        pictureVideoList.clear();
        removeAllViews();
        for (int i = 0; i < total; i++) {
            PictrureVideoItemView view = new PictrureVideoItemView(context);
            // Only a lone tile needs its image size; an empty URL yields 50x50 from
            // getImageWidthHeight.
            if (total == 1) {
                String path = items.get(i).getUrl();
                onePicture = getImageWidthHeight(path);
                view.setModelAndSize(isAddModel, 1);
            }
            view.setData(items.get(i));
            view.setItemClickListener(itemClickListener);
            view.setItemLongClickListener(itemLongClickListener);
            view.setEditMode(editMode);
            // The position passed to each child is its index in pictureVideoList.
            view.setPosition(i);
            pictureVideoList.add(items.get(i));
            addView(view);
        }
    }



    /**
     * Tries the sources in order: an empty path returns 50x50, then the cache, then an http URL,
     * which starts an async fetch and returns 100x100 for now. A local file is decoded with
     * inJustDecodeBounds, which reads only its dimensions. Only the ratio of the result matters to
     * measure.
     */
    private int[] getImageWidthHeight(final String path) {

        if (StringUtils.isEmptyOrNull(path)) {
            return new int[]{50, 50};
        }

        final int[] widthHeight = PictureCache.getWidthHeight(path);
        if (null != widthHeight) {
            return widthHeight;
        }

        if (path.startsWith("http")) {
            getNetImageWidthHeight(path);
            return new int[]{100, 100};
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Loads the bitmap with the application context. Once it is ready, its size is cached and the
     * grid is rebuilt, and that rebuild finds the size in the cache, so the fetch is not repeated.
     */
    private void getNetImageWidthHeight(final String path) {
        Glide.with(GB.getCallBack().getApplicationContext())
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        PictureCache.putWidthHeight(path, new int[]{resource.getWidth(), resource.getHeight()});
                        reload();
                    }
                });
    }


    /**
     * Passes a copy because setDatas clears imageItems before reading its argument; passing
     * imageItems itself would empty the grid.
     */
    private void reload() {
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(imageItems);
        setDatas(images);
    }

    /**
     * When the first item is a video, the video limit caps the tiles; otherwise maxCount does.
     */
    private int getMaxCountWithVideoAndPicture(){
        if (2 == getCurrentPattern()){
            return videoMaxSize;
        }else {
            return maxCount;
        }
    }

    /**
     * Returns a copy, so callers cannot change imageItems.
     */
    public ArrayList<ImageItem> getDatas() {
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(imageItems);
        return images;
    }

    /**
     * Stores the listener for children built later and applies it to the existing ones. The cast
     * holds because setDatas adds only PictrureVideoItemView children.
     */
    public void setItemClickListener(OnPicVideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            PictrureVideoItemView view = (PictrureVideoItemView) getChildAt(i);
            view.setItemClickListener(this.itemClickListener);
        }
    }

    public void setItemLongClickListener(OnPicVideoItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            PictrureVideoItemView view = (PictrureVideoItemView) getChildAt(i);
            view.setItemLongClickListener(itemLongClickListener);
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it rebuilds the grid, which removes the
     * add tile on entering edit mode and restores it on leaving.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(imageItems);
        setDatas(images);
    }

    /**
     * pos indexes imageItems, and an index out of range throws. Emptying the list leaves edit
     * mode, so the rebuild shows the add tile again.
     */
    public void delete(int pos) {
        imageItems.remove(pos);
        if (imageItems.size() == 0) {
            editMode = false;
        }
        ArrayList<ImageItem> images = new ArrayList<>();
        images.addAll(imageItems);
        setDatas(images);
    }

    public void clear(){
        setDatas(new ArrayList<>());
    }

    /**
     * Only the grid whose viewUuid is in the event reacts. MAIN delivery keeps the view rebuild on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureLoadEvent pictureLoadEvent) {
        if (viewUuid.equals(pictureLoadEvent.getViewId())) {
            setDatas(pictureLoadEvent.getImageItems());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PictureDeleteUpdateEvent event) {
        if (viewUuid.equals(event.getViewId())) {
            setDatas(event.getImageItems());
        }
    }

    /**
     * Two grids are equal only if they share a viewUuid; a null id is replaced with a fresh one
     * first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PictureVideoGridView that = (PictureVideoGridView) o;

        if (viewUuid == null) {
            viewUuid = UUID.randomUUID().toString();
        }
        return viewUuid.equals(that.viewUuid);
    }

    @Override
    public int hashCode() {
        if (viewUuid == null) {
            viewUuid = UUID.randomUUID().toString();
        }
        return viewUuid.hashCode();
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public boolean isAddModel() {
        return isAddModel;
    }

    /**
     * Only changes the flag; children, the add tile and layout update at the next setDatas or
     * layout pass.
     */
    public void setAddModel(boolean addModel) {
        isAddModel = addModel;
    }

    public boolean isSupportZoom() {
        return isSupportZoom;
    }

    /**
     * The support flags set here and below do not recompute isAddModel, which keeps the value
     * derived in init.
     */
    public void setSupportZoom(boolean supportZoom) {
        isSupportZoom = supportZoom;
    }

    public String getViewUuid() {
        return viewUuid;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public void setOutputX(int outputX) {
        this.outputX = outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public void setOutputY(int outputY) {
        this.outputY = outputY;
    }

    public boolean isSupportAddVideo() {
        return isSupportAddVideo;
    }

    public void setSupportAddVideo(boolean supportAddVideo) {
        isSupportAddVideo = supportAddVideo;
    }

    public boolean isSupportAddPicture() {
        return isSupportAddPicture;
    }

    public void setSupportAddPicture(boolean supportAddPicture) {
        isSupportAddPicture = supportAddPicture;
    }

    public int getVideoMaxSize() {
        return videoMaxSize;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Does not request a new layout, so the gap applies at the next measure and layout pass.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Takes effect at the next setDatas, when the tile count is capped again.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isVideoPictureSameExist() {
        return videoPictureSameExist;
    }

    /**
     * Affects getCurrentPattern and the tile cap from the next setDatas on.
     */
    public void setVideoPictureSameExist(boolean videoPictureSameExist) {
        this.videoPictureSameExist = videoPictureSameExist;
    }
}
