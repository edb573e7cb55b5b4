/*
 * Gives typed access to the two views of the market_adapter_header layout, a rotation map and a
 * book-type selector, held as final fields that are set once in the constructor. Callers get an
 * instance in one of two ways: inflate builds a new tree from the layout, and bind wraps a tree
 * that was already inflated. The overloads without a DataBindingComponent pass DataBindingUtil's
 * default component to their siblings. Every path names R.layout.market_adapter_header, so the
 * library supplies the concrete binding for that layout.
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

import com.up366.mobile.R;
import com.up366.mobile.common.views.BookTypeSelectorView;
import com.up366.mobile.common.views.rotationmap.RotationMapView;

public abstract class MarketAdapterHeaderBinding extends ViewDataBinding {
  @NonNull
  public final RotationMapView rotationMapView;

  @NonNull
  public final BookTypeSelectorView selectDialogListview;

  /**
   * Only subclasses call this, and they pass in views already found in the inflated tree.
   * _localFieldCount tells the base class how many observable fields it must track.
   */
  protected MarketAdapterHeaderBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RotationMapView rotationMapView, BookTypeSelectorView selectDialogListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rotationMapView = rotationMapView;
    this.selectDialogListview = selectDialogListview;
  }

  @NonNull
  public static MarketAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (MarketAdapterHeaderBinding)DataBindingUtil.<MarketAdapterHeaderBinding>inflate(inflater, R.layout.market_adapter_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MarketAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MarketAdapterHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the tree stays detached. LayoutInflater then
    // cannot apply layout parameters that need a parent.
    return (MarketAdapterHeaderBinding)DataBindingUtil.<MarketAdapterHeaderBinding>inflate(inflater, R.layout.market_adapter_header, null, false, bindingComponent);
  }

  /**
   * Builds a binding over an existing view for this layout id instead of inflating a new tree.
   */
  public static MarketAdapterHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MarketAdapterHeaderBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (MarketAdapterHeaderBinding)bind(bindingComponent, view, R.layout.market_adapter_header);
  }
}
