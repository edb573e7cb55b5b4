/*
 * Fills a ListView with live SDK chat messages: each row shows the sender's nickname, looked up by
 * sender id in a map the caller owns, the send time as HH:mm:ss, and the message text. setData
 * only swaps references and does not refresh, so the caller appends to its list or map and then
 * calls notifyDataSetChanged. getView inflates each row once and keeps its three TextViews in a
 * holder stored as the row's tag.
 */
package com.up366.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up366.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.buka.sdk.entity.Chat;

/**
 * The room's chat messages: the sender's nickname (from the name map the room keeps of its users;
 * the sender id when the nickname is not known), the time and the message.
 */
public class ChatAdapter extends BaseAdapter {

	private Context context;
	private List<Chat> list = new ArrayList<Chat>();
	/**
	 * Keyed by sender id and read on every getView, so a name added later shows on the next
	 * refresh.
	 */
	private Map<String, String> nameMap = new HashMap<String, String>();
	/**
	 * Uses the default locale and time zone. Example: a timestamp of 3723 seconds becomes
	 * 3,723,000 ms and shows as 01:02:03 when the zone is UTC.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

	public ChatAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list and map (not copies): a later notifyDataSetChanged shows their current
	 * content.
	 */
	public void setData(List<Chat> list, Map<String, String> nameMap) {
		this.list = list != null ? list : new ArrayList<Chat>();
		this.nameMap = nameMap != null ? nameMap : new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Chat getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; the parent is still
			// passed so the layout's size attributes apply.
			convertView = LayoutInflater.from(context).inflate(R.layout.live_item_chat, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.live_chat_name);
			holder.time = (TextView) convertView.findViewById(R.id.live_chat_time);
			holder.message = (TextView) convertView.findViewById(R.id.live_chat_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Chat chat = getItem(position);
		String name = nameMap.get(chat.getSendId());
		// A sender missing from the map shows the raw sender id, e.g. "u7" when no nickname is
		// stored for "u7".
		holder.name.setText(name != null ? name : chat.getSendId());
		// The timestamp is in seconds.
		holder.time.setText(timeFormat.format(new Date(chat.getTimestamp() * 1000)));
		holder.message.setText(chat.getMessage());
		return convertView;
	}

	/**
	 * Keeps the row's TextViews so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		TextView name;
		TextView time;
		TextView message;
	}
}
