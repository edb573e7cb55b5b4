/*
 * Backs the message ListView. Each row shows the subject, a plain-text preview of the body cut to
 * 80 characters, the first ten characters of the send time, and a check image that is visible only
 * in edit mode. Unread rows (readflag 0) get the new_message drawable beside the title and bold
 * title and date. Edit mode and check marks are plain state, so callers must call
 * notifyDataSetChanged after changing them, as MessageActivity does.
 */
package com.up366.ismart.mine.ui.user.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.utils.DPUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.R;
import com.up366.ismart.mine.db.Messages;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Unread marker. Its bounds are set once in the constructor because setCompoundDrawables uses
     * a drawable's existing bounds.
     */
    private Drawable state;
    private final LayoutInflater inflater;
    private boolean editMode = false;
    /**
     * Starts as an empty list, so getCount and getView work before the first setMessagesList.
     */
    private List<Messages> messagesList = new ArrayList<>();

    public MessageAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        state = context.getResources().getDrawable(R.drawable.new_message);
        state.setBounds(0, 0, state.getMinimumWidth(),
                state.getMinimumHeight());
    }

    /**
     * Returns the held list itself, not a copy; MessageActivity iterates it and changes its items'
     * checked state directly.
     */
    public ArrayList<Messages> getMessagesList() {
        return (ArrayList<Messages>) messagesList;
    }

    /**
     * Stores the caller's list by reference and redraws.
     */
    public void setMessagesList(List<Messages> messagesList) {
        this.messagesList = messagesList;
        this.notifyDataSetChanged();
    }

    /**
     * removeAll matches items by Messages.equals, then the list is redrawn.
     */
    public void deleteMessagesFromList(ArrayList<Messages> messageList) {
        messagesList.removeAll(messageList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return messagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder item = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_list_view_row, null);
            item = new MessageItemHolder(convertView);
            convertView.setTag(item);
        } else {
            item = (MessageItemHolder) convertView.getTag();
        }

        int padding = DPUtils.dp2px(10);
        // The first row gets top padding and the last row bottom padding. A single-row list takes
        // only the first branch, so it gets top padding only.
        if (position == 0) {
            ((FrameLayout) convertView).setPadding(padding, padding, padding, 0);
        } else if (position == messagesList.size() - 1) {
            ((FrameLayout) convertView).setPadding(padding, 0, padding, padding);
        } else {
            ((FrameLayout) convertView).setPadding(padding, 0, padding, 0);
        }

        Messages messages = messagesList.get(position);
        if (messages != null) {
            String content = messages.getBody();
            if (content == null)
                content = "";

            //移除css等样式
            content = content.replaceAll("<script .*?(/>|/script>)", " ");
            content = content.replaceAll("<link .*?(/>|/link>)", " ");
            content = content.replaceAll("<style .*?(/>|/style>)", " ");
            content = content.replaceAll("<.*?>", " ");
            content = content.replaceAll(" +", " ");

            // Keeps the first 80 characters and adds an ellipsis; Html.fromHtml then renders what
            // remains, such as entities.
            if(content.length() > 80){
                content = content.substring(0,80) + "......";
            }
            item.content.setText(Html.fromHtml(content));
            item.title.setText(messages.getSubject());

            if (messages.getReadflag() == 0) {
                item.title.setCompoundDrawables(null, null, state, null);
            } else {
                item.title.setCompoundDrawables(null, null, null, null);
            }

            String sendtime = messages.getSendtime();
            // Empty or null send times show nothing; otherwise only the first ten characters are
            // shown.
            item.date.setText(StringUtils.isEmptyOrNull(sendtime)?"":sendtime.substring(0, 10));
            item.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            item.checkBox.setImageResource(messages.isChecked() ?  R.drawable.cz_xz_sel : R.drawable.cz_xz_nor);

            if(messages.getReadflag() == 0){
                item.title.getPaint().setFakeBoldText(true);
                item.date.getPaint().setFakeBoldText(true);
            }else{
                item.title.getPaint().setFakeBoldText(false);
                item.date.getPaint().setFakeBoldText(false);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views, found by xUtils injection. The holder is stored in the row's tag, so
     * recycled rows skip the lookup.
     */
    private static class MessageItemHolder {
        @ViewInject(R.id.message_title)
        TextView title;

        @ViewInject(R.id.message_content)
        TextView content;

        @ViewInject(R.id.message_sendtime)
        TextView date;

        @ViewInject(R.id.message_check_button)
        ImageView checkBox;

        public MessageItemHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
