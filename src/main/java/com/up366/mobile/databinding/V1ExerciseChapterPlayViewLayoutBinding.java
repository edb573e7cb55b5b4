/*
 * Exposes the seven id'd views of a chapter playback panel, with factories that inflate or bind
 * that layout. These are an ImageView, three buttons, two time texts and a SeekBar. Inflate
 * overloads reach DataBindingUtil.inflate with R.layout.v1_exercise_chapter_play_view_layout, and
 * bind overloads reach ViewDataBinding.bind. Both supply the default component or a null parent
 * where the caller omits them. The protected constructor stores views the subclass has already
 * located, and the fields never change afterwards.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.up366.mobile.R;

/**
 * Binding for R.layout.v1_exercise_chapter_play_view_layout; each public field holds one view with an id in that layout.
 */
public abstract class V1ExerciseChapterPlayViewLayoutBinding extends ViewDataBinding {
    /**
     * Final fields that the subclass fills once from the mapped tree.
     */
    @NonNull
    public final ImageView chapterPlayContentAnim;
    /**
     * The three buttons share the Button type, so the compiler does not check their order among
     * the constructor arguments.
     */
    @NonNull
    public final Button chapterPlayContentBeginBtn;
    @NonNull
    public final Button chapterPlayContentLastBtn;
    @NonNull
    public final Button chapterPlayContentNextBtn;
    @NonNull
    public final TextView chapterPlayContentNowTime;
    /**
     * The binding neither sets this SeekBar's range nor adds a listener to it; callers must do
     * both through this field.
     */
    @NonNull
    public final SeekBar chapterPlayContentProgressBar;
    @NonNull
    public final TextView chapterPlayContentTotalTime;

    /**
     * Parameters come in name order, which differs from layout order: Begin comes before Last
     * here, but the layout lists last_btn before begin_btn. localFieldCount is the
     * observable-field count, and the subclass passes 0.
     */
    protected V1ExerciseChapterPlayViewLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView chapterPlayContentAnim
        , Button chapterPlayContentBeginBtn
        , Button chapterPlayContentLastBtn
        , Button chapterPlayContentNextBtn
        , TextView chapterPlayContentNowTime
        , SeekBar chapterPlayContentProgressBar
        , TextView chapterPlayContentTotalTime
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chapterPlayContentAnim = chapterPlayContentAnim;
        this.chapterPlayContentBeginBtn = chapterPlayContentBeginBtn;
        this.chapterPlayContentLastBtn = chapterPlayContentLastBtn;
        this.chapterPlayContentNextBtn = chapterPlayContentNextBtn;
        this.chapterPlayContentNowTime = chapterPlayContentNowTime;
        this.chapterPlayContentProgressBar = chapterPlayContentProgressBar;
        this.chapterPlayContentTotalTime = chapterPlayContentTotalTime;
    }
    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true, the panel is added to root; with false, the call only borrows root's
     * layout params.
     */
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseChapterPlayViewLayoutBinding)DataBindingUtil.<V1ExerciseChapterPlayViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_chapter_play_view_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A detached inflate with no parent, so the caller attaches the root.
     */
    @NonNull
    public static V1ExerciseChapterPlayViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseChapterPlayViewLayoutBinding)DataBindingUtil.<V1ExerciseChapterPlayViewLayoutBinding>inflate(inflater, R.layout.v1_exercise_chapter_play_view_layout, null, false, bindingComponent);
    }
    public static V1ExerciseChapterPlayViewLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this layout, and the id decides which binding class is built.
     */
    public static V1ExerciseChapterPlayViewLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (V1ExerciseChapterPlayViewLayoutBinding)bind(bindingComponent, view, R.layout.v1_exercise_chapter_play_view_layout);
    }
}
