/*
 * Lets the user pick up to three course members to invite, or the all-members entry, and hands the
 * picks back to the caller. The member list is requested from the question module on start and on
 * every pull-down. It comes back as a QuestionInvitePeopleInfoRefresh event on the main thread,
 * replaces invitePeopleList, has the passed-in ids re-marked as selected, and then the adapter
 * rows are rebuilt. Selection toggles arrive as QuestionInviteChecked events and change the
 * selected flags held in invitePeopleList. The alphabet bar and the list scroll move each other,
 * and isTouch keeps the list from overriding the bar while a finger is on it.
 */
package com.up366.mobile.course.question;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.base.BaseRecyclerAdapter.DataHolder;
import com.up366.mobile.common.event.QuestionInviteChecked;
import com.up366.mobile.common.event.QuestionInvitePeopleInfoRefresh;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.common.views.CourseQueQuickAlphabeticBar;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;
import com.up366.mobile.databinding.QuestionAskPeopleActivityBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionPeopleActivity extends BaseActivity implements CourseQueQuickAlphabeticBar.OnQuickListener {
    private QuestionAskPeopleActivityBinding askPeopleBinding;
    private QuestionPeopleAdapter adapter;
    private int courseId;
    /**
     * Comma-separated uids handed in by the caller under "invite_people_id". They are only used to
     * re-mark selections each time the list reloads, so a reload resets the picks to these ids.
     */
    private String uids;
    /**
     * Starts empty and is replaced, not appended to, by each successful list response. The
     * selected flags on its entries are the only record of what the user picked.
     */
    private List<QuestionInvitePeopleInfo> invitePeopleList = new ArrayList<QuestionInvitePeopleInfo>();
    /**
     * True while a finger is on the alphabet bar. The scroll listener then leaves the bar's
     * highlighted letter alone, so the scroll that a touch causes does not fight it.
     */
    private boolean isTouch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askPeopleBinding = DataBindingUtil.setContentView(this, R.layout.question_ask_people_activity);
        // Registered before initView sends the first fetch so the response event is received;
        // unregistered in onDestroy.
        EventBusUtilsUp.register(this);
        initData();
        initView();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }
    private void initData() {
        courseId = this.getIntent().getIntExtra("courseId",0);
        uids = this.getIntent().getStringExtra("invite_people_id");
    }

    private void initView() {
        askPeopleBinding.titleBar.binding.rightText.setText("完成");
        askPeopleBinding.titleBar.binding.rightText.setVisibility(View.VISIBLE);
        final QuestionPeopleActivity activity = this;
        askPeopleBinding.titleBar.binding.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent is reused for the result, so its extras, courseId included,
                // go back with it, and "invite_people_id" is overwritten with the new picks.
                Intent intent = activity.getIntent();
                List<String> uidList = new ArrayList<>();
                List<String> nameList = new ArrayList<>();
                for (QuestionInvitePeopleInfo people : invitePeopleList){
                    if(people.isSelected()) {
                        uidList.add(people.getUid());
                        nameList.add("@" + people.getRealName());
                    }
                }
                if(nameList.size() == 0) {
                    showToastMessage("未选中任何成员，请选择");
                } else {
                    // If the all-members entry (uid "0") is among the picks, the result collapses
                    // to that single id and label, dropping the individually listed people.
                    if(uidList.contains("0")){
                        uidList.clear();
                        uidList.add("0");
                        nameList.clear();
                        nameList.add("@全体成员");
                    }
                    // Ids are joined with commas, the same separator refreshCheckedData splits on,
                    // so the string can be passed back in on a later visit. For example, picks 12
                    // and 34 give "12,34" and names such as "@X @Y".
                    intent.putExtra("invite_people_id", StringUtils.join(uidList,","));
                    intent.putExtra("invite_people_name", StringUtils.join(nameList," "));
                    activity.setResult(RESULT_OK,intent);
                    activity.finish();
                }
            }
        });
        askPeopleBinding.refreshLayout.setOnPullDownListener(()->{
            // 发起邀请人列表请求
            Auth.cur().question().fetchQuestionPeopleListInfo(courseId);
        });
        adapter = new QuestionPeopleAdapter();
        askPeopleBinding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        askPeopleBinding.recycleView.setAdapter(adapter);
        askPeopleBinding.quickBar.addListener(this);
        // invitePeopleList is still empty at this point, so the bar always starts hidden;
        // refreshList shows it once members arrive.
        askPeopleBinding.quickBar.setVisibility(invitePeopleList.size() == 0 ? View.GONE : View.VISIBLE);
        // 滚动联动索引表
        askPeopleBinding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(isTouch) return;
                // The adapter position is read directly as an index into invitePeopleList. The
                // bounds check skips positions it has no entry for, e.g. position 0 of the no-data
                // row when the list is empty.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition < 0 || firstVisibleItemPosition >= invitePeopleList.size()) return;
                QuestionInvitePeopleInfo people = invitePeopleList.get(firstVisibleItemPosition);
                askPeopleBinding.quickBar.updateSelectChar(people.getFirstChar());
            }
        });
        //设置键盘根据情况弹出
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        askPeopleBinding.searchEditLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search container focuses the field, asks for the keyboard, and moves
                // the cursor to the end of any text already typed.
                askPeopleBinding.searchEdit.requestFocus();
                imm.showSoftInput(askPeopleBinding.searchEdit, InputMethodManager.SHOW_IMPLICIT);
                Editable ea = askPeopleBinding.searchEdit.getText();
                Selection.setSelection(ea, ea.length());
            }
        });
        askPeopleBinding.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword restores the full list through refreshList, which also
                // re-decides the alphabet bar's visibility.
                if (StringUtils.isEmptyOrNull(keyword)) {
                    refreshList();
                } else {
                    // Matches are shown as member rows (type 1), and no match shows the single
                    // no-data row (type 3). The filter always runs over the full invitePeopleList,
                    // never over an earlier filtered result.
                    List<QuestionInvitePeopleInfo> lst = QuestionInvitePeopleInfo.searchByKeyword(keyword, invitePeopleList);
                    List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<>();
                    if (lst.size() == 0) {
                        DataHolder holder = new DataHolder(3);
                        datas.add(holder);
                    } else {
                        for (QuestionInvitePeopleInfo info : lst) {
                            DataHolder holder = new DataHolder(1, info);
                            datas.add(holder);
                        }
                    }
                    adapter.setDatas(datas);
                }
            }
        });

        // 发起邀请人列表请求
        Auth.cur().question().fetchQuestionPeopleListInfo(courseId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInvitePeopleInfoRefresh event) {
        // Stopped first so the pull-down indicator ends on errors as well as on success.
        askPeopleBinding.refreshLayout.complete();
        if (event.getResp().isError()) {
            ToastUtils.show(event.getResp().getInfo());
            return;
        }
        // The response list replaces the old one, so picks made since opening are lost;
        // refreshCheckedData then reapplies only the ids passed in at launch.
        invitePeopleList = event.getQuestionInvitePeopleInfos();
        refreshCheckedData();
        refreshList();
    }

    private void refreshList() {
        List<BaseRecyclerAdapter.DataHolder> datas = new ArrayList<DataHolder>();
        if (invitePeopleList.size() == 0) {
            askPeopleBinding.quickBar.setVisibility(View.GONE);
            DataHolder holder = new DataHolder(3);
            datas.add(holder);
        } else {
            askPeopleBinding.quickBar.setVisibility(View.VISIBLE);
            for (QuestionInvitePeopleInfo info : invitePeopleList) {
                DataHolder holder = new DataHolder(1, info);
                datas.add(holder);
            }
        }
        adapter.setDatas(datas);
    }
    //回显已选人员信息
    private void refreshCheckedData() {
        // For each passed-in id, marks the member with that uid. A "0" match selects every entry
        // and stops scanning for that id, and ids with no matching member are ignored.
        if(StringUtils.isEmptyOrNull(uids)) return;
        for (String uid : uids.split(",")){
            for (QuestionInvitePeopleInfo info : invitePeopleList){
                if(uid.equals(info.getUid())){
                    if ("0".equals(info.getUid())){
                        for (QuestionInvitePeopleInfo peopleInfo : invitePeopleList){
                            peopleInfo.setSelected(true);
                        }
                        break;
                    }else {
                        info.setSelected(true);
                    }
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QuestionInviteChecked event) {
        // selected holds the tapped entry's state before this tap. Each branch below changes flags
        // in invitePeopleList and ends with refreshList to redraw.
        hideSoftInput();
        QuestionInvitePeopleInfo people = event.getPeopleInfo();
        String uid = people.getUid();
        boolean selected = people.isSelected();
        //全员选项切换
        if("0".equals(uid)){
            // Toggling the all-members entry sets every entry, itself included, to the opposite of
            // its previous state.
            for (QuestionInvitePeopleInfo info : invitePeopleList){
                info.setSelected(!selected);
            }
            refreshList();
            return;
        }
        //式单次添加
        if (!"0".equals(uid) && invitePeopleList.get(0).isSelected()){
            for (QuestionInvitePeopleInfo info : invitePeopleList){
                if(!uid.equals(info.getUid())){
                    info.setSelected(false);
                }
            }
            refreshList();
            return;
        }
        //式一般流程选中+1人，判断是否为3人以上
        people.setSelected(!selected);
        // count is the number of selected entries after the toggle.
        int count = 0;
        for (QuestionInvitePeopleInfo invitePeopleInfo : invitePeopleList) {
            if (invitePeopleInfo.isSelected()) {
                count = count + 1;
                if ("0".equals(uid)) {
                    count = 1;
                }
            }
        }
        //式是否选中长度和集合相同，选中全部
        if(count == invitePeopleList.size() - 1 && count <= 3){
            invitePeopleList.get(0).setSelected(true);
        }
        //选中超过三人时提示
        if (count > 3) {
            showToastMessage("最多邀请三人回答!");
            people.setSelected(false);
        }
        refreshList();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(askPeopleBinding.searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onTouchDown(char selectChar) {
        // Set before scrolling so the scroll listener ignores the jump this touch causes;
        // onTouchUp clears it after the final scroll.
        isTouch = true;
        updateListView(selectChar);
        askPeopleBinding.showChar.setText("" + selectChar);
        askPeopleBinding.showChar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTouchUp(char selectChar) {
        updateListView(selectChar);
        askPeopleBinding.showChar.setVisibility(View.GONE);
        isTouch = false;
    }

    /**
     * Scrolls to the first member whose first char equals selectChar. If there is none, it
     * recurses to the previous char until a match is found or 'A' is reached, then falls back to
     * position 0. For example, 'D' with no D members but C members from index 5 scrolls to 5 and
     * highlights 'C', not 'D'.
     */
    private void updateListView(char selectChar) {
        int pos = -1;
        for (int i = 0; i < invitePeopleList.size(); i++) {
            QuestionInvitePeopleInfo people = invitePeopleList.get(i);
            char firstChar = people.getFirstChar();
            if (selectChar == firstChar) {
                pos = i;
                break;
            }
        }
        if (pos != -1) { // 找到索引对应的内容进行滚动
            askPeopleBinding.recycleView.getLayoutManager().scrollToPosition(pos);
            askPeopleBinding.quickBar.updateSelectChar(invitePeopleList.get(pos).getFirstChar());
        } else { // 没找到说明索引不具备匹配性
            if ('A' != selectChar) {
                updateListView((char) (selectChar - 1));
            } else {
                pos = 0;
                askPeopleBinding.recycleView.getLayoutManager().scrollToPosition(pos);
                askPeopleBinding.quickBar.updateSelectChar(invitePeopleList.get(pos).getFirstChar());
            }
        }
    }
}
