/*
 * Builds and shows a full-screen dialog for finding a course by its course code and joining it.
 * show wires everything through locals captured by lambdas. Text in the title bar's input turns
 * the right-hand search text on or off. Tapping that text queries findCourseByCode and switches
 * between the result view and the no-data layout. The result view's join button passes its bound
 * data to joinClass, which sends the join request and then branches on the course's approval flag.
 */
package com.up366.mobile.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.dialog.BaseDialog;
import com.up366.mobile.common.dialog.DialogOk;
import com.up366.mobile.common.event.CustomEvent;
import com.up366.mobile.common.event.JoinCourseEvent;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.utils.Up366AppMonitor;
import com.up366.mobile.common.utils.ViewUtil;
import com.up366.mobile.common.views.MainFindCourseCodeView;
import com.up366.mobile.common.views.TitleBarView;

public class FindCourseCodeDialog {
    public static void show(Context context) {
        BaseDialog dialog = new BaseDialog(context, R.style.DialogFullscreenLight);
        dialog.create(R.layout.dialog_find_course_code_layout);

        TitleBarView titleBar = dialog.findViewById(R.id.title_bar);
        titleBar.binding.back.setOnClickListener(v -> dialog.dismiss());
        titleBar.setWindow(dialog.getWindow());  //可以修改statusbar文字颜色
        titleBar.setUpStatusBarLightMode(true);
        titleBar.binding.input.setVisibility(View.VISIBLE);

        titleBar.binding.rightText.setVisibility(View.VISIBLE);
        titleBar.binding.rightText.setTextSize(14);
        titleBar.binding.rightText.setText("查找");
        // Android uses the first state set that matches, so a disabled view (negative
        // state_enabled) gets 0xFF555555 and an enabled one gets 0xFF007AFF. The two arrays must
        // stay index-aligned.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                0xFF555555, 0xFF007AFF
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        titleBar.binding.rightText.setTextColor(colorStateList);
        // Starts disabled because the input starts empty; only the text watcher below turns it on.
        titleBar.binding.rightText.setEnabled(false);


        dialog.showIfNot();

        MainFindCourseCodeView classCodeItem = dialog.findViewById(R.id.class_code_item);

        LinearLayout noDataLayout = dialog.findViewById(R.id.class_code_nodata);
        TextView errorTip = noDataLayout.findViewById(R.id.error_tip_info);

        EditText inputEd = titleBar.binding.input;
        inputEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again inside the posted task instead of using s, so the enabled
                // state matches the text present when the task runs.
                TaskUtils.postLazyTaskMain("afterTextChanged", () -> {
                    if (StringUtils.isEmptyOrNull(inputEd.getText().toString())) {
                        titleBar.binding.rightText.setEnabled(false);
                    } else {
                        titleBar.binding.rightText.setEnabled(true);
                    }
                });
            }

        });

        // 200 ms 需要控制
        TaskUtils.postMainTaskDelay(200, () -> {
            // 获取系统服务来控制输入法
            InputMethodManager inputManager = (InputMethodManager) inputEd.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, and then the keyboard is not raised.
            if (inputManager != null) {
                inputManager.showSoftInput(inputEd, 0);
            }
        });

        titleBar.binding.rightText.setOnClickListener(v -> {
            String classCode = inputEd.getText().toString();
            // A second check beside the disabled state: an empty code only shows a toast and sends
            // no request.
            if (StringUtils.isEmptyOrNull(classCode)) {
                ToastUtils.show("请先输入课程码！");
                return;
            }
            Auth.cur().course().findCourseByCode(classCode, (response, resultData) -> {
                if (response.isError()) {
                    // Code 4 adds a toast on top of the no-data layout. Every error, 4 included,
                    // shows the server's info text there and hides the result view.
                    if (response.getCode() == 4) {
                        ToastUtils.show("没有相关课程，请确认课程码后重新输入");
                    }
                    ViewUtil.visible(noDataLayout);
                    errorTip.setText(String.valueOf(response.getInfo()));
                    ViewUtil.gone(classCodeItem);
                } else {
                    // On success the two views swap, and the result view takes resultData, which
                    // the join button reads back with getData.
                    ViewUtil.gone(noDataLayout);
                    ViewUtil.visible(classCodeItem);
                    classCodeItem.setData(resultData);
                }
            });
        });

        classCodeItem.findViewById(R.id.class_code_join_btn).setOnClickListener(v -> {
            Up366AppMonitor.onEvent(CustomEvent.课程码入口_查找);
            FindCourseCodeData data = classCodeItem.getData();
            // Acts once for each checked organ entry, so nothing happens when none is checked. A
            // checked entry whose id differs from the course's organId shows the not-found dialog
            // instead of joining.
            for (FindCourseCodeData.Organ organ : data.getOrganList()) {
                if (organ.isChecked) {
                    if (data.getOrganId() != organ.getOrganId()) {
                        DialogOk.showDialog("提示", "没有找到该学校的这门课程哦~",
                                "确定", v1 -> {

                                });
                    } else {
                        joinClass(dialog, classCodeItem, data);
                    }
                }
            }

        });
    }

    /**
     * Errors only show a toast. After success, getIsApprove 1 sets approveStatus to 1 and rebinds
     * the view. A value of 0 refreshes the course and stat lists and shows a dialog whose button
     * closes this dialog and switches to the course tab. Any other value shows nothing.
     */
    private static void joinClass(BaseDialog dialog, MainFindCourseCodeView classCodeItem, FindCourseCodeData data) {
        Auth.cur().course().courseCodeToJoinCourse(data.getCourseId(), data.getClassId(),
                (response, resultData) -> {
                    if (response.isError()) {
                        ToastUtils.show(response.getInfo());
                        return;
                    }
                    if (data.getIsApprove() == 1) {
                        data.approveStatus = 1;
                        classCodeItem.setData(data);
                        DialogOk.showDialog("提示",
                                "你已提交课程码，请留意消息通知,\n成功加入课程后，我们会通知你",
                                "我知道了", v1 -> {

                                });
                    } else if (data.getIsApprove() == 0) {
                        Auth.cur().course().fetchCourseList();
                        Auth.cur().course().fetchCourseStatList();
                        DialogOk.showDialog("提示",
                                "已加入课程",
                                "查看我的课程", v1 -> {
                                    dialog.dismiss();
                                    EventBusUtilsUp.post(new JoinCourseEvent());
                                    EventBusUtilsUp.post(new OnBottomTabSelected(OnBottomTabSelected.COURSE));
                                });
                    }

                });
    }
}
