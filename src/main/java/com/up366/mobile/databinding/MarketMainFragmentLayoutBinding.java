/*
 * Typed holder for the market_main_fragment_layout views: a RecyclerView, a PullRefreshLayout and
 * two TitleBarView instances, fixed as final fields when a subclass is constructed. The static
 * inflate overloads build the layout through DataBindingUtil, with or without a parent. bind wraps
 * a view tree that was already inflated from the same layout id. Overloads that take no
 * DataBindingComponent forward to their siblings with the default component, so both entry points
 * reach the same library call.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class MarketMainFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final PullRefreshLayout refreshLayout;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final TitleBarView titleBarBg;

  /**
   * Arguments follow the field order here, not the order of the views in the layout. Subclasses
   * must pass each view in its matching position. titleBar and titleBarBg share a type, so
   * swapping them would still compile and bind the wrong view.
   */
  protected MarketMainFragmentLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recycleView, PullRefreshLayout refreshLayout,
      TitleBarView titleBar, TitleBarView titleBarBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recycleView = recycleView;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.titleBarBg = titleBarBg;
  }

  @NonNull
  public static MarketMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated tree is added to root. The binding still refers to
    // the layout's own root view.
    return (MarketMainFragmentLayoutBinding)DataBindingUtil.<MarketMainFragmentLayoutBinding>inflate(inflater, R.layout.market_main_fragment_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MarketMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (MarketMainFragmentLayoutBinding)DataBindingUtil.<MarketMainFragmentLayoutBinding>inflate(inflater, R.layout.market_main_fragment_layout, null, false, bindingComponent);
  }

  public static MarketMainFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MarketMainFragmentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (MarketMainFragmentLayoutBinding)bind(bindingComponent, view, R.layout.market_main_fragment_layout);
  }
}
