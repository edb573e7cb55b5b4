/*
 * Describes one published stream: its owner (user, role, nickname, session), its audio and video
 * ids, its encoding settings and its address. Only aid and vid take part in equals and hashCode. A
 * bean rebuilt from a fresh block can therefore serve as a key to find or remove the entry made
 * from an earlier one, while all other fields may differ between equal beans.
 */
package tv.buka.sdk.entity;

/**
 * A stream of the room (see StreamBlock.bean). A stream is known by its audio and video ids: two
 * beans with the same aid and vid are the same stream (as MediaManager.isSameStream decides), so
 * the beans made afresh from each pushed block find the same entry in the managers' maps.
 */
public class Stream {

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
	 * Frame dimensions, stored as given with no check that they are positive.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * The bitrate settings are stored as given. The class does not enforce min <= target <= max.
	 */
	private int mStartBitrate;
	private int mMaxBitrate;
	private int mMinBitrate;
	private int mTargetBitrate;
	private int mMaxFramerate;
	// audio encode (AudioCodecType flag)
	private int mAudioCodecCode;
	// video encode (VideoCodecType flag)
	private int mVideoCodecCode;
	// content type
	private int mContentType;
	// video type
	private int mVideoType;
	// ip address
	private String mIp;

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

	public int getAudioCodecCode() {
		return mAudioCodecCode;
	}

	public void setAudioCodecCode(int audioCodecCode) {
		this.mAudioCodecCode = audioCodecCode;
	}

	public int getVideoCodecCode() {
		return mVideoCodecCode;
	}

	public void setVideoCodecCode(int videoCodecCode) {
		this.mVideoCodecCode = videoCodecCode;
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

	@Override
	public boolean equals(Object o) {
		// The same reference short-cuts the comparison.
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) is false. An instance of a subclass can
		// still equal a Stream.
		if (!(o instanceof Stream)) {
			return false;
		}
		Stream other = (Stream) o;
		// Both ids must match: a bean with the same vid but a different aid counts as a different
		// stream.
		return mAid == other.mAid && mVid == other.mVid;
	}

	@Override
	public int hashCode() {
		// Each long is folded to an int by XOR of its high and low 32 bits, as Long.hashCode does,
		// and the two are combined as 31*h(aid)+h(vid). Example: aid 1 and vid 2 give 31*1+2 = 33.
		// Equal beans share aid and vid, so they always hash alike, which keeps HashMap lookups
		// consistent with equals.
		return 31 * (int) (mAid ^ (mAid >>> 32)) + (int) (mVid ^ (mVid >>> 32));
	}
}
