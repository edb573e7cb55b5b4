/*
 * Stores, removes and reads back text payloads as SpeechDataInfo records found by guid, reporting
 * how long each save and load took and the data length through OpLog. Saving empty or null data
 * deletes the record instead of writing it, so a later loadData for that guid gets an empty
 * string.
 */
package com.up366.mobile.book.helper;

import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.book.model.SpeechDataInfo;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;

import org.xutils.db.sqlite.WhereBuilder;

public class DataHelper {
    public int saveData(String guid, String data) {
        long timeStart = System.currentTimeMillis();
        // The record's timestamp is the NTP-based current time formatted as "yyyy-MM-dd HH:mm:ss".
        // It is built even when the record is about to be deleted.
        SpeechDataInfo speechDataInfo = new SpeechDataInfo(guid, data, TimeUtils.formatTime(TimeUtils.getCurrentNtpTimeInMillisecond(), "yyyy-MM-dd HH:mm:ss"));
        if (StringUtils.isEmptyOrNull(data)) {
            Auth.cur().db().delete(speechDataInfo);
            OpLog.report("SaveData-time", "time:" + (System.currentTimeMillis() - timeStart) + " length:" + "null");
        } else {
            Auth.cur().db().saveOrUpdate(speechDataInfo);
            OpLog.report("SaveData-time", "time:" + (System.currentTimeMillis() - timeStart) + " length:" + data.length());
        }
        // Always returns 1; an exception from the save or delete reaches the caller instead of
        // turning into 0, unlike deleteData.
        return 1;
    }

    public int deleteData(String guid) {
        try {
            Auth.cur().db().delete(SpeechDataInfo.class, WhereBuilder.b("guid", "==", guid));
            return 1;
        } catch (Exception e) {
            Logger.error("TAG - 2019/5/16 - DataHelper - deleteData - ", e);
            // 0 is returned only when the delete throws; the exception is logged.
            return 0;
        }
    }

    public String loadData(String guid) {
        long timeStart = System.currentTimeMillis();

        SpeechDataInfo speechDataInfo = Auth.cur().db().findById(SpeechDataInfo.class, guid);
        if (speechDataInfo == null) {
            OpLog.report("LoadData-time", "time:" + (System.currentTimeMillis() - timeStart) + " length:" + "null");
            // A missing record gives "" rather than null. A record whose data is null still
            // returns null at the end, which the length report guards against.
            return "";
        }

        OpLog.report("LoadData-time", "time:" + (System.currentTimeMillis() - timeStart) + " length:" + (speechDataInfo.getData() == null ? "null" : speechDataInfo.getData().length()));
        return speechDataInfo.getData();
    }
}
