/*
 * Builds a full-screen dialog where the user types a class code, looks the class up through the
 * current Auth session's info object, and shows either the found class in an item view or a
 * no-data layout. A text watcher enables or disables the find text after every edit, depending on
 * whether the input is empty. Leaving through the title bar's back button also posts a
 * RefreshUserInfo event, while the separate back view only dismisses the dialog.
 */
package com.up366.mobile.user.info;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.TitleBarView;
import com.up366.mobile.user.views.UserInfoAmendClassCodeItemView;

public class UserInfoAmendClassCodeDialog {

    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_user_info_amend_class_code_layout);

        TitleBarView titleBar = (TitleBarView) dialog.findViewById(R.id.title_bar);
        // This path posts a RefreshUserInfo event with both arguments null after dismissing,
        // unlike the plain back view set up below.
        titleBar.setOnBackClickListener(v -> {
            dialog.dismiss();
            EventBusUtilsUp.post(new RefreshUserInfo(null, null));
        });
        titleBar.setWindow(dialog.getWindow());
        titleBar.setUpStatusBarLightMode(true);

        UserInfoAmendClassCodeItemView itemView = dialog.findViewById(R.id.amend_class_code_item);
        itemView.setDialog(dialog);
        LinearLayout noDataLayout = dialog.findViewById(R.id.amend_class_code_nodata);
        EditText inputCode = dialog.findViewById(R.id.amend_class_input_code);

        dialog.findViewById(R.id.back).setOnClickListener(v -> dialog.dismiss());

        // The dialog is shown before the find and text-change listeners are attached, which is
        // harmless because both only react to later user input.
        dialog.showIfNot();

        TextView findText = dialog.findViewById(R.id.amend_class_code_find);

        // The lookup sends whatever text is in the field at click time, and the callback runs when
        // the response arrives.
        findText.setOnClickListener(v -> Auth.cur().info().findClassByCode(inputCode.getText().toString(), (response, data) -> {
            if (!response.isError()) {
                ViewUtil.gone(noDataLayout);
                ViewUtil.visible(itemView);
                // The input is read again here at callback time, so an edit made while the request
                // was pending is what the item view receives, not the code that was searched.
                itemView.setData(data, inputCode.getText().toString());
            } else {
                ViewUtil.visible(noDataLayout);
                ViewUtil.gone(itemView);
            }
            // 隐藏软键盘
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the keyboard is hidden only when a manager is
            // available; this runs for both success and error results.
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(inputCode.getWindowToken(), 0);
            }
        }));

        inputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, even a single space, enables the find text.
                findText.setEnabled(editable.toString().length() > 0);
            }
        });
    }
}
