/*
 * Keeps the local user's identity, the login state and the list of users present, and turns server
 * events into listener callbacks, through a lazily created singleton. login() posts a TLV user
 * block once a nickname is set and ConnectManager reports a connection. GB_requestDidSuccess then
 * handles the reply: it marks the user logged in, merges the returned user and stream lists
 * without duplicates, and reports success. Push events such as onUserIn, onUserOut and
 * onUserNumChange update mUserList and notify each listener. logout clears both the user list and
 * MediaManager's stream list, while onDisconnected clears only the users.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.entity.block.NumBlock;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.block.UserBlock;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

public class UserManager extends Manager<UserListener> implements NetWorkListener{

	private final String TAG = "UserManager";
	
	/**
	 * This is the only tag this class sends, so callbacks with any other tag do nothing.
	 */
	private final int TAG_REQUEST_LOGIN = 1;
	
	private String mUserId;
	private int mRole;
	private String mUserNickname;
	private ArrayList<User> mUserList = new ArrayList<User>();

	/**
	 * Only a successful login reply sets this flag. isLogin() also requires a live connection, so
	 * a dropped connection reads as logged out even before the flag is reset.
	 */
	private boolean isLogin = false;
	
	public static final UserManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	/*****************************************************
	 * 用户相关操作
	 ****************************************************/
	
	/** 用户登录 */
	public boolean login(){

		// Returns false with no request when the nickname is null or there is no connection. True
		// means the request is queued; the outcome arrives later through onUserLoginSuccess or
		// onUserLoginError.
		boolean result = false;
		
		if(!check()){
			result = false;
			return false;
		}
		
		if (ConnectManager.getInstance().isConnect()) {
			result = true;
			String url = Url.getInstance().login(ConnectManager.getInstance().getRoomId(), ConnectManager.getInstance().getSessionId(), BukaSDK.getInstance().getOrganizationId());
			UserBlock userBean = new UserBlock(ConnectManager.getInstance().getSessionId(), getUserId(), getRole(), getUserNickname());
			byte[] tlvArr = userBean.tlv('\u0012');
			HttpUtils.startPostAsyncRequest(url, tlvArr, TAG_REQUEST_LOGIN, this);
		}
		
		return result;
	}

	/** 用户登出 */
	public void logout(){
		// Logout is local only: no request is sent and the connection is left as is. Listeners get
		// onUserChanged and onUserNumChanged(0) from clearUserList before the flag drops.
		UserManager.getInstance().clearUserList();
		MediaManager.getInstance().clearStreamList();
		
		isLogin = false;
	}

	/** 是否登录 */
	public boolean isLogin() {
		return isLogin && ConnectManager.getInstance().isConnect();
	}
	
	/** 参数检查 */
	private boolean check(){
		// The nickname is the only field checked; user id and role may be unset.
		boolean result = true;
		
		if(getUserNickname() == null){
			result = false;
		}
		
		if (!result) {
			setUserNickname(null);
		}
		
		return result;
	}
	
	/** 获取用户列表 */
	public List<User> getUserList() {
		return mUserList;
	}

	/** 清空用户列表 */
	private void clearUserList() {
		mUserList.clear();
		
		// Listeners are notified in two passes, so every onUserChanged call comes before any
		// onUserNumChanged(0).
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserChanged();
		}
		
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserNumChanged(0);
		}
	}

	/** 与服务器断开连接 */
	public void onDisconnected() {
		isLogin = false;
		clearUserList();
	}
	
	/** 用户退出 */
	public void onUserOut(SessionBlock sessionBlock) {
		
		// If no user has this session id, user stays null, and listeners still receive
		// onUserOut(null) and onUserChanged.
		User user = null;
		for (int i = 0; i < mUserList.size(); i++) {
			User userInfo = mUserList.get(i);
			
			if (userInfo.getSessionId().equals(sessionBlock.getSessionId())) {
				user = mUserList.remove(i);
				break;
			}
		}
		
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserOut(user);
			mListenerList.get(i).onUserChanged();
		}	
		
		// When the leaving session is this client's own, the connection is dropped as well.
		if (sessionBlock.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {
			ConnectManager.getInstance().disconnect();
		}
	}
	
	/** 用户进入 */
	public void onUserIn(UserBlock user) {
		
		// The same user id with a different session means this account logged in elsewhere.
		// Listeners get onUserOff and the connection is closed; the user is not added.
		if (user.getUserId().equals(getUserId()) && !user.getSessionId().equals(ConnectManager.getInstance().getSessionId())) {//ID被顶
			//发到UI界面，提示该用户已在别处登录
			for (int i = 0; i < mListenerList.size(); i++) {
				mListenerList.get(i).onUserOff();
			}
			
			//发到服务器，断开连接
			ConnectManager.getInstance().disconnect();

		}else{
			//新用户入场
			boolean isContained = false;
			// Duplicates are found by user id alone, so a repeat entry for a listed user adds
			// nothing and fires no event.
			for (User userBean : mUserList) {
				if(userBean.getUserId().equals(user.getUserId())){
					isContained = true;
					break;
				}
			}
			
			if (!isContained) {
				User userBean = user.bean();
				mUserList.add(userBean);

				for (int i = 0; i < mListenerList.size(); i++) {
					mListenerList.get(i).onUserIn(userBean);
					mListenerList.get(i).onUserChanged();
				}
			}
		}

	}

	/** 当前用户数 */
	public void onUserNumChange(NumBlock num) {
		
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserNumChanged(num.getNumUser());
		}
	}
	
	/** 登陆失败 */
	public void onUserLoginError(){
		
		// The disconnect is requested before listeners are told about the error.
		ConnectManager.getInstance().disconnect();
		
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserLoginError();
		}
	}
	
	/** 登陆成功 */
	public void onUserLoginSuccess(){
		
		for (int i = 0; i < mListenerList.size(); i++) {
			mListenerList.get(i).onUserLoginSuccess();
		}
	}
	
	/*****************************************************
	 * NetWorkListener 回调
	 ****************************************************/

	@Override
	public void GB_requestDidFailed(int tag) {
		if (tag == TAG_REQUEST_LOGIN) {
			//登陆失败，发送 Error 通知
			onUserLoginError();
		}
	}

	@Override
	public void GB_requestDidSuccess(String res, int tag) {
		if(ResponseUtils.isSuccessStr(res)){
			
			if (tag == TAG_REQUEST_LOGIN) {
				// The flag is set before parsing, so it stays set even when the JSON below fails
				// and onUserLoginError runs.
				isLogin = true;
				
				try {
					// The Data object carries user_list and stream_list as arrays of encoded
					// strings, each parsed into a block; empty strings are skipped.
					JSONObject responseBean = ResponseUtils.getJSONObjectData(res);
					//添加在线用户
					if(responseBean.has("user_list")){
						
						JSONArray ubl = responseBean.getJSONArray("user_list");
						boolean isRefresh = false;
						for(int i = 0; i< ubl.length();i++){
							String ubs = ubl.getString(i);
							if(ubs.length() != 0){
								UserBlock ubb = new UserBlock(ubs);
								//判断用户是否已在列表中
								boolean isContained = false;
								for (User userBean : mUserList) {
									// Matches when both ids are null or when they are equal
									// strings, so a null id does not throw here.
									if (userBean.getUserId() == ubb.getUserId()
											|| (userBean.getUserId() != null && userBean.getUserId().equals(ubb.getUserId()))) {
										isContained = true;
										break;
									}
								}
								if(!isContained){
									mUserList.add(ubb.bean());
									isRefresh = true;
								}
							}
						}
						
						// Sends at most one onUserChanged per reply, and only if a user was added.
						// No onUserIn is sent for users that arrive with the login reply.
						if(isRefresh){
							for (int i = 0; i < mListenerList.size(); i++) {
								mListenerList.get(i).onUserChanged();
							}
						}
					}
					//添加流列表
					if(responseBean.has("stream_list")){
						JSONArray rbl = responseBean.getJSONArray("stream_list");
						boolean isinmic = false;
						for(int i = 0; i< rbl.length();i++){
							String rbs = rbl.getString(i);
							if(rbs.length() != 0){
								StreamBlock rbb = new StreamBlock(rbs);
								//判断流是否存在
								boolean isContained = false;
								// New streams are appended straight to MediaManager's live list,
								// with isSameStream deciding duplicates. onStreamChanged fires
								// once if anything was added.
								for (Stream streamBean : MediaManager.getInstance().getStreamList()) {
									if(MediaManager.getInstance().isSameStream(streamBean, rbb.bean())){
										isContained = true;
										break;
									}
								}
								if(!isContained){
									MediaManager.getInstance().getStreamList().add(rbb.bean());
									isinmic = true;
								}
							}
						}
						
						if(isinmic){
							MediaManager.getInstance().onStreamChanged();
						}
					}
					//登陆成功，发送 Success 通知
					onUserLoginSuccess();
				
				} catch (JSONException e) {
					// A Data payload that cannot be parsed is treated as a failed login, which
					// also disconnects.
					e.printStackTrace();
					//解析失败，按登陆失败处理
					onUserLoginError();
				}
			}

		}else{
			if (tag == TAG_REQUEST_LOGIN) {
				//登陆失败，发送 Error 通知
				onUserLoginError();
			}
		}
	}
	
	/*****************************************************
	 * 数据set&get
	 ****************************************************/
	
	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		this.mUserId = userId;
	}

	public int getRole() {
		return mRole;
	}

	public void setRole(int role) {
		this.mRole = role;
	}

	public String getUserNickname() {
		return mUserNickname;
	}

	public void setUserNickname(String userNickname) {
		this.mUserNickname = userNickname;
	}

	/**
	 * Same holder idiom as the other managers: one instance, built on first access.
	 */
	private static class LazyHolder {
		private static final UserManager INSTANCE = new UserManager();
	}
}
