/*
 * Builds the login tip binding. Two dirty bits drive executeBindings: 0x1 means the model changed
 * and 0x2 means everything was invalidated. When either is set, it reads tip, tip2, btnText, icon
 * and event from the model and pushes them into the image, the button and two text views through
 * binding adapters. mDirtyFlags is touched only under synchronized(this) by these methods, while
 * executeBindings reads the model once into a local for the whole pass.
 */
package com.up366.mobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.R;
import com.up366.mobile.common.dialog.LoginAccountLockDialog;
import com.up366.mobile.common.views.cardview.CardView2;

public class DialogLoginTipBindingImpl extends DialogLoginTipBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without bound expressions need an id entry here. Slots 1 to 4 are the bound
        // views, which mapBindings finds through their binding tags instead.
        sViewsWithIds.put(R.id.login_dialog_title_tv_one, 5);
        sViewsWithIds.put(R.id.second_tip, 6);
    }
    @NonNull
    private final CardView2 rootView;

    public DialogLoginTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root, four bound views and two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogLoginTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order: the image is 1, the button 4, tvThree
        // 3, tvTwo 2, and the id-only views 5 and 6.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (Button) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[6]
            );
        // Clears the binding tags used to locate the four bound views during mapping.
        this.loginDialogImg.setTag(null);
        this.loginDialogSubmitNotseeBtn.setTag(null);
        this.loginDialogTitleTvThree.setTag(null);
        this.loginDialogTitleTvTwo.setTag(null);
        this.rootView = (CardView2) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, separate from 0x1 for the model. For example,
                // after construction the flags are 0x2, and setModel raises them to 0x3.
                mDirtyFlags = 0x2L;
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
        // 1 is the id this binding treats as the model; any other id returns false so the caller
        // knows it was not applied.
        if (1 == variableId) {
            setModel((LoginAccountLockDialog.LoginLockDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable LoginAccountLockDialog.LoginLockDialogModel Model) {
        // The model is stored before the flag is raised, so the rebind triggered below reads the
        // new model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces id 1 to property-change listeners, then schedules the rebind that copies the
        // model into the views.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTip = null;
        java.lang.String modelBtnText = null;
        View.OnClickListener modelEvent = null;
        int modelIcon = 0;
        LoginAccountLockDialog.LoginLockDialogModel model = mModel;
        java.lang.String modelTip2 = null;

        // Mask 0x3 matches either bit. With a null model the defaults stay null and 0, so the
        // views receive null text, a null listener and icon 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (model != null) {
                    // read model.tip
                    modelTip = model.tip;
                    // read model.btnText
                    modelBtnText = model.btnText;
                    // read model.event
                    modelEvent = model.event;
                    // read model.icon
                    modelIcon = model.icon;
                    // read model.tip2
                    modelTip2 = model.tip2;
                }
        }
        // Both bits select the same updates, so a model change and invalidateAll refresh the
        // image, the button listener and both tip texts alike.
        if ((dirtyFlags & 0x3L) != 0) {

            LoginAccountLockDialog.LoginLockDialogModel.setImageViewResource(this.loginDialogImg, modelIcon);
            LoginAccountLockDialog.LoginLockDialogModel.setOnClickListener(this.loginDialogSubmitNotseeBtn, modelEvent);
            TextViewBindingAdapter.setText(this.loginDialogTitleTvThree, modelTip2);
            TextViewBindingAdapter.setText(this.loginDialogTitleTvTwo, modelTip);
        }
        // Uses the same mask as the block above, so the button text is always refreshed together
        // with its click listener.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.loginDialogSubmitNotseeBtn, modelBtnText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
