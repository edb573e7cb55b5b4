/*
 * Profile changes are single POSTs whose result goes straight to the caller's callback. Reads of
 * the profile, the balance and the messages update local state and then post an event. Per-user
 * values (balance, deleted message ids, time of the push client upload) live in preferences under
 * keys ending in the user id, and messages live in the database. The head photo takes two steps:
 * the picture is saved and uploaded to the file store, and only on success is its address sent to
 * the server, with UserPhotoUpdate reporting either outcome.
 */
package com.up366.mobile.common.logic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.callback.ICallbackResponse;
import com.up366.common.digest.MD5;
import com.up366.common.global.GB;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.common.event.AccountUpdate;
import com.up366.mobile.common.event.MessageLoad;
import com.up366.mobile.common.event.RefreshUserInfo;
import com.up366.mobile.common.event.UserPhotoUpdate;
import com.up366.mobile.common.http.HttpMgrUtils;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.logic.common.utils.PreferenceUtils;
import com.up366.mobile.common.utils.ResponseUtil;
import com.up366.mobile.common.utils.alifile.AliFileMgrV2;
import com.up366.mobile.common.utils.alifile.FileMapInfo;
import com.up366.mobile.common.utils.alifile.IOSSCallback;
import com.up366.mobile.user.info.UserInfoAmendClassCodeData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's own data: the profile and its changes (name, student number, password, mobile, head
 * photo, class), the account balance, and the messages pushed to the user.
 */
public class InfoMgr {
    private static final String URL_CURRENT_USER = "https://school.edu-portal.example/client/user/currentuser";
    private static final String URL_MY_BALANCE = HttpMgrUtils.getMyBalance;
    private static final String URL_UPDATE_REALNAME = HttpMgrUtils.alertUserName;
    private static final String URL_SAVE_STUDENT_INFO = HttpMgrUtils.alertStudentId;
    private static final String URL_CHANGE_PASSWORD = HttpMgrUtils.alertUserPassword;
    private static final String URL_UPDATE_PHOTO = HttpMgrUtils.uploadPhoto;
    private static final String URL_MOBILE_SEND_CODE = HttpMgrUtils.alertUserEmailMobileSendCode;
    private static final String URL_MOBILE_CHANGE = HttpMgrUtils.alertUserEmailPhone;
    private static final String URL_FIND_CLASS = HttpMgrUtils.findCodeToClass;
    private static final String URL_JOIN_CLASS = HttpMgrUtils.alertUserJoinedClass;
    private static final String URL_MESSAGE_LIST = HttpMgrUtils.SELECT_MESSAGE_LIST;
    private static final String URL_UPDATE_CLIENT_ID = HttpMgrUtils.updateUserClientId;

    private final Manager manager;
    private final DbMgr db;

    public InfoMgr(Manager manager) {
        this.manager = manager;
        this.db = manager.db();
    }

    //
    // region 个人信息
    //
    public void fetchPersonInfo() {
        HttpUtilsUp.post(new RequestParams<UserInfo>(URL_CURRENT_USER) {
            @Override
            public UserInfo handleResponse(Response response, String json) {
                // A reply for another uid leaves the shared UserInfo unchanged; the same object is
                // returned either way.
                UserInfo userInfo = Auth.getUserInfo();
                // only the logged in user's own profile is kept
                if (userInfo.getUid() == JSON.parseObject(json).getIntValue("uid")) {
                    userInfo.initWithJSONStr(json);
                }
                return userInfo;
            }

            @Override
            public void onResponse(Response response, UserInfo userInfo) {
                EventBusUtilsUp.post(new RefreshUserInfo(response, userInfo));
            }
        });
    }

    public void userInfoAmendName(final String realname, final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_UPDATE_REALNAME) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("realname", realname);
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Saves the student number (kept as reserved1 of the profile).
     */
    public void userInfoAmendStudent(final String studentNo, final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_SAVE_STUDENT_INFO) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("reserved1", studentNo);
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }

    public void userInfoAmendPassword(final String oldPwd, final String newPwd, final String newPwdAgain,
                                      final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_CHANGE_PASSWORD) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Type 0 is sent with the old, new and repeated password, each passed through
                // MD5.md5Password. The two new ones are not compared here.
                params.put("type", "0");
                params.put("oldPassword", MD5.md5Password(oldPwd));
                params.put("newPassword", MD5.md5Password(newPwd));
                params.put("rePassword", MD5.md5Password(newPwdAgain));
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Sends a code to the new mobile.
     */
    public void getVerificationCode(final String mobile, final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_MOBILE_SEND_CODE) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Uses the same type 2 as saveAmendMobile, which then sends the received code with
                // the new mobile and the hashed login password.
                params.put("type", "2");
                params.put("mobile", mobile);
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }

    public void saveAmendMobile(final String mobile, final String code, final String password,
                                final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_MOBILE_CHANGE) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("type", "2");
                params.put("mobile", mobile);
                params.put("verifyCode", code);
                params.put("password", MD5.md5Password(password));
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }

    /**
     * Uploads the picture to the file store, then makes its address the user's head photo;
     * UserPhotoUpdate tells how it went.
     */
    public void uploadUserPhoto(final String imagePath) {
        // Saving the file, uploading it and sending its address run one after another, started on
        // a background task. savePhoto runs only after the upload succeeds.
        TaskUtils.postGlobleTask(() -> manager.fileMgr().save(imagePath, "png", fileMapInfo -> {
            AliFileMgrV2.uploadFile(fileMapInfo, new IOSSCallback() {
                @Override
                public void onSuccess() {
                    savePhoto(fileMapInfo, imagePath);
                }

                @Override
                public void onFailure(int errorCode, String errorInfo) {
                    // An upload failure becomes a Response for the photo address, with the store's
                    // error code and info, so listeners get one event type for both outcomes; the
                    // photo url is null then.
                    Response response = new Response(errorCode, URL_UPDATE_PHOTO, errorInfo, 0, null);
                    EventBusUtilsUp.post(new UserPhotoUpdate(response, null, imagePath));
                }

                @Override
                public void onProgress(long current, long total) {
                }
            });
        }));
    }

    private void savePhoto(final FileMapInfo fileMapInfo, final String imagePath) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_UPDATE_PHOTO) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Sends the stored object id and its url. The event carries the url and the local
                // path whether the response is an error or not.
                params.put("photoId", fileMapInfo.getObjectId());
                params.put("headPhoto", fileMapInfo.getUrl());
            }

            @Override
            public void onResponse(Response response, Object result) {
                EventBusUtilsUp.post(new UserPhotoUpdate(response, fileMapInfo.getUrl(), imagePath));
            }
        });
    }
    //endregion

    //
    // region 班级
    //
    public void findClassByCode(final String classCode, final ICallbackResponse<UserInfoAmendClassCodeData> callback) {
        HttpUtilsUp.post(new RequestParams<UserInfoAmendClassCodeData>(URL_FIND_CLASS) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("classCode", classCode);
            }

            @Override
            public UserInfoAmendClassCodeData handleResponse(Response response, String json) {
                return ResponseUtil.parseObject(json, UserInfoAmendClassCodeData.class);
            }

            @Override
            public void onResponse(Response response, UserInfoAmendClassCodeData data) {
                callback.onResult(response, data);
            }
        });
    }

    /**
     * Asks to join the class of the code (0: asked, 9: the class was changed).
     */
    public void saveCodeToClassCourse(final String classCode, final ICallbackResponse<Object> callback) {
        HttpUtilsUp.post(new RequestParams<Object>(URL_JOIN_CLASS) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("toId", classCode);
                params.put("type", "1");
            }

            @Override
            public void onResponse(Response response, Object result) {
                callback.onResult(response, result);
            }
        });
    }
    //endregion

    //
    // region 账户余额
    //
    public void fetchUserInfoMyAccount() {
        HttpUtilsUp.post(new RequestParams<Object>(URL_MY_BALANCE) {
            @Override
            public Object handleResponse(Response response, String json) {
                JSONObject object = JSON.parseObject(json);
                // A reply that parses to null leaves the old balance. Otherwise the balance is
                // stored as text (12.5 becomes "12.5"), and a missing field is stored as 0.0.
                if (object != null) {
                    PreferenceUtils.putString(balanceKey(), String.valueOf(object.getDoubleValue("balance")));
                }
                // Returns nothing: the event carries only the response, and listeners read the
                // balance through getMyAccountFromPre.
                return null;
            }

            @Override
            public void onResponse(Response response, Object result) {
                EventBusUtilsUp.post(new AccountUpdate(response));
            }
        });
    }

    /**
     * The balance the server gave last time, in yuan.
     */
    public double getMyAccountFromPre() {
        // Parses the stored text back; the default "0" gives 0.0 before any fetch.
        return Double.parseDouble(PreferenceUtils.getString(balanceKey(), "0"));
    }

    private String balanceKey() {
        // The key is per user, so another login on the device does not see this balance.
        return "my-balance-" + Auth.UID();
    }
    //endregion

    //
    // region 消息
    //
    public void loadMessageList() {
        // Reads messages only from the database, newest first, on a background task.
        TaskUtils.postGlobleTask(() -> EventBusUtilsUp.post(new MessageLoad(findMessages())));
    }

    public void fetchUserMessageList() {
        HttpUtilsUp.post(new RequestParams<List<Messages>>(URL_MESSAGE_LIST) {
            @Override
            public void initParams(Map<String, Object> params) {
                // Only the first page is fetched, with up to 500 messages.
                params.put("pager.currentPage", 1);
                params.put("pager.pageSize", 500);
            }

            @Override
            public List<Messages> handleResponse(Response response, String json) {
                List<Messages> list = ResponseUtil.parsePagerList(json, Messages.class);
                // the server is not told what the user read: a row read here stays read
                for (Messages m : list) {
                    // Rows are matched to saved ones by push id.
                    Messages stored = db.findById(Messages.class, m.getPushId());
                    if (stored != null && stored.hasRead()) {
                        m.setReadFlag(stored.getReadFlag());
                        m.setReadTime(stored.getReadTime());
                    }
                }
                // nor what the user deleted: a row deleted here is not saved again
                List<String> deleted = Arrays.asList(PreferenceUtils.getString(deletedKey(), "").split(","));
                for (Iterator<Messages> it = list.iterator(); it.hasNext(); ) {
                    if (deleted.contains(it.next().getPushId())) {
                        it.remove();
                    }
                }
                // Saves what remains and returns all saved messages, not just this reply, so
                // messages no longer on the server stay listed.
                db.saveOrUpdateAll(list);
                return findMessages();
            }

            @Override
            public void onResponse(Response response, List<Messages> result) {
                EventBusUtilsUp.post(new MessageLoad(response, result));
            }
        });
    }

    public void saveUserMessage(Messages messages) {
        // A read flag saved here is what fetchUserMessageList carries over on the next fetch.
        db.saveOrUpdate(messages);
    }

    /**
     * Deletes the user's message here and keeps its id, as the server is not told of deleting.
     */
    public void deleteUserMessage(Messages messages) {
        db.delete(messages);
        // Appends the id and a comma to the stored string; the string only grows, and an id
        // deleted twice appears twice.
        PreferenceUtils.putString(deletedKey(), PreferenceUtils.getString(deletedKey(), "") + messages.getPushId() + ",");
    }

    private String deletedKey() {
        return "deleted-messages-" + Auth.UID();
    }

    // newest first
    private List<Messages> findMessages() {
        List<Messages> list = db.findAll(Messages.class);
        // Compares the second send time to the first, so the largest comes first: times 300, 100
        // and 200 become 300, 200, 100.
        Collections.sort(list, (m1, m2) -> Long.compare(m2.getSendTime(), m1.getSendTime()));
        return list;
    }
    //endregion

    //
    // region 推送
    //
    /**
     * Tells the server the push client id of this device for the user, once per log-in; messages
     * sent before that are not for this device.
     */
    public void uploadClientId() {
        final String clientId = GB.getCallBack().getClientId();
        // With no push client id nothing is sent, and the stored upload time stays as it was.
        if (StringUtils.isEmptyOrNull(clientId)) {
            Logger.info("InfoMgr - uploadClientId - no push client id");
            return;
        }
        HttpUtilsUp.post(new RequestParams<Object>(URL_UPDATE_CLIENT_ID) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("clientType", 1);
                params.put("clientId", clientId);
            }

            @Override
            public void onResponse(Response response, Object result) {
                if (!response.isError()) {
                    // The time is stored only on success, in NTP milliseconds under the per-user
                    // key that getLastUploadClientTime reads.
                    PreferenceUtils.putLong(clientTimeKey(), TimeUtils.getCurrentNtpTimeInMillisecond());
                }
            }
        });
    }

    /**
     * When the client id was last told to the server (0: never).
     */
    public long getLastUploadClientTime() {
        return PreferenceUtils.getLong(clientTimeKey(), 0L);
    }

    private String clientTimeKey() {
        return "upload-client-time-" + Auth.UID();
    }
    //endregion
}
