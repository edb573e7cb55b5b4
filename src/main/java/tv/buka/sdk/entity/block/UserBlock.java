/*
 * Carries one user's session id, user id, role and nickname, built either from JSON text or from
 * direct values. bean copies the four fields into a User. tlv writes them as JSON on top of the
 * base block's keys and wraps that text through PackageManager with the caller's type character.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.User;
import tv.buka.sdk.manager.PackageManager;

public class UserBlock extends BaseBlock {

	// user id
	private String mUserId;
	// role
	private int mRole;
	// user nickname
	private String mUserNickname;
	// session id
	private String mSessionId;
	
	private final String KEY_USER_ID = "user_id";
	private final String KEY_ROLE = "role";
	private final String KEY_USER_NICKNAME = "user_nickname";
	private final String KEY_SESSION_ID = "session_id"; 
	
	/**
	 * Reads session_id, role, user_id and user_nickname in that order; the first missing or
	 * unconvertible key throws, the trace is printed, and the remaining fields stay null or 0.
	 */
	public UserBlock(String json) {
		super(json);

		//JSON str -> fields
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
			setSessionId(obj.getString(KEY_SESSION_ID));
			setRole(obj.getInt(KEY_ROLE));
			setUserId(obj.getString(KEY_USER_ID));
			setUserNickname(obj.getString(KEY_USER_NICKNAME));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the fields directly; the base block gets only what its implicit no-argument constructor
	 * provides.
	 */
	public UserBlock(String sessionId, String userId, int role, String userNickname) {
		setSessionId(sessionId);
		setUserId(userId);
		setRole(role);
		setUserNickname(userNickname);
	}
	
	public User bean() {
		User user = new User();
		user.setUserId(getUserId());
		user.setRole(getRole());
		user.setUserNickname(getUserNickname());
		user.setSessionId(getSessionId());
		return user;
	}

	@Override
	public byte[] tlv(char type) {
		return PackageManager.getInstance().writeTlv(type, json());
	}

	/**
	 * Base keys come first, then these four; a null String value removes its key, so reading this
	 * text back with the JSON constructor stops there.
	 */
	private String json() {
		JSONObject json = super.baseJson();
		try {
			json.put(KEY_USER_ID, getUserId());
			json.put(KEY_ROLE, getRole());
			json.put(KEY_USER_NICKNAME, getUserNickname());
			json.put(KEY_SESSION_ID, getSessionId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public int getRole() {
		return mRole;
	}

	public void setRole(int role) {
		mRole = role;
	}

	public String getUserNickname() {
		return mUserNickname;
	}

	public void setUserNickname(String userNickname) {
		mUserNickname = userNickname;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
}
