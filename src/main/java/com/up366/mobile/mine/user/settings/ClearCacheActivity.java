/*
 * Lets the user tick cache categories and delete their directories. onCheckboxClicked keeps the
 * "all" box in step with the homework, course, flipbook and vcourse boxes. onConfirmBtnClicked
 * then builds a bit mask in choiceResult and posts it in a ClearCacheEvent. It also collects the
 * directories of the ticked boxes through getPathAccordResult and deletes them on a background
 * task. Once deletion is done, a main-thread task 2000 ms later closes the progress dialog and
 * unticks every box.
 */
package com.up366.mobile.mine.user.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.ClearCacheEvent;
import com.up366.logic.common.utils.file.FileHelper;
import com.up366.logic.common.utils.file.FilePathRootHelper;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ClearCacheActivity extends BaseActivity {

    CheckBox checkBoxClearAll;
    CheckBox checkBoxClearHomework;
    CheckBox checkBoxClearCourse;
    CheckBox checkBoxClearResources;
    CheckBox checkBoxClearFlipbook;
    CheckBox checkBoxClearVCourse;

    ImageView clearCacheBackBtn;
    Button clearCacheConfirmBtn;

    /**
     * Rebuilt from 0 on each confirm. Homework, course, flipbook and vcourse set bits 1, 4, 8 and
     * 0x10; bit 2 is never set here.
     */
    private int choiceResult = 0; // 勾选结果的位标记
    /**
     * Reused across confirms; getPathAccordResult clears and refills this same list each time.
     */
    private List<String> pathToBeDeleted;  //需要删除的文件夹路径集合


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        findAllViewById();
    }

    /**
     * 初始化所有控件
     */
    public void findAllViewById() {
        checkBoxClearAll = (CheckBox) findViewById(R.id.clear_cache_checkbox_all);
        checkBoxClearHomework = (CheckBox) findViewById(R.id.clear_cache_checkbox_homework);
        checkBoxClearCourse = (CheckBox) findViewById(R.id.clear_cache_checkbox_course);
        checkBoxClearResources = (CheckBox) findViewById(R.id.clear_cache_checkbox_resources);
        checkBoxClearFlipbook = (CheckBox) findViewById(R.id.clear_cache_checkbox_flipbook);
        checkBoxClearVCourse = (CheckBox) findViewById(R.id.clear_cache_checkbox_vcourse);
        clearCacheBackBtn = (ImageView) findViewById(R.id.clear_cache_back_btn);
        clearCacheConfirmBtn = (Button) findViewById(R.id.clear_cache_confirm_btn);
    }

    /**
     * 点击checkbox
     */
    public void onCheckboxClicked(View view) {
        // A click on "all" first pushes its new state to the four boxes. The check below then
        // re-derives "all" from them, so both paths end consistent. The resources box is neither
        // set nor counted by this logic.
        if (view.getId() == R.id.clear_cache_checkbox_all) {
            // 点击全选checkbox时其他check均发生改变
            if (checkBoxClearAll.isChecked()) {
                changeCheckState(true, checkBoxClearHomework, checkBoxClearCourse, checkBoxClearFlipbook, checkBoxClearVCourse);
            } else {
                changeCheckState(false, checkBoxClearHomework, checkBoxClearCourse, checkBoxClearFlipbook, checkBoxClearVCourse);
            }
        }
        //若点击其他check时,判断是否全部勾选  都选中了则"全选"也选中,否则不选中
        if (checkBoxClearHomework.isChecked() && checkBoxClearCourse.isChecked()
                && checkBoxClearFlipbook.isChecked() && checkBoxClearVCourse.isChecked()) {
            checkBoxClearAll.setChecked(true);
        } else {
            checkBoxClearAll.setChecked(false);
        }
    }

    /**
     * 返回按钮被点击
     */
    public void onBackBtnClicked(View v) {
        finish();

    }

    /**
     * 清除按钮被点击
     */
    public void onConfirmBtnClicked(View v) {
        //点击后先计算勾选结果
        computeChoiceResult();
        // Zero only when none of the four masked boxes is ticked; nothing is posted or deleted
        // then. A tick on the resources box alone still gives 0.
        if (choiceResult == 0) {
            showToastMessage("请选择清理内容");
        } else {
            //通知其他界面执行清理
            EventBusUtils.post(new ClearCacheEvent(choiceResult));
            //文件需要删除的文件路径
            pathToBeDeleted = getPathAccordResult();
            // The background loop iterates a copy, so a later confirm that clears and refills
            // pathToBeDeleted cannot change the list while it is being walked.
            final List<String> paths = new ArrayList<>(pathToBeDeleted);
            showProgressDialog("清除中...");
            // Deletion runs on a background task while the progress dialog shows, so a large
            // directory does not block the screen.
            TaskUtils.postGlobleTask(new Task() {
                @Override
                public void run() throws Exception {
                    //循环进行所有文件的删除操作
                    for (String path : paths) {
                        FileHelper.deleteDir(path);
                    }
                    // 2000 ms after the deletions finished, success is shown and every box is unticked.
                    TaskUtils.postMainTaskDelay(new Task() {
                        @Override
                        public void run() throws Exception {
                            dismissProgressDilog();
                            showToastMessage("清除成功");
                            // The "all" box is included, so the screen returns to its initial
                            // unticked state.
                            changeCheckState(false, checkBoxClearAll, checkBoxClearHomework, checkBoxClearCourse, checkBoxClearFlipbook, checkBoxClearVCourse);
                        }
                    }, 2000);
                }
            });
        }
    }

    /**
     * 需要删除内容的结果
     */
    private void computeChoiceResult() {
        // Reset first so bits from an earlier confirm do not stay set. Example: homework and
        // flipbook ticked gives 1 | 8 = 9; all four ticked gives 1 | 4 | 8 | 16 = 29.
        choiceResult = 0;
        if (checkBoxClearHomework.isChecked())
            choiceResult |= 1;
        if (checkBoxClearCourse.isChecked())
            choiceResult |= 4;
        if (checkBoxClearFlipbook.isChecked())
            choiceResult |= 8;
        if (checkBoxClearVCourse.isChecked())
            choiceResult |= 0x10;
    }

    /**
     * 根据勾选结果判断需要删除的文件
     */
    public List<String> getPathAccordResult() {
        // Creates the list lazily on first use. It returns the field itself, not a copy, which is
        // why the caller copies it.
        if (pathToBeDeleted == null) {
            pathToBeDeleted = new ArrayList<>();
        }
        pathToBeDeleted.clear();

        // Box states are read at call time; the paths are added in the order of the checks below.
        if (checkBoxClearHomework.isChecked()) {
            pathToBeDeleted.add(FilePathRootHelper.getHomeworkRootDir());
        }

        if (checkBoxClearCourse.isChecked()) {
        }

        if (checkBoxClearResources.isChecked()) {
            pathToBeDeleted.add(FilePathRootHelper.getResourcesRootDir());
        }

        if (checkBoxClearFlipbook.isChecked()) {
            pathToBeDeleted.add(FilePathRootHelper.getFlipBookRootDir());
        }

        if (checkBoxClearVCourse.isChecked()) {
            pathToBeDeleted.add(FilePathRootHelper.getVCourseRootDir());
        }

        return pathToBeDeleted;
    }

    /**
     * 改变checkbox状态
     */
    private void changeCheckState(boolean isChecked, CheckBox... checkboxs) {
        // An empty varargs list leaves every box unchanged.
        for (CheckBox checkbox : checkboxs) {
            checkbox.setChecked(isChecked);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
