/*
 * Declares the typed view holder for mylab_dashboard_layout, built on the Android data binding
 * library's ViewDataBinding. Callers get an instance from one of the static inflate or bind
 * methods. These hand the layout id to DataBindingUtil or ViewDataBinding.bind and cast the result
 * to this type. A concrete subclass then passes every view it found into the protected
 * constructor, which keeps each one in a public final field. The fields cover a title bar, a
 * pull-to-refresh container, a head image, several texts and four card groups.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.views.CircleImageView;
import com.up366.mobile.common.views.RatioLayout;
import com.up366.mobile.common.views.TitleBarView;
import com.valvoria.pullrefreshlibrary.PullRefreshLayout;

public abstract class MylabDashboardLayoutBinding extends ViewDataBinding {
  /**
   * The four card fields (grammar, listen, read, vocabulary) each pair with a total, get and order
   * TextView of the same topic, while total, get and orderNo carry no topic suffix.
   */
  @NonNull
  public final RatioLayout cardGrammar;

  @NonNull
  public final RatioLayout cardListen;

  @NonNull
  public final RatioLayout cardRead;

  @NonNull
  public final RatioLayout cardVocabulary;

  @NonNull
  public final TextView get;

  @NonNull
  public final TextView getGrammar;

  @NonNull
  public final TextView getListen;

  @NonNull
  public final TextView getReading;

  @NonNull
  public final TextView getVocabulary;

  @NonNull
  public final CircleImageView head;

  /**
   * The subclass fills this from binding slot 0, which holds the layout's root view rather than an
   * id-mapped child.
   */
  @NonNull
  public final LinearLayout mainlayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView orderGrammar;

  @NonNull
  public final TextView orderListen;

  @NonNull
  public final TextView orderNo;

  @NonNull
  public final TextView orderReading;

  @NonNull
  public final TextView orderVocabulary;

  @NonNull
  public final PullRefreshLayout pullRefresh;

  @NonNull
  public final TextView time;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalGrammar;

  @NonNull
  public final TextView totalListen;

  @NonNull
  public final TextView totalReading;

  @NonNull
  public final TextView totalVocabulary;

  /**
   * Only stores references; _localFieldCount goes to ViewDataBinding as the number of observable
   * fields to watch. Arguments follow alphabetical field order, and many are TextViews, so a
   * subclass that swaps two of them compiles but mixes up the fields.
   */
  protected MylabDashboardLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RatioLayout cardGrammar, RatioLayout cardListen, RatioLayout cardRead,
      RatioLayout cardVocabulary, TextView get, TextView getGrammar, TextView getListen,
      TextView getReading, TextView getVocabulary, CircleImageView head, LinearLayout mainlayout,
      TextView name, TextView orderGrammar, TextView orderListen, TextView orderNo,
      TextView orderReading, TextView orderVocabulary, PullRefreshLayout pullRefresh, TextView time,
      TitleBarView titleBar, TextView total, TextView totalGrammar, TextView totalListen,
      TextView totalReading, TextView totalVocabulary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardGrammar = cardGrammar;
    this.cardListen = cardListen;
    this.cardRead = cardRead;
    this.cardVocabulary = cardVocabulary;
    this.get = get;
    this.getGrammar = getGrammar;
    this.getListen = getListen;
    this.getReading = getReading;
    this.getVocabulary = getVocabulary;
    this.head = head;
    this.mainlayout = mainlayout;
    this.name = name;
    this.orderGrammar = orderGrammar;
    this.orderListen = orderListen;
    this.orderNo = orderNo;
    this.orderReading = orderReading;
    this.orderVocabulary = orderVocabulary;
    this.pullRefresh = pullRefresh;
    this.time = time;
    this.titleBar = titleBar;
    this.total = total;
    this.totalGrammar = totalGrammar;
    this.totalListen = totalListen;
    this.totalReading = totalReading;
    this.totalVocabulary = totalVocabulary;
  }

  /**
   * Uses the default DataBindingComponent, which is null unless one was set through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static MylabDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

   @NonNull
  public static MylabDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds only while this layout id maps to a subclass of this type. With attachToRoot
    // false, a non-null root still supplies layout params but the view is not added to it.
    return (MylabDashboardLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_dashboard_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MylabDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MylabDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the root view detached and without
    // parent-generated layout params.
    return (MylabDashboardLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.mylab_dashboard_layout, null, false, bindingComponent);
  }

  public static MylabDashboardLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MylabDashboardLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be the root of an already inflated mylab_dashboard_layout, which is wrapped
    // rather than inflated again.
    return (MylabDashboardLayoutBinding)bind(bindingComponent, view, R.layout.mylab_dashboard_layout);
  }
}
