// Stand-in for com.flyco.dialog.widget.ActionSheetDialog (not served). It is not the real
// library: a dialog at the bottom of the screen with an optional title, one row per item and a
// cancel row; a tap on an item calls the OnOperItemClickL. Each item row is a horizontal
// LinearLayout whose child 0 is an icon and child 1 the item's TextView.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    private final String[] items;
    private String title = "提示";
    private float titleTextSizeSp = 17.5f;
    private boolean titleShow = true;
    private OnOperItemClickL onOperItemClickL;
    private TextView titleView;
    private ListView listView;

    /** animateView: a view the real library animated along with the sheet; not used here. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items == null ? new String[0] : items;
        widthScale(0.95f);
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float sp) {
        this.titleTextSizeSp = sp;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        this.titleShow = show;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.onOperItemClickL = listener;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout sheet = new LinearLayout(mContext);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        titleView = new TextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff8f8f8f);
        titleView.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        sheet.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(mContext);
        listView.setDivider(new ColorDrawable(0xffd7d7d9));
        listView.setDividerHeight(1);
        sheet.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = new TextView(mContext);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xff44a2ff);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setMinHeight(dp2px(48));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp2px(8);
        cancelParams.bottomMargin = dp2px(8);
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void setUiBeforShow() {
        // The sheet shows with no slide or other animation. The library's ActionSheetDialog slides
        // in from the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setMinimumHeight(dp2px(48));
            ImageView icon = new ImageView(mContext);
            icon.setVisibility(View.GONE);
            row.addView(icon);
            TextView text = new TextView(mContext);
            text.setText(items[position]);
            text.setTextColor(0xff44a2ff);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.5f);
            text.setGravity(Gravity.CENTER);
            row.addView(text);
            return row;
        }
    }
}
