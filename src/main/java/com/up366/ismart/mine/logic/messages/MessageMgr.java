/*
 * Keeps the local message table in step with the server and reports the unread count over the
 * event bus. When online, refreshMessagesCount fetches unread messages, and onNewMsgJsonResponse
 * parses them. saveAllMessages then stores only pkids not yet present, notifies for each new one
 * and refreshes the count again. Marking messages read writes readflag locally and queues one
 * log-manager task per message; uploadMarkReadTask sends these one at a time and chains to the
 * next on success.
 */
package com.up366.ismart.mine.logic.messages;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.NetworkStatus;
import com.up366.ismart.common.event_bus.MessagesCountEvent;
import com.up366.ismart.common.logic.callback.CommonCallBack;
import com.up366.ismart.common.logic.log.ILogMgr;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.ContextMgr;
import com.up366.ismart.common.logic.service.MgrFactory;
import com.up366.ismart.common.ui.widget.MessageNotificationUtil;
import com.up366.ismart.mine.db.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageMgr extends BaseMgr implements IMessageMgr {

    public MessageMgr(MgrFactory factory) {
        super(factory);
    }

    @Override
    public void refreshMessagesCount() {
        // The server fetch is asynchronous, so the count below reflects the local table before
        // this fetch lands; saveAllMessages calls back here once new messages are stored to post
        // the fresher count.
        if (NetworkStatus.isConnected()) {
            refreshMessagesList();
        }
        if (TaskUtils.isMainThread()){
            // Counts local rows whose readflag is 0 and posts the total as a MessagesCountEvent.
            int count = count(Selector.from(Messages.class).where("readflag", "=", 0));
            EventBusUtils.post(new MessagesCountEvent(count));
        } else {
            // Off the main thread, both the count and the post move into a main-thread task, so
            // the event is always posted from the main thread.
            TaskUtils.postMainTask(new Task() {
                @Override
                public void run() throws Exception {
                    int count = count(Selector.from(Messages.class).where("readflag", "=", 0));
                    EventBusUtils.post(new MessagesCountEvent(count));
                }
            });
        }
    }

    private void refreshMessagesList(){
        HttpMgrV10.getString("findUnreadMsgListV10", new RequestCommon<String>() {

            @Override
            public void initParams(Map<String, String> params) {
                // Asks for a single page of up to 500 unread messages.
                params.put("pageSize", "500");
                params.put("pageNo", "1");
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                // The whole response body goes to the JSON parser; errInfo is not examined here.
                onNewMsgJsonResponse(response);
                return null;
            }
        });
    }

    @Override
    public void deleteMessages(final ArrayList<Messages> messages, final CommonCallBack<String> callBack) {
        // Ids are joined once, before the request; for example, pkids 3 and 7 give "3,7".
        final String ids = convertMessageListToIdsString(messages);
        HttpMgrV10.postString("deleteMsgV10", new RequestCommon<String>() {

            @Override
            public void initPostParams(Map<String, String> params) {
                params.put("msgIds", ids);
            }

            @Override
            public String hanleResponse(ErrInfo errInfo, String response) {
                //删除本地消息记录
                for (Messages message : messages) {
                    // Local rows are removed by pkid once the server call returns.
                    deleteById(Messages.class, message.getPkid());
                }
                return response;
            }

            @Override
            public void onResponse(ErrInfo errInfo, String response) {
                callBack.onResult(errInfo.getCode(), errInfo.getInfo());
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // The error path removes the same local rows as the success path before it reports
                // the error code and info, so the messages leave the local table either way.
                for (Messages message : messages) {
                    deleteById(Messages.class, message.getPkid());
                }
                callBack.onResult(error.getCode(), error.getInfo());
            }
        });
    }

    private void updateMarkReadTask(ArrayList<Messages> messages) {
        for (Messages msg : messages) {
            // Each message is queued as a task keyed by its pkid, and uploading then starts from
            // whichever task getOneTask returns.
            ContextMgr.getService(ILogMgr.class).saveOneTask(msg.getPkid(), msg);
        }
        uploadMarkReadTask();
    }

    @Override
    public void uploadMarkReadTask() {
        // Takes one pending task; when none is left, the chain ends here.
        final Messages msg = ContextMgr.getService(ILogMgr.class).getOneTask(Messages.class);
        if(msg == null){
            Logger.debug("Messages updateMarkRead task run over...");
            return;
        }

        //每次只上传一条消息的已读标记，成功后继续下一条
        ArrayList<Messages> messages = new ArrayList<>();
        messages.add(msg);

        final String ids = convertMessageListToIdsString(messages);
        ContextMgr.getService(ILogMgr.class).updateStateRunning(msg.getPkid());
        HttpMgrV10.getString("updateMarkReadV10", new RequestCommon<Integer>() {
            @Override
            public void initParams(Map<String, String> params) {
                params.put("msgIds", ids);
            }

            @Override
            public Integer hanleResponse(ErrInfo errInfo, String response) {
                ContextMgr.getService(ILogMgr.class).updateStateComplate(msg.getPkid());
                // Calling again on success drains the queue one message per request. A failure
                // does not call again, so the remaining tasks wait for another call to
                // uploadMarkReadTask.
                uploadMarkReadTask();
               return null;
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                super.onErrorResponse(error);
                ContextMgr.getService(ILogMgr.class).updateStatefailed(msg.getPkid());
                Logger.warn("updateMarkRead message error ... ids:" + ids);
            }
        });
    }

    @Override
    public void updateMarkRead(ArrayList<Messages> messages) {
        // The readflag column is written locally from the passed objects before the upload is
        // queued, so local state does not wait on the server.
        updateAll(messages, "readflag");
        updateMarkReadTask(messages);
    }

    @Override
    public List<Messages> getLocalMyMessageList(int page, int pageSize) {
        // Loads every local message, sorted on sendtime with the descending flag set.
        List<Messages> messageList = findAll(Selector.from(Messages.class)
                .orderBy("sendtime", true));

        // 如果本地没有消息，则执行一次同步
        if(messageList == null || messageList.size() == 0){
            // A null or empty table starts a sync, but this call still returns that result; new
            // messages arrive later through saveAllMessages and a MessagesCountEvent.
            refreshMessagesCount();
        }

        return messageList;
    }

    private String convertMessageListToIdsString(ArrayList<Messages> messageList){
        List<String> pkids = new ArrayList<>();
        for (Messages m : messageList) {
            pkids.add(m.getPkid());
        }

        // List.toString gives "[11, 12]". Stripping the brackets and all whitespace leaves
        // "11,12"; an empty list gives an empty string.
        return pkids.toString().replace("[", "").replace("]", "").replaceAll("\\s*","");
    }

    @Override
    public void onNewMsgJsonResponse(String jsonContent){
        List<Messages> messageRecords = JSON.parseArray(jsonContent, Messages.class);
        saveAllMessages(messageRecords);
    }

    @Override
    public void saveAllMessages(List<Messages> messages){
        List<Messages> tem = new ArrayList<>();
        for(Messages msg : messages){
            // Only pkids not yet stored raise a notification.
            if(count(Selector.from(Messages.class).where("pkid", "=", msg.getPkid())) == 0){
                MessageNotificationUtil.showNotification(msg.getPkid(), msg.getSubject(), msg.getBody());
            }else{
                // 本地已存在，不覆盖，保留本地readflag值
                tem.add(msg);
            }
        }
        // tem holds the very instances from this list, so removeAll drops them and leaves only the
        // new messages; the caller's list is changed in place.
        messages.removeAll(tem);
        //save all new msg to local db
        saveOrUpdateAll(messages);
        // The count is refreshed once the new rows are stored, which can start another server fetch.
        if(!messages.isEmpty()){
            // When a fetch brings back only pkids already stored, the list is empty here and the
            // refresh cycle stops.
            this.refreshMessagesCount();
        }
    }
}
