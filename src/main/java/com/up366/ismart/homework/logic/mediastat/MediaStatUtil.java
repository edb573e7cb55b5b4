/*
 * Collects one audio and one video playback record and submits each through ICourseHomeMgr when
 * playback ends. All state is static. While the paper id set by needStaticMedia is empty or null,
 * both public entry points return early. The stat field holds the audio record and v_stat the
 * video record, and each is reused across plays. Calls go needStaticMedia, then
 * prepareStatisticData, then endStatisticData with the same type. A second end before the next
 * prepare does not submit again, because hasStat is already true.
 */
package com.up366.ismart.homework.logic.mediastat;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.utils.StringUtils;
import com.up366.common.utils.TimeUtils;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.course.logic.detail.homework.ICourseHomeMgr;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;
import com.up366.ismart.mine.logic.personalinfo.UserInfo;

public class MediaStatUtil {

    public static final int AUDIO_LOG_TYPE = 1;
    public static final int VIDEO_LOG_TYPE = 2;

    private static String lenssonId;
    /**
     * An empty string means collection is off.
     */
    private static String testid = ""; // 试卷id
    /**
     * One shared audio record, overwritten by each prepare, so only the latest audio playback is
     * held.
     */
    private static MediaLog stat = new MediaLog();
    private static MediaLog v_stat = new MediaLog();


    /**
     * @param logtype   1 = audio ,2=video
     */
    public static void prepareStatisticData(String guid, long starttime, int logtype ,String lenssonId) {
        if(StringUtils.isEmptyOrNull(testid)){
            Logger.debug("no need static");
            return;
        }
        // Stored before the dispatch because the private prepare methods read this static field. A
        // logtype other than 1 or 2 still updates it but records nothing.
        MediaStatUtil.lenssonId = lenssonId;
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
        // Clearing hasStat re-arms the record so that the next end call submits it.
        v_stat.setHasStat(false);
        v_stat.setGuid(guid);
        v_stat.setLogtime1(starttime);
        // Wall-clock start in milliseconds, kept apart from the playback position in logtime1.
        v_stat.setStarttime(TimeUtils.getCurrentTimeInMillSeconds());
        v_stat.setLenssonId(lenssonId);

        // The user and class ids come from the auth service at prepare time, not at end time.
        UserInfo info = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        v_stat.setUuid(info.getUuid());
        v_stat.setClassid(info.getClassId() + "");
        v_stat.setTestid(testid);
        // The video record is tagged with VIDEO_LOG_TYPE.
        v_stat.setLogtype(VIDEO_LOG_TYPE);
    }


    /**
     * Audio counterpart of prepareStatisticDataV: the same steps on stat, tagged AUDIO_LOG_TYPE.
     */
    private static void prepareStatisticData(String guid, long starttime) {
        stat.setHasStat(false);
        stat.setGuid(guid);
        stat.setLogtime1(starttime);
        stat.setLenssonId(lenssonId);
        stat.setStarttime(TimeUtils.getCurrentTimeInMillSeconds());

        UserInfo info = ContextMgr.getService(IAuthMgr.class).getUserInfo();
        stat.setUuid(info.getUuid());
        stat.setClassid(info.getClassId() + "");
        stat.setTestid(testid);
        stat.setLogtype(AUDIO_LOG_TYPE);
    }


    public static void endStatisticData(long endtime, int logtype) {
        if(StringUtils.isEmptyOrNull(testid)){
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
        // The end position and time are written on every call; only the submission is guarded by
        // hasStat.
        v_stat.setLogtime2(endtime);
        v_stat.setEndtime(TimeUtils.getCurrentTimeInMillSeconds());
        // hasStat is set before validation, so a record that statisData rejects is still marked
        // done and a later end call does not retry it.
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

    /**
     * The checks run in order, and the first one that fails only logs. The record is submitted
     * only when every check passes.
     */
    private static void statisData(MediaLog stat) {
        if (StringUtils.isEmptyOrNull(stat.getClassid())) {
            Logger.error("statisData error, no classid");
        } else if (StringUtils.isEmptyOrNull(stat.getGuid())) {
            Logger.debug("statisData error, no elementid");
        } else if (stat.getLogtime1() < 0) {
            Logger.debug("statisData error,starttime < 0");
        } else if (stat.getLogtime2() < 0) {
            Logger.debug("statisData error,endtime < 0");
        } else if (stat.getLogtime2() <= stat.getLogtime1() + 5) {
            Logger.debug("stattime equal endtime");
        } else {
            Logger.debug("stat ......" + JSON.toJSONString(stat));
            ContextMgr.getService(ICourseHomeMgr.class).logMediaStatisData(stat);
        }
    }

    /**
     * 需要统计播放日志时设置试卷id。
     */
    public static void needStaticMedia(String testid) {
        // Passing null or "" leaves collection off.
        MediaStatUtil.testid = testid;
    }

    /**
     * 清除试卷id
     */
    public static void onDestroyClearTestId() {
        testid = "";
    }
}
