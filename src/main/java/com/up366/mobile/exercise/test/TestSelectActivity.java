/*
 * Lets a signed-in user choose a difficulty (1, 2 or 3) and a knowledge node for the subject id
 * passed as the "from" extra. Without authentication it shows only a login panel. An
 * AuthLoginSuccess event later runs the same setup and load as an authenticated start. loadData
 * fetches nodes from the web, initData adds a "全部" entry and sorts them, and initGridView shows
 * them in a grid. In both the grid and the difficulty images, the disabled view marks the current
 * choice. Confirm saves the difficulty per subject, builds a MyLabTestData with an existing or new
 * ExerciseData, stores it under "testData" and shows a wait dialog.
 */
package com.up366.mobile.exercise.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.common.utils.WeakRefUtil;
import com.up366.logic.common.config.Constants;
import com.up366.logic.common.event_bus.AuthLoginSuccess;
import com.up366.logic.common.logic.log.ILogMgr;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.logic.homework.ExerciseData;
import com.up366.logic.homework.MyLabTestData;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.selfstudy.ISelfStudyQueMgr;
import com.up366.logic.selfstudy.MylabKnowLedgeNodeInfo;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.homework.mylab.ExerciseMylabActivity;
import com.up366.mobile.mine.login.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;

@ContentView(R.layout.is_course_test_detail)
public class TestSelectActivity extends BaseActivity {
    @ViewInject(R.id.mylab_select_title_back)
    ImageView titleBack;
    @ViewInject(R.id.mylab_select_title_name)
    TextView titleName;
    @ViewInject(R.id.mylab_select_difficulty_1_img)
    ImageView difficulty1Img;
    @ViewInject(R.id.mylab_select_difficulty_2_img)
    ImageView difficulty2Img;
    @ViewInject(R.id.mylab_select_difficulty_3_img)
    ImageView difficulty3Img;
    @ViewInject(R.id.mylab_select_gridview)
    GridView mGridView;
    @ViewInject(R.id.mylab_select_confirm)
    TextView mConfirmBtn;
    @ViewInject(R.id.mylab_select_nodata_update_img)
    TextView nodataUpdateImg;
    @ViewInject(R.id.mylab_select_nodata_layout)
    RelativeLayout nodataLayout;
    @ViewInject(R.id.mylab_select_nologin_layout)
    RelativeLayout notLoginLayout;
    /**
     * The grid cell currently marked as chosen by being disabled. It is re-enabled when another
     * cell is clicked.
     */
    private View lastSelectedView;
    /**
     * The position MyAdapter disables when building cells. It is 0 unless a click changed it.
     */
    private int selectedPosition = 0;

    /**
     * Replaced wholesale by the web result on success, and MyAdapter shares this same list.
     */
    private List<MylabKnowLedgeNodeInfo> nodeList = new ArrayList<>();
    /**
     * These values feed the confirm step: subject id, chosen node, difficulty string and node
     * name.
     */
    private String confirmKnowledgeId, confirmNodeId,  confirmDifficulty, confirmNodeName;
    private String titleKnowledgeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive AuthLoginSuccess after the user logs in from
        // this screen.
        EventBusUtils.register(this);

        boolean isAuthed = ContextMgr.getService(IAuthMgr.class).getAuthInfo().isAuthed();
        if (!isAuthed) {
            notLoginLayout.setVisibility(View.VISIBLE);
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            initViewAndIntent();
            loadData();
        }
    }

    private void initViewAndIntent() {
        confirmKnowledgeId = getIntent().getStringExtra("from");
        // The key is the subject id plus "_mylab_difficulty", with "2" as default. Subject X reads
        // "X_mylab_difficulty", and the matching image is disabled as preselected.
        confirmDifficulty = PreferenceUtils.getString(confirmKnowledgeId + "_mylab_difficulty", "2");
        if (confirmDifficulty.equals("1")) {
            difficulty1Img.setEnabled(false);
        }
        if (confirmDifficulty.equals("2")) {
            difficulty2Img.setEnabled(false);
        }
        if (confirmDifficulty.equals("3")) {
            difficulty3Img.setEnabled(false);
        }
        // If no constant matches, titleKnowledgeName keeps its earlier value (null at first). It
        // is also used in the breadcrumb built on confirm.
        if (StringUtils.isEqualCaseInsensitive(confirmKnowledgeId, Constants.MYLAB_LISTENING)) {
            titleKnowledgeName = "Listening";
        }
        if (StringUtils.isEqualCaseInsensitive(confirmKnowledgeId, Constants.MYLAB_GRAMMAR)) {
            titleKnowledgeName = "Grammar";
        }
        if (StringUtils.isEqualCaseInsensitive(confirmKnowledgeId, Constants.MYLAB_READING)) {
            titleKnowledgeName = "Reading";
        }
        if (StringUtils.isEqualCaseInsensitive(confirmKnowledgeId, Constants.MYLAB_VOCABULARY)) {
            titleKnowledgeName = "Vocabulary";
        }
        titleName.setText(titleKnowledgeName);
    }

    private void initData() {
        // The "全部" entry, carrying the subject id itself, is added only when the server returned
        // nodes. An empty result therefore stays empty and shows the no-data view below.
        if (nodeList.size() > 0) {
            MylabKnowLedgeNodeInfo nodeInfo = new MylabKnowLedgeNodeInfo();
            nodeInfo.setDisplayOrder(0);
            nodeInfo.setName("全部");
            nodeInfo.setId(confirmKnowledgeId);
            nodeList.add(nodeInfo);
        }
        Collections.sort(nodeList, new Comparator<MylabKnowLedgeNodeInfo>() {
            @Override
            public int compare(MylabKnowLedgeNodeInfo lhs, MylabKnowLedgeNodeInfo rhs) {
                // Sorts ascending by display order. Orders 3, 0, 1 become 0, 1, 3, which moves the
                // appended order-0 entry to the front when server orders are positive.
                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
            }
        });
        if (nodeList.size() == 0) {
            isShowNodataView(true);
        }
    }

    private void loadData() {
        // The no-data view is hidden and a progress dialog shown before each request, including
        // retries.
        isShowNodataView(false);
        showProgressDialog();
        ContextMgr.getService(ISelfStudyQueMgr.class).getKnowNodeListFromWeb(confirmKnowledgeId,
                new Callback.CommonCallback<List<MylabKnowLedgeNodeInfo>>() {
            @Override
            public void onSuccess(List<MylabKnowLedgeNodeInfo> result) {
                isShowNodataView(false);
                dismissProgressDilog();
                // initData and initGridView run only after the result is stored, because both read
                // nodeList.
                nodeList = result;
                initData();
                initGridView();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDilog();
                // Error and cancel both show the no-data layout, whose refresh image calls
                // loadData again.
                isShowNodataView(true);
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                dismissProgressDilog();
                isShowNodataView(true);
            }
            @Override
            public void onFinished() {
            }
        });
    }

    private void initGridView() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Enabled state works as selection: the previous cell is re-enabled, the clicked
                // one disabled, and the confirm node follows the click.
                if (lastSelectedView != null) {
                    lastSelectedView.setEnabled(true);
                }
                view.setEnabled(false);
                lastSelectedView = view;
                selectedPosition = position;
                confirmNodeId = nodeList.get(position).getId();
                confirmNodeName = nodeList.get(position).getName();
            }
        });
        // The adapter is set only when nodes exist. The confirm button is enabled here because
        // isShowNodataView(false) never re-enables it.
        if (nodeList.size() > 0) {
            selectedPosition = 0;
            mGridView.setAdapter(new MyAdapter(nodeList));
            mConfirmBtn.setEnabled(true);
        }
    }

    @OnClick({R.id.mylab_select_title_back, R.id.mylab_select_difficulty_1_img, R.id.mylab_select_difficulty_2_img, R.id.mylab_select_difficulty_3_img,
            R.id.mylab_select_confirm, R.id.mylab_select_notlogin_login, R.id.mylab_select_nodata_update_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mylab_select_title_back:
                finish();
                break;
            case R.id.mylab_select_difficulty_1_img:
                // setDisable makes the three images behave like radio buttons, and the chosen
                // level is kept as a string.
                setDisable(difficulty1Img);
                confirmDifficulty = "1";
                break;
            case R.id.mylab_select_difficulty_2_img:
                setDisable(difficulty2Img);
                confirmDifficulty = "2";
                break;
            case R.id.mylab_select_difficulty_3_img:
                setDisable(difficulty3Img);
                confirmDifficulty = "3";
                break;
            case R.id.mylab_select_confirm:
                // The choice is saved under the same per-subject key read in initViewAndIntent, so
                // the next visit preselects it.
                PreferenceUtils.putString(confirmKnowledgeId + "_mylab_difficulty", confirmDifficulty);
                // The breadcrumb reads like "Listening > <node name>". The same 8 is also passed
                // to generateExerciseId below.
                final MyLabTestData testData = new MyLabTestData(confirmKnowledgeId, confirmDifficulty, 8,
                        confirmNodeName, titleKnowledgeName + " > " + confirmNodeName);
                new Intent(this, ExerciseMylabActivity.class).putExtra("from", 8);
                // Saved ExerciseData is looked up by the generated id. When none exists, a new one
                // with that id is made, so testData.d is never null here.
                String mylabId = ExerciseData.generateExerciseId(confirmKnowledgeId, 8);
                testData.d = ContextMgr.getService(ILogMgr.class).findById(ExerciseData.class, mylabId);
                if (null == testData.d) {
                    testData.d = new ExerciseData();
                    testData.d.setExerciseId(mylabId);
                }
                // testData is stored under the key "testData" so another screen can fetch it.
                WeakRefUtil.put("testData", testData);
                // The wait dialog's button gets an empty listener.
                new CuDialog(this).create(R.layout.mylab_please_wait_dialog)
                        .setOnClickListener(new int[]{R.id.i_have_know_btn}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                break;
            case R.id.mylab_select_nodata_update_img:
                loadData();
                break;
            case R.id.mylab_select_notlogin_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * true hides and disables confirm. false only makes confirm visible and leaves its enabled
     * state as it was.
     */
    private void isShowNodataView(boolean isShow) {
        if (isShow) {
            nodataLayout.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(false);
            mConfirmBtn.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            mConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three images are enabled first, then only the chosen one is disabled, so exactly one
     * difficulty shows as chosen.
     */
    private void setDisable(View view) {
        difficulty1Img.setEnabled(true);
        difficulty2Img.setEnabled(true);
        difficulty3Img.setEnabled(true);
        view.setEnabled(false);
    }

    /**
     * After login the login panel is hidden, then setup and loading run as in an authenticated
     * onCreate.
     */
    public void onEventMainThread(AuthLoginSuccess e) {
        notLoginLayout.setVisibility(View.GONE);
        mConfirmBtn.setVisibility(View.VISIBLE);
        initViewAndIntent();
        loadData();
    }

    class MyAdapter extends BaseAdapter {
        /**
         * The field is replaced by the constructor argument, which is nodeList itself.
         */
        List<MylabKnowLedgeNodeInfo> datas = new ArrayList<>();

        public MyAdapter(List<MylabKnowLedgeNodeInfo> dataList) {
            datas = dataList;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Item clicks read nodeList by position, so a null item here does not affect
            // selection.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is never reused.
            TextView item = (TextView) LayoutInflater.from(TestSelectActivity.this).inflate(R.layout.mylab_gridview_item, null).findViewById(R.id.mylab_gridview_item);
            item.setText(datas.get(position).getName());
            // Building the selected cell (cell 0 by default) disables it, setting lastSelectedView and
            // the confirm node even before any click.
            if (position == selectedPosition) {
                item.setEnabled(false);
                lastSelectedView = item;
                confirmNodeId = nodeList.get(position).getId();
                confirmNodeName = nodeList.get(position).getName();
            }
            return item;
        }
    }
}
