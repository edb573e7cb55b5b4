/*
 * Lets the user pick a difficulty and a question type for one skill, then starts the exercise
 * screen with that choice. onCreate reads the skill id from the intent and the last difficulty
 * saved for that skill, sets up the views with the loading layer showing, and fetches the full
 * node list. Each fetch and each difficulty click rebuilds the filtered list from the cached
 * nodes. setVisible keeps one content layer showing at a time. onDestroy writes the chosen
 * difficulty back to preferences so the next visit starts from it.
 */
package com.up366.mobile.mylab.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.event.AuthLoginSuccess;
import com.up366.mobile.common.logic.Auth;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.databinding.MylabSelectQuestionLayoutBinding;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.mylab.data.MylabKnowLedgeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLabSelectQuestionActivity extends BaseActivity implements View.OnClickListener {

    MylabSelectQuestionLayoutBinding binding;

    /**
     * Holds every node fetched from the server, for all skills and difficulties, so a change of
     * difficulty can refilter without a new request.
     */
    private List<MylabKnowLedgeInfo> nodeList = new ArrayList<>();
    /**
     * What the grid shows: a leading entry built here, followed by the nodes that match the
     * current skill and difficulty. curPosition is an index into this list.
     */
    private List<MylabKnowLedgeInfo> filterNodeList = new ArrayList<>();

    private MyAdapter adapter;
    private int curPosition = 0;
    private String confirmKnowledgeId;
    private String confirmDifficulty;
    private View lastSelectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.mylab_select_question_layout);
        EventBusUtilsUp.register(this);
        initIntent();
        initView();
        loadDataFromWeb();
    }

    private void initIntent() {
        confirmKnowledgeId = getIntent().getStringExtra("knowledgeId");
        // The preference key is stored per skill, for example 3_mylab_difficulty. It defaults to 2
        // when nothing has been saved.
        confirmDifficulty = PreferenceUtils.getString(confirmKnowledgeId + "_mylab_difficulty", "2");
    }

    private void initView() {
        switch (confirmKnowledgeId) {
            case "1":
                binding.titleBar.setTitle("Listening");
                break;
            case "2":
                binding.titleBar.setTitle("Reading");
                break;
            case "3":
                binding.titleBar.setTitle("Vocabulary");
                break;
            case "4":
                binding.titleBar.setTitle("Grammar");
                break;
            default:
                binding.titleBar.setTitle("MyLab");
                break;
        }

        // A disabled difficulty button marks the current choice, and setDisable keeps that to one
        // button at a time.
        switch (confirmDifficulty) {
            case "1":
                binding.mylabSelectDifficulty1Img.setEnabled(false);
                break;
            case "2":
                binding.mylabSelectDifficulty2Img.setEnabled(false);
                break;
            case "3":
                binding.mylabSelectDifficulty3Img.setEnabled(false);
                break;
            default:
                binding.mylabSelectDifficulty2Img.setEnabled(false);
        }

        binding.pullRefresh.setOnPullDownListener(this::loadDataFromWeb);
        binding.mylabSelectDifficulty1Img.setOnClickListener(this);
        binding.mylabSelectDifficulty2Img.setOnClickListener(this);
        binding.mylabSelectDifficulty3Img.setOnClickListener(this);
        binding.mylabSelectConfirm.setOnClickListener(this);

        setVisible(binding.loadingLayer);
    }

    private void loadDataFromWeb() {
        // Without a login no request is made. The login event handler below calls this method
        // again once a login succeeds.
        if (!Auth.isAuth()) {
            setVisible(binding.noLoginLayer);
            binding.pullRefresh.complete();
            return;
        }

        Auth.cur().getMyLabMgr().getMyLabSubNodeList((response, data) -> {
            binding.pullRefresh.complete();
            // An empty list is handled like an error and shows the failure layer, whose message
            // asks the user to pull down to retry.
            if (response.isError() || data == null || data.size() == 0) {
                showToastMessage(response.getInfo());
                setVisible(binding.exceptionLayer);
                return;
            }
            nodeList = data;
            showFilterData();
        });
    }

    private void showFilterData() {

        // Difficulty clicks call this method directly, so it repeats the login and empty-list
        // checks itself.
        if (!Auth.isAuth()) {
            setVisible(binding.noLoginLayer);
            return;
        }

        if (nodeList.size() == 0) {
            setVisible(binding.exceptionLayer);
            return;
        }

        setVisible(binding.mylabSelectGridview);

        filterNodeList.clear();
        // leading "all" entry, selected by default
        MylabKnowLedgeInfo all = new MylabKnowLedgeInfo();
        all.setDisplayOrder(0);
        all.setQtypeName("全部");
        all.setId("0");
        all.setSelected(true);
        filterNodeList.add(all);
        // Skill and difficulty are ints on the node but strings here, so they are compared as
        // decimal strings. Each kept node is marked unselected because the same objects survive
        // across refilters and may still carry the flag from an earlier pick.
        for (MylabKnowLedgeInfo info : nodeList) {
            if (Integer.toString(info.getSkill()).equals(confirmKnowledgeId) &&
                    Integer.toString(info.getDifficult()).equals(confirmDifficulty)) {
                info.setSelected(false);
                filterNodeList.add(info);
            }
        }

        // Sorts by displayOrder with a subtraction comparator. The leading entry has order 0, and
        // Collections.sort is stable, so it stays ahead of any node that also has order 0.
        Collections.sort(filterNodeList, (info1, info2) -> info1.getDisplayOrder() - info2.getDisplayOrder());

        curPosition = 0;

        binding.mylabSelectGridview.setOnItemClickListener((adapterView, view, i, l) -> {
            // Clears the flag at the old position before moving, so at most one entry in
            // filterNodeList is flagged. The adapter draws the flagged entry as a disabled view.
            filterNodeList.get(curPosition).setSelected(false);
            curPosition = i;
            filterNodeList.get(curPosition).setSelected(true);
            adapter.notifyDataSetChanged();
        });

        adapter = new MyAdapter();
        binding.mylabSelectGridview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mylab_select_difficulty_1_img:
                setDisable(binding.mylabSelectDifficulty1Img);
                confirmDifficulty = "1";
                showFilterData();
                break;
            case R.id.mylab_select_difficulty_2_img:
                setDisable(binding.mylabSelectDifficulty2Img);
                confirmDifficulty = "2";
                showFilterData();
                break;
            case R.id.mylab_select_difficulty_3_img:
                setDisable(binding.mylabSelectDifficulty3Img);
                confirmDifficulty = "3";
                showFilterData();
                break;
            // Packs the skill, the difficulty and the selected entry's qtype id and name into a
            // JSON string extra. The leading entry is given no qtype id.
            case R.id.mylab_select_confirm:
                Intent intent = new Intent(this, ExerciseHtmlActivity.class);
                JSONObject object = new JSONObject();
                object.put("skill", confirmKnowledgeId);
                object.put("difficult", confirmDifficulty);
                object.put("qtypeId", filterNodeList.get(curPosition).getQtypeId());
                object.put("qtypeName", filterNodeList.get(curPosition).getQtypeName());
                intent.putExtra("exercise_data", object.toJSONString());
                intent.putExtra("exercise_type", "my_lab");
                startActivity(intent);
                break;
        }
    }

    public void setVisible(View view) {
        binding.exceptionLayer.setVisibility(View.GONE);
        binding.noLoginLayer.setVisibility(View.GONE);
        binding.loadingLayer.setVisibility(View.GONE);
        // The confirm button is hidden along with every layer and comes back only with the grid,
        // so a choice can be confirmed only while nodes are shown.
        binding.mylabSelectConfirm.setVisibility(View.GONE);
        binding.mylabSelectGridview.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        if (view == binding.mylabSelectGridview) {
            binding.mylabSelectConfirm.setVisibility(View.VISIBLE);
        }
        if (view == binding.exceptionLayer) {
            binding.exceptionLayer.setNoDataInfo(new NoDataLoginInfo(4, R.drawable.default_search, "加载失败，下拉刷新"));
        }
        if (view == binding.noLoginLayer) {
            binding.noLoginLayer.setNoLoginOrClassInfo(new NoDataLoginInfo(1, R.drawable.no_data_login_icon, "你还没有登录，请先登录！", "登录"));
        }
    }

    private void setDisable(View view) {
        binding.mylabSelectDifficulty1Img.setEnabled(true);
        binding.mylabSelectDifficulty2Img.setEnabled(true);
        binding.mylabSelectDifficulty3Img.setEnabled(true);
        view.setEnabled(false);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. A login elsewhere in the app reloads
     * the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthLoginSuccess loginSuccess) {
        loadDataFromWeb();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterNodeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyLabSelectQuestionActivity.this).inflate(R.layout.mylab_gridview_item, null);
                holder = new MyViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.mylab_gridview_item);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            // The enabled state is the inverse of the selection flag, the same convention as the
            // difficulty buttons, where the chosen one is disabled.
            holder.textView.setEnabled(!filterNodeList.get(position).isSelected());
            holder.textView.setText(filterNodeList.get(position).getQtypeName());
            return holder.textView;
        }

        class MyViewHolder {
            TextView textView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
        // Saves the difficulty so the next visit for this skill opens on the last choice. For
        // example, choosing 3 for skill 2 stores 3 under 2_mylab_difficulty.
        PreferenceUtils.putString(confirmKnowledgeId + "_mylab_difficulty", confirmDifficulty);
    }
}
