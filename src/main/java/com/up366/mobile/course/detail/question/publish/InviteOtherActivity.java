/*
 * Lets the user pick up to three students of a course to invite, then hands their ids and names
 * back to the caller. On creation it reads the course id and any earlier picks from the launching
 * intent, fetches the course's students from the web and marks those picks selected. An alphabet
 * bar, the list's scroll position and a search box all steer what the list shows, while taps
 * toggle the selected flag held on the Student objects themselves. The finish button collects
 * every selected student into comma-separated extras on the same intent and returns RESULT_OK.
 */
package com.up366.mobile.course.detail.question.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.StringUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.ui.QuickAlphabeticBar;
import com.up366.logic.course.logic.course.ICourseMgr;
import com.up366.logic.course.logic.model.Student;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.is_course_que_invite_other)
public class InviteOtherActivity extends BaseActivity implements QuickAlphabeticBar.OnQuickListener {

    @ViewInject(R.id.list_view)
    private ListView listview;
    @ViewInject(R.id.quick_bar)
    private QuickAlphabeticBar quick_bar;
    @ViewInject(R.id.show_char)
    private TextView show_char;
    @ViewInject(R.id.search_btn)
    private View search_btn;
    @ViewInject(R.id.search_edit_layout)
    private View search_edit_layout;
    @ViewInject(R.id.search_edit_text)
    private EditText search_edit;

    private ListViewAdapter adapter;
    /**
     * Full student list from the web; selection state lives on these objects, so it survives
     * search filtering, and the finish button reads it from here.
     */
    private List<Student> students = new ArrayList<Student>();
    private ICourseMgr courseMgr;
    private String courseId = "";

    /**
     * Set in onCreate; the search open and close buttons use it to show and hide the keyboard.
     */
    InputMethodManager imm = null;

    /**
     * Each item click appends the uid of every currently selected student, so it can hold repeats;
     * only its "0" entries are ever checked.
     */
    List<String> uidList = new ArrayList<String>();

    /**
     * Becomes true when the uid "0" entry is preselected or found in uidList; no line in this
     * class sets it back to false.
     */
    boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first so the annotated views exist before initData and initView use
        // them.
        ViewUtils.inject(this);
        initData();
        initView();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        adapter = new ListViewAdapter(this);
        adapter.setDatas(students);
        listview.setAdapter(adapter);
        quick_bar.addListener(this);
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String inputStr = s.toString();

                // Each edit replaces the adapter's data with SearchUtils' matches for the text,
                // searched over the full list, which the adapter then sorts.
                adapter.setDatas(SearchUtils.searchByKeyword(inputStr, students));

            }
        });

    }

    /**
     * Keeps the alphabet bar's highlighted letter in step with the first visible row.
     */
    @OnScroll(R.id.list_view)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListViewAdapter aViewAdapter = (ListViewAdapter) view.getAdapter();
        if (aViewAdapter == null || aViewAdapter.getDatas() == null) {
            return;
        }
        // Skips the update when the first visible index lies past the data, so getItem is never
        // asked for a missing row.
        if (aViewAdapter.getDatas().size() > firstVisibleItem) {
            Student stu = (Student) view.getAdapter().getItem(firstVisibleItem);
            quick_bar.updateSelectChar(stu.getFirstChar());
        }
    }

    @OnClick({R.id.exercise_title_back, R.id.invite_finish, R.id.search_btn, R.id.delete_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercise_title_back:
                finish();
                break;
            case R.id.invite_finish:
                String id = "";
                String name = "";
                // Builds comma-terminated lists in list order, e.g. selected uids 12 and 34 give
                // "12,34,", and names likewise.
                for (int i = 0; i < students.size(); i++) {
                    Student s = students.get(i);
                    if (s.isSelected()) {
                        id = id + s.getUid() + ",";
                        name = name + s.getRealName() + ",";
                    }
                }
                // The result is written back into the launching intent itself.
                Intent intent = getIntent();
                // Drops the trailing comma, so "12,34," becomes "12,34"; with no selection both
                // extras are empty strings.
                intent.putExtra("invite_people_id", StringUtils.isEmptyOrNull(id) ? "" : id.substring(0, id.length() - 1));
                intent.putExtra("invite_people_name", StringUtils.isEmptyOrNull(name) ? "" : name.substring(0, name.length() - 1));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.search_btn:
                search_btn.setVisibility(View.GONE);
                search_edit_layout.setVisibility(View.VISIBLE);
                search_edit.setFocusable(true);
                search_edit.setFocusableInTouchMode(true);
                search_edit.requestFocus();
                // Opens the keyboard for the search box just focused.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.delete_view:
                search_edit_layout.setVisibility(View.GONE);
                search_btn.setVisibility(View.VISIBLE);
                // Clearing the text fires afterTextChanged, so the list is re-filtered with an
                // empty keyword.
                search_edit.setText("");
                imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchDown(char selectChar) {
        updateListView(selectChar);
        show_char.setText("" + selectChar);
        show_char.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTouchUp(char selectChar) {
        updateListView(selectChar);
        show_char.setVisibility(View.GONE);
    }

    private void initData() {

        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        // Comma-separated uids picked earlier; read here but split only inside the callback.
        final String uid = intent.getExtras().getString("invite_people_id");
        courseMgr = ContextMgr.getService(ICourseMgr.class);
        courseMgr.getCourseStudentListFromWeb(courseId, new ICourseMgr.courseStuListResult() {
            @Override
            public void onResult(List<Student> stuListResult) {
                if (stuListResult != null && stuListResult.size() > 0) {
                    // Each earlier uid is matched against every fetched student, e.g. "12,0"
                    // selects student 12 and the "0" entry and sets isAll.
                    String[] sUid = uid.split(",");
                    for (String aSUid : sUid) {
                        for (Student sResult : stuListResult) {
                            if (aSUid.equals(sResult.getUid())) {
                                if ("0".equals(sResult.getUid())) {
                                    isAll = true;
                                }
                                sResult.setSelected(true);
                            }
                        }
                    }
                }
                // Replaced even when the result is empty, then pushed to the adapter.
                students = stuListResult;
                adapter.setDatas(students);
            }
        });
    }


    //更新listView展现的内容
    private void updateListView(char selectChar) {
        // Scans the full list in order for the first student whose first char matches; with no
        // match the list does not move.
        int position = -1;
        for (int i = 0; i < students.size(); i++) {
            if (selectChar == students.get(i).getFirstChar()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            listview.setSelection(position);
        }
    }

    @OnItemClick(R.id.list_view)
    public void onItemClick(AdapterView<?> adapterView, View parent, int position, long id) {
        // Position is taken from the adapter's data, which may be a search subset of students.
        Student stu = (Student) adapter.getDatas().get(position);
        //全员先选中就不能手动添加数值
        if (!"0".equals(stu.getUid())) {
            if (uidList != null && uidList.size() > 0) {
                for (String uid : uidList) {
                    if ("0".equals(uid)) {
                        isAll = true;
                        break;
                    }
                }
            }
            if (isAll) {
                students.get(0).setSelected(false);
            }

        }

        stu.setSelected(!stu.isSelected());
        //选中全员把其他选中的置空
        if ("0".equals(stu.getUid())) {
            for (Student st : students) {
                if (st.isSelected() && !"0".equals(st.getUid())) {
                    st.setSelected(false);
                }
            }
        }
        // Recounts over the full list and appends each selected uid to uidList.
        int selectedNum = 0;
        for (Student st : students) {
            if (st.isSelected()) {
                uidList.add(st.getUid());
                selectedNum++;
            }
        }
        //最多只能选中三人
        if (selectedNum > 3) {
            showToastMessage("最多邀请三人回答");
            stu.setSelected(false);
            uidList.remove(stu.getUid());
        }

        // Redraws rows so their check icons match the flags.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity so the alphabet bar holds no reference to it after
        // destruction.
        quick_bar.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are paired with the end and pause calls in onPause for Umeng
        // analytics.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
