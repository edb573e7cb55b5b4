/*
 * Lets the user type a course code, look the course up and join it, all inside one fragment.
 * Typing shows or hides the find button, a find tap asks ICourseMgr for the course, and a join tap
 * asks it to join. Both answers come back as a JoinCourseEvent on the main thread while the
 * fragment is registered between onCreate and onDestroy. A successful lookup stores courseId,
 * classId and approve, and the join branch later reads them. The join outcome goes to the caller
 * through the callback, so setCallback must be called before a join can succeed.
 */
package com.up366.mobile.course.courselist;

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
import com.up366.logic.common.event_bus.JoinCourseEvent;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseFragment;
import com.up366.mobile.common.utils.AnimUtils;

public class SelCourseFragment extends BaseFragment {

    @ViewInject(R.id.isscf_result)
    private TextView result;

    @ViewInject(R.id.isscf_result_title)
    private TextView resultTitle;

    @ViewInject(R.id.select_image)
    private ImageView select_image;

    @ViewInject(R.id.devid_line)
    private View devide_line;

    @ViewInject(R.id.isscf_join)
    private View joinBtn;

    @ViewInject(R.id.isscf_course_code)
    private EditText courseCode;

    @ViewInject(R.id.isscf_find)
    private View find;

    /**
     * classId, courseId and approve are filled only by a successful lookup event and read by the
     * join click and the join result, so they always describe the last course found.
     */
    private String classId;
    private int courseId;
    private BitmapDisplayConfig displayConfig;

    /**
     * Receives onResult(1) right away on a join that needs no approval, and onResult(0) one second
     * after any successful join while the fragment is still visible.
     */
    private CommonCallBack<String> callback;
    /**
     * 0 means the join takes effect at once; any other value from the lookup makes a successful
     * join show the waiting-for-teacher-review message instead.
     */
    private int approve = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_sel_course_fragment, null);
        ViewUtils.inject(SelCourseFragment.this, view);

        initView();

        // Built after the views are injected but used only when a lookup answer arrives; the
        // default picture is shown both while the course image loads and if loading fails.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawble = BitmapMgr.getDrawable(R.drawable.default_picture);
        displayConfig.setLoadingDrawable(drawble);
        displayConfig.setLoadFailedDrawable(drawble);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    private void initView(){
        // find is only made invisible, so it keeps its layout space, while the result widgets and
        // join button are removed until a lookup answers.
        invisible(find);
        gone(result, joinBtn, devide_line, select_image);

        courseCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility is checked before changing it, so the fade runs only on a real
                // transition; typing a second character into a non-empty field does not fade the
                // button in again.
                if(courseCode.getText().length() > 0) {
                    if(find.getVisibility() != View.VISIBLE) {
                        find.setVisibility(View.VISIBLE);
                        AnimUtils.fadeIn(find);
                    }
                }else{
                    if(find.getVisibility() != View.INVISIBLE) {
                        find.setVisibility(View.INVISIBLE);
                        AnimUtils.fadeOut(find);
                    }
                }
            }
        });
    }
    /**
     * Resets the screen to an empty code field with no result. Focus, the soft keyboard and moving
     * the caret to the end are posted 300 ms later on the main thread, so getActivity() must still
     * return the activity by then.
     */
    public void showInput(){
        courseCode.setText("");
        invisible(find);
        gone(joinBtn, resultTitle, result, devide_line, select_image);
        TaskUtils.postMainTaskDelay(new Task(){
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

    /**
     * Dismisses the progress dialog and hides the join widgets first, so a join button left from
     * an earlier lookup reappears only if this event is a successful lookup.
     */
    public void onEventMainThread(JoinCourseEvent e){
        dismissProgressDialog();
        gone(joinBtn, devide_line, select_image);
        visible(result, resultTitle);
        // Flag 1 is the answer to a lookup and flag 2 the answer to a join; in both, code 0 is
        // success and any other code shows e.getInfo().
        switch (e.getFlag()) {
            case 1:
                switch (e.getCode()) {
                    case 0:
                        resultTitle.setText(e.getDetail().getCourseName());
                        result.setText(e.getDetail().getCourseDesc());
                        courseId = e.getDetail().getCourseId();
                        classId = e.getDetail().getClassId();
                        approve = e.getDetail().getIsApprove();

                        BitmapMgr.display(select_image, e.getDetail().getPictureUrl(), displayConfig);
                        visible(joinBtn, devide_line, select_image);
                        break;
                    default:
                        resultTitle.setText(e.getInfo());
                        // On a failed lookup the join button stays hidden, so a code that was not
                        // found can never be joined.
                        result.setText("    ");
                        break;
                }
                break;
            case 2:
                switch (e.getCode()) {
                    case 0:
                        // approve comes from the last successful lookup, so a course that needs
                        // approval shows the pending message and does not fire onResult(1).
                        if(approve == 0){
                            resultTitle.setText("加入成功");
                            callback.onResult(1);
                        }else {
                            resultTitle.setText("已提交申请，请耐心等候老师审核。");
                        }
                        result.setText("");
                        delayHide();
                        break;
                    default:
                        resultTitle.setText("加入失败");
                        // After a failed join the join button stays hidden, and the user must look
                        // the course up again to retry.
                        result.setText(e.getInfo());
                        break;
                }
                break;
        }
    }

    /**
     * Posts a check 1000 ms later on the main thread that calls onResult(0) only if the fragment
     * is still visible then.
     */
    private void delayHide(){
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                if(isVisible()){
                    callback.onResult(0);
                }
            }
        }, 1000);
    }

    /**
     * The code field's layout focuses the field and moves the caret to its end. Find hides the
     * keyboard and starts the lookup by code with a null second argument, and the answer arrives
     * as an event. Join sends the ids stored by the last successful lookup.
     */
    @OnClick({R.id.isscf_find, R.id.isscf_join, R.id.isscf_course_code_layout})
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.isscf_course_code_layout:
                courseCode.requestFocus();
                imm.showSoftInput(courseCode, InputMethodManager.SHOW_IMPLICIT);
                Editable etext = courseCode.getText();
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.isscf_find:
                showProgressDialog();
                imm.hideSoftInputFromWindow(courseCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ContextMgr.getService(ICourseMgr.class).selectCourseByCourseCode(courseCode.getText().toString(), null);
                break;
            case R.id.isscf_join:
                showProgressDialog();
                ContextMgr.getService(ICourseMgr.class).joinCourse(courseId, classId);
                break;
        }
    }


    public void setCallback(CommonCallBack<String> callback) {
        this.callback = callback;
    }

    /**
     * Only dismisses the progress dialog and the keyboard; the entered code and results stay until
     * showInput resets them.
     */
    public void hide(){
        dismissProgressDialog();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(courseCode.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
