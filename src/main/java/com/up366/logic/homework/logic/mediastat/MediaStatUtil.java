/*
 * Collects one audio and one video playback record in shared static state and forwards each
 * finished record to the course homework manager. needStaticMedia must run first to set the test
 * and class ids. While the test id is null or empty, prepare and end calls return at once, and
 * onDestroyClearTestId puts it back in that state. A prepare call resets the record for its log
 * type and fills in the ids and the current user's uuid. The matching end call sets the end values
 * and submits at most once per prepare.
 */
package com.up366.logic.homework.logic.mediastat;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;
import com.up366.logic.mine.logic.personalinfo.UserInfo;

public class MediaStatUtil {

	private static MediaLog stat = new MediaLog();
	private static MediaLog v_stat = new MediaLog();

	private static String testid = "";
	
	private static int classId = 0;

	private static String lenssonId;

	public static final int AUDIO_LOG_TYPE = 1;
	public static final int VIDEO_LOG_TYPE = 2;

	public static void prepareStatisticData(String guid, long starttime,
											int logtype, String lenssonId) {
		if (StringUtils.isEmptyOrNull(testid)) {
			Logger.debug("no need static");
			return;
		}
		// Stored only when statistics are enabled; both record builders read it from this field.
		MediaStatUtil.lenssonId = lenssonId;
		// Log types other than AUDIO_LOG_TYPE and VIDEO_LOG_TYPE fall through the switch and are
		// ignored.
		switch (logtype) {
			case AUDIO_LOG_TYPE:
				prepareStatisticData(guid, starttime);
				break;
			case VIDEO_LOG_TYPE:
				prepareStatisticDataV(guid, starttime);
				break;
		}
	}

	private static void prepareStatisticDataV(String guid, long starttime) {
		v_stat.setHasStat(false);
		v_stat.setGuid(guid);
		v_stat.setLogtime1(starttime);
		// Wall-clock time in milliseconds, kept apart from the caller's starttime, which goes into
		// logtime1.
		v_stat.setStarttime(TimeUtils.getCurrentTimeInMillSeconds());
		v_stat.setLenssonId(lenssonId);
		UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
		v_stat.setUuid(userInfo.getUuid());
		v_stat.setClassid(classId + "");
		v_stat.setTestid(testid);
		// The video record is tagged with VIDEO_LOG_TYPE.
		v_stat.setLogtype(VIDEO_LOG_TYPE);
	}

	private static void prepareStatisticData(String guid, long starttime) {
		stat.setHasStat(false);
		stat.setGuid(guid);
		stat.setLogtime1(starttime);
		stat.setLenssonId(lenssonId);
		stat.setStarttime(TimeUtils.getCurrentTimeInMillSeconds());
		UserInfo userInfo = ContextMgr.getService(IAuthMgr.class).getUserInfo();
		stat.setUuid(userInfo.getUuid());
		stat.setClassid(classId + "");
		stat.setTestid(testid);
		stat.setLogtype(AUDIO_LOG_TYPE);
	}
	
	public static void endStatisticData(long endtime, int logtype) {
		if (StringUtils.isEmptyOrNull(testid)) {
			Logger.debug("no need static");
			return;
		}
		switch (logtype) {
			case AUDIO_LOG_TYPE:
				endStatisticData(endtime);
				break;
			case VIDEO_LOG_TYPE:
				endStatisticDataV(endtime);
				break;
		}

	}

	private static void endStatisticDataV(long endtime) {
		v_stat.setLogtime2(endtime);
		v_stat.setEndtime(TimeUtils.getCurrentTimeInMillSeconds());
		// hasStat makes repeated end calls after one prepare submit only once, though the end
		// values are still overwritten each time.
		if (!v_stat.isHasStat()) {
			v_stat.setHasStat(true);
			statisData(v_stat);
		}
	}

	private static void endStatisticData(long endtime) {
		stat.setLogtime2(endtime);
		stat.setEndtime(TimeUtils.getCurrentTimeInMillSeconds());
		if (!stat.isHasStat()) {
			stat.setHasStat(true);
			statisData(stat);
		}
	}

	private static void statisData(MediaLog stat) {
		if (StringUtils.isEmptyOrNull(classId + "")) {
			Logger.error("statisData error, no classid");
			return;
		}
		if (StringUtils.isEmptyOrNull(stat.getGuid())) {
			Logger.debug("statisData error, no elementid");
			return;
		}
		if (stat.getLogtime1() < 0) {
			Logger.debug("statisData error,starttime < 0");
			return;
		}
		if (stat.getLogtime2() < 0) {
			Logger.debug("statisData error,endtime < 0");
			return;
		}

		// Compares the normalised positions: the end must exceed the start by more than 5. A start
		// of 100 with an end of 105 is dropped, while an end of 106 is submitted.
		if (stat.getLogtime2() <= stat.getLogtime1()+5) {
			Logger.debug("stattime equal endtime");
			return;
		}
		Logger.debug("stat ......" + JSON.toJSONString(stat));
		ContextMgr.getService(ICourseHomeMgr.class)
				.logMediaStatisData(stat);
	}

	public static void needStaticMedia(String testid, int classId) {
		MediaStatUtil.testid = testid;
		MediaStatUtil.classId = classId;
	}

	public static void onDestroyClearTestId() {
		MediaStatUtil.testid = "";
		MediaStatUtil.classId = 0;
	}
}
