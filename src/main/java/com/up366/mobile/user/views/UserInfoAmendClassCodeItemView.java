/*
 * A row in a class-code amendment list: it shows a class and its organisation, plus either a join
 * button or a status label depending on approval status. Tapping join submits the given class code
 * through the current Auth session, and the reply opens a notice dialog or shows a toast.
 * setDialog must supply the enclosing dialog before a notice is acknowledged, because the notice's
 * button dismisses it.
 */
package com.up366.mobile.user.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.ViewUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.user.info.UserInfoAmendClassCodeData;

public class UserInfoAmendClassCodeItemView extends LinearLayout {

    /**
     * The enclosing dialog, closed when the user acknowledges a notice after a join reply.
     */
    private Dialog dialog;

    public UserInfoAmendClassCodeItemView(Context context) {
        super(context);
        initAttr(context, null, 0);
    }

    public UserInfoAmendClassCodeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs, 0);
    }

    public UserInfoAmendClassCodeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs, defStyleAttr);
    }

    private void initAttr(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.user_info_amend_class_code_item_view_layout, this);
        ViewUtils.inject(this);
    }

    public void setData(UserInfoAmendClassCodeData data, String classCode) {
        ((TextView) findViewById(R.id.amend_class_code_class_name)).setText(data.getClassName());
        ((TextView) findViewById(R.id.amend_class_code_college_name)).setText(data.getOrganName());
        final TextView status = (TextView) findViewById(R.id.amend_class_code_status);
        Button joinBtn = (Button) findViewById(R.id.amend_class_code_join_btn);
        // Status 0 shows the join button; 1 and 2 hide it and show a pending or joined label; any
        // other value leaves the layout's own visibility.
        switch (data.getApproveStatus()){
            case 0:
                ViewUtil.gone(status);
                ViewUtil.visible(joinBtn);
                break;
            case 1:
                ViewUtil.gone(joinBtn);
                status.setVisibility(View.VISIBLE);
                status.setText("审核中");
                break;
            case 2:
                ViewUtil.gone(joinBtn);
                status.setVisibility(View.VISIBLE);
                status.setText("已加入");
                break;
            default:
                break;
        }
        // The listener is attached whatever the status, and it submits the classCode argument
        // rather than a value taken from data.
        joinBtn.setOnClickListener(v-> Auth.cur().info().saveCodeToClassCourse(classCode, (response, obj) -> {
            // Code 0 means the code was submitted and approval is pending. Code 9 means the class
            // was changed, so acknowledging that notice also refetches the personal info. Any
            // other code shows the server's info text as a toast.
            if (response.getCode() == 0) {
                DialogOk.showDialog("提示", "你已提交课程码，请留意消息通知，成功加入课程后，我们会通知你！", "我知道了", v1 -> {
                    dialog.dismiss();
                });
            }else if(response.getCode() == 9){
                DialogOk.showDialog("提示", "你已重新修改班级！", "我知道了", v1 -> {
                    dialog.dismiss();
                    Auth.cur().info().fetchPersonInfo();
                });
            } else {
                ToastUtils.show(response.getInfo());
            }
        }));
    }

    /**
     * Must be called before a code 0 or 9 reply is acknowledged, since both notice buttons dismiss
     * this dialog.
     */
    public void setDialog(Dialog dialog){
        this.dialog = dialog;
    }
}
