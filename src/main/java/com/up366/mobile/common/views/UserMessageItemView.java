/*
 * Shows one message row with its send time, subject, read mark and a check button that appears
 * only in edit mode. A tap in edit mode toggles the selection and posts MessageSelectUpdate. Any
 * other tap marks the message read, posts UpdateMessageReadFlag and opens the detail screen with
 * the message. setData must come before any tap or setEditModel call, since both use the stored
 * message.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.mobile.R;
import com.up366.mobile.common.event.MessageSelectUpdate;
import com.up366.mobile.common.event.UpdateMessageReadFlag;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.databinding.UserMessageItemViewBinding;
import com.up366.mobile.user.message.UserMessageDetailActivity;

public class UserMessageItemView extends LinearLayout {

    /**
     * Picks the tap behaviour: toggle selection when true, open details when false.
     */
    private boolean isEditModel = false;
    private UserMessageItemViewBinding binding;
    private Messages messages;

    public UserMessageItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public UserMessageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserMessageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // In the layout editor preview the layout is inflated without data binding, so binding
        // stays null there.
        if(isInEditMode()){
            View.inflate(getContext(), R.layout.user_message_item_view, this);
            return;
        }

        // Inflates with the current activity's layout inflater, taken from GB, and attaches the
        // result to this view.
        binding = DataBindingUtil.inflate(GB.getCallBack().getCurrentActivity().getLayoutInflater(), R.layout.user_message_item_view, this, true);
        binding.messageCheckButton.setVisibility(GONE);
        setOnClickListener(v -> {
            if (isEditModel){
                handleEditModel();
            }else{
                //标记为已读
                messages.setReadFlag(1);
                EventBusUtilsUp.post(new UpdateMessageReadFlag(messages));

                Intent intent = new Intent(v.getContext(), UserMessageDetailActivity.class);
                intent.putExtra("message", messages);
                v.getContext().startActivity(intent);
            }

        });
    }

    private void handleEditModel() {
        // The selection is toggled on the shared model before the event goes out, so subscribers
        // see the new state.
        messages.setSelected(!messages.isSelected());//处理点击选中和取消
        binding.messageCheckButton.setImageResource(messages.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
        EventBusUtilsUp.post(new MessageSelectUpdate(messages));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces full parent width on each attach, overriding whatever width the list set when
        // adding the row.
        getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        requestLayout();
    }

    public void setData(Messages messages){
        this.messages =messages;

        // Shows month, day, hours and minutes with no year.
        binding.messageSendtime.setText(TimeUtils.formatTime(messages.getSendTime(), "MM-dd HH:mm"));
        binding.messageTitle.setText(messages.getSubject());
        binding.messageReadFlag.setImageResource(messages.getReadFlag() == 1 ? R.drawable.message_read : R.drawable.message_no_read);
        binding.messageCheckButton.setImageResource(messages.isSelected() ? R.drawable.radio_selected : R.drawable.radio_unslected);
    }

    public void setEditModel(boolean isEditModel){
        this.isEditModel = isEditModel;

        //从编辑状态恢复则，消除selected状态
        if (!isEditModel){
            messages.setSelected(false);
        }

        binding.messageCheckButton.setVisibility(isEditModel ? VISIBLE : GONE);
    }
}
