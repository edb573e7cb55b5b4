/*
 * Manages the user's messages through the count, findAll, update and delete helpers inherited from
 * BaseMgr, and keeps a second database, opened for student id "0", for messages received for other
 * or not yet signed-in users. After saveAllMessages stores something or deleteMessagesDB removes
 * rows, the unread count is posted on the event bus as a MessagesCountEvent. copyFromNoAuthToUser
 * moves rows addressed to the signed-in uid out of the "0" database into that user's database. It
 * shows a notification for each message the target did not have yet.
 */
package com.up366.logic.mine.logic.messages;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.StringUtils;
import com.up366.logic.common.event_bus.MessagesCountEvent;
import com.up366.logic.common.logic.dao.DbConfig;
import com.up366.logic.common.logic.service.BaseMgr;
import com.up366.logic.common.logic.service.MgrFactory;
import com.up366.logic.common.utils.MessageNotificationUtil;
import com.up366.logic.mine.db.Messages;
import com.up366.logic.mine.logic.authlogin.AuthInfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * mgr逻辑
 *
 */
public class MessageMgr extends BaseMgr implements IMessageMgr {

    public MessageMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void refreshMessagesCount() {
        List<Messages> messagesList = getLocalMyMessageList();
        // Counts every stored row whose readflag is NO_READ; the list fetched above does not
        // affect the count.
        int noReadNum = count(Selector.from(Messages.class).where("readflag", "=", Messages.NO_READ));
        EventBusUtils.post(new MessagesCountEvent(noReadNum));
    }

    @Override
    public int getNoReadNum() {
        int noReadNum = count(Selector.from(Messages.class).where("readflag", "=", Messages.NO_READ));
        return noReadNum;
    }

    @Override
    public void updateMarkReadDB(Messages message) {
        message.setReadflag(Messages.HAS_READ);
        // Only the readflag column is written, matched by pkid, so other changed fields on the
        // passed object are not persisted.
        update(message, WhereBuilder.b("pkid", "=", message.getPkid()), "readflag");
    }

    @Override
    public void updateMarkRead(final Messages message) {
        // Asynchronous server call whose response is only logged; it does not touch the local row,
        // which updateMarkReadDB handles.
        HttpMgrV10.getString("updateMarkReaded", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("noticeId", message.getNoticeId());
            }

            @Override
            public Integer hanleResponse(ErrInfo errInfo, String data) {
                Logger.debug("-----updateMarkRead---result---" + errInfo.getInfo());
                return null;
            }

            @Override
            public void onErrorResponse(ErrInfo errInfo) {
                super.onErrorResponse(errInfo);
                Logger.debug("updateMarkRead message error ... " + errInfo.getInfo());
            }
        });
    }


    @Override
    public List<Messages> getLocalMyMessageList() {
        // In xUtils the true flag orders descending, so the newest sendtime comes first.
        List<Messages> messageList = findAll(Selector.from(Messages.class).orderBy("sendtime", true));

        if (messageList == null) {
            // An empty immutable list stands in for null so callers can iterate without a check,
            // but adding to it throws UnsupportedOperationException.
            messageList = Collections.emptyList();
        }

        return messageList;
    }

    @Override
    public void saveMessages(Messages msg) {
        saveOrUpdate(msg);
    }

    /**
     * Only messages whose pkid is not stored yet are saved, and the count is refreshed once they
     * are stored. The passed list is changed in place, so callers lose the messages that were
     * skipped.
     */
    @Override
    public void saveAllMessages(List<Messages> messages) {
        List<Messages> tem = new ArrayList<Messages>();
        for(Messages msg : messages){
            // One count query per message. A message whose pkid is already stored is skipped, not
            // overwritten; for pkids [1, 2] with 1 stored, only 2 is saved.
            if(count(Selector.from(Messages.class).where("pkid", "=", msg.getPkid())) != 0){
                tem.add(msg);
            }
        }
        messages.removeAll(tem);
        saveOrUpdateAll(messages);
        if(!messages.isEmpty()){
            refreshMessagesCount();
        }
    }

    @Override
    public void deleteMessagesDB(ArrayList<Messages> messageList) {
        // One delete per message, by pkid; the unread count is posted once, after the loop.
        Iterator<Messages> iterator = messageList.iterator();
        while (iterator.hasNext()) {
            deleteById(Messages.class, iterator.next().getPkid());
        }
        refreshMessagesCount();
    }

    /**
     * Lazily opened handle to the database for student id "0", shared by copyFromNoAuthToUser and
     * both saveOtherUserMessage overloads.
     */
    private DbUtils dbUtils = null;
    @Override //拷贝未登陆uid=0的数据 到登陆成功的数据库里
    public void copyFromNoAuthToUser(){
        // Locks on this instance so two copy runs cannot interleave over the same rows; the
        // saveOtherUserMessage methods do not take this lock.
        synchronized (this){
            String curUid = AuthInfo.getUID()+"";
            List<Messages> temList = new ArrayList<Messages>();
            if(dbUtils == null)
                dbUtils = DbConfig.getDbUtilsByStuId("0");
            DbUtils curDbUtils = DbConfig.getDbUtilsByStuId(curUid);
            try {
                List<Messages> messages = dbUtils.findAll(Messages.class);
                if(messages != null && messages.size() != 0){
                    for(Messages m : messages){
                        String uid = m.getUid();
                        // Rows with no uid are deleted from the "0" store without being copied.
                        if(StringUtils.isEmptyOrNull(uid)){
                            dbUtils.delete(m);
                        }else{
                            // A row for exactly this uid is removed from the "0" store and queued
                            // for copying.
                            if(uid.equals(curUid)){
                                dbUtils.delete(m);
                                temList.add(m);
                            }else{
                                // A comma-separated uid lists several recipients. For user 5 and
                                // uid "5,7", the row stays with uid "7", and the queued object is
                                // that same instance, so its copy also carries "7". For uid "5"
                                // alone, the row is deleted.
                                if(uid.contains(",")){
                                    List<String> ids = new ArrayList<String>(Arrays.asList(uid.split(",")));
                                    // removeAll returns true only if the current uid was listed;
                                    // rows not naming this user stay untouched.
                                    if(ids.removeAll(Collections.singleton(curUid))){
                                        temList.add(m);
                                        if(ids.isEmpty()){
                                            dbUtils.delete(m);
                                        }else{
                                            m.setUid(TextUtils.join(",", ids));
                                            dbUtils.saveOrUpdate(m);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(temList.size() > 0){
                        updateDatas(curDbUtils, temList);
                    }
                }
            }catch (DbException ex){
                // Any database error ends the whole copy and is only logged.
                Logger.error("copy message error" + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Writes into the target database only the messages whose pkid it lacks, showing a
     * notification for each; existing ones are skipped, not updated, and the passed list is
     * trimmed in place.
     */
    private void updateDatas(DbUtils dbUtils, List<Messages> messages) throws DbException{
        List<Messages> tem = new ArrayList<Messages>();
        for(Messages msg : messages){
            if(dbUtils.count(Selector.from(Messages.class).where("pkid", "=", msg.getPkid())) == 0){
                MessageNotificationUtil.showNotification(msg);
            }else{
                tem.add(msg);
            }
        }
        messages.removeAll(tem);
        dbUtils.saveOrUpdateAll(messages);
    }

    @Override
    public void saveOtherUserMessage(Messages messages){
        // Same lazy open as in copyFromNoAuthToUser; writes go to the "0" store whoever is signed
        // in.
        if(dbUtils == null)
            dbUtils = DbConfig.getDbUtilsByStuId("0");
        try{
            dbUtils.saveOrUpdate(messages);
        } catch (DbException e) {
            Logger.error("saveOtherUserMessage " + e.getMessage(), e);
        }
    }

    @Override
    public void saveOtherUserMessage(List<Messages> messages) {
        if(dbUtils == null)
            dbUtils = DbConfig.getDbUtilsByStuId("0");
        try{
            // Database failures are logged and swallowed, so the caller gets no signal.
            dbUtils.saveOrUpdateAll(messages);
        } catch (DbException e) {
            Logger.error("saveOtherUserMessage " + e.getMessage(), e);
        }
    }
}
