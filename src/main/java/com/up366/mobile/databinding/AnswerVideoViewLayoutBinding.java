/*
 * Gives typed access to the 23 views of the answer_video_view_layout layout and offers static
 * factories that inflate that layout or bind an existing tree. The factories go through
 * DataBindingUtil.inflate or ViewDataBinding.bind with R.layout.answer_video_view_layout. A
 * concrete subclass such as AnswerVideoViewLayoutBindingImpl maps the tree and passes every view
 * to the protected constructor, which stores each one once in a final field. Several views come in
 * matched pairs, such as the plain and Static seek bars, play buttons and time labels. Each member
 * of a pair is a distinct instance, so code that updates one must update the other itself.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up366.mobile.R;

public abstract class AnswerVideoViewLayoutBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout avvAlphaLayer;
    @NonNull
    public final ImageButton avvBottomPlayBtn;
    @NonNull
    public final ImageButton avvBottomPlayBtnStatic;
    /**
     * ContentLoadingProgressBar delays show() and keeps a shown bar visible for a minimum time.
     * Toggling it therefore takes effect later than toggling avvLoadProgress, which is a plain
     * ProgressBar.
     */
    @NonNull
    public final ContentLoadingProgressBar avvContentLoading;
    @NonNull
    public final LinearLayout avvCtrlContent;
    @NonNull
    public final ImageButton avvErrorRefresh;
    @NonNull
    public final LinearLayout avvErrorTip;
    @NonNull
    public final TextView avvErrorTipInfo;
    @NonNull
    public final ImageButton avvFullBtn;
    @NonNull
    public final ProgressBar avvLoadProgress;
    @NonNull
    public final TextView avvLoadProgressText;
    @NonNull
    public final LinearLayout avvLoadTip;
    @NonNull
    public final ImageButton avvPlayMain;
    @NonNull
    public final ImageView avvPost;
    /**
     * This SeekBar and avvSeekBarStatic are separate widgets, so setting progress on one does not
     * move the other.
     */
    @NonNull
    public final SeekBar avvSeekBar;
    @NonNull
    public final SeekBar avvSeekBarStatic;
    @NonNull
    public final LinearLayout avvStaticControlBar;
    /**
     * The only SurfaceView in the layout. Its surface is created and destroyed separately from the
     * view itself, through its SurfaceHolder.
     */
    @NonNull
    public final SurfaceView avvSurface;
    /**
     * The current-time and total-time labels each have a Static twin, and each label must be set
     * on its own.
     */
    @NonNull
    public final TextView avvTimeTextCur;
    @NonNull
    public final TextView avvTimeTextCurStatic;
    @NonNull
    public final TextView avvTimeTextTotal;
    @NonNull
    public final TextView avvTimeTextTotalStatic;
    /**
     * This is the layout's root. The subclass passes slot 0 here, so unlike the other fields it
     * has no entry in the subclass's id table.
     */
    @NonNull
    public final FrameLayout avvVideoLayout;

    /**
     * Parameters follow field-name order, not the slot order used by the subclass. A view added or
     * removed must change this list, the field list, and the subclass's casts together.
     */
    protected AnswerVideoViewLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout avvAlphaLayer
        , ImageButton avvBottomPlayBtn
        , ImageButton avvBottomPlayBtnStatic
        , ContentLoadingProgressBar avvContentLoading
        , LinearLayout avvCtrlContent
        , ImageButton avvErrorRefresh
        , LinearLayout avvErrorTip
        , TextView avvErrorTipInfo
        , ImageButton avvFullBtn
        , ProgressBar avvLoadProgress
        , TextView avvLoadProgressText
        , LinearLayout avvLoadTip
        , ImageButton avvPlayMain
        , ImageView avvPost
        , SeekBar avvSeekBar
        , SeekBar avvSeekBarStatic
        , LinearLayout avvStaticControlBar
        , SurfaceView avvSurface
        , TextView avvTimeTextCur
        , TextView avvTimeTextCurStatic
        , TextView avvTimeTextTotal
        , TextView avvTimeTextTotalStatic
        , FrameLayout avvVideoLayout
    ) {
        // localFieldCount is handed to ViewDataBinding unchanged, and the views are stored as
        // given.
        super(bindingComponent, root, localFieldCount);
        this.avvAlphaLayer = avvAlphaLayer;
        this.avvBottomPlayBtn = avvBottomPlayBtn;
        this.avvBottomPlayBtnStatic = avvBottomPlayBtnStatic;
        this.avvContentLoading = avvContentLoading;
        this.avvCtrlContent = avvCtrlContent;
        this.avvErrorRefresh = avvErrorRefresh;
        this.avvErrorTip = avvErrorTip;
        this.avvErrorTipInfo = avvErrorTipInfo;
        this.avvFullBtn = avvFullBtn;
        this.avvLoadProgress = avvLoadProgress;
        this.avvLoadProgressText = avvLoadProgressText;
        this.avvLoadTip = avvLoadTip;
        this.avvPlayMain = avvPlayMain;
        this.avvPost = avvPost;
        this.avvSeekBar = avvSeekBar;
        this.avvSeekBarStatic = avvSeekBarStatic;
        this.avvStaticControlBar = avvStaticControlBar;
        this.avvSurface = avvSurface;
        this.avvTimeTextCur = avvTimeTextCur;
        this.avvTimeTextCurStatic = avvTimeTextCurStatic;
        this.avvTimeTextTotal = avvTimeTextTotal;
        this.avvTimeTextTotalStatic = avvTimeTextTotalStatic;
        this.avvVideoLayout = avvVideoLayout;
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the component DataBindingUtil currently holds as its default.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot set to true, the tree is added to root, but the binding for the layout
        // is returned, not root.
        return (AnswerVideoViewLayoutBinding)android.databinding.DataBindingUtil.<AnswerVideoViewLayoutBinding>inflate(inflater, R.layout.answer_video_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AnswerVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The parent is null, so the returned avvVideoLayout root is detached and its XML layout
        // params are not applied.
        return (AnswerVideoViewLayoutBinding)android.databinding.DataBindingUtil.<AnswerVideoViewLayoutBinding>inflate(inflater, R.layout.answer_video_view_layout, null, false, bindingComponent);
    }
    public static AnswerVideoViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AnswerVideoViewLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout id selects the binding class for view, and the cast narrows the general
        // ViewDataBinding result.
        return (AnswerVideoViewLayoutBinding)bind(bindingComponent, view, R.layout.answer_video_view_layout);
    }
}
