/*
 * Holds the description of one media stream: its owner and session, audio and video ids, picture
 * size, bitrate and frame-rate limits, codec codes, content and video type, and address. It moves
 * this data between three forms. The string constructor fills the fields from JSON text, and the
 * field constructor fills them from arguments. bean copies them into a Stream entity, and tlv
 * turns them back into JSON, layered on the base block's keys, and wraps that text through
 * PackageManager.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.manager.PackageManager;

public class StreamBlock extends BaseBlock {

	// user id
	private String mUserId;
	// role
	private int mRole;
	// user nickname
	private String mUserNickname;
	// session id
	private String mSessionId;
	// audio id
	private long mAid;
	// video id
	private long mVid;
	/**
	 * Picture size and rate limits are stored exactly as given; no range or ordering between min,
	 * start, target and max bitrate is checked anywhere in this class.
	 */
	private int mWidth; 
	private int mHeight;
	private int mStartBitrate;
	private int mMaxBitrate;
	private int mMinBitrate;
	private int mTargetBitrate;
	private int mMaxFramerate;
	// audio encode 
	private int mAudioCodecCode;
	// video encode 
	private int mVideoCodecCode;
	// content type
	private int mContentType;
	// video type
	private int mVideoType;
	// ip address
	private String mIp; 

	/**
	 * These key names are shared by the parsing constructor and json(), so renaming one changes
	 * both the input that is accepted and the output that is produced.
	 */
	private final String KEY_USER_ID = "user_id";
	private final String KEY_ROLE = "role";
	private final String KEY_USER_NICKNAME = "user_nickname";
	private final String KEY_SESSION_ID = "session_id";
	private final String KEY_AID = "aid";
	private final String KEY_VID = "vid";
	private final String KEY_WIDTH = "width";
	private final String KEY_HEIGHT = "height";
	private final String KEY_START_BITRATE = "start_bitrate";
	private final String KEY_MAX_BITRATE = "max_bitrate";
	private final String KEY_MIN_BITRATE = "min_bitrate";
	private final String KEY_TARGET_BITRATE = "target_bitrate";
	private final String KEY_MAX_FRAMERATE = "max_framerate";
	private final String KEY_AUDIO_CODEC_CODE = "audio_codec_code";
	private final String KEY_VIDEO_CODEC_CODE = "video_codec_code";
	private final String KEY_CONTENT_TYPE = "content_type";
	private final String KEY_VIDEO_TYPE = "video_type";
	private final String KEY_IP = "ip";

	/**
	 * Passes the same text to the base constructor, then reads the keys in the order below. Each
	 * getString, getInt or getLong throws JSONException on a missing or unconvertible key, which
	 * is printed and ends reading, so every later field keeps its default of 0 or null. For
	 * example, input without width sets session_id through vid and leaves width onward at 0 and ip
	 * at null.
	 */
	public StreamBlock(String json) {
		super(json);

		//JSON str -> fields
		JSONObject obj = null;
		try {
			// Text that is not a JSON object fails here, before any field is set.
			obj = new JSONObject(json);
			setSessionId(obj.getString(KEY_SESSION_ID));
			setRole(obj.getInt(KEY_ROLE));
			setUserId(obj.getString(KEY_USER_ID));
			setUserNickname(obj.getString(KEY_USER_NICKNAME));
			setAid(obj.getLong(KEY_AID));
			setVid(obj.getLong(KEY_VID));
			setWidth(obj.getInt(KEY_WIDTH));
			setHeight(obj.getInt(KEY_HEIGHT));
			setStartBitrate(obj.getInt(KEY_START_BITRATE));
			setMaxBitrate(obj.getInt(KEY_MAX_BITRATE));
			setMinBitrate(obj.getInt(KEY_MIN_BITRATE));
			setTargetBitrate(obj.getInt(KEY_TARGET_BITRATE));
			setMaxFramerate(obj.getInt(KEY_MAX_FRAMERATE));
			setAudioCodecCode(obj.getInt(KEY_AUDIO_CODEC_CODE));
			setVideoCodecCode(obj.getInt(KEY_VIDEO_CODEC_CODE));
			setContentType(obj.getInt(KEY_CONTENT_TYPE));
			setVideoType(obj.getInt(KEY_VIDEO_TYPE));
			setIp(obj.getString(KEY_IP));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a block straight from values with no JSON text; the superclass gets only what its
	 * no-argument constructor, inserted implicitly by Java, provides.
	 */
	public StreamBlock(String sessionId, String userId, int role, String userNickname, 
			long aid, long vid, int width, int height, int startBitrate, int maxBitrate, 
			int minBitrate, int targetBitrate, int maxFramerate, int audioCodecCode, 
			int videoCodecCode, int contentType, int videoType, String ip) {
		setSessionId(sessionId);
		setUserId(userId);
		setRole(role);
		setUserNickname(userNickname);
		setAid(aid);
		setVid(vid);
		setWidth(width);
		setHeight(height);
		setStartBitrate(startBitrate);
		setMaxBitrate(maxBitrate);
		setMinBitrate(minBitrate);
		setTargetBitrate(targetBitrate);
		setMaxFramerate(maxFramerate);
		setAudioCodecCode(audioCodecCode);
		setVideoCodecCode(videoCodecCode);
		setContentType(contentType);
		setVideoType(videoType);
		setIp(ip); 
	}
	
	/**
	 * Copies every field one-to-one into a new Stream; numbers are copied by value, so later
	 * setter calls on this block do not change the returned Stream.
	 */
	public Stream bean() {
		Stream stream = new Stream();
		stream.setUserId(getUserId());
		stream.setRole(getRole());
		stream.setUserNickname(getUserNickname());
		stream.setSessionId(getSessionId());
		stream.setAid(getAid());
		stream.setVid(getVid());
		stream.setWidth(getWidth());
		stream.setHeight(getHeight());
		stream.setStartBitrate(getStartBitrate());
		stream.setMinBitrate(getMinBitrate());
		stream.setMaxBitrate(getMaxBitrate());
		stream.setTargetBitrate(getTargetBitrate());
		stream.setMaxFramerate(getMaxFramerate());
		stream.setAudioCodecCode(getAudioCodecCode());
		stream.setVideoCodecCode(getVideoCodecCode());
		stream.setContentType(getContentType());
		stream.setVideoType(getVideoType());
		stream.setIp(getIp());
		return stream;
	}

	/**
	 * Builds the text with json() and hands it, with the caller's type character, to the
	 * PackageManager singleton's writeTlv, returning the bytes that come back.
	 */
	@Override
	public byte[] tlv(char type) {
		return PackageManager.getInstance().writeTlv(type, json());
	}

	/**
	 * Starts from the object returned by baseJson, so the result carries the base block's keys
	 * plus this block's, and any key name shared with the base is overwritten here. In org.json,
	 * put with a null String removes the key, so a null user id, nickname, session id or ip leaves
	 * that key out, and the JSON constructor reading this text back would stop at it.
	 */
	private String json() {
		JSONObject json = super.baseJson();
		try {
			json.put(KEY_USER_ID, getUserId());
			json.put(KEY_ROLE, getRole());
			json.put(KEY_USER_NICKNAME, getUserNickname());
			json.put(KEY_SESSION_ID, getSessionId());
			json.put(KEY_AID, getAid());
			json.put(KEY_VID, getVid());
			json.put(KEY_WIDTH, getWidth());
			json.put(KEY_HEIGHT, getHeight());
			json.put(KEY_START_BITRATE, getStartBitrate());
			json.put(KEY_MAX_BITRATE, getMaxBitrate());
			json.put(KEY_MIN_BITRATE, getMinBitrate());
			json.put(KEY_TARGET_BITRATE, getTargetBitrate());
			json.put(KEY_MAX_FRAMERATE, getMaxFramerate());
			json.put(KEY_AUDIO_CODEC_CODE, getAudioCodecCode());
			json.put(KEY_VIDEO_CODEC_CODE, getVideoCodecCode());
			json.put(KEY_CONTENT_TYPE, getContentType());
			json.put(KEY_VIDEO_TYPE, getVideoType());
			json.put(KEY_IP, getIp());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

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

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}

	/**
	 * The getm and setm accessors read and write the same fields as the plain accessors above, so
	 * a value set through either form is seen by both.
	 */
	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public int getmRole() {
		return mRole;
	}

	public void setmRole(int mRole) {
		this.mRole = mRole;
	}

	public String getmUserNickname() {
		return mUserNickname;
	}

	public void setmUserNickname(String mUserNickname) {
		this.mUserNickname = mUserNickname;
	}

	public String getmSessionId() {
		return mSessionId;
	}

	public void setmSessionId(String mSessionId) {
		this.mSessionId = mSessionId;
	}

	public long getAid() {
		return mAid;
	}

	public void setAid(long aid) {
		this.mAid = aid;
	}

	public long getVid() {
		return mVid;
	}

	public void setVid(long vid) {
		this.mVid = vid;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public int getStartBitrate() {
		return mStartBitrate;
	}

	public void setStartBitrate(int startBitrate) {
		this.mStartBitrate = startBitrate;
	}

	public int getMaxBitrate() {
		return mMaxBitrate;
	}

	public void setMaxBitrate(int maxBitrate) {
		this.mMaxBitrate = maxBitrate;
	}

	public int getMinBitrate() {
		return mMinBitrate;
	}

	public void setMinBitrate(int minBitrate) {
		this.mMinBitrate = minBitrate;
	}

	public int getTargetBitrate() {
		return mTargetBitrate;
	}

	public void setTargetBitrate(int targetBitrate) {
		this.mTargetBitrate = targetBitrate;
	}

	public int getMaxFramerate() {
		return mMaxFramerate;
	}

	public void setMaxFramerate(int maxFramerate) {
		this.mMaxFramerate = maxFramerate;
	}

	public int getContentType() {
		return mContentType;
	}

	public void setContentType(int contentType) {
		this.mContentType = contentType;
	}

	public int getVideoType() {
		return mVideoType;
	}

	public void setVideoType(int videoType) {
		this.mVideoType = videoType;
	}

	public String getIp() {
		return mIp;
	}

	public void setIp(String ip) {
		this.mIp = ip;
	}

	/**
	 * Codec codes are plain integers passed through unchanged by parsing, bean and json alike;
	 * nothing here interprets them.
	 */
	public int getVideoCodecCode() {
		return mVideoCodecCode;
	}

	public void setVideoCodecCode(int videoCodecCode) {
		this.mVideoCodecCode = videoCodecCode;
	}

	public int getAudioCodecCode() {
		return mAudioCodecCode;
	}

	public void setAudioCodecCode(int audioCodecCode) {
		this.mAudioCodecCode = audioCodecCode;
	}
}
