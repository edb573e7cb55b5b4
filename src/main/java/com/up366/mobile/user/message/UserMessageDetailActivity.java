/*
 * Shows one message taken from the intent's serializable "message" extra, and writes back the read
 * state if it was unread. A missing extra closes the screen before any field is filled.
 */
package com.up366.mobile.user.message;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.up366.common.TimeUtils;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.ui.baseui.BaseActivity;
import com.up366.mobile.databinding.UserMessageDetailActivityLayoutBinding;

/**
 * One message in full, from the message list or a notification ("message" extra). Opening it
 * marks it read.
 */
public class UserMessageDetailActivity extends BaseActivity {

    private UserMessageDetailActivityLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.user_message_detail_activity_layout);
        binding.titleBar.setTitle("消息详情");
        binding.titleBar.setOnBackClickListener(v -> finish());
        Messages message = (Messages) getIntent().getSerializableExtra("message");
        // Stops here so the setText calls below never run on a null message.
        if (message == null) {
            finish();
            return;
        }
        binding.messageSubject.setText(message.getSubject());
        // The send time is shown in the pattern year-month-day, hours:minutes.
        binding.messageTime.setText(TimeUtils.formatTime(message.getSendTime(), "yyyy-MM-dd HH:mm"));
        binding.messageContent.setText(message.getContent());
        // Already read messages are not written again; otherwise the flag and time are set in
        // memory and saved in a background task.
        if (!message.hasRead()) {
            message.setReadFlag(1);
            message.setReadTime(System.currentTimeMillis());
            TaskUtils.postGlobleTask(() -> Auth.cur().db().saveOrUpdate(message));
        }
    }
}
