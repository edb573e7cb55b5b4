/*
 * Concrete binding for market_product_activity_layout. A static table gives each of the twenty-one
 * view ids a slot from 1 to 21. The constructor lets mapBindings fill a 22-slot array from the
 * inflated tree in one pass, casts each slot to its field type and forwards the views in the base
 * class's parameter order. The root ConstraintLayout takes slot 0 and is kept privately. A
 * lock-guarded dirty flag drives rebinding, but with no variables or observed fields, a rebind
 * only resets the flag.
 */
package com.up366.mobile.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class MarketProductActivityLayoutBindingImpl extends MarketProductActivityLayoutBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The constructor indexes the array by these slot numbers. If one changes, the matching
        // bindings[n] cast must change too, or a view lands in the wrong field or the cast throws
        // ClassCastException.
        sViewsWithIds.put(R.id.bottomBtnGroup, 1);
        sViewsWithIds.put(R.id.tryIt, 2);
        sViewsWithIds.put(R.id.buyIt, 3);
        sViewsWithIds.put(R.id.buyIt2RL, 4);
        sViewsWithIds.put(R.id.buyIt2GoodsPrice, 5);
        sViewsWithIds.put(R.id.buyIt2MarketPrice, 6);
        sViewsWithIds.put(R.id.studyIt, 7);
        sViewsWithIds.put(R.id.scrollView, 8);
        sViewsWithIds.put(R.id.top, 9);
        sViewsWithIds.put(R.id.image, 10);
        sViewsWithIds.put(R.id.name, 11);
        sViewsWithIds.put(R.id.buyCount, 12);
        sViewsWithIds.put(R.id.contentLayout, 13);
        sViewsWithIds.put(R.id.remain, 14);
        sViewsWithIds.put(R.id.rePay, 15);
        sViewsWithIds.put(R.id.webview, 16);
        sViewsWithIds.put(R.id.loading, 17);
        sViewsWithIds.put(R.id.error, 18);
        sViewsWithIds.put(R.id.anim, 19);
        sViewsWithIds.put(R.id.tip, 20);
        sViewsWithIds.put(R.id.titleBar, 21);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public MarketProductActivityLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots: the root at 0 plus the twenty-one views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private MarketProductActivityLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked case: anim is the first base parameter but its id sits in slot 19, so
        // bindings[19] comes first. bottomBtnGroup follows from slot 1, then buyCount from slot
        // 12.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.up366.mobile.common.views.ScrollViewWithScrollChangeListener) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[20]
            , (com.up366.mobile.common.views.TitleBarView) bindings[21]
            , (android.support.constraint.ConstraintLayout) bindings[9]
            , (android.widget.Button) bindings[2]
            , (com.up366.mobile.book.webview.StudyPageWebView) bindings[16]
            );
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's layout tag, then setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value. Both values are nonzero, so
                // hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored, and every id is reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change triggers a rebind; the base class was
        // told there are 0 local fields.
        return false;
    }
}
