/*
 * A drop-down menu built on a frameless CuDialog inflated from drop_down_menu. The window is
 * anchored to the top of the screen and pushed down by the anchor view's height, not by the
 * anchor's screen position. addItem inflates a row with a caller-chosen id into ddm_layout. Each
 * row click forwards to the one listener from setOnItemClickListener and then dismisses the menu.
 * An optional cursor view animates, or swaps an arrow image, on show and on dismiss.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.utils.DPUtils;
import com.up366.mobile.R;

public class DropDownMenu {

    private CuDialog dialog;
    private LayoutInflater lf;
    private View.OnClickListener onClickListener;

    public void setHorizontalMargin(int margin) {
        // The argument is in dp and becomes equal left and right padding on the decor view; for
        // example, 10 gives dp2px(10) on each side.
        margin = DPUtils.dp2px(margin);
        dialog.getWindow().getDecorView().setPadding(margin ,0, margin, 0);
    }

    public void showMenuAt(View view){
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER | Gravity.TOP;
        // With TOP gravity, y is an offset from the top, so the menu opens just below a bar as
        // tall as the anchor.
        lp.y = view.getHeight();
        w.setAttributes(lp);
        show();
    }

    public void showTriangle() {
        // Shows the pointer triangle and pulls the card up 9dp with a negative top margin so that
        // it overlaps the triangle.
        dialog.getView(R.id.triangle).setVisibility(View.VISIBLE);
        FrameLayout cardView = (FrameLayout)dialog.getView(R.id.card_view);
        LinearLayout.LayoutParams lpc = (LinearLayout.LayoutParams)cardView.getLayoutParams();
        lpc.topMargin = DPUtils.dp2px(-9);
    }

    public void showMenuAtRight(View view){
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // END gravity aligns the menu with the right edge instead of centering it.
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.y = view.getHeight();
        w.setAttributes(lp);
        show();
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, View view) {
        this(context, view, null);
    }

    /**
     * A null view keeps the dialog's default position. A non-null cursor registers the dismiss
     * handling through setCursor.
     */
    public DropDownMenu(Context context, View view, View cursor) {
        lf = LayoutInflater.from(context);
        dialog = new CuDialog(context, R.style.no_frame_no_bg_dialog);
        dialog.create(R.layout.drop_down_menu);
        if (view != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER | Gravity.TOP;
            lp.y = view.getHeight();
            dialog.getWindow().setAttributes(lp);

            FrameLayout cardView = (FrameLayout)dialog.getView(R.id.card_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)cardView.getLayoutParams();
        }

        if (cursor != null)
            setCursor(cursor);
    }

    public DropDownMenu(Context context, View view, View cursor, int direction) {
        lf = LayoutInflater.from(context);
        dialog = new CuDialog(context, R.style.no_frame_no_bg_dialog);
        dialog.create(R.layout.drop_down_menu);
        if (view != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // direction holds Gravity bits that are combined with TOP. LEFT or RIGHT also adds a
            // 5dp margin on that side of the card.
            lp.gravity = Gravity.TOP | direction;
            lp.y = view.getHeight();
            dialog.getWindow().setAttributes(lp);

            FrameLayout cardView = (FrameLayout)dialog.getView(R.id.card_view);
            LinearLayout.LayoutParams lpc = (LinearLayout.LayoutParams)cardView.getLayoutParams();
            if ((direction & Gravity.LEFT) == Gravity.LEFT)
                lpc.leftMargin = DPUtils.dp2px(5);
            if ((direction & Gravity.RIGHT) == Gravity.RIGHT)
                lpc.rightMargin = DPUtils.dp2px(5);
        }

        if (cursor != null)
            setCursor(cursor);
    }

    public void showMenuAt(View view, int height){
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER | Gravity.TOP;
        // height is added in raw pixels; for example, an anchor 120px tall with height 20 gives y
        // = 140.
        lp.y = view.getHeight() + height;
        w.setAttributes(lp);
        show();
    }

    public void addItem(int id, String name) {
        addItem(id, name, 0);
    }
    public void addItem(int id, String name, int color) {
        addItem(id, name, color, 0);
    }
    public void addItem(int id, String name, int color, int size) {
        // The row layout must be a FrameLayout whose first child is the TextView.
        FrameLayout item = (FrameLayout)lf.inflate(R.layout.drop_down_menu_item, null);
        item.setId(id);
        TextView text = (TextView)item.getChildAt(0);
        text.setText(name);
        // A color of 0 and a size of 0 or less keep the layout defaults. setTextSize takes sp.
        if (color != 0)
            text.setTextColor(color);
        if (size > 0)
            text.setTextSize(size);
        dialog.addView(R.id.ddm_layout, item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item id, passed as v, tells the listener which entry was chosen, and
                // dismissal happens afterwards.
                onClickListener.onClick(v);
                dismiss();
            }
        });
        // The check runs after each add, so from the 11th row onward the window height is fixed at
        // 500dp.
        if (((ViewGroup)dialog.getView(R.id.ddm_layout)).getChildCount() > 10) {
            Window w = dialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.height = DPUtils.dp2px(500);
            w.setAttributes(lp);
        }
    }

    public void clear() {
        ((ViewGroup)dialog.getView(R.id.ddm_layout)).removeAllViews();
    }

    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * When true, the cursor rotates through AnimUtils; when false, its arrow image is swapped
     * instead.
     */
    private boolean hasAnim = true;

    private View cursor;
    public void show() {
        dialog.show();
        // Clears any running animation before starting the opening one.
        if (cursor != null) {
            cursor.clearAnimation();
            if (hasAnim)
                AnimUtils.roate1(cursor);
            else
                ((ImageView)cursor).setImageResource(R.drawable.jiantou_up);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces any earlier dismiss listener. The cursor is restored on every dismissal, whether by
     * item click, back or outside touch.
     */
    public void setCursor(final View cursor) {
        this.cursor = cursor;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DropDownMenu.this.cursor.clearAnimation();
                if (hasAnim)
                    AnimUtils.roate2(DropDownMenu.this.cursor);
                else
                    ((ImageView)cursor).setImageResource(R.drawable.jiantou_down);
            }
        });
    }
    public void hasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
    }
}
