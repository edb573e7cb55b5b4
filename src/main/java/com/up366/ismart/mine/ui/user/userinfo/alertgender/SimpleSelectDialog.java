/*
 * Shows a titled dialog that lists the strings passed in the "genderList" argument array, using
 * "genderTitle" as its title, and reports the tapped row back to the host activity. onCreateDialog
 * builds the list from the arguments, and onResume redraws it. onClick casts the host activity to
 * OnSimpleClickListener, so any activity that shows this dialog must implement that interface.
 */
package com.up366.ismart.mine.ui.user.userinfo.alertgender;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/** 用于构建无选择框的简单选择列表 */
public class SimpleSelectDialog extends DialogFragment implements DialogInterface.OnClickListener{

    private SelectAdapter adapter;

    /** 添加的Fragment一定要有一个无论参数的空构造函数 */
    public SimpleSelectDialog() {
        this.setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        adapter = new SelectAdapter(getActivity());
        Bundle data = getArguments();
        // With no arguments the dialog is built with neither a list nor a title.
        if (data != null) {
            List<String> list = Arrays.asList(data.getStringArray("genderList"));
            adapter.setDatas(list);
            builder.setAdapter(adapter, this);
            builder.setTitle(data.getString("genderTitle"));
        }
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 点击时回调选中的位置
        OnSimpleClickListener click = (OnSimpleClickListener) getActivity();
        // which is the zero-based position of the tapped row in the argument array, so the caller
        // maps it back using the same array it passed in.
        click.onSimpleSelect(which);
    }

    /**
     * 该接口用于弹出框之后回写使用者选择的位置<br>
     */
    public interface OnSimpleClickListener {
        // 用于选择完毕之后，回调用户选择的项
        void onSimpleSelect(int select);
    }

}
