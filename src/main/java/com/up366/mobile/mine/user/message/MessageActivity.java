/*
 * Lists the user's stored messages, opens a message's detail screen, and lets the user select and
 * delete messages in an edit mode. Messages load off the main thread from the message service
 * through a DbTask started under a fixed name, which onDestroy cancels by that name. The list
 * reloads whenever a NewMessageReceived event arrives. When the screen is launched from the
 * notification bar, the first non-empty load opens the message whose pkid came in the intent, or
 * the first message if no pkid was given. Edit mode is a flag kept by MessageAdapter. In it the
 * clear button collects the checked messages, confirms through a dialog, then deletes them from
 * storage and from the adapter.
 */
package com.up366.mobile.mine.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.DbTask;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.logic.common.event_bus.NewMessageReceived;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.common.logic.log.UMeng;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.MessageNotificationUtil;
import com.up366.logic.mine.db.Messages;
import com.up366.logic.mine.logic.messages.IMessageMgr;
import com.up366.mobile.R;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.CuDialog;
import com.up366.mobile.welcome.MainVKActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.message_main)
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.real_title_back)
    private View backButton;
    @ViewInject(R.id.message_title_select)
    private TextView selectButton;
    @ViewInject(R.id.message_title_edit)
    private TextView editButton;
    @ViewInject(R.id.message_listView)
    private RecyclerView listView;
    @ViewInject(R.id.btn_message_clear)
    private Button btn_message_clear;
    /**
     * Replaced by each load result, which is then handed to the adapter.
     */
    private List<Messages> messageList;
    private MessageAdapter messageAdapter;
    /**
     * The pkid extra from the launching intent; null means the first message is opened instead of
     * a specific one.
     */
    private String openMethodPkid ;
    /**
     * The same name starts the load task and cancels it in onDestroy.
     */
    private final String DB_LOAD_MESSAGE_LIST = "loadmessagelist";
    /**
     * True only when the openMethod extra equals "NotificationBar"; it is cleared on the first
     * non-empty load so later reloads do not open a message again.
     */
    private boolean firstAndFromNotificationAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        EventBusUtils.register(this);
        UMeng.newEvent("user_message_page");

        // Select-all and clear are hidden until edit mode is entered.
        selectButton.setVisibility(View.INVISIBLE);
        btn_message_clear.setVisibility(View.GONE);
        // initData must run first because the load result is written into the adapter it creates.
        initData();
        initViewData();
    }

    private void initData() {
        messageAdapter = new MessageAdapter(this);
        messageList = new ArrayList<>();
        // The adapter gets an empty list so the view has data before the background load finishes.
        messageAdapter.setDatas(messageList);

        listView.setLayoutManager(new LinearLayoutManager(this));
        // Single column, with a 10dp gap between items.
        listView.addItemDecoration(new RecycleViewDivider(this).height(DPUtils.dp2px(10)).column(1));
        listView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new RecyclerCommonAdpter.OnItemClickListener<Messages>() {
            @Override
            public void onClick(View v, Messages message, int position) {
                //进入消息详情
                if (message.getViewType() == 1) {
                    // Only items with view type 1 react to clicks. In edit mode a click toggles
                    // the item's check box; otherwise it opens the detail screen.
                    if (MessageActivity.this.messageAdapter.isEditMode()) {
                        message.setChecked(!message.isChecked());
                        MessageActivity.this.messageAdapter.notifyDataSetChanged();
                    } else {
                        onClickMessage(message);
                    }
                }
            }
        });

        String openMethod = getIntent().getStringExtra("openMethod");
        openMethodPkid = getIntent().getStringExtra("pkid");
        firstAndFromNotificationAccess = "NotificationBar".equals(openMethod);
    }

    private void initViewData() {
        final IMessageMgr mgr = ContextMgr.getService(IMessageMgr.class);

        DbTask.handleSafe(new DbTask.SafeHandle<List<Messages>>(DB_LOAD_MESSAGE_LIST){
            @Override
            public List<Messages> doInBackground() {
                // Reads the locally stored messages; the result is delivered to onPostExecute.
                return mgr.getLocalMyMessageList();
            }

            @Override
            public void onPostExecute(List<Messages> result) {
                super.onPostExecute(result);
                messageList = result;
                // 通知查看最新消息(没有消息为什么显示收到通知消息了呢?)
                if (messageList.size() > 0) {
                    // The edit button is offered only when at least one message is loaded.
                    editButton.setVisibility(View.VISIBLE);
                    if (firstAndFromNotificationAccess) {
                        // Cleared before searching, so a reload triggered by a new message cannot
                        // reopen a message.
                        firstAndFromNotificationAccess = false;
                        if(openMethodPkid!=null){
                            // Linear search by pkid; if no message matches, nothing is opened.
                            for (int i = 0; i < messageList.size(); i++) {
                                Messages msg = messageList.get(i);
                                if (openMethodPkid.equals(msg.getPkid())) {
                                    onClickMessage(msg);
                                    break;
                                }
                            }
                        }else{
                            // Without a pkid the first message, at index 0, is opened.
                            onClickMessage(messageList.get(0));
                        }
                    }
                } else {
                    editButton.setVisibility(View.INVISIBLE);
                }
                // The adapter gets the new list only after the auto-open decision has been made.
                messageAdapter.setDatas(messageList);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Cancels a load still pending under the same name when the screen goes away.
        DbTask.cancleDBHandleByName(DB_LOAD_MESSAGE_LIST);
    }

    @OnClick({R.id.real_title_back, R.id.message_title_select, R.id.message_title_edit, R.id.btn_message_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.real_title_back:
                // If the main screen is not alive, it is started before this screen finishes, so
                // closing the message list still leads back to the app.
                if (!MainVKActivity.isAlive) {
                    Intent intent = new Intent(this, MainVKActivity.class);
                    startActivity(intent);
                }
                this.finish();
                break;

            case R.id.message_title_select:
                // Marks every adapter item as checked, but only view type 1 items are collected
                // for deletion.
                for (Messages mes : messageAdapter.getDatas()) {
                    mes.setChecked(true);
                }
                messageAdapter.notifyDataSetChanged();
                break;

            case R.id.message_title_edit:
                // The flag is toggled first, and the title bar then follows its new value.
                messageAdapter.setEditMode(!messageAdapter.isEditMode());
                if (messageAdapter.isEditMode()) {
                    editButton.setText("取消");
                    selectButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    btn_message_clear.setVisibility(View.VISIBLE);
                } else {
                    // Leaving edit mode restores the title buttons and unchecks every message.
                    changeEditMode();
                }
                messageAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_message_clear:
                // This local list shadows the field and holds only the checked items of view type
                // 1.
                ArrayList<Messages> messageList = new ArrayList<>();
                for (Messages msg : messageAdapter.getDatas()) {
                    if(msg.getViewType() == 1 && msg.isChecked()){
                        messageList.add(msg);
                    }
                }
                showDialog(messageList, R.string.pref_message_deleteselectall_confirm);
                break;
        }
    }

    private void changeEditMode() {
        editButton.setText("编辑");
        selectButton.setVisibility(View.INVISIBLE);
        btn_message_clear.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        for (Messages msg : messageAdapter.getDatas()) {
            if (msg.getViewType() == 1)
                msg.setChecked(false);
        }
    }

    private void showDialog(final ArrayList<Messages> deleteMessageList, int resid) {
        // With nothing selected the user only gets a toast and no confirmation dialog.
        if(deleteMessageList.size() == 0) {
            showToastMessage("没有选中的消息");
            return;
        }
        // When CuDialog invokes the callback, the selection is deleted and edit mode ends, which
        // unchecks whatever remains.
        CuDialog.showDialog(this, getResources().getString(R.string.delete_mine_message), new CommonCallBack<String>() {
            @Override
            public void onResult(int code) {
                if(deleteMessageList.size() > 0){
                    deleteMessageList(deleteMessageList);
                }
                messageAdapter.setEditMode(false);
                changeEditMode();
            }
        });
    }

    private void deleteMessageList(ArrayList<Messages> messageList) {
        // Removed from storage first, then from the list the adapter shows.
        ContextMgr.getService(IMessageMgr.class).deleteMessagesDB(messageList);
        messageAdapter.deleteMessagesFromList(messageList);
        // The edit button stays only while the adapter still has more than one item; for example,
        // one item left hides it.
        if (messageAdapter.getItemCount() > 1) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onClickMessage(Messages message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("主题", message.getSubject());
        // The message subject is logged under a first-read event when readflag is 0 and under a
        // re-read event otherwise.
        if (message.getReadflag() == 0) {
            UMeng.newEvent("user_message_first_read", map);
        } else {
            UMeng.newEvent("user_message_re_read", map);
        }
        jumpMessageDetailActivity(message);
    }

    //进入详情界面
    private void jumpMessageDetailActivity(Messages message) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        // The message is wrapped in MessageData and passed to the detail screen under the
        // "messageData" extra.
        MessageData messageData = new MessageData(2, message);
        intent.putExtra("messageData", messageData);
        startActivity(intent);
        // Marked read in memory once the detail screen starts, so a later tap on it logs a
        // re-read.
        message.setReadflag(1);
        messageAdapter.notifyDataSetChanged();
        // Also removes the system notification shown for this message.
        MessageNotificationUtil.clearNotification(message);
    }

    public void onEventMainThread(NewMessageReceived e) {
        // Each new message reloads the whole list from storage.
        initViewData();
    }
}
