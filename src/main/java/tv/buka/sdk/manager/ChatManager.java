/*
 * Sends chat text as a ChatBlock TLV through an asynchronous HTTP POST, either to one receiver or
 * as a broadcast to the current room. It also caches chats pushed from the server in a list and
 * notifies listeners. A disconnect or an explicit clear empties the cache. Replies to the sends
 * are only logged.
 */
package tv.buka.sdk.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.block.ChatBlock;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.utils.HttpUtils;

public class ChatManager extends Manager<ChatListener> implements NetWorkListener {
    private final String TAG = "ChatManager";

    private final int TAG_REQUEST_BROADCAST = 0x0001;
    private final int TAG_REQUEST_UNICAST = 0x0002;

    /**
     * Grows by one entry per pushed chat until cleared. It is the same list object that
     * getChatList hands out.
     */
    private ArrayList<Chat> mChatList = null;

    private ChatManager() {
        mChatList = new ArrayList<>();
    }

    private static class LazyHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }

    public static final ChatManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 发送私聊
     * @param recvId 私聊对象：接收者ID
     * @param charStr 聊天内容
     * @return true:可发送 false:不可发送
     */
    public boolean sendChatMsg(String recvId,String charStr){
        boolean result = false;
        // Requires a logged-in user and non-null text; recvId itself is not checked. true only
        // means the request was started, because a failed request reaches the empty failure
        // callback.
        if(UserManager.getInstance().isLogin()&&charStr!=null){
            Log.e(TAG,recvId);
            HttpUtils.startPostAsyncRequest(Url.getInstance().chatUnicast(recvId),new ChatBlock(UserManager.getInstance().getUserId(),recvId,charStr).tlv(),TAG_REQUEST_UNICAST,this);
            result = true;
        }
        return result;
    }

    /**
     * 发送广播
     * @param charStr 聊天内容
     * @return  true:可发送 false:不可发送
     */
    public boolean sendChatMsg(String charStr){
        boolean result = false;
        if(UserManager.getInstance().isLogin()&&charStr!=null) {
            // The receiver is null for a broadcast. The room id comes from ConnectManager and is
            // stored there after the SDK login reply.
            HttpUtils.startPostAsyncRequest(Url.getInstance().chatBroadcast(ConnectManager.getInstance().getRoomId()), new ChatBlock(UserManager.getInstance().getUserId(), null, charStr).tlv(), TAG_REQUEST_BROADCAST, this);
            result = true;
        }
        return result;
    }

    /**
     * 服务器推送回调
     * @param chat 推送的model
     */
    public void onChat(ChatBlock chat) {
        // The chat is appended before listeners run, so a listener that calls getChatList inside
        // onChatChanged already sees it. Each listener gets onChatRecv and then onChatChanged.
        mChatList.add(chat.getBean());
        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onChatRecv(chat.getBean());
            mListenerList.get(i).onChatChanged();
        }
    }

    /**
     * 服务器断开回调
     */
    public void onDisconnected() {
        clearChatList();
    }

    public void clearChatList() {
        mChatList.clear();
        for (int i = 0; i < mListenerList.size(); i++) {
            mListenerList.get(i).onChatChanged();
        }
    }

    /**
     * 获取缓存聊天列表
     * @return 缓存聊天列表
     */
    public List<Chat> getChatList() {
        // Returns the live cache, so changes a caller makes to it alter the cache itself.
        return mChatList;
    }

    @Override
    public void GB_requestDidFailed(int tag) {

    }

    @Override
    public void GB_requestDidSuccess(String res, int tag) {
        // The tag tells which send this reply belongs to; the response body is only logged.
        if (tag == TAG_REQUEST_BROADCAST) {
            Log.e("TAG_REQUEST_RPC_BROADCAST", "res:" + res);
        }
        if (tag == TAG_REQUEST_UNICAST) {
            Log.e("TAG_REQUEST_RPC_UNICAST", "res:" + res);
        }
    }
}
