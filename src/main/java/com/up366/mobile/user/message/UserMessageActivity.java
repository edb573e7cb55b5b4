/*
 * Lists the signed-in user's stored messages newest first, marks them read and deletes chosen ones
 * in edit mode. Loading runs in a global background task, which queries the database, sorts the
 * result and posts a MessageLoad event; the MAIN-thread subscriber hands it to the adapter. Row
 * views report back through events: UpdateMessageReadFlag when a message is opened, and
 * MessageSelectUpdate when a choice changes. The editModel flag is shared with the inner adapter,
 * which reads it on every bind. Because of this, every change to the flag is followed by a full
 * redraw.
 */
package com.up366.mobile.user.message;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.event.MessageSelectUpdate;
import com.up366.mobile.common.event.UpdateMessageReadFlag;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.common.utils.DataHolderUtils;
import com.up366.mobile.common.views.NoDataBigTipView;
import com.up366.mobile.common.views.UserMessageItemView;
import com.up366.mobile.course.NoDataLoginInfo;
import com.up366.mobile.databinding.UserMessageActivityLayoutBinding;

import org.xutils.db.sqlite.WhereBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's messages, newest first, as the push service stored them. Tapping one marks it read
 * and opens it; in edit mode messages are chosen and deleted.
 */
public class UserMessageActivity extends BaseActivity {

    /**
     * Set in onCreate; the event handlers use it to change the delete button and the list.
     */
    private UserMessageActivityLayoutBinding binding;
    private MessageAdapter adapter;
    /**
     * Read by MessageAdapter.onBindViewHolder for each row, so it only shows on rows after a
     * rebind.
     */
    private boolean editModel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_message_activity_layout);
        // Registers before the first load, so the MessageLoad posted by the background task finds
        // this subscriber.
        EventBusUtilsUp.register(this);
        binding.titleBar.setTitle("消息");
        binding.titleBar.setOnBackClickListener(v -> finish());
        binding.titleBar.addRightDropDownMenuItem("编辑", v -> setEditModel(!editModel));
        binding.titleBar.addRightButton(R.drawable.title_bar_more, v -> binding.titleBar.showRightDropDownMenu());
        binding.messageDelete.setOnClickListener(v -> deleteSelected());
        binding.messageDelete.setVisibility(View.GONE);
        adapter = new MessageAdapter();
        binding.recycleView.setLayoutManager(new LinearLayoutManager(this));
        binding.recycleView.setAdapter(adapter);
        // Shows the loading row until the MessageLoad event replaces the data.
        adapter.setDatas(DataHolderUtils.getLoadingDataHolder());
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtilsUp.unregister(this);
    }

    private void loadMessages() {
        // Reads the uid on the main thread before the task, so the query uses the user signed in
        // when loading was asked for.
        final int uid = Auth.UID();
        TaskUtils.postGlobleTask(() -> {
            List<Messages> list = Auth.cur().db().find(Messages.class, WhereBuilder.b("to_uid", "==", uid));
            // A null result from find becomes an empty list, so sorting and the event never get
            // null.
            List<Messages> result = list == null ? new ArrayList<>() : list;
            // Descending by send time: for send times 100 and 200, compare(200, 100) is positive,
            // so the message sent at 200 comes first.
            Collections.sort(result, (m1, m2) -> Long.compare(m2.getSendTime(), m1.getSendTime()));
            EventBusUtilsUp.post(new MessageLoad(result));
        });
    }

    private void setEditModel(boolean edit) {
        editModel = edit;
        binding.messageDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Rebinds every row so each UserMessageItemView receives the new editModel value.
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the checked messages and deletes them off the main thread. It then reloads the list
     * from the database in the same task, so the reload sees the deletions.
     */
    private void deleteSelected() {
        List<Messages> selected = new ArrayList<>();
        for (BaseRecyclerAdapter.DataHolder holder : adapter.getDatas()) {
            if (holder.o instanceof Messages && ((Messages) holder.o).isSelected()) {
                selected.add((Messages) holder.o);
            }
        }
        if (selected.isEmpty()) {
            showToastMessage("请选择要删除的消息");
            return;
        }
        TaskUtils.postGlobleTask(() -> {
            for (Messages m : selected) {
                Auth.cur().info().deleteUserMessage(m);
            }
            loadMessages();
        });
        // Runs at once on the main thread, before the background deletion finishes; the rows then
        // drop out when MessageLoad arrives.
        setEditModel(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageLoad event) {
        // The whole list is replaced, and the delete button's count is reset to the plain label
        // along with it.
        adapter.setDatas(DataHolderUtils.convertToDataHolder(event.result));
        binding.messageDelete.setText("删除");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateMessageReadFlag event) {
        final Messages m = event.m;
        // Only the in-memory read time is stamped here; the write to the database is done off the
        // main thread and the rows are redrawn at once.
        m.setReadTime(System.currentTimeMillis());
        TaskUtils.postGlobleTask(() -> Auth.cur().db().saveOrUpdate(m));
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSelectUpdate event) {
        // Counts the checked messages across all rows. For example, 2 checked gives the label
        // "删除(2)" and none gives the plain label.
        int count = 0;
        for (BaseRecyclerAdapter.DataHolder holder : adapter.getDatas()) {
            if (holder.o instanceof Messages && ((Messages) holder.o).isSelected()) {
                count++;
            }
        }
        binding.messageDelete.setText(count == 0 ? "删除" : "删除(" + count + ")");
    }

    /**
     * Type 1 a message, 3 no message, -2 loading.
     */
    private class MessageAdapter extends BaseRecyclerAdapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than 1 gets the tip view; onBindViewHolder then chooses the
            // empty or the loading text.
            if (viewType == 1) {
                return new BaseViewHolder(new UserMessageItemView(parent.getContext()));
            }
            return new BaseViewHolder(new NoDataBigTipView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DataHolder dataHolder = datas.get(position);
            // Rows that are neither type 1 nor type 3 fall to the last branch and show the loading
            // tip.
            if (dataHolder.viewType == 1) {
                UserMessageItemView view = (UserMessageItemView) holder.itemView;
                view.setData((Messages) dataHolder.o);
                view.setEditModel(editModel);
            } else if (dataHolder.viewType == 3) {
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(
                        new NoDataLoginInfo(3, R.drawable.no_data_default, "暂无消息"));
            } else {
                ((NoDataBigTipView) holder.itemView).setNoDataInfo(
                        new NoDataLoginInfo(4, R.drawable.default_search, "正在加载..."));
            }
        }
    }
}
