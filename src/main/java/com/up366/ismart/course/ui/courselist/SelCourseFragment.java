/*
 * Provides the panel for finding a course by its code and joining it. Typing reveals the find
 * button. Find and join clicks show a progress dialog and hand the request to the ICourseMgr
 * service, and the outcome arrives later as a JoinCourseEvent on the main thread. A flag-1 event
 * with code 0 fills the course card and stores courseId and classId, which the later join click
 * sends back; a flag-2 event reports the join. After a successful join, delayHide invokes the
 * host's callback. showInput and hide are the host's entry points for opening and closing the
 * panel.
 */
package com.up366.ismart.course.ui.courselist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.bitmap.BitmapMgr;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.event_bus.JoinCourseEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseFragment;
import com.up366.ismart.common.utils.AnimUtils;
import com.up366.ismart.course.logic.course.ICourseMgr;

public class SelCourseFragment extends BaseFragment {

    @ViewInject(R.id.isscf_course_code)
    private EditText courseCode;

    @ViewInject(R.id.isscf_find)
    private View find;

    @ViewInject(R.id.isscf_join)
    private View joinBtn;

    @ViewInject(R.id.isscf_result)
    private TextView result;

    @ViewInject(R.id.select_image)
    private ImageView select_image;

    @ViewInject(R.id.isscf_result_title)
    private TextView resultTitle;

    @ViewInject(R.id.devid_line)
    private View devide_line;


    /**
     * Set by the host through setCallback and called in delayHide with no null check, so it must
     * be set before a join can succeed; only onResult(0) is sent.
     */
    private CommonCallBack<String> callback;

    /**
     * Filled only by a successful flag-1 event. The join button stays GONE until then and is
     * hidden again by any later event or showInput, so a join click uses the ids of the course
     * card being shown.
     */
    private String classId;
    private int courseId;

    private BitmapDisplayConfig displayConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_sel_course_fragment, null);
        ViewUtils.inject(this, view);
        initView();
        // One default drawable serves as both the loading and the load-failed placeholder.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from creation until onDestroy, so events also arrive while the
        // panel is hidden.
        EventBusUtils.register(this);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initData() {

    }

    private void initView() {
        // find starts INVISIBLE, which keeps its layout space, while the result views start GONE
        // and take none.
        find.setVisibility(View.INVISIBLE);
        result.setVisibility(View.GONE);
        joinBtn.setVisibility(View.GONE);
        devide_line.setVisibility(View.GONE);
        select_image.setVisibility(View.GONE);

        courseCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility checks make the fade run only on a change. Typing 'A' fades find
                // in, typing 'AB' does nothing more, and clearing back to empty fades it out once.
                if (courseCode.getText().length() > 0) {
                    if (find.getVisibility() != View.VISIBLE) {
                        find.setVisibility(View.VISIBLE);
                        AnimUtils.fadeIn(find);
                    }
                } else {
                    if (find.getVisibility() != View.INVISIBLE) {
                        find.setVisibility(View.INVISIBLE);
                        AnimUtils.fadeOut(find);
                    }
                }
            }
        });
    }

    public void showInput() {
        // Clearing the text also fires afterTextChanged, which leaves find invisible; the explicit
        // resets that follow return the whole panel to its empty state.
        courseCode.setText("");
        find.setVisibility(View.INVISIBLE);
        joinBtn.setVisibility(View.GONE);
        resultTitle.setVisibility(View.GONE);
        result.setVisibility(View.GONE);
        devide_line.setVisibility(View.GONE);
        select_image.setVisibility(View.GONE);
        // Focus, keyboard and cursor-to-end run 300 ms later on the main thread, after the
        // visibility changes above.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                courseCode.requestFocus();
                imm.showSoftInput(courseCode, InputMethodManager.SHOW_IMPLICIT);
                Editable etext = courseCode.getText();
                Selection.setSelection(etext, etext.length());
            }
        }, 300);
    }

    public void onEventMainThread(JoinCourseEvent e) {
        // Every event first closes the progress dialog and resets the view: title and result
        // shown, join button, divider and picture hidden. An unknown flag leaves only this reset.
        dismissProgressDilog();
        joinBtn.setVisibility(View.GONE);
        resultTitle.setVisibility(View.VISIBLE);
        result.setVisibility(View.VISIBLE);
        devide_line.setVisibility(View.GONE);
        select_image.setVisibility(View.GONE);


        switch (e.getFlag()) {
            case 1:
                // Code 0 means the course was found: its name, description and picture are shown
                // and its ids kept for the join click. Any other code shows the event's info as
                // the title.
                switch (e.getCode()) {
                    case 0:
                        resultTitle.setText(e.getDetail().getCourseName());
                        result.setText(e.getDetail().getCourseDesc());
                        courseId = e.getDetail().getCourseId();
                        classId = e.getDetail().getClassId();

                        BitmapMgr.display(select_image, e.getDetail().getPictureUrl());
                        joinBtn.setVisibility(View.VISIBLE);
                        devide_line.setVisibility(View.VISIBLE);
                        select_image.setVisibility(View.VISIBLE);

                        break;
                    default:
                        resultTitle.setText(e.getInfo());
                        result.setText("    ");
                        break;
                }
                break;
            case 2:
                // Code 0 shows the success text and schedules the close; any other code keeps the
                // panel open, showing the failure title with the event's info as the detail.
                switch (e.getCode()) {
                    case 0:
                        resultTitle.setText("加入成功");
                        result.setText("");
                        delayHide();
                        break;
                    default:
                        resultTitle.setText("加入失败");
                        result.setText(e.getInfo());
                        break;
                }
                break;
        }
    }

    private void delayHide() {
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                // Fragment.isVisible requires the fragment to be added, not hidden, with its view
                // attached and visible. Only then is onResult(0) sent, which the host uses to
                // toggle the panel.
                if (isVisible()) {
                    callback.onResult(0);
                }
            }
        }, 1000);
    }

    @OnClick({R.id.isscf_course_code_layout, R.id.isscf_join, R.id.isscf_find})
    public void onClick(View v) {
        // The input service is fetched on every click, though only the find and code-row branches
        // use it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.isscf_find:
                // The keyboard is dismissed and the typed code is sent as-is, without trimming;
                // the reply comes back later as a JoinCourseEvent.
                showProgressDialog();
                //退出输入状态
                imm.hideSoftInputFromWindow(courseCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ContextMgr.getService(ICourseMgr.class).selectCourseByCourseCode(courseCode.getText().toString());
                break;
            case R.id.isscf_join:
                showProgressDialog();

                // Sends the ids stored by the last successful lookup; the progress dialog stays up
                // until the join event closes it.
                ContextMgr.getService(ICourseMgr.class).joinCourse(courseId, classId);
                break;
            case R.id.isscf_course_code_layout:
                // Tapping anywhere on the code row focuses the field, opens the keyboard and moves
                // the cursor to the end of any existing text.
                courseCode.requestFocus();
                imm.showSoftInput(courseCode, InputMethodManager.SHOW_IMPLICIT);
                Editable etext = courseCode.getText();
                Selection.setSelection(etext, etext.length());
                break;
        }
    }


    public void setCallback(CommonCallBack<String> callback) {
        this.callback = callback;
    }

    public void hide() {
        // Closes any pending progress dialog and the keyboard but keeps the typed code and the
        // course card; showInput clears them on the next open.
        dismissProgressDilog();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(courseCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
