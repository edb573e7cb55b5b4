/*
 * Lists the two audio codecs, each with a mode, a code and a flag; getTypeByFlag maps a flag back
 * to its constant.
 */
package tv.buka.sdk.options;

public enum AudioCodecType {
	AudioCodecTypeOPUS(1, 14, 2), AudioCodecTypeAAC(0, 20, 1);

	// 0为aac 1为opus
	private int mode;
	// 自定义的标识
	private int flag;

	private int code;

	/**
	 * Arguments arrive in mode, code, flag order, so OPUS has code 14 and flag 2.
	 */
	AudioCodecType(int mode, int code, int flag) {
		this.code = code;
		this.mode = mode;
		this.flag = flag;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Linear search over values(): flag 2 gives OPUS, flag 1 gives AAC, and any other flag returns
	 * null.
	 */
	static public AudioCodecType getTypeByFlag(int flag) {
		for (int i = 0; i < values().length; i++) {
			if (values()[i].getFlag() == flag)
				return values()[i];
		}
		return null;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
