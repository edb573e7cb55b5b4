/*
 * Shows the user's message list: a background DB task loads up to 200 local messages and hands
 * them to MessageAdapter, and the screen then shows either the list or an empty-state tip. The
 * title edit button toggles an edit mode. In it, taps toggle check marks and the select-all and
 * clear buttons appear. Clear asks for confirmation, calls IMessageMgr to delete the checked
 * messages, and removes them from the adapter in the callback. Outside edit mode, a tap logs an
 * analytics event, opens MessageDetailActivity and marks the row read locally. When the screen is
 * opened from the notification bar, the first loaded message is opened automatically once loading
 * finishes.
 */
package com.up366.ismart.mine.ui.user.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.up366.common.task.DbTask;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.JumperUtils;
import com.up366.ismart.R;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.ui.baseui.BaseActivity;
import com.up366.ismart.common.ui.widget.MessageNotificationUtil;
import com.up366.ismart.mine.db.Messages;
import com.up366.ismart.mine.logic.messages.IMessageMgr;
import com.up366.ismart.welcome.MainVKActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.message_main)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.message_listView) private ListView listView;
    @ViewInject(R.id.real_title_back) private View backButton;
    @ViewInject(R.id.message_title_select) private TextView selectButton;
    @ViewInject(R.id.message_title_edit) private TextView editButton;
    @ViewInject(R.id.btn_message_clear) private Button btn_message_clear;
    @ViewInject(R.id.image_no_record) private TextView noRecordTip;

    private List<Messages> messageList;
    private MessageAdapter messageAdapter;
    private ProgressDialog progressDialog;

    /**
     * Only one page of this size, starting at offset 0, is ever requested; nothing loads rows
     * beyond it.
     */
    private final int PAGESIZE = 200;
    /**
     * Name the load task is registered under, so onDestroy can cancel it by the same name.
     */
    private final String DB_LOAD_MESSAGE_LIST = "loadmessagelist";
    IMessageMgr messageMgr = ContextMgr.getService(IMessageMgr.class);

    /**
     * Set in onCreate from the "openMethod" extra and cleared in the load callback, so the first
     * message is auto-opened at most once per activity instance.
     */
    private boolean firstAndFromNotificationAccess = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        UMeng.newEvent("user_message_page");
        // Select-all and clear belong to edit mode only, so both start hidden.
        selectButton.setVisibility(View.INVISIBLE);
        btn_message_clear.setVisibility(View.GONE);

        // The dialog must exist before buildMessageUI starts the load, because the load result
        // dismisses it through reloadMessagesList.
        initProgressDialog();
        buildMessageUI();

        // Only the exact value "NotificationBar" enables auto-open; a missing extra yields null,
        // and the flag stays false.
        String openMethod = getIntent().getStringExtra("openMethod");
        if ("NotificationBar".equals(openMethod)){
            firstAndFromNotificationAccess = true;
        }else{
            firstAndFromNotificationAccess = false;
        }
    }

    private void buildMessageUI() {
        messageAdapter = new MessageAdapter(this);
        listView.setAdapter(messageAdapter);
        final IMessageMgr mgr = ContextMgr.getService(IMessageMgr.class);
        DbTask.handle(new DbTask.DBNoParamHandler<List<Messages>>(DB_LOAD_MESSAGE_LIST){
            @Override
            protected List<Messages> doInBackground(Void... params) {
                // Recounts messages on the background thread, then reads the first page from local
                // storage.
                mgr.refreshMessagesCount();
                return mgr.getLocalMyMessageList(0, PAGESIZE);
            }

            @Override
            protected void onPostExecute(List<Messages> result) {
                super.onPostExecute(result);
                // Keeps the result for onItemClick, which indexes it by row position; after a
                // non-empty load the adapter holds this same list object.
                messageList = result;
                reloadMessagesList(result);
                if (firstAndFromNotificationAccess) {
                    firstAndFromNotificationAccess = false;
                    // Auto-open needs at least one loaded message; a null or empty result just
                    // clears the flag.
                    if (messageList != null && messageList.size() > 0)
                        onClickMessage(messageList.get(0));
                }
            }
        }, new Void[0]);
        // Only the tip's wording changes here, after three seconds; whether the tip is visible is
        // decided separately by makeViewVisable.
        TaskUtils.postMainTaskDelay(new Task() {
            @Override
            public void run() throws Exception {
                noRecordTip.setText("暂无消息...");
            }
        }, 3000);
    }

    /**
     * Always dismisses the progress dialog. A null or empty result leaves the adapter's previous
     * list in place (initially an empty list), so updateShowingView then shows the empty tip.
     */
    private void reloadMessagesList(List<Messages> messagesList) {
        updateProgressDialog(false, "");
        if (messagesList != null) {
            if (messageAdapter != null && messagesList.size() > 0) {
                messageAdapter.setMessagesList(messagesList);
            }
        }
        updateShowingView();
    }

    private void updateShowingView() {
        // Decides from the adapter's list rather than the loaded result, so it also reflects rows
        // removed by deletion.
        if (messageAdapter.getMessagesList() != null && messageAdapter.getMessagesList().size() > 0) {
            makeViewVisable(true);
        } else {
            makeViewVisable(false);
        }
    }

    /**
     * With no rows, the edit button goes INVISIBLE rather than GONE, so the title bar keeps its
     * layout.
     */
    private void makeViewVisable(boolean visable) {
        if (visable) {
            editButton.setVisibility(View.VISIBLE);
            noRecordTip.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
            noRecordTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Dismissed when leaving the screen so a pending load or delete does not keep it up; the
        // later dismiss in those callbacks then acts on a dialog that is already hidden.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load task registered under DB_LOAD_MESSAGE_LIST.
        DbTask.cancleDBHandleByName(DB_LOAD_MESSAGE_LIST);
    }

    private void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shown right away with the loading text; it stays up until the load result arrives or the
        // activity pauses.
        updateProgressDialog(true, this.getString(R.string.pref_message_load));
    }

    private void updateProgressDialog(boolean isShow, String message){
        if (isShow) {
            progressDialog.setMessage(message);
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @OnClick({R.id.real_title_back, R.id.message_title_select, R.id.message_title_edit, R.id.btn_message_clear})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.real_title_back:
                // If the main activity is not alive, it is started before this screen finishes, so
                // going back lands on it.
                if (!MainVKActivity.isAlive) {
                    Intent intent = new Intent(this, MainVKActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.message_title_select:
                // Select-all only checks every row in the adapter; it stays in edit mode.
                for (Messages mes : messageAdapter.getMessagesList()) {
                    mes.setChecked(true);
                }
                messageAdapter.notifyDataSetChanged();
                break;
            case R.id.message_title_edit:
                // Entering edit mode swaps the title buttons in place. Leaving goes through
                // changeEditMode, which also unchecks every message.
                messageAdapter.setEditMode(!messageAdapter.isEditMode());
                if (messageAdapter.isEditMode()) {
                    editButton.setText("取消");
                    selectButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.INVISIBLE);
                    btn_message_clear.setVisibility(View.VISIBLE);
                } else {
                    changeEditMode();
                }
                messageAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_message_clear:
                // Collects the checked rows into a new list; if none are checked, showDialog only
                // shows a toast.
                ArrayList<Messages> messageList = new ArrayList<Messages>();
                for (Messages msg : messageAdapter.getMessagesList()) {
                    if (msg.isChecked()) {
                        messageList.add(msg);
                    }
                }
                showDialog(messageList, R.string.pref_message_deleteselectall_confirm);
                break;
        }
    }

    /**
     * Restores the normal title bar and unchecks every message, so the next edit session starts
     * with nothing selected.
     */
    private void changeEditMode() {
        editButton.setText("编辑");
        selectButton.setVisibility(View.INVISIBLE);
        btn_message_clear.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        for (Messages msg : messageAdapter.getMessagesList()) {
            msg.setChecked(false);
        }
    }

    /**
     * A null or empty list only shows a toast. Otherwise a confirm dialog is shown: OK starts the
     * delete and leaves edit mode at once, without waiting for the delete callback, and Cancel
     * leaves everything unchanged, still in edit mode.
     */
    private void showDialog(final ArrayList<Messages> messageList, int resid){
        if (messageList == null || messageList.size() < 1) {
            showToastMessage("没有选中的消息");
        } else {
            AlertDialog.Builder builder = new  AlertDialog.Builder(this);
            builder.setMessage(this.getString(resid));

            builder.setPositiveButton(this.getString(R.string.pref_system_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int whichButton){
                            if (messageList != null && messageList.size() > 0) {
                                // A single deletion skips the progress dialog; two or more show
                                // the deleting text until the callback dismisses it.
                                if (messageList.size() > 1) {
                                    updateProgressDialog(true, MessageActivity.this.getString(R.string.pref_message_deleting));
                                }
                                deleteMessagesFromList(messageList);
                            }
                            messageAdapter.setEditMode(false);
                            changeEditMode();
                        }
                    });
            builder.setNegativeButton(this.getString(R.string.pref_system_dialog_cancel),new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog,int whichButton){
                }
            });
            builder.show();
        }
    }

    private void deleteMessagesFromList(final ArrayList<Messages> messageList) {
        // The callback ignores code and info, so the rows are removed from the adapter whatever
        // the result.
        messageMgr.deleteMessages(messageList, new CommonCallBack<String>() {
            @Override
            public void onResult(int code, String info) {
                updateProgressDialog(false, "");
                deleteMessageList(messageList);
            }
        });
    }

    /**
     * The adapter removes items by Messages equality. The message count is then refreshed, and the
     * view switches to the empty tip if no rows are left.
     */
    private void deleteMessageList(ArrayList<Messages> messageList) {
        if (messageList != null && messageAdapter != null) {
            messageAdapter.deleteMessagesFromList(messageList);
            IMessageMgr messageMgr = ContextMgr.getService(IMessageMgr.class);
            messageMgr.refreshMessagesCount();
        }
        updateShowingView();
    }

    @OnItemClick(R.id.message_listView)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the activity's loaded list by row position. After a non-empty load it is the
        // same object the adapter displays and removes from, so positions stay aligned after
        // deletions.
        Messages message = messageList.get(position);
        if (messageAdapter.isEditMode()) {
            // In edit mode a tap only flips the row's check mark and redraws it.
            message.setChecked(!message.isChecked());
            messageAdapter.notifyDataSetChanged();
        } else {
            onClickMessage(message);
        }
    }

    private void onClickMessage(Messages message) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("主题", message.getSubject());
        // A readflag of 0 is treated as unread and logged as a first read; any other value is
        // logged as a re-read.
        if (message.getReadflag() == 0) {
            UMeng.newEvent("user_message_first_read", map);
        }else {
            UMeng.newEvent("user_message_re_read", map);
        }
        jumpMessageDetailActivity(message);
    }

    /**
     * The message is passed serialized under the "message" key, which MessageDetailActivity reads.
     * Setting readflag to 1 here only updates the local row, so it redraws without the unread
     * marker and bold text.
     */
    private void jumpMessageDetailActivity(Messages message) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", message);
        JumperUtils.JumpTo(this, MessageDetailActivity.class, bundle);
        message.setReadflag(1);
        messageAdapter.notifyDataSetChanged();
        MessageNotificationUtil.clearNotification(message);
    }

}
