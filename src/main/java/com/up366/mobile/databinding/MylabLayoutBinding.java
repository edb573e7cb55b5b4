/*
 * Declares the typed view holder for mylab_layout on the data binding library's ViewDataBinding: a
 * title bar, a dashboard TextView and four RatioLayout buttons for grammar, listening, reading and
 * vocabulary. The static inflate and bind methods resolve the layout through DataBindingUtil or
 * ViewDataBinding.bind and cast the result to this type. The protected constructor receives the
 * found views from the concrete subclass and keeps them in public final fields.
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
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.RatioLayout;
import com.up366.mobile.common.views.TitleBarView;

public abstract class MylabLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView mylabDashboardBtn;

  @NonNull
  public final RatioLayout mylabGrammarBtn;

  @NonNull
  public final RatioLayout mylabListeningBtn;

  @NonNull
  public final RatioLayout mylabReadingBtn;

  @NonNull
  public final RatioLayout mylabVocabularyBtn;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Views arrive in alphabetical field order; _localFieldCount tells ViewDataBinding how many
   * observable fields to track.
   */
  protected MylabLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView mylabDashboardBtn, RatioLayout mylabGrammarBtn,
      RatioLayout mylabListeningBtn, RatioLayout mylabReadingBtn, RatioLayout mylabVocabularyBtn,
      TitleBarView titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mylabDashboardBtn = mylabDashboardBtn;
    this.mylabGrammarBtn = mylabGrammarBtn;
    this.mylabListeningBtn = mylabListeningBtn;
    this.mylabReadingBtn = mylabReadingBtn;
    this.mylabVocabularyBtn = mylabVocabularyBtn;
    this.titleBar = titleBar;
  }

  /**
   * Resolves the default DataBindingComponent, which is null unless one was set through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static MylabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

   @NonNull
  public static MylabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while mylab_layout maps to a subclass of this type. With attachToRoot
    // false, root only lends layout params.
    return (MylabLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MylabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MylabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the root view detached and without
    // parent-generated layout params.
    return (MylabLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_layout, null, false, bindingComponent);
  }

  public static MylabLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MylabLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must already be the root of an inflated mylab_layout; no new views are created.
    return (MylabLayoutBinding)bind(bindingComponent, view, R.layout.mylab_layout);
  }
}
