/*
 * Adds one style guide panel whose content is a vertical column of four buttons, each starting one
 * of the "me" screens. The panel builds its column in initView, and addButton creates each button
 * and its click action, which launches the given activity class.
 */
package com.up366.mobile.temp;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.mobile.user.UserPayActivity;
import com.up366.mobile.user.message.UserMessageActivity;
import com.up366.mobile.user.setting.UserSettingActivity;
import com.up366.mobile.user.setting.clearcache.ClearCacheActivity;

import java.util.List;

/**
 * Style guide panel for the "me" screens: messages, settings, clear cache and recharge, one
 * button each.
 */
public class WangzhouTestHelper {

    /**
     * Appends to the list the adapter will show; nothing is shown until that list reaches
     * setDatas.
     */
    public static void addView(List<StyleguideActivityItemData> datas) {
        datas.add(new StyleguideActivityItemData() {
            @Override
            public void initView(TextView txt_view, FrameLayout view_group) {
                txt_view.setText("我的—消息/设置/清除缓存/充值");
                Context context = view_group.getContext();
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                view_group.addView(layout);
                // Buttons appear top to bottom in the order of these calls.
                addButton(layout, "消息", UserMessageActivity.class);
                addButton(layout, "设置", UserSettingActivity.class);
                addButton(layout, "清除缓存", ClearCacheActivity.class);
                addButton(layout, "充值", UserPayActivity.class);
            }
        });
    }

    /**
     * The context comes from the layout, and each click starts a new instance of the captured
     * class with no extras.
     */
    private static void addButton(LinearLayout layout, String text, Class<?> activity) {
        Context context = layout.getContext();
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> context.startActivity(new Intent(context, activity)));
        layout.addView(button);
    }
}
