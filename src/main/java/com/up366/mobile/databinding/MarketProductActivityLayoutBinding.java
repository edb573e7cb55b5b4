/*
 * Exposes the twenty-one views with ids in market_product_activity_layout as final, non-null
 * fields. They include buttons, price and count labels, image views, containers, a scroll view
 * with a change listener, a Lottie animation view, a title bar and a StudyPageWebView. A subclass
 * supplies every view through the protected constructor, and the fields never change after that.
 * Callers get a binding from one of four inflate overloads, optionally with a parent and an attach
 * flag, or from bind on a tree already inflated from this layout id. Overloads without a
 * DataBindingComponent use DataBindingUtil's default component.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.up366.mobile.R;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.views.ScrollViewWithScrollChangeListener;
import com.up366.mobile.common.views.TitleBarView;

public abstract class MarketProductActivityLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView anim;

  @NonNull
  public final LinearLayout bottomBtnGroup;

  @NonNull
  public final TextView buyCount;

  @NonNull
  public final Button buyIt;

  @NonNull
  public final TextView buyIt2GoodsPrice;

  @NonNull
  public final TextView buyIt2MarketPrice;

  @NonNull
  public final RelativeLayout buyIt2RL;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView error;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button rePay;

  @NonNull
  public final TextView remain;

  @NonNull
  public final ScrollViewWithScrollChangeListener scrollView;

  @NonNull
  public final Button studyIt;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final ConstraintLayout top;

  @NonNull
  public final Button tryIt;

  @NonNull
  public final StudyPageWebView webview;

  /**
   * Parameters run in field-name order, and many share a type: six TextView, four Button, three
   * LinearLayout and two ImageView. A misordered argument would compile and bind the wrong view,
   * so subclasses must match each view to its parameter by name.
   */
  protected MarketProductActivityLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView anim, LinearLayout bottomBtnGroup,
      TextView buyCount, Button buyIt, TextView buyIt2GoodsPrice, TextView buyIt2MarketPrice,
      RelativeLayout buyIt2RL, LinearLayout contentLayout, ImageView error, ImageView image,
      LinearLayout loading, TextView name, Button rePay, TextView remain,
      ScrollViewWithScrollChangeListener scrollView, Button studyIt, TextView tip,
      TitleBarView titleBar, ConstraintLayout top, Button tryIt, StudyPageWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.anim = anim;
    this.bottomBtnGroup = bottomBtnGroup;
    this.buyCount = buyCount;
    this.buyIt = buyIt;
    this.buyIt2GoodsPrice = buyIt2GoodsPrice;
    this.buyIt2MarketPrice = buyIt2MarketPrice;
    this.buyIt2RL = buyIt2RL;
    this.contentLayout = contentLayout;
    this.error = error;
    this.image = image;
    this.loading = loading;
    this.name = name;
    this.rePay = rePay;
    this.remain = remain;
    this.scrollView = scrollView;
    this.studyIt = studyIt;
    this.tip = tip;
    this.titleBar = titleBar;
    this.top = top;
    this.tryIt = tryIt;
    this.webview = webview;
  }

  @NonNull
  public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The layout id is fixed here. DataBindingUtil picks the concrete binding class for that id,
    // which is why the result can be cast to this type.
    return (MarketProductActivityLayoutBinding)DataBindingUtil.<MarketProductActivityLayoutBinding>inflate(inflater, R.layout.market_product_activity_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketProductActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and no attach, the tree stays detached until the caller adds it
    // somewhere. Layout parameters that need a parent are not applied.
    return (MarketProductActivityLayoutBinding)DataBindingUtil.<MarketProductActivityLayoutBinding>inflate(inflater, R.layout.market_product_activity_layout, null, false, bindingComponent);
  }

  public static MarketProductActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MarketProductActivityLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an existing view tree rather than inflating a new one, resolving its views by the same
    // layout id.
    return (MarketProductActivityLayoutBinding)bind(bindingComponent, view, R.layout.market_product_activity_layout);
  }
}
