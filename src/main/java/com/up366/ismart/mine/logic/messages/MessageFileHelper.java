/*
 * Builds per-user file system paths for message data under the app root, in the form
 * message/<uid>/<msgId>/. Every method starts from getMessageDir, which reads the logged-in user's
 * uid from the auth service, so user info must be available before any call; the methods only
 * build strings.
 */
package com.up366.ismart.mine.logic.messages;

import com.up366.common.digest.MD5;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.utils.file.FileHelper;
import com.up366.ismart.mine.logic.authlogin.IAuthMgr;

import java.io.File;

public class MessageFileHelper {
    public static String getMessageDir(){
        int stuId = ContextMgr.getService(IAuthMgr.class).getUserInfo().getUid();
        return FileHelper.getAppRootPath() + File.separator
                + "message" + File.separator + stuId + File.separator;
    }

    public static String getMessagePath(String msgId) {
        return getMessageDir() + msgId + File.separator;
    }

    public static String getRecordPath(String msgId, String recordId) {
        // For msgId m1 and recordId r1 this yields
        // <root>/message/<uid>/m1/record/r1_voiceRecord.wav.
        return getMessagePath(msgId) + "record" + File.separator + recordId + "_voiceRecord.wav";
    }

    public static String getRecordMp3Path(String msgId, String recordId) {
        return getMessagePath(msgId) + "record" + File.separator + recordId + "_voiceRecord.mp3";
    }

    public static String getLocalNetPath(String msgId, String recordId, String netUrl){
        // The URL is MD5-hashed, so any URL maps to a fixed-length folder name.
        return getMessagePath(msgId) + "nets" + File.separator
                + recordId + File.separator + MD5.md5(netUrl) + File.separator;
    }
}
