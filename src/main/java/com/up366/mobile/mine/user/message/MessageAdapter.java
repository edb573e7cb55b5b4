/*
 * Feeds a RecyclerView with message rows, or a single placeholder row when there are none.
 * setDatas tags each item with a view type, getItemViewType reads the tag back, getViewHolder
 * picks the holder class from it, and viewBindData fills only normal rows. It strips markup from
 * the body, marks unread rows and shows the check image according to editMode.
 */
package com.up366.mobile.mine.user.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.StringUtils;
import com.up366.logic.mine.db.Messages;
import com.up366.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerCommonAdpter<Messages> {

    /**
     * Unread marker drawn at the right end of a title; one instance is shared by every row.
     */
    private Drawable state;
    /**
     * 编辑模式
     */
    private boolean editMode = false;
    public MessageAdapter(Context context) {
        super(context, R.layout.message_list_view_row);
        noDataLayoutId = R.layout.void_message_list_layout;
        // Bounds are set once below from the minimum size because setCompoundDrawables draws with
        // the drawable's own bounds, not its intrinsic size.
        state = context.getResources().getDrawable(R.drawable.new_message);
        // 这一步必须要做,否则不会显示.
        state.setBounds(0, 0, state.getMinimumWidth(), state.getMinimumHeight());
    }

    private static class MessageItemHolder extends BaseViewHolder<Messages> {
        @ViewInject(R.id.message_title)
        TextView title;
        @ViewInject(R.id.message_content)
        TextView content;
        @ViewInject(R.id.message_sendtime)
        TextView date;
        @ViewInject(R.id.message_check_button)
        ImageView checkBox;
        public MessageItemHolder(View itemView) {
            super(itemView);
        }
    }


    @Override
    public void setDatas(List<Messages> datas) {
        // A new list is always built, so a null or empty input still yields one TYPE_NODATA item
        // instead of a blank list.
        List<Messages> messageList = new ArrayList<Messages>();
        // 构建空数据UI.
        if (datas == null || datas.size() == 0) {
            Messages nodata = new Messages();
            nodata.setViewType(TYPE_NODATA);
            messageList.add(nodata);
        }
        // 构建消息.
        if (datas != null) {
            // Items are retagged on every call, so an item carried over from an earlier list is
            // TYPE_NORMAL here.
            for (Messages messages : datas) {
                messages.setViewType(TYPE_NORMAL);
            }
            messageList.addAll(datas);
        }
        super.setDatas(messageList);
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        BaseViewHolder<Messages> holder = null;
        // The placeholder gets a bare BaseViewHolder; every other type, including unknown ones,
        // becomes a MessageItemHolder.
        switch (viewType) {
            case TYPE_NODATA: {
                holder = new BaseViewHolder<>(view);
                break;
            }
            default:
                holder = new MessageItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void viewBindData(RecyclerView.ViewHolder viewHolder, Messages data, int position) {

        // Placeholder rows are left unbound.
        switch (data.getViewType()) {
            case TYPE_NORMAL: {
                MessageItemHolder holder = (MessageItemHolder) viewHolder;
                Messages messages = data;
                if (messages != null) {

                    String content = messages.getBody();
                    if (content == null)
                        content = "";
                    // Script, link and style blocks go first so their inner text is dropped, then
                    // any other tag becomes a space and runs of spaces collapse; e.g.
                    // "<p>Hi</p><b>all</b>" becomes " Hi all ".
                    content = content.replaceAll("<script .*?(/>|/script>)", " ")
                            .replaceAll("<link .*?(/>|/link>)", " ")
                            .replaceAll("<style .*?(/>|/style>)", " ")
                            .replaceAll("<.*?>", " ")
                            .replaceAll(" +", " ");

                    // Length is counted after stripping, so a 100-character result keeps its first
                    // 80 characters plus "......".
                    if (content.length() > 80) {
                        content = content.substring(0, 80) + "......";
                    }

                    holder.content.setText(Html.fromHtml(content));
                    holder.title.setText(messages.getSubject());

                    // Both branches set the marker and bold state explicitly because a recycled
                    // holder keeps what the previous row set.
                    if (messages.getReadflag() == 0) {
                        holder.title.setCompoundDrawables(null, null, state, null);
                    } else {
                        holder.title.setCompoundDrawables(null, null, null, null);
                    }
                    String sendtime = messages.getSendtime();
                    holder.date.setText(StringUtils.isEmptyOrNull(sendtime) ? "" : sendtime);
                    holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    holder.checkBox.setImageResource(messages.isChecked() ? R.drawable.ic_recharge_select
                                                                          : R.drawable.ic_recharge_notselect);
                    if (messages.getReadflag() == 0) {
                        holder.title.getPaint().setFakeBoldText(true);
                        holder.date.getPaint().setFakeBoldText(true);
                    } else {
                        holder.title.getPaint().setFakeBoldText(false);
                        holder.date.getPaint().setFakeBoldText(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * 批量删除数据从消息列表中.
     *
     * @param messageList
     */
    public void deleteMessagesFromList(ArrayList<Messages> messageList) {
        // The list goes back through setDatas so the types are rebuilt and, once every message is
        // removed, the placeholder row appears.
        datas.removeAll(messageList);
        setDatas(datas);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Only stored; rows show the new mode when they are next bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
