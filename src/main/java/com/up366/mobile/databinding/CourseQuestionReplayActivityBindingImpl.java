/*
 * Concrete binding for the replay layout. The static block gives five view ids slots 1 to 5, and
 * mapBindings collects a six-slot array from the inflated tree. The private constructor hands
 * those slots to the parent's fields and keeps slot 0 as the root FrameLayout. The layout declares
 * no variables or observed fields, so executeBindings only resets mDirtyFlags under the instance
 * lock.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class CourseQuestionReplayActivityBindingImpl extends CourseQuestionReplayActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.titleBar, 2);
        sViewsWithIds.put(R.id.refreshLayout, 3);
        sViewsWithIds.put(R.id.recycleView, 4);
        sViewsWithIds.put(R.id.replay_bottom_view, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public CourseQuestionReplayActivityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array length: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CourseQuestionReplayActivityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are chosen by id: R.id.replay_bottom_view sits at 5, so replayBottomView receives
        // bindings[5], and refreshLayout receives bindings[3].
        super(bindingComponent, root, 0
            , (com.up366.mobile.common.views.HeadSemicircleBackgroundView) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (com.valvoria.pullrefreshlibrary.PullRefreshLayout) bindings[3]
            , (com.up366.mobile.common.views.CourseReplayBottomView) bindings[5]
            , (com.up366.mobile.common.views.TitleBarView) bindings[2]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // Reports success for any variable id without storing anything.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flag in one locked step keeps a rebind requested meanwhile from
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
