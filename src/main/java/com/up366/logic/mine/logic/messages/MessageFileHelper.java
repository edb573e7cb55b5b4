/*
 * Builds file paths for message content, nested as message root, then the signed-in user's uid,
 * then the message id, with fixed subfolders for voice recordings and for cached network files.
 */
package com.up366.logic.mine.logic.messages;

import com.up366.common.digest.MD5;
import com.up366.logic.common.logic.service.ContextMgr;
import com.up366.logic.common.utils.file.FilePathRootHelper;
import com.up366.logic.mine.logic.authlogin.IAuthMgr;

import java.io.File;

/**
 * 消息文件夹路径帮助类
 */
public class MessageFileHelper {

    //消息文件夹根路径
    public static String getMessageDir() {
        // The uid is read on every call, so paths follow whoever is signed in; uid 42 gives the
        // root, then "42", then a separator.
        int uid = ((IAuthMgr) ContextMgr.getService(IAuthMgr.class)).getUserInfo().getUid();
        return FilePathRootHelper.getMessageRootDir() + String.valueOf(uid) + File.separator;
    }

    //本条消息内容文件路径
    public static String getMessagePath(String msgId) {
        return getMessageDir() + msgId + File.separator;
    }

    //录音文件路径
    public static String getRecordPath(String msgId, String recId) {
        return getMessagePath(msgId) + "record" + File.separator + recId + "_voiceRecord.wav";
    }

    //mp3录音文件路径
    public static String getRecordMp3Path(String msgId, String recId) {
        return getMessagePath(msgId) + "record" + File.separator + recId + "_voiceRecord.mp3";
    }

    //本地网络缓存文件夹路径
    public static String getLocalNetPath(String msgId, String bizId, String netUrl) {
        // Hashing the URL with MD5 gives any URL a fixed-length folder name.
        return getMessagePath(msgId) + "nets" + File.separator + bizId + File.separator + MD5.md5(netUrl) + File.separator;
    }
}
