/*
 * Concrete binding for the ask layout. A static table assigns each of eight view ids a slot, and
 * mapBindings fills a nine-entry array from the inflated tree. The private constructor then hands
 * the slots to the parent's fields and keeps slot 0 as the root LinearLayout. As the layout has no
 * variables or observed fields, setVariable stores nothing, onFieldChange reports no change and
 * executeBindings only resets mDirtyFlags.
 */
package com.up366.mobile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.up366.mobile.R;

public class CourseQuestionAskActivityBindingImpl extends CourseQuestionAskActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 1 because slot 0 is kept for the root; for example, R.id.ask_title
        // is put at 3, so bindings[3] becomes askTitle.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.question_from, 2);
        sViewsWithIds.put(R.id.ask_title, 3);
        sViewsWithIds.put(R.id.ask_content, 4);
        sViewsWithIds.put(R.id.ask_people, 5);
        sViewsWithIds.put(R.id.ask_add_pic, 6);
        sViewsWithIds.put(R.id.submit, 7);
        sViewsWithIds.put(R.id.relativeQuestion, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public CourseQuestionAskActivityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CourseQuestionAskActivityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is picked by slot, not by its position in the table: askAddPic, first in
        // the parent's list, takes bindings[6] because R.id.ask_add_pic was put at 6.
        super(bindingComponent, root, 0
            , (com.up366.multimedia.views.PictureVideoGridView) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.Button) bindings[7]
            , (com.up366.mobile.common.views.TitleBarView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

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
}
