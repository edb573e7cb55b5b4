/*
 * Contract for looking up a class by invitation code and for joining it, each reporting through a
 * CommonCallBack.
 */
package com.up366.ismart.mine.logic.joinclass;

import com.up366.ismart.common.logic.callback.CommonCallBack;

public interface IJoinClassMgr {

    void findClassByInvitationCode(String invitationCode, CommonCallBack<UrlClassMessageByCode> callBackIJoinClassMgrResult);

    void joinClassByInvitationCode(String invitationCode, CommonCallBack<String> callBackJoinClassMgrResult);

}
