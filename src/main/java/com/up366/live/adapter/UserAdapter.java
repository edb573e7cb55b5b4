/*
 * Fills a ListView with the room's users: each row shows the nickname, or the user id when the
 * nickname is null or blank, and a role label that is visible only for the presenter. setData
 * keeps the caller's list and refreshes at once. Rows are inflated once, and their TextViews are
 * kept in a holder stored as the row's tag.
 */
package com.up366.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up366.live.R;
import com.up366.live.options.Role;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.User;

/**
 * The users in the room: nickname (the user id when there is none), the presenter marked as such.
 */
public class UserAdapter extends BaseAdapter {

	private Context context;
	private List<User> list = new ArrayList<User>();

	public UserAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list (not a copy) and shows it.
	 */
	public void setData(List<User> list) {
		this.list = list != null ? list : new ArrayList<User>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.live_item_user, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.live_user_name);
			holder.role = (TextView) convertView.findViewById(R.id.live_user_role);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		String nickname = user.getUserNickname();
		// trim makes an all-space nickname count as empty, so "  " shows the user id instead.
		holder.name.setText(nickname != null && nickname.trim().length() > 0 ? nickname : user.getUserId());
		// Compares the SDK's numeric role with ROLE_PRESENTER's id, 1; any other value, including
		// 2 for members, hides the label.
		if (user.getRole() == Role.ROLE_PRESENTER.getId()) {
			holder.role.setText(R.string.live_role_presenter);
			holder.role.setVisibility(View.VISIBLE);
		} else {
			// Needed because a recycled row may still show the label from a presenter it held
			// before; GONE also frees the label's space.
			holder.role.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView role;
	}
}
