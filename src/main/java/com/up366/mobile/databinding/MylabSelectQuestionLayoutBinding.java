/*
 * Declares the typed view holder for mylab_select_question_layout on the data binding library's
 * ViewDataBinding. Its fields cover a title bar, a pull-to-refresh container, three difficulty
 * images, a confirm text and a grid view. There are also the plain views imageView4 and zlmGray
 * and three tip layers for no data, no login or class, and loading. The static inflate and bind
 * methods obtain the binding for that layout and cast it to this type. The concrete subclass
 * passes the found views to the protected constructor, which keeps them.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.LoadingTipView;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.NoLoginOrNoClassTipView;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class MylabSelectQuestionLayoutBinding extends ViewDataBinding {
  /**
   * exceptionLayer, noLoginLayer and loadingLayer are separate custom tip views; this class sets
   * no visibility on any of them.
   */
  @NonNull
  public final NoDataBigTipView exceptionLayer;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final LoadingTipView loadingLayer;

  @NonNull
  public final TextView mylabSelectConfirm;

  /**
   * One ImageView per difficulty level, numbered 1 to 3 in the field names, rather than one
   * indexed view.
   */
  @NonNull
  public final ImageView mylabSelectDifficulty1Img;

  @NonNull
  public final ImageView mylabSelectDifficulty2Img;

  @NonNull
  public final ImageView mylabSelectDifficulty3Img;

  @NonNull
  public final GridView mylabSelectGridview;

  @NonNull
  public final NoLoginOrNoClassTipView noLoginLayer;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Typed as a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View zlmGray;

  /**
   * Arguments follow alphabetical field order; _localFieldCount is handed to ViewDataBinding as
   * the number of observable fields to watch.
   */
  protected MylabSelectQuestionLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NoDataBigTipView exceptionLayer, ImageView imageView4,
      LoadingTipView loadingLayer, TextView mylabSelectConfirm, ImageView mylabSelectDifficulty1Img,
      ImageView mylabSelectDifficulty2Img, ImageView mylabSelectDifficulty3Img,
      GridView mylabSelectGridview, NoLoginOrNoClassTipView noLoginLayer,
      PullRefreshLayout pullRefresh, TitleBarView titleBar, View zlmGray) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exceptionLayer = exceptionLayer;
    this.imageView4 = imageView4;
    this.loadingLayer = loadingLayer;
    this.mylabSelectConfirm = mylabSelectConfirm;
    this.mylabSelectDifficulty1Img = mylabSelectDifficulty1Img;
    this.mylabSelectDifficulty2Img = mylabSelectDifficulty2Img;
    this.mylabSelectDifficulty3Img = mylabSelectDifficulty3Img;
    this.mylabSelectGridview = mylabSelectGridview;
    this.noLoginLayer = noLoginLayer;
    this.pullRefresh = pullRefresh;
    this.titleBar = titleBar;
    this.zlmGray = zlmGray;
  }

  /**
   * Falls back to the default DataBindingComponent, which is null unless it was set through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static MylabSelectQuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

   @NonNull
  public static MylabSelectQuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, a non-null root only lends layout params. The cast needs this
    // layout id to map to a subclass of this type.
    return (MylabSelectQuestionLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_select_question_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MylabSelectQuestionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MylabSelectQuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given, so the root stays detached and gets no parent-generated layout params.
    return (MylabSelectQuestionLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_select_question_layout, null, false, bindingComponent);
  }

  public static MylabSelectQuestionLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MylabSelectQuestionLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an already inflated mylab_select_question_layout; it is
    // wrapped, not inflated again.
    return (MylabSelectQuestionLayoutBinding)bind(bindingComponent, view, R.layout.mylab_select_question_layout);
  }
}
