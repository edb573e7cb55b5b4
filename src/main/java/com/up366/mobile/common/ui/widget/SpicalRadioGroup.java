/*
 * A radio group that gives its children segmented backgrounds: left for the first child, right for
 * the last and middle for the rest. The three drawables come from defaults or from styled
 * attributes in the constructors. The backgrounds are reapplied after check, after single-view
 * addView and after inflation.
 */
package com.up366.mobile.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.up366.mobile.R;

public class SpicalRadioGroup extends RadioGroup {
    private int leftDrawableId;
    private int middleDrawableId;
    private int rightDrawableId;

    public SpicalRadioGroup(Context context) {
        super(context, null);
        leftDrawableId = R.drawable.btn_radio_left;
        middleDrawableId = R.drawable.btn_radio_middle;
        rightDrawableId = R.drawable.btn_radio_right;
    }

    public SpicalRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs the three ids stay 0, which setBackgroundResource treats as no
        // background.
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.spicalRadioGroup);
            // 统一背景优先，否则分别取左、中、右背景
            if (mTypedArray.hasValue(0)) {
                // A uniform background at index 0 overrides the separate left, middle and right
                // attributes at indices 1 to 3.
                leftDrawableId = rightDrawableId = middleDrawableId =
                        mTypedArray.getResourceId(
                                0,
                                R.drawable.btn_radio_middle);
            } else {
                leftDrawableId = mTypedArray.getResourceId(
                        1,
                        R.drawable.btn_radio_left);
                middleDrawableId = mTypedArray.getResourceId(
                        2,
                        R.drawable.btn_radio_middle);
                rightDrawableId = mTypedArray.getResourceId(
                        3,
                        R.drawable.btn_radio_right);
            }
            mTypedArray.recycle();
            // A group background given in XML is kept, and the default is applied only when none
            // was set.
            if (getBackground() == null) {
                setBackgroundResource(R.drawable.btn_radio_groupbg);
            }
        }
    }

    @Override
    public void check(int id) {
        super.check(id);
        changeButtonsImages();
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        changeButtonsImages();
    }

    /**
     * Children inflated from XML arrive through a different addView overload, so their backgrounds
     * are set here once inflation completes.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        changeButtonsImages();
    }

    private void changeButtonsImages() {
        int count = super.getChildCount();
        if (count > 0) {
            // 如果只有一个孩子，设置为右
            if (count == 1) {
                super.getChildAt(0).setBackgroundResource(rightDrawableId);
            } else {
                // Three children get left, middle and right backgrounds; two children get left and
                // right, with no middle.
                for (int i = 0; i < count; i++) {
                    View view = super.getChildAt(i);
                    // 左边
                    if (i == 0)
                        setViewBG(view, leftDrawableId);
                    // 右边
                    else if (i == count - 1)
                        setViewBG(view, rightDrawableId);
                    // 中间
                    else
                        setViewBG(view, middleDrawableId);

                }
            }
        }

    }

    private void setViewBG(View view, int rsId) {
        view.setBackgroundResource(rsId);
    }

}
