/*
 * Exposes the views of R.layout.content_download_fragment_layout: a Lottie animation, an error
 * image, a progress bar, a tip text and a TitleBarView. The concrete subclass locates these views
 * and passes them to the constructor, which stores each in a final field. Callers get an instance
 * through the inflate overloads, which all end in DataBindingUtil.inflate with this layout id.
 * They can also use bind for a view already inflated from this layout. Overloads without a
 * DataBindingComponent use DataBindingUtil.getDefaultComponent().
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

/**
 * Binding for R.layout.content_download_fragment_layout; each public field holds one view with an id in that layout.
 */
public abstract class ContentDownloadFragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView anim;
    @NonNull
    public final ImageView error;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView tip;
    @NonNull
    public final TitleBarView titleBar;

    /**
     * The five views are taken in alphabetical order of field name, not in layout order, so the
     * subclass must pass anim, error, progress, tip and titleBar in this sequence.
     */
    protected ContentDownloadFragmentLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LottieAnimationView anim
        , ImageView error
        , ProgressBar progress
        , TextView tip
        , TitleBarView titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.anim = anim;
        this.error = error;
        this.progress = progress;
        this.tip = tip;
        this.titleBar = titleBar;
    }
    @NonNull
    public static ContentDownloadFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and defers to the four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentDownloadFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ContentDownloadFragmentLayoutBinding)DataBindingUtil.<ContentDownloadFragmentLayoutBinding>inflate(inflater, R.layout.content_download_fragment_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ContentDownloadFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContentDownloadFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root's XML layout params are not resolved against a container,
        // and the view is returned unattached.
        return (ContentDownloadFragmentLayoutBinding)DataBindingUtil.<ContentDownloadFragmentLayoutBinding>inflate(inflater, R.layout.content_download_fragment_layout, null, false, bindingComponent);
    }
    public static ContentDownloadFragmentLayoutBinding bind(@NonNull View view) {
        // view must be the root of a tree inflated from this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ContentDownloadFragmentLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (ContentDownloadFragmentLayoutBinding)bind(bindingComponent, view, R.layout.content_download_fragment_layout);
    }
}
