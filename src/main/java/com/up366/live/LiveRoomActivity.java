/*
 * Runs one live-class room screen on top of the streaming SDK's singleton managers: it reads the
 * room id, nickname and user name from the Intent, connects, and then reacts to user, stream, chat
 * and RPC callbacks. Listeners are registered in two stages: the user listener in initFrame, and
 * the media, chat and RPC listeners only after onConnected. Stream state is shared across these
 * callbacks through playSv/publishSv, playStatus/previewStreamStatus/publishStreamStatus and
 * streamSidMap. Slow SDK calls run on plain threads, which hand the resulting SurfaceView to
 * MyHandler so that views are added or removed on the thread that created the handler. isMulti
 * switches every path between a single main video and a main-plus-thumbnail grid.
 */
package com.up366.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geekbean.android.GB_GeekBeanStatic;
import com.geekbean.android.utils.GB_AlertUtils;
import com.geekbean.android.utils.GB_DeviceUtils;
import com.geekbean.android.utils.GB_ProgressUtils;
import com.geekbean.android.utils.GB_StringUtils;
import com.geekbean.android.utils.GB_ToolUtils;
import com.up366.live.adapter.ChatAdapter;
import com.up366.live.adapter.UserAdapter;
import com.up366.live.options.Role;
import com.up366.live.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.entity.setting.CameraConfig;
import tv.buka.sdk.entity.setting.MediaConfig;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.listener.StreamListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.manager.ChatManager;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.RPCManager;
import tv.buka.sdk.manager.UserManager;

/**
 * Single activity that owns the whole room session; onDestroy tears down every listener, the
 * playback and the connection it set up.
 */
public class LiveRoomActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read by initData; all three must be non-blank or onCreate finishes the
	 * activity at once.
	 */
	public static final String I_ROOMID = "roomId";

	public static final String I_NICKNAME = "nickname";

	public static final String I_USERNAME = "userName";

	private String appKey = "android";

	private String roomId = "";

	private String nickname = "";

	private String userName = "";

	/**
	 * Role id passed to ConnectManager.connect on the first connect and on every reconnect in
	 * onUserLoginError; it starts as the member role.
	 */
	private int role = Role.ROLE_MENBER.getId();

	/**
	 * User id to nickname, refreshed in setUserData from the SDK user list and handed to
	 * ChatAdapter so chat rows can show names; users with a blank nickname are never put in it.
	 */
	private Map<String, String> mNameMap = new HashMap<String, String>();

	/**
	 * Chooses between the single-video layout and the multi-view layout in initFrame,
	 * setCurrentContentLayout, onStart and the stream callbacks; the choice must hold for the
	 * whole session because the two paths touch different views.
	 */
	private boolean isMulti = false;

	/**
	 * Streams grouped by publishing user id, kept so that onUserOut can stop and remove every view
	 * that belongs to a user who left; duplicates are kept out by MediaManager.isSameStream rather
	 * than by Set equality.
	 */
	private Map<String, Set<Stream>> streamSidMap = new HashMap<String, Set<Stream>>();

	private ChatListener chatListener = new ChatListener() {
		@Override
		public void onChatRecv(Chat chat) {
			// Rebinds the adapter to the SDK's whole chat list on every message instead of
			// appending the one received.
			setChatData(ChatManager.getInstance().getChatList());
		}

		@Override
		public void onChatChanged() {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any setContentView call (made later in initFrame), or requesting the
		// window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initData();
		GB_GeekBeanStatic.welcomeToGeekBean("YOUR_GEEKBEAN_APP_ID", getApplicationContext());
		// Volume keys now adjust the voice-call stream, matching the call-style audio of the room;
		// the screen is also kept on while the activity is visible.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Validation happens before any view or SDK setup, so on failure neither initFrame nor
		// checkLogin runs and onDestroy only clears listeners and logs out of a session never
		// started.
		if (GB_StringUtils.isBlank(roomId) || GB_StringUtils.isBlank(nickname)
				|| GB_StringUtils.isBlank(userName)) {
			GB_AlertUtils.alertMsgInContext("房间ID、昵称和用户名不能为空");
			finish();
		} else {
			initFrame();
			checkLogin();
		}
	}

	/**
	 * getStringExtra returns null for a missing extra, which GB_StringUtils.isBlank in onCreate
	 * treats as blank.
	 */
	private void initData() {
		Intent intent = getIntent();
		roomId = intent.getStringExtra(I_ROOMID);
		nickname = intent.getStringExtra(I_NICKNAME);
		userName = intent.getStringExtra(I_USERNAME);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebinds playback to freshly created SurfaceViews when the activity becomes visible, moving
	 * each stream from its old view to a new one in the same place.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Multi mode walks every stream the SDK knows: the one matching previewStreamStatus goes
		// back into the main area and the others replace their old thumbnails in place.
		if (isMulti) {
			for (Stream streamStatus : MediaManager.getInstance()
					.getStreamList()) {
				final SurfaceView sv = MediaManager.getInstance()
						.createSurfaceView(LiveRoomActivity.this);
				if (MediaManager.getInstance().isSameStream(streamStatus,
						previewStreamStatus)) {
					content_layout.removeView(playSv);
					content_layout.addView(sv);
					playSv = sv;
					MediaManager.getInstance().stopPlay();
					MediaManager.getInstance().startPlay(sv, streamStatus,
							mStreamListener);
					setCurrentContentLayout();
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							GB_DeviceUtils.dp2px(getApplicationContext(), 112),
							GB_DeviceUtils.dp2px(getApplicationContext(), 63));
					lp.setMargins(
							GB_DeviceUtils.dp2px(getApplicationContext(), 5), 0,
							0, 0);
					sv.setLayoutParams(lp);
					sv.setZOrderOnTop(true);
					sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					SurfaceView oldSv = MediaManager.getInstance()
							.getPlaySurfaceView(streamStatus);
					sv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							preview(sv, streamStatus);
						}
					});
					// Inserting the new view at the old view's index before removing the old one
					// keeps the thumbnail order unchanged; doing it the other way round would
					// shift the index.
					preview_layout.addView(sv,
							preview_layout.indexOfChild(oldSv));
					preview_layout.removeView(oldSv);
					MediaManager.getInstance().stopPlay();
					MediaManager.getInstance().startPlay(sv, streamStatus,
							mStreamListener);
				}
			}
		} else {
			// Runs only once a stream has been shown; the switch to the new view is posted as
			// FLAG_PLAY_CHANGE so MyHandler swaps playSv on the UI thread.
			if (playSv != null) {
				final SurfaceView sv = MediaManager.getInstance()
						.createSurfaceView(getApplicationContext());
				// stopPlay then startPlay run off the UI thread; views are only changed later
				// through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MediaManager.getInstance().stopPlay();
						MediaManager.getInstance().startPlay(sv, playStatus,
								mStreamListener);
						sendSurfaceViewHandler(FLAG_PLAY_CHANGE, sv);
					}
				}).start();
			}
		}
	}

	/**
	 * Clears listeners first, so no SDK callback can reach this activity's views while playback is
	 * stopped and the session closed.
	 */
	@Override
	protected void onDestroy() {
		UserManager.getInstance().clearListener();
		ChatManager.getInstance().clearListener();
		ConnectManager.getInstance().clearListener();
		MediaManager.getInstance().clearListener();
		RPCManager.getInstance().clearListener();
		if (MediaManager.getInstance().isPlay()) {
			MediaManager.getInstance().stopPlay();
		}
		// Logout is done before disconnect, the reverse of the connect-then-login order.
		UserManager.getInstance().logout();
		ConnectManager.getInstance().disconnect();
		super.onDestroy();
	}

	private RelativeLayout content_layout;

	private View live_back;

	private RelativeLayout video_layout;

	private LinearLayout rpc_layout;

	private RelativeLayout alert_public_layout;

	private RelativeLayout alert_teacher_invite_layout;

	private RelativeLayout alert_hand_layout;

	private TextView alert_teacher_invite_agree_btn, alert_teacher_invite_reject_btn, alert_publish_close_btn,
			alert_hand_cancel_btn, alert_publish_switch_camera_btn;

	private RelativeLayout chat_layout;

	private RelativeLayout user_layout;

	private RelativeLayout pop_layout;

	private TextView pop_title_user;

	private TextView pop_title_chat;

	private LinearLayout preview_scrollview_layout;

	private LinearLayout preview_layout;

	private ImageView chat_btn;

	private ImageView user_btn;

	private UserAdapter userAdapter;

	private ListView user_listview;

	private ChatAdapter chatAdapter;

	private ListView chat_listview;

	private EditText content;

	/**
	 * Inflates the layout for the current mode, caches its views, wires the click handlers and
	 * registers the user listener; it must run before checkLogin because the user callbacks write
	 * to these views.
	 */
	private void initFrame() {
		if (!isMulti) {
			// activity_main is the app's main screen here; the live part's own layout is live_activity_main
			setContentView(R.layout.live_activity_main);
			live_back = findViewById(R.id.back_btn);
			live_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.activity_room_multiplay);
		}
		/** 播放视频frame **/
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		video_layout.setOnClickListener(this);
		/** 信息交互frame **/
		rpc_layout = (LinearLayout) findViewById(R.id.rpc_layout);
		/** tips frame **/
		alert_public_layout = (RelativeLayout) findViewById(R.id.alert_public_layout);
		/** 弹出框bg **/
		pop_layout = (RelativeLayout) findViewById(R.id.pop_layout);
		/** 弹出框title **/
		pop_title_user = (TextView) findViewById(R.id.pop_title_user);
		pop_title_chat = (TextView) findViewById(R.id.pop_title_chat);
		// The user-list title starts at a count of 0 until onUserChanged or onUserNumChanged calls
		// setUserData.
		pop_title_user.setText(getString(R.string.a_play_pop_user_text, 0));
		/** 小窗口frame **/
		preview_scrollview_layout = (LinearLayout) findViewById(R.id.preview_scrollview_layout);
		/** 小窗口frame **/
		preview_layout = (LinearLayout) findViewById(R.id.preview_layout);
		// The invite, hand and publish-close alert views are looked up only in single mode, so
		// alertClose, alertTeacherInvite and alertHand rely on the single-mode layout.
		if (isMulti) {
			/** 小窗口frame **/
			preview_layout = (LinearLayout) findViewById(R.id.preview_layout);
		} else {
			alert_teacher_invite_layout = (RelativeLayout) findViewById(R.id.alert_teacher_invite_layout);
			alert_hand_layout = (RelativeLayout) findViewById(R.id.alert_hand_layout);
			alert_teacher_invite_agree_btn = (TextView) findViewById(R.id.alert_teacher_invite_agree_btn);
			alert_teacher_invite_agree_btn.setOnClickListener(this);
			alert_teacher_invite_reject_btn = (TextView) findViewById(R.id.alert_teacher_invite_reject_btn);
			alert_teacher_invite_reject_btn.setOnClickListener(this);
			alert_publish_close_btn = (TextView) findViewById(R.id.alert_publish_close_btn);
			alert_publish_close_btn.setOnClickListener(this);
			alert_hand_cancel_btn = (TextView) findViewById(R.id.alert_hand_cancel_btn);
			alert_hand_cancel_btn.setOnClickListener(this);
		}
		/** 聊天frame **/
		chat_layout = (RelativeLayout) findViewById(R.id.chat_layout);
		/** 用户列表frame **/
		user_layout = (RelativeLayout) findViewById(R.id.user_layout);
		/** 聊天列表 **/
		chat_listview = (ListView) findViewById(R.id.chat_listview);
		chatAdapter = new ChatAdapter(this);
		chat_listview.setAdapter(chatAdapter);
		/** 用户列表 **/
		user_listview = (ListView) findViewById(R.id.user_listview);
		userAdapter = new UserAdapter(this);
		user_listview.setAdapter(userAdapter);
		/** 聊天内容 **/
		content = ((EditText) findViewById(R.id.content));
		chat_btn = ((ImageView) findViewById(R.id.chat_btn));
		chat_btn.setOnClickListener(this);
		user_btn = ((ImageView) findViewById(R.id.user_btn));
		user_btn.setOnClickListener(this);
		alert_publish_switch_camera_btn = (TextView) findViewById(R.id.alert_publish_switch_camera_btn);
		alert_publish_switch_camera_btn.setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
		/** 添加用户监听 **/
		UserManager.getInstance().addListener(userListener);
		setCurrentContentLayout();
		// Sizes the pop layout once, after its first layout pass, and then removes itself so later
		// layouts do not resize it again; on a 1920 px tall screen the height becomes 1344 px and
		// the width 200 dp.
		UIUtils.addOnGlobalLayoutListener(pop_layout,
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						UIUtils.removeOnGlobalLayoutListener(pop_layout, this);
						pop_layout.getLayoutParams().height = (int) (GB_DeviceUtils
								.getScreenHeight(getApplicationContext()) * 0.7);
						pop_layout.getLayoutParams().width = GB_DeviceUtils
								.dp2px(getApplicationContext(), 200);
					}
				});
	}

	/**
	 * Shows a progress dialog that stays up until onUserLoginSuccess dismisses it, initialises the
	 * SDK, and connects with the Intent values; the empty string is passed as the third connect
	 * argument.
	 */
	private void checkLogin() {
		boolean anim = false;
		GB_ProgressUtils.getIntance().showProgressDialog(null,
				getString(R.string.a_play_loading_progress), null, this, anim);
		// The SDK is initialised before any manager is used, because ConnectManager is called
		// right after.
		BukaSDK.getInstance().init(1,
				getApplicationContext());
		ConnectManager.getInstance().addListener(connectListener);
		ConnectManager.getInstance().connect(roomId, userName, "", nickname,
				role);
	}

	/**
	 * The three alert methods make exactly one alert panel (or none) visible at a time by hiding
	 * the others.
	 */
	private void alertClose() {
		alert_teacher_invite_layout.setVisibility(View.GONE);
		alert_public_layout.setVisibility(View.GONE);
		alert_hand_layout.setVisibility(View.GONE);
	}

	private void alertTeacherInvite() {
		alert_teacher_invite_layout.setVisibility(View.VISIBLE);
		alert_public_layout.setVisibility(View.GONE);
		alert_hand_layout.setVisibility(View.GONE);
	}

	/**
	 * Raising a hand needs a known presenter: with no teacherId nothing is sent and no panel
	 * appears.
	 */
	private void alertHand() {
		if (GB_StringUtils.isNotBlank(teacherId)) {
			sendRPC(teacherId, RPC_REQUEST_SPEAK, "");
			alert_teacher_invite_layout.setVisibility(View.GONE);
			alert_public_layout.setVisibility(View.GONE);
			alert_hand_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts publishing from the local camera chosen by deviceId; the new view is attached through
	 * FLAG_PUBLISH_STARTED_STREAM, while the publish panel is shown right away on the calling
	 * thread.
	 */
	private void alertPublic() {
		final SurfaceView sv = MediaManager.getInstance().createSurfaceView(
				LiveRoomActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				CameraConfig camera = new CameraConfig();
				camera.setDeviceId(deviceId);
				MediaManager.getInstance().startPublishWithLocalCamera(sv,
						camera, new MediaConfig(), 1, mStreamListener);
				sendSurfaceViewHandler(FLAG_PUBLISH_STARTED_STREAM, sv);
			}
		}).start();
		alert_public_layout.setVisibility(View.VISIBLE);
		alert_teacher_invite_layout.setVisibility(View.GONE);
		alert_hand_layout.setVisibility(View.GONE);
	}

	/**
	 * Media, chat and RPC listeners are added only once the connection is up, so their callbacks
	 * never arrive before the room is joined.
	 */
	private ConnectListener connectListener = new ConnectListener() {
		@Override
		public void onDisconnected() {
		}

		@Override
		public void onConnected() {
			MediaManager.getInstance().setLoudspeakerStatus(true,
					getApplicationContext());
			MediaManager.getInstance().addListener(mediaListener);
			ChatManager.getInstance().addListener(chatListener);
			RPCManager.getInstance().addListener(rpcListener);
		}
	};

	/**
	 * User id of the presenter, set from onUserIn or onUserLoginSuccess and cleared when that user
	 * leaves; hand-raise and reject requests are sent to it only while it is non-blank.
	 */
	private String teacherId = null;

	/**
	 * Tracks the presenter, keeps the user list and title current, and on a user leaving removes
	 * that user's video views.
	 */
	private UserListener userListener = new UserListener() {
		@Override
		public void onUserOut(User user) {
			if (GB_StringUtils.isNotBlank(teacherId)
					&& user.getUserId().equals(teacherId)) {
				teacherId = null;
				setCurrentHandBtn();
			}
			// Finds the entry for the leaving user in streamSidMap and drops the view of each of
			// their streams; the map entry itself is kept.
			Iterator<Map.Entry<String, Set<Stream>>> iter = streamSidMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Set<Stream>> entry = iter.next();
				if (user.getUserId() != null
						&& user.getUserId().equals(entry.getKey())) {
					Set<Stream> set = entry.getValue();
					Iterator<Stream> sIter = set.iterator();
					while (sIter.hasNext()) {
						Stream ss = sIter.next();
						if (isMulti) {
							SurfaceView sv = MediaManager.getInstance()
									.stopPlay(ss);
							if (MediaManager.getInstance().isSameStream(ss,
									previewStreamStatus)) {
								content_layout.removeView(sv);
							} else {
								preview_layout.removeView(sv);
							}
						} else {
							// Single mode has one main player, so it is stopped only if one of the
							// leaving user's streams is the one playing; playStatus and playSv are
							// then cleared so onStart will not replay it.
							Iterator<Stream> mIter = MediaManager
									.getInstance().getStreamList().iterator();
							while (mIter.hasNext()) {
								Stream ms = mIter.next();
								if (MediaManager.getInstance().isSameStream(ms, ss)
										&& MediaManager.getInstance().isPlay(ms)) {
									SurfaceView sv = MediaManager.getInstance()
											.stopPlay();
									if (sv != null) {
										content_layout.removeView(sv);
									}
									playStatus = null;
									playSv = null;
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void onUserIn(User user) {
			// The last presenter to join wins if more than one arrives.
			if (user.getRole() == Role.ROLE_PRESENTER.getId()) {
				teacherId = user.getUserId();
				setCurrentHandBtn();
			}
		}

		@Override
		public void onUserChanged() {
			setUserData(UserManager.getInstance().getUserList());
		}

		@Override
		public void onUserOff() {
		}

		@Override
		public void onUserNumChanged(int userNum) {
			setUserData(UserManager.getInstance().getUserList());
		}

		// Retries the connect with the current time in milliseconds as the user name, so a
		// rejected login is retried under a new name rather than the Intent's.
		@Override
		public void onUserLoginError() {
			// 重连
			ConnectManager.getInstance().connect(roomId,
					System.currentTimeMillis() + "", "", nickname, role);
		}

		// Finds the presenter in the user list, closes the progress dialog, and then either starts
		// publishing (multi mode) or starts playing the first listed stream (single mode).
		@Override
		public void onUserLoginSuccess() {
			/** 查找老师 **/
			List<User> ls = UserManager.getInstance().getUserList();
			for (User user : ls) {
				if (user.getRole() == Role.ROLE_PRESENTER.getId()) {
					teacherId = user.getUserId();
					setCurrentHandBtn();
				}
			}
			GB_ProgressUtils.getIntance().dismissProgressDialog();
			if (isMulti) {
				GB_ProgressUtils.getIntance().dismissProgressDialog();
				// In multi mode the local camera becomes the main view; previewStreamStatus is
				// copied from publishStreamStatus, which onStreamPublishSuccess sets only after
				// publishing has started.
				publishSv = MediaManager.getInstance().createSurfaceView(
						getApplicationContext());
				publishSv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						preview(publishSv, publishStreamStatus);
					}
				});
				CameraConfig camera = new CameraConfig();
				camera.setDeviceId(deviceId + 0);
				MediaManager.getInstance().startPublishWithLocalCamera(
						publishSv, camera, new MediaConfig(), 1,
						mStreamListener);
				previewStreamStatus = publishStreamStatus;
				playSv = publishSv;
				content_layout.addView(publishSv);
				setCurrentContentLayout();
				alert_public_layout.setVisibility(View.VISIBLE);
			} else {
				/** 是否播放视频 **/
				List<Stream> ls2 = MediaManager.getInstance().getStreamList();
				int num2 = ls2.size();
				if (num2 > 0) {
					final Stream s = ls2.get(0);
					playStatus = s;
					final SurfaceView showSv = MediaManager.getInstance()
							.createSurfaceView(getApplicationContext());
					MediaManager.getInstance().startPlay(showSv, s,
							mStreamListener);
				}
			}
		}
	};

	/**
	 * Keeps streamSidMap in step with SDK stream events and decides which new streams get a view.
	 */
	private MediaListener mediaListener = new MediaListener() {
		@Override
		public void onStreamCreated(final Stream stream) {
			Set<Stream> set;
			if (streamSidMap.containsKey(stream.getUserId())) {
				set = streamSidMap.get(stream.getUserId());
			} else {
				set = new HashSet<Stream>();
			}
			// didAdd is true when an equal stream is already in the user's set; for example a
			// second create event for the same stream leaves the set with one entry.
			boolean didAdd = false;
			Iterator<Stream> iter = set.iterator();
			while (iter.hasNext()) {
				if (MediaManager.getInstance()
						.isSameStream(iter.next(), stream)) {
					didAdd = true;
				}
			}
			if (!didAdd) {
				set.add(stream);
				streamSidMap.put(stream.getUserId(), set);
			}
			// Multi mode adds a thumbnail for every new remote stream that is not the local
			// publish stream and is not already playing.
			if (isMulti) {
				if (!MediaManager.getInstance().isSameStream(stream,
						publishStreamStatus)
						&& !MediaManager.getInstance().isPlay(stream)) {
					final SurfaceView sv = addView2PreviewLayout();
					final Stream ss = stream;
					sv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							preview(sv, ss);
						}
					});
					MediaManager.getInstance().startPlay(sv, ss, mStreamListener);
				}
			} else {
				// Single mode only starts a stream when nothing is playing yet.
				if (!MediaManager.getInstance().isPlay()) {
					List<User> ls1 = UserManager.getInstance().getUserList();
					// 只播放老师(或未知用户)的流
					boolean canPlay = true;
					for (User user : ls1) {
						if (user.getUserId().equals(stream.getUserId())) {
							if (user.getRole() != Role.ROLE_PRESENTER.getId()) {
								canPlay = false;
							}
						}
					}
					// Any old player view is posted for removal before the new stream starts, so
					// the main area never holds two players.
					if (canPlay) {
						playStatus = stream;
						final SurfaceView showSv = MediaManager.getInstance()
								.createSurfaceView(getApplicationContext());
						new Thread(new Runnable() {
							@Override
							public void run() {
								SurfaceView sv = MediaManager.getInstance()
										.stopPlay();
								if (sv != null) {
									sendSurfaceViewHandler(FLAG_PLAY_CLOSED_STREAM, sv);
								}
								MediaManager.getInstance().startPlay(showSv,
										stream, mStreamListener);
								sendSurfaceViewHandler(FLAG_PLAY_STARTED_STREAM, showSv);
							}
						}).start();
					}
				}
			}
		}

		@Override
		public void onStreamChanged() {
		}

		// Removes the ended stream from its user's set, then takes down its view; single mode
		// clears playStatus and playSv only when the ended stream is the one playing.
		@Override
		public void onStreamDestroyed(Stream stream) {
			if (streamSidMap.containsKey(stream.getUserId())) {
				Set<Stream> set = streamSidMap.get(stream.getUserId());
				Iterator<Stream> iter = set.iterator();
				Stream ss = null;
				while (iter.hasNext()) {
					Stream streamStatus = iter.next();
					if (MediaManager.getInstance().isSameStream(streamStatus,
							stream)) {
						ss = streamStatus;
					}
				}
				if (ss != null) {
					set.remove(ss);
				}
				// Written back even when nothing was removed; an emptied set stays in the map.
				streamSidMap.put(stream.getUserId(), set);
			}
			if (isMulti) {
				SurfaceView sv = MediaManager.getInstance().stopPlay(stream);
				if (MediaManager.getInstance().isSameStream(stream,
						previewStreamStatus)) {
					content_layout.removeView(sv);
				} else {
					preview_layout.removeView(sv);
				}
			} else {
				if (MediaManager.getInstance().isPlay(stream)) {
					SurfaceView sv = MediaManager.getInstance().stopPlay();
					if (sv != null) {
						content_layout.removeView(sv);
					}
					playStatus = null;
					playSv = null;
				}
			}
		}
	};

	/**
	 * previewStreamStatus is the stream shown in the main area in multi mode, playStatus the
	 * stream playing in single mode, and publishStreamStatus the local camera stream once the SDK
	 * reports publishing.
	 */
	private Stream previewStreamStatus;

	private Stream playStatus;

	private Stream publishStreamStatus;

	/**
	 * Current main-area view and current local-camera view; MyHandler, preview and the camera
	 * switch replace them and remove the old views from the layout.
	 */
	private SurfaceView playSv;

	private SurfaceView publishSv;

	/**
	 * Play success hands its view to MyHandler as FLAG_PLAY_STARTED_STREAM; publish success only
	 * records the local stream, which preview and onStreamCreated compare against.
	 */
	private StreamListener mStreamListener = new StreamListener() {

		@Override
		public void onStreamPlayError(SurfaceView sv) {

		}

		@Override
		public void onStreamPlaySuccess(Stream streamStatus, SurfaceView sv) {
			sendSurfaceViewHandler(FLAG_PLAY_STARTED_STREAM, sv);
		}

		@Override
		public void onStreamPublishError(SurfaceView sv) {

		}

		@Override
		public void onStreamPublishSuccess(Stream sId, SurfaceView sv) {
			publishStreamStatus = sId;
		}
	};

	/**
	 * RPC type codes carried after "rpc_type=" in the message text; onRpcRecv maps each code to an
	 * action, and sendRPC passes the code to RPCManager.
	 */
	private final int RPC_REQUEST_SPEAK = 1004;

	private final int RPC_START_SPEAK = 1005;

	private final int RPC_STOP_SPEAK = 1006;

	private final int RPC_DISAGREE_SPEAK = 1009;

	private final int RPC_SPEAK_NORMAL = 1010;

	private final int RPC_CANCELRQUEST_SPEAK = 1011;

	private final int RPC_AGREE_SPEAK = 1012;

	private final int RPC_TEACHER_PLAY = 1013;

	private final int RPC_TEACHER_AUDIO = 1014;

	/**
	 * Message codes posted through sendSurfaceViewHandler; each tells MyHandler whether to add,
	 * swap or remove the player view or the publish view.
	 */
	private final int FLAG_PLAY_STARTED_STREAM = 1;

	private final int FLAG_PLAY_CLOSED_STREAM = 2;

	private final int FLAG_PUBLISH_STARTED_STREAM = 4;

	private final int FLAG_PUBLISH_CLOSED_STREAM = 5;

	private final int FLAG_PUBLISH_CHANGE = 7;

	private final int FLAG_PLAY_CHANGE = 8;

	private synchronized void setCurrentHandBtn() {
	}

	/**
	 * Separator between the "rpc_type=N" head and the data in an RPC message, used both to build
	 * (getRPCStr) and to parse (onRpcRecv).
	 */
	private final String STC_DELIM_URLS = "------BUKA------";

    private RpcListener rpcListener = new RPCImpl();

	private class RPCImpl implements RpcListener{

		@Override
		public void onRpcRecv(Rpc rpc) {
			// Parses the message as a head, STC_DELIM_URLS and a data part; for example
			// "rpc_type=1005" + STC_DELIM_URLS + "u1" yields type 1005 and uid "u1".
			Log.e("LiveRoom","rpc:message:"+rpc.getMessage());
			String message = rpc.getMessage();
			if (message == null) {
				return;
			}
			// A null message, a non-numeric type, or a message with no delimiter yields either an
			// early return or an empty uid, so malformed RPCs are ignored.
			String[] url_list = message.split(STC_DELIM_URLS);
			if (url_list.length == 0) {
				return;
			}
			// Only the text after the last "=" is parsed, so "rpc_type=1005" gives 1005; "abc"
			// fails Integer.valueOf and returns.
			String[] strs = url_list[0].split("=");
			if (strs.length == 0) {
				return;
			}
			int type;
			try {
				type = Integer.valueOf(strs[strs.length - 1]);
			} catch (NumberFormatException e) {
				return;
			}
			if (type == RPC_REQUEST_SPEAK) {
			} else if (type == RPC_START_SPEAK) {
				// Start and stop requests name a target user; only the user whose id matches acts
				// on them.
				String uid = url_list.length > 1 ? url_list[1] : "";
				if (GB_StringUtils.isNotBlank(uid)) {
					if (uid.equals(UserManager.getInstance().getUserId())) {
						alertTeacherInvite();
					}
				}
			} else if (type == RPC_STOP_SPEAK) {
				String uid = url_list.length > 1 ? url_list[1] : "";
				if (GB_StringUtils.isNotBlank(uid)) {
					if (uid.equals(UserManager.getInstance().getUserId())) {
						// Stopping is done only while publishing; stopPublish runs off the UI
						// thread, and the stop and normal-state RPCs are sent only when a view was
						// actually released.
						if (MediaManager.getInstance().isPublish()) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									SurfaceView sv = MediaManager.getInstance().stopPublish();
									if (sv != null) {
										sendSurfaceViewHandler(FLAG_PUBLISH_CLOSED_STREAM, sv);
										sendRPC(RPC_STOP_SPEAK, UserManager.getInstance().getUserId());
										sendRPC(RPC_SPEAK_NORMAL, "");
									}
								}
							}).start();
							alertClose();
						}
					}
				}
			} else if (type == RPC_DISAGREE_SPEAK) {

			} else if (type == RPC_SPEAK_NORMAL) {
				setCurrentHandBtn();
			} else if (type == RPC_CANCELRQUEST_SPEAK) {

			} else if (type == RPC_AGREE_SPEAK) {
				// Approval from the presenter starts the camera publish straight away, as the
				// invite agree button does.
				alertPublic();
			} else if (type == RPC_TEACHER_PLAY) {
			} else if (type == RPC_TEACHER_AUDIO) {

			}
		}

	};

	/**
	 * Wraps the view in a Message and queues it on handler, which is how the worker threads in
	 * this class get view changes onto the handler's thread.
	 */
	private void sendSurfaceViewHandler(int what, SurfaceView sv) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = sv;
		handler.sendMessage(msg);
	}

	/**
	 * Addresses one user (sid) with the given RPC type and data, stamped with the current time.
	 */
	private void sendRPC(String sid, int rpcType, String data) {
		RPCManager.getInstance().sendChatMsg(sid,
				data, rpcType, System.currentTimeMillis());
	}

	/**
	 * Sends without a target id, the form used for broadcast-style messages such as RPC_STOP_SPEAK
	 * and RPC_SPEAK_NORMAL.
	 */
	private void sendRPC(int rpcType, String data) {
		RPCManager.getInstance().sendChatMsg(data,
				rpcType, System.currentTimeMillis());
	}

	/**
	 * Builds the same "rpc_type=N" + STC_DELIM_URLS + data format that onRpcRecv parses; for
	 * example (1004, "x") gives "rpc_type=1004" followed by the delimiter and "x".
	 */
	private String getRPCStr(int rpcType, String data) {
		String msg = "";
		msg += "rpc_type";
		msg += "=";
		msg += rpcType;
		msg += STC_DELIM_URLS;
		msg += data;
		return msg;
	}

	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, content);
	}

	/**
	 * Dispatches every registered button by view id; each block is independent, so a view id
	 * matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send_btn) {
			resignFirstResponder();
			// The keyboard is hidden before the blank check, so tapping send on empty text still
			// closes it; the field is cleared only after a message is sent.
			if (GB_StringUtils.isBlank(content.getText().toString())) {
				return;
			}
			ChatManager.getInstance().sendChatMsg(
					content.getText().toString());
			content.setText(null);
		}
		// The user and chat panels are mutually exclusive: opening one hides the other and resets
		// its icon, and tapping the open one again closes it.
		if (v.getId() == R.id.user_btn) {
			chat_layout.setVisibility(View.GONE);
			chat_btn.setImageDrawable(getResources().getDrawable(
					R.mipmap.btn_chat));
			if (user_layout.getVisibility() == View.VISIBLE) {
				user_layout.setVisibility(View.GONE);
				user_btn.setImageDrawable(getResources().getDrawable(
						R.mipmap.btn_user));
			} else {
				user_layout.setVisibility(View.VISIBLE);
				user_btn.setImageDrawable(getResources().getDrawable(
						R.mipmap.btn_user_selected));
			}

		}
		if (v.getId() == R.id.chat_btn) {
			user_layout.setVisibility(View.GONE);
			user_btn.setImageDrawable(getResources().getDrawable(
					R.mipmap.btn_user));
			if (chat_layout.getVisibility() == View.VISIBLE) {
				chat_layout.setVisibility(View.GONE);
				chat_btn.setImageDrawable(getResources().getDrawable(
						R.mipmap.btn_chat));
			} else {
				chat_layout.setVisibility(View.VISIBLE);
				chat_btn.setImageDrawable(getResources().getDrawable(
						R.mipmap.btn_chat_selected));
			}
		}
		// Tapping the video area hides both side panels and the keyboard.
		if (v.getId() == R.id.video_layout) {
			user_layout.setVisibility(View.GONE);
			user_btn.setImageDrawable(getResources().getDrawable(
					R.mipmap.btn_user));
			chat_layout.setVisibility(View.GONE);
			chat_btn.setImageDrawable(getResources().getDrawable(
					R.mipmap.btn_chat));
			resignFirstResponder();
		}
		if (v.getId() == R.id.hand_btn) {
			alertHand();
		}
		if (v.getId() == R.id.alert_teacher_invite_agree_btn) {
			alertPublic();
		}
		// Rejecting an invite tells the presenter when one is known, but always sends
		// RPC_SPEAK_NORMAL and closes the alert.
		if (v.getId() == R.id.alert_teacher_invite_reject_btn) {
			if (GB_StringUtils.isNotBlank(teacherId)) {
				sendRPC(teacherId, RPC_DISAGREE_SPEAK, "");
			}
			sendRPC(RPC_SPEAK_NORMAL, "");
			alertClose();
		}
		// Cycles deviceId through the capture devices, wrapping to 0: with two cameras 0 becomes
		// 1, then 1 + 1 = 2 reaches the count and wraps back to 0.
		if (v.getId() == R.id.alert_publish_switch_camera_btn) {
			final SurfaceView sv = MediaManager.getInstance().createSurfaceView(LiveRoomActivity.this);
			if (isMulti) {
				deviceId = deviceId + 1;
				if (deviceId >= MediaManager.getInstance().numberOfCaptureDevices()) {
					deviceId = 0;
				}
				CameraConfig camera = new CameraConfig();
				camera.setDeviceId(deviceId);
				// When the camera is the main view, the new view replaces it in content_layout;
				// otherwise it replaces the camera's thumbnail at the same index so the order is
				// kept.
				if (publishSv == playSv) {
					content_layout.removeView(publishSv);
					content_layout.addView(sv);
					MediaManager.getInstance().changeLocalCamera(sv, camera);
					playSv = sv;
					publishSv = sv;
					setCurrentContentLayout();
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							GB_DeviceUtils.dp2px(getApplicationContext(), 112),
							GB_DeviceUtils.dp2px(getApplicationContext(), 63));
					lp.setMargins(
							GB_DeviceUtils.dp2px(getApplicationContext(), 5), 0,
							0, 0);
					sv.setLayoutParams(lp);
					sv.setZOrderOnTop(true);
					sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					preview_layout.addView(sv,
							preview_layout.indexOfChild(publishSv));
					preview_layout.removeView(publishSv);
					publishSv = sv;
					MediaManager.getInstance().changeLocalCamera(sv, camera);
					sv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							preview(publishSv, publishStreamStatus);
						}
					});
				}
			} else {
				// Single mode switches cameras off the UI thread and lets MyHandler swap the small
				// publish view through FLAG_PUBLISH_CHANGE.
				new Thread(new Runnable() {
					@Override
					public void run() {
						deviceId = deviceId + 1;
						if (deviceId >= MediaManager.getInstance().numberOfCaptureDevices()) {
							deviceId = 0;
						}
						CameraConfig camera = new CameraConfig();
						camera.setDeviceId(deviceId);
						MediaManager.getInstance().changeLocalCamera(sv, camera);
						sendSurfaceViewHandler(FLAG_PUBLISH_CHANGE, sv);
					}
				}).start();
			}
		}
		// Stopping the publish runs off the UI thread; the alert is closed at once, without
		// waiting for the stop to finish.
		if (v.getId() == R.id.alert_publish_close_btn) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SurfaceView sv = MediaManager.getInstance().stopPublish();
					if (sv != null) {
						sendSurfaceViewHandler(FLAG_PUBLISH_CLOSED_STREAM, sv);
						sendRPC(RPC_STOP_SPEAK,UserManager.getInstance().getUserId());
						sendRPC(RPC_SPEAK_NORMAL, "");
					}
				}
			}).start();
			alertClose();
		}
		// Cancelling a hand raise needs a known presenter; without one the hand alert stays open.
		if (v.getId() == R.id.alert_hand_cancel_btn) {
			if (GB_StringUtils.isNotBlank(teacherId)) {
				sendRPC(teacherId, RPC_CANCELRQUEST_SPEAK, UserManager
						.getInstance().getUserId());
				sendRPC(RPC_SPEAK_NORMAL, "");
				alertClose();
			}
		}
	}

	/**
	 * Sizes the video area for the current orientation and mode; it is called again whenever
	 * playSv changes, so the new view fills its parent.
	 */
	private void setCurrentContentLayout() {
		if (isMulti) {
			RelativeLayout.LayoutParams previewLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams lp;
			// Landscape fits a 16:9 box into the screen minus 117 dp: at 1920×1080 px with 117 dp
			// = 351 px, sh is 729, and 1920/16 = 120 > 729/9 = 81, so the box is 1296×729.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				previewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						RelativeLayout.TRUE);
				int sw = GB_DeviceUtils.getScreenWidth(getApplicationContext());
				int sh = GB_DeviceUtils.getScreenHeight(getApplicationContext()) - GB_DeviceUtils.dp2px(getApplicationContext(), 117);
				if (sw / (float) 16 > sh / (float) 9) {
					lp = new RelativeLayout.LayoutParams(
							(int) ((sh * 16) / (float) 9), sh);
				} else {
					lp = new RelativeLayout.LayoutParams(
							sw,
							(int) ((GB_DeviceUtils
									.getScreenWidth(getApplicationContext()) * 9) / (float) 16));
				}
				lp.addRule(RelativeLayout.ABOVE, R.id.preview_scrollview_layout);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL,
						RelativeLayout.TRUE);
			} else {
				// Portrait uses the full width at 16:9, e.g. 1080 px wide gives a height of 607
				// px, with the thumbnail strip placed below the video.
				previewLp.addRule(RelativeLayout.BELOW,
						R.id.video_layout);
				lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) ((GB_DeviceUtils
								.getScreenWidth(getApplicationContext()) * 9) / (float) 16));
			}
			if (playSv != null) {
				playSv.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			content_layout.setLayoutParams(lp);
			video_layout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			preview_scrollview_layout.setLayoutParams(previewLp);
		} else {
			// Single mode pins the RPC bar to the bottom and lets the video area fill the space
			// above it.
			RelativeLayout.LayoutParams rpcLp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rpcLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ABOVE, R.id.rpc_layout);
			if (playSv != null) {
				playSv.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			video_layout.setLayoutParams(lp);
			rpc_layout.setLayoutParams(rpcLp);
		}
	}

	/**
	 * Rebuilds the nickname map from the SDK's full user list, then shows the given list and its
	 * size in the title, e.g. 12 users produce a title formatted with 12.
	 */
	private void setUserData(List<User> list) {
		List<User> ls = UserManager.getInstance().getUserList();
		if (GB_ToolUtils.isNotBlank(ls)) {
			for (User user : ls) {
				if (GB_StringUtils.isNotBlank(user.getUserNickname())) {
					mNameMap.put(user.getUserId(), user.getUserNickname());
				}
			}
		}
		// The chat adapter is refreshed too, because it reads names from mNameMap, which may have
		// just changed.
		userAdapter.setData(list);
		chatAdapter.notifyDataSetChanged();
		pop_title_user.setText(getString(R.string.a_play_pop_user_text,
				list.size()));
	}

	private void setChatData(List<Chat> list) {
		chatAdapter.setData(list, mNameMap);
		chatAdapter.notifyDataSetChanged();
		// Moves the list selection toward the end so newly received messages come into view.
		chat_listview.setSelection(chat_listview.getBottom());
	}

	/**
	 * Promotes a thumbnail to the main area in multi mode, demoting the current main stream to a
	 * new thumbnail; it acts only on a playing stream or the local camera, and does nothing when
	 * that stream is already the main one.
	 */
	private void preview(SurfaceView sender, Stream streamStatus) {
		if (MediaManager.getInstance()
				.isPlay(streamStatus)
				|| MediaManager.getInstance().isSameStream(streamStatus,
						publishStreamStatus)) {
			if (!MediaManager.getInstance().isSameStream(streamStatus,
					previewStreamStatus)) {
				SurfaceView sv;
				if (playSv != null && previewStreamStatus != null) {
					sv = addView2PreviewLayout();
					// A new Stream holding only the aid, vid and session id of the old main stream
					// is what the demoted thumbnail's click handler passes back to preview.
					final Stream ss = new Stream();
					ss.setAid(previewStreamStatus.getAid());
					ss.setVid(previewStreamStatus.getVid());
					ss.setSessionId(previewStreamStatus.getSessionId());
					final SurfaceView view = sv;
					sv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							preview(view, ss);
						}
					});
					// The local camera is moved to a new view with changeLocalCamera instead of
					// being replayed; remote streams are stopped and restarted on the new view.
					if (MediaManager.getInstance().isSameStream(
							publishStreamStatus, ss)) {
						CameraConfig cameraConfig = new CameraConfig();
						cameraConfig.setDeviceId(deviceId + 0);
						MediaManager.getInstance().changeLocalCamera(sv,
								cameraConfig);
						publishSv = sv;
					} else {
						MediaManager.getInstance().stopPlay();
						MediaManager.getInstance().startPlay(sv, ss,
								mStreamListener);
					}
					// The old main view is removed only after its stream has been rebound to the
					// thumbnail.
					content_layout.removeView(playSv);
					playSv = null;
				}
				sv = MediaManager.getInstance().createSurfaceView(
						getApplicationContext());
				if (MediaManager.getInstance().isSameStream(streamStatus,
						publishStreamStatus)) {
					CameraConfig cameraConfig = new CameraConfig();
					cameraConfig.setDeviceId(deviceId + 0);
					MediaManager.getInstance().changeLocalCamera(sv,
							cameraConfig);
					publishSv = sv;
				} else {
					MediaManager.getInstance().stopPlay();
					MediaManager.getInstance().startPlay(sv, streamStatus,
							mStreamListener);
				}
				content_layout.addView(sv);
				playSv = sv;
				previewStreamStatus = streamStatus;
				// The sender thumbnail is removed last, once its stream has been rebound to the
				// new main view.
				preview_layout.removeView(sender);
				setCurrentContentLayout();
			}
		}
	}

	/**
	 * Creates a 112×63 dp thumbnail with a 5 dp left gap and appends it to the end of
	 * preview_layout.
	 */
	private SurfaceView addView2PreviewLayout() {
		SurfaceView sv = MediaManager.getInstance().createSurfaceView(
				LiveRoomActivity.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				GB_DeviceUtils.dp2px(getApplicationContext(), 112),
				GB_DeviceUtils.dp2px(getApplicationContext(), 63));
		lp.setMargins(GB_DeviceUtils.dp2px(getApplicationContext(), 5), 0, 0, 0);
		sv.setLayoutParams(lp);
		// Drawing on top with a translucent format keeps the small surface visible above the main
		// video surface.
		sv.setZOrderOnTop(true);
		sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		preview_layout.addView(sv);
		return sv;
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs on that thread's
	 * looper, the one the views belong to.
	 */
	private final Handler handler = new MyHandler(this);

	/**
	 * Index of the local capture device used for publishing; the camera-switch button advances it
	 * and wraps it below numberOfCaptureDevices.
	 */
	private int deviceId = 0;

	/**
	 * Holds the activity weakly and ignores every message once the activity has been collected.
	 */
	class MyHandler extends Handler {
		public WeakReference<LiveRoomActivity> mOuter;

		public MyHandler(LiveRoomActivity activity) {
			mOuter = new WeakReference<LiveRoomActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveRoomActivity outer = mOuter.get();
			if (outer != null) {
				SurfaceView sv = (SurfaceView) msg.obj;
				if (msg.what == FLAG_PLAY_CLOSED_STREAM) {
					content_layout.removeView(sv);
					playSv = null;
					setCurrentHandBtn();
				}
				if (msg.what == FLAG_PLAY_CHANGE) {
					if (playSv != null) {
						content_layout.removeView(playSv);
					}
					playSv = sv;
					content_layout.addView(playSv);
					setCurrentContentLayout();
					setCurrentHandBtn();
				}
				// The play view can be posted twice (by the worker thread and by
				// onStreamPlaySuccess); the sv != playSv check stops the same view from being
				// added twice.
				if (msg.what == FLAG_PLAY_STARTED_STREAM && sv != playSv) {
					playSv = sv;
					content_layout.addView(playSv);
					setCurrentContentLayout();
					setCurrentHandBtn();
				}
				// The publish view is pinned as a 112×63 dp overlay at the bottom-left of the
				// video area, with 5 dp left and bottom margins.
				if (msg.what == FLAG_PUBLISH_STARTED_STREAM) {
					publishSv = sv;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							GB_DeviceUtils.dp2px(getApplicationContext(), 112),
							GB_DeviceUtils.dp2px(getApplicationContext(), 63));
					lp.setMargins(
							GB_DeviceUtils.dp2px(getApplicationContext(), 5),
							0,
							0,
							GB_DeviceUtils.dp2px(getApplicationContext(), 5));
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					sv.setLayoutParams(lp);
					sv.setZOrderOnTop(true);
					sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					content_layout.addView(sv);
				}
				// Removes the previous camera view before adding the new one with the same overlay
				// placement, so only one publish view remains.
				if (msg.what == FLAG_PUBLISH_CHANGE) {
					if (publishSv != null) {
						content_layout.removeView(publishSv);
					}
					publishSv = sv;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							GB_DeviceUtils.dp2px(getApplicationContext(), 112),
							GB_DeviceUtils.dp2px(getApplicationContext(), 63));
					lp.setMargins(
							GB_DeviceUtils.dp2px(getApplicationContext(), 5),
							0,
							0,
							GB_DeviceUtils.dp2px(getApplicationContext(), 5));
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					sv.setLayoutParams(lp);
					sv.setZOrderOnTop(true);
					sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
					content_layout.addView(sv);
				}
				// Only the publish view is cleared; the main player view is left as it is.
				if (msg.what == FLAG_PUBLISH_CLOSED_STREAM) {
					content_layout.removeView(sv);
					publishSv = null;
				}
			}
		}
	}

}
