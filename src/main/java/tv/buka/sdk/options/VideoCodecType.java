/*
 * Lists three video codecs, each with a display name, a code and a flag; getTypeByFlag turns a
 * flag back into its constant.
 */
package tv.buka.sdk.options;

public enum VideoCodecType {
	VideoCodecTypeH264("H264", 2, 1), VideoCodecTypeHW264("HW264", 3, 2), VideoCodecTypeH265(
			"H265", 4, 3);

	private String name;
	private int code;
	private int flag;

	/**
	 * Order is name, code, flag: H264 has code 2 and flag 1, HW264 has code 3 and flag 2, and H265
	 * has code 4 and flag 3.
	 */
	private VideoCodecType(String name, int code, int flag) {
		this.code = code;
		this.name = name;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * Returns null for any flag outside 1 to 3, such as 0 or 4, so callers must check the result.
	 */
	static public VideoCodecType getTypeByFlag(int flag) {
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
