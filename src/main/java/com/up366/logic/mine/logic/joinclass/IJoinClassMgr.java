/*
 * Contract for looking up a class by invitation code and for joining it, each reporting through a
 * callback.
 */
package com.up366.logic.mine.logic.joinclass;

import com.up366.logic.common.logic.callback.CommonCallBack;

public interface IJoinClassMgr {

	public void findClassByInvitationCode(String invitationCode,
			CommonCallBack<UrlClassMessageByCode> callBack);

	public void joinClassByInvitationCode(String invitationCode,
			CommonCallBack<String> callBack);

}
